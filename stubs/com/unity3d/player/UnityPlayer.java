// Stand-in for Unity's player (Unity is the host engine and is served nowhere).
// UnitySendMessage logs each message under the tag "Unity"; tests and the example read that log.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
