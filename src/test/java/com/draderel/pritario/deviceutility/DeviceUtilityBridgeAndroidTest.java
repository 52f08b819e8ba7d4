/*
 * Checks DeviceUtilityBridgeAndroid's answers against Robolectric's device: storage paths, app and
 * OS info, locale text, the advertising ID, memory, battery, disk and SD card figures, the
 * clipboard and the native popup. The ProcessMemory shadow answers the per-process memory query
 * with fixed figures so usage can be checked. Each popup click or cancel reaches Unity as
 * "cookie;button". Tests that change the default locale rely on restoreLocale to put back the
 * value captured when the test instance was built.
 */
package com.draderel.pritario.deviceutility;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.draderel.unityutilities.Host;
import com.draderel.unityutilities.PritaRioActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceUtilityBridgeAndroidTest.ProcessMemory.class)
public class DeviceUtilityBridgeAndroidTest {

    /** Answers the process memory query as a device does; Robolectric's host leaves it null. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Debug.MemoryInfo fields are in kB: 40960 + 10240 = 51200 kB, which is the 50 MB that
            // getDeviceCurrentMemoryUsage is expected to return.
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPrivateDirty = 40960;
            info.nativePrivateDirty = 10240;
            return new Debug.MemoryInfo[] {info};
        }
    }

    /**
     * Prefix of the dismiss message; its text continues as "cookie;button".
     */
    private static final String DISMISSED = "DeviceUtility Receiver, _callback_alertViewDidDismissWithButtonIndex, ";
    /**
     * JUnit builds a new instance for each test, so this is the locale in force before that test.
     */
    private final Locale locale = Locale.getDefault();
    private PritaRioActivity activity;
    private DeviceUtilityBridgeAndroid device;

