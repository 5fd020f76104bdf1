/*
 * Shows one wallpaper collection as a pager page: a preview image, a looping video, a quote and a
 * count. newInstance packs the arguments, onCreate unpacks them, onViewCreated binds views and
 * loads the preview, and onResume/onPause start and release the video. The video player hides the
 * preview image while playing and shows it again on release. Mode 0 reads its list from the saved
 * wallpapers on each start and opens the saved or wallpaper screen on click; other modes prefetch
 * thumbnails and open the gallery after an access check.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media3.ui.PlayerView;

import com.plmaster.wallpaper.gallery.ActivityGallery;
import com.plmaster.wallpaper.livewallpaper.ActivityWallpaper;
import com.plmaster.wallpaper.saved.ActivitySaved;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import app.image.ImageCache;
import app.data.FileStorage;
import app.data.WallpaperData;
import app.video.VideoPlayer;
import app.helper.AccessHelper;
import app.helper.WallpaperRepository;

import plmaster.wallpaper.lightning.strikes.R;

public class WallpaperItemFragment extends Fragment implements View.OnClickListener {
    /**
     * 0 selects the saved-wallpapers behaviour in onStart and onClick; any other value is a
     * regular collection.
     */
    private int mode;

    private String title;
    private String quote;
    private String fileName;

    private List<String> wallpaperList;
    private FragmentPlayer videoPlayer;

    private PlayerView playerView;
    private ImageView imageView;
    private TextView quoteView;
    private TextView countView;

    /**
     * Upper bound on thumbnails prefetched per resume.
     */
    private final int maxItems = 10;

    /**
     * Path last given to an image load; onClick passes it to the gallery.
     */
    private String mediaUri;
    /**
     * Prefetches the first entries only, e.g. 25 names give 10 prefetches and 3 names give 3; each
     * path is the thumbnail prefix plus the name plus ".webp".
     */
    private void prefetchThumbnails() {
        if (wallpaperList != null && wallpaperList.size() >= 1) {
            for (int i = 0; i < maxItems && i < wallpaperList.size(); i++) {
                String filePath = FileStorage.getThumbnailPrefix(requireContext()) + wallpaperList.get(i) + ".webp";
                ImageCache.prefetch(requireContext(), filePath);
            }
        }
    }

    private void loadPreview() {
        // The built-in resource URI skips ImageCache; any other name becomes media prefix + name +
        // ".jpg" and goes through the cached loader.
        if (fileName.equals("android.resource://plmaster.wallpaper.lightning.strikes/2131820544")) {
            loadImage(requireContext(), "android.resource://plmaster.wallpaper.lightning.strikes/2131820544", imageView);
        } else {
            String imagePath = FileStorage.getMediaPrefix(requireContext()) + fileName + ".jpg";
            loadImageCached(requireContext(), imagePath, imageView);
        }
    }

    private void bindViews(View root) {
        playerView = root.findViewById(R.id.activity_main_item_video);
        // Clicks on the video surface and the preview image both go to onClick.
        playerView.getVideoSurfaceView().setOnClickListener(this);
        imageView = root.findViewById(R.id.activity_main_item_background);
        imageView.setOnClickListener(this);
        quoteView = root.findViewById(R.id.activity_main_item_tv_quote);
        quoteView.setText(quote);
        countView = root.findViewById(R.id.activity_main_item_tv_count);
        // Singular only for exactly one, e.g. 1 gives "1 wallpaper" and 0 gives "0 wallpapers".
        String countText = wallpaperList.size() == 1 ? "1 wallpaper" : wallpaperList.size() + " wallpapers";
        countView.setText(countText);
    }

    private void loadImage(Context context, String imagePath, ImageView imageView) {
        mediaUri = imagePath;
        // frame(0L) takes the first frame if the source is a video; Glide's memory and disk caches
        // are both turned off.
        Glide.with(context).load(imagePath).transition(DrawableTransitionOptions.withCrossFade(500)).skipMemoryCache(true).apply(new RequestOptions().frame(0L)).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    private void loadImageCached(Context context, String imagePath, ImageView imageView) {
        mediaUri = imagePath;
        loadImageOrCache(context, imagePath, imageView);
    }

    /**
     * Uses ImageCache as the only cache: a cached copy is loaded from its cached path; otherwise
     * the original is loaded and, once ready, saved to the cache unless it is the built-in
     * resource. Glide's own caches are turned off on both paths.
     */
    public static void loadImageOrCache(Context context, String imagePath, ImageView imageView) {
        if (ImageCache.isCached(context, imagePath)) {
            String cacheKey = ImageCache.getCachedPath(context, imagePath);
            Glide.with(context).load(cacheKey).transition(DrawableTransitionOptions.withCrossFade(500)).skipMemoryCache(true).apply(new RequestOptions().frame(0L)).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        } else {
            Glide.with(context).load(imagePath).transition(DrawableTransitionOptions.withCrossFade(500)).apply(new RequestOptions().frame(0L)).skipMemoryCache(true).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide handle failure and success as usual, so the image
                    // is still set on the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (!imagePath.contains("android.resource://plmaster.wallpaper.lightning.strikes/2131820544") && resource instanceof BitmapDrawable) {
                        ImageCache.saveBitmap(context, imagePath, ((BitmapDrawable) resource).getBitmap());
                    }
                    return false;
                }
            }).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }
    }

    private void releaseVideo() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        // Cleared so a later pause without a resume does not release the same player twice.
        videoPlayer = null;
    }

    private void startVideo() {
        // A new player is made on every resume; the old one was released in onPause.
        videoPlayer = new FragmentPlayer(requireContext(), playerView);
        if (fileName.equals("android.resource://plmaster.wallpaper.lightning.strikes/2131820544")) {
            videoPlayer.play("android.resource://plmaster.wallpaper.lightning.strikes/2131820544", true);
        } else {
            // Downloaded videos use the same name as the preview with ".mp4" under the media
            // prefix.
            videoPlayer.play(FileStorage.getMediaPrefix(requireContext()) + fileName + ".mp4", true);
        }
    }

    public static WallpaperItemFragment newInstance(int mode, WallpaperData wallpaper) {
        WallpaperItemFragment fragment = new WallpaperItemFragment();

        Bundle arguments = new Bundle();
        // These keys must match the ones read back in onCreate. The list is copied into an ArrayList so
        // it can be read back as a string list.
        arguments.putInt("f0", mode);
        arguments.putString("f1", wallpaper.title);
        arguments.putString("f2", wallpaper.quote);
        arguments.putString("f3", wallpaper.fileName);
        arguments.putSerializable("f4", new ArrayList<String>(wallpaper.wallpapers));
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with startVideo in onResume, so at most one player exists while the page is
        // resumed.
        releaseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mode 0 gets no thumbnail prefetch.
        if (mode != 0) {
            prefetchThumbnails();
        }
        startVideo();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mode != 0) {
            return;
        }

        // Only the size is compared, so a list of the same length with different entries keeps the
        // old list and count.
        List<String> currentWallpapers = WallpaperRepository.getSavedWallpapers(requireContext());

        if (wallpaperList.size() != currentWallpapers.size()) {
            wallpaperList = currentWallpapers;
            String countText  = wallpaperList.size() == 1 ? "1 wallpaper" : wallpaperList.size() + " wallpapers";
            countView.setText(countText);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        loadPreview();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.mode = getArguments().getInt("f0");
            this.title = getArguments().getString("f1");
            this.quote = getArguments().getString("f2");
            this.fileName = getArguments().getString("f3");
            // The ArrayList stored with putSerializable is read back here as a string list.
            this.wallpaperList = getArguments().getStringArrayList("f4");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main_item, container, false);
    }

    @Override
    public void onClick(View v) {
        // Only non-zero modes require access; without it the request is made and nothing is
        // opened.
        if (mode != 0 && !AccessHelper.hasAccess(requireContext())) {
            AccessHelper.requestAccess(requireContext());
            return;
        }

        if (mode == 0) {
            // More than one saved wallpaper opens the saved list; otherwise the wallpaper screen
            // opens with the built-in resource in all three extras.
            if (wallpaperList.size() > 1) {
                startActivity(new Intent(getActivity(), ActivitySaved.class));
            } else {
                Intent intent = new Intent(getActivity(), ActivityWallpaper.class);
                intent.putExtra("u1", "android.resource://plmaster.wallpaper.lightning.strikes/2131820544");
                intent.putExtra("u2", "android.resource://plmaster.wallpaper.lightning.strikes/2131820544");
                intent.putExtra("u3", "android.resource://plmaster.wallpaper.lightning.strikes/2131820544");
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getActivity(), ActivityGallery.class);
            intent.putExtra("f1", title);
            intent.putExtra("f2", quote);
            intent.putExtra("f3", mediaUri);
            // A new ArrayList is passed so the extra is serializable whatever list type
            // wallpaperList holds.
            intent.putExtra("f4", new ArrayList<String>(wallpaperList));
            startActivity(intent);
        }
    }

    /**
     * Ties playback to the preview: the image is hidden once video plays and shown again before
     * the player is released, and each start is counted in ActivityGallery.playCount.
     */
    private class FragmentPlayer extends VideoPlayer {
        public FragmentPlayer(Context context, PlayerView playerView) {
            super(context, playerView);
        }

        @Override
        public void release() {
            // Shown before release so the page keeps a visible image once the video surface stops.
            imageView.setVisibility(View.VISIBLE);
            super.release();
        }

        @Override
        public void onPlaybackStarted() {
            imageView.setVisibility(View.GONE);
            ActivityGallery.playCount++;
            super.onPlaybackStarted();
        }
    }
}
