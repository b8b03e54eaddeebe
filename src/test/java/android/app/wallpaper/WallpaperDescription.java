package android.app.wallpaper;

/**
 * Stands in, for tests only, for the platform's WallpaperDescription (SDK 36), which Robolectric's
 * wallpaper shadow names but the SDK 35 runtime lacks; without it WallpaperManager cannot load.
 */
public class WallpaperDescription {
}
