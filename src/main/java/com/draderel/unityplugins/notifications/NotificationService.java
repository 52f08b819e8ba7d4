/*
 * Receives the alarm broadcasts scheduled by LocalNotificationsManager and posts the notification
 * they describe. onReceive first reloads the shared log flag from preferences and then hands the
 * intent to showNotification. When Utility reports the app as active, nothing is shown. Otherwise
 * the extras become a notification whose tap reopens the app's launch activity with the
 * notification id attached.
 */
package com.draderel.unityplugins.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.draderel.unityutilities.Utility;

public class NotificationService extends BroadcastReceiver {
	/**
	 * These four extra keys are the ones LocalNotificationsManager writes into each alarm intent.
	 */
	public static final String NOTIFICATION_ID = "NotifId";
	public static final String NOTIFICATION_TITLE = "NotifTitle";
	public static final String NOTIFICATION_MESSAGE = "NotifMessage";
	public static final String NOTIFICATION_SOUND_PATH = "NotifSoundName";	
	/**
	 * Preference file name, with SHOW_LOG_KEY as the boolean key inside it, shared with
	 * LocalNotificationsManager.
	 */
	public static final String SHOULD_SHOW_LOG_PREF = "ShouldShowLogPlayerPref";	
	public static final String SHOW_LOG_KEY = "ShouldShowLog";

	private static final String LOG_TAG = "NotificationService";
	
	/**
	 * Refreshed from preferences on each broadcast, because a receiver can run in a process where
	 * ShowLog was never called.
	 */
	private static boolean showLog;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v(LOG_TAG, "onReceiveonReceiveonReceiveonReceive");
		SharedPreferences prefs = context.getSharedPreferences(SHOULD_SHOW_LOG_PREF, Context.MODE_PRIVATE);
    	showLog = prefs.getBoolean(SHOW_LOG_KEY, false);
    	
    	showNotification(context, intent);
	}

	private void showNotification(Context context, Intent intent) {	
		if (!Utility.isApplicationActive(context)) {
			// getInt gives 0 when the extra is missing.
			int id = intent.getExtras().getInt(NOTIFICATION_ID);
			String message = intent.getExtras().getString(NOTIFICATION_MESSAGE);
			String title = intent.getExtras().getString(NOTIFICATION_TITLE);
			String soundName = intent.getExtras().getString(NOTIFICATION_SOUND_PATH);
		
			if (showLog) {
				Log.v(LOG_TAG, "Will show notification with title: " + title + " and message: "
					+ message);
			}
			
			Intent launchIntent = context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName());
			launchIntent.putExtra(NOTIFICATION_ID, id);			
			// With CLEAR_TOP and SINGLE_TOP, an existing launch activity instance receives the
			// intent instead of a new one being stacked on top of it.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			// The notification id is the request code, so each id keeps its own PendingIntent and
			// extras; flags 0 reuses one only for the same id.
			PendingIntent pIntent = PendingIntent.getActivity(context, id, launchIntent, 0);
			
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification.Builder(context)
					.setContentTitle(title)
					.setContentText(message)
					.setSmallIcon(context.getResources().getIdentifier("notification_icon", "drawable", context.getPackageName()))
					.setContentIntent(pIntent)
					.build();
			//uses the 'raw' dir for storing file.
			if (soundName != null) {
				String fileName = soundName;

				fileName = RemoveTerminationFromFilename(fileName, ".wav");
				fileName = RemoveTerminationFromFilename(fileName, ".mp3");
				fileName = RemoveTerminationFromFilename(fileName, ".aiff");
				fileName = RemoveTerminationFromFilename(fileName, ".caf");			

				notification.sound = Uri.parse("android.resource://"+context.getPackageName()+"/raw/"+ fileName);
			}
			// Alternating off and on durations in milliseconds: wait 100, vibrate 250, wait 100,
			// vibrate 500.
			notification.vibrate = new long[] { 100, 250, 100, 500};

			// Posting again under the same id replaces the earlier notification with that id.
			mNotificationManager.notify(id, notification);		
		}
		else {
			// Application is active: do not show notifications.
			if (showLog) {
				Log.v(LOG_TAG, "Application is active. Can not show local notification!");
			}
		}	
	}
	
	/**
	 * String.replace removes every occurrence wherever it appears, so "a.wav" gives "a" and so
	 * does "a.wav.wav".
	 */
	private String RemoveTerminationFromFilename(String str, String termination)
	{
		String filenameWithoutExtension = str;
		if (str.contains(termination)) {
			filenameWithoutExtension = str.replace(termination, "");						
		}
		
		return filenameWithoutExtension;
	}
}