    @Before
    public void startGame() {
        activity = Host.launch();
        device = new DeviceUtilityBridgeAndroid();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void storagePathsAreTheAppsOwn() {
        assertEquals(activity.getFilesDir().getAbsolutePath(), device.getUserDataPath());
        assertEquals(activity.getCacheDir().getAbsolutePath(), device.getCachePath());
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), device.getAndroidExternalSavePath());
    }

    @Test
    public void appAndDeviceInfoComeFromTheManifestAndTheSystem() {
        // Gives ANDROID_ID a known value so the identifier can be compared.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", device.getDeviceIdentifier());
        // The version name "1.0" and version code 1 are the values the test app carries.
        assertEquals("1.0", device.getBundleVersion());
        assertEquals(1, device.getAndroidVersionCode());
        assertEquals(Build.VERSION.RELEASE, device.getOSVersion());
        assertEquals(Build.VERSION.SDK_INT, device.getAndroidApiLevel());
    }

    @Test
    public void localeIsLanguageAndCountryOrLanguageOrEmpty() {
        Locale.setDefault(Locale.US);
        // en_US gives "en-US", a locale with only a language gives "en", and fil_PH gives an empty
        // string.
        assertEquals("en-US", device.getLocale());
        Locale.setDefault(new Locale("en"));
        assertEquals("en", device.getLocale());
        Locale.setDefault(new Locale("fil", "PH"));
        assertEquals("", device.getLocale());
    }

    /**
     * Calls getAndroidAdvertisingID on a new thread and joins it, so the call is made away from
     * the main thread.
     */
    private String advertisingIdOffTheMainThread() throws InterruptedException {
        final String[] id = new String[1];
        Thread worker = new Thread(() -> id[0] = device.getAndroidAdvertisingID());
        worker.start();
        worker.join();
        return id[0];
    }

    @Test
    public void advertisingIdIsReadOffTheMainThreadWithPlayServices() throws InterruptedException {
        // Without Play services the ID is empty. With them it is a UUID that stays the same on
        // repeat calls, while a call made on the main thread still returns an empty string.
        assertEquals("", advertisingIdOffTheMainThread());
        Host.installPlayServices();
        String id = advertisingIdOffTheMainThread();
        // Parsing the ID and printing it back must give the same text, so the ID is in canonical
        // UUID form.
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals(id, advertisingIdOffTheMainThread());
        assertEquals("", device.getAndroidAdvertisingID());
    }

    @Test
    public void memoryBatteryAndDiskFigures() {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3221225472 bytes / 1048576 = 3072 MB, the expected free memory.
        memory.availMem = 3221225472L;
        shadowOf(manager).setMemoryInfo(memory);
        shadowOf(manager).setMemoryClass(256);
        assertEquals(3072, device.getDeviceFreeMemory());
        assertEquals(256, device.getDeviceMemoryLimit());
        assertEquals(50, device.getDeviceCurrentMemoryUsage());
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.other.app", 99, null);
        shadowOf(manager).setProcesses(Arrays.asList(other));
        // Once the process list holds only another app, no entry matches this process and usage is
        // 0.
        assertEquals(0, device.getDeviceCurrentMemoryUsage());

        // 47 / 50 of a full battery is 94 percent.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 47).putExtra(BatteryManager.EXTRA_SCALE, 50));
        assertEquals(94, device.getBatteryLevel());
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 47));
        // With no EXTRA_SCALE, the level cannot be scaled and -1 is returned.
        assertEquals(-1, device.getBatteryLevel());

        assertTrue(device.getTotalDiskSpace() > 0);
        assertTrue(device.getFreeDiskSpace() >= 0 && device.getFreeDiskSpace() <= device.getTotalDiskSpace());
        // Robolectric's host has no SD card, so both SD figures are -1.
        assertEquals(-1, device.getTotalSDCardSpace());
        assertEquals(-1, device.getFreeSDCardSpace());
    }

    @Test
    public void clipboardTakesTheText() {
        device.setDeviceClipBoard("invite-code-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static AlertDialog popup() {
        // The dialog is built on the main looper, so this idle runs that step before the latest
        // dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void popupClicksSendTheCookieAndTheButton() {
        // The button constants are -2, -1 and -3, and the message carries the clicked button's
        // constant as it is.
        int[] buttons = {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL};
        for (int button : buttons) {
            device.showNativePopup(7, "Leave?", "Progress is saved", "Stay", "Leave", "Later");
            AlertDialog dialog = popup();
            assertEquals("Leave?", shadowOf(dialog).getTitle().toString());
            assertEquals("Progress is saved", shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
        }
        // Runs the work posted by the last click so its message is recorded before the assertion.
        popup();
        assertEquals(Arrays.asList(DISMISSED + "7;-2", DISMISSED + "7;-1", DISMISSED + "7;-3"), Host.unity());
    }

    @Test
    public void popupAnswersInAsciiDigitsAndCancelAnswersAsDismiss() {
        // Arabic locale: the numbers must still be written in ASCII digits, and cancelling reports
        // -2, as the negative button does.
        Locale.setDefault(new Locale("ar"));
        device.showNativePopup(7, "Leave?", "", "Stay", null, null);
        popup().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        device.showNativePopup(9, "Leave?", "", "Stay", null, null);
        popup().cancel();
        popup();
        assertEquals(Arrays.asList(DISMISSED + "7;-2", DISMISSED + "9;-2"), Host.unity());
    }

    @Test
    public void popupLeavesOutButtonsWithoutALabel() {
        device.showNativePopup(8, "Saved", "Done", "OK", null, null);
        AlertDialog dialog = popup();
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // A null label leaves that button out, so the positive and neutral buttons are not
        // visible.
        assertNotEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertNotEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
    }

    @Test
    public void debugSwitchTurnsTheLogOnAndOff() {
        device.setDeviceUtilityDebugEnabled(true);
        device.getCachePath();
        device.setDeviceUtilityDebugEnabled(false);
        device.getCachePath();
        // Only calls made while debug is on are logged, so neither the call that turns it off nor
        // the second getCachePath appears.
        assertEquals(Arrays.asList("setDeviceUtilityDebugEnabled", "getCachePath"), Host.log("DeviceUtility Android Bridge"));
    }
}
