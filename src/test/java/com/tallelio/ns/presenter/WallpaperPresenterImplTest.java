/*
 * Drives WallpaperPresenterImpl against the backend with a recording WallpaperView. It checks the
 * order of the callbacks, where ad rows go in the pager's list, and that a failed request ends in
 * showError.
 */
package com.tallelio.ns.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tallelio.ns.AppTest;
import com.tallelio.ns.data.model.Wallpaper;
import com.tallelio.ns.interfaces.mvp.WallpaperView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class WallpaperPresenterImplTest extends AppTest {

    /** Records what the presenter tells the screen. */
    private static class Screen implements WallpaperView {
        /**
         * Names of the callbacks, in the order the main thread delivered them.
         */
        final List<String> calls = new ArrayList<>();
        List<Wallpaper> wallpapers;
        int total;
        String error;

        public void showLoading(String message) { calls.add("showLoading"); }
        public void showError(String message) { calls.add("showError"); error = message; }
        public void hideLoading() { calls.add("hideLoading"); }
        public void onWallpapersLoaded(List<Wallpaper> wallpapers, int total, boolean isFirstPage) {
            calls.add("loaded " + isFirstPage);
            this.wallpapers = wallpapers;
            this.total = total;
        }
    }

    /**
     * Joins the type strings, one character per row, so the result reads as a map of wallpapers
     * (0) and ad rows (1).
     */
    private static String types(List<Wallpaper> wallpapers) {
        StringBuilder types = new StringBuilder();
        for (Wallpaper wallpaper : wallpapers) types.append(wallpaper.getType());
        return types.toString();
    }

    @Test
    public void thePagerGetsAnAdRowAfterEveryFiveWallpapersAndTheGridNone() throws Exception {
        Screen screen = new Screen();
        WallpaperPresenterImpl presenter = new WallpaperPresenterImpl(RuntimeEnvironment.getApplication(), screen);
        presenter.loadWallpapers(3, true, 2);
        waitFor(() -> screen.wallpapers != null);
        assertEquals("[showLoading, hideLoading, loaded true]", screen.calls.toString());
        assertEquals(70, screen.total);
        // Page 3 holds ten wallpapers, and ad rows follow the fifth and the tenth, at indexes 5
        // and 11.
        assertEquals("000001000001", types(screen.wallpapers));
        // Index 6 is the sixth wallpaper, just after the first ad row.
        assertEquals("lagoon-05", screen.wallpapers.get(6).getName());

        screen.wallpapers = null;
        // This is not a first page, so there is no showLoading, and the last call records
        // isFirstPage as false.
        presenter.loadWallpapers(3, false, 1);
        waitFor(() -> screen.wallpapers != null);
        assertEquals("0000000000", types(screen.wallpapers));
        assertEquals("loaded false", screen.calls.get(screen.calls.size() - 1));
    }

    @Test
    public void aFailedRequestGoesToShowError() throws Exception {
        Screen screen = new Screen();
        // Page -1 makes the request fail, so the view gets showError and never a list.
        new WallpaperPresenterImpl(RuntimeEnvironment.getApplication(), screen).loadWallpapers(-1, true, 1);
        waitFor(() -> screen.error != null);
        assertEquals("[showLoading, hideLoading, showError]", screen.calls.toString());
        assertNull(screen.wallpapers);
    }
}
