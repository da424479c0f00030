package com.vungle.androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The jobs through VunglePlugin, as the engine calls them. The plug-in's state is static: each test uses its own placements. */
@RunWith(RobolectricTestRunner.class)
public class VunglePluginTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static void assertHeard(String... messages) {
        for (String message : messages) {
            assertTrue(message, logs("Unity").contains("VunglePlugin." + message));
        }
    }

    private static void initialise(String appId) {
        VunglePlugin.init(appId);
        idle();
    }

    @Test
    public void fullScreenAdLoadsAndPlaysThrough() {
        initialise("app");
        assertEquals("NOT_LOADED", VunglePlugin.getAdStatus("journey"));
        VunglePlugin.loadAd("journey");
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
        initialise("");
        VunglePlugin.loadAd("refused");
        idle();
        assertEquals("LOAD_ERROR", VunglePlugin.getAdStatus("refused"));
        assertHeard("OnError: init.onError:App id is missing",
                "OnAdPlayable: {\"placementId\":\"refused\",\"isAdAvailable\":false}");

        VunglePlugin.playAd("never-loaded", null);
        idle();
        assertEquals("PLAY_ERROR", VunglePlugin.getAdStatus("never-loaded"));
        assertHeard("OnError: {\"placementId\":\"never-loaded\",\"error\":"
                + "\"playAdCallback.onError(never-loaded):Placement is not loaded\"}");
    }

    /** What the SDK was asked to play with these options. */
    private static String played(String options) {
        VunglePlugin.playAd("options", options);
        List<String> plays = logs("Vungle");
        return plays.get(plays.size() - 1);
    }

    @Test
    public void orientationOptionMapsBooleansAndEngineCodes() {
        String[][] cases = {{"true", "0"}, {"false", "2"}, {"1", "0"}, {"3", "1"}, {"8", "3"}, {"7", "2"}, {"\"up\"", "2"}};
        for (String[] c : cases) {
            assertTrue(c[0], played("{\"orientation\":" + c[0] + "}").contains(" orientation=" + c[1] + " "));
        }
    }

    @Test
    public void otherOptionsFollowTheirRules() {
        String defaults = "muted=false orientation=2 immersive=false ordinal=0 backButtonImmediatelyEnabled=false";
        assertTrue(played(null).contains(defaults));
        assertTrue(played("not json").contains(defaults));
        assertTrue(played("{\"muted\":true,\"immersive\":true,\"ordinal\":\"3\",\"setBackButtonImmediatelyEnabled\":true}")
                .contains("muted=true orientation=2 immersive=true ordinal=3 backButtonImmediatelyEnabled=true"));
        assertTrue(played("{\"immersive\":\"yes\",\"ordinal\":3}").contains("immersive=false ordinal=0"));

        String all = "{\"userTag\":\"u\",\"alertTitle\":\"t\",\"alertText\":\"a\",\"closeText\":\"c\",\"continueText\":\"k\"}";
        assertTrue(played(all).endsWith("incentivized=[u, t, a, k, c]"));
        assertTrue(played("{\"userTag\":7,\"alertTitle\":\"other\"}").endsWith("incentivized=[u, t, a, k, c]"));
    }
}
