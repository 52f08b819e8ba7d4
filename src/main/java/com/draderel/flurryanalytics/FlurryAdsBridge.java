package com.draderel.flurryanalytics;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.draderel.unityutilities.PritaRioActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that bridges Flurry Ads and Unity’s C#, generally sent back and forth as strings. Sends message back to Unity via C#’s SendMessage().
 * 
 */
public class FlurryAdsBridge implements FlurryAdListener
{
	private static final String TAG = "FlurryAds";// we use this for all logging
	/**
	 * Name of the Unity object that receives every callback through unitySendMessage. It must
	 * match the object in the Unity scene, and the method names sent are the listener method
	 * names.
	 */
	private static final String callbackObjectName = "FlurryAdsBridgeReceiver";
	private static FlurryAdsBridge _instance;
	public static boolean DEBUG = false; //use this if you want verbose logging

	/**
	 * Static but assigned in the constructor, so it holds whichever activity was current when the
	 * singleton was first created and is never refreshed afterwards.
	 */
	private static Activity _activity;
	protected RelativeLayout _layout;

	/**
	 * getter for singleton uses lazy pattern of initialization
	 * 
	 * @return the shared instance
	 */
	public static FlurryAdsBridge instance()
	{
		// Created on the first call; every later call returns the same instance.
		if (_instance == null)
			_instance = new FlurryAdsBridge();
		return _instance;
	}

	private FlurryAdsBridge()
	{
		_activity = PritaRioActivity.getCurrent();
		if (DEBUG) Log.d(TAG, "Instance created");
	}

