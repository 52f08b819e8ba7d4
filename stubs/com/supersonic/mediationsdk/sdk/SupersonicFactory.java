// Stand-in for the Supersonic SDK's factory (part of the Supersonic stand-in): one SDK object.
package com.supersonic.mediationsdk.sdk;

public final class SupersonicFactory {

    private static Supersonic sInstance;

    private SupersonicFactory() {
    }

    public static synchronized Supersonic getInstance() {
        if (sInstance == null) {
            sInstance = new Supersonic();
        }
        return sInstance;
    }
}
