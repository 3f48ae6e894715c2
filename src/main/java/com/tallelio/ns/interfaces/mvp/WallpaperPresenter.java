/*
 * Returns nothing: each page's result reaches the screen through WallpaperView callbacks.
 */
package com.tallelio.ns.interfaces.mvp;

public interface WallpaperPresenter {
    /**
     * Pages are 1-based. Type 1 is the grid's list; type 2 the pager's, with ad rows.
     */
    void loadWallpapers(int page, boolean isFirstPage, int type);
}
