/*
 * A live wallpaper service whose engine plays one video onto the wallpaper surface. Each created
 * surface gets a new muted ExoPlayer that loops the source stored in WallpaperPrefs. The player
 * plays only while the wallpaper is visible and is released when the surface goes away.
 */
package com.plmaster.wallpaper.engine;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import app.wallpaper.WallpaperPrefs;

/**
 * The live wallpaper: the stored video, looping and muted, playing while visible.
 */
public class LWPService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        ExoPlayer player;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // A player is built per surface, and the source is read at this point, so a newly
            // stored source shows up on the next surface.
            player = new ExoPlayer.Builder(LWPService.this).build();
            player.setVideoSurfaceHolder(holder);
            player.setVolume(0f);
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            player.setMediaItem(MediaItem.fromUri(WallpaperPrefs.getWallpaper(LWPService.this)));
            player.prepare();
            // Starts playing right away only if the wallpaper is already visible; otherwise it
            // waits for onVisibilityChanged.
            player.setPlayWhenReady(isVisible());
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Visibility can change while no surface exists, and the null check skips those calls.
            if (player != null) {
                player.setPlayWhenReady(visible);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The player is released before super returns the surface, and player is cleared so
            // later visibility changes skip it.
            player.release();
            player = null;
            super.onSurfaceDestroyed(holder);
        }
    }
}
