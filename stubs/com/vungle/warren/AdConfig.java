/*
 * Holds play settings that are only stored and never acted on; toString lists them for the log
 * line in Vungle.playAd.
 */
package com.vungle.warren;

/** Stand-in for the ad SDK's play settings of a full-screen ad (not the SDK). */
public class AdConfig {
    /** Banner sizes, in dp. */
    public enum AdSize {
        BANNER_320x50, BANNER_300x50, BANNER_728x90, BANNER_300x250
    }

    private boolean muted;
    private int adOrientation = 2;
    private boolean immersiveMode;
    private int ordinal;
    private boolean backButtonImmediatelyEnabled;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setAdOrientation(int adOrientation) {
        this.adOrientation = adOrientation;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public void setBackButtonImmediatelyEnabled(boolean backButtonImmediatelyEnabled) {
        this.backButtonImmediatelyEnabled = backButtonImmediatelyEnabled;
    }

    @Override
    public String toString() {
        return "muted=" + muted + " orientation=" + adOrientation + " immersive=" + immersiveMode
                + " ordinal=" + ordinal + " backButtonImmediatelyEnabled=" + backButtonImmediatelyEnabled;
    }
}
