/*
 * Checks UmengWrapper's init and login against GameServer, through the one instance getInstance
 * returns. The listener records results tagged with the wrapper, so await works as it does for
 * plugin results.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class UmengWrapperTest extends PluginTestBase {
	/**
	 * The same instance in every test, so its state carries over from one test to the next.
	 */
	private final UmengWrapper wrapper = UmengWrapper.getInstance();
	private final ILoginCallback listener = new ILoginCallback() {
		@Override
		public void onSuccessed(int code, String msg) {
			results.add(new Result(wrapper, code, msg));
		}

		@Override
		public void onFailed(int code, String msg) {
			results.add(new Result(wrapper, code, msg));
		}
	};

	@Before
	public void initWrapper() {
		// initSDK accepts a null adapter.
		assertTrue(wrapper.initSDK(activity, Wrapper.getDeveloperInfo(), null, listener));
	}

	/**
	 * Reads a private field by reflection; owner is null for a static field.
	 */
	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void initSDKKeepsTheAdapterAndRegistersOnce() throws Exception {
		List<?> callbacks = (List<?>) field(PluginWrapper.class, null, "sActivityCallbacks");
		// Counted before the UserUC is built, so neither its constructor nor the second initSDK
		// may add a callback.
		int registered = callbacks.size();
		UserUC user = new UserUC(activity);
		assertTrue(wrapper.initSDK(activity, Wrapper.getDeveloperInfo(), user, listener));
		// A later initSDK replaces the stored adapter.
		assertSame(user, field(UmengWrapper.class, wrapper, "mUserAdapter"));
		assertEquals(registered, callbacks.size());
		assertTrue(wrapper.isInited());
	}

	@Test
	public void userLoginExchangesTheToken() throws Exception {
		wrapper.userLogin(listener);
		// The code-2 message carries the reply's fields as JSON.
		JSONObject reply = new JSONObject(await(2).msg());
		assertTrue(wrapper.isLogined());
		assertEquals(reply.getString("pid"), wrapper.getUserID());
		// The prefix is "umeng_" followed by the pid.
		assertEquals("umeng_" + reply.getString("pid"), wrapper.getUserIDWithPrefix());
		assertEquals("1", wrapper.getLoginUserType());
	}

	@Test
	public void unreachableServerGivesFive() throws Exception {
		String login = Wrapper.getDeveloperInfo().get("oauthLoginServer");
		withSetting("oauthLoginServer", unreachable(login), () -> {
			wrapper.userLogin(listener);
			// An unreachable login server ends in 5 and leaves the user logged out.
			await(5);
		});
		assertFalse(wrapper.isLogined());
	}
}
