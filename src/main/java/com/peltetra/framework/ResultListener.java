/*
 * Called once for each reported result, on the reporting thread; the plugin that sends a code and
 * message defines what they mean.
 */
package com.peltetra.framework;

/**
 * The game's listener for every result that a plugin reports, set with
 * PluginWrapper.setResultListener.
 */
public interface ResultListener {
	void onResult(Object plugin, int code, String msg);
}
