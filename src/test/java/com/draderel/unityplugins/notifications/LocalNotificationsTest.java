/*
 * Tests that local notifications are scheduled as alarms and posted when those alarms fire. Before
 * each test the game's activity is launched afresh, and the test takes the
 * LocalNotificationsManager singleton. A test schedules through the manager, fires the earliest
 * alarm with Robolectric's ShadowAlarmManager, and idles the main looper so the broadcast is
 * handled. It then inspects what NotificationManager posted, the alarms still set and the
 * "NotificationsPrefs" store. The activity's state decides what is posted: a resumed game gets
 * nothing, a paused one gets the notification.
 */
package com.draderel.unityplugins.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.draderel.spellbinders.R;
import com.draderel.unityutilities.Host;
import com.draderel.unityutilities.PritaRioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {

    private PritaRioActivity activity;
    private LocalNotificationsManager manager;

    /**
     * Host.launch clears LocalNotificationsManager._instance, so GetInstance returns a new manager
     * for each test and no alarms or ids carry over.
     */
    @Before
    public void startGame() {
        activity = Host.launch();
        manager = LocalNotificationsManager.GetInstance();
    }

    /**
     * The shadow lists the alarms that are set and can fire one on demand; no real time passes.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Fires the soonest alarm, then idles the main looper so the broadcast its PendingIntent sends
     * is handled before the test asserts. Without the idle no notification would be posted yet. At
     * least one alarm must be set.
     */
    private void fireNext() {
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduledNotificationIsPostedWhenItsAlarmFires() {
        // Sixty seconds ahead, so the trigger time can be compared to the exact millisecond.
        Date time = new Date(System.currentTimeMillis() + 60000);
        manager.ScheduleLocalNotification(time, "Energy full", "Come back and play", "chime.wav", 5);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(time.getTime(), alarm.getTriggerAtMs());

        // The game must be paused before the alarm fires; the next test shows a resumed game gets
        // no notification.
        Host.controller.pause();
        fireNext();
        Notification notification = shadowOf(notifications()).getNotification(5);
        assertEquals("Energy full", shadowOf(notification).getContentTitle().toString());
        assertEquals("Come back and play", shadowOf(notification).getContentText().toString());
        assertEquals(R.drawable.notification_icon, notification.icon);
        // The sound name "chime.wav" loses its extension and becomes the raw resource "chime" in
        // the app's package.
        assertEquals("android.resource://com.draderel.spellbinders/raw/chime", notification.sound.toString());
        assertArrayEquals(new long[] {100, 250, 100, 500}, notification.vibrate);
        // Tapping the notification opens PritaRioActivity, and the intent carries the notification
        // id (5) under NOTIFICATION_ID.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PritaRioActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(5, tap.getIntExtra(NotificationService.NOTIFICATION_ID, 0));
    }

    @Test
    public void noNotificationWhileTheGameIsActiveAndEveryExtensionIsCut() {
        // Scheduled for now while the activity is still resumed: the alarm fires but nothing is
        // posted.
        manager.ScheduleLocalNotification(new Date(), "Active", "Not shown", null, 1);
        fireNext();
        assertEquals(0, shadowOf(notifications()).size());

        Host.controller.pause();
        // "x.mp3.wav" loses every extension, giving raw/x. Compare the remote path, where
        // "fan.fare.ogg" loses only its last one.
        manager.ScheduleLocalNotification(new Date(), "Paused", "Shown", "x.mp3.wav", 2);
        fireNext();
        Notification notification = shadowOf(notifications()).getNotification(2);
        assertEquals("android.resource://com.draderel.spellbinders/raw/x", notification.sound.toString());
        // With no sound name, the notification has no sound at all (null), not a default.
        manager.ScheduleLocalNotification(new Date(), "Silent", "No sound name", null, 3);
        fireNext();
        assertNull(shadowOf(notifications()).getNotification(3).sound);
    }

    @Test
    public void removeAllCancelsEveryAlarmStillSet() {
        // One alarm is due now and two are one and two minutes ahead, so firing once leaves two
        // set.
        manager.ScheduleLocalNotification(new Date(), "One", "Fires", null, 1);
        manager.ScheduleLocalNotification(new Date(System.currentTimeMillis() + 60000), "Two", "Waits", null, 2);
        manager.ScheduleLocalNotification(new Date(System.currentTimeMillis() + 120000), "Three", "Waits", null, 3);
        fireNext();
        assertEquals(2, alarms().getScheduledAlarms().size());

        // RemoveAll cancels both remaining alarms and empties the prefs store that holds one entry
        // per scheduled notification.
        manager.RemoveAllActiveNotifications();
        assertEquals(Collections.emptyList(), alarms().getScheduledAlarms());
        assertTrue(activity.getSharedPreferences("NotificationsPrefs", 0).getAll().isEmpty());
    }

    @Test
    @Config(instrumentedPackages = "com.draderel.unityplugins") // its clock stands still, as in a fast loop
    public void notificationsInOneMillisecondAreAllKeptAndRemoveAllSkipsOnesGone() {
        manager.ScheduleLocalNotification(new Date(), "One", "A", null, 1);
        manager.ScheduleLocalNotification(new Date(), "Two", "B", null, 2);
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertEquals(2, activity.getSharedPreferences("NotificationsPrefs", 0).getAll().size());
        fireNext();
        // The remaining alarm's PendingIntent is cancelled behind the manager's back. RemoveAll
        // must still finish and empty the store.
        alarms().getScheduledAlarms().get(0).operation.cancel();
        manager.RemoveAllActiveNotifications();
        assertTrue(activity.getSharedPreferences("NotificationsPrefs", 0).getAll().isEmpty());
    }

    @Test
    public void showLogPersistsTheFlagTheServiceReads() {
        Host.controller.pause();
        // ShowLog writes its flag to the SHOULD_SHOW_LOG_PREF file under SHOW_LOG_KEY, where the
        // service reads it on each receive.
        manager.ShowLog(true);
        assertTrue(activity.getSharedPreferences(NotificationService.SHOULD_SHOW_LOG_PREF, 0)
                .getBoolean(NotificationService.SHOW_LOG_KEY, false));
        manager.ScheduleLocalNotification(new Date(), "Logged", "Yes", null, 1);
        fireNext();
        manager.ShowLog(false);
        manager.ScheduleLocalNotification(new Date(), "Logged", "No", null, 2);
        fireNext();
        // The onReceive line is logged on every receive whatever the flag. The "Will show
        // notification" line appears only for the receive made while the flag was true.
        assertEquals(Arrays.asList("onReceiveonReceiveonReceiveonReceive",
                "Will show notification with title: Logged and message: Yes",
                "onReceiveonReceiveonReceiveonReceive"), Host.log("NotificationService"));
    }
}
