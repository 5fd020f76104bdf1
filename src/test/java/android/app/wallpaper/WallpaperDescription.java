package android.app.wallpaper;

// Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class; under SDK 35 it must exist.
public class WallpaperDescription {
}
