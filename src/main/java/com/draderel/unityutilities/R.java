package com.draderel.unityutilities;

public final class R {
    private R(){

    }
}
