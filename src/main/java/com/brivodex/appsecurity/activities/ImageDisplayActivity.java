/*
 * Lists every file in the .Securityapptechno folder on external storage, which is where
 * CameraCapture writes its photos. The adapter reports save or delete actions back by position.
 * The photos list is shared with the adapter, so each action removes the entry and then refreshes
 * the view. The packageName extra decides where back leads: into this app's main screen, or out of
 * the task for any other package.
 */
package com.brivodex.appsecurity.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.adapter.ImageDispalyAdapter;
import com.brivodex.appsecurity.interfaces.TransferPosition;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the photos taken on wrong PINs, each to save into the public Pictures folder or delete.
 * Back goes on to where the unlock was headed.
 */
public class ImageDisplayActivity extends AppCompatActivity implements TransferPosition {

    ArrayList<String> photos = new ArrayList<>();
    ImageDispalyAdapter adapter;
    String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);
        packageName = getIntent().getStringExtra("packageName");

        // A missing or unreadable folder makes listFiles return null, which leaves the list empty
        // instead of failing.
        File[] files = new File(Environment.getExternalStorageDirectory(), ".Securityapptechno").listFiles();
        if (files != null) {
            for (File file : files) {
                photos.add(file.getPath());
            }
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.display_recyc);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ImageDispalyAdapter(this, photos, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 30 saves the photo into the public Pictures folder, 31 deletes it.
     */
    @Override
    public void onTransferPosition(int position, int action) {
        File photo = new File(photos.get(position));
        if (action == 30) {
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            VaultActivity.moveFile(photo, new File(pictures, photo.getName()));
        } else if (action == 31) {
            photo.delete();
        } else {
            return;
        }
        // Reached only for actions 30 and 31, because any other code returns above without
        // changing the list. Removing by position keeps photos in step with the adapter's rows.
        photos.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // When the unlock was for this app itself, back continues to MainActivity. Otherwise, from
        // Lollipop on, finishAndRemoveTask also drops the task from recents; older versions can
        // only finish.
        if (getPackageName().equals(packageName)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }
}
