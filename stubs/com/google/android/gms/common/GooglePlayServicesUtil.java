// Stand-in for Google Play services' availability check (Play services is a host program on the
// device, not rebuilt). Play services counts as installed when the package com.google.android.gms
// is installed on the device.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public final class GooglePlayServicesUtil {

    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private static final String TAG = "GooglePlayServicesUtil";

    private GooglePlayServicesUtil() {
    }

    /**
     * This only checks that the package is installed, whereas the real check also reports outdated
     * or disabled Play services, which are never returned here.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            Log.i(TAG, "isGooglePlayServicesAvailable -> SUCCESS");
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "isGooglePlayServicesAvailable -> SERVICE_MISSING");
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public static String getErrorString(int errorCode) {
        String name;
        switch (errorCode) {
        case ConnectionResult.SUCCESS:
            name = "SUCCESS";
            break;
        case ConnectionResult.SERVICE_MISSING:
            name = "SERVICE_MISSING";
            break;
        default:
            name = "UNKNOWN_ERROR_CODE(" + errorCode + ")";
        }
        Log.i(TAG, "getErrorString(" + errorCode + ") -> " + name);
        return name;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        Log.i(TAG, "isUserRecoverableError(" + errorCode + ")");
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }

    /**
     * The dialog has only a title and a message, with no button to install Play services.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        Log.i(TAG, "getErrorDialog(" + errorCode + ", " + activity + ", " + requestCode + ")");
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(getErrorString(errorCode))
                .create();
    }
}
