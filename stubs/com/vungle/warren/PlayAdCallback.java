package com.vungle.warren;

import com.vungle.warren.error.VungleException;

/** Stand-in for the ad SDK's play callback (not the SDK). */
public interface PlayAdCallback {
    void onAdStart(String id);

    void onAdEnd(String id);

    void onAdEnd(String id, boolean completed, boolean isCTAClicked);

    void creativeId(String creativeId);

    void onAdClick(String id);

    void onAdLeftApplication(String id);

    void onAdRewarded(String id);

    void onAdViewed(String id);

    void onError(String id, VungleException exception);
}
