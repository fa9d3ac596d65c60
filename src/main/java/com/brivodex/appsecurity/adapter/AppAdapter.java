/*
 * Lists apps in a RecyclerView, one row per BeanApps with its icon, name and a switch showing its
 * checked flag. Tapping a row flips the switch on screen and reports the row position to the
 * TransferPosition given to the constructor, with code 58 to check and 59 to uncheck. The adapter
 * never changes a bean's flag itself, so the listener is where the list data is updated.
 */
package com.brivodex.appsecurity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.brivodex.appsecurity.Beans.BeanApps;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.interfaces.TransferPosition;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.MyViewHolder> {
    /**
     * Holds only the most recently inflated row; each holder keeps its own view.
     */
    private View itemView;
    private Context context;
    private ArrayList<BeanApps> beanAppses;
    TransferPosition transferPosition;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView appName;
        Switch aSwitch;
        LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.applist_icon);
            this.appName = (TextView) view.findViewById(R.id.applist_appName);
            aSwitch = (Switch) view.findViewById(R.id.applist_switch);
            linearLayout = (LinearLayout) view.findViewById(R.id.applist_linear1);
        }
    }

    public AppAdapter(Context context, ArrayList<BeanApps> beanAppses, TransferPosition transferPosition) {
        this.context = context;
        this.beanAppses = beanAppses;
        this.transferPosition = transferPosition;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.applist, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final BeanApps beanAppList = beanAppses.get(position);
        holder.icon.setImageDrawable(beanAppList.getIcon());
        holder.appName.setText(beanAppList.getAppName());
        holder.aSwitch.setChecked(beanAppList.isChecked());

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice reads the bean's flag, not the switch, so repeated taps send the same
                // code until the flag is changed by the listener and the row is rebound.
                if (beanAppList.isChecked()) {
                    holder.aSwitch.setChecked(false);
                    transferPosition.onTransferPosition(position, 59);
                } else {
                    holder.aSwitch.setChecked(true);
                    transferPosition.onTransferPosition(position, 58);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list passed in, so any change to that list must be
        // followed by a notify call for rows to match.
        return beanAppses.size();
    }
}
