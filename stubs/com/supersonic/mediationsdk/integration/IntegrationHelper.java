// Stand-in for the Supersonic SDK's integration check (part of the Supersonic stand-in): it checks
// that the app's manifest asks for the permissions the SDK needs and logs each as VERIFIED or
// MISSING under the tag "IntegrationHelper".
package com.supersonic.mediationsdk.integration;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class IntegrationHelper {

    private static final String TAG = "IntegrationHelper";

    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
        List<String> requested = Collections.emptyList();
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                requested = Arrays.asList(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package not found: " + activity.getPackageName());
        }
        for (String permission : new String[] {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"}) {
            Log.i(TAG, permission + " - " + (requested.contains(permission) ? "VERIFIED" : "MISSING"));
        }
    }
}
