/*
 * Looks up the progress bar, wallpaper image and premium badge of a main list row by resource id,
 * casts each to its widget type and stores it in the holder's fields; a view missing from the row
 * makes the constructor throw. unbind clears the same three fields and drops the holder.
 */
package com.tallelio.ns.view.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallelio.ns.R;

public class MainAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private MainAdapter.MainViewHolder target;

  public MainAdapter$MainViewHolder_ViewBinding(MainAdapter.MainViewHolder target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.mWallpaperImage = Utils.findRequiredViewAsType(source, R.id.img_wallpaper, "field 'mWallpaperImage'", ImageView.class);
    target.mPremiumImage = Utils.findRequiredViewAsType(source, R.id.iv_premium, "field 'mPremiumImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind call hit the check above and throw instead
    // of passing silently.
    this.target = null;

    target.progressBar = null;
    target.mWallpaperImage = null;
    target.mPremiumImage = null;
  }
}
