/*
 * Stateless helpers that a payment plugin calls in turn. formatPayRequestData builds the order
 * form and getPayOrderId posts it. handlerGetOrderIdDataFromServer reads the reply, and
 * onPayResult forwards the final code to the game's result listener.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.Util.SdkHttpTask;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * The order request to the order server, and the payment plugins' results.
 */
public class IAPWrapper {
	private static final String LOG_TAG = "IAPWrapper";

	public static Hashtable<String, String> formatPayRequestData(String price, String roleId, String serverId,
			String userId, String productId, String productName, String coinNum, String productType, String count,
			String ext) {
		// Hashtable takes no null values, so every argument must be non-null or put throws
		// NullPointerException.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("price", price);
		params.put("role_id", roleId);
		params.put("server_id", serverId);
		params.put("user_id", userId);
		params.put("product_id", productId);
		params.put("product_name", productName);
		params.put("coin_num", coinNum);
		params.put("product_type", productType);
		params.put("product_count", count);
		params.put("ext", ext);
		return params;
	}

	/**
	 * Posts the params, less r_order_url, to r_order_url.
	 */
	public static void getPayOrderId(Context context, Hashtable<String, String> params, SdkHttpListener listener) {
		// A copy, so removing the URL key leaves the caller's table intact; a missing r_order_url
		// gives a null url, which SdkHttpTask turns into onError.
		Hashtable<String, String> form = new Hashtable<String, String>(params);
		SdkHttpTask.post(form.remove("r_order_url"), form, listener);
	}

	/**
	 * The order id of a reply whose status is "ok"; else the callback's onFailed and null.
	 */
	public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String response, IPayCallback callback) {
		try {
			JSONObject json = new JSONObject(response);
			// optString gives "" for a missing status, so such a reply counts as failed.
			if ("ok".equals(json.optString("status"))) {
				GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
				// getString throws when order_id is missing; the catch then leads to onFailed.
				info.orderId = json.getString("order_id");
				return info;
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "unreadable order reply", e);
		}
		// Reached for a status other than "ok", for unreadable JSON and for a missing order_id
		// alike, always with code 1.
		callback.onFailed(1, "getPayOrderId failed: " + response);
		return null;
	}

	public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
		PluginWrapper.onResult(plugin, code, msg);
	}
}
