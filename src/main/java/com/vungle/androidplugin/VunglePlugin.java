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
    private static final Map<String, VungleAd> ads = new HashMap<>();

    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    public static void init(String appId) {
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
        ads.computeIfAbsent(placementId, VungleAd::new).load();
    }

    public static void playAd(String placementId, String options) {
        ads.computeIfAbsent(placementId, VungleAd::new).show(options);
    }

    public static String getAdStatus(String placementId) {
        VungleAd ad = ads.get(placementId);
        return (ad == null ? VungleAdStatus.NOT_LOADED : ad.getAdStatus()).name();
    }
}
