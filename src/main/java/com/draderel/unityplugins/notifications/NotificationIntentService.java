package com.draderel.unityplugins.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.draderel.unityutilities.PritaRioActivity;
import com.draderel.unityutilities.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles incoming GCM messages. While the app is active it forwards the payload to registered
 * receivers. Otherwise it posts a system notification.
 */
public class NotificationIntentService extends IntentService {

    public static final String TAG = "NotificationIntentService"; 

    
    private static List<INotificationReceiver> _notificationReceivers;
    
    public NotificationIntentService() {
        super("NotificationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that
             * GCM will be extended in the future with new message types, just
             * ignore any message types you're not interested in, or that you
             * don't recognize.
             */
            if ("gcm".equals(messageType)) {
                if (Utility.isApplicationActive()) {
                    sendToNotificationReceivers(extras);
                }
                else {
                    sendNotification(extras);
                }
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        NotificationBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * A persistent counter: the first call returns 1 and stores 2, the next returns 2, and so on.
     */
    private int getNextLocalMsgId() {
        SharedPreferences preferences = getSharedPreferences(TAG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        int result = preferences.getInt("nextLocalMsgId", 1);
        editor.putInt("nextLocalMsgId", result + 1);
        editor.commit();

        return result;
    }

    // Put the message into a notification and post it.
    private void sendNotification(Bundle extras) {

    	// "alert" wins over "message". A missing or empty text posts nothing.
    	String message = extras.getString("alert");
    	if (message == null)
    		message = extras.getString("message");
    	
        if (message != null && !message.isEmpty()) {
            
        	String title = extras.getString("title");
        	if (title == null) {
        		title = getApplicationInfo().loadLabel(getPackageManager()).toString();
        	}
        	
        	String sound = extras.getString("sound");
        	
        	// Strip off file extension if it was specified (android does not need it)
        	if (sound != null) {
	    		// Only the last extension is cut: "ping.wav" becomes "ping" and "a.b.ogg" becomes
	    		// "a.b".
	    		int extensionPoint = sound.lastIndexOf('.');
	    		if (extensionPoint >= 0) {
	    			sound = sound.substring(0, extensionPoint);
	    		}
        	}
        	
        	// Use default sound if no sound was specified
        	if (sound == null || sound.isEmpty() || sound.equals("default")) {
        		sound = "notification_sound";
        	}

            
            
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
            // PendingIntent. Its extras are replaced each time, so a tap delivers the most
            // recently posted payload.
            Intent intent = new Intent(this, PritaRioActivity.class);
            intent.putExtra(NotificationIntentService.getIntentExtraPayloadBundleKey(), extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

        	String packageName = getPackageName();
        	
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    this).setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(message)).setContentText(message)
                    .setSmallIcon(getResources().getIdentifier("notification_icon", "drawable", packageName))
                    .setSound(Uri.parse("android.resource://" + packageName + "/raw/" + sound))
                    .setVibrate(new long[] { 100, 250, 100, 500 })
                    .setContentIntent(pendingIntent);

            if (!title.isEmpty()) {
                mBuilder.setContentTitle(title);
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Server messages use their numeric "messageid"; others get a locally generated id.
            String tag = "remoteMsgId";
            int id = 1;
            try {
                String msgidStr = extras.getString("messageid");
                // A missing "messageid" gives null, and parseInt(null) also throws
                // NumberFormatException, so it falls back to a local id too.
                id = Integer.parseInt(msgidStr);
            } catch (NumberFormatException e) {
                tag = "localMsgId";
                id = getNextLocalMsgId();
            }

            notificationManager.notify(tag, id, mBuilder.build());
        }
    }

    public static void addNotificationReceiver(INotificationReceiver receiver) {
        if (_notificationReceivers == null) {
            _notificationReceivers = new ArrayList<INotificationReceiver>();
        }
        _notificationReceivers.add(receiver);
    }
    
    public static void removeNotificationReceiver(INotificationReceiver receiver) {
    	if (_notificationReceivers != null) {
    		_notificationReceivers.remove(receiver);
    	}
    }
    
    /**
     * Iterates over a snapshot, so a receiver may add or remove receivers during its callback.
     * This runs on the IntentService worker thread.
     */
    private static void sendToNotificationReceivers(Bundle payload) {
        if (_notificationReceivers != null) {
        	INotificationReceiver[] receivers = _notificationReceivers.toArray(new INotificationReceiver[_notificationReceivers.size()]);
        	for (int i = 0; i < receivers.length; i++) {
        		receivers[i].onNotificationReceived(payload);
        	}
        }
    }
    
    /**
     * NotificationsPritaRio.init reads the payload under this same key from the launching
     * intent.
     */
    public static String getIntentExtraPayloadBundleKey() {        
        return  "com.draderel.notification.Payload";
    }
    
}
