package com.vungle.androidplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The engine's part, as an example: what the engine does with the plug-in, and no more. Its name
 * keeps it out of the default test run; run it with mvn -q test -Dtest=UnityHostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

        VunglePlugin.init("example-app");
        idle();
        VunglePlugin.loadAd("rewarded");
        System.out.println("status: " + VunglePlugin.getAdStatus("rewarded"));
        idle();
        System.out.println("status: " + VunglePlugin.getAdStatus("rewarded"));
        VunglePlugin.playAd("rewarded", "{\"muted\":true,\"orientation\":1,\"userTag\":\"player-1\"}");
        System.out.println("status: " + VunglePlugin.getAdStatus("rewarded"));
        idle();
        System.out.println("status: " + VunglePlugin.getAdStatus("rewarded"));
    }
}
