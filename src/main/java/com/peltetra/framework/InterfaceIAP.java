/*
 * A payment plugin takes the product as a string table; getOrderId gives the id of the last order
 * the server issued.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * A payment plugin, as the game calls it.
 */
public interface InterfaceIAP {
	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	String getOrderId();

	void payForProduct(Hashtable<String, String> productInfo);

	void setDebugMode(boolean debug);
}
