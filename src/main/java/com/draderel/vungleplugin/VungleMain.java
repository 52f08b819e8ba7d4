/*
 * Connects Unity game code to the Vungle publisher SDK on Android: calls from Unity come in
 * through the public methods, and SDK events go back to a Unity GameObject through
 * UnitySendMessage. The constructor takes the shared VunglePub instance and the application
 * context, and initialize must succeed before playAdWithOptions, setSoundEnabled or
 * isSoundEnabled, because overrideAdConfig is only created there. playAdWithOptions turns a flat
 * JSON object into a string map, applies each known key to that single AdConfig, then plays, so
 * settings stay in force for later calls.
 */
package com.draderel.vungleplugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VungleMain 
{
	//fields
	private static final String TAG = "Vungle Android Bridge";
	/**
	 * Public and false by default; only messages sent through the private Log helper obey it,
	 * while the parse failures in fromJSON are logged regardless.
	 */
	public boolean enableDebugLogs = false;
	
	/**
	 * The GameObject name UnitySendMessage targets; the CALLBACK_ strings below are method names
	 * on that object and must match the Unity side exactly.
	 */
	private final String VUNGLE_CALLBACK_RECEIVER_NAME = "VungleAndroidReceiver";
	private final String CALLBACK_onVideoView = "_callback_onVideoView";
	private final String CALLBACK_onAdStart = "_callback_onAdStart";
	private final String CALLBACK_onCachedAdAvailable = "_callback_onCachedAdAvailable";
	private final String CALLBACK_onAdUnavailable = "_callback_onAdUnavailable";
	
	/**
	 * Stays null until initialize succeeds; the one instance is then reused by playAdWithOptions
	 * and the sound methods, so options accumulate across calls.
	 */
	private AdConfig overrideAdConfig = null;
	private  Context context = null;
	
	 final VunglePub vunglePub;

	//
	// Methods
	//
	public VungleMain( Activity activity)
	{
		vunglePub = VunglePub.getInstance();
		
		Log("VungleMain started");
		// Only the application context is kept, so this object holds no reference to the Activity
		// after construction.
		context = activity.getApplicationContext();
	}
	private void Log(String msg)
	{
		if(enableDebugLogs)
		{
			Log.d(TAG, msg);
		}
	}
	
	/**
	 * Returns the SDK's init result; on false no listener is attached and overrideAdConfig stays
	 * null.
	 */
	public boolean initialize(String appId)
	{
		Log("initialize with appId: " + appId + ", and the context is not null: " + (context != null));
		boolean success = vunglePub.init(context, appId);
		Log("initialize was successful: " + success);
		
		if (success)
		{
			vunglePub.setEventListeners(vungleListener);
			overrideAdConfig = new AdConfig();
		}
		
		return success;
	}
	public void playAd()
	{
		Log("playAd Without Options");
		// No AdConfig is passed here, so changes made to overrideAdConfig are not handed over by
		// this call.
		vunglePub.playAd();
	}
	
	// Orientation options
	enum OrientationOptions
	{
		autoRotate, matchVideo
	}
	
	/**
	 * Each constant's name is the exact JSON key playAdWithOptions looks for, so renaming a
	 * constant changes the accepted key.
	 */
	public static enum AdConfigOptions
	{
		setOrientation, setSoundEnabled, setBackButtonImmediatelyEnabled, setIncentivized, setImmersiveMode,
		
		// incentivized options
		setIncentivizedUserId, setIncentivizedCancelDialogTitle, setIncentivizedCancelDialogBodyText, setIncentivizedCancelDialogCloseButtonText,
		setIncentivizedCancelDialogKeepWatchingButtonText
	}
	/**
	 * Example: {"setSoundEnabled":"false","setOrientation":"AUTOROTATE"} turns sound off and sets
	 * autoRotate; keys outside AdConfigOptions are ignored.
	 */
	public void playAdWithOptions(String optionsData)
	{
		Log("playAdWithOptions");
		Map<String, String> map = fromJSON(optionsData);
		// Empty or malformed options change nothing, and the ad plays with the current config.
		if (map == null) map = new HashMap<String, String>();
		Set<String> mapKeys = map.keySet();
		
		// orientation
		if ( mapKeys.contains(AdConfigOptions.setOrientation.toString()) )
		{
			// A value other than autoRotate in any letter case, including an empty one, yields
			// matchVideo.
			Orientation orientation = getOrientationValueForKey(map, AdConfigOptions.setOrientation.toString());
			overrideAdConfig.setOrientation(orientation);
			Log("mapKeys.contains orientation with value: " + orientation.toString());
		}		
		
		// setSoundEnabled
		if( mapKeys.contains(AdConfigOptions.setSoundEnabled.toString() ))
		{
			// Only the text true, in any case, gives true; for instance "yes" or "1" gives false.
			boolean setSoundEnabled = getBoolValueForKey(map, AdConfigOptions.setSoundEnabled.toString());
			overrideAdConfig.setSoundEnabled(setSoundEnabled);
			Log("mapKeys.contains setSoundEnabled with value: " + setSoundEnabled);
		}		
		
		// setBackButtonImmediatelyEnabled
		if (mapKeys.contains(AdConfigOptions.setBackButtonImmediatelyEnabled.toString()))
		{
			boolean setBackButtonImmediatelyEnabled = getBoolValueForKey(map, AdConfigOptions.setBackButtonImmediatelyEnabled.toString());
			overrideAdConfig.setBackButtonImmediatelyEnabled(setBackButtonImmediatelyEnabled);
			Log("mapKeys.contains setBackButtonImmediatelyEnabled with value: " + setBackButtonImmediatelyEnabled);
		}		
		
		// setIncentivized
		if( mapKeys.contains(AdConfigOptions.setIncentivized.toString()) )
		{
			boolean setIncentivized = getBoolValueForKey(map, AdConfigOptions.setIncentivized.toString());
			overrideAdConfig.setIncentivized(setIncentivized);
			Log("mapKeys.contains setIncentivized with value: " + setIncentivized);
		}		
		
		// setIncentivizedUserId
		if( mapKeys.contains(AdConfigOptions.setIncentivizedUserId.toString()) )
		{
			String setIncentivizedUserId = getStringValueForKey(map, AdConfigOptions.setIncentivizedUserId.toString());
			overrideAdConfig.setIncentivizedUserId(setIncentivizedUserId);
			Log("mapKeys.contains setIncentivizedUserId with value: " + setIncentivizedUserId);
		}		
		
		// setIncentivizedCancelDialogTitle
		if( mapKeys.contains(AdConfigOptions.setIncentivizedCancelDialogTitle.toString()) )
		{
			String setIncentivizedCancelDialogTitle = getStringValueForKey(map, AdConfigOptions.setIncentivizedCancelDialogTitle.toString());
			overrideAdConfig.setIncentivizedCancelDialogTitle(setIncentivizedCancelDialogTitle);
			Log("mapKeys.contains setIncentivizedCancelDialogTitle with value: " + setIncentivizedCancelDialogTitle);
		}		
		
		// setIncentivizedCancelDialogBodyText
		if( mapKeys.contains(AdConfigOptions.setIncentivizedCancelDialogBodyText.toString()) )
		{
			String setIncentivizedCancelDialogBodyText = getStringValueForKey(map, AdConfigOptions.setIncentivizedCancelDialogBodyText.toString());
			overrideAdConfig.setIncentivizedCancelDialogBodyText(setIncentivizedCancelDialogBodyText);
			Log("mapKeys.contains setIncentivizedCancelDialogBodyText with value: " + setIncentivizedCancelDialogBodyText);
		}		
		
		// setIncentivizedCancelDialogCloseButtonText
		if( mapKeys.contains(AdConfigOptions.setIncentivizedCancelDialogCloseButtonText.toString()) )
		{
			String setIncentivizedCancelDialogCloseButtonText = getStringValueForKey(map, AdConfigOptions.setIncentivizedCancelDialogCloseButtonText.toString());
			overrideAdConfig.setIncentivizedCancelDialogCloseButtonText(setIncentivizedCancelDialogCloseButtonText);
			Log("mapKeys.contains setIncentivizedCancelDialogCloseButtonText with value: " + setIncentivizedCancelDialogCloseButtonText);
		}		
		
		// setIncentivizedCancelDialogKeepWatchingButtonText
		if( mapKeys.contains(AdConfigOptions.setIncentivizedCancelDialogKeepWatchingButtonText.toString()) )
		{
			String setIncentivizedCancelDialogKeepWatchingButtonText = getStringValueForKey(map, AdConfigOptions.setIncentivizedCancelDialogKeepWatchingButtonText.toString());
			overrideAdConfig.setIncentivizedCancelDialogKeepWatchingButtonText(setIncentivizedCancelDialogKeepWatchingButtonText);
			Log("mapKeys.contains setIncentivizedCancelDialogKeepWatchingButtonText with value: " + setIncentivizedCancelDialogKeepWatchingButtonText);
		}		
		
		// setImmersiveMode
		if( mapKeys.contains(AdConfigOptions.setImmersiveMode.toString()) )
		{
			boolean setImmersiveMode = getBoolValueForKey(map,AdConfigOptions.setImmersiveMode.toString() );
			overrideAdConfig.setImmersiveMode(setImmersiveMode);
			Log("mapKeys.contains setImmersiveMode with value: " + setImmersiveMode);		
		}
		
		// Plays with the accumulated config, which includes options from earlier calls and from
		// setSoundEnabled.
		vunglePub.playAd(overrideAdConfig);
	}
	
	public boolean isCachedAdAvailable()
	{
		boolean isCachedAdAvailable = vunglePub.isAdPlayable();
		Log("isCachedAdAvailable: " + isCachedAdAvailable);
		return isCachedAdAvailable;
	}
	
	public void onPause()
	{
		Log("onPause");
		// Forwards the host's lifecycle event to the SDK; onResume below is its counterpart.
		vunglePub.onPause();
	}

	public void onResume()
	{
		Log("onResume");
		vunglePub.onResume();
	}
	
	public void setSoundEnabled( boolean isSoundEnabled )
	{
		Log("setSoundEnabled: " + isSoundEnabled);
		// Changes only overrideAdConfig, so it affects playAdWithOptions but is not passed by the
		// plain playAd.
		overrideAdConfig.setSoundEnabled(isSoundEnabled);
	}
	
	public boolean isSoundEnabled()
	{
		// Reads back overrideAdConfig, the value set here or by playAdWithOptions.
		boolean enabled = overrideAdConfig.isSoundEnabled();
		Log("ad soundEnabled: " + enabled);
		return enabled;
	}
	
	//
	// Listeners
	//
	private final EventListener vungleListener = new EventListener()
	{
		@Override
		public void onVideoView( boolean isCompletedView, int watchedMillis, int videoDurationMillis )
		{
			// Called with the milliseconds the user watched and the ad's length in milliseconds;
			// the completion flag is forwarded to Unity.
			int watchedSeconds = watchedMillis / 1000;
			// Integer division truncates: 14999 ms becomes 14 seconds; both values are used only
			// in the log message.
			int lengthSeconds = videoDurationMillis / 1000;
			Log("User just watched " + watchedSeconds + " seconds of a " + lengthSeconds + " second ad, which means isCompletedView = " + isCompletedView);
			// The flag goes to Unity as the text true or false.
			UnityPlayer.UnitySendMessage(VUNGLE_CALLBACK_RECEIVER_NAME, CALLBACK_onVideoView, "" + isCompletedView);
		}
		
		@Override
		public void onAdStart()
		{
			Log("An advertisement just started.");
			UnityPlayer.UnitySendMessage(VUNGLE_CALLBACK_RECEIVER_NAME, CALLBACK_onAdStart, "");
		}
		
		@Override
		public void onAdEnd( boolean hasClickedCta )
		{
			// This event only logs; nothing is sent to Unity.
			Log("An advertisement just ended. Has user clicked the call-to-action (usually 'Download'): " + hasClickedCta);
		}
		
		@Override
		public void onAdPlayableChanged( boolean isPlayable )
		{
			Log("An advertisement was cached.");
			// The argument sent is empty, so the isPlayable value itself does not reach Unity;
			// isCachedAdAvailable reports the current state.
			UnityPlayer.UnitySendMessage(VUNGLE_CALLBACK_RECEIVER_NAME, CALLBACK_onCachedAdAvailable, "");
		}
		
		@Override
		public void onAdUnavailable(String reason)
		{
			Log("Advertisement is not available.");
			// The SDK's reason text is passed to Unity as the message argument.
			UnityPlayer.UnitySendMessage(VUNGLE_CALLBACK_RECEIVER_NAME, CALLBACK_onAdUnavailable, reason);
		}
		
	};
	
	
	 /**
	  * Returns null for null, empty or unparsable input, otherwise a map from each top-level key
	  * to its string value; a value that getString rejects is logged and left out, so the rest
	  * still load.
	  */
	 protected Map<String, String> fromJSON( String userInfoJSON )
	 {
			// bail out on null or empty string
			if( userInfoJSON == null || userInfoJSON.length() == 0 )
			{
				return null;
			}
			
			Map<String, String> userInfoMap = new HashMap<String, String>();
			JSONObject jObject;
			try
			{
				// Input must be a JSON object; an array or bare value throws here and ends in
				// null.
				jObject = new JSONObject( userInfoJSON );
			}
			catch( JSONException e )
			{
				Log.i( "Prime31", "failed to parse userInfoJSON: " + e.getMessage() );
				return null;
			}

			for( Iterator<String> iter = jObject.keys(); iter.hasNext(); )
			{
				String key = iter.next();

		      try
		      {
		        String value = jObject.getString( key );
		        userInfoMap.put( key, value );
		      }
		      catch( JSONException e )
		      {
		        Log.i( "Prime31", "failed to extract userInfo paramter for key: " + key + ", error: " + e.getMessage() );
		      }
			}
			
			return userInfoMap;
	}
	 
	 private String getStringValueForKey( Map< String, String> map, String key )
	 {
	    // A missing key gives null, which the callers below treat as false or matchVideo.
	    return map.get( key );
	 }

	 private boolean getBoolValueForKey( Map< String, String> map, String key )
	 {
	     // Boolean.parseBoolean(null) is false, so a missing value reads as false.
	     return Boolean.parseBoolean( getStringValueForKey( map, key ) );
	 }

	 
	 private Orientation getOrientationValueForKey( Map< String, String> map, String key )
	 {
	    String valueForKey = getStringValueForKey( map, key );

	    Orientation desiredOrientation;

	    // case insensitive test as typically we get these from JS
	    if( OrientationOptions.autoRotate.toString().equalsIgnoreCase( valueForKey ) )
	    {
	        desiredOrientation = Orientation.autoRotate;
	    }
	    else
	    {
	        desiredOrientation = Orientation.matchVideo;
				}
	    
	    return desiredOrientation;
	  }
	 
	 
}
