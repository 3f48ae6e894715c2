/*
 * Runs MainActivity against the backend, whose 70 wallpapers come in pages of 30. It checks the
 * grid's first page, paging at the end of the list with a single placeholder row, and the click
 * counter that puts an interstitial before every third opened wallpaper. It also checks the
 * drawer's share, rate, link and contact entries.
 */
package com.tallelio.ns.view.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelio.ns.AppTest;
import com.tallelio.ns.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    /**
     * The store page of this package, used by both the share text and the rate entry.
     */
    private static final String PLAY = "https://play.google.com/store/apps/details?id=com.tallelio.ns";

    private MainActivity main;
    private RecyclerView grid;

    private void open() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.rv_list);
        // More than two children, so rows 0 to 2, which the badge and click tests use, are laid
        // out.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 2);
    }

    private View row(int position) {
        // Returns null when the position is not laid out, so callers use only positions on screen.
        return grid.getLayoutManager().findViewByPosition(position);
    }

    private Intent next() {
        // Pops the recorded intent, so each call returns the next one, and null when none is left.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsTheFirstPageWithImagesBadgesAndBanner() throws Exception {
        open();
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(30, grid.getAdapter().getItemCount());
        ImageView image = row(0).findViewById(R.id.img_wallpaper);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(View.GONE, row(0).findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.iv_premium).getVisibility());
        // Row 2 is a premium wallpaper in the backend's first page; row 0 is not.
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.iv_premium).getVisibility());
        assertEquals("Ad", ((TextView) main.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void loadsOnePageAtATimeAtTheEndUntilTheLast() throws Exception {
        open();
        // Each pass adds one page: 30 plus 30 gives 60, and then the last page's 10 gives 70,
        // which equals the total.
        for (int expected : new int[]{60, 70}) {
            int count = grid.getAdapter().getItemCount();
            grid.scrollToPosition(count - 1);
            idle(20);
            // Leaving the end and reaching it again while the page loads must not add a second
            // placeholder.
            grid.scrollToPosition(count - 2);
            idle(20);
            grid.scrollToPosition(count);
            idle(20);
            // one placeholder row, however often the end is reached while the page loads
            assertEquals(count + 1, grid.getAdapter().getItemCount());
            // View type 1 marks the placeholder; wallpaper rows are type 0.
            assertEquals(1, grid.getAdapter().getItemViewType(count));
            idle(500);
            waitFor(() -> grid.getAdapter().getItemCount() == expected);
            assertEquals(0, grid.getAdapter().getItemViewType(expected - 1));
        }
        // At 70 of 70 the end no longer loads: after waiting, the count is unchanged.
        grid.scrollToPosition(69);
        idle(600);
        Thread.sleep(300);
        idle(20);
        assertEquals(70, grid.getAdapter().getItemCount());
    }

    @Test
    public void clickOpensTheWallpaperAndEveryThirdClickShowsTheInterstitialFirst() throws Exception {
        open();
        for (int position = 0; position < 2; position++) {
            row(position).performClick();
            Intent opened = next();
            assertEquals(WallpaperActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(position, opened.getIntExtra("position", -1));
        }
        row(2).performClick();
        // This is the third counted click, so no activity starts at once and a ProgressDialog
        // shows first.
        assertNull(next());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After a second of looper time the dialog closes and the pending wallpaper opens with
        // position 2.
        idle(1000);
        assertFalse(dialog.isShowing());
        assertEquals(2, next().getIntExtra("position", -1));
    }

    @Test
    public void drawerSharesRatesContactsAndOpensLinks() throws Exception {
        open();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();

        menu.performIdentifierAction(R.id.share_app, 0);
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(PLAY, share.getStringExtra(Intent.EXTRA_TEXT));
        menu.performIdentifierAction(R.id.qualify_me, 0);
        assertEquals(PLAY, next().getDataString());
        menu.performIdentifierAction(R.id.more_app, 0);
        assertEquals(main.getString(R.string.url_more_app), next().getDataString());
        menu.performIdentifierAction(R.id.policy_and_privacy, 0);
        assertEquals(main.getString(R.string.url_policy), next().getDataString());

        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves, as when no email client exists. The activity then shows a
        // toast instead of failing.
        shadowOf(main.getApplication()).checkActivities(true);
        menu.performIdentifierAction(R.id.contact, 0);
        assertEquals("You do not have email clients installed.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        shadowOf(main.getApplication()).checkActivities(false);
        menu.performIdentifierAction(R.id.contact, 0);
        // The contact entry sends a chooser that wraps the email intent, addressed to the
        // send_email string.
        Intent email = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(email);
        assertArrayEquals(new String[]{main.getString(R.string.send_email)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
