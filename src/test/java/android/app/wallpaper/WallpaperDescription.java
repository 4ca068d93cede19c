package android.app.wallpaper;

/**
 * Robolectric 4.18's WallpaperManager shadow names this Android 36 class in its method signatures;
 * SDK 35 lacks it, so WallpaperManager could not load without this empty stand-in.
 */
public final class WallpaperDescription
{
}
