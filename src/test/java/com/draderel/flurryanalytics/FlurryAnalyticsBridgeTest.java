/*
 * Checks that FlurryAnalyticsBridge passes Unity's calls on to the FlurryAgent log in order, with
 * startSession logging init before onStartSession. Every test but the first leaves out those two
 * leading entries and compares the rest. The tests also cover how event parameters are parsed from
 * JSON and how gender values are narrowed.
 */
package com.draderel.flurryanalytics;

import com.draderel.unityutilities.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FlurryAnalyticsBridgeTest {

    @Before
    public void startGame() {
        Host.launch();
    }

    private static List<String> flurry() {
        // Entries logged under the FlurryAgent tag, oldest first.
        return Host.log("FlurryAgent");
    }

    @Test
    public void sessionInitializesFlurryAndStartsThenEnds() {
        // Before startSession the bridge reports itself uninitialized.
        assertFalse(FlurryAnalyticsBridge.getInitialized());
        FlurryAnalyticsBridge.startSession("API-KEY");
        assertTrue(FlurryAnalyticsBridge.getInitialized());
        FlurryAnalyticsBridge.endSession();
        // The "[no session]" mark is on init, logged before the session opens, and on
        // onEndSession.
        assertEquals(Arrays.asList("init(API-KEY) [no session]", "onStartSession(API-KEY)", "onEndSession [no session]"), flurry());
    }

    @Test
    public void eventsReachFlurryWithTheirParameters() {
        FlurryAnalyticsBridge.startSession("API-KEY");
        FlurryAnalyticsBridge.logEvent("LevelStart");
        FlurryAnalyticsBridge.logEventWithParams("Purchase", "{\"item\":\"sword\"}");
        FlurryAnalyticsBridge.logTimedEvent("Battle");
        FlurryAnalyticsBridge.logTimedEventWithParams("Quest", "{\"id\":\"q1\"}");
        FlurryAnalyticsBridge.endTimedEvent("Battle");
        FlurryAnalyticsBridge.onError("E1", "broken", "Error");
        FlurryAnalyticsBridge.onPageView();
        // subList(2, ...) skips the init and onStartSession entries that startSession logged.
        assertEquals(Arrays.asList(
                "logEvent(LevelStart, null, timed=false)",
                "logEvent(Purchase, {item=sword}, timed=false)",
                "logEvent(Battle, null, timed=true)",
                "logEvent(Quest, {id=q1}, timed=true)",
                "endTimedEvent(Battle)",
                "onError(E1, broken, Error)",
                "onPageView"), flurry().subList(2, flurry().size()));
    }

    /**
     * Parameters come only from a flat JSON object. An empty string, malformed text or a top-level
     * array yields null parameters, and the event is still logged.
     */
    @Test
    public void eventParametersComeFromAFlatJsonObjectOrAreNull() {
        FlurryAnalyticsBridge.startSession("API-KEY");
        // The number 5 is logged as level=5 in the parameter map.
        FlurryAnalyticsBridge.logEventWithParams("Numbers", "{\"level\":5}");
        FlurryAnalyticsBridge.logEventWithParams("Empty", "");
        FlurryAnalyticsBridge.logEventWithParams("Bad", "{level:");
        FlurryAnalyticsBridge.logEventWithParams("Array", "[1,2]");
        assertEquals(Arrays.asList(
                "logEvent(Numbers, {level=5}, timed=false)",
                "logEvent(Empty, null, timed=false)",
                "logEvent(Bad, null, timed=false)",
                "logEvent(Array, null, timed=false)"), flurry().subList(2, flurry().size()));
    }

    @Test
    public void userAndSettingsReachFlurry() {
        FlurryAnalyticsBridge.startSession("API-KEY");
        FlurryAnalyticsBridge.setUserId("player-7");
        FlurryAnalyticsBridge.setAge(31);
        FlurryAnalyticsBridge.setContinueSessionMillis(30000);
        FlurryAnalyticsBridge.setCaptureUncaughtExceptions(true);
        FlurryAnalyticsBridge.setDebugLogsEnabled(true);
        // The static debugLogsEnabled field holds the last value passed to setDebugLogsEnabled.
        assertTrue(FlurryAnalyticsBridge.debugLogsEnabled);
        FlurryAnalyticsBridge.setDebugLogsEnabled(false);
        assertEquals(Arrays.asList(
                "setUserId(player-7)",
                "setAge(31)",
                "setContinueSessionMillis(30000)",
                "setCaptureUncaughtExceptions(true)",
                "setLogEnabled(true)",
                "setLogEnabled(false)"), flurry().subList(2, flurry().size()));
    }

    /**
     * 0 and 1 pass through unchanged, while 2 and -5 both become -1.
     */
    @Test
    public void genderKeepsZeroAndOneAndMapsAnythingElseToMinusOne() {
        FlurryAnalyticsBridge.startSession("API-KEY");
        for (int gender : new int[] {0, 1, 2, -5}) {
            FlurryAnalyticsBridge.setGender(gender);
        }
        assertEquals(Arrays.asList("setGender(0)", "setGender(1)", "setGender(-1)", "setGender(-1)"),
                flurry().subList(2, flurry().size()));
    }
}
