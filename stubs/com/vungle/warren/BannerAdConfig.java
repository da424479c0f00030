package com.vungle.warren;

/** Stand-in for the ad SDK's banner settings (not the SDK). */
public class BannerAdConfig {
    private boolean muted;
    private AdConfig.AdSize adSize;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setAdSize(AdConfig.AdSize adSize) {
        this.adSize = adSize;
    }

    AdConfig.AdSize getAdSize() {
        return adSize;
    }

    @Override
    public String toString() {
        return "muted=" + muted + " size=" + adSize;
    }
}
