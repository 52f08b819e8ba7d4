package com.draderel.unityutilities;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The activity Unity launches. It is the current activity the bridges work with, forwards its
 * lifecycle to the added plugins and hands messages on to Unity.
 */
public class PritaRioActivity extends UnityPlayerActivity {

	private static PritaRioActivity _current;

	/**
	 * True between onResume and onPause; Utility.isApplicationActive reads it.
	 */
	static boolean _active;

	private final Set<BasePritaRio> _plugins = new LinkedHashSet<BasePritaRio>();

	public static PritaRioActivity getCurrent() {
		return _current;
	}

	public static void unitySendMessage(String gameObject, String method, String message) {
		UnityPlayer.UnitySendMessage(gameObject, method, message);
	}

	public void addPlugin(BasePritaRio plugin) {
		_plugins.add(plugin);
	}

	public void removePlugin(BasePritaRio plugin) {
		_plugins.remove(plugin);
	}

	/**
	 * A copy is walked, so a plugin may add or remove plugins from its hook.
	 */
	private ArrayList<BasePritaRio> plugins() {
		return new ArrayList<BasePritaRio>(_plugins);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_current = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (BasePritaRio plugin : plugins()) {
			plugin.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		_active = true;
		for (BasePritaRio plugin : plugins()) {
			plugin.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		_active = false;
		for (BasePritaRio plugin : plugins()) {
			plugin.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (BasePritaRio plugin : plugins()) {
			plugin.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (BasePritaRio plugin : plugins()) {
			plugin.onDestroy();
		}
		if (_current == this) {
			_current = null;
		}
	}
}
