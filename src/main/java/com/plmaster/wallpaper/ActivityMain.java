/*
 * Builds the launch screen from wallpaper groups held in order. The first group is "Saved", with
 * the repository's list, and each entry of the groups string array adds a bundled group after it.
 * A ViewPager2 turns each group into a WallpaperItemFragment, with mode 0 for the first page and
 * mode 1 for the rest. Selecting a page fades the title to that group's title.
 */
package com.plmaster.wallpaper;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.WallpaperData;
import app.gallery.MarginDecoration;
import app.gallery.ViewPagerUtils;
import app.gallery.WallpaperItemFragment;
import app.helper.WallpaperRepository;

import plmaster.wallpaper.lightning.strikes.R;

/**
 * The launch screen: the saved page (mode 0), then one page (mode 1) per bundled group.
 */
public class ActivityMain extends FragmentActivity {
    private final List<WallpaperData> groups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The saved list is read once here, when the screen is created.
        groups.add(new WallpaperData("Saved", "Your live wallpapers", WallpaperRepository.PACKAGED_URI, WallpaperRepository.getSavedWallpapers(this)));
        // Each bundled group reads title|quote|file|names.
        for (String group : getResources().getStringArray(R.array.groups)) {
            // '|' is regex alternation, so unescaped it would split between every character. An
            // entry such as "A|B|c.jpg|x,y" gives title A, quote B, file c.jpg and the names [x,
            // y]. An entry with fewer than four fields throws here.
            String[] fields = group.split("\\|");
            groups.add(new WallpaperData(fields[0], fields[1], fields[2], Arrays.asList(fields[3].split(","))));
        }

        TextView titleView = findViewById(R.id.activity_main_title);
        ViewPager2 pager = findViewById(R.id.activity_main_pager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // The mode comes from the position alone: page 0 always gets 0 and any other page
                // gets 1, and the group at the same index supplies the data.
                return WallpaperItemFragment.newInstance(position == 0 ? 0 : 1, groups.get(position));
            }

            @Override
            public int getItemCount() {
                return groups.size();
            }
        });
        // Keeps one page on each side created, so the neighbours of the current page are already
        // laid out for the transformer and decorations.
        pager.setOffscreenPageLimit(1);
        pager.setPageTransformer(ViewPagerUtils.createPageTransformer(this));
        pager.addItemDecoration(new MarginDecoration(this));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                ViewPagerUtils.fadeInText(titleView, groups.get(position).title);
            }
        });
    }
}
