/*
 * Gives every item in a RecyclerView the same left and right inset, read once from a dimension
 * resource, with no top or bottom inset.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import plmaster.wallpaper.lightning.strikes.R;

public class MarginDecoration extends RecyclerView.ItemDecoration {

    private int horizontalMargin;

    public MarginDecoration(Context context) {
        // getDimension returns pixels as a float and the cast truncates, e.g. 16.8 becomes 16.
        horizontalMargin = (int) context.getResources().getDimension(R.dimen.viewpager_current_item_horizontal_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = horizontalMargin;
        outRect.right = horizontalMargin;
    }

}
