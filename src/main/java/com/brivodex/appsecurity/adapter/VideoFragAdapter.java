/*
 * Shows a grid of video tiles, each with an icon glyph drawn in an asset font and an image the
 * shared Universal Image Loader fetches for the entry's file path. A tap on the tile container
 * sends the position with code 525 to the TransferPosition callback. Unlike the other grid
 * adapters, no DisplayImageOptions are passed, so the loader's configured defaults decide caching
 * and view reset.
 */
package com.brivodex.appsecurity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivodex.appsecurity.Beans.BeanVideos;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.interfaces.TransferPosition;

import java.util.List;

public class VideoFragAdapter extends  RecyclerView.Adapter<VideoFragAdapter.MyViewHolder> {

    private List<BeanVideos> beanFiles;
    private Context context;
    private   View itemView;
    final int THUMBSIZE = 128;
    TransferPosition transferPosition;
    public VideoFragAdapter(List<BeanVideos> beanFiles, Context context,TransferPosition transferPosition) {
        this.beanFiles = beanFiles;
        this.context = context;
        this.transferPosition=transferPosition;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.videosfrag, parent, false);

        return new MyViewHolder(itemView);
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(VideoFragAdapter.MyViewHolder holder, final int position) {

        BeanVideos beanVideos = beanFiles.get(position);
        // Only the typeface is set here; the icon's text is not touched during binding.
        holder.video_starticon.setTypeface(holder.fontawes);
        ImageLoader.getInstance().displayImage("file://"+ beanVideos.getFile(), holder.videoView);

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferPosition.onTransferPosition(position,525);
            }
        });

    }

    @Override
    public int getItemCount() {
        return beanFiles.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView video_starticon;
        /**
         * This initializer runs after super(view) and before the constructor body, once per
         * holder, reading the outer adapter's context.
         */
        Typeface fontawes=Typeface.createFromAsset(context.getAssets(),"fontawsome.ttf");
        ImageView videoView;
        LinearLayout linearLayout;



        public MyViewHolder(View view) {
            super(view);
            videoView=(ImageView)view.findViewById(R.id.vidfrag_videoslist);
            video_starticon=(TextView)view.findViewById(R.id.vidfrag_starticon);
            linearLayout=(LinearLayout)view.findViewById(R.id.vidfrag_linear);


        }

    }


}
