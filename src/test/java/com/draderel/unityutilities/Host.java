package com.draderel.unityutilities;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Unity for the tests: starts the game's activity afresh, as a new process would, and reads
 * back what reached Unity and the stand-ins' logs.
 */
public final class Host {

    /** Drives the launched activity's lifecycle. */
    public static ActivityController<PritaRioActivity> controller;

    private Host() {
    }

    /** Clears what the bridges and stand-ins keep for the process, then launches the activity. */
    public static PritaRioActivity launch() {
        return launch(null);
    }

    /** The same, with the intent that launches the activity, such as a tapped notification's. */
    public static PritaRioActivity launch(Intent intent) {
        Object[][] statics = {
                {"com.draderel.flurryanalytics.FlurryAnalyticsBridge", "_unityActivity", null},
                {"com.draderel.flurryanalytics.FlurryAnalyticsBridge", "_initialized", false},
                {"com.draderel.flurryanalytics.FlurryAdsBridge", "_instance", null},
                {"com.draderel.unityplugins.notifications.LocalNotificationsManager", "_instance", null},
                {"com.draderel.unityplugins.notifications.NotificationIntentService", "_notificationReceivers", null},
                {"com.flurry.android.FlurryAgent", "sApiKey", null},
                {"com.flurry.android.FlurryAgent", "sSession", false},
                {"com.flurry.android.FlurryAds", "sInitialized", false},
                {"com.flurry.android.FlurryAds", "sListener", null},
                {"com.chartboost.sdk.Chartboost", "sAppId", null},
                {"com.supersonic.mediationsdk.sdk.SupersonicFactory", "sInstance", null},
                {"com.vungle.publisher.VunglePub", "sInstance", null},
        };
        try {
            for (Object[] field : statics) {
                ReflectionHelpers.setStaticField(Class.forName((String) field[0]), (String) field[1], field[2]);
            }
            ((Collection<?>) ReflectionHelpers.getStaticField(Class.forName("com.flurry.android.FlurryAds"), "sFetched")).clear();
            ((Collection<?>) ReflectionHelpers.getStaticField(Class.forName("com.chartboost.sdk.Chartboost"), "sCached")).clear();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ShadowLog.clear();
        controller = Robolectric.buildActivity(PritaRioActivity.class, intent).setup();
        return controller.get();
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
