// Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which the SDK 35 runtime
// that the tests run on lacks: without it the shadow fails to load. Nothing uses it.
package android.app.wallpaper;

/**
 * Final and empty: only the class name needs to resolve when the shadow loads.
 */
public final class WallpaperDescription {
}
