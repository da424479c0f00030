/*
 * Drives the plug-in the way the engine would and prints what happens. It sets the current
 * activity, then initialises the SDK and loads and plays a full-screen placement, printing the
 * status on each side of every looper idle. It then loads, shows, offsets and closes a banner,
 * printing the container's layout parameters.
 */
package com.vungle.androidplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
    /**
     * Runs the tasks posted to the main looper so far; callbacks posted there arrive only when
     * this runs them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printBanner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Assumes the banner container is the first child of the content view; all sizes and
        // margins are printed in pixels.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams();
        System.out.printf("banner: %dx%d px, gravity %d, margins left %d top %d right %d bottom %d%n",
                p.width, p.height, p.gravity, p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin);
    }

    @Test
    public void run() {
        // Sends Log output to standard output, including each message that UnityPlayer passes on
        // to the engine.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plug-in reads its activity from this field, so it must be set before the first call.
        UnityPlayer.currentActivity = activity;

        VunglePlugin.init("example-app");
        idle();
        VunglePlugin.loadAd("rewarded");
        System.out.println("status: " + VunglePlugin.getAdStatus("rewarded"));
        idle();
        System.out.println("status: " + VunglePlugin.getAdStatus("rewarded"));
        // The options are one JSON string; the status printed right after shows the state before
        // any queued callback runs.
        VunglePlugin.playAd("rewarded", "{\"muted\":true,\"orientation\":1,\"userTag\":\"player-1\"}");
        System.out.println("status: " + VunglePlugin.getAdStatus("rewarded"));
        idle();
        System.out.println("status: " + VunglePlugin.getAdStatus("rewarded"));
    
        // Size code 0 and position code 5 map through Utility to 320x50 dp at bottom centre.
        VunglePlugin.loadBanner("banner", 0, 5);
        idle();
        VunglePlugin.showBanner("banner", "{\"muted\":true}");
        idle();
        printBanner(activity);
        VunglePlugin.setBannerOffset("banner", 10, -40);
        printBanner(activity);
        VunglePlugin.closeBanner("banner");
        idle();
    }
}
