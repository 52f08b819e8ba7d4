package com.draderel.unityutilities;

import android.content.Context;

public class Utility {

	/**
	 * True while a PritaRioActivity is resumed, that is while the game is in the foreground.
	 */
	public static boolean isApplicationActive() {
		return PritaRioActivity._active;
	}

	/**
	 * The same answer for callers that hold a Context, such as a broadcast receiver.
	 */
	public static boolean isApplicationActive(Context context) {
		return isApplicationActive();
	}
}
