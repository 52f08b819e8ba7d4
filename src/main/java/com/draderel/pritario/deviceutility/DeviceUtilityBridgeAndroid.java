/*
 * Exposes device, app and storage facts to a Unity game as plain strings and integers, and shows
 * native alert dialogs whose button presses come back through UnitySendMessage. Each getter reads
 * from UnityPlayer.currentActivity at call time, so that activity must be set before any method
 * here is called. Byte counts are turned into MiB by dividing by 0x100000. Dialog and clipboard
 * work is posted with runOnUiThread, so those calls return before the work is done. Popup answers
 * go to the receiver object as "cookie;buttonIndex", so the game can tell which popup was
 * answered.
 */
package com.draderel.pritario.deviceutility;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class DeviceUtilityBridgeAndroid implements DialogInterface.OnClickListener
{
	/**
	 * UnitySendMessage finds the target GameObject by this exact name, so renaming it here or in
	 * the scene stops every callback.
	 */
	private final String CALLBACK_RECEIVER_NAME = "DeviceUtility Receiver";
	private final String CALLBACK_alertViewDidDismissWithButtonIndex = "_callback_alertViewDidDismissWithButtonIndex";
	
	
	/**
	 * Goes between the cookie and the button index in popup callbacks, as in "7;-2".
	 */
	private final String PARAMETER_SEPARATOR = ";";
	
	public boolean debugLogEnabled = false;
	
	private void log(String str)
	{
		if(debugLogEnabled)
		{
			Log.i("DeviceUtility Android Bridge", str);
		}	
	}
	
	/**
	 * Sends only the button index, with no cookie; popups from showNativePopup report through
	 * NativePopupRunnable.onClick instead.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		log("onClick");
		UnityPlayer.UnitySendMessage(CALLBACK_RECEIVER_NAME, CALLBACK_alertViewDidDismissWithButtonIndex, String.format(Locale.US, "%d", i));
	}
	
	public void setDeviceUtilityDebugEnabled(boolean enabled)
	{
		// Assigned before logging, so turning logging on logs this call and turning it off does
		// not.
		debugLogEnabled = enabled;
		log("setDeviceUtilityDebugEnabled");
	}
	
	public String getUserDataPath()
	{
		log("getUserDataPath");
		
		return UnityPlayer.currentActivity.getFilesDir().getAbsolutePath();
	}
	
	public String getCachePath()
	{
		log("getCachePath");
		
		return UnityPlayer.currentActivity.getCacheDir().getAbsolutePath();
	}
	
	public String getDeviceIdentifier()
	{
		log("getDeviceIdentifier");
		
		return Settings.Secure.getString(UnityPlayer.currentActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Returns the versionName, or null when the package lookup fails.
	 */
	public String getBundleVersion()
	{
		log("getBundleVersion");
		
		try
		{
			Context context = UnityPlayer.currentActivity.getApplicationContext();
			
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			
			return info.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	public String getLocale()
	{
		log("getLocale");
		
		Locale loc = Locale.getDefault(); 
		// Case mapping uses the fixed Locale.US, so the device's own locale cannot change how
		// these codes are cased.
		String lang = loc.getLanguage().toLowerCase(Locale.US);
		
		// Builds a "ll-CC" tag: en/US gives "en-US", en with no country gives "en", and a
		// three-letter language such as "fil" gives "".
		if (lang.length() == 2)
		{
			String country = loc.getCountry().toUpperCase(Locale.US);
			if (country.length() == 2)
			{
			  lang += "-" + country;
			}
		}
		else
		{
			lang = "";
		}
		
		return lang;
	}
	
	public String getOSVersion()
	{
		log("getOSVersion");
		
		return Build.VERSION.RELEASE;
	}
	
	public int getDeviceMemoryLimit()
	{
		// The heap an app may use on this device, in MB.
		ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
		return activityManager.getMemoryClass();
	}
	
	/**
	 * The cookie is echoed back in the callback. button1 becomes the positive button and button2
	 * the neutral one, and a null leaves that button out. Returns before the dialog appears.
	 */
	public void showNativePopup(int cookie, String title, String message, String dismissButton, String button1, String button2)
	{
		log("showNativePopup");
		UnityPlayer.currentActivity.runOnUiThread(new NativePopupRunnable(cookie, title, message, dismissButton, button1, button2));
	}
	
    public int getDeviceFreeMemory() {

        ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);        
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();        
        activityManager.getMemoryInfo(memInfo);        
		
        // availMem is in bytes: 1,572,864,000 / 1,048,576 = 1500 MiB.
        return (int) (memInfo.availMem / 0x100000L);
    }
    
    public int getDeviceCurrentMemoryUsage()
    {    
    	ActivityManager am = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
    	List< ActivityManager.RunningAppProcessInfo > processes = am.getRunningAppProcesses();    
    	// -1 means the app's own process has not been found yet.
    	int pid = -1;   

    	for (ActivityManager.RunningAppProcessInfo info : processes) 
    	{        
    		// The app's own process is named after its package; if nothing matches, 0 is returned.
    		if (info.processName.equalsIgnoreCase(UnityPlayer.currentActivity.getPackageName()))
    		{            
    			pid = info.pid;
    			break;
    		}    
    	}    

    	if(pid != -1)
    	{    		
    		Debug.MemoryInfo[] info = am.getProcessMemoryInfo(new int[] { pid });    
    		
    		// getTotalPrivateDirty is in kB, so 204800 kB / 1024 gives 200 MiB.
    		return info[0].getTotalPrivateDirty() / 1024;
    	}
    	
     	// Own process not found
    	return 0;
    }
    
	public int getBatteryLevel()
	{		
	     // A null receiver registers nothing; the call just returns the sticky
	     // ACTION_BATTERY_CHANGED intent holding the latest battery state.
	     Intent batteryIntent = UnityPlayer.currentActivity.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	     int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	     int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
	    
	     if(level != -1 && scale != -1)
	     {
	         // Level 45 on scale 50 gives 0.9 × 100 = 90. The float result is truncated, and -1 is
	         // returned when either extra is missing.
	         return (int)(((float)level / scale) * 100.0f); 
	     }
	    
	     return -1;
	}
    
    public int getFreeDiskSpace()
    {
    	// Free bytes on the data partition, in MiB.
    	return (int)(Environment.getDataDirectory().getFreeSpace() / 0x100000L);
    }
    
    public int getTotalDiskSpace()
    {
    	return (int)(Environment.getDataDirectory().getTotalSpace() / 0x100000L);
    }
    
    public int getTotalSDCardSpace()
    {
    	// The /mnt/ candidates are tried in this order, and the first one that is a writable
    	// directory is used. -1 means none matched.
    	String [] possibleNames = {"ext_card", "external_sd", "ext_sd", "external","extSdCard","externalSdCard"};
    	
    	String path = null;
    	  
    	for (String name: possibleNames)
    	{
    	  File file = new File("/mnt/", name);

    	  if (file.isDirectory() && file.canWrite()) 
    	  {    
    	     path = file.getAbsolutePath();

    	     break;
    	  }
    	}
    	
    	if(path != null)
    	{
    		StatFs myDisk = new StatFs(path);
    		// The first factor is widened to long so the product can't overflow int before the
    		// division to MiB.
    		return (int)(((long)myDisk.getBlockSize() * myDisk.getBlockCount()) / 0x100000L);
    	}
    	
    	return -1;
    }
    
    public int getFreeSDCardSpace()
    {
    	// Uses the same candidate list and search as getTotalSDCardSpace; the two lists must stay
    	// in step.
    	String [] possibleNames = {"ext_card", "external_sd", "ext_sd", "external","extSdCard","externalSdCard"};
  	  
    	
    	String path = null;
    	  
    	for (String name: possibleNames)
    	{
    	  File file = new File("/mnt/", name);

    	  if (file.isDirectory() && file.canWrite()) 
    	  {    
    	     path = file.getAbsolutePath();

    	     break;
    	  }
    	}
    	
    	if(path != null)
    	{
    		StatFs myDisk = new StatFs(path);
    		// The same long widening as the total, but with getAvailableBlocks, the blocks free to
    		// apps.
    		return (int)(((long)myDisk.getBlockSize() * myDisk.getAvailableBlocks()) / 0x100000L);
    	}
    	
    	return -1;
    }
    
    public void setDeviceClipBoard(String text)
    {
	    // The clipboard write runs later on the UI thread, so the text may not be set yet when
	    // this returns.
	    UnityPlayer.currentActivity.runOnUiThread(new SetDeviceClipBoardRunnable(text));
    }
	
    // External save path on Android devices.
	public String getAndroidExternalSavePath()
	{
		log("getAndroidExternalSavePath");

		File externalSaveDir = UnityPlayer.currentActivity.getExternalFilesDir(null);
		
		//can be null on some devices when the SD card isnt mounted, etc
		if(externalSaveDir != null){
			return externalSaveDir.getAbsolutePath();
		}
		else{
			return null;
		}
	}
	
	public int getAndroidApiLevel()
	{
		log("getAndroidApiLevel");
		
		// Returns the platform API level as an integer, for example 21 on Android 5.0.
		return Build.VERSION.SDK_INT;
	}
	
    public int getAndroidVersionCode() {

        log("getAndroidVersionCode");

        PackageInfo packageInfo = null;

        try {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null)
        {
            // 0 stands for a failed package lookup.
            return 0;
        }

        // Returns the integer versionCode, not the versionName string that getBundleVersion gives.
        return packageInfo.versionCode;
    }
    
    /**
     * getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread, which is
     * one of the cases below. Any failure leaves the result as "".
     */
    public String getAndroidAdvertisingID()
    {
    	String advertisingID = "";
    	
    	Context context = UnityPlayer.currentActivity.getApplicationContext();
        
    	AdvertisingIdClient.Info idInfo = null;
        
        try 
        {
        	idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);   	  
    	} 
        catch (IllegalStateException e) 
        {
	    	e.printStackTrace();
    	} 
        catch (GooglePlayServicesRepairableException e) 
        {
	    	e.printStackTrace();
    	} 
        catch (IOException e) 
        {
	    	e.printStackTrace();
    	} 
        catch (GooglePlayServicesNotAvailableException e) 
        {
	    	e.printStackTrace();
    	}
        
        if(idInfo != null)
        {
        	advertisingID = idInfo.getId();
        }
        
    	return advertisingID;
    }
    
	/**
	 * Keeps the text until the UI thread runs the clipboard write.
	 */
	private class SetDeviceClipBoardRunnable implements Runnable 
	{
		private String _text = null;
		
		public SetDeviceClipBoardRunnable(String text) 
		{
			_text = text;
		}

		@Override
		public void run() 
		{
			ClipboardManager clipboard = (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			// The clip gets an empty label; only the text matters.
			ClipData clip = ClipData.newPlainText("", _text);
			clipboard.setPrimaryClip(clip);
		}
	}
	
	/**
	 * One instance per popup acts as the click and cancel listener. That way every answer carries
	 * this popup's cookie.
	 */
	private class NativePopupRunnable implements Runnable, DialogInterface.OnClickListener, DialogInterface.OnCancelListener
	{
		private int _cookie = 0;
		private String _title = null;
		private String _message = null;
		private String _dismissButton = null;
		private String _positiveButton = null;
		private String _negativeButton = null; 
		
		public NativePopupRunnable(int cookie, String title, String message,
				String dismissButton, String positiveButton, String negativeButton)
		{
			_cookie = cookie;
			_title = title;
			_message = message;
			_dismissButton = dismissButton;
			_positiveButton = positiveButton;
			_negativeButton = negativeButton;
		}

		@Override
		public void run()
		{
			AlertDialog.Builder alertDialogBuilder;
			
	        // The themed Builder constructor needs Honeycomb, so older devices get the default dialog
	        // theme.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
	        {
	            alertDialogBuilder = new AlertDialog.Builder(UnityPlayer.currentActivity);
	        }
	        else
	        {
	            alertDialogBuilder = new AlertDialog.Builder(UnityPlayer.currentActivity, android.R.style.Theme_Holo_Dialog);
	        }

	        
			alertDialogBuilder.setTitle(_title);
			alertDialogBuilder.setMessage(_message);
			// The dismiss button takes the negative slot, so it reports BUTTON_NEGATIVE (-2). The
			// positive button reports -1 and the neutral one -3.
			alertDialogBuilder.setNegativeButton(_dismissButton, this);
			alertDialogBuilder.setCancelable(true);
			// Back or a touch outside answers like the dismiss button.
			alertDialogBuilder.setOnCancelListener(this);
			if(_positiveButton != null)
			{
				alertDialogBuilder.setPositiveButton(_positiveButton, this);
			}
			if(_negativeButton != null)
			{
				// The negative slot is already taken by the dismiss button, so button2 is placed
				// in the neutral slot.
				alertDialogBuilder.setNeutralButton(_negativeButton, this);
			}

			alertDialogBuilder.show();
		}
		

		@Override
		public void onClick(DialogInterface dialogInterface, int i)
		{
			log("onClick");
			// A positive press on cookie 7 sends "7;-1".
			UnityPlayer.UnitySendMessage(CALLBACK_RECEIVER_NAME, CALLBACK_alertViewDidDismissWithButtonIndex, String.format(Locale.US, "%d%s%d", _cookie, PARAMETER_SEPARATOR, i));
		}

		@Override
		public void onCancel(DialogInterface dialogInterface)
		{
			// Goes through onClick so cancels use the same payload format, such as "7;-2".
			onClick(dialogInterface, DialogInterface.BUTTON_NEGATIVE);
		}
	};
}
