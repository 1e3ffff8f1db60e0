/*
 * Callback for SdkHttpTask.post: for each request, one of its two methods runs, on that request's
 * worker thread.
 */
package com.peltetra.Util;

public interface SdkHttpListener {
	void onResponse(String response);

	void onError();
}
