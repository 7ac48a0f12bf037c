/*
 * Stands in for a class of Android SDK 36 that Robolectric 4.18.1's WallpaperManager shadow names
 * in its method signatures; the SDK 35 runtime the tests run on lacks it, so WallpaperManager
 * could not load. Nothing creates or calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
