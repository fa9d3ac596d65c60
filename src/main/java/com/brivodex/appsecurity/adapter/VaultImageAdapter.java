/*
 * Renders the vault's image grid: each BeanImages entry becomes a square tile whose picture the
 * shared Universal Image Loader fetches from the local file in the background. A tap on a tile
 * forwards its position with code 96 to the TransferPosition callback, which does any further
 * handling. The adapter holds no selection state of its own and reads the list in place.
 */
package com.brivodex.appsecurity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.brivodex.appsecurity.Beans.BeanImages;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.SquareImageView;
import com.brivodex.appsecurity.interfaces.TransferPosition;

import java.util.List;

public class VaultImageAdapter extends RecyclerView.Adapter<VaultImageAdapter.MyViewHolder> {
    private List<BeanImages> beanFiles;
    private Context context;
    private   View itemView;
    TransferPosition transferPosition;

    public VaultImageAdapter(List<BeanImages> beanFiles, Context context,TransferPosition transferPosition) {
        this.beanFiles = beanFiles;
        this.context=context;
        this.transferPosition=transferPosition;
    }

    @Override
    public VaultImageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.imagesvault, parent, false);

        return new VaultImageAdapter.MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(VaultImageAdapter.MyViewHolder holder, final int position) {
        BeanImages file = beanFiles.get(position);

        // Clearing the tile before loading stops a reused tile from flashing its former image.
        // ARGB_8888 keeps full colour at four bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // displayImage returns at once, and the tile is filled when decoding finishes.
        ImageLoader.getInstance().displayImage("file://"+ file.getFile(), holder.imageView,options);




        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferPosition.onTransferPosition(position,96);
            }
        });
    }

    @Override
    public int getItemCount() {
        return beanFiles.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        SquareImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            // Found once per inflated tile; the imagesvault layout must define vault_imagelist as
            // a SquareImageView, or the cast fails.
            imageView=(SquareImageView)view.findViewById(R.id.vault_imagelist);


        }


    }
}
