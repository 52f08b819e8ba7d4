// Stand-in for Google Play services' connection results (Play services is a host program on the
// device with Google's servers behind it, and is not rebuilt).
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
