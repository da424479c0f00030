package com.vungle.androidplugin;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/** The class the engine calls: static methods that set the placements going. */
public class VunglePlugin {
    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }
}
