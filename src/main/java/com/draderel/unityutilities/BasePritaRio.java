package com.draderel.unityutilities;

/**
 * Base of the plugins that PritaRioActivity.addPlugin takes. The activity hands each of its
 * lifecycle calls on to every added plugin; subclasses override the hooks they need and call
 * through super.
 */
public class BasePritaRio {

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
