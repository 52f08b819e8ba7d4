// Stand-in for Flurry Analytics' agent: no served build has the calls the bridge makes, and the
// service is closed. Each call is logged with its values under the tag "FlurryAgent"; a session
// exists between onStartSession and onEndSession, after init.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static String sApiKey;
    private static boolean sSession;

    private FlurryAgent() {
    }

    /**
     * The real agent reports to Flurry's servers, but every call here only writes to the log and
     * notes when no session is open.
     */
    private static void log(String message) {
        Log.i(TAG, message + (sSession ? "" : " [no session]"));
    }

    public static void init(Context context, String apiKey) {
        sApiKey = apiKey;
        log("init(" + apiKey + ")");
    }

    public static void onStartSession(Context context) {
        sSession = sApiKey != null;
        log("onStartSession(" + sApiKey + ")");
    }

    public static void onEndSession(Context context) {
        sSession = false;
        log("onEndSession");
    }

    public static void logEvent(String eventName) {
        logEvent(eventName, null, false);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        logEvent(eventName, parameters, false);
    }

    public static void logEvent(String eventName, boolean timed) {
        logEvent(eventName, null, timed);
    }

    public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
        log("logEvent(" + eventName + ", " + parameters + ", timed=" + timed + ")");
    }

    public static void endTimedEvent(String eventName) {
        log("endTimedEvent(" + eventName + ")");
    }

    public static void onError(String errorId, String message, String errorClass) {
        log("onError(" + errorId + ", " + message + ", " + errorClass + ")");
    }

    public static void onPageView() {
        log("onPageView");
    }

    public static void setUserId(String userId) {
        log("setUserId(" + userId + ")");
    }

    public static void setAge(int age) {
        log("setAge(" + age + ")");
    }

    public static void setGender(byte gender) {
        log("setGender(" + gender + ")");
    }

    public static void setContinueSessionMillis(long milliseconds) {
        log("setContinueSessionMillis(" + milliseconds + ")");
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
        log("setCaptureUncaughtExceptions(" + capture + ")");
    }

    public static void setLogEnabled(boolean enabled) {
        log("setLogEnabled(" + enabled + ")");
    }
}
