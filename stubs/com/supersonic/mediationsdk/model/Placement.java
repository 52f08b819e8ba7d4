// Stand-in for the Supersonic SDK's placement (part of the Supersonic stand-in).
package com.supersonic.mediationsdk.model;

public class Placement {

    private final String mPlacementName;

    public Placement(String placementName) {
        mPlacementName = placementName;
    }

    public String getPlacementName() {
        return mPlacementName;
    }
}
