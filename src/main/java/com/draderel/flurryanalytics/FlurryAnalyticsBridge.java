package com.draderel.flurryanalytics;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.draderel.unityutilities.PritaRioActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static point of connection between Flurry Analytics and Unity’s C#
 * layer. FlurryAgent calls are done through this class, mostly on the UI thread.
 */
public class FlurryAnalyticsBridge {
	/**
	 * The cached Unity activity; see getUnityActivity().
	 */
	private static Activity _unityActivity;
	/**
	 * Public, and also set by setDebugLogsEnabled. It only gates this class's log() and does not
	 * affect Flurry's own logging.
	 */
	public static boolean debugLogsEnabled = false;

	/**
	 * Set to true once startSession has posted its task. FlurryAdsBridge checks this before
	 * initializing ads; volatile, as Unity may call from its own thread.
	 */
	private static volatile boolean _initialized = false;

	/**
	 * Lazily fetches and caches the current Unity activity.
	 */
	public static Activity getUnityActivity() {
		// Fetched once; later calls keep returning the first activity even if the current one
		// changes.
		if (_unityActivity == null)
			_unityActivity = PritaRioActivity.getCurrent();
		return _unityActivity;
	}

	public static boolean getInitialized() {
		return _initialized;
	}

	/**
	 * Initializes Flurry with the given API key and starts a session. Needs to
	 * be called before FlurryAdsBridge.initFlurryAds.
	 */
	public static void startSession(final String apiKey) {
		log("startSession");

		// runOnUiThread runs the task at once when already on the UI thread, and otherwise queues
		// it and returns. Every Flurry call posted this way may therefore happen after the method
		// returns.
		getUnityActivity().runOnUiThread(new Runnable() {
			public void run() {
				// init must come before onStartSession, which starts the session for this
				// activity.
				FlurryAgent.init(getUnityActivity(), apiKey);
				FlurryAgent.onStartSession(getUnityActivity());
			}
		});
		// Set on the calling thread once the task is posted; tasks posted later run after it.
		_initialized = true;
	}

