/*
 * Tests the plug-in through VunglePlugin's static calls under Robolectric. Each test makes calls
 * and idles the main looper so that posted callbacks run. It then checks the status strings, the
 * messages logged for the engine and the SDK, and the banner container's layout parameters.
 * VunglePlugin's maps are static and outlive each test, so every test uses placement ids of its
 * own.
 */
package com.vungle.androidplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The jobs through VunglePlugin, as the engine calls them. The plug-in's state is static: each test uses its own placements. */
@RunWith(RobolectricTestRunner.class)
public class VunglePluginTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Each test gets a fresh activity, stored where VunglePlugin.getActivity reads it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * UnityPlayer.UnitySendMessage logs each engine message under "Unity" as gameObject.method:
     * message, and Vungle.playAd logs the requested settings under "Vungle".
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Checks only that each message is present, once the game-object prefix is added; order and
     * repeats are not checked, and the message itself is the failure text.
     */
    private static void assertHeard(String... messages) {
        for (String message : messages) {
            assertTrue(message, logs("Unity").contains("VunglePlugin." + message));
        }
    }

    /**
     * The idle is needed because Vungle.loadAd captures the initialised flag when it is called, so
     * a load made before the init callback runs would fail.
     */
    private static void initialise(String appId) {
        VunglePlugin.init(appId);
        idle();
    }

    @Test
    public void fullScreenAdLoadsAndPlaysThrough() {
        initialise("app");
        assertEquals("NOT_LOADED", VunglePlugin.getAdStatus("journey"));
        VunglePlugin.loadAd("journey");
        // The status changes at the call itself, before the load callback runs; only idle turns it
        // into LOADED.
        assertEquals("LOADING", VunglePlugin.getAdStatus("journey"));
        idle();
        assertEquals("LOADED", VunglePlugin.getAdStatus("journey"));
        assertHeard("OnLog: init.onSuccess", "OnAdPlayable: {\"placementId\":\"journey\",\"isAdAvailable\":true}");

        VunglePlugin.playAd("journey", "{\"muted\":true}");
        assertEquals("PLAYING", VunglePlugin.getAdStatus("journey"));
        idle();
        assertEquals("FINISHED", VunglePlugin.getAdStatus("journey"));
        assertHeard("OnAdStart: journey", "OnAdViewed: journey", "OnAdClick: journey",
                "OnAdLeftApplication: journey", "OnAdRewarded: journey", "OnAdEnd: journey",
                "OnAdFinished: {\"placementId\":\"journey\",\"completed\":true,\"clicked\":true}");
    }

    @Test
    public void failedInitLeavesLoadsRefusedAndPlayOfUnloadedPlacementFails() {
        // An empty app id makes init fail, so every load afterwards gets the not-initialised
        // error.
        initialise("");
        VunglePlugin.loadAd("refused");
        idle();
        assertEquals("LOAD_ERROR", VunglePlugin.getAdStatus("refused"));
        assertHeard("OnError: init.onError:App id is missing",
                "OnAdPlayable: {\"placementId\":\"refused\",\"isAdAvailable\":false}");

        // An id that was never loaded still gets an entry through playAd, so its status reads
        // PLAY_ERROR rather than NOT_LOADED.
        VunglePlugin.playAd("never-loaded", null);
        idle();
        assertEquals("PLAY_ERROR", VunglePlugin.getAdStatus("never-loaded"));
        assertHeard("OnError: {\"placementId\":\"never-loaded\",\"error\":"
                + "\"playAdCallback.onError(never-loaded):Placement is not loaded\"}");
    }

    /** What the SDK was asked to play with these options. */
    private static String played(String options) {
        // Vungle.playAd logs the settings before it checks that the placement is loaded, so the
        // unloaded "options" id is enough; the last "Vungle" line belongs to this play.
        VunglePlugin.playAd("options", options);
        List<String> plays = logs("Vungle");
        return plays.get(plays.size() - 1);
    }

    @Test
    public void orientationOptionMapsBooleansAndEngineCodes() {
        // Each pair is a JSON orientation value and the number expected in the logged settings;
        // for example true gives 0, and false and the string "up" both give 2, the default.
        String[][] cases = {{"true", "0"}, {"false", "2"}, {"1", "0"}, {"3", "1"}, {"8", "3"}, {"7", "2"}, {"\"up\"", "2"}};
        for (String[] c : cases) {
            // The surrounding spaces make the match cover the whole value, so 1 cannot match
            // inside a longer number.
            assertTrue(c[0], played("{\"orientation\":" + c[0] + "}").contains(" orientation=" + c[1] + " "));
        }
    }

    @Test
    public void otherOptionsFollowTheirRules() {
        // Settings of an AdConfig left at its defaults; null options and text that is not JSON
        // must both produce them.
        String defaults = "muted=false orientation=2 immersive=false ordinal=0 backButtonImmediatelyEnabled=false";
        assertTrue(played(null).contains(defaults));
        assertTrue(played("not json").contains(defaults));
        assertTrue(played("{\"muted\":true,\"immersive\":true,\"ordinal\":\"3\",\"setBackButtonImmediatelyEnabled\":true}")
                .contains("muted=true orientation=2 immersive=true ordinal=3 backButtonImmediatelyEnabled=true"));
        // Values of the wrong JSON type are expected to be ignored: the string "yes" for immersive
        // and the number 3 for ordinal leave the defaults, whereas the string "3" set ordinal
        // above.
        assertTrue(played("{\"immersive\":\"yes\",\"ordinal\":3}").contains("immersive=false ordinal=0"));

        String all = "{\"userTag\":\"u\",\"alertTitle\":\"t\",\"alertText\":\"a\",\"closeText\":\"c\",\"continueText\":\"k\"}";
        // The fields are expected in the order setIncentivizedFields takes them: userTag,
        // alertTitle, alertText, continueText, then closeText.
        assertTrue(played(all).endsWith("incentivized=[u, t, a, k, c]"));
        // Vungle keeps the fields last set, so this case expects a numeric userTag with only an
        // alertTitle beside it to leave the previous values in place.
        assertTrue(played("{\"userTag\":7,\"alertTitle\":\"other\"}").endsWith("incentivized=[u, t, a, k, c]"));
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** Loads and shows a banner, and returns its container, the last one over the content. */
    private View showBanner(String placementId, int size, int position) {
        // Re-initialises with a valid id each time, so a test that made init fail earlier still
        // gets a ready SDK.
        initialise("app");
        VunglePlugin.loadBanner(placementId, size, position);
        idle();
        VunglePlugin.showBanner(placementId, "{\"muted\":true}");
        idle();
        // The newest container is the last child of the content view; it holds the SDK's banner
        // view as its own child.
        return content().getChildAt(content().getChildCount() - 1);
    }

    /**
     * The margins are given in the order left, top, right, bottom.
     */
    private static void assertLayout(View container, int gravity, int... margins) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(gravity, params.gravity);
        assertArrayEquals(margins, new int[] {params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin});
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerLoadsShowsAndCloses() {
        View container = showBanner("banner", 2, 6);
        assertEquals(1, content().getChildCount());
        assertEquals(1456, container.getLayoutParams().width);
        assertEquals(180, container.getLayoutParams().height);
        assertLayout(container, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0);
        assertHeard("OnAdPlayable: {\"placementId\":\"banner\",\"isAdAvailable\":true}",
                "OnAdStart: banner", "OnAdViewed: banner");

        // The engine closes from its own thread; the UI thread's destroy must not wait out close.
        Thread closer = new Thread(() -> VunglePlugin.closeBanner("banner"));
        closer.start();
        while (closer.isAlive()) {
            idle();
        }
        idle();
        assertEquals(0, content().getChildCount());
        assertHeard("OnAdEnd: banner");
        List<String> heard = logs("Unity");
        assertTrue(heard.indexOf("VunglePlugin.OnLog: Removing the banner.")
                < heard.indexOf("VunglePlugin.OnLog: closeBanner: Either timeout or latchDown()"));
    }

    @Test
    public void bannerInBadStateIsReportedAndNotLoaded() {
        // A banner load before a successful init and a banner load with an empty id must each be
        // reported, and neither may produce an OnAdPlayable event.
        initialise("");
        VunglePlugin.loadBanner("uninitialised", 0, 0);
        idle();
        assertHeard("OnError: SDK is not initialized. Vungle is not initialized.");
        initialise("app");
        VunglePlugin.loadBanner("", 0, 0);
        idle();
        assertHeard("OnError: SDK state is invalid. Context: " + activity + " Placement: ");
        assertFalse(logs("Unity").toString().contains("OnAdPlayable"));

        // A banner that was loaded but never shown must get through pause, resume and close
        // without any exception reaching runSafelyOnUiThread's error report.
        VunglePlugin.loadBanner("unshown", 0, 0);
        idle();
        VunglePlugin.onPause();
        VunglePlugin.onResume();
        VunglePlugin.closeBanner("unshown");
        idle();
        assertFalse(logs("Unity").toString().contains("runSafelyOnUiThread.onError"));

        // With no activity, runSafelyOnUiThread reports the error at once and queues nothing, so
        // no idle is needed.
        UnityPlayer.currentActivity = null;
        VunglePlugin.loadBanner("no-activity", 0, 0);
        assertHeard("OnError: runSafelyOnUiThread: no activity to run on.");

        // showBanner does not go through the UI thread, so the missing-banner error is sent at
        // once and nothing is added to the content view.
        VunglePlugin.showBanner("never-loaded-banner", null);
        assertEquals(0, content().getChildCount());
        assertHeard("OnError: {\"placementId\":\"never-loaded-banner\",\"error\":\"No banner loaded for placement never-loaded-banner\"}");
    }

    @Test
    public void offsetMovesAtOncePositionAtNextShow() {
        View first = showBanner("moving", 0, 1);
        // A negative offset is expected on the opposite margins: x -20 and y -30 give right 20 and
        // bottom 30, while positive values move back to left and top with the other margins set to
        // 0.
        VunglePlugin.setBannerOffset("moving", -20, -30);
        assertLayout(first, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 20, 30);
        VunglePlugin.setBannerOffset("moving", 15, 25);
        assertLayout(first, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 15, 25, 0, 0);

        // A new position leaves the shown container unchanged and takes effect at the next show,
        // which adds a second container at index 1 that keeps the offset.
        VunglePlugin.setBannerPosition("moving", 4);
        assertLayout(first, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 15, 25, 0, 0);
        VunglePlugin.showBanner("moving", null);
        assertLayout(content().getChildAt(1), Gravity.BOTTOM | Gravity.LEFT, 15, 25, 0, 0);
    }

    @Test
    public void pauseHidesBannerAndResumeShowsIt() {
        // Position code 3 is the centre; the view checked is the SDK banner inside the container,
        // not the container itself.
        View ad = ((ViewGroup) showBanner("paused", 3, 3)).getChildAt(0);
        VunglePlugin.onPause();
        assertEquals(View.INVISIBLE, ad.getVisibility());
        VunglePlugin.onResume();
        assertEquals(View.VISIBLE, ad.getVisibility());
    }
}
