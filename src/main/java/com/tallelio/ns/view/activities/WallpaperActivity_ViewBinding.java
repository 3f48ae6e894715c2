/*
 * Performs ButterKnife view injection for WallpaperActivity. The constructor finds the toolbar and
 * the R.id.list pager inside the source view and assigns them to the activity's fields, and unbind
 * sets those fields back to null.
 */
package com.tallelio.ns.view.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallelio.ns.R;
import com.tallelio.ns.helpers.RecyclerViewPager;

public class WallpaperActivity_ViewBinding implements Unbinder {
  private WallpaperActivity target;

  public WallpaperActivity_ViewBinding(WallpaperActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mWallpaperRecycler = Utils.findRequiredViewAsType(source, R.id.list, "field 'mWallpaperRecycler'", RecyclerViewPager.class);
  }

  @Override
  public void unbind() {
    WallpaperActivity target = this.target;
    // Because target is nulled after the first unbind, any second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mWallpaperRecycler = null;
  }
}
