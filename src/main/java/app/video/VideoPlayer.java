/*
 * Wraps an ExoPlayer that renders into a given PlayerView. play replaces the current media each
 * time it is called. The listener turns each switch into the playing state into a call to
 * onPlaybackStarted, which is empty here and is meant to be overridden. release must be the last
 * call.
 */
package app.video;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

/**
 * An ExoPlayer shown in the given PlayerView. onPlaybackStarted runs each time playback starts.
 */
public class VideoPlayer {
    private final ExoPlayer player;

    public VideoPlayer(Context context, PlayerView playerView) {
        player = new ExoPlayer.Builder(context).build();
        playerView.setPlayer(player);
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // isPlaying becomes true again after buffering or a pause, so the hook fires on
                // each resume, not only on the first frame.
                if (isPlaying) {
                    onPlaybackStarted();
                }
            }
        });
    }

    public void play(String uri, boolean loop) {
        player.setRepeatMode(loop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();
        player.play();
    }

    public void release() {
        player.release();
    }

    public void onPlaybackStarted() {
    }
}
