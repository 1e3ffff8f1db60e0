/*
 * Adapts the UC game SDK to the framework's InterfaceUser contract: each user action is posted to
 * the main thread through PluginWrapper, calls UCGameSDK or UCWrapper, and reports its outcome as
 * a numeric code through UserWrapper.onActionResult. The constructor must run first, since it
 * stores the activity, registers with UCWrapper and starts SDK initialisation using Wrapper's
 * developer info. Login and the user center check the init flag that the init callback sets. All
 * state is static, so every instance shares the activity, float-button position, role level and
 * debug flag, and the most recently constructed instance's values win.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUC implements InterfaceUser {
	
	private static final String LOG_TAG = "UserUc";
	/**
	 * Null until the constructor runs; every SDK call below passes it, so calls made before
	 * construction get a null activity.
	 */
	private static Activity mActivity = null;
	private static InterfaceUser mUserInterface = null;
	/**
	 * Float-button position shared by showToolBar, which updates it, and hideToolBar, which reuses
	 * it; the default is (0, 50).
	 */
	private static double placeX = 0;
	private static double placeY = 50;
	/**
	 * Set by setGameUserInfo and returned by getRoleLevel; null until setGameUserInfo is first
	 * called.
	 */
	private static String mLevel;
	/**
	 * Gates LogD output and is handed to UCWrapper just before each login.
	 */
	private static boolean mDebug=false;
	
	public UserUC(Context context) {
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		mActivity = (Activity) context;
		mUserInterface = this;
		UCWrapper.setUserInterface(this);
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}
	private static void LogD(String msg) {
        if (mDebug) {
            Log.d(LOG_TAG, msg);
        }
    }
	
	private void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }
	
	/**
	 * UC SDK 初始化方
	 */
	private void configDeveloperInfo(final Hashtable<String, String> info) {
		LogD("initDeveloperInfo invoked " + info.toString());
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UCWrapper.initSDK(mActivity, info, new UCCallbackListener<String>() {
					@Override
					public void callback(int code, String msg) {
						// Cleared before the code is examined, so it is false after both success
						// and failure.
						UCWrapper.setIsIniting(false);
						switch (code) {
						// 初始化成功
						case 0:
							UCWrapper.setIsInited(true);
							Log.d("UserUC", "init successed");
							// Result 0 on success; any nonzero SDK code becomes result 1 with the
							// SDK's message.
							UserWrapper.onActionResult(mUserInterface, 0, msg);
							break;
						default:
							UCWrapper.setIsInited(false);
							// 初始化失败
							UserWrapper.onActionResult(mUserInterface, 1, msg);
							Log.e(LOG_TAG, "initSDK failed!");
							break;
						}
					}
				});
			}

		});
	}

	public void enterPlatform() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Checks run in order: not initialised gives result 1, not logged in gives result
				// 5, and only then is the user center opened.
				if (!UCWrapper.isInited()) {
					UserWrapper.onActionResult(mUserInterface, 1, "no inited");
				}else if (!isLogined()) {
					UserWrapper.onActionResult(mUserInterface, 5, "no login");
				}else {
					try {
						UCGameSDK.defaultSDK().enterUserCenter(mActivity,
								new UCCallbackListener<String>() {
							@Override
							public void callback(int code, String msg) {
								switch (code) {
								case 0:
									LogD(String.valueOf(code)
											+ msg);
									// Only callback code 0 reports result 10; other codes are
									// ignored.
									UserWrapper.onActionResult(mUserInterface, 10, "");
									break;
								}
							}
						});
					} catch (UCCallbackListenerNullException e) {
						e.printStackTrace();
					}
					// Reported as soon as the open call returns, before the callback fires, and
					// also after a null-listener exception.
					UserWrapper.onActionResult(mUserInterface, 9, "");
				}
			}
		});
	}
	
	public void enterVIP(final String uiType) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					LogD("enterVIP");
					UCGameSDK.defaultSDK().enterUI(mActivity, uiType,
							new UCCallbackListener<String>() {
						@Override
						public void callback(int code, String msg) {
							// Codes -10 and -2 both map to result 18 and code 0 to result 17; any
							// other code reports nothing.
							if(code==-10){
								UserWrapper.onActionResult(mUserInterface, 18, msg);
							}
							if(code==-2){
								UserWrapper.onActionResult(mUserInterface, 18, msg);
							}
							if(code==0){
								UserWrapper.onActionResult(mUserInterface, 17, msg);
							}
						}
					});
				} catch (UCCallbackListenerNullException e) {
					UserWrapper.onActionResult(mUserInterface, 18, e.getMessage());
				}
			}
		});
	}
	
	public void exit() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UCGameSDK.defaultSDK().exitSDK(mActivity, new UCCallbackListener<String>() {
					@Override
					public void callback(int code, String msg) {
						// Only -702 reports anything, as result 12 "SDK_EXIT", and then removes
						// the float button; -703 and other codes are ignored.
						if(-703 == code)
						{
							// 继续游戏
						}else if(-702 == code)
						{
							// 退出游戏
							UserWrapper.onActionResult(mUserInterface, 12, "SDK_EXIT");
							UCGameSDK.defaultSDK().destoryFloatButton(mActivity);
						}
					}
				});
			}
		});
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
	public String getSDKVersion() {
		return UCWrapper.getSDKVersion();
	}

	@Override
	public String getUserID() {
		return UCWrapper.getUserID();
	}
	
	/**
	 * Static, so it reads the level from the last setGameUserInfo call on any instance.
	 */
	public static String getRoleLevel() {
		return mLevel;
	}

	@Override
	public String getUserIDWithPrefix() {
		return UCWrapper.getUserIDWithPrefix();
	}

	@Override
	public String getUserIDPrefix() {
		return UCWrapper.getUserIDPrefix();
	}

	@Override
	public String getLoginUserType() {
		return UCWrapper.getLoginUserType();
	}

	public void hideToolBar() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Hides the button by re-showing it with visible false at the last stored
					// position.
					UCGameSDK.defaultSDK().showFloatButton(mActivity,placeX,placeY,false);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public boolean isLogined() {
		return UCWrapper.isLogined();
	}

	@Override
	public boolean isSupportFunction(String funName) {
		// getMethods includes public methods inherited from Object, so "toString" returns true;
		// only the name is compared, and parameter types are ignored.
		Method[] methods = UserUC.class.getMethods();

		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(funName)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void login() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Not initialised gives result 1. Otherwise login success gives result 2, failure
				// code 1 gives result 6, and any other failure code gives result 5.
				if (!UCWrapper.isInited()) {
					UserWrapper.onActionResult(mUserInterface, 1, "initSDK fail!");
				} else {
					UCWrapper.setIsDebug(mDebug);
					UCWrapper.userLogin(mActivity, new ILoginCallback() {
						
						@Override
						public void onSuccessed(int code, String msg) {
							UserWrapper.onActionResult(mUserInterface, 2, msg);
						}
						
						@Override
						public void onFailed(int code, String msg) {
							
							if(code==1){
								UserWrapper.onActionResult(mUserInterface, 6, msg);
							}else{
								UserWrapper.onActionResult(mUserInterface, 5, msg);
							}
							
						}
					});
				}
			}
		});
	}
	
	public void logout() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().logout();
				} catch (Exception e) {
					// Only a thrown exception is reported here, as result 8.
					UserWrapper.onActionResult(mUserInterface, 8, e.getMessage());
				}
			}
		});
	}
	
	public void accountSwitch() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The flag is set before logout; if logout throws, it stays set and result 16
					// is reported.
					UCWrapper.setLocalSwitch(true);
					UCGameSDK.defaultSDK().logout();
				} catch (Exception e) {
					UserWrapper.onActionResult(mUserInterface, 16, e.getMessage());
				}
			}
		});
	}
	@Override
	public void setDebugMode(boolean debug) {
		mDebug=debug;
	}

	public void showToolBar(final int place)  {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The button is created before the position is chosen, and its callback maps
					// -701 to result 10 and -700 to result 9.
					UCGameSDK.defaultSDK().createFloatButton(mActivity,new UCCallbackListener<String>() {
						// 设置回调
						@Override
						public void callback(int statuscode, String data) {
							Log.d("SelectServerActivity`floatButton Callback", "statusCode == "
									+ statuscode + "  data == " + data);
							switch (statuscode) {
							case -701:
								UserWrapper.onActionResult(mUserInterface, 10, data);
								break;
							case -700:
								UserWrapper.onActionResult(mUserInterface, 9, data);
								break;
							}
						}
					});
					// place 1..6: top/middle/bottom rows, left and right columns
					switch (place) {
					// For example, place 4 yields (100, 50). A place outside 1..6 leaves the
					// previous coordinates unchanged, so the button reappears where it last was.
					case 1:
						placeX = 0;
						placeY = 0;
						break;
					case 2:
						placeX = 100;
						placeY = 0;
						break;
					case 3:
						placeX = 0;
						placeY = 50;
						break;
					case 4:
						placeX = 100;
						placeY = 50;
						break;
					case 5:
						placeX = 0;
						placeY = 100;
						break;
					case 6:
						placeX = 100;
						placeY = 100;
						break;
					default:
						break;
					}
					UCGameSDK.defaultSDK().showFloatButton(
							mActivity, placeX, placeY,
							true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					e.printStackTrace();
				}
			}
		});
		}
	@Override
	public void setGameUserInfo(GameUserInfo userInfo) {
		// Stored immediately on the calling thread, while the submission itself is posted to the
		// main thread below.
		mLevel = userInfo.level;
		final String roleId=userInfo.gameUserID;
		final String roleName=userInfo.gameUserName;
		final String zoneId=userInfo.zoneID;
		final String zoneName=userInfo.zoneName;
		final JSONObject jsonExData = new JSONObject();
		try {
			jsonExData.put("roleId", roleId);
			jsonExData.put("roleName", roleName);
			jsonExData.put("roleLevel", mLevel);
			jsonExData.put("zoneId", zoneId);
			jsonExData.put("zoneName", zoneName);
			// Log type "2" adds both the creation time and the level-change time. If
			// "rolelevelTime" is missing, getLong throws before either put, so neither is added.
			if ("2".equals(userInfo.logType)) {
				try {
					JSONObject otherObj = new JSONObject(userInfo.extData);
					long roleCtime = otherObj.getLong("roletime");
					long roleLevelMTime = otherObj.getLong("rolelevelTime");
					jsonExData.put("roleCTime", roleCtime);//创建日期
					jsonExData.put("roleLevelMTime", roleLevelMTime);//等级变更日期
				} catch (Exception e) {
					// Errors parsing extData are logged and skipped, so the base role and zone
					// fields are still submitted.
					Log.e(LOG_TAG, e.getMessage());
				}
			} else {
				// Types "0" and "1" add only the creation time; any other type sends just the five
				// base fields.
				if ("0".equals(userInfo.logType) ||"1".equals(userInfo.logType)) {
					try {
						JSONObject otherObj = new JSONObject(userInfo.extData);
						long roleCtime = otherObj.getLong("roletime");
						jsonExData.put("roleCTime", roleCtime);
					} catch (Exception e) {
						Log.e(LOG_TAG, e.getMessage());
					}
				}
			}
			Log.d(LOG_TAG, "submitExtendData==>" + jsonExData.toString());
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The record is submitted under the key "loginGameRole"; failures here are
						// only logged.
						UCGameSDK.defaultSDK().submitExtendData(
								"loginGameRole", jsonExData);
						System.out.println("---------------submit over-----------------");
					} catch (Exception e) {
						LogE("submitExtendData", e);
					}
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

}
