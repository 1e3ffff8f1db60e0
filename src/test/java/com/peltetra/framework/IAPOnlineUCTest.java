/*
 * Checks the payment plugin end to end against GameServer and the UCGameSDK in use, whose pay code
 * each test sets. Each test starts logged in with no results. pay() turns one payForProduct into
 * the code of the single result it reports.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSDK;

import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class IAPOnlineUCTest extends PluginTestBase {
	private IAPOnlineUC iap;
	private final Hashtable<String, String> product = new Hashtable<String, String>();

	@Before
	public void createPlugins() throws Exception {
		// Clears the init flag so the new UserUC runs its init again.
		UCWrapper.setIsInited(false);
		UserUC user = new UserUC(activity);
		iap = new IAPOnlineUC(activity);
		// Runs the posted inits before logging in.
		idle();
		user.login();
		// Code 2 is the login success.
		await(2);
		results.clear();
		product.put("Product_Id", "gem-60");
		product.put("Product_Price", "6.5");
		product.put("Product_Name", "60 gems");
		product.put("Product_Count", "3");
		product.put("Role_Id", "r1");
		product.put("Role_Name", "Hero");
		product.put("Server_Id", "2");
		product.put("Product_Type", "gem");
		product.put("Coin_Num", "60");
	}

	@After
	public void resetUC() {
		// Restores the unpaid pay code for the tests that follow.
		UCGameSDK.defaultSDK().setPayCode(UCGameSDK.PAY_UNPAID);
	}

	private int pay() throws Exception {
		iap.payForProduct(product);
		long end = System.currentTimeMillis() + 10000;
		// Waits for the order request on its HTTP thread and for the pay result that follows.
		while (results.isEmpty() && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(10);
		}
		// Exactly one result, and it comes from the payment plugin.
		assertEquals(List.of(iap), results.stream().map(Result::plugin).toList());
		return results.remove(0).code();
	}

	@Test
	public void paysWithTheServersOrderId() throws Exception {
		UCGameSDK.defaultSDK().setPayCode(0);
		assertEquals(0, pay());
		assertTrue(iap.getOrderId().startsWith("ORD"));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UCGameSDK");
		// amount is price times count: 6.5 × 3 = 19.5; customInfo carries the order id.
		assertTrue(logs.get(logs.size() - 1).msg.startsWith(
				"pay customInfo=" + iap.getOrderId() + " amount=19.5 serverId=1 roleId=r1"));
	}

	@Test
	public void unpaidByDefault() throws Exception {
		// The unpaid pay code ends in 1.
		assertEquals(1, pay());
	}

	@Test
	public void missingKeyReportsFourWithoutOrder() throws Exception {
		String orderId = iap.getOrderId();
		product.remove("Role_Id");
		// A missing product key reports 4 before any order request, so the earlier order id stays.
		assertEquals(4, pay());
		assertEquals(orderId, iap.getOrderId());
	}

	@Test
	public void signsInFirstWhenNotLoggedIn() throws Exception {
		UCWrapper.setLogined(false);
		UCGameSDK.defaultSDK().setPayCode(0);
		assertEquals(0, pay());
		// When logged out, payForProduct signs in first and then pays.
		assertTrue(UCWrapper.isLogined());
	}

	@Test
	public void failedOrderRequestReportsOne() throws Exception {
		UCGameSDK.defaultSDK().setPayCode(0);
		String orderUrl = Wrapper.getSDKParm_r_order_url("uc");
		// An unreachable order server ends in 1, and so does an empty Product_Id below.
		withSetting("uc_r_order_url", unreachable(orderUrl), () -> assertEquals(1, pay()));
		product.put("Product_Id", "");
		assertEquals(1, pay());
	}
}
