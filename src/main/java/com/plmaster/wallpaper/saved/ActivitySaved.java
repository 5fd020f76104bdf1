package com.plmaster.wallpaper.saved;

import android.app.Activity;
import android.os.Bundle;

import com.plmaster.wallpaper.gallery.ActivityGallery;

import app.helper.WallpaperRepository;

import plmaster.wallpaper.lightning.strikes.R;

/**
 * The saved wallpapers, each shown by its first frame, in the gallery's layout.
 */
public class ActivitySaved extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        for (String uri : WallpaperRepository.getSavedWallpapers(this)) {
            ActivityGallery.addItem(this, uri, uri, uri);
        }
    }
}
