/*
 * Connects Unity code to the Chartboost interstitial SDK on Android, always using the fixed
 * location "Main Menu". startSession stores the credentials and registers this object as a plugin
 * on PritaRioActivity, so the lifecycle overrides at the end forward activity events to
 * Chartboost; it then starts the SDK on the UI thread. SDK events come back through the anonymous
 * delegate, which relays each one by UnitySendMessage to the Unity object ChartboostBridgeReceiver
 * with the location as payload. The should* callbacks answer from the public boolean fields.
 * cacheInterstitial and showInterstitial post to the UI thread, while hasCachedInterstitial
 * queries on the caller's thread.
 */
package com.draderel.pritario.chartboost;

import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.draderel.unityutilities.BasePritaRio;
import com.draderel.unityutilities.PritaRioActivity;
import com.unity3d.player.UnityPlayer;

public class ChartboostBridgeAndroid extends BasePritaRio {
	
	// PUBLIC FIELDS
	
	public boolean debugLogsEnabled = true;
	
	// CONSTANTS
	
	// Callback names, callbacks are sent w/ SendMessage to the "ChartboostBridgeReceiver" object
	private final String CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME = "ChartboostBridgeReceiver";
	
	/**
	 * UnitySendMessage calls a method by name on the receiver object, so each of these strings has
	 * to match a method name on the Unity side exactly.
	 */
	private final String CALLBACK_didCacheInterstitial = "callback_didCacheInterstitial";
	private final String CALLBACK_didFailToLoadInterstitial = "callback_didFailToLoadInterstitial";
	private final String CALLBACK_didDismissInterstitial = "callback_didDismissInterstitial";
	private final String CALLBACK_didCloseInterstitial = "callback_didCloseInterstitial";
	private final String CALLBACK_didClickInterstitial = "callback_didClickInterstitial";
	private final String CALLBACK_didShowInterstitial = "callback_didShowInterstitial";
	
	// FIELDS
	
	private String _appId = "";
	private String _appSignature = "";
	
	/**
	 * The delegate returns these as they stand, so setting one to false before the SDK asks vetoes
	 * that request or display; all three start as true.
	 */
	public boolean delegate_shouldRequestInterstitial = true;
	public boolean delegate_shouldDisplayInterstitial = true;
	public boolean delegate_shouldRequestInterstitialsInFirstSession = true;
	
	// INITIALIZATION
	
	public void startSession(String appId, String appSignature) {
	
		log("startSession");
		// Assign instance fields
		this._appId = appId;
		this._appSignature = appSignature;
		
		// This registration is what routes the onStart through onDestroy overrides below into
		// Chartboost.
		PritaRioActivity.getCurrent().addPlugin(this);
		
		// The runnable reads _appId and _appSignature later, on the UI thread, which is why they
		// are stored on the instance first.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
	    		
	    		Chartboost.startWithAppId(UnityPlayer.currentActivity, _appId, _appSignature);
				// The delegate is installed right after start, so events from this session reach
				// Unity.
				Chartboost.setDelegate(delegate);
				
				Chartboost.setImpressionsUseActivities(true);
				
				// With auto-cache off, nothing is fetched until cacheInterstitial is called.
				Chartboost.setAutoCacheAds(false); // Don't auto-cache
				
				// Forward the lifecycle calls missed before the session started
				Chartboost.onCreate(UnityPlayer.currentActivity);
				Chartboost.onStart(UnityPlayer.currentActivity);
				
			}
		});
		
    }
	
    /**
     * Turns each Chartboost interstitial event into a Unity message whose payload is the location,
     * and answers the SDK's permission questions from the delegate_* fields.
     */
    private ChartboostDelegate delegate = new ChartboostDelegate() {
		
		@Override
		public void didCacheInterstitial(String location) {
			
			log("didCacheInterstital");
			UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didCacheInterstitial, location);
			
		}
		
		@Override
		public void didClickInterstitial(String location) {
			log("didClickInterstital");
			UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didClickInterstitial, location);
			
		}
		
		@Override
		public void didCloseInterstitial(String location) {
			log("didCloseInterstitial");
			UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didCloseInterstitial, location);
			
		}
		
		@Override
		public void didDismissInterstitial(String location) {
			log("didDismissInterstitial");
			UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didDismissInterstitial, location);
			
		}
		
		// Only the location is forwarded; the error value goes no further than this method.
		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			log("didFailToLoadInterstitial");   
			UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didFailToLoadInterstitial, location);
			
		}
		
		// The SDK's display event reaches Unity under the "show" callback name.
		@Override
		public void didDisplayInterstitial(String location) {
			log("didShowInterstitial");
			// callback_didShowInterstitial
			UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didShowInterstitial, location);
			
		}
		
		@Override
		public boolean shouldDisplayInterstitial(String location) {
			log("shouldDisplayInterstitial");
			return delegate_shouldDisplayInterstitial;
			
		}
		
		@Override
		public boolean shouldRequestInterstitial(String location) {
			log("shouldRequestInterstitial");
			return delegate_shouldRequestInterstitial;
		}
		
		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			log("shouldRequestInterstitialsInFirstSession");
			return delegate_shouldRequestInterstitialsInFirstSession;
		}
		
	};
	
	/**
	 * Writes to the Android info log with a fixed tag and prefix, only when debugLogsEnabled is
	 * true.
	 */
	private void log(String msg) {
		
		if(this.debugLogsEnabled) {
			
			Log.i("Chartboost Android Bridge", "ChartboostBridgeAndroid: " + msg);
		
		}
		
	}
	
	// CHARTBOOST METHODS
	
	public void cacheInterstitial() {
	   
		log("cacheInterstitial");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
	    		
	    		// The location is fixed, and showInterstitial and hasCachedInterstitial use the
	    		// same string, so the ad cached here is the one those calls find.
	    		Chartboost.cacheInterstitial("Main Menu");
				
			}
		});
		
	}
	
	public void showInterstitial() {
		
		log("showInterstitial");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
	    
	    		Chartboost.showInterstitial("Main Menu");
				
			}
		});
		
	}
	
	/**
	 * Unlike cache and show, this runs on the caller's thread and returns the SDK's answer at
	 * once.
	 */
	public boolean hasCachedInterstitial() {
		
		log("hasCachedInterstitial");
		return Chartboost.hasInterstitial("Main Menu");
		
	}
	
	// LIFECYCLE (Delegate)

	@Override
	public void onStart() {
		
		// Runs the base class handling first, then tells Chartboost.
		super.onStart();
		// Lifecycle forwarding uses PritaRioActivity's current activity, while startSession
		// uses UnityPlayer.currentActivity.
		Chartboost.onStart(PritaRioActivity.getCurrent());
		
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		Chartboost.onResume(PritaRioActivity.getCurrent());
		
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		Chartboost.onPause(PritaRioActivity.getCurrent());
		
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
		Chartboost.onStop(PritaRioActivity.getCurrent());
		
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		Chartboost.onDestroy(PritaRioActivity.getCurrent());
		
	}
	
}
