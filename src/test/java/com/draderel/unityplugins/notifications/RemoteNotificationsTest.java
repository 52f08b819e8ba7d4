/*
 * Tests the remote-notification bridge NotificationsPritaRio and the NotificationIntentService
 * that handles GCM pushes. push() plays the device's part: it broadcasts a RECEIVE intent, lets
 * the manifest receiver start the service, then runs that service's intent on the test thread.
 * What reaches Unity is read back as "gameObject, method, message" through Host.unity.
 * Registration needs the Play services package that Host.installPlayServices adds; its id is kept
 * in the "NotificationsPritaRio" prefs. When the game is listening, pushes go straight to Unity;
 * when it is paused, they become posted notifications.
 */
package com.draderel.unityplugins.notifications;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.draderel.unityutilities.Host;
import com.draderel.unityutilities.PritaRioActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteNotificationsTest {

    /**
     * Registration callbacks are this prefix followed by the id. When no id is obtained the
     * message ends right after the comma and space.
     */
    private static final String REGISTERED = "Receiver, OnRegisterForRemoteNotificationsCompleted, ";
    /**
     * Every registration id obtained in these tests starts with this prefix.
     */
    private static final String SENDER = "123456789012:";
    private Application app;
    private PritaRioActivity activity;
    private NotificationsPritaRio notifications;

    @Before
    public void startGame() {
        activity = Host.launch();
        app = RuntimeEnvironment.getApplication();
        // the GCM calls run in an AsyncTask: here on the calling thread, so their results can be read
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A new bridge for each test; Host.launch has already cleared
        // NotificationIntentService._notificationReceivers.
        notifications = new NotificationsPritaRio();
    }

    private ShadowPackageManager packages() {
        return shadowOf(app.getPackageManager());
    }

    private SharedPreferences stored() {
        return activity.getSharedPreferences("NotificationsPritaRio", Context.MODE_PRIVATE);
    }

    /** A GCM push as the device delivers it: the manifest's receiver, then the service it starts. */
    private void push(String... extras) {
        // Extras come as alternating key and value arguments; an odd count throws
        // ArrayIndexOutOfBoundsException at extras[i + 1].
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2) {
            gcm.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(gcm);
        // Idling delivers the broadcast to the manifest's receiver, which starts the service only
        // then.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationIntentService.class.getName(), started.getComponent().getClassName());
        // The started intent is handed to a freshly built service and handled synchronously, so
        // its effects can be asserted right away.
        Robolectric.buildIntentService(NotificationIntentService.class, started).create().handleIntent();
    }

    @Test
    public void initListensForPushesUntilDispose() throws Exception {
        // With true the bridge listens for pushes; the first push reaches Unity as
        // OnNotificationReceived with the extras as a JSON object.
        assertTrue(notifications.init("Receiver", true));
        push("alert", "Your castle is ready", "messageid", "7");
        // After dispose the second push is not forwarded, which is why Unity holds one message.
        notifications.dispose();
        push("alert", "Nobody hears this");

        List<String> unity = Host.unity();
        assertEquals(1, unity.size());
        String prefix = "Receiver, OnNotificationReceived, ";
        assertTrue(unity.get(0).startsWith(prefix));
        JSONObject payload = new JSONObject(unity.get(0).substring(prefix.length()));
        assertEquals("Your castle is ready", payload.getString("alert"));
        assertEquals("7", payload.getString("messageid"));
    }

    @Test
    public void initIsFalseWithoutACurrentActivity() {
        // Once the activity is destroyed there is no current activity, so init fails.
        Host.controller.pause().stop().destroy();
        assertFalse(notifications.init("Receiver", true));
    }

    @Test
    public void pushWhilePausedIsPostedAndItsTapHandsThePayloadToUnity() {
        Host.controller.pause();
        // Text is taken from "alert" over "message", and the title from "title". The numeric
        // messageid becomes the notification id under the tag "remoteMsgId". "horn.wav" becomes
        // raw/horn.
        push("alert", "Your castle is ready", "message", "ignored", "title", "Castle", "messageid", "42", "sound", "horn.wav");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification("remoteMsgId", 42);
        assertEquals("Castle", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your castle is ready", shadowOf(notification).getContentText().toString());
        assertEquals("android.resource://com.draderel.spellbinders/raw/horn", notification.sound.toString());
        assertTrue(notification.icon != 0);

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PritaRioActivity.class.getName(), tap.getComponent().getClassName());
        // Relaunching with the tap intent resets the process statics. Init then hands the tapped
        // payload to Unity exactly once.
        Host.launch(tap);
        assertTrue(notifications.init("Receiver", true));
        assertEquals(1, Host.unity().size());
        assertTrue(Host.unity().get(0).startsWith("Receiver, OnNotificationReceived, {"));
    }

    @Test
    public void pushedNotificationFallsBackToLabelDefaultSoundAndLocalIds() {
        Host.controller.pause();
        // No title falls back to the app's label "Spellbinders", and sound "default" maps to
        // raw/notification_sound. With no messageid the notification goes under "localMsgId" with
        // a counted id, here 1.
        push("message", "First", "sound", "default");
        // A messageid that is not a number also falls back to a local id (2). Only the last
        // extension is cut, so "fan.fare.ogg" gives raw/fan.fare.
        push("message", "Second", "messageid", "not-a-number", "sound", "fan.fare.ogg");
        // A title with neither message nor alert posts nothing, which is why the manager holds two
        // notifications.
        push("title", "No text posts nothing");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).size());
        Notification first = shadowOf(manager).getNotification("localMsgId", 1);
        assertEquals("Spellbinders", shadowOf(first).getContentTitle().toString());
        assertEquals("android.resource://com.draderel.spellbinders/raw/notification_sound", first.sound.toString());
        Notification second = shadowOf(manager).getNotification("localMsgId", 2);
        assertEquals("Second", shadowOf(second).getContentText().toString());
        assertEquals("android.resource://com.draderel.spellbinders/raw/fan.fare", second.sound.toString());
    }

    @Test
    public void registerStoresTheIdAndReusesIt() {
        Host.installPlayServices();
        // false registers no push listener; only the registration calls matter here.
        notifications.init("Receiver", false);
        assertTrue(notifications.registerForRemoteNotifications());
        String id = notifications.getRegistrationId();
        assertTrue(id.startsWith(SENDER));
        assertEquals(id, stored().getString(NotificationsPritaRio.PROPERTY_REG_ID, null));
        // A first registration has no previous id, so the old id is the empty string.
        assertEquals("", notifications.getOldRegistrationId());

        // The second call reuses the stored id. Unity is told the same id twice, but the GCM log
        // shows a single register( call.
        assertTrue(notifications.registerForRemoteNotifications());
        assertEquals(Arrays.asList(REGISTERED + id, REGISTERED + id), Host.unity());
        assertEquals(1, Host.log("GCM").stream().filter(line -> line.startsWith("register(")).count());
    }

    @Test
    public void storedIdIsStaleAfterAVersionChange() {
        Host.installPlayServices();
        notifications.init("Receiver", false);
        notifications.registerForRemoteNotifications();
        String old = notifications.getRegistrationId();
        // Raising the installed versionCode to 2 makes the stored id stale. The next registration
        // fetches a new id and keeps the previous one as the old id.
        packages().getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;

        notifications.registerForRemoteNotifications();
        assertTrue(notifications.getRegistrationId().startsWith(SENDER));
        assertFalse(old.equals(notifications.getRegistrationId()));
        assertEquals(old, notifications.getOldRegistrationId());
    }

    @Test
    public void missingSenderIdCompletesWithoutAnId() {
        Host.installPlayServices();
        // Without the sender id meta-data, registration still completes, with no id, and the error
        // message names the missing resource.
        packages().getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .remove("com.draderel.unityplugins.notifications.GoogleSenderId");
        notifications.init("Receiver", false);
        notifications.registerForRemoteNotifications();
        assertEquals(Arrays.asList(REGISTERED), Host.unity());
        assertEquals("resource not found: com.draderel.unityplugins.notifications.GoogleSenderId",
                notifications.getErrorMessage());
    }

    @Test
    public void unregisterClearsTheStoredIdAndReportsTheOutcome() {
        Host.installPlayServices();
        notifications.init("Receiver", false);
        notifications.registerForRemoteNotifications();
        // A successful unregister removes the stored id and sends "1" to Unity.
        assertTrue(notifications.unregisterForRemoteNotifications());
        assertFalse(stored().contains(NotificationsPritaRio.PROPERTY_REG_ID));

        // With Play services removed, the next unregister reports "0" and SERVICE_NOT_AVAILABLE.
        // The subList skips the registration message at index 0.
        packages().removePackage("com.google.android.gms");
        notifications.unregisterForRemoteNotifications();
        List<String> unity = Host.unity();
        assertEquals(Arrays.asList("Receiver, OnUnregisterForRemoteNotificationsCompleted, 1",
                "Receiver, OnUnregisterForRemoteNotificationsCompleted, 0"), unity.subList(1, unity.size()));
        assertEquals("SERVICE_NOT_AVAILABLE", notifications.getErrorMessage());
    }

    @Test
    public void missingPlayServicesIsARecoverableErrorCheckedAgainOnResume() throws InterruptedException {
        notifications.init("Receiver", false);
        // With no Play services installed, registration fails at once with SERVICE_MISSING, which
        // counts as user-recoverable.
        assertFalse(notifications.registerForRemoteNotifications());
        assertEquals("SERVICE_MISSING", notifications.getErrorMessage());
        assertTrue(notifications.isErrorUserRecoverable());
        // Called from a separate thread, as Unity would call it. The dialog only shows once the
        // main looper is idled, so the call posts its work to the main thread. Nothing is sent to
        // Unity.
        Thread unity = new Thread(notifications::handleUserRecoverableError);
        unity.start();
        unity.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Collections.emptyList(), Host.unity());

        Host.installPlayServices();
        // Pausing and resuming after the install checks again and clears both the error message
        // and the recoverable flag.
        Host.controller.pause().resume();
        assertNull(notifications.getErrorMessage());
        assertFalse(notifications.isErrorUserRecoverable());
    }
}
