/*
 * Looks up the AdView of an ad row by resource id and stores it in the holder's addView field,
 * throwing if the row lacks that view. unbind clears the field and drops the holder, and a second
 * unbind call throws.
 */
package com.tallelio.ns.view.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallelio.ns.R;
import com.google.android.gms.ads.AdView;

public class WallpaperAdapter$NativeViewHolder_ViewBinding implements Unbinder {
  private WallpaperAdapter.NativeViewHolder target;

  public WallpaperAdapter$NativeViewHolder_ViewBinding(WallpaperAdapter.NativeViewHolder target,
      View source) {
    this.target = target;

    target.addView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'addView'", AdView.class);
  }

  @Override
  public void unbind() {
    WallpaperAdapter.NativeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addView = null;
  }
}
