/*
 * Returns the app's private preferences file, named after the package, through which settings are
 * read and written.
 */
package app.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

}
