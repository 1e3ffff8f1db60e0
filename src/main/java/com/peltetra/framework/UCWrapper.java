/*
 * Connects UCGameSDK to the plugin framework and keeps all login and initialization state in
 * static fields shared by every call. initSDK checks the developer parameters, maps their strings
 * onto SDK enums, starts the SDK and installs a logout listener. That listener reports through
 * UserWrapper.onActionResult to the InterfaceUser given to setUserInterface. userLogin runs the
 * SDK login, stores the SDK session id as r_token and calls getAccessToken. getAccessToken sends
 * the r_ fields to the OAuth login server and records the user id, prefix and type that come back.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;

import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;

import org.json.JSONObject;

public class UCWrapper
{
	private static final String SDK_SERVER_NAME = "uc";
	private static final String SDK_VERSION = "3.5.3.1";
	private static final String PLUGIN_VERSION = "2.1.4_3.5.3.1";
	private static final String PLUGIN_ID = "000255";
	private static InterfaceUser mUserInterface = null;
	private static String mAuthLoginServer;
	private static boolean mIsDebug = false;
	private static String sUid;
	/**
	 * Becomes true after a successful token exchange, and false after a failed exchange response
	 * or an SDK logout with code 0; an exchange network error leaves it as it was.
	 */
	private static boolean sIsLogined = false;
	private static String mUCSeverId;
	private static boolean mIsInited = false;
	/**
	 * Set just before the SDK is started. While it is true and mIsInited is false, initSDK returns
	 * false at once, and only setIsIniting clears it.
	 */
	private static boolean isIniting = false;
	/**
	 * Set through setLocalSwitch before a switch started from this side, so the logout listener
	 * skips the code 15 report once; every logout with code 0 resets it.
	 */
	private static boolean isLocalSwitch = false;
	/**
	 * Guards the token exchange so repeated SDK login callbacks start only one request; both
	 * exchange outcomes reset it.
	 */
	private static boolean isAuthing = false;
	private static String userIDPrefix = "";
	private static String userType = "";
	// 获取access_token所需参数
	private static String r_sdkserver_name = "uc";
	/**
	 * userLogin fills this with the SDK session id; r_customData becomes "sandbox" in UC debug
	 * mode, and the other fields keep these defaults.
	 */
	private static String r_token = "";
	private static String r_refresh_token = "";
	private static String r_pid = "";
	private static String r_nickname = "";
	private static String r_userType = "1";
	private static String r_customData = "";
	private static String r_login_time = "";
	private static String r_sign = "";
	private static String r_platform_sdk_data = "";
	private static String r_ext1 = "";
	private static String r_ext2 = "";
	private static String r_ext3 = "";

	// base
	public static String getSDKServerName()
	{
		return SDK_SERVER_NAME;
	}

	public static String getUserIDWithPrefix()
	{
		// Plain concatenation, for example prefix "uc_" and id "123" give "uc_123"; if no id has
		// been stored yet, the null id is appended as the text "null".
		return getUserIDPrefix() + getUserID();
	}

	public static String getUserIDPrefix()
	{
		return userIDPrefix;
	}

	public static void setUserIDPrefix(String theUserIDPrefix)
	{
		userIDPrefix = theUserIDPrefix;
	}

	public static String getLoginUserType()
	{
		return userType;
	}

	private static void getAccessToken(final Context context, final ILoginCallback loginCallback)
	{
		// Packs the thirteen r_ fields into the JSON request body that the login server expects.
		JSONObject rsdk_parm = UserWrapper.formatLoginRequestData(r_sdkserver_name, r_token, r_refresh_token, r_pid,
				r_nickname, r_userType, r_customData, r_login_time, r_sign, r_platform_sdk_data, r_ext1, r_ext2, r_ext3);

		Hashtable<String, String> paramHashtable = new Hashtable<String, String>();
		paramHashtable.put("rsdk_param", rsdk_parm.toString());
		// The server URL comes from Wrapper's developer info, not from mAuthLoginServer, which
		// initSDK reads from its own params.
		paramHashtable.put("server_url", Wrapper.getDeveloperInfo().get("oauthLoginServer"));

		if (mIsDebug)
		{
			Log.d("UcWrapper", "getAccessTokenParams:" + paramHashtable.toString());
		}

		UserWrapper.getAccessToken(context, paramHashtable, new SdkHttpListener()
		{

			@Override
			public void onResponse(String response)
			{
				// Cleared first, so a later SDK login callback can start a new exchange whatever
				// the outcome.
				isAuthing = false;

				if (mIsDebug)
				{
					Log.d("UcWrapper", "getAccessToken response:" + response);
				}

				LoginCallbackDataInfo info = UserWrapper.handlerLoginDataFromServer(response, loginCallback);
				if (info != null)
				{
					sIsLogined = true;

					setUserIDPrefix(info.pid_prefix);
					userType = info.user_type;
					// A null or empty pid leaves the earlier sUid unchanged instead of erasing it.
					if (!(info.pid == null || info.pid.equals("") || info.pid
							.isEmpty()))
					{
						sUid = info.pid;
					}
					loginCallback.onSuccessed(0, info
							.toString());// 构造数据返回登录成功
				}
				else
				{
					sIsLogined = false;
					loginCallback.onFailed(-1, "status fail");
				}
			}

			@Override
			public void onError()
			{
				isAuthing = false;
				
				loginCallback.onFailed(-1, "getAccessToken onError");
			}
		});
	}

	public static String getPluginId()
	{
		return PLUGIN_ID;
	}

	public static String getPluginVersion()
	{
		return PLUGIN_VERSION;
	}

	public static String getSDKVersion()
	{
		return SDK_VERSION;
	}

	public static String getUserID()
	{
		return sUid;

	}

	public static void setLocalSwitch(boolean isLocalSwitch)
	{
		UCWrapper.isLocalSwitch = isLocalSwitch;
	}

	// ###############################################
	// ### adapter
	public static boolean initSDK(Activity activity, Hashtable<String, String> params,
			UCCallbackListener<String> mUCCallbackListener)
	{
		// Once marked initialized, later calls skip all parameter checks and report success.
		if (mIsInited)
		{
			return true;
		}
		if (isIniting)
		{
			return false;
		}

		mAuthLoginServer = params.get("oauthLoginServer");
		mUCSeverId = params.get("UCSeverId");
		String mUCCpID = params.get("UCCpID");
		String mUCGameID = params.get("UCGameID");
		String mUCLogLevel = params.get("UCLogLevel");

		String mUCDebugMode = params.get("UCDebugMode");
		String mUCRechargeHistory = params.get("UCRechargeHistory");
		String mUCSwitchAccount = params.get("UCSwitchAccount");
		String mUCLoginUI = params.get("UCLoginUI");
		String mUCOrientation = params.get("UCOrientation");

		// CpID, GameID and UCSeverId must be non-empty. The other keys only need to be present,
		// because empty or unknown values fall back to the defaults below.
		if ((mUCCpID == null) || mUCCpID.equals("") || (mUCGameID == null) || mUCGameID.equals("")
				|| (mUCLogLevel == null) || (mUCDebugMode == null) || (mUCRechargeHistory == null)
				|| (mUCSwitchAccount == null) || (mUCLoginUI == null) || (mUCOrientation == null)
				|| (mAuthLoginServer == null) || (mUCSeverId == null) || mUCSeverId.equals(""))
		{
			Log.e("UcWrapper", "DeveloperInfo something is null.");
			Log.d("UcWrapper", "initParams: " + params.toString());
			return false;
		}

		/* （UC特有）日志级别，默认为ERROR */
		UCLogLevel ucloglevel = UCLogLevel.ERROR;
		// The match is exact and case-sensitive: "DEBUG" and "WARN" map to their levels, and any
		// other text, such as "debug", keeps ERROR.
		if ("DEBUG".equals(mUCLogLevel))
		{
			ucloglevel = UCLogLevel.DEBUG;
			System.out.println("-----------ucloglevel debug-----------");
		}
		if ("WARN".equals(mUCLogLevel))
		{
			ucloglevel = UCLogLevel.WARN;
			System.out.println("-----------ucloglevel warning-----------");
		}
		// Only the exact text "true" turns on debug mode, and that mode also marks the login
		// request as sandbox through r_customData.
		boolean isUCDebugMode = mUCDebugMode.equals("true");
		if (isUCDebugMode)
		{
			r_customData = "sandbox";
			System.out.println("-----------isUCDebugMode true-----------");
		}
		boolean isUCRechargeHistory = true;
		/* (UC特有) 是否为充值历史显示模块，默认为true */
		if (mUCRechargeHistory.equals("unsupported"))
		{
			isUCRechargeHistory = false;
			System.out.println("-----------UCRechargeHistory unsupported-----------");
		}
		boolean isUCSwitchAccount = true;
		/* （UC特有） 是否为切换账号按钮，默认为true */
		if (mUCSwitchAccount.equals("unsupported"))
		{
			isUCSwitchAccount = false;
			System.out.println("-----------UCSwitchAccount unsupported-----------");
		}

		UCOrientation ucOrientation = UCOrientation.LANDSCAPE;
		if ("portrait".equals(mUCOrientation))
		{
			ucOrientation = UCOrientation.PORTRAIT;
			System.out.println("-----------ucOrientation PORTRAIT-----------");
		}
		UCLoginFaceType ucLoginFacetype = UCLoginFaceType.DEFAULT;
		// The two Chinese labels choose USE_WIDGET or USE_STANDARD; any other value keeps DEFAULT.
		if ("简版登录界面".equals(mUCLoginUI))
		{
			ucLoginFacetype = UCLoginFaceType.USE_WIDGET;
			System.out.println("-----------ucLoginFacetype USE_WIDGET-----------");
		}
		else if ("标准登录界面".equals(mUCLoginUI))
		{
			ucLoginFacetype = UCLoginFaceType.USE_STANDARD;
			System.out.println("-----------ucLoginFacetype USE_STANDARD-----------");
		}

		// 初始化SDK。其中参数cpId为合作商ID
		int ucGameId = Integer.parseInt(mUCGameID);
		int ucCPId = Integer.parseInt(mUCCpID);
		int ucServerId = Integer.parseInt(mUCSeverId);
		// The IDs are parsed before this flag is set, so a non-numeric ID throws
		// NumberFormatException out of initSDK and does not mark init as in progress.
		isIniting = true;

		/* 以下为游戏信息，必填项 */
		GameParamInfo gameparaminfo = new GameParamInfo();
		gameparaminfo.setCpId(ucCPId);// 合作商ID
		gameparaminfo.setGameId(ucGameId);// 游戏ID
		gameparaminfo.setServerId(ucServerId);// 游戏区服ID

		// The two features are on unless their parameter is exactly "unsupported".
		gameparaminfo.setFeatureSwitch(new FeatureSwitch(isUCRechargeHistory, isUCSwitchAccount));

		UCGameSDK.defaultSDK().setLoginUISwitch(ucLoginFacetype);
		UCGameSDK.defaultSDK().setOrientation(ucOrientation);

		try
		{
			// Any exception here is caught and logged, and isIniting stays true, so later calls
			// return false until setIsIniting resets it.
			UCGameSDK.defaultSDK().initSDK(activity, ucloglevel, isUCDebugMode, gameparaminfo, mUCCallbackListener);

			// 添加退出时的回调
			UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>()
			{
				@Override
				public void callback(int code, String msg)
				{
					System.out.println("LogoutNotify==>code:" + code + "--msg:" + msg);

					// Code 0 clears the login state. It reports 15 only for logouts not started
					// through setLocalSwitch. Code -11 and every other code report 8 with the SDK
					// message.
					switch (code)
					{
					case -11:
						// 调用退出接口时，SDK检测到未登录
						UserWrapper.onActionResult(mUserInterface, 8, "you have not logined");
						break;
					case 0:
						// 注销
						setLogined(false);
						// 非本地发起的切换时才通知注销成功
						if (isLocalSwitch == false)
						{
							UserWrapper.onActionResult(mUserInterface, 15, msg);

						}
						isLocalSwitch = false;
						break;
					default:
						UserWrapper.onActionResult(mUserInterface, 8, msg);
					}
				}
			});
		}
		catch (Exception e)
		{
			Log.e("UCWrapper", "init failed " + e.getMessage());
			e.printStackTrace();
		}

		// This method never sets mIsInited, so the first call returns false, and the result
		// becomes true only after setIsInited(true) is called.
		return mIsInited;
	}

	public static boolean isInited()
	{
		return mIsInited;
	}

	public static boolean isLogined()
	{
		return sIsLogined;
	}

	public static String getServerId()
	{
		return mUCSeverId;
	}

	/**
	 * Returns false when there is no active network or when the lookup throws, for example on a
	 * null context.
	 */
	public static boolean networkReachable(Context context)
	{
		boolean reachable = false;
		try
		{
			NetworkInfo networkInfo = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (networkInfo != null)
			{
				reachable = networkInfo.isAvailable();
			}
		}
		catch (Exception e)
		{
			Log.e("getActiveNetworkInfo", e.getMessage());
			e.printStackTrace();
		}
		return reachable;
	}

	public static void setIsDebug(boolean isDebug)
	{
		mIsDebug = isDebug;
	}

	public static void setIsInited(boolean isInited)
	{
		UCWrapper.mIsInited = isInited;
	}

	public static void setIsIniting(boolean isIniting)
	{
		UCWrapper.isIniting = isIniting;
	}

	public static void setLogined(boolean isLogined)
	{
		sIsLogined = isLogined;
	}

	public static void setUserInterface(InterfaceUser userInterface)
	{
		mUserInterface = userInterface;
	}

	public static void userLogin(final Activity mActivity, final ILoginCallback mILoginCallback)
	{
		try
		{
			// 调用SDK登录方法。回调监听将返回登录的状态信息。
			UCGameSDK.defaultSDK().login(mActivity, new UCCallbackListener<String>()
			{
				@Override
				public void callback(int loginCode, String loginMsg)
				{

					// Success and a timeout that still has a session id both go to the guarded
					// token exchange. A timeout with no session id fails with code 1, and other
					// codes are passed through unchanged.
					switch (loginCode)
					{
					case 0:
						// 登录成功
						if (!isAuthing)
						{
							isAuthing = true;
							r_token = UCGameSDK.defaultSDK().getSid();
							getAccessToken(mActivity, mILoginCallback);
						}
						break;
					case -600:
						// 操作超时
						// 如果帐号之前已经登录成功，从外部可通过下面的方法获取到该帐号，否则返回为空
						if (!TextUtils.isEmpty(UCGameSDK.defaultSDK().getSid()))
						{
							if (!isAuthing)
							{
								isAuthing = true;
								r_token = UCGameSDK.defaultSDK().getSid();
								getAccessToken(mActivity, mILoginCallback);
							}
						}
						else
						{
							mILoginCallback.onFailed(1, loginMsg);
						}
						break;
					default:
						mILoginCallback.onFailed(loginCode, loginMsg);
						break;

					}
				}
			});
		}
		catch (UCCallbackListenerNullException e)
		{
			// Also reported through the callback, so callers get onFailed whether the SDK rejects
			// the listener or the login itself fails.
			mILoginCallback.onFailed(-1, e.getMessage());
			e.printStackTrace();
		}
	}

}
