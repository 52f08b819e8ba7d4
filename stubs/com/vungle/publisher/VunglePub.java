// Stand-in for the Vungle publisher SDK (an ad service, not rebuilt). A successful init caches one
// ad; playing it uses it up and caches the next. Listeners hear what the SDK would tell them, the
// cache news posted to the main thread; calls are logged under the tag "VunglePub". A click on the
// ad is never invented.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class VunglePub {

    private static final String TAG = "VunglePub";
    /** The length of the placeholder video that every cached ad plays. */
    private static final int VIDEO_LENGTH_MILLIS = 15000;
    private static VunglePub sInstance;

    private EventListener[] mListeners = new EventListener[0];
    private boolean mAdPlayable;

    private VunglePub() {
    }

    public static synchronized VunglePub getInstance() {
        if (sInstance == null) {
            sInstance = new VunglePub();
        }
        return sInstance;
    }

    public boolean init(Context context, String appId) {
        Log.i(TAG, "init(" + appId + ")");
        if (appId == null || appId.isEmpty()) {
            return false;
        }
        cacheAd();
        return true;
    }

    private void cacheAd() {
        mAdPlayable = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (EventListener listener : mListeners) {
                    listener.onAdPlayableChanged(true);
                }
            }
        });
    }

    public void setEventListeners(EventListener... listeners) {
        mListeners = listeners;
        Log.i(TAG, "setEventListeners(" + listeners.length + " listeners)");
    }

    public boolean isAdPlayable() {
        Log.i(TAG, "isAdPlayable -> " + mAdPlayable);
        return mAdPlayable;
    }

    public void playAd() {
        playAd(new AdConfig());
    }

    public void playAd(AdConfig config) {
        Log.i(TAG, "playAd(" + config + ")");
        if (!mAdPlayable) {
            for (EventListener listener : mListeners) {
                listener.onAdUnavailable("No cached ad available");
            }
            return;
        }
        mAdPlayable = false;
        for (EventListener listener : mListeners) {
            listener.onAdStart();
            listener.onVideoView(true, VIDEO_LENGTH_MILLIS, VIDEO_LENGTH_MILLIS);
            listener.onAdEnd(false);
        }
        cacheAd();
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }
}
