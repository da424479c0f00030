package com.vungle.warren;

import android.util.Log;

import com.vungle.warren.error.VungleException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's banner entry point (not the SDK): a load of a known size succeeds
 * once the SDK is initialised, and a loaded banner can then be fetched as a view, again and again.
 */
public class Banners {
    private static final Map<String, AdConfig.AdSize> loaded = new HashMap<>();

    public static void loadBanner(final String id, String adMarkup, final BannerAdConfig config, final LoadAdCallback callback) {
        final boolean ready = Vungle.isInitialized();
        Vungle.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    callback.onError(id, new VungleException(9));
                } else if (config.getAdSize() == null) {
                    callback.onError(id, new VungleException(28));
                } else {
                    loaded.put(id, config.getAdSize());
                    callback.onAdLoad(id);
                }
            }
        });
    }

    public static boolean canPlayAd(String id, AdConfig.AdSize size) {
        return size != null && size == loaded.get(id);
    }

    public static VungleBanner getBanner(String id, BannerAdConfig config, PlayAdCallback callback) {
        if (!canPlayAd(id, config.getAdSize())) {
            return null;
        }
        Log.i(Vungle.TAG, "getBanner(" + id + ") " + config);
        return new VungleBanner(Vungle.context, id, callback);
    }
}
