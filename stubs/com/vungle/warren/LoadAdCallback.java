package com.vungle.warren;

import com.vungle.warren.error.VungleException;

/** Stand-in for the ad SDK's load callback (not the SDK). */
public interface LoadAdCallback {
    void onAdLoad(String id);

    void onError(String id, VungleException exception);
}
