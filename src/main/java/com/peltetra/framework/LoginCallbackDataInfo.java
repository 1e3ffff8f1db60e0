/*
 * The three login fields read by UserWrapper.handlerLoginDataFromServer, turned back into JSON to
 * serve as the login result's message.
 */
package com.peltetra.framework;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The login server's reply to a token exchange.
 */
public class LoginCallbackDataInfo {
	public String pid;
	public String pid_prefix;
	public String user_type;

	/**
	 * The message of the login result: the reply's fields as JSON.
	 */
	@Override
	public String toString() {
		// For example, pid "42", pid_prefix "uc_" and user_type "1" give a JSON object with those
		// three keys; a HashMap fixes no key order.
		Map<String, String> data = new HashMap<String, String>();
		data.put("pid", pid);
		data.put("pid_prefix", pid_prefix);
		data.put("user_type", user_type);
		return new JSONObject(data).toString();
	}
}
