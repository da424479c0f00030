package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the game engine's player class, not the engine: it holds the engine's current
 * activity and writes each message sent to the engine to android.util.Log under the tag "Unity".
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
