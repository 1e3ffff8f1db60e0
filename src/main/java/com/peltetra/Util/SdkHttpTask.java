/*
 * Sends a form-encoded POST on a new thread for each call and hands the reply body or the failure
 * to a listener. post starts the thread. postForm builds the body, does the exchange and reads the
 * reply, and throws on any problem, so post turns every failure into onError.
 */
package com.peltetra.Util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The one HTTP POST of the plugins: form-encoded, on a background thread; the reply's body goes to
 * onResponse, and any failure (no URL, no connection, a status other than 2xx) to onError.
 */
public class SdkHttpTask {
	private static final String LOG_TAG = "SdkHttpTask";
	/**
	 * Applies to both connecting and reading, so a stalled server fails after about 15 seconds at
	 * each stage.
	 */
	private static final int TIMEOUT_MILLIS = 15000;

	public static void post(final String url, final Map<String, String> params, final SdkHttpListener listener) {
		// A new thread per request; the listener runs on it and not on the main thread, so a
		// listener that needs the main thread must post back itself.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body;
				try {
					body = postForm(url, params);
				} catch (Exception e) {
					Log.e(LOG_TAG, "POST " + url + " failed", e);
					listener.onError();
					return;
				}
				// Called outside the try, so an exception thrown by onResponse is not turned into
				// onError.
				listener.onResponse(body);
			}
		}).start();
	}

	private static String postForm(String url, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		// Pairs follow the map's iteration order; each key and value is URL-encoded as UTF-8, e.g.
		// key "a b" with value "x&y" gives "a+b=x%26y".
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Puts '&' only between pairs, so an empty map sends an empty body.
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			int status = connection.getResponseCode();
			// Integer division keeps the hundreds digit: 204/100 = 2 passes, 302/100 = 3 and
			// 500/100 = 5 throw.
			if (status / 100 != 2) {
				throw new Exception("HTTP " + status);
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Copies 4096-byte chunks until read signals the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				// Decoded as UTF-8 whatever charset the reply declares.
				return bytes.toString("UTF-8");
			}
		} finally {
			// Runs after success and failure alike.
			connection.disconnect();
		}
	}
}
