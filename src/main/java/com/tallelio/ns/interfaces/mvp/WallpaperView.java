/*
 * WallpaperPresenterImpl calls showLoading only for a first page, then always hideLoading,
 * followed by exactly one of onWallpapersLoaded or showError.
 */
package com.tallelio.ns.interfaces.mvp;

import com.tallelio.ns.data.model.Wallpaper;

import java.util.List;

/**
 * A screen that shows the pages the presenter loads. Called on the main thread.
 */
public interface WallpaperView {
    void showLoading(String message);

    void showError(String message);

    void hideLoading();

    /**
     * total is the number of wallpapers on the backend, over all pages.
     */
    void onWallpapersLoaded(List<Wallpaper> wallpapers, int total, boolean isFirstPage);
}
