/*
 * Walks external storage on a background task to collect either videos or image folders, then
 * shows them in one RecyclerView. The adapters call back through onTransferPosition with an action
 * code, and that code drives every screen change. Image mode has three levels on the same views:
 * the folder grid, one folder's images, and a pager preview with a thumbnail strip. Back unwinds
 * these levels in order. Hiding moves each chosen file into the vault folder given by
 * VaultActivity.vaultFile, records its original path in DBStore, and then replaces this screen
 * with a fresh VaultActivity.
 */
package com.brivodex.appsecurity.activities;

import android.content.Intent;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivodex.appsecurity.Beans.BeanImage;
import com.brivodex.appsecurity.Beans.BeanImages;
import com.brivodex.appsecurity.Beans.BeanVideos;
import com.brivodex.appsecurity.DBStore.DBStore;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.adapter.ImAdapter;
import com.brivodex.appsecurity.adapter.ImageAdapter;
import com.brivodex.appsecurity.adapter.PageSwipeAdapter;
import com.brivodex.appsecurity.adapter.PreviewAdapter;
import com.brivodex.appsecurity.adapter.VideoAdapter;
import com.brivodex.appsecurity.interfaces.TransferPosition;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Picks files to hide in the vault. With the "videos" extra it lists the videos on external
 * storage; otherwise the folders that hold images, then one folder's images to select, with a
 * preview. Hiding, like back, returns to a new VaultActivity.
 */
public class PickerActivity extends AppCompatActivity implements TransferPosition, View.OnClickListener {

    /**
     * Compared with the end of the lower-cased file name, so the case of an extension does not
     * matter.
     */
    static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    static final String[] VIDEO_TYPES = {".mp4", ".3gp", ".mkv", ".webm", ".avi"};

