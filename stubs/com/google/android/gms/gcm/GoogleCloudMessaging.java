// Stand-in for Google Cloud Messaging (Play services, a host program on the device with Google's
// servers behind it; play-services-gcm is not served). Registration needs Play services installed
// and gives a new random id naming the sender. Calls are logged under the tag "GCM".
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String TAG = "GCM";
    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        Log.i(TAG, "getInstance(" + context + ")");
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    private void checkAvailable() throws IOException {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext) != ConnectionResult.SUCCESS) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }

    public String register(String... senderIds) throws IOException {
        checkAvailable();
        String registrationId = TextUtils.join(",", senderIds) + ":" + UUID.randomUUID();
        Log.i(TAG, "register(" + TextUtils.join(",", senderIds) + ") -> " + registrationId);
        return registrationId;
    }

    public void unregister() throws IOException {
        checkAvailable();
        Log.i(TAG, "unregister");
    }

    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        messageType = messageType == null ? "gcm" : messageType;
        Log.i(TAG, "getMessageType(" + intent + ") -> " + messageType);
        return messageType;
    }
}
