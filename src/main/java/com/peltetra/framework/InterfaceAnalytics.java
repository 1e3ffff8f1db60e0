/*
 * The calls a game makes on an analytics plugin: events with or without values, timed events,
 * errors, session control and settings. In AnalyticsUmengTest, logEvent with values maps each
 * event name to its own SDK call.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * An analytics plugin, as the game calls it.
 */
public interface InterfaceAnalytics {
	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	void logEvent(String event);

	void logEvent(String event, Hashtable<String, String> eventValues);

	void logTimedEventBegin(String event);

	void logTimedEventEnd(String event);

	void logError(String errorId, String message);

	void setSessionContinueMillis(int millis);

	void setCaptureUncaughtException(boolean enabled);

	void setDebugMode(boolean debug);

	void startSession();

	void stopSession();
}
