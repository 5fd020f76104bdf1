/*
 * Helpers for a ViewPager2 gallery: a page transformer that pulls neighbouring pages into view and
 * shrinks them vertically, and a slide-down fade-in for replacing a text.
 */
package app.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import plmaster.wallpaper.lightning.strikes.R;

public class ViewPagerUtils {

    public static ViewPager2.PageTransformer createPageTransformer(Context context) {
        Resources resources = context.getResources();
        final float nextItemVisibleWidth = resources.getDimension(R.dimen.viewpager_next_item_visible);
        final float currentItemHorizontalMargin = resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin);
        // The shift is the neighbour's visible width plus one and a half margins, e.g. 40 + 16 + 8
        // = 64 px.
        final float pageTranslationX = nextItemVisibleWidth + currentItemHorizontalMargin + currentItemHorizontalMargin / 2;

        return (page, position) -> applyPageTransform(pageTranslationX, page, position);
    }

    private static void applyPageTransform(float translateX, View page, float position) {
        // The next page (position 1) moves left by the full shift and the previous page (-1) moves
        // right, so both edges peek in.
        page.setTranslationX(-translateX * position);

        final float scaleFactor = 0.25f;
        // Height is 1.0 at position 0 and 0.75 at ±1; width is not scaled.
        final float scale = 1 - Math.abs(position) * scaleFactor;
        page.setScaleY(scale);
    }

    public static void fadeInText(TextView quote, String newText) {
        quote.setAlpha(0f);
        // Starts one view height above its place, hidden, then slides down while fading in.
        quote.setTranslationY(-quote.getHeight());
        quote.setText(newText);
        quote.animate().translationY(0f).alpha(1f);
    }

}
