/*
 * Shows image thumbnails in a RecyclerView with a checkbox per item and a selection mode. One
 * count field, shared by all rows, tracks how many images are selected: while it is zero a click
 * only reports code 7, a long click selects the image and reports code 6, and once count is
 * nonzero clicks toggle selection, reporting code 8 when the last one is cleared. A checked-state
 * listener shows or hides each row's overlay layout to match.
 */
package com.brivodex.appsecurity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.brivodex.appsecurity.Beans.BeanImage;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.SquareImageView;
import com.brivodex.appsecurity.interfaces.TransferPosition;

import java.util.List;

public class ImAdapter extends RecyclerView.Adapter<ImAdapter.MyViewHolder> {

    private View itemView;

    private List<BeanImage> beanFiles;

    private Context context;
    /**
     * Lives in the adapter rather than the beans, so it changes only through the click handlers
     * below and is never recounted from the list.
     */
    private int count = 0;
    TransferPosition transferPosition;

    public ImAdapter(List<BeanImage> beanFiles, Context context, TransferPosition transferPosition) {
        this.beanFiles = beanFiles;
        this.context = context;
        this.transferPosition = transferPosition;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        SquareImageView imageView;
        TextView check;
        LinearLayout linearLayout;
        CheckBox checkBox;


        public MyViewHolder(View view) {
            super(view);
            imageView = (SquareImageView) view.findViewById(R.id.imag_select_imagelist);
            check = (TextView) view.findViewById(R.id.image_check);
            linearLayout = (LinearLayout) view.findViewById(R.id.image_select_linear);
            checkBox = (CheckBox) view.findViewById(R.id.image_sele_checkbox);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_images, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final BeanImage beanImage = beanFiles.get(position);

        // Resetting the view before loading stops a recycled row from showing its previous image
        // while the new one loads, and the memory and disk caches let a row scrolled back into
        // view load quickly.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // The path is prefixed to form a file URI, the form the image loader takes for local
        // files.
        ImageLoader.getInstance().displayImage("file://" + beanImage.getFile(), holder.imageView, options);
        holder.checkBox.setChecked(beanImage.isSelected());
        holder.checkBox.setTag(position);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected a click changes no selection state; it only reports code 7
                // and leaves the response to the listener.
                if (count == 0)
                    transferPosition.onTransferPosition(position, 7);
                else {
                    CheckBox checkBox = (CheckBox) v;

                    if (beanImage.isSelected()) {
                        checkBox.setChecked(false);
                        beanImage.setSelected(false);
                        // Example: with two images selected, clearing one gives count 1 and no
                        // report; clearing the other gives 0 and code 8, after which a click
                        // reports 7 again.
                        count--;
                        if (count == 0)
                            transferPosition.onTransferPosition(position, 8);

                    } else {
                        beanImage.setSelected(true);
                        checkBox.setChecked(true);
                        // Only an unselected image reaches this branch, so count rises once per
                        // image.
                        count++;
                    }
                }
            }
        });
        holder.checkBox.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long click marks the image, raises count for an image not yet selected and
                // reports code 6. Returning true consumes the event, so no normal click follows.
                if (!beanImage.isSelected())
                    count++;
                holder.checkBox.setChecked(true);
                beanImage.setSelected(true);
                transferPosition.onTransferPosition(position, 6);
                return true;
            }
        });
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The overlay shows for a checked box only while count is nonzero, and hides
                // whenever the box is unchecked, whatever the count.
                if (isChecked && count != 0)
                    holder.linearLayout.setVisibility(View.VISIBLE);
                if (!isChecked)
                    holder.linearLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public int getItemCount() {
        return beanFiles.size();
    }
}
