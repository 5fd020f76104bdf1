/*
 * Shows one wallpaper group. The extras give the title (f1), the quote (f2), the preview image
 * (f3) and the names (f4). Each name becomes one thumbnail row, built from the media server
 * prefixes: with name "t2" the row shows thumbnails/t2.webp and opens media/t2.jpg and
 * media/t2.mp4. addItem is static so that other screens using the same layout can build the same
 * rows.
 */
package com.plmaster.wallpaper.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.plmaster.wallpaper.livewallpaper.ActivityWallpaper;

import app.data.FileStorage;
import app.gallery.WallpaperItemFragment;

import plmaster.wallpaper.lightning.strikes.R;

public class ActivityGallery extends Activity {
    // How many times a page's video has started playing.
    public static int playCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.activity_gallery_title)).setText(intent.getStringExtra("f1"));
        ((TextView) findViewById(R.id.activity_gallery_quote)).setText(intent.getStringExtra("f2"));
        WallpaperItemFragment.loadImageOrCache(this, intent.getStringExtra("f3"), findViewById(R.id.activity_gallery_preview));
        // f4 must be present: a missing list extra is null and the loop would throw.
        for (String name : intent.getStringArrayListExtra("f4")) {
            String media = FileStorage.getMediaPrefix(this) + name;
            addItem(this, FileStorage.getThumbnailPrefix(this) + name + ".webp", media + ".jpg", media + ".mp4");
        }
    }

    // Adds a thumbnail to the list; a tap opens ActivityWallpaper with image as u1, video as u2 and u3.
    public static void addItem(Activity activity, String thumbnail, String image, String video) {
        ImageView view = new ImageView(activity);
        // The list is looked up in the activity's current layout, so the caller must have set a
        // layout that contains activity_gallery_list, as activity_gallery does, before calling.
        LinearLayout list = activity.findViewById(R.id.activity_gallery_list);
        // Rows are added after any children the layout already holds, each with a fixed height of
        // 400 pixels.
        list.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        WallpaperItemFragment.loadImageOrCache(activity, thumbnail, view);
        view.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ActivityWallpaper.class);
            intent.putExtra("u1", image);
            intent.putExtra("u2", video);
            // u3 is the source that gets saved and applied, and here it is the same video that is
            // previewed.
            intent.putExtra("u3", video);
            activity.startActivity(intent);
        });
    }
}
