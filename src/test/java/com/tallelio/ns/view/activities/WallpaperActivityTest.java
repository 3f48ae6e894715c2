/*
 * Runs WallpaperActivity against the backend; it opens at the grid position passed in the position
 * extra. The tests check paging and snapping, the storage permission flow of a download, a premium
 * download, sharing through MediaStore and setting the wallpaper. They also check the action
 * counter that brings an interstitial on every third action. Pager positions count ad rows, so a
 * grid position maps to a larger pager index.
 */
package com.tallelio.ns.view.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tallelio.ns.AppTest;
import com.tallelio.ns.R;
import com.tallelio.ns.helpers.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class WallpaperActivityTest extends AppTest {

    private static final String SAVED = "Image saved correctly.";

    /**
     * Robolectric gives each test a new Application, so the App counters start at 0 in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private WallpaperActivity activity;
    private RecyclerView pager;
    private LinearLayoutManager layout;

    /** Opens the pager as a grid click at this position does. */
    private void open(int position) throws InterruptedException {
        Intent intent = new Intent(app, WallpaperActivity.class).putExtra("position", position);
        activity = Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
        pager = activity.findViewById(R.id.list);
        layout = (LinearLayoutManager) pager.getLayoutManager();
        // Waits for the page holding the position to arrive and for a page to be laid out.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
    }

    private void click(int index, int button) {
        // The view at that adapter index must be laid out, or findViewByPosition returns null.
        layout.findViewByPosition(index).findViewById(button).performClick();
    }

    private static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wallpapers/" + name);
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void opensAtTheTappedWallpaperSnapsAndLoadsMore() throws Exception {
        open(65); // page 3, index 65 % 30 = 5 plus the ad row before it
        // Page 3 has ten wallpapers and two ad rows, 12 items in all.
        assertEquals(12, pager.getAdapter().getItemCount());
        assertEquals(6, layout.findFirstVisibleItemPosition());
        TextView size = layout.findViewByPosition(6).findViewById(R.id.tv_weight);
        assertTrue(size.getText().toString(), size.getText().toString().matches("\\d+\\.\\d\\d MB"));

        open(36); // page 2, index 6 + 1
        assertEquals(7, layout.findFirstVisibleItemPosition());
        // A drag of 60% of the width leaves item 8 covering the center line, so the pager snaps
        // onto it with its left edge at 0.
        pager.smoothScrollBy(pager.getWidth() * 6 / 10, 0);
        idle(2000);
        assertEquals(8, layout.findFirstVisibleItemPosition());
        assertEquals(0, layout.findViewByPosition(8).getLeft());

        // Page 2 gives 30 wallpapers plus 6 ad rows, 36 items; reaching its end adds page 3's 12
        // items, making 48.
        pager.scrollToPosition(35);
        idle(500);
        waitFor(() -> pager.getAdapter().getItemCount() == 48);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's up button is an ImageButton child, and clicking it finishes the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadAsksForStorageThenSavesAndScansTheImage() throws Exception {
        open(65); // lagoon-05, free
        // Index 6 is the tapped wallpaper once the ad row before it is counted.
        click(6, R.id.fab_download);
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Robolectric does not call back on permission requests, so the grant is delivered by hand
        // with request code 1.
        activity.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED});
        waitForToast(SAVED);
        File file = saved("lagoon-05.jpg");
        assertTrue(file.length() > 0);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast carries the saved file's URI, which announces the new image for media
        // scanning.
        assertEquals(Uri.fromFile(file), broadcasts.get(broadcasts.size() - 1).getData());
        // One counted action so far, below the interstitial's three.
        assertEquals(1, ((App) app).getAdCounter());
    }

    @Test
    public void deniedStorageShowsTheRationaleThenOnlyAToast() throws Exception {
        open(65);
        click(6, R.id.fab_download);
        String[] permissions = {WRITE_EXTERNAL_STORAGE};
        // With the rationale on, the denial shows a dialog whose positive button asks for the
        // permission again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(1, permissions, new int[]{PERMISSION_DENIED});
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // With the rationale off, a second denial ends in a toast and no file is written.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        activity.onRequestPermissionsResult(1, permissions, new int[]{PERMISSION_DENIED});
        assertEquals("The application needs the permission to download the image", ShadowToast.getTextOfLatestToast());
        assertFalse(saved("lagoon-05.jpg").exists());
    }

    @Test
    public void premiumDownloadIsUnlockedByTheRewardedVideo() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Index 2 on page 3 comes before any ad row, so the pager index equals 62 % 30.
        open(62); // glacier-05, premium, index 2
        click(2, R.id.iv_premium);
        assertEquals("Premium Image", ShadowToast.getTextOfLatestToast());
        click(2, R.id.fab_download);
        // A premium download asks first through a support AlertDialog; here its positive button
        // leads to the save.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(SAVED);
        assertTrue(saved("glacier-05.jpg").exists());
        // This path leaves the action counter at 0.
        assertEquals(0, ((App) app).getAdCounter());
    }

    @Test
    public void shareSendsTheImageThroughTheMediaStore() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        open(65);
        click(6, R.id.fab_shared);
        // The share intent starts only after work off the main thread, so the test waits for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(MediaStore.AUTHORITY, image.getAuthority());
        try (InputStream stored = activity.getContentResolver().openInputStream(image)) {
            assertTrue(stored.read() != -1);
        }
    }

    @Test
    public void setsTheWallpaperAndEveryThirdActionShowsTheInterstitial() throws Exception {
        open(65);
        click(6, R.id.fab_change_wallpaper);
        waitForToast("Background image updated correctly");
        // The shadow WallpaperManager records the bitmap set as the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        click(6, R.id.fab_change_wallpaper);
        // The second action is counted but shows no interstitial.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        click(6, R.id.fab_change_wallpaper);
        // The third action reaches INTERSTITIAL_FREQUENCY, so a ProgressDialog shows, and it
        // closes after a second of looper time.
        ProgressDialog adLoading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(adLoading.isShowing());
        idle(1000);
        assertFalse(adLoading.isShowing());
    }
}
