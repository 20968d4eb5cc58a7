package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this API 36 type in its method signatures; android-all for SDK 35
 * lacks it, so WallpaperManager cannot load under SDK 35 without it. Nothing uses it: an empty type is enough.
 */
public final class WallpaperDescription {
}
