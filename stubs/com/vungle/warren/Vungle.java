package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vungle.warren.error.VungleException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ad SDK (not the SDK), with no network: an app id that is not empty
 * initialises it, a load succeeds once it is initialised, and a play takes a loaded placement
 * and runs its ad through to the end. Callbacks are posted to the main looper, never made inside
 * the call. What it plays, and with which settings, is logged under the tag "Vungle".
 */
public class Vungle {
    static final String TAG = "Vungle";
    static Context context;
    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();
    private static String[] incentivizedFields = new String[5];

    public static void init(final String appId, Context context, final InitCallback callback) {
        Vungle.context = context;
        initialized = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    callback.onError(new VungleException(1));
                } else {
                    initialized = true;
                    callback.onSuccess();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String id, final LoadAdCallback callback) {
        final boolean ready = initialized;
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    callback.onError(id, new VungleException(9));
                } else {
                    loaded.add(id);
                    callback.onAdLoad(id);
                }
            }
        });
    }

    public static void setIncentivizedFields(String userId, String title, String body, String keepWatching, String close) {
        incentivizedFields = new String[] {userId, title, body, keepWatching, close};
    }

    public static void playAd(final String id, AdConfig config, final PlayAdCallback callback) {
        Log.i(TAG, "playAd(" + id + ") " + config + " incentivized=" + Arrays.toString(incentivizedFields));
        final boolean ready = loaded.remove(id);
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    callback.onError(id, new VungleException(10));
                    return;
                }
                callback.onAdStart(id);
                callback.onAdViewed(id);
                callback.onAdClick(id);
                callback.onAdLeftApplication(id);
                callback.onAdRewarded(id);
                callback.onAdEnd(id, true, true);
                callback.onAdEnd(id);
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
