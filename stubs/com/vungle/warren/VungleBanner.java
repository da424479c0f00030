package com.vungle.warren;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view (not the SDK): a grey view that shows while the ad is
 * visible, and reports its start and its end to the play callback.
 */
public class VungleBanner extends View {
    private final String id;
    private final PlayAdCallback callback;

    VungleBanner(Context context, String id, PlayAdCallback callback) {
        super(context);
        this.id = id;
        this.callback = callback;
        setBackgroundColor(Color.GRAY);
    }

    public void renderAd() {
        Vungle.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdStart(id);
                callback.onAdViewed(id);
            }
        });
    }

    public void setAdVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void finishAd() {
        Vungle.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdEnd(id);
            }
        });
    }

    public void destroyAd() {
        setVisibility(GONE);
    }
}
