/*
 * Looks up nine child views of a wallpaper row by resource id: the image, premium badge and size
 * text, the three floating action buttons and the three progress circles around them. Each is cast
 * to its widget type and stored in the matching holder field, and the constructor throws on the
 * first id that is missing. unbind clears all nine fields and the holder reference, so the views
 * can be released together with the row.
 */
package com.tallelio.ns.view.adapters;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallelio.ns.R;
import com.github.jorgecastilloprz.FABProgressCircle;

public class WallpaperAdapter$WallpaperViewHolder_ViewBinding implements Unbinder {
  private WallpaperAdapter.WallpaperViewHolder target;

  public WallpaperAdapter$WallpaperViewHolder_ViewBinding(
      WallpaperAdapter.WallpaperViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, quoting the field description, if the id is absent or the
    // view is not of the requested class.
    target.mWallpaperImage = Utils.findRequiredViewAsType(source, R.id.img_wallpaper, "field 'mWallpaperImage'", ImageView.class);
    target.mPremiumImage = Utils.findRequiredViewAsType(source, R.id.iv_premium, "field 'mPremiumImage'", ImageView.class);
    target.mProgressDownload = Utils.findRequiredViewAsType(source, R.id.fabProgressDownload, "field 'mProgressDownload'", FABProgressCircle.class);
    target.mProgressShared = Utils.findRequiredViewAsType(source, R.id.fabProgressShared, "field 'mProgressShared'", FABProgressCircle.class);
    target.mProgressChange = Utils.findRequiredViewAsType(source, R.id.fabProgressChange, "field 'mProgressChange'", FABProgressCircle.class);
    target.mFabChange = Utils.findRequiredViewAsType(source, R.id.fab_change_wallpaper, "field 'mFabChange'", FloatingActionButton.class);
    target.mFabDownload = Utils.findRequiredViewAsType(source, R.id.fab_download, "field 'mFabDownload'", FloatingActionButton.class);
    target.mFabShared = Utils.findRequiredViewAsType(source, R.id.fab_shared, "field 'mFabShared'", FloatingActionButton.class);
    target.mWeightText = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'mWeightText'", TextView.class);
  }

  @Override
  public void unbind() {
    WallpaperAdapter.WallpaperViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind call throw at the check above.
    this.target = null;

    target.mWallpaperImage = null;
    target.mPremiumImage = null;
    target.mProgressDownload = null;
    target.mProgressShared = null;
    target.mProgressChange = null;
    target.mFabChange = null;
    target.mFabDownload = null;
    target.mFabShared = null;
    target.mWeightText = null;
  }
}
