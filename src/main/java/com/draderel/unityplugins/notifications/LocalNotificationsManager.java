/*
 * Schedules local notifications as AlarmManager alarms that broadcast to NotificationService at a
 * given wall-clock time, and can cancel every alarm it scheduled. Each alarm's PendingIntent
 * request code is recorded in a private preferences file, and RemoveAllActiveNotifications
 * rebuilds and cancels the alarms from those codes. All state is static and is filled by the first
 * GetInstance call, so that call must come before any other method. The log flag lives in a
 * preference file that NotificationService also reads, so ShowLog affects both classes.
 */
package com.draderel.unityplugins.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Date;
import java.util.Map;

public class LocalNotificationsManager {
	private final static String PREFS_NAME = "NotificationsPrefs";
	private static final String LOG_TAG = "NotificationServiceSS";
	
	/**
	 * Created on the first GetInstance call; the activity, context and log flag are captured at
	 * the same moment and kept for every later call.
	 */
	private static LocalNotificationsManager _instance = null;
    private static Context appContext = null; 
    private static Activity appActivity = null;	
    private static boolean showLog;
	
	public static LocalNotificationsManager GetInstance() {
        if (_instance == null) {
        	_instance = new LocalNotificationsManager();
        	appActivity = UnityPlayer.currentActivity;
        	appContext = appActivity.getApplicationContext();
        	// Same file and key that ShowLog writes and NotificationService.onReceive reads; a
        	// missing entry reads as false.
        	SharedPreferences prefs = appActivity.getSharedPreferences(NotificationService.SHOULD_SHOW_LOG_PREF, Context.MODE_PRIVATE);
        	showLog = prefs.getBoolean(NotificationService.SHOW_LOG_KEY, false); 
        }
        
        return _instance;
    }
	
	/**
	 * time is absolute wall-clock time. Null title, message or sound leaves that extra out, so the
	 * receiver reads null for it.
	 */
	public void ScheduleLocalNotification(Date time, String title, String message, String soundName, int notifID) {        
		Intent myIntent = new Intent(appActivity, NotificationService.class);		
		
		// NotificationService uses this value as the id it posts the notification under and as its
		// launch PendingIntent's request code.
		myIntent.putExtra(NotificationService.NOTIFICATION_ID, notifID);
		
		if (title != null) {
			myIntent.putExtra(NotificationService.NOTIFICATION_TITLE, title);
		}
		if (message != null) {
			myIntent.putExtra(NotificationService.NOTIFICATION_MESSAGE, message);
		}
		if (soundName != null) {
			myIntent.putExtra(NotificationService.NOTIFICATION_SOUND_PATH, soundName);
		}	
		
		// The request code tells this alarm's PendingIntent apart from earlier ones, because
		// intents that differ only in extras count as the same PendingIntent. The int cast keeps
		// only the low 32 bits of the millisecond clock; a code still in use is stepped past.
		int pendingIntentID = (int) System.currentTimeMillis();				
		while (PendingIntent.getBroadcast(appContext, pendingIntentID, myIntent, PendingIntent.FLAG_NO_CREATE) != null) pendingIntentID++;
		// Flags 0 creates a new PendingIntent under the request code that the loop above found
		// free.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, pendingIntentID, myIntent, 0);				
		AlarmManager alarmManager = (AlarmManager) appActivity.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at time.getTime() milliseconds since the epoch and wakes the device if
		// it is asleep.
		alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTime(), pendingIntent);
		// Without this record RemoveAllActiveNotifications could not find the alarm, because it
		// only knows the codes stored here.
		SaveNotificationToPrefs(pendingIntentID);
		
		if (showLog) {
			Log.v(LOG_TAG, "Local notification has been scheduled for "+time.toString()+" with title: " + title + " and message: "
				+ message);
		}
    }
   	
	public void RemoveAllActiveNotifications() {
		AlarmManager alarmManager = (AlarmManager) appActivity.getSystemService(Context.ALARM_SERVICE);	
		SharedPreferences prefs = appActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Map<String, ?> allPrefs = prefs.getAll();
		Object[] keys = allPrefs.keySet().toArray();		
		
		for (int i=0; i < keys.length; ++i) {
			// The cast holds because SaveNotificationToPrefs is the only writer to this file in
			// this class and it writes ints.
			Integer valueAsInt = (Integer) allPrefs.get(keys[i]);
			// This intent has no extras. PendingIntent matching ignores extras, so the lookup
			// finds the scheduled alarm by component and request code alone.
			Intent myIntent = new Intent(appActivity, NotificationService.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, valueAsInt, myIntent, PendingIntent.FLAG_NO_CREATE);
			// An alarm whose PendingIntent no longer exists has nothing left to cancel.
			if (pendingIntent != null) alarmManager.cancel(pendingIntent);
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		// The whole record is cleared after the loop, including codes whose PendingIntent was
		// already gone.
		editor.clear();
		editor.commit();
		
		if (showLog) {
			Log.v(LOG_TAG, "Local notifications available left: " + prefs.getAll().size());
		}
	}
	
	/**
	 * The flag is persisted because NotificationService runs outside this instance and reloads it
	 * from preferences on each broadcast. The static copy keeps this class in step without a
	 * reread.
	 */
	public void ShowLog(boolean showIt) {
		SharedPreferences prefs = appActivity.getSharedPreferences(NotificationService.SHOULD_SHOW_LOG_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(NotificationService.SHOW_LOG_KEY, showIt);		
		showLog = showIt;		
		editor.commit();
	}
	
	private void SaveNotificationToPrefs(int pendingIntentID)
	{
		SharedPreferences prefs = appActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The request code is unique, so it also keys the entry. Callers read just the values.
		editor.putInt(pendingIntentID + "", pendingIntentID);
		editor.commit();		
	}
}
