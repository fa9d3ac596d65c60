/*
 * Builds the hidden-documents tab from DBStore's stored original paths, finding each vault copy
 * through VaultActivity.vaultFile. paths and documents are parallel lists that share their indexes
 * with the adapter's rows. A tap with action 56 restores the document behind a confirmation: it
 * moves the file back, deletes the record, and trims both lists at that index. The empty label is
 * updated whenever the list changes.
 */
package com.brivodex.appsecurity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivodex.appsecurity.Beans.BeanFiles;
import com.brivodex.appsecurity.DBStore.DBStore;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.activities.DocumentsActivity;
import com.brivodex.appsecurity.activities.VaultActivity;
import com.brivodex.appsecurity.adapter.DocumentsAdapter;
import com.brivodex.appsecurity.interfaces.TransferPosition;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * The hidden documents. "Add" opens DocumentsActivity to hide one; a tapped document is restored
 * to its original path after a confirmation.
 */
public class DocumentsFragment extends Fragment implements TransferPosition {

    DBStore dbStore;
    ArrayList<String> paths;
    ArrayList<BeanFiles> documents;
    DocumentsAdapter adapter;
    TextView empty;

    public DocumentsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vault, container, false);
        dbStore = new DBStore(getContext());
        // paths and documents must stay parallel, because onTransferPosition removes the same
        // index from both.
        paths = dbStore.getfilepathsdoc();
        documents = new ArrayList<>();
        for (String path : paths) {
            File file = VaultActivity.vaultFile("documents", path);
            // Size is in whole kilobytes, truncated, so 1500 bytes gives 1. The extension is the
            // text after the last dot of the original path: "notes.txt" gives "txt", and a path
            // with no dot gives the whole path, since lastIndexOf returns -1.
            documents.add(new BeanFiles(file, new Date(file.lastModified()), (int) (file.length() / 1024), path.substring(path.lastIndexOf(".") + 1)));
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.vault_recyc);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DocumentsAdapter(documents, getContext(), this);
        recyclerView.setAdapter(adapter);
        empty = (TextView) view.findViewById(R.id.vault_empty);
        empty.setText("No documents");
        empty.setVisibility(documents.isEmpty() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.vault_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DocumentsActivity.class));
                // Closes the vault while a document is being chosen.
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onTransferPosition(final int position, int action) {
        // Only action 56 restores a document; any other code is ignored.
        if (action != 56) {
            return;
        }
        VaultActivity.confirm(getContext(), new Runnable() {
            @Override
            public void run() {
                // Moves the vault copy back to the exact path stored in DBStore, then deletes that
                // record.
                VaultActivity.moveFile(documents.get(position).getFile(), new File(paths.get(position)));
                dbStore.deletedocuments(paths.get(position));
                // position was captured when the dialog opened, and both lists are trimmed at that
                // same index so they stay parallel.
                documents.remove(position);
                paths.remove(position);
                adapter.notifyDataSetChanged();
                empty.setVisibility(documents.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
