/*
 * Shows the vault's three tabs, with the TabLayout and ViewPager linked both ways, and sets up the
 * shared image loader the first time. Its static helpers are used by the picker and the vault
 * fragments. vaultFile maps an original path to its hidden location, moveFile does a copy followed
 * by a delete, and confirm wraps any action in a yes/no dialog. Every hide and restore goes
 * through moveFile with a vaultFile path, so both directions use the same naming.
 */
package com.brivodex.appsecurity.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.adapter.VaultPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * The vault: hidden documents, images and videos, one tab each. Hidden files live in
 * .SecurityAppKryon/documents, images and videos on external storage; DBStore keeps each one's
 * original path.
 */
public class VaultActivity extends AppCompatActivity {

    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vault);
        overridePendingTransition(R.anim.fadeout, R.anim.fadin);
        // The adapters of every vault screen load their thumbnails through this loader.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.vault_tablayout);
        pager = (ViewPager) findViewById(R.id.vault_pager);
        tabLayout.addTab(tabLayout.newTab().setText("Documents"));
        tabLayout.addTab(tabLayout.newTab().setText("Images"));
        tabLayout.addTab(tabLayout.newTab().setText("Videos"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        pager.setAdapter(new VaultPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        findViewById(R.id.vault_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only finishes; it does not start another screen.
                finish();
            }
        });
    }

    /**
     * Where the file first found at originalPath is kept while hidden: kind is documents, images
     * or videos.
     */
    public static File vaultFile(String kind, String originalPath) {
        // Only the last name of originalPath is used: /sdcard/DCIM/a.jpg with kind images maps to
        // .SecurityAppKryon/images/a.jpg.
        File folder = new File(new File(Environment.getExternalStorageDirectory(), ".SecurityAppKryon"), kind);
        return new File(folder, new File(originalPath).getName());
    }

    /**
     * Copies from into to (making its folder), then deletes from; a failed copy leaves from in
     * place.
     */
    public static void moveFile(File from, File to) {
        // Creates the kind folder on first use. If it still cannot be made, the output stream
        // below throws and the method returns without deleting.
        to.getParentFile().mkdirs();
        // Both channels are closed when the block ends, before from is deleted.
        try (FileChannel src = new FileInputStream(from).getChannel();
             FileChannel dst = new FileOutputStream(to).getChannel()) {
            dst.transferFrom(src, 0, src.size());
        } catch (IOException e) {
            Log.e("VaultActivity", "could not move " + from + " to " + to, e);
            return;
        }
        // Reached only when the copy threw nothing.
        from.delete();
    }

    /**
     * Asks to confirm (layout alertpopup) and runs onYes when the answer is yes.
     */
    public static void confirm(Context context, final Runnable onYes) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.alertpopup);
        // The transparent window background lets the alertpopup layout's own shape show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.documnet_yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onYes runs because onYes may finish the owning
                // activity, as PickerActivity's backToVault does.
                dialog.dismiss();
                onYes.run();
            }
        });
        ((TextView) dialog.findViewById(R.id.documnet_no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
