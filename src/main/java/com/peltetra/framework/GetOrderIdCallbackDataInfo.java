/*
 * Holds the order_id that IAPWrapper.handlerGetOrderIdDataFromServer reads from a reply whose
 * status is "ok".
 */
package com.peltetra.framework;

/**
 * The order server's reply to an order request.
 */
public class GetOrderIdCallbackDataInfo {
	public String orderId;
}
