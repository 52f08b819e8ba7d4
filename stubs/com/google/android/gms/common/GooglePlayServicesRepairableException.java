// Stand-in for Google Play services' exception when it needs repair (part of the Play services
// stand-in); the stand-in never needs repair, so nothing throws it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
