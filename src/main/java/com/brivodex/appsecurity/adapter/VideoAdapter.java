/*
 * Lists videos with a thumbnail, file name and size per row, all taken from the BeanVideos entry,
 * so no decoding or media query happens during binding. Tapping a row's container reports the
 * position with code 131 to the TransferPosition callback.
 */
package com.brivodex.appsecurity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivodex.appsecurity.Beans.BeanVideos;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.interfaces.TransferPosition;

import java.util.List;

public class VideoAdapter extends  RecyclerView.Adapter<VideoAdapter.MyViewHolder> {

    private List<BeanVideos> beanFiles;
    private Context context;
    private   View itemView;
    TransferPosition transferPosition;
    public VideoAdapter(List<BeanVideos> beanFiles, Context context,TransferPosition transferPosition) {
        this.beanFiles = beanFiles;
        this.context = context;
        this.transferPosition=transferPosition;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.videos, parent, false);

        return new MyViewHolder(itemView);
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(VideoAdapter.MyViewHolder holder, final int position) {

        BeanVideos beanVideos = beanFiles.get(position);

        // The name is the last path segment of the file URI, e.g. "/sdcard/Movies/clip.mp4" gives
        // "clip.mp4".
        Uri uri = Uri.fromFile(beanVideos.getFile());

        String name = uri.getLastPathSegment();
        holder.name.setText(name);
        holder.video_starticon.setTypeface(holder.fontawes);
        holder.stop_icon.setTypeface(holder.fontawes);
        holder.videoView.setImageBitmap(beanVideos.getBitmap());
        // Formats with two decimals in the default locale, so a size of 12.3456 shows as "12.35MB"
        // in English locales and with a comma in some others. getSize must return a floating or
        // decimal type for %f to accept it.
        holder.size.setText(String.format("%.2f",beanVideos.getSize())+"MB");

        holder.videoView.requestFocus();


        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferPosition.onTransferPosition(position,131);
            }
        });

    }

    @Override
    public int getItemCount() {
        return beanFiles.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView video_starticon,stop_icon,name,size;
        Typeface fontawes;
        ImageView videoView;
        LinearLayout linearLayout;



        public MyViewHolder(View view) {
            super(view);
            // Turning off recycling gives every row its own holder, so onCreateViewHolder and the
            // font load below run once per row rather than once per visible slot.
            setIsRecyclable(false);
            // Reads the outer adapter's context, which requires MyViewHolder to be an inner,
            // non-static class.
            fontawes=Typeface.createFromAsset(context.getAssets(),"fontawsome.ttf");
            videoView=(ImageView)view.findViewById(R.id.videos_videoslist);
            video_starticon=(TextView)view.findViewById(R.id.video_starticon);
            stop_icon=(TextView)view.findViewById(R.id.video_stopicon);
            linearLayout=(LinearLayout)view.findViewById(R.id.video_linear);
            name=(TextView)view.findViewById(R.id.videos_name);
            size=(TextView)view.findViewById(R.id.videos_size);

        }

    }


}
