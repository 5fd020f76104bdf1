package app.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.wallpaper.AppPrefs;

/**
 * The packaged wallpaper comes first, then the saved ones in the order they were saved. The
 * saved URIs are kept one a line.
 */
public class WallpaperRepository {
    public static final String PACKAGED_URI = "android.resource://plmaster.wallpaper.lightning.strikes/2131820544";

    public static List<String> getSavedWallpapers(Context context) {
        List<String> wallpapers = new ArrayList<>();
        wallpapers.add(PACKAGED_URI);
        for (String uri : AppPrefs.getPreferences(context).getString("saved", "").split("\n")) {
            if (!uri.isEmpty()) {
                wallpapers.add(uri);
            }
        }
        return wallpapers;
    }

    public static void saveWallpaper(Context context, String uri) {
        if (!getSavedWallpapers(context).contains(uri)) {
            String saved = AppPrefs.getPreferences(context).getString("saved", "");
            AppPrefs.getPreferences(context).edit().putString("saved", saved + uri + "\n").apply();
        }
    }

}
