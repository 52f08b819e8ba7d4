/*
 * Checks ChartboostBridgeAndroid for the "Main Menu" location. After startSession, caching stores
 * one interstitial; showing it uses it up, and a second show reports a load failure to Unity. The
 * public delegate_ flags are read on every cache or show call, so changing them between calls
 * takes effect at once. Lifecycle calls reach the SDK log only after startSession.
 */
package com.draderel.pritario.chartboost;

import com.draderel.unityutilities.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChartboostBridgeAndroidTest {

    /**
     * The message Unity gets when an interstitial is cached.
     */
    private static final String CACHED = "ChartboostBridgeReceiver, callback_didCacheInterstitial, Main Menu";
    private ChartboostBridgeAndroid chartboost;

    @Before
    public void startGame() {
        Host.launch();
        chartboost = new ChartboostBridgeAndroid();
    }

    private static List<String> sdk() {
        return Host.log("Chartboost");
    }

    @Test
    public void cachedInterstitialIsShownOnceAtMainMenu() {
        chartboost.startSession("app-id", "signature");
        // Only the start is compared, because the logged line goes on past the two arguments.
        assertTrue(sdk().get(0).startsWith("startWithAppId(app-id, signature)"));
        chartboost.cacheInterstitial();
        assertTrue(chartboost.hasCachedInterstitial());
        chartboost.showInterstitial();
        assertFalse(chartboost.hasCachedInterstitial());
        chartboost.showInterstitial();
        assertEquals(Arrays.asList(CACHED,
                "ChartboostBridgeReceiver, callback_didShowInterstitial, Main Menu",
                "ChartboostBridgeReceiver, callback_didFailToLoadInterstitial, Main Menu"), Host.unity());
    }

    @Test
    public void delegateFlagsAreAskedAtEachCall() {
        chartboost.startSession("app-id", "signature");
        // The first cache is refused by this flag, the second by
        // delegate_shouldRequestInterstitial. The third caches, but
        // delegate_shouldDisplayInterstitial blocks the show, so the interstitial stays cached and
        // only CACHED reaches Unity.
        chartboost.delegate_shouldRequestInterstitialsInFirstSession = false;
        chartboost.cacheInterstitial();
        chartboost.delegate_shouldRequestInterstitialsInFirstSession = true;
        chartboost.delegate_shouldRequestInterstitial = false;
        chartboost.cacheInterstitial();
        assertFalse(chartboost.hasCachedInterstitial());

        chartboost.delegate_shouldRequestInterstitial = true;
        chartboost.delegate_shouldDisplayInterstitial = false;
        chartboost.cacheInterstitial();
        chartboost.showInterstitial();
        assertTrue(chartboost.hasCachedInterstitial());
        assertEquals(Arrays.asList(CACHED), Host.unity());
    }

    @Test
    public void lifecycleIsForwardedOnlyAfterStartSession() {
        // Before startSession, pause and resume leave the SDK log empty.
        Host.controller.pause().resume();
        assertEquals(Collections.emptyList(), sdk());

        chartboost.startSession("app-id", "signature");
        Host.controller.pause().stop().destroy();
        List<String> calls = sdk();
        String activity = "(" + Host.controller.get() + ")";
        // Past the first four entries, the log holds onCreate and onStart followed by the
        // controller's pause, stop and destroy, each naming the activity.
        assertEquals(Arrays.asList("onCreate" + activity, "onStart" + activity, "onPause" + activity,
                "onStop" + activity, "onDestroy" + activity), calls.subList(4, calls.size()));
    }
}
