package app.data;

import android.content.Context;

import plmaster.wallpaper.lightning.strikes.R;

/**
 * The media server's address is the string setting media_server.
 */
public class FileStorage {

    public static String getMediaPrefix(Context context) {
        return context.getString(R.string.media_server) + "media/";
    }

    public static String getThumbnailPrefix(Context context) {
        return context.getString(R.string.media_server) + "thumbnails/";
    }

}
