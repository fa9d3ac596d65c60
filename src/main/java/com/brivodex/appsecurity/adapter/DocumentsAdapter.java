/*
 * Lists files in a RecyclerView, each row showing the file name, its size in KB, a day/month/year
 * date and an icon glyph drawn from an asset font. The glyph and its colour depend on the
 * extension: "pdf" gets one pair and every other extension the second. Tapping a row reports its
 * position with code 56 to the TransferPosition supplied.
 */
package com.brivodex.appsecurity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivodex.appsecurity.Beans.BeanFiles;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.interfaces.TransferPosition;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class DocumentsAdapter extends RecyclerView.Adapter<DocumentsAdapter.MyViewHolder> {

    private View itemView;

    private List<BeanFiles> beanFiles;

    private Context context;

    TransferPosition transferPosition;

    public DocumentsAdapter(List<BeanFiles> beanFiles, Context context, TransferPosition transferPosition) {
        this.beanFiles = beanFiles;
        this.context = context;
        this.transferPosition = transferPosition;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, date, icon;
        LinearLayout linear;
        TextView size;
        /**
         * The font is loaded from assets once per holder, so each newly created row view reads the
         * font file again.
         */
        Typeface fontawes = Typeface.createFromAsset(context.getAssets(), "fontawsome.ttf");

        public MyViewHolder(View view) {
            super(view);
            size = (TextView) view.findViewById(R.id.document_size);
            name = (TextView) view.findViewById(R.id.document_name);
            date = (TextView) view.findViewById(R.id.document_date);
            icon = (TextView) view.findViewById(R.id.document_image);
            linear = (LinearLayout) view.findViewById(R.id.document_liner);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.documents, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final BeanFiles files = beanFiles.get(position);
        // Wrapping the file in a Uri lets its last path segment, the bare file name without
        // folders, be shown.
        Uri ur = Uri.fromFile(files.getFile());
        String fna = ur.getLastPathSegment();

        holder.name.setText(fna);
        Date date = files.getDate();
        DecimalFormat decimalFormat = new DecimalFormat("00");
        // The "00" pattern pads to two digits, so day 5 is shown as 05; the month below is padded
        // the same way.
        String day = decimalFormat.format(date.getDate());
        // Date.getMonth() is zero-based
        String month = decimalFormat.format(date.getMonth() + 1);
        // getYear counts years from 1900, so 1900 is added back to get the calendar year.
        String year = String.valueOf(date.getYear() + 1900);
        // The stored size is printed as is with a KB suffix; no unit conversion happens here.
        holder.size.setText(String.valueOf(files.getSize()) + "KB");
        holder.date.setText(day + "/" + month + "/" + year);
        holder.icon.setTypeface(holder.fontawes, Typeface.NORMAL);
        // The match is exact and case-sensitive, so "PDF" or any other extension falls to the else
        // branch.
        if (files.getExt().equals("pdf")) {
            // fromHtml turns the numeric character reference into the single character that the
            // icon font draws as a glyph.
            holder.icon.setText(Html.fromHtml("&#xf1c1;").toString());
            holder.icon.setTextColor(Color.parseColor("#D24726"));
        } else {
            holder.icon.setText(Html.fromHtml("&#xf1c2;").toString());
            holder.icon.setTextColor(Color.parseColor("#2B579A"));
        }
        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row reports the same code, so the receiver tells rows apart by position
                // alone.
                transferPosition.onTransferPosition(position, 56);
            }
        });
    }

    @Override
    public int getItemCount() {
        return beanFiles.size();
    }
}
