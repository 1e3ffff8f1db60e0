/*
 * Receives a payment outcome; handlerGetOrderIdDataFromServer calls onFailed with code 1 on a bad
 * order reply.
 */
package com.peltetra.framework;

public interface IPayCallback {
	void onSuccessed(int code, String msg);

	void onFailed(int code, String msg);
}
