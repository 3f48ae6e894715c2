/*
 * Checks the two helpers behind RecyclerViewPager. CenterViewUtils counts a child as centered when
 * one of its edges lies exactly on the pager's center line. PagerAdapterWrapper sets each item's
 * size along the scroll axis only.
 */
package com.tallelio.ns.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tallelio.ns.AppTest;
import com.tallelio.ns.R;
import com.tallelio.ns.data.model.Wallpaper;
import com.tallelio.ns.view.activities.WallpaperActivity;
import com.tallelio.ns.view.adapters.WallpaperAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class PagerHelpersTest extends AppTest {

    @Test
    public void theCenteredChildCoversTheCenterLineEdgesIncluded() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperActivity.class).putExtra("position", 0);
        RecyclerView pager = Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get().findViewById(R.id.list);
        // Waits for the first page to arrive from the backend and for the pager to lay out a
        // child.
        waitFor(() -> pager.getChildCount() > 0);
        View child = pager.getChildAt(0);
        int halfWidth = pager.getWidth() / 2;
        int halfHeight = pager.getHeight() / 2;

        // Say the pager and the child are both 320 pixels wide: the child moves from left 0 to
        // left 160, which is the center line.
        child.offsetLeftAndRight(halfWidth); // left edge on the center line
        assertSame(child, CenterViewUtils.findHorizontallyCenteredChild(pager));
        child.offsetLeftAndRight(1);
        // At left 161 no child covers the line, so the finder gives null and the position helper
        // falls back to the child count.
        assertNull(CenterViewUtils.findHorizontallyCenteredChild(pager));
        assertEquals(pager.getChildCount(), CenterViewUtils.getHorizontalCenterPosition(pager));
        // In the example this moves by -1 - 160 - 160 = -321, to left -160, which puts the right
        // edge at 160.
        child.offsetLeftAndRight(-1 - halfWidth - (child.getWidth() - halfWidth)); // right edge on it
        assertTrue(CenterViewUtils.isHorizontallyCentered(pager, child));
        assertEquals(0, CenterViewUtils.getHorizontalCenterPosition(pager));
        child.offsetLeftAndRight(-1);
        assertFalse(CenterViewUtils.isHorizontallyCentered(pager, child));

        // The vertical checks use the top and bottom edges the same way; the horizontal offsets
        // above leave those edges unchanged.
        child.offsetTopAndBottom(halfHeight);
        assertTrue(CenterViewUtils.isVerticallyCentered(pager, child));
        child.offsetTopAndBottom(1);
        assertFalse(CenterViewUtils.isVerticallyCentered(pager, child));
    }

    @Test
    public void theWrapperStretchesEachItemAlongTheScrollAxisOnly() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerViewPager pager = new RecyclerViewPager(context, null);
        for (int orientation : new int[]{LinearLayoutManager.HORIZONTAL, LinearLayoutManager.VERTICAL}) {
            pager.setLayoutManager(new LinearLayoutManager(context, orientation, false));
            PagerAdapterWrapper<RecyclerView.ViewHolder> wrapper = new PagerAdapterWrapper<>(pager,
                    new WallpaperAdapter(Collections.<Wallpaper>singletonList(null), null, pager));
            View item = new View(context);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(item) { };
            wrapper.onBindViewHolder(holder, 0);
            // A view with no layout params gets MATCH_PARENT on both axes.
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, item.getLayoutParams().width);
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, item.getLayoutParams().height);

            item.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
            wrapper.onBindViewHolder(holder, 0);
            boolean horizontal = orientation == LinearLayoutManager.HORIZONTAL;
            // MATCH_PARENT is -1. Horizontally, the width is stretched and the height of 50 is
            // kept; vertically, the width of 100 is kept and the height is stretched.
            assertEquals(horizontal ? -1 : 100, item.getLayoutParams().width);
            assertEquals(horizontal ? 50 : -1, item.getLayoutParams().height);
        }
    }
}