	/**
	 * Initializes Flurry Ads and registers this instance as the ad listener.
	 * FlurryAnalyticsBridge.startSession must have completed first.
	 */
	public void initFlurryAds(final String adSpace)
	{
		// The flag turns true once startSession has posted its task; the task posted here runs
		// after it. Before startSession nothing is initialized and only a log line is written.
		if (!FlurryAnalyticsBridge.getInitialized())
		{
			Log.d(TAG, "Please initialize FlurryAnalytics before FlurryAds");
		}
		else
		{
			if (DEBUG) Log.d(TAG, "initFlurryAds");
			_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					FlurryAds.initializeAds(_activity);
					// Registering the singleton means every ad callback lands on this object and
					// is forwarded to Unity.
					FlurryAds.setAdListener(_instance);
				}
			});
		}
	}

	/**
	 * Starts fetching a fullscreen ad for the given space. This gets the ad ready.
	 */
	public void fetchAdsForSpace(final String adSpace){
		if (DEBUG) Log.d(TAG, "fetchAdsForSpace");
		// Fetching runs on the UI thread because prepLayout creates a view and adds it to the
		// activity's content.
		_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				//first use prepLayout to get the layout ready
				if (_layout == null)
						prepLayout(2);//center it

				// Set the actual fetch going. Will callback on FlurryAdListener interface below
				FlurryAds.fetchAd(_activity, adSpace, _layout, FlurryAdSize.FULLSCREEN);
			}
		});
	}

	/**
	 * Calls displayAd. Only use this if you've already called fetchAdsForSpace and received a spaceDidReceiveAd callback
	 */
	public void displayAd(final String adSpace)
	{
		if (DEBUG) Log.d(TAG, "showAd");
		_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// A display without a prior fetch still gets a centered container. When a fetch
				// already created the layout, that same layout is reused and not re-attached.
				if (_layout == null)
					prepLayout(2);
				FlurryAds.displayAd(_activity, adSpace, _layout);
			}
		});
	}

	/**
	 * queries Flurry to see if an ad of this type is waiting for us to display.
	 * returns true or false as needed.
	 *
	 * @param adSpace The Ad Space we want to check.
	 */
	public boolean isAdAvailable(final String adSpace)
	{
		if (DEBUG) Log.d(TAG, "isAdAvailable");
		// not run on the UI thread, as the value is returned to the caller
		return FlurryAds.isAdAvailable(_activity, adSpace, FlurryAdSize.FULLSCREEN, 0);
	}

	/**
	 * Updates Flurry’s location.
	 */
	public void setLocation(final float latitude, final float longitude)
	{
		if (DEBUG) Log.d(TAG, "setLocation");
		_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				FlurryAds.setLocation(latitude, longitude);
			}
		});
	}

	/**
	 * Sets user cookies for targeted advertising, as keys and values.
	 */
	public void setUserCookies(final Map<String, String> cookies)
	{
		if (DEBUG) Log.d(TAG, "setUserCookies");

		_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				FlurryAds.setUserCookies(cookies);
			}
		});
	}

	/**
	 * Clears user cookies.
	 */
	public void clearUserCookies()
	{
		if (DEBUG) Log.d(TAG, "ClearUserCookies");
		_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				FlurryAds.clearUserCookies();
			}
		});
	}

	/**
	 * Use this for QA when testing ad delivery. Don't enable in release builds!
	 */
	public void setTestAds(final boolean testAds)
	{
		if (DEBUG) Log.d(TAG, "SetTestAds");

		_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				FlurryAds.enableTestAds(testAds);
			}
		});
	}

	// region Ad Interface Listener implementation

	/**
	 * Called when the user clicks on the ad space.
	 */
	@Override
	public void onAdClicked(String adSpace)
	{
		if (DEBUG) Log.d(TAG, "onAdClicked");
		// Each callback forwards only the ad space name; Unity tells the events apart by the
		// method name.
		PritaRioActivity.unitySendMessage(callbackObjectName, "onAdClicked", adSpace);
	}

	/**
	 * Called when the ad is closed
	 */
	@Override
	public void onAdClosed(String adSpace)
	{
		if (DEBUG) Log.d(TAG, "onAdClosed");
		PritaRioActivity.unitySendMessage(callbackObjectName, "onAdClosed", adSpace);
	}

	/**
	 * Called immediately before the ad is opened
	 */
	@Override
	public void onAdOpened(String adSpace)
	{
		if (DEBUG) Log.d(TAG, "onAdOpened");
		PritaRioActivity.unitySendMessage(callbackObjectName, "onAdOpened", adSpace);
	}

	/**
	 * Called when the ad takes the user out of the application.
	 */
	@Override
	public void onApplicationExit(String adSpace)
	{
		if (DEBUG) Log.d(TAG, "onApplicationExit");
		PritaRioActivity.unitySendMessage(callbackObjectName, "onApplicationExit", adSpace);
	}

	/**
	 * Called when the ad fails to correctly render
	 */
	@Override
	public void onRenderFailed(String adSpace)
	{
		if (DEBUG) Log.d(TAG, "onRenderFailed");
		PritaRioActivity.unitySendMessage(callbackObjectName, "onRenderFailed", adSpace);
	}

	/**
	 * Called when a video ad has finished playing.
	 */
	@Override
	public void onVideoCompleted(String adSpace)
	{
		if (DEBUG) Log.d(TAG, "onVideoCompleted");
		PritaRioActivity.unitySendMessage(callbackObjectName, "onVideoCompleted", adSpace);
	}

	/**
	 * Called just before the ad is to be displayed.
	 * @param adSpace The ad space.
	 * @param type The type of ad which is about to be displayed.
	 * @return true if the ad can be displayed, false if the ad display should be
	 * suppressed.
	 */
	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType type)
	{
		if (DEBUG) Log.d(TAG, "shouldDisplayAd");
		
		if (type == FlurryAdType.VIDEO_TAKEOVER)
		{
		}
		// every ad is always allowed
		return true;
	}

	/**
	 * Called when an ad fetch fails
	 */
	@Override
	public void spaceDidFailToReceiveAd(String adSpace)
	{
		if (DEBUG) Log.d(TAG, "spaceDidFailToReceiveAd");
		PritaRioActivity.unitySendMessage(callbackObjectName, "spaceDidFailToReceiveAd", adSpace);
	}

	/**
	 * Called when a fetched ad has been received and is ready to be displayed.
	 */
	@Override
	public void spaceDidReceiveAd(String adSpace)
	{
		if (DEBUG) Log.d(TAG, "spaceDidReceiveAd");
		// This is the signal that displayAd can now be called for this space.
		PritaRioActivity.unitySendMessage(callbackObjectName, "spaceDidReceiveAd", adSpace);
	}
	/**
	 * Called when the banner had been successfully rendered and will be displayed
	 */
	@Override
	public void onRendered(String adSpace) {};

		// endregion

	/**
	 * This is used to set gravity of the ad layout and re-attach it to the content view
	 * 
	 * @param alignment
	 *            0 == Bottom 1 == Top 2 == Center
	 */
	protected void prepLayout(final int alignment)
	{
		// create the layout once, otherwise detach it before adding it again
		if (_layout == null)
		{
			_layout = new RelativeLayout(_activity);
		}
		else
		{
			// The parent is the content frame that addContentView attached the layout to. The
			// layout must be removed first because a view that already has a parent cannot be
			// added again.
			FrameLayout parentView = (FrameLayout) _layout.getParent();
			if (parentView != null)
				parentView.removeView(_layout);
		}
		// Fill-parent size lets the gravity below place the ad anywhere on screen; the layout sits
		// on top of the existing content.
		_activity.addContentView(_layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		// Any alignment other than 0, 1 or 2 leaves gravity at 0, meaning no gravity.
		int gravity = 0;
		switch (alignment)
		{
		case 0:
			gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			break;
		case 1:
			gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			break;
		case 2:
			gravity = Gravity.CENTER;
			break;
		default:
			break;
		}

		// Gravity is applied after the re-attach, so a later call with another alignment
		// repositions the same layout.
		_layout.setGravity(gravity);
	}

	/**
	 * Turns a flat JSON object into a string map.
	 * Returns null for null or empty input, or when the JSON can't be parsed.
	 * 
	 * @param someJson
	 * @return
	 */
	protected Map<String, String> fromJSON(String someJson)
	{
		// Null or empty input yields null, not an empty map.
		if (someJson == null || someJson.length() == 0)
			return null;
		// create a hash to return
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jObject;
		try
		{
			// The input must be a JSON object; a JSON array or malformed text is logged and gives
			// null.
			jObject = new JSONObject(someJson);
		}
		catch (JSONException e)
		{
			Log.i("Prime31", "failed to parse userInfoJSON: " + e.getMessage());
			return null;
		}
		Iterator<String> iter = jObject.keys();
		while (iter.hasNext())
		{
			String key = iter.next();
			try
			{
				// A key whose value can't be read as a string is logged and skipped, and the other
				// keys are still kept.
				String value = jObject.getString(key);
				map.put(key, value);
			}
			catch (JSONException e)
			{
				Log.i("Prime31", "failed to extract userInfo paramter for key: " + key + ", error: " + e.getMessage());
			}
		}
		return map;
	}

}
