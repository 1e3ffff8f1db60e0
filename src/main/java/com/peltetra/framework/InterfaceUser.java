/*
 * The calls a game makes on a user plugin: login, login state, user ids, feature checks by method
 * name such as "login", and the role report.
 */
package com.peltetra.framework;

/**
 * A user plugin, as the game calls it.
 */
public interface InterfaceUser {
	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	String getUserID();

	String getUserIDWithPrefix();

	String getUserIDPrefix();

	String getLoginUserType();

	boolean isLogined();

	boolean isSupportFunction(String funName);

	void login();

	void setDebugMode(boolean debug);

	void setGameUserInfo(GameUserInfo userInfo);
}
