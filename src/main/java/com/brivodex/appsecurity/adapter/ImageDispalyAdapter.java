/*
 * Lists images by file path, each row showing the decoded picture with save and delete buttons.
 * Neither button acts here: both report the row position to the TransferPosition callback, save
 * with code 30 and delete with code 31. The callback's owner does the work and must notify the
 * adapter when the path list changes.
 */
package com.brivodex.appsecurity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.interfaces.TransferPosition;

import java.util.ArrayList;

public class ImageDispalyAdapter extends RecyclerView.Adapter<ImageDispalyAdapter.MyViewHolder> {
    private ArrayList<String> imagePaths;
    private   Context context;
    private   View itemView;
    TransferPosition transferPosition;
    public ImageDispalyAdapter(Context context, ArrayList<String> imagePaths,TransferPosition transferPosition) {
        this.context=context;
        this.imagePaths=imagePaths;
        this.transferPosition=transferPosition;

    }

    /**
     * Looks up the picture and both buttons once per inflated row, so binding only sets content
     * and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        ImageView imageView;
        Button save,delete;
        public MyViewHolder(View view) {
            super(view);
            imageView=(ImageView)view.findViewById(R.id.display_image);
            save=(Button)view.findViewById(R.id.dispaly_save);
            delete=(Button)view.findViewById(R.id.disply_delete);


        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.userimagelist, parent, false);

        return new MyViewHolder(itemView);
    }








    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Decodes the whole file synchronously on the UI thread every time the row binds, with no
        // cache. decodeFile returns null for an unreadable or non-image file, which leaves the
        // ImageView empty.
        Bitmap myBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
        holder.imageView.setImageBitmap(myBitmap);

        holder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferPosition.onTransferPosition(position,30);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferPosition.onTransferPosition(position,31);
            }
        });

    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }
}
