// Stand-in for the Vungle SDK's orientation (part of the Vungle stand-in).
package com.vungle.publisher;

public enum Orientation {
    autoRotate, matchVideo
}
