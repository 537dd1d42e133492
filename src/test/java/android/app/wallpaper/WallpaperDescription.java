package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its signatures; android-all 35 lacks it,
 * so WallpaperManager cannot even load (NoClassDefFoundError). Its presence lets the shadow load; it is never used.
 */
public final class WallpaperDescription {
}
