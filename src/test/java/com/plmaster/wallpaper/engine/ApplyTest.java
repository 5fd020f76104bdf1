/*
 * Robolectric tests for applying a wallpaper: pressing Set, the ad flow around it, the alarm, the
 * system preview and the live wallpaper engine. The ad SDK answers on the main looper, so tests
 * advance the looper clock with idle to move through its callbacks. Its static failing flag
 * decides whether loading and showing the ad fail.
 */
package com.plmaster.wallpaper.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;

import com.plmaster.wallpaper.livewallpaper.ActivityWallpaper;
import com.unity3d.ads.UnityAds;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ads.WallpaperAdLauncher;
import app.helper.WallpaperRepository;
import app.wallpaper.WallpaperPrefs;

import plmaster.wallpaper.lightning.strikes.R;

@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
    static final String SOURCE = "http://localhost:8000/media/n1.mp4";
    Application app = RuntimeEnvironment.getApplication();

    {
        // failing is static and one test sets it, so each new test instance resets it first.
        UnityAds.failing = false;
    }

    static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    ActivityWallpaper pressSet() {
        // All three extras carry the same source, so previewing, saving and applying use one URL.
        Intent intent = new Intent(app, ActivityWallpaper.class).putExtra("u1", SOURCE).putExtra("u2", SOURCE).putExtra("u3", SOURCE);
        ActivityWallpaper screen = Robolectric.buildActivity(ActivityWallpaper.class, intent).setup().get();
        screen.findViewById(R.id.activity_wallpaper_set).performClick();
        return screen;
    }

    static void assertPreviewAsked(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The preview must name this app's LWPService as the component to set.
        assertEquals(new ComponentName(activity, LWPService.class), intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void setSavesSourceAndAppliesItAfterTheAd() {
        ActivityWallpaper screen = pressSet();
        // Saving and storing happen right after the click, before the looper runs any ad callback.
        assertTrue(WallpaperRepository.getSavedWallpapers(app).contains(SOURCE));
        assertEquals(SOURCE, WallpaperPrefs.getWallpaper(app));
        idle(0);
        // Once the ad has run, an alarm is due in 2520 minutes, which is 2520 * 60000 =
        // 151,200,000 ms, with 1 s of slack.
        long due = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getTriggerAtMs();
        assertEquals(2520 * 60000L, due - System.currentTimeMillis(), 1000);
        assertPreviewAsked(screen);
    }

    @Test
    public void failedAdAppliesOnceAfterTimeout() {
        UnityAds.failing = true;
        ActivityWallpaper screen = pressSet();
        // A failed ad gives no preview by 2900 ms but gives one by 3100 ms, so the timeout falls
        // between the two.
        idle(2900);
        assertNull(shadowOf(screen).getNextStartedActivity());
        idle(200);
        assertPreviewAsked(screen);
        // Ten more seconds bring no second preview, so a failure applies only once.
        idle(10000);
        assertNull(shadowOf(screen).getNextStartedActivity());
        UnityAds.failing = false;
        screen.findViewById(R.id.activity_wallpaper_set).performClick();
        // Runs up to 300 queued tasks to complete a working ad flow after the earlier failure,
        // then expects exactly one preview.
        for (int i = 0; i < 300; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertPreviewAsked(screen);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void setLiveWallpaperToastsInsteadOfPreview() {
        // The permission is granted so the test can make LWPService the current wallpaper.
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LWPService.class));
        ActivityWallpaper screen = pressSet();
        idle(0);
        // When this app's live wallpaper is already set, a toast appears and no preview is opened.
        assertEquals("New Live Wallpaper!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void returnToHostFinishesActivity() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With its second argument true, starting the launcher is expected to finish the host
        // activity.
        WallpaperAdLauncher launcher = new WallpaperAdLauncher(activity, true);
        launcher.setSource(SOURCE);
        idle(0);
        launcher.start();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    String engineSource() {
        LWPService.VideoEngine engine = (LWPService.VideoEngine) Robolectric.setupService(LWPService.class).onCreateEngine();
        engine.onSurfaceCreated(new SurfaceView(app).getHolder());
        assertEquals(0f, engine.player.getVolume(), 0f);
        // Without a visible wallpaper the player is prepared but does not play; it plays once
        // visibility turns true.
        assertFalse(engine.player.getPlayWhenReady());
        engine.onVisibilityChanged(true);
        assertTrue(engine.player.getPlayWhenReady());
        return engine.player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void liveWallpaperPlaysStoredSourceElsePackagedVideo() {
        // With nothing stored, the engine plays the packaged URI; after setWallpaper, a new engine
        // plays the stored source.
        assertEquals(WallpaperRepository.PACKAGED_URI, engineSource());
        WallpaperPrefs.setWallpaper(app, SOURCE);
        assertEquals(SOURCE, engineSource());
    }
}
