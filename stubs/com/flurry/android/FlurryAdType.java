// Stand-in for Flurry's ad type (part of the Flurry ads stand-in).
package com.flurry.android;

public enum FlurryAdType {
    VIDEO_TAKEOVER
}
