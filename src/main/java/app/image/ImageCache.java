/*
 * Keeps downloaded images as files in the app's cache folder. The key for each file is the image's
 * path or URL. prefetch loads a path through Glide in the background and saves the bitmap when the
 * load finishes, while isCached and getCachedPath let callers read a saved copy instead of
 * fetching it again.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One PNG file per image path in the app's cache folder, named after the encoded path.
 */
public class ImageCache {

    private static File getFile(Context context, String path) {
        return new File(context.getCacheDir(), Uri.encode(path));
    }

    public static boolean isCached(Context context, String path) {
        return getFile(context, path).exists();
    }

    public static String getCachedPath(Context context, String path) {
        return getFile(context, path).getAbsolutePath();
    }

    public static void saveBitmap(Context context, String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(getFile(context, path))) {
            // PNG is lossless, so the quality value 100 has no effect, and the saved file keeps
            // the bitmap pixel for pixel.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void prefetch(Context context, String path) {
        // If a file already exists, the method returns before starting any network load.
        if (isCached(context, path)) {
            return;
        }
        // The load is asynchronous, so isCached stays false until onResourceReady has written the
        // file.
        Glide.with(context).asBitmap().load(path).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                saveBitmap(context, path, resource);
            }

            // The target keeps no reference to the bitmap, so nothing has to be released when
            // Glide clears the load.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

}
