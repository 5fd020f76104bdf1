/*
 * Static checks and system screens around the live wallpaper and the network. Callers check
 * isLiveWallpaperSet before asking setLiveWallpaper to open the system preview, and check
 * hasAccess before requestAccess sends the user to the wireless settings.
 */
package app.helper;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

public class AccessHelper {

    public static boolean isLiveWallpaperSet(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // getWallpaperInfo is null while a static image is the wallpaper, so this is true only
        // when a live wallpaper from this same package is active.
        return info != null && info.getPackageName().equals(context.getPackageName());
    }

    /** Opens the system's preview of the live wallpaper, where the user sets it. */
    public static void setLiveWallpaper(Activity activity, ComponentName component) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
        activity.startActivity(intent);
    }

    public static boolean hasAccess(Context context) {
        // An active network exists only while the device has a default network, so having none
        // means there is no connection at all.
        return context.getSystemService(ConnectivityManager.class).getActiveNetwork() != null;
    }

    public static void requestAccess(Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

}
