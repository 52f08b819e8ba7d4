/*
 * Connects Unity code to the Supersonic mediation SDK for rewarded video and interstitial ads.
 * init registers this object as a plugin on PritaRioActivity, fetches the SDK instance and sets
 * this object as both its rewarded-video and interstitial listener. Each listener callback logs
 * the event and forwards it by UnitySendMessage to the Unity object SupersonicBridgeReceiver; the
 * payload is the error text, the placement name, the availability flag or an empty string. Every
 * public SDK call dereferences _supersonicInstance, so init has to run first. Before that, only
 * the null-checked lifecycle overrides are safe to call, and the others throw a
 * NullPointerException. Only initInterstitial is posted to the UI thread; every other call runs on
 * the caller's thread.
 */
package com.draderel.pritario.supersonic;

import android.util.Log;

import com.draderel.unityutilities.BasePritaRio;
import com.draderel.unityutilities.PritaRioActivity;
import com.supersonic.mediationsdk.integration.IntegrationHelper;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.InterstitialListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.unity3d.player.UnityPlayer;

public class SupersonicBridgeAndroid extends BasePritaRio implements InterstitialListener, RewardedVideoListener {

	public boolean debugLogsEnabled = true;

	/**
	 * Every message goes to this Unity object; UnitySendMessage takes the method name and one
	 * string argument.
	 */
	private final String SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME = "SupersonicBridgeReceiver";
	
	/**
	 * Unity-side method names, matched exactly by UnitySendMessage, one for each listener
	 * callback.
	 */
	private final String CALLBACK_onRewardedVideoInitSuccess = "callback_onRewardedVideoInitSuccess";
	private final String CALLBACK_onRewardedVideoInitFail = "callback_onRewardedVideoInitFail";
	private final String CALLBACK_onRewardedVideoShowFail = "callback_onRewardedVideoShowFail";
	private final String CALLBACK_onRewardedVideoAdOpened = "callback_onRewardedVideoAdOpened";
	private final String CALLBACK_onRewardedVideoAdClosed = "callback_onRewardedVideoAdClosed";
	private final String CALLBACK_onVideoAvailabilityChanged = "callback_onVideoAvailabilityChanged";
	private final String CALLBACK_onVideoStart = "callback_onVideoStart";
	private final String CALLBACK_onVideoEnd = "callback_onVideoEnd";
	private final String CALLBACK_onRewardedVideoAdRewarded = "callback_onRewardedVideoAdRewarded";

	private final String CALLBACK_onInterstitialInitSuccess = "callback_onInterstitialInitSuccess";
    private final String CALLBACK_onInterstitialInitFailed = "callback_onInterstitialInitFailed";
    private final String CALLBACK_onInterstitialReady = "callback_onInterstitialReady";
    private final String CALLBACK_onInterstitialLoadFailed = "callback_onInterstitialLoadFailed";
    private final String CALLBACK_onInterstitialOpen = "callback_onInterstitialOpen";
    private final String CALLBACK_onInterstitialClose = "callback_onInterstitialClose";
    private final String CALLBACK_onInterstitialShowSuccess = "callback_onInterstitialShowSuccess";
    private final String CALLBACK_onInterstitialShowFailed = "callback_onInterstitialShowFailed";
    private final String CALLBACK_onInterstitialClick = "callback_onInterstitialClick";

	/**
	 * This flag alone controls log(); it starts as false and only setDebugLogsEnabled changes it.
	 */
	private boolean _debugLogsEnabled = false;

	/**
	 * Instance of Super Sonic
	 */
	private Supersonic _supersonicInstance;

	/**
	 * Sets up the bridge. Registering the plugin is what makes onPause and onResume below reach
	 * the SDK.
	 */
	public void init() {
		log("init");

		PritaRioActivity.getCurrent().addPlugin(this);

		//initialize Supersonic sdk
		_supersonicInstance = SupersonicFactory.getInstance();
		// Both listener interfaces are implemented by this class, so all SDK events arrive at the
		// overrides below.
		_supersonicInstance.setRewardedVideoListener(this);
		_supersonicInstance.setInterstitialListener(this);
	}