	/**
	 * This finishes our Flurry session.
	 */
	public static void endSession() {
		log("endSession");

		getUnityActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Pairs with onStartSession in startSession and uses the same cached activity.
				FlurryAgent.onEndSession(getUnityActivity());
			}
		});
	}

	/**
	 * A straightforward event, passes in eventName only.
	 */
	public static void logEvent(final String eventName) {
		log("logEvent: " + eventName);

		getUnityActivity().runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.logEvent(eventName);
			}
		});
	}

	/**
	 * This will pass event key followed by value pairs. Needs to be processed by
	 * our mapFromJSON method
	 * 
	 * @param jsonParams
	 *            - A JSON with key value pair data
	 */
	public static void logEventWithParams(final String eventName, final String jsonParams) {
		log("logEventWithParams");

		getUnityActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Parsing happens on the UI thread. Empty or unparsable JSON gives a null map,
				// which is handed to Flurry as is.
				FlurryAgent.logEvent(eventName, mapFromJSON(jsonParams));
			}
		});
	}

	/**
	 * Starts a timed event. Needs to be matched with an
	 * endTimedEvent call
	 */
	public static void logTimedEvent(final String eventName) {
		log("logTimedEvent: " + eventName);

		getUnityActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The true flag makes this a timed event; endTimedEvent must be given exactly the
				// same name to stop it.
				FlurryAgent.logEvent(eventName, true);
			}
		});
	}

	/**
	 * The version of a logTimedEvent when we want to pass Event parameters. Each
	 * call should be matched with an endTimedEvent
	 */
	public static void logTimedEventWithParams(final String eventName, final String jsonParams) {
		log("logEventWithParams");

		getUnityActivity().runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.logEvent(eventName, mapFromJSON(jsonParams), true);
			}
		});
	}

	/**
	 * This needs to be called after a logTimedEvent or
	 * logTimedEventWithParams call.
	 */
	public static void endTimedEvent(final String eventName) {
		log("endTimedEvent: " + eventName);

		getUnityActivity().runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.endTimedEvent(eventName);
			}
		});
	}

	/**
	 * This allows us to log an error message.
	 */
	public static void onError(final String errorId, final String message, final String errorClass) {
		log("onError: " + message);

		getUnityActivity().runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.onError(errorId, message, errorClass);
			}
		});
	}

	/**
	 * Tells Flurry we've received a page view.
	 */
	public static void onPageView() {
		log("onPageView");

		getUnityActivity().runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.onPageView();
			}
		});
	}

	/**
	 * Sets the user’s Id.
	 */
	public static void setUserId(final String userId) {
		log("setUserId: " + userId);

		getUnityActivity().runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.setUserId(userId);
			}
		});
	}

	/**
	 * Associates the user’s age with this session.
	 */
	public static void setAge(final int age) {
		log("setAge: " + age);

		getUnityActivity().runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.setAge(age);
			}
		});
	}

	/**
	 * Associates the user’s gender with this session.
	 * 0 and 1 are passed on as is, anything else as -1.
	 */
	public static void setGender(final int gender) {
		log("setGender: " + gender);

		getUnityActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Flurry takes a byte here; for example, 2 or -5 both become -1.
				switch (gender) {
				case 0:
					FlurryAgent.setGender((byte) 0);
					break;
				case 1:
					FlurryAgent.setGender((byte) 1);
					break;
				default:
					FlurryAgent.setGender((byte) -1);
					break;
				}
			}
		});
	}

	/**
	 * This number is in milliseconds (1000 milliseconds = 1 second)
	 * 
	 * @param milliseconds
	 *            - The number of milliseconds to continue a session
	 *            else set ourselves to create a new session.
	 */
	public static void setContinueSessionMillis(final long milliseconds) {
		log("setContinueSessionMillis");

		getUnityActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Not checked here; the value, for example 30000 for 30 seconds, goes straight to
				// Flurry.
				FlurryAgent.setContinueSessionMillis(milliseconds);
			}
		});
	}

	/**
	 * Tells Flurry whether to capture uncaught exceptions.
	 */
	public static void setCaptureUncaughtExceptions(boolean value) {
		// Unlike the other setters, this runs on the calling thread and is not posted to the UI
		// thread.
		FlurryAgent.setCaptureUncaughtExceptions(value);
	}

	/**
	 * Enables or disables both this bridge's logging and Flurry's internal logging.
	 */
	public static void setDebugLogsEnabled(final boolean value) {
		// Internally kept variable
		debugLogsEnabled = value;
		// Turns on Flurry's Logging as well
		FlurryAgent.setLogEnabled(value);
	}

	/**
	 * Turns a flat JSON object into a string map.
	 * Returns null for null or empty input, or when the JSON can't be parsed.
	 * 
	 * @param jsonParams
	 */
	private static Map<String, String> mapFromJSON(String jsonParams) {
		if (jsonParams == null || jsonParams.length() == 0)
			return null;
		// create a hash to return
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jObject;
		try {
			// The input must be a JSON object; any parse failure returns null rather than a
			// partial map.
			jObject = new JSONObject(jsonParams);
		} catch (JSONException e) {
			log("Failed to parse paramters as JSON");
			return null;
		}
		Iterator<String> iter = jObject.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			try {
				// A key whose value can't be read as a string is logged and skipped, while the
				// rest are kept.
				String value = jObject.getString(key);
				map.put(key, value);
			} catch (JSONException e) {
				log("Failed to extract userInfo paramter for key: " + key + ", error: " + e.getMessage());
			}
		}
		return map;
	}
	
	/**
	 * Used for diagnostics in Logcat!
	 * 
	 * @param logMessage
	 */
	private static void log(String logMessage){
		// The tag differs from FlurryAdsBridge's "FlurryAds", so the two bridges show up
		// separately in Logcat.
		if(debugLogsEnabled)
			Log.d("FlurryAnalytics", logMessage);
	}

}
