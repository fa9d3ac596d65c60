/*
 * Lists the hidden images in a three-column grid and lets the user add or restore them. Each time
 * the view is made, the list is rebuilt from the image paths in DBStore, each paired with its file
 * inside the vault folder. The adapter reports taps back through onTransferPosition, and a
 * confirmed restore moves the vault file back to its original path, deletes the database row and
 * refreshes the grid. The list and the adapter share one ArrayList, so changes to it show only
 * after the adapter is notified.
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

import com.brivodex.appsecurity.Beans.BeanImages;
import com.brivodex.appsecurity.DBStore.DBStore;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.activities.PickerActivity;
import com.brivodex.appsecurity.activities.VaultActivity;
import com.brivodex.appsecurity.adapter.VaultImageAdapter;
import com.brivodex.appsecurity.interfaces.TransferPosition;

import java.io.File;
import java.util.ArrayList;

/**
 * The hidden images, each with its original path. "Add" opens the image picker; a tapped image is
 * restored after a confirmation.
 */
public class ImageVaultFragment extends Fragment implements TransferPosition {

    /**
     * The adapter holds this same list instance, so a removal here changes what the grid shows
     * once notifyDataSetChanged runs.
     */
    DBStore dbStore;
    ArrayList<BeanImages> hidden;
    VaultImageAdapter adapter;

    public ImageVaultFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vault, container, false);
        dbStore = new DBStore(getContext());
        hidden = new ArrayList<>();
        // Each stored path is the image's original location; vaultFile maps it to where the hidden
        // copy lives under the "images" folder.
        for (String path : dbStore.getfilepathsimage()) {
            hidden.add(new BeanImages(path, VaultActivity.vaultFile("images", path)));
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.vault_recyc);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new VaultImageAdapter(hidden, getContext(), this);
        recyclerView.setAdapter(adapter);
        // The host activity is finished after the picker is started, so the vault is not left open
        // behind the picker.
        view.findViewById(R.id.vault_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PickerActivity.class));
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onTransferPosition(final int position, int action) {
        // Only action code 96 leads to a restore; every other action from the adapter is ignored.
        if (action != 96) {
            return;
        }
        // Nothing changes until the user confirms; the Runnable runs only on confirmation, with
        // the position captured at tap time.
        VaultActivity.confirm(getContext(), new Runnable() {
            @Override
            public void run() {
                // The entry leaves the list first, then its file moves back to the original path
                // and the row goes from the database, so the list, disk and database agree before
                // the grid redraws.
                BeanImages image = hidden.remove(position);
                VaultActivity.moveFile(image.getFile(), new File(image.getPath()));
                dbStore.deleteimage(image.getPath());
                adapter.notifyDataSetChanged();
            }
        });
    }
}
