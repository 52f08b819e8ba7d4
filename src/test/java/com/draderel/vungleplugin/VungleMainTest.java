/*
 * Tests VungleMain, the bridge between the VunglePub SDK and Unity, built on a freshly launched
 * activity. Callbacks to the "VungleAndroidReceiver" object are read through Host.unity, and the
 * SDK calls through the lines logged under "VunglePub". A test covers caching and playing with
 * lifecycle forwarding, one covers a failed initialize, and one covers play options kept across
 * calls.
 */
package com.draderel.vungleplugin;

import android.os.Looper;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VungleMainTest {

    /**
     * A cached-ad callback carries an empty message.
     */
    private static final String CACHED = "VungleAndroidReceiver, _callback_onCachedAdAvailable, ";
    private VungleMain vungle;

    @Before
    public void startGame() {
        vungle = new VungleMain(Host.launch());
    }

    /**
     * The SDK's events reach Unity on the main looper, so each step that should produce callbacks
     * is followed by an idle.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The last SDK line; the playAdWithOptions test reads it as the settings the ad played with.
     * The log must not be empty.
     */
    private static String lastPlayed() {
        List<String> log = Host.log("VunglePub");
        return log.get(log.size() - 1);
    }

    @Test
    public void cachedAdPlaysAndTheNextIsCached() {
        assertTrue(vungle.initialize("app-id"));
        idle();
        assertTrue(vungle.isCachedAdAvailable());
        vungle.playAd();
        idle();
        vungle.onPause();
        vungle.onResume();
        // Playing consumes the cached ad. The SDK then reports the start and a completed view
        // (true), and caches the next ad, which gives a second cached callback.
        assertEquals(Arrays.asList(CACHED, "VungleAndroidReceiver, _callback_onAdStart, ",
                "VungleAndroidReceiver, _callback_onVideoView, true", CACHED), Host.unity());
        List<String> sdk = Host.log("VunglePub");
        // onPause and onResume are passed to the SDK as its last two calls.
        assertEquals(Arrays.asList("onPause", "onResume"), sdk.subList(sdk.size() - 2, sdk.size()));
    }

    @Test
    public void failedInitializeLeavesTheListenerOff() {
        // An empty app id fails to initialize. No listener is set, so a later playAd sends nothing
        // to Unity.
        assertFalse(vungle.initialize(""));
        vungle.playAd();
        idle();
        assertEquals(Collections.emptyList(), Host.unity());
    }

    @Test
    public void optionsAreAppliedToTheSharedConfigAndKeptUntilChanged() {
        vungle.initialize("app-id");
        vungle.setSoundEnabled(false);
        assertFalse(vungle.isSoundEnabled());
        vungle.playAdWithOptions("{\"setOrientation\":\"AUTOROTATE\",\"setIncentivized\":\"true\",\"setImmersiveMode\":true,"
                + "\"setBackButtonImmediatelyEnabled\":\"1\",\"setIncentivizedUserId\":\"player-7\","
                + "\"setIncentivizedCancelDialogTitle\":\"Quit?\",\"setIncentivizedCancelDialogBodyText\":\"No reward\","
                + "\"setIncentivizedCancelDialogCloseButtonText\":\"Close\","
                + "\"setIncentivizedCancelDialogKeepWatchingButtonText\":\"Watch\"}");
        // "AUTOROTATE" is matched as autoRotate whatever its case, and "true" as a string and true
        // as a boolean both count as true. "1" gives false, and sound stays off because the
        // options leave it alone.
        assertEquals("playAd(orientation=autoRotate, soundEnabled=false, backButtonImmediatelyEnabled=false, "
                + "incentivized=true, immersiveMode=true, incentivizedUserId=player-7, cancelDialogTitle=Quit?, "
                + "cancelDialogBodyText=No reward, cancelDialogCloseButtonText=Close, "
                + "cancelDialogKeepWatchingButtonText=Watch)", lastPlayed());

        // "landscape" maps to matchVideo and "TRUE" turns sound on, which isSoundEnabled then
        // reflects. "yes" gives false. Options not named keep their earlier values, such as
        // immersiveMode and the user id.
        vungle.playAdWithOptions("{\"setOrientation\":\"landscape\",\"setSoundEnabled\":\"TRUE\",\"setIncentivized\":\"yes\"}");
        assertTrue(vungle.isSoundEnabled());
        assertEquals("playAd(orientation=matchVideo, soundEnabled=true, backButtonImmediatelyEnabled=false, "
                + "incentivized=false, immersiveMode=true, incentivizedUserId=player-7, cancelDialogTitle=Quit?, "
                + "cancelDialogBodyText=No reward, cancelDialogCloseButtonText=Close, "
                + "cancelDialogKeepWatchingButtonText=Watch)", lastPlayed());

        List<String> sdk = Host.log("VunglePub");
        // An empty options string still plays exactly once, with the same settings as the previous
        // play.
        vungle.playAdWithOptions("");
        assertEquals(sdk.size() + 1, Host.log("VunglePub").size());
        assertEquals(sdk.get(sdk.size() - 1), lastPlayed());
    }
}
