/*
 * Checks SupersonicBridgeAndroid's rewarded video and interstitial flows. Each goes through init,
 * availability and show, and every step reaches Unity's SupersonicBridgeReceiver as a callback_on
 * message; failures carry an error code and text. startGame launches the activity, creates and
 * inits the bridge, then clears the log so each test sees only its own calls. Lifecycle calls
 * reach the SDK only from a bridge whose init has run.
 */
package com.draderel.pritario.supersonic;

import com.draderel.unityutilities.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupersonicBridgeAndroidTest {

    private SupersonicBridgeAndroid supersonic;

    @Before
    public void startGame() {
        Host.launch();
        supersonic = new SupersonicBridgeAndroid();
        supersonic.init();
        // Clears Robolectric's log so entries written during launch and init do not count in the
        // log assertions.
        ShadowLog.clear();
    }

    /** The callbacks that reached Unity's receiver, as "method: message". */
    private static List<String> callbacks() {
        List<String> calls = new ArrayList<String>();
        for (String message : Host.unity()) {
            // Every message must go to the receiver's callback_on methods, or the test fails here.
            assertTrue(message.startsWith("SupersonicBridgeReceiver, callback_on"));
            // For example, "SupersonicBridgeReceiver, callback_onVideoEnd, " becomes "VideoEnd: ".
            calls.add(message.substring("SupersonicBridgeReceiver, callback_on".length()).replaceFirst(", ", ": "));
        }
        return calls;
    }

    @Test
    public void rewardedVideoIsShownOnceAndRewardsItsPlacement() {
        // The show at "Bonus" rewards Bonus and turns availability off. The second show then fails
        // with 509. Initializing again makes a video available, and a show with no placement
        // rewards DefaultRewardedVideo.
        supersonic.initRewardedVideo("app-key", "player-7");
        assertTrue(supersonic.isRewardedVideoAvailable());
        supersonic.showRewardedVideo("Bonus");
        assertFalse(supersonic.isRewardedVideoAvailable());
        supersonic.showRewardedVideo();
        supersonic.initRewardedVideo("app-key", "player-7");
        supersonic.showRewardedVideo();
        assertEquals(Arrays.asList("RewardedVideoInitSuccess: ", "VideoAvailabilityChanged: true",
                "RewardedVideoAdOpened: ", "VideoStart: ", "VideoEnd: ", "RewardedVideoAdRewarded: Bonus",
                "RewardedVideoAdClosed: ", "VideoAvailabilityChanged: false",
                "RewardedVideoShowFail: errorCode:509, errorMessage:Show Fail - No ads to show",
                "RewardedVideoInitSuccess: ", "VideoAvailabilityChanged: true",
                "RewardedVideoAdOpened: ", "VideoStart: ", "VideoEnd: ", "RewardedVideoAdRewarded: DefaultRewardedVideo",
                "RewardedVideoAdClosed: ", "VideoAvailabilityChanged: false"), callbacks());
    }

    @Test
    public void interstitialIsLoadedShownAndItsPlacementCapped() {
        supersonic.initInterstitial("app-key", "player-7");
        supersonic.loadInterstitial();
        assertTrue(supersonic.isInterstitialReady());
        assertFalse(supersonic.isInterstitialPlacementCapped("Level"));
        // Showing at "Level" caps that placement. The next show at Level fails with 524 although
        // an interstitial is ready, while a show with no placement still succeeds.
        supersonic.showInterstitial("Level");
        assertFalse(supersonic.isInterstitialReady());
        assertTrue(supersonic.isInterstitialPlacementCapped("Level"));
        supersonic.loadInterstitial();
        supersonic.showInterstitial("Level");
        supersonic.showInterstitial();
        assertEquals(Arrays.asList("InterstitialInitSuccess: ", "InterstitialReady: ",
                "InterstitialOpen: ", "InterstitialShowSuccess: ", "InterstitialReady: ",
                "InterstitialShowFailed: errorCode:524, errorMessage:Show Fail - placement Level is capped",
                "InterstitialOpen: ", "InterstitialShowSuccess: "), callbacks());
    }

    @Test
    public void failuresCarryTheErrorText() {
        // An empty app key makes both inits fail with 501. Loading then fails because the
        // interstitial is not initialized, and showing fails with 509 as there is nothing to show.
        supersonic.initRewardedVideo("", "player-7");
        supersonic.initInterstitial("", "player-7");
        supersonic.loadInterstitial();
        supersonic.showInterstitial();
        assertEquals(Arrays.asList(
                "RewardedVideoInitFail: errorCode:501, errorMessage:Init Fail - appKey is missing",
                "InterstitialInitFailed: errorCode:501, errorMessage:Init Fail - appKey is missing",
                "InterstitialLoadFailed: errorCode:501, errorMessage:Load Fail - interstitial not initialized",
                "InterstitialShowFailed: errorCode:509, errorMessage:Show Fail - No ads to show"), callbacks());
    }

    @Test
    public void integrationSettingsAndLifecycleReachTheSdk() {
        // With debug logs on, validateIntegration logs each required permission as verified, and
        // the tracking setting and the later pause and resume reach the Supersonic log.
        supersonic.setDebugLogsEnabled(true);
        supersonic.validateIntegration();
        supersonic.shouldTrackNetworkState(true);
        Host.controller.pause().resume();
        String activity = "(" + Host.controller.get() + ")";
        assertEquals(Arrays.asList("shouldTrackNetworkState(true)", "onPause" + activity, "onResume" + activity),
                Host.log("Supersonic"));
        assertEquals(Arrays.asList("android.permission.INTERNET - VERIFIED",
                "android.permission.ACCESS_NETWORK_STATE - VERIFIED"), Host.log("IntegrationHelper"));
        assertTrue(Host.log("SupersonicBridgeAndroid").contains("SupersonicBridge: setDebugLogsEnabled: true"));
    }

    @Test
    public void lifecycleIsNotForwardedBeforeInit() {
        // Removes the bridge startGame added as a plugin, then adds a bridge whose init never ran;
        // pausing and resuming must leave the Supersonic log empty.
        Host.controller.get().removePlugin(supersonic);
        SupersonicBridgeAndroid beforeInit = new SupersonicBridgeAndroid();
        Host.controller.get().addPlugin(beforeInit);
        Host.controller.pause().resume();
        assertEquals(Collections.emptyList(), Host.log("Supersonic"));
    }
}
