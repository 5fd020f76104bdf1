/*
 * Keeps one wallpaper URI string in shared preferences under the key "w1".
 */
package app.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

public class WallpaperPrefs {

    public static String getWallpaper(Context context) {
        // Falls back to a bundled resource URI until setWallpaper has stored a value.
        return AppPrefs.getPreferences(context).getString("w1", "android.resource://plmaster.wallpaper.lightning.strikes/2131820544");
    }

    public static void setWallpaper(Context context, String url) {
        SharedPreferences.Editor editor = AppPrefs.getPreferences(context).edit();
        editor.putString("w1", url);
        // apply updates the in-memory value at once and writes to disk asynchronously.
        editor.apply();
    }

}