    DBStore dbStore;
    RecyclerView recyclerView, strip;
    ViewPager pager;
    TextView hide;
    /**
     * Read once from the intent. It decides the layout manager, what scan collects and which
     * adapter is shown first.
     */
    boolean videos;
    /**
     * scan fills folders only in image mode; images is rebuilt each time a folder is opened;
     * videoFiles is filled only in video mode.
     */
    ArrayList<BeanImages> folders = new ArrayList<>();
    ArrayList<BeanImage> images = new ArrayList<>();
    ArrayList<BeanVideos> videoFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);
        dbStore = new DBStore(this);
        videos = getIntent().getBooleanExtra("videos", false);
        recyclerView = (RecyclerView) findViewById(R.id.picker_recyc);
        strip = (RecyclerView) findViewById(R.id.picker_strip);
        pager = (ViewPager) findViewById(R.id.picker_pager);
        hide = (TextView) findViewById(R.id.picker_hide);
        recyclerView.setLayoutManager(videos ? new LinearLayoutManager(this) : new GridLayoutManager(this, 3));
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        hide.setOnClickListener(this);
        findViewById(R.id.picker_back).setOnClickListener(this);
        // The scan of all external storage runs off the main thread. The lists it fills are read
        // only in onPostExecute, after the scan has finished.
        new getFileList().execute();
    }

    private class getFileList extends AsyncTask<Integer, Void, String> {

        @Override
        protected String doInBackground(Integer... integers) {
            scan(Environment.getExternalStorageDirectory());
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread once the walk is complete, so the adapter gets the full
            // list.
            if (videos) {
                recyclerView.setAdapter(new VideoAdapter(videoFiles, PickerActivity.this, PickerActivity.this));
            } else {
                recyclerView.setAdapter(new ImageAdapter(folders, PickerActivity.this, PickerActivity.this));
            }
        }
    }

    /**
     * Walks the folders below dir as DocumentsActivity does, hidden ones skipped: collects the
     * videos, or each folder that holds an image with its first image.
     */
    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Only one image per folder is kept: the first one in listFiles order, and the platform
        // does not sort that order.
        File firstImage = null;
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.isHidden()) {
                    // Recursion depth follows folder depth. Hidden folders, including the
                    // dot-named vault and intruder folders, are never entered, so files that are
                    // already hidden are not listed again.
                    scan(file);
                }
            } else if (videos && hasType(file, VIDEO_TYPES)) {
                // Each video's thumbnail is decoded during the scan. A 3,145,728-byte file gets a
                // size of 3.0.
                videoFiles.add(new BeanVideos(file,
                        ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND),
                        file.length() / (1024.0 * 1024.0)));
            } else if (!videos && firstImage == null && hasType(file, IMAGE_TYPES)) {
                firstImage = file;
            }
        }
        // A folder is added after all its subfolders, so deeper folders come before their parents
        // in the list.
        if (firstImage != null) {
            folders.add(new BeanImages(dir.getPath(), firstImage));
        }
    }

    static boolean hasType(File file, String[] types) {
        // Locale.ROOT keeps lower-casing independent of the device language, so "PHOTO.JPG"
        // matches ".jpg".
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String type : types) {
            if (name.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 5 opens a folder, 6 and 8 start and end selection, 7 previews an image, 9 pages the
     * preview to a thumbnail, 131 hides a video.
     */
    @Override
    public void onTransferPosition(int position, int action) {
        switch (action) {
            case 5:
                // Lists only the direct image files of the tapped folder, not its subfolders,
                // unlike scan.
                images.clear();
                for (File file : new File(folders.get(position).getPath()).listFiles()) {
                    if (file.isFile() && hasType(file, IMAGE_TYPES)) {
                        images.add(new BeanImage(file, false));
                    }
                }
                // Swapping the adapter turns the folder grid into the image grid; onBackPressed
                // detects this level by the adapter's type.
                recyclerView.setAdapter(new ImAdapter(images, this, this));
                break;
            case 6:
                hide.setVisibility(View.VISIBLE);
                break;
            case 8:
                hide.setVisibility(View.GONE);
                break;
            case 7:
                // The pager and the strip share the images list with the grid, so a position means
                // the same image in all three.
                pager.setAdapter(new PageSwipeAdapter(getSupportFragmentManager(), images));
                pager.setCurrentItem(position);
                strip.setAdapter(new PreviewAdapter(images, this, this));
                showPreview(true);
                break;
            case 9:
                pager.setCurrentItem(position);
                break;
            case 131:
                // Captured as a final local so that the confirm callback moves the video that was
                // tapped.
                final File video = videoFiles.get(position).getFile();
                VaultActivity.confirm(this, new Runnable() {
                    @Override
                    public void run() {
                        // The vault copy keeps only the file name. The full original path goes to
                        // DBStore so that the file can later be found and put back.
                        VaultActivity.moveFile(video, VaultActivity.vaultFile("videos", video.getPath()));
                        dbStore.insertVideos(video.getPath());
                        backToVault();
                    }
                });
                break;
        }
    }

    private void showPreview(boolean show) {
        pager.setVisibility(show ? View.VISIBLE : View.GONE);
        strip.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picker_hide) {
            // Selected images are moved one by one and collected, then recorded in DBStore with a
            // single insert. Unselected images stay where they are.
            ArrayList<BeanImage> selected = new ArrayList<>();
            for (BeanImage image : images) {
                if (image.isSelected()) {
                    VaultActivity.moveFile(image.getFile(), VaultActivity.vaultFile("images", image.getFile().getPath()));
                    selected.add(image);
                }
            }
            dbStore.insertImages(selected);
            backToVault();
        } else {
            onBackPressed();
        }
    }

    /**
     * Steps back from the preview to the images, from the images to the folders, and from there
     * to the vault.
     */
    @Override
    public void onBackPressed() {
        // Picks the back level from what is showing: the visible preview pager first, then an
        // image adapter, and otherwise the folder or video list.
        if (pager.getVisibility() == View.VISIBLE) {
            showPreview(false);
        } else if (recyclerView.getAdapter() instanceof ImAdapter) {
            hide.setVisibility(View.GONE);
            recyclerView.setAdapter(new ImageAdapter(folders, this, this));
        } else {
            backToVault();
        }
    }

    /**
     * Opens a new VaultActivity instead of returning to an earlier one, and closes this picker.
     */
    private void backToVault() {
        startActivity(new Intent(this, VaultActivity.class));
        finish();
    }
}
