/*
 * Builds one page of a walkthrough from three arguments that newInstance packs into a Bundle: the
 * drawable id, the page index and the page count. Using arguments rather than fields means the
 * values survive when the system recreates the fragment through the empty constructor.
 */
package com.brivodex.appsecurity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.activities.PasswordActivity;

/**
 * One walkthrough page: its picture, and on the last page a button that goes on to choosing a PIN.
 */
public class ImageFragment extends Fragment {

    private static final String ARG_DRAWABLE = "drawable";
    private static final String ARG_POSITION = "position";
    private static final String ARG_COUNT = "count";

    public ImageFragment() {
        // Required empty public constructor
    }

    /**
     * drawable is a resource id; position is zero-based and must be below count for the last-page
     * test to match.
     */
    public static ImageFragment newInstance(int drawable, int position, int count) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DRAWABLE, drawable);
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_COUNT, count);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        ((ImageView) view.findViewById(R.id.walk_image)).setImageResource(getArguments().getInt(ARG_DRAWABLE));
        View start = view.findViewById(R.id.walk_start);
        // The last-page test: with a count of 3, only position 2 shows and wires the start button.
        // Other pages leave it as the layout defines it.
        if (getArguments().getInt(ARG_POSITION) == getArguments().getInt(ARG_COUNT) - 1) {
            start.setVisibility(View.VISIBLE);
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), PasswordActivity.class));
                    // Finishes the hosting activity so that back from PasswordActivity does not
                    // return to the walkthrough.
                    getActivity().finish();
                }
            });
        }
        return view;
    }
}
