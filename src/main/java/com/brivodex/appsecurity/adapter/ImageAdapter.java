/*
 * Fills a RecyclerView with one row per BeanImages entry: the entry's image, loaded in the
 * background by the shared Universal Image Loader, the last segment of its path as a label, and a
 * font glyph picked from that label. Tapping the image sends the row position with code 5 to the
 * TransferPosition callback. The list is read in place, so its owner must notify the adapter after
 * changing it.
 */
package com.brivodex.appsecurity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.brivodex.appsecurity.Beans.BeanImages;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.SquareImageView;
import com.brivodex.appsecurity.interfaces.TransferPosition;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {

    private List<BeanImages> beanFiles;
    private   View itemView;
    private Context context;
    TransferPosition transferPosition;

    public ImageAdapter(List<BeanImages> beanFiles,Context context,TransferPosition transferPosition) {
        this.beanFiles = beanFiles;
        this.context=context;
        this.transferPosition=transferPosition;
    }

    @Override
    public ImageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.images, parent, false);

        return new ImageAdapter.MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ImageAdapter.MyViewHolder holder, final int position) {
        BeanImages file = beanFiles.get(position);

        // Clears a reused row's old picture before the new load starts, and caches decoded results
        // in memory and on disk so rebinding the same file does not decode it again.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        ImageLoader.getInstance().displayImage("file://"+ file.getFile(), holder.imageView,options);

        // Takes the text after the last slash, e.g. ".../DCIM/Camera" gives "Camera". With no
        // slash, lastIndexOf is -1, so the whole path is kept; a trailing slash yields an empty
        // name.
        String directorename=file.getPath().substring(file.getPath().lastIndexOf("/") + 1);
        if(directorename.equalsIgnoreCase("camera"))
        {
            // fromHtml turns the character reference into one character for the font set below to
            // draw. Labels equal to "camera" in any letter case get this glyph; all others get the
            // one below.
            holder.icon.setText(Html.fromHtml("&#xf030;").toString());
        }
        else
        {
            holder.icon.setText(Html.fromHtml("&#xf07c;").toString());
        }

        holder.icon.setTypeface(holder.fontawe);
        holder.direct_name.setText(directorename);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferPosition.onTransferPosition(position,5);
            }
        });
    }

    @Override
    public int getItemCount() {
        return beanFiles.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        SquareImageView imageView;
        TextView direct_name,icon;
        Typeface fontawe;
        public MyViewHolder(View view) {
            super(view);
            imageView=(SquareImageView)view.findViewById(R.id.imag_imagelist);
            direct_name=(TextView)view.findViewById(R.id.images_directory_name);
            icon=(TextView)view.findViewById(R.id.images_folder_icon);
            // Uses the outer adapter's context, so MyViewHolder must stay an inner, non-static
            // class; each holder loads the font from assets again.
            fontawe=Typeface.createFromAsset(context.getAssets(),"fontawsome.ttf");

        }


    }
}
