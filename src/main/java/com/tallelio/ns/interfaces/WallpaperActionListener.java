/*
 * The three file actions get the model typed as Object, so implementers cast it to Wallpaper
 * themselves; onPremiumClicked receives neither a model nor a progress circle.
 */
package com.tallelio.ns.interfaces;

import com.github.jorgecastilloprz.FABProgressCircle;

/**
 * The pager's actions on one wallpaper. model is the Wallpaper, progressCircle the tapped button's
 * circle, already shown, which the action hides when it ends.
 */
public interface WallpaperActionListener {
    void onDownloadClicked(Object model, FABProgressCircle progressCircle);

    void onPremiumClicked();

    void onSetWallpaper(Object model, FABProgressCircle progressCircle);

    void onShareClicked(Object model, FABProgressCircle progressCircle);
}
