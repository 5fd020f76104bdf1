package app.wallpaper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.plmaster.wallpaper.ActivityMain;

public class ActivityUtils {

    /**
     * One inexact alarm that many minutes ahead opens the launch screen again. A new call replaces
     * the pending one.
     */
    public static void schedule(Activity activity, int minutes) {
        PendingIntent intent = PendingIntent.getActivity(activity, 0, new Intent(activity, ActivityMain.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        activity.getSystemService(AlarmManager.class).set(AlarmManager.RTC, System.currentTimeMillis() + minutes * 60000L, intent);
    }

}
