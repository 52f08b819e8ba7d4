// Stand-in for Flurry's ad size (part of the Flurry ads stand-in).
package com.flurry.android;

public enum FlurryAdSize {
    FULLSCREEN
}
