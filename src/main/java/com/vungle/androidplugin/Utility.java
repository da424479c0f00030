package com.vungle.androidplugin;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.unity3d.player.UnityPlayer;
import com.vungle.warren.AdConfig;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs work on the UI thread, sends every event to the engine's game object, and maps the engine's
 * banner size and position codes to Android values.
 */
public class Utility {
    static final String GAME_OBJECT = "VunglePlugin";

    // Size codes 0 to 3, in dp.
    private static final int[] WIDTHS = {320, 300, 728, 300};
    private static final int[] HEIGHTS = {50, 50, 90, 250};
    private static final AdConfig.AdSize[] AD_SIZES = {AdConfig.AdSize.BANNER_320x50,
            AdConfig.AdSize.BANNER_300x50, AdConfig.AdSize.BANNER_728x90, AdConfig.AdSize.BANNER_300x250};
    // Position codes 0 to 6.
    private static final int[] GRAVITIES = {
            Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
            Gravity.CENTER,
            Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT};

    /**
     * Runs the runnable on the activity's UI thread, at once when called there. A null activity,
     * or an exception from the runnable, is reported to the engine as an error.
     */
    public static void runSafelyOnUiThread(Activity activity, final Runnable runnable) {
        if (activity == null) {
            notifyErrorToUnity("runSafelyOnUiThread: no activity to run on.");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception exception) {
                    notifyErrorToUnity(String.format("runSafelyOnUiThread.onError:%s", exception));
                    exception.printStackTrace();
                }
            }
        });
    }

    public static void notifyLogToUnity(String message) {
        send("OnLog", message);
    }

    public static void notifyErrorToUnity(String message) {
        send("OnError", message);
    }

    public static void notifyErrorToUnity(String placementId, String message) {
        send("OnError", json("placementId", placementId, "error", message));
    }

    public static void notifyAdPlayableToUnity(String placementId, boolean playable) {
        send("OnAdPlayable", json("placementId", placementId, "isAdAvailable", playable));
    }

    public static void notifyAdStartToUnity(String placementId) {
        send("OnAdStart", placementId);
    }

    public static void notifyAdEndToUnity(String placementId) {
        send("OnAdEnd", placementId);
    }

    public static void notifyAdEndToUnity(String placementId, boolean completed, boolean clicked) {
        send("OnAdFinished", json("placementId", placementId, "completed", completed, "clicked", clicked));
    }

    public static void notifyAdClickToUnity(String placementId) {
        send("OnAdClick", placementId);
    }

    public static void notifyAdLeftApplicationToUnity(String placementId) {
        send("OnAdLeftApplication", placementId);
    }

    public static void notifyAdRewardedToUnity(String placementId) {
        send("OnAdRewarded", placementId);
    }

    public static void notifyAdViewedToUnity(String placementId) {
        send("OnAdViewed", placementId);
    }

    private static void send(String method, String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
    }

    /** One JSON object from alternating keys and values. */
    private static String json(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(map).toString();
    }

    /** Width in dp of a size code, 0 for an unknown code. */
    public static int getWidth(int size) {
        return size >= 0 && size < WIDTHS.length ? WIDTHS[size] : 0;
    }

    /** Height in dp of a size code, 0 for an unknown code. */
    public static int getHeight(int size) {
        return size >= 0 && size < HEIGHTS.length ? HEIGHTS[size] : 0;
    }

    /** The SDK's banner size of a size code, null for an unknown code, which the SDK refuses. */
    public static AdConfig.AdSize getAndroidAdSizeFromUnityAdSize(int size) {
        return size >= 0 && size < AD_SIZES.length ? AD_SIZES[size] : null;
    }

    /** The Gravity of a position code; an unknown code centres. */
    public static int getAndroidPositionFromUnityPosition(int position) {
        return position >= 0 && position < GRAVITIES.length ? GRAVITIES[position] : Gravity.CENTER;
    }

    public static float convertDpToPixel(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
