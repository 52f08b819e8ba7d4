// Stand-in for the Supersonic mediation SDK (an ad service, not rebuilt). A successful init makes
// one rewarded video available, and a load one interstitial ready; showing uses it up, and a shown
// interstitial placement is capped for the rest of the session. Listeners hear what the SDK would
// tell them; calls are logged under the tag "Supersonic"; user clicks are never invented.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.util.Log;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

import java.util.HashSet;
import java.util.Set;

public class Supersonic {

    private static final String TAG = "Supersonic";
    private static final String DEFAULT_REWARDED_VIDEO_PLACEMENT = "DefaultRewardedVideo";
    private static final String DEFAULT_INTERSTITIAL_PLACEMENT = "DefaultInterstitial";
    private static final int ERROR_INIT = 501;
    private static final int ERROR_NO_ADS = 509;
    private static final int ERROR_CAPPED = 524;

    private RewardedVideoListener mRewardedVideoListener;
    private InterstitialListener mInterstitialListener;
    private boolean mVideoAvailable;
    private boolean mInterstitialInitialized;
    private boolean mInterstitialReady;
    private final Set<String> mShownInterstitialPlacements = new HashSet<String>();

    Supersonic() {
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        mRewardedVideoListener = listener;
        Log.i(TAG, "setRewardedVideoListener(" + listener + ")");
    }

    public void setInterstitialListener(InterstitialListener listener) {
        mInterstitialListener = listener;
        Log.i(TAG, "setInterstitialListener(" + listener + ")");
    }

    private static boolean hasAppKey(String appKey) {
        return appKey != null && !appKey.isEmpty();
    }

    private static SupersonicError missingAppKey() {
        return new SupersonicError(ERROR_INIT, "Init Fail - appKey is missing");
    }

    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        Log.i(TAG, "initRewardedVideo(" + appKey + ", " + userId + ")");
        if (!hasAppKey(appKey)) {
            mRewardedVideoListener.onRewardedVideoInitFail(missingAppKey());
            return;
        }
        mRewardedVideoListener.onRewardedVideoInitSuccess();
        mVideoAvailable = true;
        mRewardedVideoListener.onVideoAvailabilityChanged(true);
    }

    public boolean isRewardedVideoAvailable() {
        Log.i(TAG, "isRewardedVideoAvailable -> " + mVideoAvailable);
        return mVideoAvailable;
    }

    public void showRewardedVideo() {
        showRewardedVideo(DEFAULT_REWARDED_VIDEO_PLACEMENT);
    }

    /**
     * No video plays: when one is available, the whole open, start, end, reward and close sequence
     * reaches the listener before this method returns, and no further video ever becomes available
     * afterwards.
     */
    public void showRewardedVideo(String placementName) {
        Log.i(TAG, "showRewardedVideo(" + placementName + ")");
        if (!mVideoAvailable) {
            mRewardedVideoListener.onRewardedVideoShowFail(new SupersonicError(ERROR_NO_ADS, "Show Fail - No ads to show"));
            return;
        }
        mRewardedVideoListener.onRewardedVideoAdOpened();
        mRewardedVideoListener.onVideoStart();
        mRewardedVideoListener.onVideoEnd();
        mRewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName));
        mRewardedVideoListener.onRewardedVideoAdClosed();
        mVideoAvailable = false;
        mRewardedVideoListener.onVideoAvailabilityChanged(false);
    }

    public void initInterstitial(Activity activity, String appKey, String userId) {
        Log.i(TAG, "initInterstitial(" + appKey + ", " + userId + ")");
        mInterstitialInitialized = hasAppKey(appKey);
        if (mInterstitialInitialized) {
            mInterstitialListener.onInterstitialInitSuccess();
        } else {
            mInterstitialListener.onInterstitialInitFailed(missingAppKey());
        }
    }

    /**
     * The real SDK loads an interstitial over the network and reports later, but here it becomes
     * ready at once and the listener hears before the call returns.
     */
    public void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");
        if (mInterstitialInitialized) {
            mInterstitialReady = true;
            mInterstitialListener.onInterstitialReady();
        } else {
            mInterstitialListener.onInterstitialLoadFailed(new SupersonicError(ERROR_INIT, "Load Fail - interstitial not initialized"));
        }
    }

    public boolean isInterstitialReady() {
        Log.i(TAG, "isInterstitialReady -> " + mInterstitialReady);
        return mInterstitialReady;
    }

    public boolean isInterstitialPlacementCapped(String placementName) {
        boolean capped = mShownInterstitialPlacements.contains(placementName);
        Log.i(TAG, "isInterstitialPlacementCapped(" + placementName + ") -> " + capped);
        return capped;
    }

    public void showInterstitial() {
        showInterstitial(DEFAULT_INTERSTITIAL_PLACEMENT);
    }

    /**
     * Capping here is one show per placement for the life of this object, and no server-side
     * capping rules are applied.
     */
    public void showInterstitial(String placementName) {
        Log.i(TAG, "showInterstitial(" + placementName + ")");
        if (!mInterstitialReady) {
            mInterstitialListener.onInterstitialShowFailed(new SupersonicError(ERROR_NO_ADS, "Show Fail - No ads to show"));
        } else if (mShownInterstitialPlacements.contains(placementName)) {
            mInterstitialListener.onInterstitialShowFailed(new SupersonicError(ERROR_CAPPED, "Show Fail - placement " + placementName + " is capped"));
        } else {
            mInterstitialReady = false;
            mShownInterstitialPlacements.add(placementName);
            mInterstitialListener.onInterstitialOpen();
            mInterstitialListener.onInterstitialShowSuccess();
        }
    }

    /**
     * This only logs, so network state is never tracked, unlike the real SDK when this is set to
     * true.
     */
    public void shouldTrackNetworkState(boolean track) {
        Log.i(TAG, "shouldTrackNetworkState(" + track + ")");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause(" + activity + ")");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume(" + activity + ")");
    }
}
