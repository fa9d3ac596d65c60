/*
 * Shows image thumbnails, one per BeanImage, loaded in the background from local files through the
 * shared Universal Image Loader. Tapping a thumbnail sends its position with code 9 to the
 * TransferPosition callback. The list is read in place, so changes to it need a matching notify
 * call.
 */
package com.brivodex.appsecurity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.brivodex.appsecurity.Beans.BeanImage;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.interfaces.TransferPosition;

import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.MyViewHolder> {

    private List<BeanImage> beanFiles;
    private Context context;
    private   View itemView;
    private int count=0;
    TransferPosition transferPosition;
    public PreviewAdapter(List<BeanImage> beanFiles, Context context,TransferPosition transferPosition) {
        this.beanFiles = beanFiles;
        this.context = context;
        this.transferPosition=transferPosition;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            // The view_images layout must contain view_image_list; otherwise imageView is null
            // when binding uses it.
            imageView=(ImageView)view.findViewById(R.id.view_image_list);


        }
    }
    @Override
    public PreviewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_images, parent, false);

        return new PreviewAdapter.MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(PreviewAdapter.MyViewHolder holder, final int position) {
        final BeanImage beanImage = beanFiles.get(position);

        // These are the same options the other grid adapters use. The reused view is cleared
        // before loading so it does not briefly show another row's image, and results are cached
        // in memory and on disk for rebinding.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        ImageLoader.getInstance().displayImage("file://"+ beanImage.getFile(), holder.imageView,options);



        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferPosition.onTransferPosition(position,9);
            }
        });
    }

    @Override
    public int getItemCount() {
        return beanFiles.size();
    }
}
