package com.draderel.unityutilities;

import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Unity for the tests: starts the game's activity afresh, as a new process would, and reads
 * back what reached Unity and the stand-ins' logs.
 */
public final class Host {

    private Host() {
    }

    /** Clears what the bridges and stand-ins keep for the process, then launches the activity. */
    public static PritaRioActivity launch() {
        String[][] statics = {
                {"com.draderel.flurryanalytics.FlurryAnalyticsBridge", "_unityActivity"},
                {"com.draderel.flurryanalytics.FlurryAdsBridge", "_instance"},
                {"com.draderel.unityplugins.notifications.LocalNotificationsManager", "_instance"},
                {"com.draderel.unityplugins.notifications.NotificationIntentService", "_notificationReceivers"},
                {"com.supersonic.mediationsdk.sdk.SupersonicFactory", "sInstance"},
                {"com.vungle.publisher.VunglePub", "sInstance"},
                {"com.chartboost.sdk.Chartboost", "sAppId"},
        };
        try {
            for (String[] field : statics) {
                ReflectionHelpers.setStaticField(Class.forName(field[0]), field[1], null);
            }
            ReflectionHelpers.setStaticField(Class.forName("com.flurry.android.FlurryAds"), "sInitialized", false);
            ReflectionHelpers.setStaticField(Class.forName("com.draderel.flurryanalytics.FlurryAnalyticsBridge"), "_initialized", false);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ShadowLog.clear();
        return Robolectric.buildActivity(PritaRioActivity.class).setup().get();
    }

    /** Installs Play services on the device, as a real device has it. */
    public static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Every UnitySendMessage so far, as "gameObject, method, message". */
    public static List<String> unity() {
        List<String> messages = new ArrayList<String>();
        for (String line : log("Unity")) {
            messages.add(line.substring("UnitySendMessage(".length(), line.length() - 1));
        }
        return messages;
    }

    public static List<String> log(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
