/*
 * Loads developer settings once from a properties resource beside this class and answers per-SDK
 * lookups from them. Every caller shares the same changeable table, so a change made to it, as the
 * tests make, is seen by all plugins.
 */
package com.peltetra.framework;

import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The developer info: the settings file developer_info.properties beside this class, read once.
 */
public class Wrapper {
	private static final String LOG_TAG = "Wrapper";
	private static final String DEVELOPER_INFO_FILE = "developer_info.properties";
	/**
	 * Null until the first call, then never replaced.
	 */
	private static Hashtable<String, String> sDeveloperInfo = null;

	/**
	 * The same Hashtable on every call.
	 */
	public static synchronized Hashtable<String, String> getDeveloperInfo() {
		if (sDeveloperInfo == null) {
			sDeveloperInfo = new Hashtable<String, String>();
			Properties properties = new Properties();
			// The name resolves relative to this class's package. If the file is missing, the
			// stream is null and the reader throws; the error is logged and the table stays empty.
			try (InputStream in = Wrapper.class.getResourceAsStream(DEVELOPER_INFO_FILE)) {
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (Exception e) {
				Log.e(LOG_TAG, "cannot read " + DEVELOPER_INFO_FILE, e);
			}
			// Only string properties are copied.
			for (String key : properties.stringPropertyNames()) {
				sDeveloperInfo.put(key, properties.getProperty(key));
			}
		}
		return sDeveloperInfo;
	}

	/** The order server's URL for the SDK server name, or null. */
	public static String getSDKParm_r_order_url(String sdkServerName) {
		// The key is the server name plus a suffix, e.g. "uc" reads uc_r_order_url.
		return getDeveloperInfo().get(sdkServerName + "_r_order_url");
	}

	/** The payment notify URL for the SDK server name, or null. */
	public static String getSDKParm_r_nofify_url(String sdkServerName) {
		// Reads the key with the suffix _r_notify_url, e.g. "uc" gives uc_r_notify_url.
		return getDeveloperInfo().get(sdkServerName + "_r_notify_url");
	}
}
