package com.vungle.warren;

import com.vungle.warren.error.VungleException;

/** Stand-in for the ad SDK's initialisation callback (not the SDK). */
public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);
}
