/*
 * A static hub shared by all plugins and the game: a Handler on the main looper made on first use,
 * the list of Activity callbacks, and the single result listener. Plugins register callbacks and
 * report results here. The game forwards its Activity's onResume and onPause here and sets the
 * listener.
 */
package com.peltetra.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * What the plugins share with the game: the main thread, the Activity's life cycle and the game's
 * result listener.
 */
public class PluginWrapper {
	/**
	 * Created on the first runOnMainThread call.
	 */
	private static Handler sMainHandler = null;
	/**
	 * Only grows; a callback added twice is called twice.
	 */
	private static final List<IActivityCallback> sActivityCallbacks = new ArrayList<IActivityCallback>();
	/**
	 * One listener at a time; setting another replaces it.
	 */
	private static ResultListener sResultListener = null;

	/**
	 * Posts the runnable to the main looper; it runs later, never at once.
	 */
	public static void runOnMainThread(Runnable runnable) {
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		sMainHandler.post(runnable);
	}

	/**
	 * Adds a plugin's callback; every registered callback hears the game's onResume and onPause.
	 */
	public static void setActivityCallback(IActivityCallback callback) {
		sActivityCallbacks.add(callback);
	}

	/** Called from the game's Activity.onResume. */
	public static void onResume() {
		// Iterates over a copy, so a callback that registers another during the loop causes no
		// ConcurrentModificationException.
		for (IActivityCallback callback : new ArrayList<IActivityCallback>(sActivityCallbacks)) {
			callback.onResume();
		}
	}

	/** Called from the game's Activity.onPause. */
	public static void onPause() {
		for (IActivityCallback callback : new ArrayList<IActivityCallback>(sActivityCallbacks)) {
			callback.onPause();
		}
	}

	/** The game's listener for the results of every plugin. */
	public static void setResultListener(ResultListener listener) {
		sResultListener = listener;
	}

	static void onResult(Object plugin, int code, String msg) {
		// With no listener set, the result is dropped. The listener runs on whatever thread the
		// plugin reports from, e.g. the HTTP worker.
		if (sResultListener != null) {
			sResultListener.onResult(plugin, code, msg);
		}
	}
}
