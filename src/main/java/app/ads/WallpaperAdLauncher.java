/*
 * Shows an ad before applying the live wallpaper, then either hands the user back or sets the
 * wallpaper. Call setSource first: it stores the chosen source and initializes Unity Ads, whose
 * completion callback starts loading the ad. start() then saves the source, asks for the ad and
 * opens a loading dialog with a 3 second fallback timer. Whichever comes first (ad completion, ad
 * show failure or the timer) ends in launchWallpaperPicker. The flags adLoaded, adLoadFailed and
 * showRequested are shared between these callbacks, so a load that finishes after start() can
 * still show the ad.
 */
package app.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.os.Handler;
import android.widget.Toast;

import com.plmaster.wallpaper.MyAplication;
import com.plmaster.wallpaper.engine.LWPService;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import app.wallpaper.ActivityUtils;
import app.wallpaper.WallpaperPrefs;

import app.helper.AccessHelper;

import plmaster.wallpaper.lightning.strikes.R;

public class WallpaperAdLauncher {
    /**
     * The same placement id is used for both load and show, so a loaded ad is only shown under
     * this id.
     */
    private final String adPlacement = "OpenLWP";

    private Activity activity;
    private boolean returnToHost;
    private ProgressDialog loadingDialog;
    /**
     * Set only by the load callback and cleared only by initAds, so one successful load serves any
     * later show requests.
     */
    private boolean adLoaded;
    private boolean adLoadFailed;
    /**
     * Records that start() wants the ad, so an ad that finishes loading later is shown from the
     * load callback.
     */
    private boolean showRequested;
    private String source;
    private Handler timeoutHandler;

    public WallpaperAdLauncher(Activity activity) {
        this(activity, false);
    }

    /**
     * With returnToHost true, the end of the ad flow sends the task back and finishes the activity
     * instead of touching the wallpaper.
     */
    public WallpaperAdLauncher(Activity activity, boolean returnToHost) {
        this.activity = activity;
        this.returnToHost = returnToHost;
    }

    private void initAds() {
        // Each setSource starts from a clean state; loading begins only after initialization
        // reports success.
        adLoadFailed = false;
        adLoaded = false;
        showRequested = false;

        UnityAds.initialize(activity, activity.getResources().getString(R.string.unity_ads), MyAplication.testMode, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                loadAd();
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {

            }
        });
    }

    /**
     * Reached from ad completion, ad show failure or the timeout; cancelling first removes the
     * pending timer and dismisses the dialog.
     */
    private void launchWallpaperPicker() {
        cancelTimeout();
        ActivityUtils.schedule(activity, 2520);

        if (returnToHost) {
            if (activity != null && !activity.isFinishing()) {
                activity.moveTaskToBack(true);
                activity.finish();
            }
        } else if (AccessHelper.isLiveWallpaperSet(activity)) {
            Toast.makeText(activity, "New Live Wallpaper!", Toast.LENGTH_LONG).show();
        } else {
            AccessHelper.setLiveWallpaper(activity, new ComponentName(activity, LWPService.class));
        }
    }

    private void loadAd() {
        UnityAds.load(adPlacement, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                adLoaded = true;
                // If start() already asked for the ad, show it now instead of waiting for another
                // request.
                if (showRequested) {
                    showAdIfReady();
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                // The next showAdIfReady sees this flag and retries the load.
                adLoadFailed = true;
            }
        });
    }

    private void cancelTimeout() {
        if (timeoutHandler != null) {
            // Removing all callbacks drops the pending timeout runnable so it cannot launch a
            // second time.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        timeoutHandler = null;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void showAdIfReady() {
        // A failed load is retried here, but this call still returns early because adLoaded is
        // false.
        if (adLoadFailed) {
            adLoadFailed = false;
            loadAd();
        }
        // Set before the adLoaded check so a load completing later shows the ad from its callback.
        showRequested = true;
        if (!adLoaded) {
            return;
        }
        if (activity != null && !activity.isFinishing()) {
            UnityAds.show(activity, adPlacement, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                    launchWallpaperPicker();
                }

                @Override
                public void onUnityAdsShowStart(String s) {

                }

                @Override
                public void onUnityAdsShowClick(String s) {

                }

                @Override
                public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                    launchWallpaperPicker();
                }
            });
        }
    }

    /**
     * Call when the host goes away so the timeout cannot fire afterwards.
     */
    public void release() {
        cancelTimeout();
    }

    /**
     * Only dismisses the dialog; unlike release, the pending timeout stays scheduled.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before start(), which saves this source and relies on the ads state set up here.
     */
    public void setSource(String source) {
        this.source = source;
        initAds();
    }

    public void start() {
        WallpaperPrefs.setWallpaper(activity, this.source);
        showAdIfReady();

        // A repeat start() while the dialog is showing retries the show but does not add a second
        // dialog or timer.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        // Indeterminate and not cancelable, so the user waits for the ad or the timeout.
        loadingDialog = ProgressDialog.show(activity, "", "Loading... Please wait...", true, false);
        timeoutHandler = new Handler();
        // If no ad has been shown after the delay, go on without it
        timeoutHandler.postDelayed(new Runnable() {
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    // Clearing the request stops an ad that finishes loading after the timeout
                    // from being shown.
                    showRequested = false;
                    // Launches only while the host's root view is still shown; otherwise nothing
                    // happens from this timer.
                    if (activity.getWindow().getDecorView().getRootView().isShown()) {
                        launchWallpaperPicker();
                    }
                }
            }
        }, 3000);
    }
}
