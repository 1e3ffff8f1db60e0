/*
 * Stand-in for UC's game SDK, which no registry serves (see README.md, stubs/): a plain sign-in and
 * billing stand-in with no UI and no server. Sign-in always succeeds with a new sid; pay answers
 * unpaid; the float button and submitted data are only logged. A test may set the codes that
 * login, pay and exitSDK answer.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {
	private static final String LOG_TAG = "UCGameSDK";
	/** Pay's answer unless a test sets another: not paid. */
	public static final int PAY_UNPAID = -1;
	private static final UCGameSDK sInstance = new UCGameSDK();

	private UCCallbackListener<String> logoutListener;
	private String sid;
	private int loginCode = 0;
	private int payCode = PAY_UNPAID;
	private int exitCode = -702;

	public static UCGameSDK defaultSDK() {
		return sInstance;
	}

	/** For tests: the code that login answers (0 signs in). */
	public void setLoginCode(int code) {
		loginCode = code;
	}

	/** For tests: the code that pay answers (0 paid, -500 cancelled). */
	public void setPayCode(int code) {
		payCode = code;
	}

	/** For tests: the code that exitSDK answers (-702 exit, -703 go on). */
	public void setExitCode(int code) {
		exitCode = code;
	}

	private static void checkListener(Object listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException("listener is null");
		}
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
		Log.d(LOG_TAG, "setLoginUISwitch " + type);
	}

	public void setOrientation(UCOrientation orientation) {
		Log.d(LOG_TAG, "setOrientation " + orientation);
	}

	public void initSDK(Activity activity, UCLogLevel logLevel, boolean debugMode, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		checkListener(listener);
		Log.d(LOG_TAG, "initSDK " + info + " logLevel=" + logLevel + " debug=" + debugMode);
		listener.callback(0, "init success");
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		checkListener(listener);
		logoutListener = listener;
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		checkListener(listener);
		if (loginCode == 0) {
			sid = "sid-" + UUID.randomUUID();
		}
		listener.callback(loginCode, loginCode == 0 ? "login success" : "login failed");
	}

	public String getSid() {
		return sid;
	}

	/**
	 * Notifies the logout listener: 0 after a sign-in, -11 when nobody is signed in.
	 */
	public void logout() throws UCCallbackListenerNullException {
		checkListener(logoutListener);
		if (sid == null) {
			logoutListener.callback(-11, "not logined");
		} else {
			sid = null;
			logoutListener.callback(0, "logout success");
		}
	}

	public void enterUserCenter(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener);
		listener.callback(0, "user center closed");
	}

	public void enterUI(Activity activity, String uiType, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener);
		Log.d(LOG_TAG, "enterUI " + uiType);
		listener.callback(0, "ui closed");
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		listener.callback(exitCode, "exit");
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		checkListener(listener);
		Log.d(LOG_TAG, "createFloatButton");
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible)
			throws UCCallbackListenerNullException {
		Log.d(LOG_TAG, "showFloatButton x=" + x + " y=" + y + " visible=" + visible);
	}

	public void destoryFloatButton(Activity activity) {
		Log.d(LOG_TAG, "destoryFloatButton");
	}

	public void submitExtendData(String type, JSONObject data) {
		Log.d(LOG_TAG, "submitExtendData " + type + " " + data);
	}

	public void pay(Activity activity, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener);
		Log.d(LOG_TAG, "pay " + info);
		listener.callback(payCode, payCode == 0 ? new OrderInfo() : null);
	}
}
