/*
 * Checks FlurryAdsBridge on the activity Host launches. An ad space works only when initFlurryAds
 * follows FlurryAnalyticsBridge.startSession, is available only after a fetch, and is used up by
 * one display. Each outcome reaches Unity's FlurryAdsBridgeReceiver. The tests also check the
 * layout the bridge attaches to the activity's content view and the targeting calls that show up
 * in the FlurryAds log.
 */
package com.draderel.flurryanalytics;

import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;

import com.draderel.unityutilities.Host;
import com.draderel.unityutilities.PritaRioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlurryAdsBridgeTest {

    private PritaRioActivity activity;
    private FlurryAdsBridge ads;

    @Before
    public void startGame() {
        activity = Host.launch();
        ads = FlurryAdsBridge.instance();
    }

    @Test
    public void fetchedAdIsAvailableThenDisplayedOnceOverTheContent() {
        FlurryAnalyticsBridge.startSession("API-KEY");
        ads.initFlurryAds("Fullscreen");
        ads.fetchAdsForSpace("Fullscreen");

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // After a fetch, the bridge's layout sits directly under the content view and is centered.
        assertSame(content, ads._layout.getParent());
        assertEquals(Gravity.CENTER, ads._layout.getGravity());
        assertTrue(ads.isAdAvailable("Fullscreen"));

        ads.displayAd("Fullscreen");
        // Displaying uses up the fetched ad, so the space is no longer available until it is
        // fetched again.
        assertFalse(ads.isAdAvailable("Fullscreen"));
        assertEquals(Arrays.asList(
                "FlurryAdsBridgeReceiver, spaceDidReceiveAd, Fullscreen",
                "FlurryAdsBridgeReceiver, onAdOpened, Fullscreen"), Host.unity());
    }

    @Test
    public void adsInitializeWhenUnityAsksRightAfterTheSessionFromItsThread() throws InterruptedException {
        // Starts the session and initializes ads from a thread other than the main one, as Unity's
        // own thread would.
        Thread unity = new Thread(() -> {
            FlurryAnalyticsBridge.startSession("API-KEY");
            ads.initFlurryAds("Fullscreen");
        });
        unity.start();
        unity.join();
        // Runs anything either call posted to the main thread before the fetch that relies on it.
        shadowOf(Looper.getMainLooper()).idle();
        ads.fetchAdsForSpace("Fullscreen");
        assertTrue(ads.isAdAvailable("Fullscreen"));
    }

    @Test
    public void adsBeforeTheSessionAreNotInitialized() {
        ads.initFlurryAds("Fullscreen");
        ads.fetchAdsForSpace("Fullscreen");
        // Without a session, init only logs the refusal: the space never becomes available and
        // Unity gets no messages.
        assertTrue(Host.log("FlurryAds").contains("Please initialize FlurryAnalytics before FlurryAds"));
        assertFalse(ads.isAdAvailable("Fullscreen"));
        assertEquals(Collections.emptyList(), Host.unity());
    }

    @Test
    public void displayWithoutAFetchFailsToRender() {
        FlurryAnalyticsBridge.startSession("API-KEY");
        ads.initFlurryAds("Fullscreen");
        ads.displayAd("Fullscreen");
        // Displaying a space that was never fetched reports onRenderFailed instead of opening an
        // ad.
        assertEquals(Arrays.asList("FlurryAdsBridgeReceiver, onRenderFailed, Fullscreen"), Host.unity());
    }

    @Test
    public void prepLayoutPlacesOneLayoutAtBottomTopOrCenter() {
        // Alignment 0 is bottom, 1 top and 2 center; the first two are also centered horizontally.
        int[] expected = {Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.CENTER};
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        for (int alignment = 0; alignment < 3; alignment++) {
            ads.prepLayout(alignment);
            assertEquals(expected[alignment], ads._layout.getGravity());
            assertSame(content, ads._layout.getParent());
            // The count stays one above the starting count on every pass, so repeated prepLayout
            // calls keep a single layout in place and only change its gravity.
            assertEquals(children + 1, content.getChildCount());
        }
    }

    @Test
    public void targetingReachesFlurryAds() {
        Map<String, String> cookies = new HashMap<String, String>();
        cookies.put("tier", "gold");
        ads.setLocation(55.5f, 12.25f);
        ads.setUserCookies(cookies);
        ads.clearUserCookies();
        ads.setTestAds(true);
        // The float 55.5 logs as written, and clearUserCookies logs an empty map.
        assertEquals(Arrays.asList(
                "setLocation(55.5, 12.25)",
                "setUserCookies: cookies {tier=gold}",
                "clearUserCookies: cookies {}",
                "enableTestAds(true)"), Host.log("FlurryAds"));
    }
}
