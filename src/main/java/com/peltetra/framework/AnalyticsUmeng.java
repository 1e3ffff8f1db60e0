/*
 * Forwards game analytics to UMGameAgent. The constructor registers an activity callback and then
 * posts agent setup to the main thread, where the platform code and debug flag are read from the
 * developer info table before the agent is initialised. Resume and pause events reach the agent
 * through the callback. The two-argument logEvent turns three event names into pay, player-level
 * and sign-in calls; every other interface method does nothing or returns null.
 */
package com.peltetra.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.analytics.game.UMGameAgent;

import java.util.Hashtable;

public class AnalyticsUmeng implements InterfaceAnalytics {
	private static final String LOG_TAG = "AnalyticsUmeng";
	private Context mContext = null;
	/**
	 * Set only inside the main-thread setup runnable, so it is 0 until that runs; logEvent passes
	 * it as the third argument of UMGameAgent.pay.
	 */
	private int platformCode;

	public AnalyticsUmeng(Context mContext) {
		LogD("AnalyticsUmeng() invoked!");
		this.mContext = mContext;
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		// The callback is registered synchronously, while the agent's setup below runs later on
		// the main thread.
		setActivityCallback();

		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {

				// parseInt throws NumberFormatException if "Umeng_platformCode" is missing or not
				// numeric; parseBoolean gives false for null or for anything other than "true" in
				// any letter case.
				platformCode = Integer.parseInt(cpInfo.get("Umeng_platformCode"));
				boolean debugMode = Boolean.parseBoolean(cpInfo.get("Umeng_debugMode"));

				// Debug mode is set before init so that it applies from initialisation on.
				UMGameAgent.setDebugMode(debugMode);

				UMGameAgent.init(mContext);
			}
		});
	}

	/**
	 * Of all the lifecycle hooks, only onResume and onPause do any work, and each hands mContext
	 * to the matching UMGameAgent call.
	 */
	protected void setActivityCallback() {
		IActivityCallback activityCallback = new IActivityCallback() {
			@Override
			public void onRestart() {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onResume() {
				LogD("onResume() invoked!");

				UMGameAgent.onResume(mContext);
			}

			@Override
			public void onPause() {

				UMGameAgent.onPause(mContext);
			}

			@Override
			public void onStop() {
			}

			@Override
			public void onDestroy() {
			}

			@Override
			public void onNewIntent(Intent intent) {
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {

			}

			@Override
			public void onWindowFocusChanged(boolean hasFocus) {

			}

			@Override
			public void onBackPressed() {

			}

			@Override
			public void onCreate(Bundle savedInstanceState) {

			}
		};
		PluginWrapper.setActivityCallback(activityCallback);
	}

	@Override
	public String getPluginId() {
		return null;
	}

	@Override
	public String getPluginVersion() {
		return null;
	}

	/**
	 * The single-argument form records nothing; only the overload that takes values is mapped to
	 * the agent.
	 */
	@Override
	public void logEvent(String event) {

	}

	@Override
	public void logEvent(String event, Hashtable<String, String> eventValues) {
		Log.d(LOG_TAG, "logEvent( " + event + ", " + eventValues + " ) invoked!");
		// Read before the dispatch but used only by "user_update".
		String level = eventValues.get("level");
		if ("completed_pay".equals(event)) {
			// For example, price "6" and num_items "60" give pay(6.0, 60.0, platformCode); a
			// missing key makes parseDouble(null) throw NullPointerException.
			double currencyAmount = Double.parseDouble(eventValues.get("price"));
			double virtualCurrencyAmount = Double.parseDouble(eventValues.get("num_items"));

			UMGameAgent.pay(currencyAmount, virtualCurrencyAmount, platformCode);
		} else if ("user_update".equals(event)) {
			// level must parse as an int; a missing "level" key makes parseInt throw.
			UMGameAgent.setPlayerLevel(Integer.parseInt(level));
		} else if ("completed_login".equals(event)) {
			String userId = eventValues.get("game_user_id");
			UMGameAgent.onProfileSignIn(userId);
		}
	}

	@Override
	public void logTimedEventBegin(String event) {

	}

	@Override
	public void logTimedEventEnd(String event) {

	}

	@Override
	public void setSessionContinueMillis(int millis) {

	}

	@Override
	public void setCaptureUncaughtException(boolean enabled) {

	}

	@Override
	public void setDebugMode(boolean debug) {

	}

	@Override
	public void logError(String errorId, String message) {

	}

	@Override
	public void startSession() {

	}

	@Override
	public void stopSession() {

	}

	/**
	 * Passes the exception to Log.e only when it is non-null, so the same helper serves plain
	 * messages.
	 */
	protected void LogE(String msg, Exception e) {
		if (e == null) {
			Log.e(LOG_TAG, msg);
		} else {
			Log.e(LOG_TAG, msg, e);
		}
	}

	/**
	 * Any exception from logging is caught and reported through LogE rather than reaching the
	 * caller.
	 */
	protected void LogD(String msg) {
		try {
			Log.d(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}

	@Override
	public String getSDKVersion() {
		return null;
	}

}
