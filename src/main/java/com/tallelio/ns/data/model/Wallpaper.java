/*
 * Immutable record of one list row: the constructor sets every field once and the class has only
 * getters. The presenter fills real rows from the backend's JSON keys name, extension, size,
 * premium, type, url, image_url and thumbnail_url. The ad rows it inserts carry null strings, size
 * 0 and premium false, so code that reads an ad row must not expect a name or any URL.
 */
package com.tallelio.ns.data.model;

/**
 * One wallpaper of the backend's list. Type "0" is a wallpaper; type "1" is an ad row that the
 * presenter puts into the pager's list.
 */
public class Wallpaper {

    private final String name;
    private final String extension;
    private final long size;
    private final boolean premium;
    /**
     * Kept as the backend's string; the ad rows built by the presenter always hold "1".
     */
    private final String type;
    private final String url;
    private final String imageUrl;
    private final String thumbnailUrl;

    public Wallpaper(String name, String extension, long size, boolean premium, String type,
                     String url, String imageUrl, String thumbnailUrl) {
        this.name = name;
        this.extension = extension;
        this.size = size;
        this.premium = premium;
        this.type = type;
        this.url = url;
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getName() {
        return name;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Bytes of the full image.
     */
    public long getSize() {
        return size;
    }

    public boolean isPremium() {
        return premium;
    }

    public String getType() {
        return type;
    }

    /**
     * The full image, which download, share and set-as-wallpaper fetch.
     */
    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
