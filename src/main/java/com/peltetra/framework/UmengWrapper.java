/*
 * Keeps login state in one lazily created instance and wires it into the plugin framework. initSDK
 * stores the user or IAP adapter, records the context and registers a lifecycle callback with
 * PluginWrapper. userLogin does not go through a vendor login screen: on the main thread it sends
 * the r_ fields straight to UserWrapper.getAccessToken. From the server reply it sets the login
 * flag, user id, prefix and type that the getters return. initSDK must run first, because the
 * token request uses the context it stores.
 */
package com.peltetra.framework;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;

public class UmengWrapper
{    
    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares one set
     * of login fields.
     */
    private static UmengWrapper mInstance = null;
    private static final String SDK_VERSION = "1.0.0";
    private static final String PLUGIN_VERSION = "2.0.0"+"1.0.0";
    private static final String PLUGIN_ID = "100015";
    private static final String SDK_SERVER_NAME = "umeng";
    
    private boolean mDebug = false;
    private static final String LOG_TAG = "UmengWrapper";
    
    private Context mContext = null;
    
    // user
    private boolean isLogined = false;
    private boolean isInited = false;
     
    private String sUid = "";

	//userid 前缀
	private String userIDPrefix = "";
	//用户登录的userType
	private String userType = "";
    
    private InterfaceUser mUserAdapter = null;
    
    private InterfaceIAP mIAPAdapter = null;
    
    // 获取access_token所需参数
    private String r_sdkserver_name = SDK_SERVER_NAME;
    /**
     * The request is built from these fields as they stand, and initialization in this class sets
     * none of them.
     */
    private String r_token = "";
    private String r_refresh_token = "";
    private String r_pid = "";
    private String r_nickname = "";
    private String r_userType = "1";
    private String r_customData = "";
    private String r_login_time = "";
    private String r_sign = "";
    private String r_platform_sdk_data = "";
    private String r_ext1 = "";
    private String r_ext2 = "";
    private String r_ext3 = "";
    
    public static UmengWrapper getInstance()
    {
    	if (mInstance == null)
    	{
    		mInstance = new UmengWrapper();
    	}
    	
    	return mInstance;
    }
    
    // ###############################################
    // ### adapter
    public boolean initSDK(Context context, Hashtable<String, String> cpInfo,Object adapter,final ILoginCallback listener)
    {
    	// The adapter is stored before the initialized check, so a later call can still register
    	// the other adapter type even though initialization is skipped.
    	if (adapter instanceof InterfaceUser)
    	{
    		mUserAdapter = (InterfaceUser)adapter;
    	}
    	else if (adapter instanceof InterfaceIAP)
    	{
    		mIAPAdapter = (InterfaceIAP)adapter;
    	}
    	
    	// Both branches leave isInited true, so this method always returns true, and only the
    	// first call records the context and registers callbacks.
    	if (isInited)
    	{
    		return isInited;
    	}
    	else
    	{
    		isInited = true;
    	}
    	
        mContext = context;
        setActivityCallback();


        PluginWrapper.runOnMainThread(new Runnable() {		
			@Override
			public void run() {
			}
		});
        
    	return isInited;
    }
            
    
    // ###############################################
    // ### user
    public void userLogin(final ILoginCallback listener)
    {
    	// Sends the request from the main thread through PluginWrapper, and the listener is called
    	// from the HTTP callbacks rather than from this method.
    	PluginWrapper.runOnMainThread(new Runnable() {		
			@Override
			public void run() {
				getAccessToken(listener);
			}
		});
    	
    }
    
