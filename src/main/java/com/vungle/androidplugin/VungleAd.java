/*
 * Wraps one full-screen ad placement for a Unity host and tracks its lifecycle in a status field.
 * load asks the Vungle SDK to load the placement and sets the status to LOADING. show parses a
 * JSON options string into an AdConfig on the UI thread and plays the ad. The two SDK callback
 * objects move the status to LOADED, LOAD_ERROR, PLAYING, FINISHED or PLAY_ERROR, and forward each
 * event to Unity through Utility.
 */
package com.vungle.androidplugin;

import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class VungleAd implements IVungleAd {

    private String placementId;
    /**
     * Starts as NOT_LOADED. It is written by load, by the runnable in show, and by the SDK
     * callbacks, with no lock, and it is read through getAdStatus.
     */
    private VungleAdStatus status;

    VungleAd(String placementId) {
        this.placementId = placementId;
        this.status = VungleAdStatus.NOT_LOADED;
    }

    /**
     * Builds the AdConfig for one play. A null options string, or a null result from
     * JSONValue.parse, gives a default AdConfig. Each key is applied in its own try, so one bad
     * value never skips the others.
     */
    private AdConfig parseOptions(String options) {
        AdConfig adConfig = new AdConfig();
        if (options == null) {
            return adConfig;
        }

        JSONObject map = (JSONObject)JSONValue.parse(options);
        if (map == null) {
            return adConfig;
        }

        try {
            // A value that is not a Boolean throws ClassCastException, which is swallowed, so
            // AdConfig keeps its default mute setting.
            adConfig.setMuted((Boolean)map.get("muted"));
        } catch (Exception exception) {}

        try {
            Object orientationObject = map.get("orientation");
            // A Boolean orientation maps directly: false sets 2 and true sets 0.
            if (orientationObject instanceof Boolean) {
                boolean orientation = (Boolean) orientationObject;
                if (!orientation) {
                    adConfig.setAdOrientation(2);
                } else {
                    adConfig.setAdOrientation(0);
                }
            } else {
                // String.valueOf accepts both a JSON number (json-simple yields a Long) and a
                // numeric string. For example, 8 sets 3, 5 sets 1, and 7 falls to the default, 2.
                // A missing key becomes "null", so parseInt throws and the catch also sets 2.
                int orientation = Integer.parseInt(String.valueOf(orientationObject));
                switch (orientation) {
                    case 4:
                    case 1:
                        adConfig.setAdOrientation(0);
                        break;
                    case 2:
                    case 3:
                        adConfig.setAdOrientation(1);
                        break;
                    case 8:
                        adConfig.setAdOrientation(3);
                        break;
                    case 5:
                        adConfig.setAdOrientation(1);
                        break;
                    default:
                        adConfig.setAdOrientation(2);
                        break;
                }
            }
        } catch (Exception ex) {
            adConfig.setAdOrientation(2);
        }


        // Incentivized
        try {
            // All five strings are read before the single setIncentivizedFields call. A non-String
            // value under any key skips the whole call, while missing keys are passed as null.
            String userId = (String) map.get("userTag");
            String alertTitle = (String) map.get("alertTitle");
            String alertText = (String) map.get("alertText");
            String closeButtonText = (String) map.get("closeText");
            String continueButtonText = (String) map.get("continueText");
            Vungle.setIncentivizedFields(userId, alertTitle, alertText, continueButtonText, closeButtonText);
        } catch (Exception exception) {}

        // Immersive Mode
        try {
            // Unlike muted, a failure here sets immersive mode to false explicitly rather than
            // leaving the default.
            adConfig.setImmersiveMode((Boolean) map.get("immersive"));
        } catch (Exception exception) {
            adConfig.setImmersiveMode(false);
        }
        
        // Ordinal
        try {
            // The ordinal must arrive as a JSON string such as "3". A bare JSON number is a Long,
            // fails the String cast, and leaves the ordinal unset.
            adConfig.setOrdinal(Integer.parseInt((String) map.get("ordinal")));
        } catch (Exception exception) {}

        // BackButtonImmediatelyEnabled
        try {
            // The JSON key is literally "setBackButtonImmediatelyEnabled", not a shorter name.
            adConfig.setBackButtonImmediatelyEnabled((Boolean) map.get("setBackButtonImmediatelyEnabled"));
        } catch (Exception exception) {}
        return adConfig;
    }
        

    public VungleAdStatus getAdStatus() {
        return this.status;
    }

    @Override
    public void load() {
        // The outcome arrives later through loadAdCallback, which sets LOADED or LOAD_ERROR and
        // tells Unity whether the ad is playable.
        Vungle.loadAd(placementId, loadAdCallback);
        this.status = VungleAdStatus.LOADING;
    }

    @Override
    public void show() {
        // A null options string makes parseOptions return a default AdConfig.
        show(null);
    }

    @Override
    public void show(final String options) {
        // Parsing, playAd and the status change are handed to Utility.runSafelyOnUiThread with the
        // activity from VunglePlugin, not run directly on the caller's thread.
        Utility.runSafelyOnUiThread(VunglePlugin.getActivity(),
                new Runnable() {
                    @Override
                    public void run() {
                        AdConfig adConfig = parseOptions(options);
                        Vungle.playAd(placementId, adConfig, playAdCallback);
                        status = VungleAdStatus.PLAYING;
                    }
                });
    }

    @Override
    public void close() {
    }

    /**
     * One instance serves every play of this placement. Only onAdStart, the one-argument onAdEnd
     * and onError change the status. The three-argument onAdEnd only forwards completion and click
     * flags.
     */
    private final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            status = VungleAdStatus.PLAYING;
            Utility.notifyAdStartToUnity(id);
        }

        @Override
        public void onAdEnd(String id) {
            status = VungleAdStatus.FINISHED;
            Utility.notifyAdEndToUnity(id);
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            Utility.notifyAdEndToUnity(id, completed, isCTAClicked);
        }

        @Override
        public void creativeId(String creativeId) {
        }

        @Override
        public void onAdClick(String id) {
            Utility.notifyAdClickToUnity(id);
        }

        @Override
        public void onAdLeftApplication(String id) {
            Utility.notifyAdLeftApplicationToUnity(id);
        }

        @Override
        public void onAdRewarded(String id) {
            Utility.notifyAdRewardedToUnity(id);
        }

        @Override
        public void onAdViewed(String id) {
            Utility.notifyAdViewedToUnity(id);
        }

        @Override
        public void onError(String id, VungleException cause) {
            status = VungleAdStatus.PLAY_ERROR;
            Utility.notifyErrorToUnity(id, String.format("playAdCallback.onError(%s):%s", id, cause.getMessage()));
            cause.printStackTrace();
        }
    };

    /**
     * This is the only place that sets LOADED or LOAD_ERROR. Each outcome also reports
     * playability, true or false, to Unity.
     */
    private final LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            Utility.notifyLogToUnity(String.format("loadAd.onAdLoad(%s)", id));
            Utility.notifyAdPlayableToUnity(id, true);
            status = VungleAdStatus.LOADED;
        }

        @Override
        public void onError(String id, VungleException cause) {
            Utility.notifyErrorToUnity(String.format("loadAd.onError(%s):%s", id, cause.getMessage()));
            cause.printStackTrace();
            Utility.notifyAdPlayableToUnity(id, false);
            status = VungleAdStatus.LOAD_ERROR;
        }
    };
}