	@Override
	public void onRewardedVideoInitSuccess() {
		log ("onRewardedVideoInitSuccess");
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onRewardedVideoInitSuccess, "");
	}

	@Override
	public void onRewardedVideoInitFail(SupersonicError error) {
		// The same toString text goes to the log and to Unity; a null error here would throw
		// before anything is sent.
		log ("onRewardedVideoInitFail: " + error.toString());
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onRewardedVideoInitFail, error.toString());
	}

	@Override
	public void onRewardedVideoShowFail(SupersonicError error) {
		log ("onRewardedVideoShowFail: " + error.toString());
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onRewardedVideoShowFail, error.toString());
	}

	@Override
	public void onRewardedVideoAdOpened() {
		log ("onRewardedVideoAdOpened");
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onRewardedVideoAdOpened, "");
	}
	
	@Override
	public void onRewardedVideoAdClosed() {
		log ("onRewardedVideoAdClosed");
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onRewardedVideoAdClosed, "");
	}

	@Override
	public void onVideoAvailabilityChanged(boolean available) {
		log ("onVideoAvailabilityChanged: "+ available);
		// Concatenating with "" turns the boolean into the string "true" or "false", because
		// UnitySendMessage only carries strings.
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onVideoAvailabilityChanged, "" + available);
	}

	@Override
	public void onVideoStart() {
		log ("onVideoStart");
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onVideoStart, "");
	}

	@Override
	public void onVideoEnd() {
		log ("onVideoEnd");
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onVideoEnd, "");
	}

	@Override
	public void onRewardedVideoAdRewarded(Placement placement) {
		log ("onRewardedVideoAdRewarded: " + placement.getPlacementName());
		// The rewarded placement's name is the payload, so Unity can tell which placement earned
		// the reward.
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onRewardedVideoAdRewarded, placement.getPlacementName());
	}


	@Override
	public void onInterstitialInitSuccess() {
		log ("onInterstitialInitSuccess");
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onInterstitialInitSuccess, "");
	}

	@Override
	public void onInterstitialInitFailed(SupersonicError error) {
		log ("onInterstitialInitFailed: " + error.toString());
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onInterstitialInitFailed, error.toString());
	}

	@Override
	public void onInterstitialReady() {
		log ("onInterstitialReady");
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onInterstitialReady, "");
	}

	@Override
	public void onInterstitialLoadFailed(SupersonicError error) {
		log ("onInterstitialLoadFailed: " + error.toString());
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onInterstitialLoadFailed, error.toString());
	}

	@Override
	public void onInterstitialShowSuccess() {
		log ("onInterstitialShowSuccess");
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onInterstitialShowSuccess, "");
	}

	@Override
	public void onInterstitialShowFailed(SupersonicError error) {
		log ("onInterstitialShowFailed: " + error.toString());
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onInterstitialShowFailed, error.toString());
	}

	@Override
	public void onInterstitialClick() {
		log ("onInterstitialClick");
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onInterstitialClick, "");
	}

	@Override
	public void onInterstitialClose() {
		log ("onInterstitialClose");
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onInterstitialClose, "");
	}

	@Override
	public void onInterstitialOpen() {
		log ("onInterstitialOpen");
		UnityPlayer.UnitySendMessage(SUPERSONIC_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_onInterstitialOpen, "");
	}





	// LOG
	
	public void log(String msg) {
		
		// Logging is off until setDebugLogsEnabled(true) is called.
		if(_debugLogsEnabled) {
			
			Log.i("SupersonicBridgeAndroid", "SupersonicBridge: " + msg);
			
		}
		
	}
	
	public void setDebugLogsEnabled(boolean value) {
		
		// The flag is set before logging, so enabling logs "setDebugLogsEnabled: true", while
		// disabling logs nothing.
		_debugLogsEnabled = value;
		log("setDebugLogsEnabled: " + value);
		
	}
	
	public void validateIntegration() {
	
		log("validateIntegration");
		// Hands the Unity activity to the SDK's integration checker.
		IntegrationHelper.validateIntegration(UnityPlayer.currentActivity);
		
	}

	public void initRewardedVideo(final String appKey, final String userId) {
		log("initRewardedVideo");
		
		// Runs on the caller's thread, unlike initInterstitial, which posts to the UI thread.
		_supersonicInstance.initRewardedVideo(UnityPlayer.currentActivity, appKey, userId);
	}

	public boolean isRewardedVideoAvailable() {
		log("isRewardedVideoAvailable");
		return _supersonicInstance.isRewardedVideoAvailable();
	}

	public void initInterstitial(final String appKey, final String userId) {
		// When logging is on, the app key and user id appear in the log.
		log("initInterstitial: " + appKey + " " + userId);
		// The parameters are final so the anonymous Runnable can capture them; the SDK call
		// happens later on the UI thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				_supersonicInstance.initInterstitial(UnityPlayer.currentActivity, appKey, userId);
			}
		});
	}

	public void loadInterstitial() {
		log("loadInterstitial");
		// Readiness is reported later through onInterstitialReady or onInterstitialLoadFailed.
		_supersonicInstance.loadInterstitial();
	}

	public boolean isInterstitialReady() {
		log("isInterstitialReady");
		return _supersonicInstance.isInterstitialReady();
	}

	/**
	 * Passes the placement name through and returns the SDK's answer unchanged.
	 */
	public boolean isInterstitialPlacementCapped(String placementName) {
		log("isInterstitialPlacementCapped: " + placementName);
		return _supersonicInstance.isInterstitialPlacementCapped(placementName);
	}

	public void showInterstitial() {
		log("showInterstitial");
		_supersonicInstance.showInterstitial();
	}

	/**
	 * This overload names a placement; the no-argument version leaves the choice to the SDK.
	 */
	public void showInterstitial(String placementName) {
		log("showInterstitial: " + placementName);
		_supersonicInstance.showInterstitial(placementName);
	}

	public void showRewardedVideo() {
		log("showRewardedVideo");
		_supersonicInstance.showRewardedVideo();
	}
	/**
	 * This overload names a placement, and the same name comes back in onRewardedVideoAdRewarded
	 * when the reward is granted.
	 */
	public void showRewardedVideo(String placementName) {
		log("showRewardedVideo: " + placementName);
		_supersonicInstance.showRewardedVideo(placementName);
	}

	public void shouldTrackNetworkState(boolean shouldTrack) {
		log("shouldTrackNetworkState: " + shouldTrack);
		// Passes the flag straight to the SDK; the bridge keeps no copy of it.
		_supersonicInstance.shouldTrackNetworkState(shouldTrack);
	}

	
	// LIFECYCLE
	
	@Override
	public void onPause() {
		
		super.onPause();
		// Pause and resume events that arrive before init pass through untouched, because the
		// instance is still null.
		if(_supersonicInstance != null) {
			log("onPause");
			// Uses PritaRioActivity's current activity, while the init calls use
			// UnityPlayer.currentActivity.
			_supersonicInstance.onPause(PritaRioActivity.getCurrent());
		}
		
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		if(_supersonicInstance != null) {
			log("onResume");
			_supersonicInstance.onResume(PritaRioActivity.getCurrent());
		}
		
	}
	
}
