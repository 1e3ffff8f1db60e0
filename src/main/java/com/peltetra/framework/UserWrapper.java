/*
 * Stateless helpers for a user plugin's token exchange. getAccessTokenInfo packs the SDK's login
 * data as JSON into rsdk_param next to the login server URL, and getAccessToken posts it.
 * handlerLoginDataFromServer turns the reply into a LoginCallbackDataInfo or null. onActionResult
 * forwards a plugin's result code to the game's result listener.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.Util.SdkHttpTask;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The token exchange with the login server, and the user plugins' results.
 */
public class UserWrapper {
	private static final String LOG_TAG = "UserWrapper";

	public static JSONObject formatLoginRequestData(String sdkserver_name, String token, String refresh_token,
			String pid, String nickname, String user_type, String custom_data, String login_time, String sign,
			String platform_sdk_data, String ext1, String ext2, String ext3) {
		// Each key is the name of the matching parameter.
		JSONObject data = new JSONObject();
		try {
			data.put("sdkserver_name", sdkserver_name);
			data.put("token", token);
			data.put("refresh_token", refresh_token);
			data.put("pid", pid);
			data.put("nickname", nickname);
			data.put("user_type", user_type);
			data.put("custom_data", custom_data);
			data.put("login_time", login_time);
			data.put("sign", sign);
			data.put("platform_sdk_data", platform_sdk_data);
			data.put("ext1", ext1);
			data.put("ext2", ext2);
			data.put("ext3", ext3);
		} catch (JSONException e) {
			Log.e(LOG_TAG, "formatLoginRequestData", e);
		}
		return data;
	}

	/**
	 * The token-exchange request: rsdk_param, and server_url from oauthLoginServer.
	 */
	public static Hashtable<String, String> getAccessTokenInfo(String sdkserver_name, String token,
			String refresh_token, String pid, String nickname, String user_type, String custom_data,
			String login_time, String sign, String platform_sdk_data, String ext1, String ext2, String ext3) {
		JSONObject rsdk_param = formatLoginRequestData(sdkserver_name, token, refresh_token, pid, nickname,
				user_type, custom_data, login_time, sign, platform_sdk_data, ext1, ext2, ext3);
		Hashtable<String, String> params = new Hashtable<String, String>();
		// The whole JSON object is sent as one form field, e.g. rsdk_param={"token":"t1",...},
		// URL-encoded by SdkHttpTask.
		params.put("rsdk_param", rsdk_param.toString());
		// A missing oauthLoginServer gives null, which Hashtable rejects with
		// NullPointerException.
		params.put("server_url", Wrapper.getDeveloperInfo().get("oauthLoginServer"));
		return params;
	}

	/**
	 * Posts the params, less server_url, to server_url.
	 */
	public static void getAccessToken(Context context, Hashtable<String, String> params, SdkHttpListener listener) {
		// A copy, so the caller's table keeps server_url; when the table comes from
		// getAccessTokenInfo, only rsdk_param is sent.
		Hashtable<String, String> form = new Hashtable<String, String>(params);
		SdkHttpTask.post(form.remove("server_url"), form, listener);
	}

	/**
	 * The login data of a reply whose status is "ok", else null.
	 */
	public static LoginCallbackDataInfo handlerLoginDataFromServer(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// optString gives "" for a missing status, so such a reply also fails.
			if (!"ok".equals(json.optString("status"))) {
				Log.e(LOG_TAG, "login failed: " + response);
				return null;
			}
			LoginCallbackDataInfo info = new LoginCallbackDataInfo();
			// optString gives "" for a missing field, so an "ok" reply never yields null fields.
			info.pid = json.optString("pid");
			info.pid_prefix = json.optString("pid_prefix");
			info.user_type = json.optString("user_type");
			return info;
		} catch (Exception e) {
			Log.e(LOG_TAG, "unreadable login reply: " + response, e);
			return null;
		}
	}

	/**
	 * As handlerLoginDataFromServer(response); the caller reports the outcome to the callback.
	 */
	public static LoginCallbackDataInfo handlerLoginDataFromServer(String response, ILoginCallback callback) {
		// The callback is not called here.
		return handlerLoginDataFromServer(response);
	}

	public static void onActionResult(InterfaceUser plugin, int code, String msg) {
		// The result reaches the game through PluginWrapper.onResult, on the caller's thread.
		PluginWrapper.onResult(plugin, code, msg);
	}
}
