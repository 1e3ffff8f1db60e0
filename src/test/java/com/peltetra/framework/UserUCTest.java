/*
 * Checks the UC user plugin's result codes and the calls it makes on UCGameSDK, read back from the
 * log lines written under the UCGameSDK tag. Each test starts from a fresh init whose code 0 is
 * cleared. The @After method restores the SDK's login and exit codes.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSDK;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class UserUCTest extends PluginTestBase {
	private UserUC user;

	@Before
	public void createPlugin() {
		// Clears the shared init flag so the constructor's posted init runs again.
		UCWrapper.setIsInited(false);
		user = new UserUC(activity);
		idle();
		results.clear();
	}

	@After
	public void resetUC() {
		// The login code 0 and exit code -702 that the other tests rely on.
		UCGameSDK.defaultSDK().setLoginCode(0);
		UCGameSDK.defaultSDK().setExitCode(-702);
	}

	/**
	 * Logs in, waits for success code 2, then clears the results.
	 */
	private void login() throws Exception {
		user.login();
		await(2);
		results.clear();
	}

	private String lastUCLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UCGameSDK");
		// The newest message under the UCGameSDK tag.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void initReportsZero() {
		UCWrapper.setIsInited(false);
		new UserUC(activity);
		idle();
		// Init reports 0 once.
		assertEquals(List.of(0), codes());
		assertTrue(UCWrapper.isInited());
	}

	@Test
	public void initWithoutCpIdStartsNoInit() throws Exception {
		UCWrapper.setIsInited(false);
		// With an empty UCCpID, no init starts and nothing is reported.
		withSetting("UCCpID", "", () -> {
			new UserUC(activity);
			idle();
		});
		assertEquals(List.of(), codes());
		assertFalse(UCWrapper.isInited());
	}

	@Test
	public void loginExchangesTheTokenWithTheServer() throws Exception {
		user.login();
		JSONObject reply = new JSONObject(await(2).msg());
		assertTrue(user.isLogined());
		assertEquals(reply.getString("pid"), user.getUserID());
		// The prefix is "uc_".
		assertEquals("uc_", user.getUserIDPrefix());
		assertEquals("uc_" + reply.getString("pid"), user.getUserIDWithPrefix());
		assertEquals("1", user.getLoginUserType());
	}

	@Test
	public void loginBeforeInitReportsOne() throws Exception {
		UCWrapper.setIsInited(false);
		user.login();
		idle();
		// Login before init reports 1 at once.
		assertEquals(List.of(1), codes());
	}

	@Test
	public void failedSignInReportsSixOrFive() throws Exception {
		// Logs out of the SDK so that login must sign in again.
		UCGameSDK.defaultSDK().logout();
		results.clear();
		// Login code -600 reports 6; -10 reports 5.
		UCGameSDK.defaultSDK().setLoginCode(-600);
		user.login();
		await(6);
		UCGameSDK.defaultSDK().setLoginCode(-10);
		user.login();
		await(5);
		assertEquals(List.of(6, 5), codes());
	}

	@Test
	public void failedTokenExchangeReportsFiveThenLoginSucceeds() throws Exception {
		String login = Wrapper.getDeveloperInfo().get("oauthLoginServer");
		withSetting("oauthLoginServer", unreachable(login), () -> {
			user.login();
			await(5);
		});
		results.clear();
		// The /order path answers, but not as a login, so the result is 5 again; afterwards the
		// real URL still logs in.
		withSetting("oauthLoginServer", login.replace("/login", "/order"), () -> {
			user.login();
			await(5);
		});
		assertFalse(user.isLogined());
		login();
	}

	@Test
	public void logoutReportsFifteenThenEight() throws Exception {
		login();
		// Logout reports 15; a second logout, when already logged out, reports 8.
		user.logout();
		idle();
		assertEquals(List.of(15), codes());
		assertFalse(user.isLogined());
		user.logout();
		idle();
		assertEquals(List.of(15, 8), codes());
	}

	@Test
	public void accountSwitchLogsOutWithoutFifteen() throws Exception {
		login();
		// Account switch logs out without reporting a result.
		user.accountSwitch();
		idle();
		assertEquals(List.of(), codes());
		assertFalse(user.isLogined());
	}

	@Test
	public void enterPlatformNeedsInitAndLogin() throws Exception {
		UCWrapper.setIsInited(false);
		user.enterPlatform();
		idle();
		UCWrapper.setIsInited(true);
		UCWrapper.setLogined(false);
		user.enterPlatform();
		idle();
		// Not inited gives 1, not logged in gives 5, and logged in gives 10 then 9.
		assertEquals(List.of(1, 5), codes());
		login();
		user.enterPlatform();
		idle();
		assertEquals(List.of(10, 9), codes());
	}

	@Test
	public void enterVIPReportsSeventeen() {
		// Needs no login.
		user.enterVIP("vip");
		idle();
		assertEquals(List.of(17), codes());
	}

	@Test
	public void exitReportsTwelveOnlyForExit() {
		// Exit code -703 ends the exit flow with no result; -702 reports 12.
		UCGameSDK.defaultSDK().setExitCode(-703);
		user.exit();
		idle();
		assertEquals(List.of(), codes());
		UCGameSDK.defaultSDK().setExitCode(-702);
		user.exit();
		idle();
		assertEquals(List.of(12), codes());
		assertEquals("destoryFloatButton", lastUCLog());
	}

	@Test
	public void toolBarShowsAndHidesAtItsPlace() {
		user.showToolBar(4);
		idle();
		// Both 4 and 7 show at x=100, y=50; hiding reuses that spot with visible=false.
		assertEquals("showFloatButton x=100.0 y=50.0 visible=true", lastUCLog());
		user.hideToolBar();
		idle();
		assertEquals("showFloatButton x=100.0 y=50.0 visible=false", lastUCLog());
		user.showToolBar(7);
		idle();
		assertEquals("showFloatButton x=100.0 y=50.0 visible=true", lastUCLog());
	}

	@Test
	public void gameUserInfoSubmitsTheRoleByLogType() throws Exception {
		GameUserInfo info = new GameUserInfo();
		info.gameUserID = "r1";
		info.gameUserName = "Hero";
		info.level = "7";
		info.zoneID = "2";
		info.zoneName = "East";
		info.extData = "{\"roletime\":100,\"rolelevelTime\":200}";
		// Pairs of logType and the expected time keys: "2" sends creation and level-change times,
		// "0" only the creation time, "9" neither.
		String[] expected = { "2", "roleCTime roleLevelMTime", "0", "roleCTime", "9", "" };
		for (int i = 0; i < expected.length; i += 2) {
			info.logType = expected[i];
			user.setGameUserInfo(info);
			idle();
			String log = lastUCLog();
			// Every logType is submitted as loginGameRole.
			assertTrue(log, log.startsWith("submitExtendData loginGameRole "));
			JSONObject role = new JSONObject(log.substring(log.indexOf('{')));
			assertEquals("r1 7", role.getString("roleId") + " " + role.getString("roleLevel"));
			assertEquals(expected[i + 1], (role.has("roleCTime") ? "roleCTime" : "")
					+ (role.has("roleLevelMTime") ? " roleLevelMTime" : ""));
		}
		// getRoleLevel keeps the last submitted level.
		assertEquals("7", UserUC.getRoleLevel());
	}

	@Test
	public void supportsItsOwnFunctions() {
		assertTrue(user.isSupportFunction("login"));
		assertFalse(user.isSupportFunction("noSuchCall"));
		// The fixed id and versions the plugin reports.
		assertEquals("000255", user.getPluginId());
		assertEquals("2.1.4_3.5.3.1", user.getPluginVersion());
		assertEquals("3.5.3.1", user.getSDKVersion());
	}
}
