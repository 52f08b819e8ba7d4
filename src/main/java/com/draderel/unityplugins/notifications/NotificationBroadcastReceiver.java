/*
 * Forwards each received broadcast to the notification intent service while holding a wake lock so
 * the device stays awake while the service starts, then reports success to the broadcast sender.
 */
package com.draderel.unityplugins.notifications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class NotificationBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // setComponent retargets the received intent itself and returns it, so its extras reach
        // the service in this app's package.
        Intent intentService = intent.setComponent(new ComponentName(context.getPackageName(), NotificationIntentService.class.getName()));

        startWakefulService(context, intentService );
        setResultCode(Activity.RESULT_OK);
    }
}
