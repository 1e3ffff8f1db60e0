/*
 * Runs an in-app purchase through the UC game SDK. payForProduct moves to the main thread and
 * checks SDK init, network, product info and login, logging the user in first if needed.
 * addPayment then validates the product fields, computes the total price and asks the game server
 * for an order id. payOnline puts that id into a UC PaymentInfo and starts the SDK payment. Each
 * outcome goes through payResult to IAPWrapper.onPayResult: 0 success, 1 failure, 2 cancel, 4
 * missing fields. The state is static, so the most recently constructed instance's activity and
 * identity are used for every payment.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;

public class IAPOnlineUC implements InterfaceIAP {

	private static final String LOG_TAG = "IAPOnlineUc";

	private static boolean mDebug = false;

	private static String ext;

	private static String notifyUrl;

	/**
	 * Set from the constructor's context cast, so that context must be an Activity or the cast
	 * throws ClassCastException.
	 */
	static Activity mActivity = null;

	/**
	 * Holds "" until a server response supplies an order id, then the latest one; getOrderId
	 * returns it.
	 */
	private static String mOrderId = "";

	/**
	 * Passed to IAPWrapper.onPayResult so results are reported against the last constructed
	 * instance.
	 */
	private static InterfaceIAP mIAPOnline = null;

	public IAPOnlineUC(Context context) {
		mActivity = (Activity) context;
		mIAPOnline = this;
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	/**
	 * Static because the static payOnline and payResult use it; prints nothing unless
	 * setDebugMode(true) was called.
	 */
	private static void LogD(String msg) {
		if (mDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	/**
	 * e must be non-null, since printStackTrace is called on it.
	 */
	private void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	private void addPayment(final Hashtable<String, String> productInfo) {

		try {
			String productId = productInfo.get("Product_Id");
			String productPrice = productInfo.get("Product_Price");
			String productName = productInfo.get("Product_Name");
			String count = productInfo.get("Product_Count");
			String roleId = productInfo.get("Role_Id");
			String roleName = productInfo.get("Role_Name");
			String serverId = productInfo.get("Server_Id");
			// The role level comes from UserUC, not from productInfo, and is not part of the null
			// check below.
			final String roleLevel = UserUC.getRoleLevel();
			String productType = productInfo.get("Product_Type");
			String coinNum = productInfo.get("Coin_Num");
			// If any of these nine keys is absent, code 4 is reported and no server request is
			// made; EXT alone is optional and defaults to "".
			if (productId == null || productPrice == null || productName == null || count == null || roleId == null
					|| roleName == null || serverId == null || productType == null
					|| coinNum == null) {
				payResult(4, "something is null");
				return;
			} else {
				ext = productInfo.get("EXT");
				if (ext == null) {
					ext = "";
				}
				// For example, Product_Price "6.0" with Product_Count "3" gives 18.0, sent below
				// as the string "18.0"; a non-numeric value throws, and the outer catch reports
				// code 1.
				final float priceCount = Float.parseFloat(productPrice) * Integer.parseInt(count);
				Hashtable<String, String> getOrderIdParams = IAPWrapper.formatPayRequestData("" + priceCount, roleId,
						serverId, UCWrapper.getUserID(), productId, productName, coinNum, productType, count, ext);

				// The order request also carries the order URL chosen by the UC server name.
				getOrderIdParams.put("r_order_url",
						Wrapper.getSDKParm_r_order_url(UCWrapper.getSDKServerName()));

				if (mDebug) {
					LogD("getOrderIdParams:" + getOrderIdParams.toString());
				}

				IAPWrapper.getPayOrderId(mActivity, getOrderIdParams, new SdkHttpListener() {
					@Override
					public void onResponse(String response) {//gm获取订单号调用成功时的回调
						LogD("getOrderIdResponse:" + response);
						try {
							GetOrderIdCallbackDataInfo orderIdInfo
									= IAPWrapper.handlerGetOrderIdDataFromServer(response,
									new IPayCallback() {
										@Override
										public void onSuccessed(int code, String message) {

										}

										@Override
										public void onFailed(int code, String message) {

										}
									});
							// If parsing the response throws, the catch below reports code 1 and
							// payOnline is never reached.
							mOrderId = orderIdInfo.orderId;

							PluginWrapper.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									payOnline(priceCount, roleName, roleId, roleLevel, serverId, mOrderId);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							payResult(1, "getPayOrderId faild" + e.toString());
						}
					}

					@Override
					public void onError() {//gm获取订单号调用失败时的回调
						payResult(1, "getPayOrderId->onError");
					}
				});

			}
		} catch (Exception e) {
			LogE("Error during payment", e);
			payResult(1, "getPayOrderId faild " + e.toString());
		}
	}

	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {

		// Resolved by UC server name; null becomes "" so PaymentInfo always receives a string.
		notifyUrl = Wrapper.getSDKParm_r_nofify_url(UCWrapper.getSDKServerName());
		if (notifyUrl == null) {
			notifyUrl = "";
		}
		Log.d("UC_PAY_NOTIFY_RUL", notifyUrl);

		PluginWrapper.onResume();
	}

	private static void payOnline(final float priceCount, final String roleName, final String roleId,
								  final String roleLevel, final String serverId, final String orderId) {
		final PaymentInfo paymentInfo = new PaymentInfo();
		paymentInfo.setAllowContinuousPay(false);
		// The custom info carries the order id from the game server into the UC payment.
		paymentInfo.setCustomInfo(orderId);
		LogD("mOrderId>>>>>>>>>>>>>>:" + orderId);
		paymentInfo.setRoleId(roleId);
		paymentInfo.setRoleName(roleName);
		// The server id comes from UCWrapper and must parse as an int, otherwise
		// NumberFormatException escapes payOnline.
		paymentInfo.setServerId(Integer.parseInt(UCWrapper.getServerId()));
		paymentInfo.setAmount(priceCount);
		paymentInfo.setGrade(roleLevel);
		paymentInfo.setNotifyUrl(notifyUrl);

		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().pay(mActivity, paymentInfo, new UCCallbackListener<OrderInfo>() {
						@Override
						public void callback(final int code, OrderInfo orderInfo) {
							Log.d("callback", String.valueOf(code));

							// SDK codes map to results: -500 becomes 2, 0 becomes 0, and any other
							// code becomes 1.
							switch (code) {
								// user cancelled the payment
								case -500:
									payResult(2, "cancel");
									break;
								case 0:
									payResult(0, "success");
									break;
								default:
									payResult(1, "fail");
									break;
							}
						}
					});
				} catch (UCCallbackListenerNullException e1) {
					// Raised by the SDK for a null listener; reported as a generic failure.
					payResult(1, "Unknown Error");
				}
			}
		});
	}

	static void payResult(int code, String msg) {
		IAPWrapper.onPayResult(mIAPOnline, code, msg);
		LogD("payResult: " + code + " msg : " + msg);
	}

	@Override
	public String getPluginId() {
		return UCWrapper.getPluginId();
	}

	@Override
	public String getPluginVersion() {
		return UCWrapper.getPluginVersion();
	}

	@Override
	public String getOrderId() {
		return mOrderId;
	}

	@Override
	public String getSDKVersion() {
		return UCWrapper.getSDKVersion();
	}

	@Override
	public void payForProduct(final Hashtable<String, String> productInfo) {

		if (mDebug) {
			LogD("payForProductParams: " + productInfo);
		}

		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {

				// Returns without calling payResult, so the caller gets no result when the SDK is
				// not initialised.
				if (!UCWrapper.isInited()) {
					LogD("inited failed!");
					return;
				}

				if (!UCWrapper.networkReachable(mActivity)) {
					payResult(1, "Network not available!");
					return;
				}

				if (productInfo == null) {
					LogD("ProductInfo error!");
					payResult(1, "ProductInfo error!");
					return;
				}

				// When the user is not logged in, login runs first and payment starts only on
				// success; a failed login reports code 1.
				if (!UCWrapper.isLogined()) {
					UCWrapper.userLogin(mActivity, new ILoginCallback() {

						@Override
						public void onFailed(int code, String msg) {
							payResult(1, "Login failed");
						}

						@Override
						public void onSuccessed(int code, String msg) {
							addPayment(productInfo);
						}
					});
				} else {
					addPayment(productInfo);
				}
			}
		});
	}

	@Override
	public void setDebugMode(boolean debug) {
		// Static, so it switches logging for every instance.
		mDebug = debug;
	}
}
