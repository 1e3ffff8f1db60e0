/*
 * The start: one short example that plays the game's part, under Robolectric as the Android host.
 * It starts the game-server stand-in, creates the three plugins with an Activity and prints every
 * result as it arrives. Run it with: mvn -q test -Dtest=GameExample
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.peltetra.framework.AnalyticsUmeng;
import com.peltetra.framework.GameUserInfo;
import com.peltetra.framework.IAPOnlineUC;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserUC;
import com.peltetra.framework.Wrapper;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.net.URL;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameExample {
	/**
	 * Incremented by the listener, which may run on an HTTP thread as well as the main thread;
	 * step compares it before and after a call.
	 */
	private final AtomicInteger resultCount = new AtomicInteger();

	@Test
	public void playTheGame() throws Exception {
		// Starts GameServer on the port of the oauthLoginServer setting, e.g. 8080 for a URL with
		// ":8080/", so the plugins' requests reach it.
		HttpServer server = GameServer.start(new URL(Wrapper.getDeveloperInfo().get("oauthLoginServer")).getPort());
		// Sends android.util.Log output to the console, so the plugins' log lines show between the
		// results.
		ShadowLog.stream = System.out;
		PluginWrapper.setResultListener((plugin, code, msg) -> {
			System.out.println(">> result: " + plugin.getClass().getSimpleName() + " code=" + code + " msg=" + msg);
			resultCount.incrementAndGet();
		});
		// setup() takes the Activity through create, start and resume before the plugins use it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		System.out.println("== create the plugins; UC init starts");
		// The constructors only post their init to the main looper, so nothing runs until the
		// first step idles it.
		UserUC user = new UserUC(activity);
		IAPOnlineUC iap = new IAPOnlineUC(activity);
		AnalyticsUmeng analytics = new AnalyticsUmeng(activity);
		step("the Activity resumes", false, PluginWrapper::onResume);
		step("login", true, user::login);
		System.out.println("user " + user.getUserIDWithPrefix() + ", type " + user.getLoginUserType());

		GameUserInfo role = new GameUserInfo();
		role.gameUserID = "role-1";
		role.gameUserName = "Hero";
		role.level = "12";
		role.zoneID = "1";
		role.zoneName = "East";
		role.logType = "0";
		// Creation time in whole seconds, e.g. 12345678 ms gives 12345.
		role.extData = "{\"roletime\":" + System.currentTimeMillis() / 1000 + "}";
		step("set the game user info", false, () -> user.setGameUserInfo(role));
		step("show the tool bar", false, () -> user.showToolBar(1));

		Hashtable<String, String> product = new Hashtable<String, String>();
		product.put("Product_Id", "gem-60");
		product.put("Product_Name", "60 gems");
		product.put("Product_Price", "6");
		product.put("Product_Count", "1");
		product.put("Product_Type", "gem");
		product.put("Coin_Num", "60");
		product.put("Role_Id", role.gameUserID);
		product.put("Role_Name", role.gameUserName);
		product.put("Server_Id", role.zoneID);
		// Waits for the pay result, which comes only after GameServer has answered the order
		// request.
		step("pay for a product", true, () -> iap.payForProduct(product));
		System.out.println("order id " + iap.getOrderId());

		Hashtable<String, String> values = new Hashtable<String, String>();
		values.put("price", "6");
		values.put("num_items", "60");
		values.put("level", role.level);
		values.put("game_user_id", role.gameUserID);
		step("log the analytics events", false, () -> {
			analytics.logEvent("completed_login", values);
			analytics.logEvent("user_update", values);
			analytics.logEvent("completed_pay", values);
		});
		step("enter the user center", true, user::enterPlatform);
		step("switch account", false, user::accountSwitch);
		step("the Activity pauses", false, PluginWrapper::onPause);
		step("exit", true, user::exit);
		// Zero means no delay for exchanges still open.
		server.stop(0);
	}

	/** Runs the game's call, then the main looper until it is idle, or until a result arrives. */
	private void step(String name, boolean awaitResult, Runnable call) throws InterruptedException {
		System.out.println("== " + name);
		// A result raised by the call makes the count differ from this.
		int before = resultCount.get();
		call.run();
		long end = System.currentTimeMillis() + 10000;
		// A do-while, so the looper runs at least once even when no result is awaited, running
		// whatever the call posted.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			// The pause gives background HTTP threads time to finish and post back.
			Thread.sleep(20);
		} while (awaitResult && resultCount.get() == before && System.currentTimeMillis() < end);
	}
}