    public void getAccessToken(final ILoginCallback listener)
    {
    	// Uses UserWrapper.getAccessTokenInfo to turn the thirteen r_ fields into the request
    	// parameter table.
    	Hashtable<String, String> codeInfo = UserWrapper.getAccessTokenInfo(r_sdkserver_name, r_token,
                r_refresh_token, r_pid, r_nickname, r_userType, r_customData, r_login_time, r_sign,
                r_platform_sdk_data, r_ext1, r_ext2, r_ext3);

    	LogD("getAccessTokenParams:" + codeInfo.toString());
    	
        UserWrapper.getAccessToken(mContext, codeInfo,
                new SdkHttpListener(){

                    @Override
                    public void onResponse(String response) {
                    	LogD("getAccessToken response:" + response);
                        // A null result means the server reply was not accepted and leads to
                        // failure code 5, while success reports code 2.
                        LoginCallbackDataInfo info = UserWrapper.handlerLoginDataFromServer(response);
                        if(info != null){
                        	isLogined = true;
                        	
                        	userIDPrefix = info.pid_prefix;
                        	userType = info.user_type;
                        	// Unlike the prefix check in the UC login path, the pid is stored even
                        	// when it is null or empty.
                        	sUid = info.pid;
                            listener.onSuccessed(2, info.toString());// 构造数据返回登录成功
                        }else{
                        	isLogined = false;
                            listener.onFailed(5, "getAccessToken error");
                        }
                    }

                    @Override
                    public void onError() {
                    	// A network error also clears the login flag, so isLogined is false after
                    	// any failed attempt.
                    	isLogined = false;
                        listener.onFailed(5, "getAccessToken onError");
                    }
                });
    }

	public String getPluginVersion()
	{
		return PLUGIN_VERSION;
	}

	public String getSDKVersion()
	{
		return SDK_VERSION;
	}

	public String getPluginId()
	{
		return PLUGIN_ID;
	}

	public String getUserID()
	{
		return sUid;
	}
	
	public String getSDKServerName()
	{
		return SDK_SERVER_NAME;
	}

	public boolean isLogined()
	{
		return isLogined;
	}
	
	public boolean isInited()
	{
		return isInited; 
	}
	
	/**
	 * For example, prefix "um_" and id "42" give "um_42", and both parts are logged first.
	 */
	public String getUserIDWithPrefix(){
		LogD("getUserIDWithPrefix() invoked! return: " + getUserIDPrefix() + getUserID());
		return getUserIDPrefix() + getUserID();
	}

	public String getUserIDPrefix() {
		LogD("getUserIDPrefix() invoked! return: " + userIDPrefix);
		return userIDPrefix;
	}
	
	public String getLoginUserType(){
		LogD("getLoginUserType() invoked! return: " + userType);
		return userType;
	}
	
	
    // ###############################################
    // ### 
	
	protected void setActivityCallback()
	{
        // Registers this object's lifecycle handler with PluginWrapper, which replaces any handler
        // set up through that call before.
        PluginWrapper.setActivityCallback(new IActivityCallback(){

			@Override
			public void onBackPressed() {
		
				
			}

			@Override
			public void onCreate(Bundle savedInstanceState) {
			
				
			}

			@Override
			public void onDestroy() {
			
				
			}

			@Override
			public void onNewIntent(Intent intent) {
				
				
			}

			@Override
			public void onPause() {
			
				
			}

			@Override
			public void onRestart() {
				
				
			}

			@Override
			public void onResume() {
			
				
			}

			@Override
			public void onStart() {
			
				
			}

			@Override
			public void onStop() {
			
				
			}

			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				
				
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
			 
				
			}
        });

	}
	
    /**
     * Returns true only when an active network exists and reports itself available; a missing
     * service or other exception gives false after logging.
     */
    public boolean networkReachable(Context context)
    {
        boolean reachable = false;
        try
        {
            NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo(); 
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

	protected void LogE(String msg, Exception e) 
	{
		// A null exception logs only the message, and otherwise the stack trace is attached
		// through the three-argument overload.
		if (e == null)
		{
			Log.e(LOG_TAG, msg);
		}
		else
		{
			Log.e(LOG_TAG, msg, e);
		}
	}

	protected void LogD(String msg) 
	{
		// If Log.d throws, for example where Android logging is not available, the message is sent
		// to LogE with that exception instead of being lost.
		try 
		{
			Log.d(LOG_TAG, msg);
		}
		catch (Exception e) 
		{
			LogE(msg, e);
		}
	}
    
}
