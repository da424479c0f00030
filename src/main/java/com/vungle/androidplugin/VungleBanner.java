/*
 * Shows one banner placement inside the Unity activity. load validates the SDK state and requests
 * a banner of the size mapped from the Unity size code. show checks readiness and then, on the UI
 * thread, gets a banner view from Banners and wraps it in a FrameLayout that create adds to the
 * activity's content. The container is placed by gravity plus margins built from the x/y offsets
 * and the display cutout insets. An OrientationEventListener, enabled at construction, re-applies
 * those margins on rotation. pause and resume toggle the listener, and close runs destroy on the
 * UI thread and waits up to 500 ms.
 */
package com.vungle.androidplugin;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class VungleBanner implements IVungleAd, IVungleFeed {
    private final Activity context;
    private FrameLayout layout;
    private final String placementId;
    /**
     * adSize, width and height are derived once from the Unity size code. Width and height are in
     * dp and are converted to pixels in create.
     */
    private final AdConfig.AdSize adSize;
    private com.vungle.warren.VungleBanner adView;
    private int position;
    private final int size;
    private final int width;
    private final int height;
    /**
     * This is the Android mapping of position. setPosition updates it, but adjustOffset copies the
     * container's existing gravity, so a new gravity is used only by the next create.
     */
    private int gravity;
    /**
     * Offsets are added to pixel margins, and their sign picks the edge: a negative x pushes in
     * from the right, and a negative y pushes in from the bottom.
     */
    private int x;
    private int y;
    private final OrientationEventListener orientationEventListener;
    private static final String INVALID_SIZE_MESSAGE = new VungleException(28).getLocalizedMessage();


    VungleBanner(Activity currentActivity, String placementId, int size, int position) {
        context = currentActivity;
        this.placementId = placementId;
        this.size = size;
        this.width = Utility.getWidth(size);
        this.height = Utility.getHeight(size);
        this.adSize = Utility.getAndroidAdSizeFromUnityAdSize(size);
        this.position = position;
        this.gravity = Utility.getAndroidPositionFromUnityPosition(position);

        // The listener uses UnityPlayer.currentActivity's application context and is enabled at
        // once. Rotations before create reach adjustOffset, which does nothing while layout is
        // null.
        orientationEventListener = new OrientationEventListener(UnityPlayer.currentActivity.getApplicationContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                VungleBanner.this.adjustOffset();
            }
        };
        orientationEventListener.enable();
    }

    private BannerAdConfig parseOptions(String options) {
        // Build adconfig from options
        BannerAdConfig adConfig = new BannerAdConfig();
        if (options != null) {
            // Only the "muted" key is read, and a non-Boolean value is ignored. load passes null,
            // so it always gets a default config here.
            JSONObject map = (JSONObject) JSONValue.parse(options);
            if (map.containsKey("muted")) {
                Object isMuted = map.get("muted");
                if (isMuted instanceof Boolean) {
                    adConfig.setMuted((Boolean) isMuted);
                }
            }
        }
        return adConfig;
    }

    /**
     * Validate the state of the object
     */
    private boolean validateState() {
        Utility.notifyLogToUnity(String.format("validateState. Validating plugin state. Context %s Placement %s", context == null, placementId));
        // Three conditions must hold for the state to be valid: a non-null activity, a non-empty
        // placement id, and an initialized SDK. Each failure is reported to Unity before returning
        // false. The log above prints whether the context is null, not the context itself.
        if (context != null && placementId != null && placementId.length() != 0) {
            if (!Vungle.isInitialized()) {
                Utility.notifyErrorToUnity(String.format("SDK is not initialized. %s.", new VungleException(9).getLocalizedMessage()));
                return false;
            } else {
                return true;
            }
        } else {
            Utility.notifyErrorToUnity(String.format("SDK state is invalid. Context: %s Placement: %s",
                    context, placementId));
            return false;
        }
    }

    @Override
    public void adjustOffset() {
        // This runs on UnityPlayer.currentActivity's UI thread. New params copy only the width,
        // height and gravity, so the margins are rebuilt from zero each time and never accumulate
        // across rotations.
        Utility.runSafelyOnUiThread(UnityPlayer.currentActivity, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams currentLayoutParams;
                if (layout != null) {
                    currentLayoutParams = (FrameLayout.LayoutParams)layout.getLayoutParams();
                    FrameLayout.LayoutParams newLayoutParams = new FrameLayout.LayoutParams(
                            currentLayoutParams.width,
                            currentLayoutParams.height,
                            currentLayoutParams.gravity);
                    adjustOffset(newLayoutParams);
                    layout.setLayoutParams(newLayoutParams);
                }
            }
        });

    }

    /**
     * Call this method to detect readiness of a banner ad
     *
     *
     * @return true if an ad is ready to play
     */
    public synchronized boolean canPlayAd() {
        // This is called from show, while the monitor is held, to skip showing until the SDK
        // reports the banner ready for adSize.
        return Banners.canPlayAd(placementId, adSize);
    }

    @Override
    public void close() {
        Utility.notifyLogToUnity(String.format("closeBanner: Preparing to close the banner for placement %s", placementId));
        // destroy runs on the UI thread while close waits up to 500 ms for it. close holds no
        // monitor, so the synchronized destroy is free to run. close returns the same way whether
        // destroy finished or the wait timed out.
        final CountDownLatch latch = new CountDownLatch(1);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Utility.notifyLogToUnity(String.format("Destroying the banner for placement %s", placementId));
                destroy();
                Utility.notifyLogToUnity(String.format("Removing the banner tracking for placement %s", placementId));
                Utility.notifyLogToUnity("closeBanner.latch=1");
                latch.countDown();
                Utility.notifyLogToUnity("closeBanner.latch=0");
            }
        };
        Utility.runSafelyOnUiThread(context,runnable);
        try{
            Utility.notifyLogToUnity(String.format("closeBanner: Waiting for runnable to complete for placement %s", placementId));
            latch.await(500L, TimeUnit.MILLISECONDS);
            Utility.notifyLogToUnity("closeBanner: Either timeout or latchDown()");
        }catch(InterruptedException e){
            Utility.notifyErrorToUnity(String.format("closeBanner.onError(%s):%s", placementId, e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Precondition: show must already have set adView. Otherwise this, like a null activity,
     * returns null without building anything. The container is kept in layout so that adjustOffset
     * and destroy can find it later.
     */
    public synchronized FrameLayout create(Activity activity) {
        Utility.notifyLogToUnity(String.format("Creating banner container(%sx%s): %s", width, height, gravity));
        if (activity == null) {
            return null;
        }
        if (adView == null) {
            Utility.notifyErrorToUnity(String.format("AdView not set. Banner %s not ready.", placementId));
            return null;
        }
        layout = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) Utility.convertDpToPixel(activity, width),
                (int) Utility.convertDpToPixel(activity, height),
                gravity);
        // Margins are computed before addContentView, so the container's first layout already
        // includes the offsets and cutout insets.
        adjustOffset(layoutParams);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(adView);
        layout.bringToFront();
        adView.renderAd();
        adView.setAdVisibility(true);
        layout.setVisibility(View.VISIBLE);
        // The same params object that was adjusted above is attached here with the container.
        activity.addContentView(layout, layoutParams);
        layout.invalidate();
        Utility.notifyLogToUnity("Finished creating banner container.");
        return layout;
    }

    /**
     * Stops orientation updates. An ad set by show is hidden, finished and destroyed before its
     * container is detached. layout is cleared so later offset adjustments skip it.
     */
    public synchronized void destroy() {
        Utility.notifyLogToUnity("Removing the banner.");
        orientationEventListener.disable();
        if (adView != null) {
            adView.setAdVisibility(false);
            adView.finishAd();
            adView.destroyAd();
        }
        if (layout != null) {
            Utility.notifyLogToUnity("Removing views in the container.");
            layout.removeAllViews();
            if (layout.getParent() != null) {
                Utility.notifyLogToUnity("Removing the container from the hierarchy.");
                ViewGroup parent = (ViewGroup) layout.getParent();
                parent.removeView(layout);
            }
            layout = null;
        }
    }

    @Override
    public int getSize() {
        return this.size;
    }

    @Override
    public synchronized void load() {
        if (!validateState()) {
            return;
        }
        // The banner load always uses a default config, because no options path reaches it. Only
        // the size is set.
        BannerAdConfig adConfig = parseOptions(null);
        adConfig.setAdSize(adSize);
        // The result is reported only through loadAdCallback. Nothing in this class records it;
        // readiness is checked again through canPlayAd in show.
        Banners.loadBanner(this.placementId, null, adConfig, loadAdCallback);
    }

    /**
     * Stops orientation updates while paused, and resume re-enables them. Both show or hide the
     * ad only once show has set adView.
     */
    @Override
    public void pause() {
        Utility.runSafelyOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                orientationEventListener.disable();
                if (adView != null) {
                    adView.setAdVisibility(false);
                }
            }
        });
    }

    @Override
    public void resume() {
        Utility.runSafelyOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                orientationEventListener.enable();
                if (adView != null) {
                    adView.setAdVisibility(true);
                }
            }
        });
    }

    @Override
    public void setOffset(int x, int y) {
        this.x = x;
        this.y = y;
        adjustOffset();
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
        this.gravity = Utility.getAndroidPositionFromUnityPosition(position);
    }

    @Override
    public synchronized void show() {
        show(null);
    }

    /**
     * Margins are built from the cutout insets plus the signed offsets. For example, with x = 30
     * and a left inset of 80, leftMargin is 110 and rightMargin is the right inset. With x = -20
     * and a right inset of 0, leftMargin is the left inset and rightMargin is 20. y works the same
     * way using the top and bottom insets.
     */
    private void adjustOffset(FrameLayout.LayoutParams layoutParams) {
        int xSafeInset = 0;
        int ySafeInset = 0;
        int ySafeBottom = 0;
        int xSafeRight = 0;
        try {
            // Cutout insets exist only from API 28 (P). Below that, all four insets stay 0 and
            // only the offsets apply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets windowInsets = UnityPlayer.currentActivity.getWindow().getDecorView().getRootWindowInsets();
                // Root insets can be null while the decor view is not attached. In that case, and
                // if an exception occurs, the insets read so far (otherwise 0) are used.
                if (windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        ySafeInset = displayCutout.getSafeInsetTop();
                        ySafeBottom = displayCutout.getSafeInsetBottom();
                        xSafeInset = displayCutout.getSafeInsetLeft();
                        xSafeRight = displayCutout.getSafeInsetRight();
                    }
                }
            }
        } catch (Exception e) {
            Utility.notifyErrorToUnity(e.getLocalizedMessage());
            e.printStackTrace();
        }
        if (x < 0){
            layoutParams.leftMargin = xSafeInset;
            layoutParams.rightMargin = xSafeRight + Math.abs(x);
        }else {
            layoutParams.leftMargin = xSafeInset + x;
            layoutParams.rightMargin = xSafeRight;
        }
        if (y < 0){
            layoutParams.topMargin = ySafeInset;
            layoutParams.bottomMargin = ySafeBottom + Math.abs(y);
        } else {
            layoutParams.topMargin = ySafeInset + y;
            layoutParams.bottomMargin = ySafeBottom;
        }
    }

    @Override
    public synchronized void show(final String options) {
        // Both checks run on the caller's thread. When canPlayAd is false, show returns without
        // notifying Unity.
        if (!validateState()
                || !canPlayAd()) return;
        Utility.runSafelyOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                BannerAdConfig adConfig = parseOptions(options);
                adConfig.setAdSize(adSize);
                // Each show replaces adView with a new banner from the SDK. A null result is
                // reported, and no container is built.
                adView = Banners.getBanner(placementId, adConfig, playAdCallback);
                if (adView == null) {
                    Utility.notifyErrorToUnity(String.format("showBanner.onError: Unable to get the banner from Vungle SDK. %s.",  placementId));
                    return;
                }
                // create attaches the new view to a fresh container and the activity. A null
                // return means the activity was missing or adView was unset.
                if (VungleBanner.this.create(context) == null) {
                    Utility.notifyErrorToUnity(String.format("showBanner.onError: Error playing banner placement: %s.",  placementId));
                }
            }
        });
    }

    /**
     * Banner callbacks only forward events to Unity. Unlike the full-screen ad, no status is
     * tracked here.
     */
    private final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            Utility.notifyAdStartToUnity(id);
        }

        @Override
        public void onAdEnd(String id) {
            Utility.notifyAdEndToUnity(id);
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            Utility.notifyAdEndToUnity(id, completed, isCTAClicked);
        }

        @Override
        public void creativeId(String creativeId) {
        }

        @Override
        public void onAdClick(String id) {
            Utility.notifyAdClickToUnity(id);
        }

        @Override
        public void onAdLeftApplication(String id) {
            Utility.notifyAdLeftApplicationToUnity(id);
        }

        @Override
        public void onAdRewarded(String id) {
            Utility.notifyAdRewardedToUnity(id);
        }

        @Override
        public void onAdViewed(String id) {
            Utility.notifyAdViewedToUnity(id);
        }

        @Override
        public void onError(String id, VungleException cause) {
            Utility.notifyErrorToUnity(id, String.format("playAdCallback.onError(%s):%s", id, cause.getLocalizedMessage()));
            cause.printStackTrace();
        }
    };

    /**
     * A successful load is logged and reported as playable. A failure is reported with its message
     * and as not playable.
     */
    private final LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            Utility.notifyLogToUnity(String.format("loadBanner.onAdLoad(%s)", id));
            Utility.notifyAdPlayableToUnity(id, true);
        }

        @Override
        public void onError(String id, VungleException cause) {
            Utility.notifyErrorToUnity(String.format("loadBanner.onError(%s):%s", id, cause.getMessage()));
            cause.printStackTrace();
            Utility.notifyAdPlayableToUnity(id, false);
        }
    };
}
