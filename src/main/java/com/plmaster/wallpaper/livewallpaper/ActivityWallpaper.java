/*
 * Previews one wallpaper: u1 as a still image and u2 as a looping video. The Set button first
 * saves u3 to the repository and then starts WallpaperAdLauncher, which was given u3 as its
 * source. onPause hides the launcher's loading state, and onDestroy releases the launcher and the
 * player before the activity goes.
 */
package com.plmaster.wallpaper.livewallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.ads.WallpaperAdLauncher;
import app.helper.WallpaperRepository;
import app.video.VideoPlayer;

import plmaster.wallpaper.lightning.strikes.R;

/**
 * Shows u1 and plays u2. "Set" saves u3 and applies it behind the ad.
 */
public class ActivityWallpaper extends Activity {
    private VideoPlayer videoPlayer;
    private WallpaperAdLauncher adLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        // The source is captured once so that saving and the launcher use the same string.
        String source = getIntent().getStringExtra("u3");
        Glide.with(this).load(getIntent().getStringExtra("u1")).into((ImageView) findViewById(R.id.activity_wallpaper_image));
        videoPlayer = new VideoPlayer(this, findViewById(R.id.activity_wallpaper_video));
        videoPlayer.play(getIntent().getStringExtra("u2"), true);
        adLauncher = new WallpaperAdLauncher(this);
        adLauncher.setSource(source);
        findViewById(R.id.activity_wallpaper_set).setOnClickListener(v -> {
            // The wallpaper is saved before the ad starts, so it stays in the saved list whatever
            // the ad does.
            WallpaperRepository.saveWallpaper(this, source);
            adLauncher.start();
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        adLauncher.hideLoading();
    }

    @Override
    protected void onDestroy() {
        // Both resources belong to this activity, so they are freed before super.onDestroy.
        adLauncher.release();
        videoPlayer.release();
        super.onDestroy();
    }
}
