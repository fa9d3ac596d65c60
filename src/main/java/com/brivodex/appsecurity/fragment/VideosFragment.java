/*
 * Lists the hidden videos in a three-column grid and lets the user add or restore them. The video
 * paths come from DBStore, and a second list holds, at the same index, each video's file in the
 * vault folder with its size in megabytes. The adapter reports taps through onTransferPosition; a
 * confirmed restore moves the vault file back to its original path, removes the path from both
 * lists and the database, and refreshes the grid.
 */
package com.brivodex.appsecurity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivodex.appsecurity.Beans.BeanVideos;
import com.brivodex.appsecurity.DBStore.DBStore;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.activities.PickerActivity;
import com.brivodex.appsecurity.activities.VaultActivity;
import com.brivodex.appsecurity.adapter.VideoFragAdapter;
import com.brivodex.appsecurity.interfaces.TransferPosition;

import java.io.File;
import java.util.ArrayList;

/**
 * The hidden videos. "Add" opens the video picker; a tapped video is restored to its original
 * path after a confirmation.
 */
public class VideosFragment extends Fragment implements TransferPosition {

    /**
     * paths and videos are parallel lists: index i in both refers to the same video, and every
     * removal has to take the same index from both.
     */
    DBStore dbStore;
    ArrayList<String> paths;
    ArrayList<BeanVideos> videos;
    VideoFragAdapter adapter;

    public VideosFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vault, container, false);
        dbStore = new DBStore(getContext());
        paths = dbStore.getfilepathsvideo();
        videos = new ArrayList<>();
        for (String path : paths) {
            File file = VaultActivity.vaultFile("videos", path);
            // The size is the vault file's length in megabytes, e.g. 5,242,880 bytes / 1,048,576 =
            // 5.0; the second constructor argument is always null here.
            videos.add(new BeanVideos(file, null, file.length() / (1024.0 * 1024.0)));
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.vault_recyc);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new VideoFragAdapter(videos, getContext(), this);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.vault_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "videos" extra set to true makes the picker open for videos and not images;
                // the host activity is finished as in the image vault.
                startActivity(new Intent(getActivity(), PickerActivity.class).putExtra("videos", true));
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onTransferPosition(final int position, int action) {
        // Only action code 525 leads to a restore; all other actions are ignored.
        if (action != 525) {
            return;
        }
        // The restore runs only once the user confirms.
        VaultActivity.confirm(getContext(), new Runnable() {
            @Override
            public void run() {
                // The order keeps both lists aligned: videos loses the entry first while
                // paths.get(position) still reads the matching original path, and then
                // paths.remove(position) takes the same index out and hands that path to the
                // database delete.
                VaultActivity.moveFile(videos.remove(position).getFile(), new File(paths.get(position)));
                dbStore.deletevideo(paths.remove(position));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
