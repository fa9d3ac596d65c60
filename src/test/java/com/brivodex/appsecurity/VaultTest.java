/*
 * Robolectric tests of the vault's three tabs: documents, images and videos. Each test makes files
 * on external storage, opens the tab's picker through its add button and hides a file. It checks
 * that the file left its folder for VaultActivity.vaultFile's location and that DBStore lists its
 * old path, then reopens the vault and restores it. vaultTab opens a new VaultActivity each time,
 * so a tab shows what was stored, not what an earlier screen held.
 */
package com.brivodex.appsecurity;

import static com.brivodex.appsecurity.Phone.app;
import static com.brivodex.appsecurity.Phone.idle;
import static com.brivodex.appsecurity.Phone.nextStarted;
import static com.brivodex.appsecurity.Phone.open;
import static com.brivodex.appsecurity.Phone.row;
import static com.brivodex.appsecurity.Phone.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivodex.appsecurity.DBStore.DBStore;
import com.brivodex.appsecurity.activities.VaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    private final File storage = Environment.getExternalStorageDirectory();
    /**
     * Reads back the original paths the app recorded for hidden files.
     */
    private final DBStore dbStore = new DBStore(app());

    @Before
    public void runTasksInPlace() {
        // AsyncTasks run at once on the calling thread, so lists and moves are done when a tap
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static File[] make(File folder, String... names) throws Exception {
        folder.mkdirs();
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(folder, names[i]);
            // Each file holds its own name's bytes, so none is empty and no two are alike.
            Files.write(files[i].toPath(), names[i].getBytes());
        }
        return files;
    }

    /** Opens a new vault at that tab and gives the tab's view. */
    private static View vaultTab(int position) throws Exception {
        Activity vault = open(new Intent(app(), VaultActivity.class));
        ((ViewPager) vault.findViewById(R.id.vault_pager)).setCurrentItem(position, false);
        idle(100);
        // Positions 0, 1 and 2 map to DocumentsFragment, ImageVaultFragment and VideosFragment;
        // any other position throws ArrayIndexOutOfBoundsException.
        Class<?> kind = Class.forName("com.brivodex.appsecurity.fragment."
                + new String[]{"DocumentsFragment", "ImageVaultFragment", "VideosFragment"}[position]);
        for (Fragment fragment : ((FragmentActivity) vault).getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + position);
    }

    private static RecyclerView list(View tab) {
        // All three tabs use the id vault_recyc, so the search starts from one tab's view.
        return tab.findViewById(R.id.vault_recyc);
    }

    @Test
    public void documentIsHiddenListedAndRestored() throws Exception {
        File[] documents = make(new File(storage, "Docs"), "a.pdf", "b.docx");
        View tab = vaultTab(0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.vault_empty).getVisibility());
        tab.findViewById(R.id.vault_add).performClick();
        Activity picker = open(nextStarted());
        RecyclerView found = picker.findViewById(R.id.document_recyc);
        assertEquals(2, found.getAdapter().getItemCount());
        View first = row(found, 0);
        // The hidden file is known from the row's name, not from the order make returned, which
        // the picker need not keep.
        File hidden = new File(documents[0].getParent(), ((TextView) first.findViewById(R.id.document_name)).getText().toString());
        first.performClick();
        tapInDialog(R.id.documnet_yes);
        // Hiding moves the file to its vault path and records the original path.
        assertFalse(hidden.exists());
        assertTrue(VaultActivity.vaultFile("documents", hidden.getPath()).exists());
        assertEquals(Arrays.asList(hidden.getPath()), dbStore.getfilepathsdoc());

        // A new vault reads the stored path back, so the empty view goes and one row shows.
        tab = vaultTab(0);
        assertEquals(View.GONE, tab.findViewById(R.id.vault_empty).getVisibility());
        assertEquals(1, list(tab).getAdapter().getItemCount());
        row(list(tab), 0).performClick();
        // Tapping a hidden row and confirming puts the file back at its old path and drops it from
        // the list and the database.
        tapInDialog(R.id.documnet_yes);
        assertTrue(hidden.exists());
        assertTrue(dbStore.getfilepathsdoc().isEmpty());
        assertEquals(0, list(tab).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.vault_empty).getVisibility());
    }

    @Test
    public void imagesArePreviewedHiddenAndRestored() throws Exception {
        File folder = new File(storage, "Pics");
        make(folder, "1.jpg", "2.jpg", "3.jpg");
        vaultTab(1).findViewById(R.id.vault_add).performClick();
        Activity picker = open(nextStarted());
        RecyclerView list = picker.findViewById(R.id.picker_recyc);
        // The picker first lists folders, one row for Pics, which opens onto its three images.
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.imag_imagelist).performClick();
        assertEquals(3, list.getAdapter().getItemCount());

        // A tap outside choice mode opens the preview at that image, index 1.
        row(list, 1).findViewById(R.id.image_sele_checkbox).performClick();
        ViewPager pager = picker.findViewById(R.id.picker_pager);
        idle(100);
        assertEquals(1, pager.getCurrentItem());
        HashSet<String> pages = new HashSet<>();
        // With the default off-screen limit of one, pages 0 to 2 are built around page 1, so all
        // three counts show; a set is used because child order need not follow position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(((TextView) pager.getChildAt(i).findViewById(R.id.swipe_count)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("1/3", "2/3", "3/3")), pages);
        row((RecyclerView) picker.findViewById(R.id.picker_strip), 2).performClick();
        assertEquals(2, pager.getCurrentItem());
        picker.onBackPressed();
        assertEquals(View.GONE, pager.getVisibility());

        View first = row(list, 0).findViewById(R.id.image_sele_checkbox);
        first.performLongClick();
        // A long press starts choice mode, which shows the hide button.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.picker_hide).getVisibility());
        // A second long press on the chosen image chooses nothing more, so one tap ends the choice.
        first.performLongClick();
        first.performClick();
        // Unchoosing the only chosen image ends choice mode and hides the button again.
        assertEquals(View.GONE, picker.findViewById(R.id.picker_hide).getVisibility());
        first.performLongClick();
        row(list, 1).findViewById(R.id.image_sele_checkbox).performClick();
        // Rows 0 and 1 are chosen, so hiding leaves one of the three files in Pics and records two
        // paths.
        picker.findViewById(R.id.picker_hide).performClick();
        assertEquals(1, folder.listFiles().length);
        assertEquals(2, dbStore.getfilepathsimage().size());
        assertTrue(VaultActivity.vaultFile("images", dbStore.getfilepathsimage().get(0)).exists());

        nextStarted();
        View tab = vaultTab(1);
        assertEquals(2, list(tab).getAdapter().getItemCount());
        row(list(tab), 0).findViewById(R.id.vault_imagelist).performClick();
        tapInDialog(R.id.documnet_yes);
        // Restoring one image takes Pics from 1 file to 2 and the database from 2 paths to 1, and
        // leaves one row in the list.
        assertEquals(2, folder.listFiles().length);
        assertEquals(1, dbStore.getfilepathsimage().size());
        assertEquals(1, list(tab).getAdapter().getItemCount());
    }

    @Test
    public void videoIsHiddenListedAndRestored() throws Exception {
        File[] videos = make(new File(storage, "Movies"), "a.mp4", "b.3gp");
        vaultTab(2).findViewById(R.id.vault_add).performClick();
        Activity picker = open(nextStarted());
        RecyclerView list = picker.findViewById(R.id.picker_recyc);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        // As with documents, the row's name tells which video is hidden.
        File hidden = new File(videos[0].getParent(), ((TextView) first.findViewById(R.id.videos_name)).getText().toString());
        first.performClick();
        tapInDialog(R.id.documnet_yes);
        assertFalse(hidden.exists());
        assertEquals(Arrays.asList(hidden.getPath()), dbStore.getfilepathsvideo());

        // Clears any start the hide queued before the vault is reopened.
        nextStarted();
        View tab = vaultTab(2);
        assertEquals(1, list(tab).getAdapter().getItemCount());
        row(list(tab), 0).performClick();
        tapInDialog(R.id.documnet_yes);
        assertTrue(hidden.exists());
        assertTrue(dbStore.getfilepathsvideo().isEmpty());
        assertEquals(0, list(tab).getAdapter().getItemCount());
    }
}
