/*
 * Unity-facing plugin for Google Cloud Messaging remote notifications. init attaches it to the
 * current PritaRioActivity and can subscribe it to NotificationIntentService, so incoming payloads
 * reach Unity as JSON through unitySendMessage to the callback game object. Registration checks
 * Play Services, reuses a stored id when the app version matches, and otherwise registers on an
 * AsyncTask; both paths report through OnRegisterForRemoteNotificationsCompleted. Errors are kept
 * in fields that Unity reads afterwards. _regid, _oldRegId and _errorMsg are written by the
 * background task and read by Unity-side calls. init should run first, because every callback is
 * addressed to the name it stores.
 */
package com.draderel.unityplugins.notifications;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.draderel.unityutilities.BasePritaRio;
import com.draderel.unityutilities.JSONUtils;
import com.draderel.unityutilities.PritaRioActivity;

import java.io.IOException;

import org.json.JSONObject;

public class NotificationsPritaRio extends BasePritaRio implements
		INotificationReceiver {

	// Constants
	private static final String UNITY_MESSAGE_REGISTER_FOR_REMOTE_NOTIFICATIONS_COMPLETED = "OnRegisterForRemoteNotificationsCompleted";
	private static final String UNITY_MESSAGE_UNREGISTER_FOR_REMOTE_NOTIFICATIONS_COMPLETED = "OnUnregisterForRemoteNotificationsCompleted";
	private static final String UNITY_MESSAGE_NOTIFICATION_RECEIVED = "OnNotificationReceived";	
	/**
	 * PROPERTY_REG_ID and PROPERTY_APP_VERSION are keys in this plugin's preference file; the
	 * version is kept next to the id so a stored id can be tied to the build that obtained it.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code passed to the Play Services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	static final String TAG = "NotificationsPritaRio";

	// Variables
	private String _callbackGameObjectName = null;
	/**
	 * An empty string means no current registration; this exact value is what Unity receives in
	 * the register callback.
	 */
	private String _regid = "";
	/**
	 * The id that was stored before the latest successful registration; it is empty if there was
	 * none.
	 */
	private String _oldRegId = "";

	/**
	 * Only compared against Log.ASSERT; with WARN (5) <= ASSERT (7) the check passes, so the wtf
	 * errors are logged.
	 */
	private int _logLevel = Log.WARN;
	private String _errorMsg = null;
	/**
	 * SUCCESS here stands for no pending recoverable error.
	 */
	private int _userRecoverableErrorCode = ConnectionResult.SUCCESS;

	// //////////// [API] /////////////

	public boolean init(String callbackGameObjectName,
			boolean listenForNotifications) {
		// Returns false only when there is no current PritaRioActivity.
		boolean result = false;

		PritaRioActivity activity = PritaRioActivity.getCurrent();
		if (activity != null) {
			_callbackGameObjectName = callbackGameObjectName;

			// Registering the plugin with the activity is what delivers lifecycle calls such as
			// onResume.
			activity.addPlugin(this);

			if (listenForNotifications) {
				NotificationIntentService.addNotificationReceiver(this);

				// When the activity was launched by tapping a remote notification, this bundle
				// holds its payload. It is forwarded at once, because the receiver subscription
				// above only covers messages that arrive later.
				Bundle bundle = activity.getIntent().getBundleExtra(NotificationIntentService.getIntentExtraPayloadBundleKey());
				if (bundle != null) {
					onNotificationReceived(bundle);
				}
			}

			result = true;
		} else {
			if (_logLevel <= Log.ASSERT) {
				Log.wtf(TAG, "init error: No current PritaRioActivity");
			}
		}
		return result;
	}

	/**
	 * Undoes init; if there is no current activity, nothing is removed.
	 */
	public void dispose() {
		PritaRioActivity activity = PritaRioActivity.getCurrent();
		if (activity != null) {
			activity.removePlugin(this);

			NotificationIntentService.removeNotificationReceiver(this);
		}
	}

	/**
	 * True means a request was started or a cached id was reported. The id itself arrives later
	 * through the Unity callback.
	 */
	public boolean registerForRemoteNotifications() {
		PritaRioActivity activity = PritaRioActivity.getCurrent();

		boolean result = false;
		if (activity != null) {
			if (checkPlayServices()) {

				// Returns "" when no id is stored or the app version changed, which forces a fresh
				// registration.
				_regid = loadRegistrationId(activity.getApplicationContext());

				if (_regid.isEmpty()) {
					registerInBackground();
				} else {
					// A cached id is reported right away, on the calling thread.
					onRegisterForRemoteNotificationsCompleted();
				}

				result = true;
			} else {
				Log.i(TAG,
						"registerForRemoteNotifications error: No valid Google Play Services APK found.");
			}
		} else {
			if (_logLevel <= Log.ASSERT) {
				Log.wtf(TAG,
						"registerForRemoteNotifications error: No current PritaRioActivity");
			}
		}
		return result;
	}

	public boolean unregisterForRemoteNotifications() {
		PritaRioActivity activity = PritaRioActivity.getCurrent();

		boolean result = false;
		if (activity != null) {
			// True only means the task was started; the outcome arrives as "1" or "0" in the
			// unregister callback.
			unregisterInBackground();
			result = true;
		} else {
			if (_logLevel <= Log.ASSERT) {
				Log.wtf(TAG,
						"unregisterForRemoteNotifications error: No current PritaRioActivity");
			}
		}
		return result;
	}

	public String getErrorMessage() {
		return _errorMsg;
	}

	public boolean isErrorUserRecoverable() {
		// SUCCESS means no recoverable error.
		return _userRecoverableErrorCode != ConnectionResult.SUCCESS;
	}

	/**
	 * Does nothing unless the last checkPlayServices stored a recoverable code.
	 */
	public void handleUserRecoverableError() {
		if (_userRecoverableErrorCode != ConnectionResult.SUCCESS) {
			final PritaRioActivity activity = PritaRioActivity.getCurrent();
			if (activity != null) {
				// Unity calls from its own thread; the dialog is built and shown on the UI thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
								_userRecoverableErrorCode, activity,
								PLAY_SERVICES_RESOLUTION_REQUEST);
						dialog.show();
					}
				});
			}
		}
	}

	public String getRegistrationId() {
		return _regid;
	}

	public String getOldRegistrationId() {
		return _oldRegId;
	}

	// ///////////////// [ANDROID] ////////////////////

	@Override
	public void onResume() {
		// Rechecks on each resume so the stored error state reflects Play Services as it is now.
		super.onResume();

		checkPlayServices();
	}

	// ////////////////// [NOTIFICATION RECEIVER] ///////////////////////

	@Override
	public void onNotificationReceived(Bundle bundle) {
		// A null result from the conversion is logged, and Unity is not notified.
		JSONObject payload = JSONUtils.toJSONObject(bundle);
		if (payload != null) {
			PritaRioActivity.unitySendMessage(_callbackGameObjectName,
					UNITY_MESSAGE_NOTIFICATION_RECEIVED, payload.toString());
		} else {
			Log.e(TAG,
					"Could not convert the notification message to JSON");
		}
	}

	// /////////////////// [PRIVATE] ////////////////////////
	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, store the error message and, if the error is user recoverable,
	 * its code.
	 */
	private boolean checkPlayServices() {
		// Cleared first so an earlier message does not outlive a successful check. With no
		// activity the method returns false, leaves _errorMsg null and keeps the previous
		// recoverable code.
		_errorMsg = null;

		boolean result = false;

		PritaRioActivity activity = PritaRioActivity.getCurrent();

		if (activity != null) {
			_userRecoverableErrorCode = ConnectionResult.SUCCESS;
			int resultCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(activity);
			if (resultCode == ConnectionResult.SUCCESS) {
				result = true;
			} else {
				Log.i(TAG, "This device is not supported.");
				_errorMsg = GooglePlayServicesUtil.getErrorString(resultCode);
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					_userRecoverableErrorCode = resultCode;
				}
			}
		}

		return result;
	}

	/**
	 * The current versionCode is stored with the id so loadRegistrationId can reject the id after
	 * the app is updated.
	 */
	private void storeRegistrationId(Context context, String regId) {
		SharedPreferences prefs = getNotificationsPritaRioPreferences(context);
		int appVersion = getAppVersion(context);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	private void clearRegistrationIdFromStorage(Context context) {
		SharedPreferences prefs = getNotificationsPritaRioPreferences(context);

		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(PROPERTY_REG_ID);
		editor.remove(PROPERTY_APP_VERSION);
		editor.commit();
	}

	private String loadRegistrationId(Context context) {
		String result = "";
		SharedPreferences prefs = getNotificationsPritaRioPreferences(context);

		String registrationId = prefs.getString(PROPERTY_REG_ID, "");

		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
		} else {
			// A registration id is stale if the app version changed
			int registeredVersion = prefs
					.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
			int currentVersion = getAppVersion(context);

			if (registeredVersion != currentVersion) {
				Log.i(TAG, "App version changed.");
			} else {
				result = registrationId;
			}
		}
		return result;
	}

	/**
	 * Returns null when the package has no meta-data bundle, the key is absent, or the package
	 * lookup fails.
	 */
	public static String getMetadata(Context context, String name) {
		String result = null;
		
		ApplicationInfo ai;
		try {
			ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			
			if (ai.metaData != null) {
				result = ai.metaData.getString(name);
			}		
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return result;
	}
	
	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode in the application's
	 * shared preferences.
	 */
	private void registerInBackground() {
		// AsyncTask is created and executed on the UI thread, as that class requires, while only
		// doInBackground runs off it.
		PritaRioActivity.getCurrent().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						try {
							Context context = PritaRioActivity
									.getCurrent().getApplicationContext();
							GoogleCloudMessaging gcm = GoogleCloudMessaging
									.getInstance(context);

							// The sender id comes from manifest meta-data under this name.
							String senderId = getMetadata(context, "com.draderel.unityplugins.notifications.GoogleSenderId");
							if (senderId != null) {
								_regid = gcm.register(senderId);
								// Read before storeRegistrationId overwrites it, so it holds the
								// previous id.
								_oldRegId = getNotificationsPritaRioPreferences(context).getString(PROPERTY_REG_ID, "");
																
								// Persist the regID - no need to register again.
								storeRegistrationId(context, _regid);									
							} else {
								_errorMsg = "resource not found: com.draderel.unityplugins.notifications.GoogleSenderId";
							}
							
							// Also reached when the sender id is missing. Unity then gets the
							// current _regid, which is empty here because this path only starts
							// when no stored id was found, and _errorMsg explains why.
							onRegisterForRemoteNotificationsCompleted();
						} catch (IOException ex) {
							_errorMsg = ex.getMessage();
							onRegisterForRemoteNotificationsCompleted();
						}
						return _regid;
					}

					@Override
					protected void onPostExecute(String msg) {
					}
				}.execute(null, null, null);
			}
		});
	}

	private void unregisterInBackground() {
		PritaRioActivity.getCurrent().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						boolean result = false;

						try {
							Context context = PritaRioActivity
									.getCurrent().getApplicationContext();
							// The stored id is cleared before the network call, so even a failed
							// unregister leaves no cached id for the next
							// registerForRemoteNotifications.
							clearRegistrationIdFromStorage(context);

							GoogleCloudMessaging gcm = GoogleCloudMessaging
									.getInstance(context);
							gcm.unregister();
							
							result = true;

							Log.e(TAG, "Unregistered from GCM");
						} catch (IOException ex) {
							_errorMsg = ex.getMessage();
							Log.e(TAG, "GCM Unregister Error: "
									+ _errorMsg);
						}
						// Called from the background thread in both the success and the failure
						// case.
						onUnregisterForRemoteNotificationsCompleted(result);
						return null;
					}

					@Override
					protected void onPostExecute(String msg) {
					}
				}.execute(null, null, null);
			}
		});
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// versionCode is the value stored with and compared against the registration id.
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private SharedPreferences getNotificationsPritaRioPreferences(
			Context context) {
		SharedPreferences result = null;

		PritaRioActivity activity = PritaRioActivity.getCurrent();
		if (activity != null) {
			// The preference file is named after this class's simple name, and null is returned
			// when there is no current activity.
			result = activity.getSharedPreferences(
					NotificationsPritaRio.class.getSimpleName(),
					Context.MODE_PRIVATE);
		}

		return result;
	}

	// ///////////////// [UNITY MESSAGES] /////////////////////

	private void onRegisterForRemoteNotificationsCompleted() {
		// Sends _regid as it stands; an empty string tells Unity there is no id, and
		// getErrorMessage may give the reason.
		PritaRioActivity.unitySendMessage(_callbackGameObjectName,
				UNITY_MESSAGE_REGISTER_FOR_REMOTE_NOTIFICATIONS_COMPLETED,
				_regid);
	}

	private void onUnregisterForRemoteNotificationsCompleted(boolean success) {
		PritaRioActivity.unitySendMessage(_callbackGameObjectName,
				UNITY_MESSAGE_UNREGISTER_FOR_REMOTE_NOTIFICATIONS_COMPLETED,
				success ? "1" : "0");
	}
}
