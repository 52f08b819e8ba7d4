/*
 * Drives each bridge in turn from one Robolectric test, calling it as a Unity script would, and
 * prints each call's result followed by the Unity messages it produced. The activity is launched,
 * Play services installed and AsyncTasks made to run inline before any bridge is called, so later
 * calls find a current activity and finished background work. Every report goes through print,
 * which idles the main looper first and then uses the shared printed counter to show only the
 * messages added since the previous report.
 */
package com.draderel;

import android.app.AlertDialog;
import android.os.Looper;

import com.draderel.flurryanalytics.FlurryAdsBridge;
import com.draderel.flurryanalytics.FlurryAnalyticsBridge;
import com.draderel.pritario.chartboost.ChartboostBridgeAndroid;
import com.draderel.pritario.deviceutility.DeviceUtilityBridgeAndroid;
import com.draderel.pritario.supersonic.SupersonicBridgeAndroid;
import com.draderel.unityplugins.notifications.LocalNotificationsManager;
import com.draderel.unityplugins.notifications.NotificationsPritaRio;
import com.draderel.unityutilities.Host;
import com.draderel.unityutilities.PritaRioActivity;
import com.draderel.vungleplugin.VungleMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Date;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Unity: launches the game's activity, then calls each bridge by name as the C# side does,
 * printing each return value and every UnitySendMessage that comes back.
 * Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * Index in Host.unity() of the first message not yet printed. It only grows, so each message
     * prints once: with three messages recorded and printed at 1, entries 1 and 2 print and
     * printed ends at 3.
     */
    private int printed;

    private void print(String call, Object result) {
        // Runs whatever the call just made posted to the main thread, so the messages it sends are
        // in the list before it is read.
        idle();
        List<String> unity = Host.unity();
        // A null result marks a call with nothing to return, so only the call's text is printed.
        System.out.println(call + (result == null ? "" : " -> " + result));
        for (; printed < unity.size(); printed++) {
            System.out.println("    UnitySendMessage(" + unity.get(printed) + ")");
        }
    }

    private static void idle() {
        // Runs every task now queued on the main looper, which Robolectric otherwise leaves
        // waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playUnity() {
        PritaRioActivity activity = Host.launch();
        // Installed before any bridge call, so calls that look for Play services find them.
        Host.installPlayServices();
        // AsyncTask work now runs on the calling thread, so its outcome is already recorded when
        // the next print reads it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        print("launched " + PritaRioActivity.getCurrent(), null);

        // The session comes before FlurryAdsBridge.initFlurryAds, which refuses to set up a space
        // while no analytics session exists.
        FlurryAnalyticsBridge.startSession("FLURRY-API-KEY");
        FlurryAnalyticsBridge.logEventWithParams("LevelStart", "{\"level\":\"1\"}");
        print("FlurryAnalyticsBridge.getInitialized()", FlurryAnalyticsBridge.getInitialized());
        FlurryAdsBridge ads = FlurryAdsBridge.instance();
        ads.initFlurryAds("Fullscreen");
        ads.fetchAdsForSpace("Fullscreen");
        print("FlurryAdsBridge.isAdAvailable(Fullscreen)", ads.isAdAvailable("Fullscreen"));
        ads.displayAd("Fullscreen");
        print("FlurryAdsBridge.displayAd(Fullscreen)", null);

        ChartboostBridgeAndroid chartboost = new ChartboostBridgeAndroid();
        chartboost.startSession("CB-APP-ID", "CB-SIGNATURE");
        chartboost.cacheInterstitial();
        print("ChartboostBridgeAndroid.hasCachedInterstitial()", chartboost.hasCachedInterstitial());
        chartboost.showInterstitial();
        print("ChartboostBridgeAndroid.showInterstitial()", null);

        SupersonicBridgeAndroid supersonic = new SupersonicBridgeAndroid();
        supersonic.init();
        supersonic.initRewardedVideo("SS-APP-KEY", "player-1");
        print("SupersonicBridgeAndroid.isRewardedVideoAvailable()", supersonic.isRewardedVideoAvailable());
        supersonic.showRewardedVideo("Bonus");
        print("SupersonicBridgeAndroid.showRewardedVideo(Bonus)", null);

        VungleMain vungle = new VungleMain(activity);
        print("VungleMain.initialize(VUNGLE-APP-ID)", vungle.initialize("VUNGLE-APP-ID"));
        vungle.playAd();
        print("VungleMain.playAd()", null);

        DeviceUtilityBridgeAndroid device = new DeviceUtilityBridgeAndroid();
        print("DeviceUtilityBridgeAndroid.getBundleVersion()", device.getBundleVersion());
        print("DeviceUtilityBridgeAndroid.getLocale()", device.getLocale());
        // Cookie 1 comes back in the dismiss message; the null third label leaves the neutral
        // button out.
        device.showNativePopup(1, "Quit?", "Progress is saved", "Stay", "Quit", null);
        // The dialog is shown from the main looper, so it exists only after this idle.
        idle();
        // The positive button carries the second label, "Quit".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        print("DeviceUtilityBridgeAndroid.showNativePopup(1, ...), Quit clicked", null);

        // 3600000 ms is one hour, so the notification is due an hour from now.
        LocalNotificationsManager.GetInstance().ScheduleLocalNotification(
                new Date(System.currentTimeMillis() + 3600000), "Energy full", "Come back", null, 1);
        // Reports how many alarms Robolectric's AlarmManager holds after scheduling.
        print("LocalNotificationsManager.ScheduleLocalNotification(in an hour), alarms set",
                shadowOf(activity.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms().size());

        NotificationsPritaRio notifications = new NotificationsPritaRio();
        print("NotificationsPritaRio.init(NotificationsReceiver, true)", notifications.init("NotificationsReceiver", true));
        print("NotificationsPritaRio.registerForRemoteNotifications()", notifications.registerForRemoteNotifications());
    }
}
