/*
 * Builds one preview page from its arguments: newInstance stores the image's file path, its
 * zero-based position and the folder's image count in the fragment's arguments, and onCreateView
 * decodes the file into the image view and writes the position label from the same arguments.
 */
package com.brivodex.appsecurity.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.appsecurity.R;

/**
 * One page of the image preview: the image and its place in the folder, such as 2/5.
 */
public class ImageSwipeFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_POSITION = "position";
    private static final String ARG_COUNT = "count";

    public ImageSwipeFragment() {
        // Required empty public constructor
    }

    /**
     * The three values go into the argument Bundle and not into fields, because the system
     * recreates the fragment through the empty constructor and restores only its arguments.
     */
    public static ImageSwipeFragment newInstance(String path, int position, int count) {
        ImageSwipeFragment fragment = new ImageSwipeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_COUNT, count);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The label adds one to the zero-based position, so position 1 of count 5 shows "2/5"; the
        // bitmap is decoded in full from the path on every view creation.
        View view = inflater.inflate(R.layout.fragment_image_swipe, container, false);
        ((ImageView) view.findViewById(R.id.swipe_image)).setImageBitmap(BitmapFactory.decodeFile(getArguments().getString(ARG_PATH)));
        ((TextView) view.findViewById(R.id.swipe_count)).setText((getArguments().getInt(ARG_POSITION) + 1) + "/" + getArguments().getInt(ARG_COUNT));
        return view;
    }
}
