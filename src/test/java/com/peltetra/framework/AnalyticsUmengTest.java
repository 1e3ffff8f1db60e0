/*
 * Checks how the analytics plugin drives the SDK agents. Robolectric shadows replace UMGameAgent
 * and MobclickAgent methods so that each call is recorded as a string in calls. The tests compare
 * the order and arguments of those strings.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * instrumentedPackages lets Robolectric apply the shadows to the SDK's classes.
 */
@Config(instrumentedPackages = "com.umeng.analytics",
		shadows = { AnalyticsUmengTest.ShadowUMGameAgent.class, AnalyticsUmengTest.ShadowMobclickAgent.class })
public class AnalyticsUmengTest extends PluginTestBase {
	// Static because the shadow methods that fill it are static.
	static final List<String> calls = new CopyOnWriteArrayList<String>();

	@Implements(UMGameAgent.class)
	public static class ShadowUMGameAgent {
		@Implementation
		protected static void init(Context context) {
			calls.add("init");
		}

		@Implementation
		protected static void pay(double money, double coin, int source) {
			calls.add("pay " + money + " " + coin + " " + source);
		}

		@Implementation
		protected static void setPlayerLevel(int level) {
			calls.add("setPlayerLevel " + level);
		}
	}

	@Implements(MobclickAgent.class)
	public static class ShadowMobclickAgent {
		@Implementation
		protected static void setDebugMode(boolean debug) {
			calls.add("setDebugMode " + debug);
		}

		@Implementation
		protected static void onResume(Context context) {
			calls.add("onResume");
		}

		@Implementation
		protected static void onPause(Context context) {
			calls.add("onPause");
		}

		@Implementation
		protected static void onProfileSignIn(String userId) {
			calls.add("onProfileSignIn " + userId);
		}
	}

	private AnalyticsUmeng analytics;

	@Before
	public void createPlugin() {
		calls.clear();
		analytics = new AnalyticsUmeng(activity);
		// Nothing is recorded yet: the constructor posts its init to the main looper instead of
		// calling it.
		assertEquals("init is posted", List.of(), calls);
		idle();
		// Drops the calls made during setup so each test sees only its own.
		calls.clear();
	}

	@Test
	public void initReadsPlatformCodeAndDebugMode() {
		// "TRUE" still turns debug mode on, so case does not matter. The finally restores "false",
		// not the earlier value.
		Wrapper.getDeveloperInfo().put("Umeng_debugMode", "TRUE");
		try {
			new AnalyticsUmeng(activity);
			idle();
		} finally {
			Wrapper.getDeveloperInfo().put("Umeng_debugMode", "false");
		}
		// Debug mode is set before init.
		assertEquals(List.of("setDebugMode true", "init"), calls);
	}

	@Test
	public void eventsReachUMGameAgent() {
		Hashtable<String, String> values = new Hashtable<String, String>();
		values.put("price", "6");
		values.put("num_items", "60");
		values.put("level", "12");
		values.put("game_user_id", "role-7");
		// No idle is needed: logEvent calls the agents at once. completed_pay gives pay(price,
		// num_items, Umeng_platformCode), with "6" and "60" becoming 6.0 and 60.0. user_update
		// gives setPlayerLevel(level). completed_login gives onProfileSignIn(game_user_id).
		// level_up records nothing.
		analytics.logEvent("completed_pay", values);
		analytics.logEvent("user_update", values);
		analytics.logEvent("completed_login", values);
		analytics.logEvent("level_up", values);
		assertEquals(List.of("pay 6.0 60.0 " + Wrapper.getDeveloperInfo().get("Umeng_platformCode"),
				"setPlayerLevel 12", "onProfileSignIn role-7"), calls);
	}

	@Test
	public void gameLifeCycleReachesUMGameAgent() {
		PluginWrapper.onResume();
		PluginWrapper.onPause();
		// Checks with contains rather than an exact list, since every registered callback hears
		// the calls.
		assertTrue(calls.toString(), calls.contains("onResume") && calls.contains("onPause"));
	}
}
