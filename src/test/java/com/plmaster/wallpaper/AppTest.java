/*
 * Robolectric tests for the launch, gallery and saved screens, using media served at
 * localhost:8000. Each test gets a freshly set-up ActivityMain and reaches its pages through the
 * RecyclerView inside the ViewPager2. Helpers wait for background loads, find views on bound
 * pages, and capture the intent started by a click.
 */
package com.plmaster.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.plmaster.wallpaper.gallery.ActivityGallery;
import com.plmaster.wallpaper.livewallpaper.ActivityWallpaper;
import com.plmaster.wallpaper.saved.ActivitySaved;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.helper.WallpaperRepository;
import app.image.ImageCache;

import plmaster.wallpaper.lightning.strikes.R;

// Media come from the stand-in server in stubs/ (see README).
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final String MEDIA = "http://localhost:8000/media/";
    /**
     * JUnit makes a new instance per test, so each test starts from a newly created, started and
     * resumed activity.
     */
    ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
    ActivityMain main = controller.get();
    /**
     * ViewPager2 keeps its pages in a RecyclerView, which is its only child at index 0.
     */
    RecyclerView pages = (RecyclerView) ((ViewPager2) main.findViewById(R.id.activity_main_pager)).getChildAt(0);

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 500 rounds of running main-looper tasks and sleeping 20 ms, about 10 s in
        // all, because Glide and the player work off the main thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    <T extends View> T view(int page, int id) {
        // Works only for bound pages; an unbound position has no view holder and throws here.
        return pages.findViewHolderForAdapterPosition(page).itemView.findViewById(id);
    }

    String count(int page) {
        return ((TextView) view(page, R.id.activity_main_item_tv_count)).getText().toString();
    }

    void select(int page) {
        ((ViewPager2) main.findViewById(R.id.activity_main_pager)).setCurrentItem(page, false);
        // Runs the posted page-change callback so the title update happens before the test checks
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent click(Activity activity, View view) {
        view.performClick();
        // Returns the intent that the click started, or null if it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpens(Intent intent, String u1, String u2, String u3) {
        assertEquals(ActivityWallpaper.class.getName(), intent.getComponent().getClassName());
        assertEquals(List.of(u1, u2, u3), List.of(intent.getStringExtra("u1"), intent.getStringExtra("u2"), intent.getStringExtra("u3")));
    }

    @Test
    public void startShowsSavedPageThenGroups() {
        // Three pages: the saved page plus the two bundled groups.
        assertEquals(3, pages.getAdapter().getItemCount());
        View page = pages.getChildAt(1);
        // The neighbour page is shifted by -64 and scaled to 0.75 by the page transformer, and the
        // margin decoration adds 16 on each side.
        assertEquals(-64f, page.getTranslationX(), 0.01f);
        assertEquals(0.75f, page.getScaleY(), 0.01f);
        assertEquals(16, pages.getLayoutManager().getLeftDecorationWidth(page));
        assertEquals(16, pages.getLayoutManager().getRightDecorationWidth(page));
        select(1);
        assertEquals("Thunder", ((TextView) main.findViewById(R.id.activity_main_title)).getText().toString());
    }

    @Test
    public void pageShowsQuoteCountAndPreviewThroughCache() throws Exception {
        assertEquals("Feel the storm", ((TextView) view(1, R.id.activity_main_item_tv_quote)).getText().toString());
        // The count uses "wallpaper" for one item and "wallpapers" otherwise.
        assertEquals("12 wallpapers", count(1));
        assertEquals("1 wallpaper", count(0));
        // Page 1's preview is expected to reach the cache on its own.
        waitFor(() -> ImageCache.isCached(main, MEDIA + "thunder.jpg"));
        // A cached preview is loaded from the cache, not fetched and saved again.
        ImageCache.saveBitmap(main, MEDIA + "night.jpg", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // night.jpg was cached with a 1x1 bitmap in the line above; if page 2 fetched and saved
        // the real image, the file length would change.
        File cached = new File(ImageCache.getCachedPath(main, MEDIA + "night.jpg"));
        long length = cached.length();
        select(2);
        waitFor(() -> ((ImageView) view(2, R.id.activity_main_item_background)).getDrawable() != null);
        assertEquals(length, cached.length());
    }

    @Test
    public void resumedPagePlaysVideoAndPauseShowsPreview() throws Exception {
        // Page 0's preview is hidden once its video is playing.
        View preview = view(0, R.id.activity_main_item_background);
        waitFor(() -> preview.getVisibility() == View.GONE);
        controller.pause();
        assertEquals(View.VISIBLE, preview.getVisibility());
        // Pausing shows the preview again, and resuming is expected to start playback exactly once
        // more, so playCount rises by one.
        int count = ActivityGallery.playCount;
        controller.resume();
        waitFor(() -> ActivityGallery.playCount == count + 1 && preview.getVisibility() == View.GONE);
    }

    @Test
    public void groupPagePrefetchesFirstTenThumbnails() throws Exception {
        select(1);
        waitFor(() -> ImageCache.isCached(main, "http://localhost:8000/thumbnails/t10.webp"));
        // Group 1 has names t1 to t12; only t1 to t10 may be cached, while t11 and t12 must not
        // be.
        for (int i = 1; i <= 12; i++) {
            assertEquals(i <= 10, ImageCache.isCached(main, "http://localhost:8000/thumbnails/t" + i + ".webp"));
        }
    }

    @Test
    public void savedPageFollowsSavedListAndOpensSavedWallpapers() {
        String packaged = WallpaperRepository.PACKAGED_URI;
        // With only the packaged entry saved, clicking the saved page opens it directly with that
        // URI in all three extras.
        assertOpens(click(main, view(0, R.id.activity_main_item_background)), packaged, packaged, packaged);
        WallpaperRepository.saveWallpaper(main, MEDIA + "t1.mp4");
        // Goes through a restart so the saved page picks up the second entry.
        controller.pause().stop().restart().start().resume();
        assertEquals("2 wallpapers", count(0));
        Intent intent = click(main, view(0, R.id.activity_main_item_background));
        // With more than one entry, the click opens the saved list instead.
        assertEquals(ActivitySaved.class.getName(), intent.getComponent().getClassName());
        ActivitySaved saved = Robolectric.buildActivity(ActivitySaved.class, intent).setup().get();
        // The gallery layout already holds 3 children, so child 3 is the packaged entry and child
        // 4 is the newly saved t1.mp4.
        View item = ((ViewGroup) saved.findViewById(R.id.activity_gallery_list)).getChildAt(4);
        assertOpens(click(saved, item), MEDIA + "t1.mp4", MEDIA + "t1.mp4", MEDIA + "t1.mp4");
    }

    @Test
    public void groupClickOpensGalleryOnlyWithNetwork() {
        Intent intent = click(main, view(1, R.id.activity_main_item_background));
        assertEquals(ActivityGallery.class.getName(), intent.getComponent().getClassName());
        assertEquals("Feel the storm", intent.getStringExtra("f2"));
        assertEquals(MEDIA + "thunder.jpg", intent.getStringExtra("f3"));
        ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class, intent).setup().get();
        assertEquals("Thunder", ((TextView) gallery.findViewById(R.id.activity_gallery_title)).getText().toString());
        ViewGroup list = gallery.findViewById(R.id.activity_gallery_list);
        // The layout holds 3 children and 12 rows are added, one per name.
        assertEquals(3 + 12, list.getChildCount());
        // Child 4 is the second row, built from name t2.
        assertOpens(click(gallery, list.getChildAt(4)), MEDIA + "t2.jpg", MEDIA + "t2.mp4", MEDIA + "t2.mp4");

        shadowOf(main.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        // With no active network, the click opens the wireless settings and no other screen.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, click(main, view(1, R.id.activity_main_item_background)).getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
