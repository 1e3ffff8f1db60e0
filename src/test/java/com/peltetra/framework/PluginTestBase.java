/*
 * Shared setup for the plugin tests: one GameServer per test class, and per test a fresh Activity
 * plus a listener that records every result. await waits for a result code and codes lists the
 * codes in arrival order. unreachable points a URL at a dead port, and withSetting changes one
 * setting for a block.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part in the tests: an Activity, the result listener, and the game-server stand-in at
 * the settings' address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
	/**
	 * One reported result.
	 */
	record Result(Object plugin, int code, String msg) {
	}

	private static HttpServer server;
	/**
	 * Copy-on-write, so await can iterate while an HTTP thread adds a result.
	 */
	final List<Result> results = new CopyOnWriteArrayList<Result>();
	Activity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		server = GameServer.start(new URL(Wrapper.getDeveloperInfo().get("oauthLoginServer")).getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void setUpGame() {
		// Replaces the listener left by an earlier test.
		PluginWrapper.setResultListener((plugin, code, msg) -> results.add(new Result(plugin, code, msg)));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	List<Integer> codes() {
		List<Integer> codes = new ArrayList<Integer>();
		for (Result result : results) {
			codes.add(result.code());
		}
		return codes;
	}

	/** Runs the main looper until the result arrives, and returns it. */
	Result await(int code) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			for (Result result : results) {
				// Returns the first result with that code, even one from before the call; it stays
				// in results.
				if (result.code() == code) {
					return result;
				}
			}
			// Once 10 seconds pass, fails with the codes seen so far.
			assertTrue("no result " + code + " in " + codes(), System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** The URL at a port where nothing listens. */
	static String unreachable(String url) {
		return url.replaceFirst(":\\d+/", ":1/");
	}

	/** Swaps a developer-info value for the test's body, then puts it back. */
	void withSetting(String key, String value, ThrowingRunnable body) throws Exception {
		// put returns the earlier value; finally puts it back even when the body fails.
		String old = Wrapper.getDeveloperInfo().put(key, value);
		try {
			body.run();
		} finally {
			Wrapper.getDeveloperInfo().put(key, old);
		}
	}

	/**
	 * Like Runnable, but its body may throw checked exceptions.
	 */
	interface ThrowingRunnable {
		void run() throws Exception;
	}
}
