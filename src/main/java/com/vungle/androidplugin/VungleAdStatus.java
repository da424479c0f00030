package com.vungle.androidplugin;

/** The life of a full-screen placement, as VungleAd tracks it. */
public enum VungleAdStatus {
    NOT_LOADED,
    LOADING,
    LOADED,
    LOAD_ERROR,
    PLAYING,
    FINISHED,
    PLAY_ERROR
}
