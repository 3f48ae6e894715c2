/*
 * Each loadWallpapers call starts a new thread that downloads the page with HttpURLConnection,
 * parses the JSON into Wallpaper objects and posts the result, or the failure, to the main looper,
 * where the view is called. Calls share only the context, view and handler, and nothing tracks
 * requests in flight. Overlapping calls therefore run side by side, and each answers the view when
 * it finishes, in whatever order that happens.
 */
package com.tallelio.ns.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tallelio.ns.R;
import com.tallelio.ns.data.model.Wallpaper;
import com.tallelio.ns.helpers.AppConfig;
import com.tallelio.ns.interfaces.mvp.WallpaperPresenter;
import com.tallelio.ns.interfaces.mvp.WallpaperView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a page of wallpapers from the backend (api_url) off the main thread and answers the view
 * on the main thread.
 */
public class WallpaperPresenterImpl implements WallpaperPresenter {

    private final Context context;
    private final WallpaperView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WallpaperPresenterImpl(Context context, WallpaperView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadWallpapers(final int page, final boolean isFirstPage, final int type) {
        if (isFirstPage) view.showLoading("Loading wallpapers...");
        // api_url is joined as is, with no separator added: page 3 gives api_url followed by
        // wallpapers?page=3.
        final String url = context.getString(R.string.api_url) + "wallpapers?page=" + page;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A response without an integer total or a wallpapers array throws
                    // JSONException and ends in showError.
                    JSONObject body = new JSONObject(get(url));
                    final int total = body.getInt("total");
                    final List<Wallpaper> wallpapers = parse(body.getJSONArray("wallpapers"), type);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                            view.onWallpapersLoaded(wallpapers, total, isFirstPage);
                        }
                    });
                } catch (final IOException | JSONException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                            view.showError(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Type 2 (the pager) gets an ad row, a Wallpaper of type "1", after every LIST_AD_INTERVAL
     * wallpapers.
     */
    private static List<Wallpaper> parse(JSONArray items, int type) throws JSONException {
        List<Wallpaper> wallpapers = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            wallpapers.add(new Wallpaper(item.getString("name"), item.getString("extension"),
                    item.getLong("size"), item.getBoolean("premium"), item.getString("type"),
                    item.getString("url"), item.getString("image_url"), item.getString("thumbnail_url")));
            // With ten items and type 2, i = 4 and i = 9 trigger, so ad rows land at result
            // positions 5 and 11 and the types read 000001000001. With type 1 the same ten items
            // give ten rows.
            if (type == 2 && (i + 1) % AppConfig.LIST_AD_INTERVAL == 0) {
                wallpapers.add(new Wallpaper(null, null, 0, false, "1", null, null, null));
            }
        }
        return wallpapers;
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, for example 404, becomes an IOException naming the status
            // and the URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, including the status check above.
            connection.disconnect();
        }
    }
}
