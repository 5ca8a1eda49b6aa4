/*
 * Starts MainActivity under Robolectric and drives it through WJUtils's static calls and button
 * clicks. It checks the effects recorded in static fields of HMSAgent, LBPromo and NativeGame, and
 * in the dialogs and log lines shown. sendMessage commands are queued on the main looper, so tests
 * call idle() before asserting their effects. The @After method restores HMSAgent's pay and
 * sign-in state, since static fields keep their values from one test to the next.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fenvabex.iap.IapServer;
import com.fenvabex.sdk.promo.LBPromo;
import com.fenvabex.winterparty.MainActivity;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PayReq;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import wj.utils.java.huawei.R;

/** Each job of the app, run from the launcher Activity as Robolectric starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String COINS = "com.fenvabex.winterparty.coins1";
	private static final String NO_ADS = "com.fenvabex.winterparty.noads";

	@After
	public void resetHuawei() {
		HMSAgent.Pay.payCode = HMSAgent.Pay.UNPAID;
		HMSAgent.Pay.unfinished.clear();
		HMSAgent.Hwid.signInCode = HMSAgent.SUCCESS;
	}

	private static ActivityController<MainActivity> start() {
		// setup() runs create, start, post-create, resume and visible, so each test begins with
		// the app in the foreground.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private static void idle() {
		// Runs every message queued on the main looper, which is where sendMessage commands are
		// handled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean logged(String msg) {
		// Matches the exact text logged under WJLog's tag.
		return ShadowLog.getLogsForTag("WJUtils").stream().anyMatch(item -> item.msg.equals(msg));
	}

	private static AlertDialog lastAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String lastBought() {
		// boughtIds is never cleared, so only its newest entry is checked.
		return NativeGame.boughtIds.get(NativeGame.boughtIds.size() - 1);
	}

	@Test
	public void startsAndForwardsLifecycle() {
		// Cleared first, so the assertion below proves that startup connected.
		HMSAgent.connected = false;
		ActivityController<MainActivity> app = start();
		assertTrue(HMSAgent.connected);
		// 0 is HMSAgent.SUCCESS, the game login result.
		assertTrue(logged("game login result 0"));
		assertTrue(HMSAgent.Game.floatWindowShown);
		assertEquals("com.fenvabex.winterparty.game.huawei", LBPromo.getInstance().appId);
		assertEquals("huaweicn", LBPromo.getInstance().channel);
		// Pausing hides the float window and pauses LBPromo.
		app.pause();
		assertFalse(HMSAgent.Game.floatWindowShown);
		assertTrue(LBPromo.getInstance().paused);
	}

	@Test
	public void handlesGameMessages() {
		ActivityController<MainActivity> app = start();
		assertTrue(LBPromo.getInstance().hasInterstitial());
		// By the assertions below, 31 shows the interstitial, 19 is taken by the subclass, and 42
		// falls through to the base, which logs it.
		WJUtils.sendMessage(31, "");
		WJUtils.sendMessage(19, "");
		WJUtils.sendMessage(42, "");
		idle();
		assertFalse(LBPromo.getInstance().hasInterstitial());
		assertFalse(logged("unhandled action 19"));
		assertTrue(logged("unhandled action 42"));
		// These run synchronously, with no idle(); 80 reaches the base default, which answers
		// null.
		assertEquals("0", WJUtils.sendMessageRetString(79, ""));
		assertNull(WJUtils.sendMessageRetString(80, ""));
		// Command 2 finishes the Activity only when canExitGame is true.
		WJUtils.sendMessage(2, "");
		idle();
		assertTrue(app.get().isFinishing());
	}

	@Test
	public void buysThroughHuaweiPay() {
		start();
		// Text after the comma leaves the product unchanged: the request below is still for COINS.
		WJUtils.sendMessage(1, COINS + ",extra");
		idle();
		PayReq req = HMSAgent.Pay.lastReq;
		// Name, description and price come from the product list, and applicationID from the app's
		// meta-data.
		assertEquals("一袋金币", req.productName);
		assertEquals("获得1000金币", req.productDesc);
		assertEquals("6.00", req.amount);
		assertEquals("appid=100238451", req.applicationID);
		assertEquals("{\"productId\":\"" + COINS + "\"}", req.extReserved);
		// payCode starts at UNPAID, so this first purchase fails.
		assertEquals("购买失败", shadowOf(lastAlert()).getTitle());

		HMSAgent.Pay.payCode = HMSAgent.SUCCESS;
		WJUtils.sendMessage(1, COINS);
		idle();
		assertEquals("购买成功", shadowOf(lastAlert()).getTitle());
		// Only the paid purchase reaches the game.
		assertEquals(COINS, lastBought());
	}

	@Test
	public void unknownOrNullProductPaysNothing() {
		start();
		// Reset so that any pay call would set it again.
		HMSAgent.Pay.lastReq = null;
		WJUtils.sendMessage(1, "com.fenvabex.winterparty.unknown");
		WJUtils.sendMessage(1, null);
		idle();
		assertNull(HMSAgent.Pay.lastReq);
	}

	@Test
	public void unfinishedPurchaseReachesGameOnCreate() {
		PayReq order = new PayReq();
		order.extReserved = "{\"productId\":\"" + NO_ADS + "\"}";
		// Queued before start, so the unfinished-order check during create finds it.
		HMSAgent.Pay.unfinished.add(order);
		start();
		assertEquals(NO_ADS, lastBought());
		// An unfinished order reaches the game without showing any dialog.
		assertNull(lastAlert());
	}

	@Test
	public void emptyAppIdShowsErrorAndSetupGoesOn() {
		Context context = RuntimeEnvironment.getApplication();
		// Empties the HMS app ID in the manifest meta-data before the app starts.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData.putString("com.huawei.hms.client.appid", "");
		start();
		assertEquals("错误", shadowOf(lastAlert()).getTitle());
		WJUtils.sendMessage(1, COINS);
		idle();
		// The purchase still goes ahead, with an empty app ID.
		assertEquals("", HMSAgent.Pay.lastReq.applicationID);
	}

	private static ImageButton signInButton(MainActivity activity) {
		// Path: content view, then the game's root layout, then its first child (the button's
		// container), then the button.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return (ImageButton) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
	}

	private static int art(ImageButton button) {
		// The resource ID the drawable was made from, which tells the login and logout art apart.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void signInButtonSignsInAndOut() {
		ImageButton button = signInButton(start().get());
		int[] rules = ((RelativeLayout.LayoutParams) ((ViewGroup) button.getParent()).getLayoutParams()).getRules();
		// The button's container is pinned to the top right of the root layout.
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(R.drawable.login, art(button));
		button.performClick();
		idle();
		assertEquals(R.drawable.logout, art(button));
		button.performClick();
		idle();
		// Signing out shows a message and brings back the login art.
		assertEquals("华为账号退出登录成功", shadowOf(lastAlert()).getMessage());
		assertEquals(R.drawable.login, art(button));
	}

	@Test
	public void failedSignInKeepsLoginArt() {
		ImageButton button = signInButton(start().get());
		// A non-zero code makes the sign-in fail.
		HMSAgent.Hwid.signInCode = 7;
		button.performClick();
		idle();
		assertEquals(R.drawable.login, art(button));
		assertTrue(logged("login in failed. 7"));
	}

	private static String syncedPrice(File lists) throws Exception {
		// The app's HTTP proxy port points at this server, so the sync request reaches it while
		// the URL stays unchanged.
		HttpServer server = IapServer.start(Integer.getInteger("http.proxyPort"), lists);
		try {
			start();
			// The executor has one thread, so this empty task finishes only after the sync queued
			// during start.
			WJUtils.background.submit(() -> { }).get();
			return XmlUtils.getInstance(RuntimeEnvironment.getApplication()).getIapInfoByPID(NO_ADS).getProductPrice();
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void syncsIapInfoFromServer() throws Exception {
		// With no list in that directory the server answers 404 and the bundled price 12.00 stays;
		// the second call then gets the synced 8.00. The order matters, because the XmlUtils
		// singleton keeps a synced list, so a 404 after it would still give 8.00.
		assertEquals("12.00", syncedPrice(new File("stubs/iap/none")));
		assertEquals("8.00", syncedPrice(new File("stubs/iap")));
	}
}
