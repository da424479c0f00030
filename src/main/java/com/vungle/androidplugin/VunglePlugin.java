/*
 * Keeps one full-screen ad and one banner object per placement id in static maps and forwards each
 * engine call to the right one. Full-screen entries are created on first use by loadAd or playAd,
 * while banner entries are created only by loadBanner on the UI thread. The other banner calls
 * only look up an existing entry, reporting an error to the engine when there is none. The maps
 * persist for the whole process, and getActivity reads the engine's current activity on every
 * call.
 */
package com.vungle.androidplugin;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.HashMap;
import java.util.Map;

/** The class the engine calls: static methods that set the placements going. */
public class VunglePlugin {
    /**
     * Full-screen placements by id; an entry is never removed here, so getAdStatus keeps reporting
     * the last status of any id ever loaded or played.
     */
    private static final Map<String, VungleAd> ads = new HashMap<>();
    /**
     * Banners by id; an entry is added only in loadBanner and removed only in closeBanner, so
     * show, offset, position and close all need a prior loadBanner for the id.
     */
    private static final Map<String, VungleBanner> banners = new HashMap<>();

    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    public static void init(String appId) {
        // The SDK gets the application context, not the activity; with no current activity this
        // throws NullPointerException before any callback is registered.
        Vungle.init(appId, getActivity().getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                Utility.notifyLogToUnity("init.onSuccess");
            }

            @Override
            public void onError(VungleException cause) {
                Utility.notifyErrorToUnity(String.format("init.onError:%s", cause.getMessage()));
            }
        });
    }

    public static void loadAd(String placementId) {
        // computeIfAbsent builds the VungleAd from the id only on the first call, so a repeated
        // loadAd for an id calls load again on the same object.
        ads.computeIfAbsent(placementId, VungleAd::new).load();
    }

    public static void playAd(String placementId, String options) {
        // Playing an id that was never loaded still creates its entry and calls show on it, so its
        // status afterwards comes from that object, not NOT_LOADED.
        ads.computeIfAbsent(placementId, VungleAd::new).show(options);
    }

    public static String getAdStatus(String placementId) {
        VungleAd ad = ads.get(placementId);
        // An id with no entry reads as NOT_LOADED; the engine receives the enum constant's name,
        // such as "LOADING".
        return (ad == null ? VungleAdStatus.NOT_LOADED : ad.getAdStatus()).name();
    }

    /** Runs on the UI thread, so that a missing activity is reported instead of thrown. */
    public static void loadBanner(final String placementId, final int size, final int position) {
        Utility.runSafelyOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                // An existing banner is reused as it is, so a second loadBanner for the same id
                // ignores the new size and position and only loads again.
                VungleBanner banner = banners.get(placementId);
                if (banner == null) {
                    banner = new VungleBanner(getActivity(), placementId, size, position);
                    banners.put(placementId, banner);
                }
                banner.load();
            }
        });
    }

    /** The banner kept for the placement; null, reported to the engine, when there is none. */
    private static VungleBanner banner(String placementId) {
        VungleBanner banner = banners.get(placementId);
        if (banner == null) {
            Utility.notifyErrorToUnity(placementId, String.format("No banner loaded for placement %s", placementId));
        }
        return banner;
    }

    public static void showBanner(String placementId, String options) {
        VungleBanner banner = banner(placementId);
        if (banner != null) {
            banner.show(options);
        }
    }

    public static void setBannerOffset(String placementId, int x, int y) {
        VungleBanner banner = banner(placementId);
        if (banner != null) {
            banner.setOffset(x, y);
        }
    }

    public static void setBannerPosition(String placementId, int position) {
        VungleBanner banner = banner(placementId);
        if (banner != null) {
            banner.setPosition(position);
        }
    }

    public static void closeBanner(String placementId) {
        VungleBanner banner = banner(placementId);
        if (banner != null) {
            // The entry is removed before close is called, so any later call for this id reports
            // that no banner is loaded.
            banners.remove(placementId);
            banner.close();
        }
    }

    public static void onPause() {
        // Only banners are paused and resumed; full-screen ads are not affected.
        for (VungleBanner banner : banners.values()) {
            banner.pause();
        }
    }

    public static void onResume() {
        for (VungleBanner banner : banners.values()) {
            banner.resume();
        }
    }
}
