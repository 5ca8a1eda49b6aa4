/*
 * Base class that a channel subclass extends. The Activity passes it the root layout in onCreate.
 * That call records the single static instance, builds a main-thread Handler, and runs the
 * subclass's create hook before registering IAP. The game's static sendMessage calls queue
 * commands on that Handler: each goes to the subclass's onHandleMessage first and, if it is not
 * taken there, to the base's buy or exit handling. Lifecycle calls forward to the subclass hooks.
 * The IAP list sync runs on a shared single background thread, which swaps the XmlUtils list.
 */
package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The game's platform layer: holds the Activity and the game's root layout, forwards the Activity's
 * lifecycle to the channel's subclass, and takes the game's calls into Java.
 */
public abstract class WJUtils {

	// 当前唯一的实例，游戏的静态调用都交给它
	private static WJUtils instance;

	// 后台任务（IAP信息同步），依次执行
	static final ExecutorService background = Executors.newSingleThreadExecutor();

	protected Activity			activityObj;
	private RelativeLayout		absLayout;
	private Handler				handler;

	// 由Activity在onCreate中调用
	public void onCreate(Activity activity, RelativeLayout layout) {
		// Static calls read this field, so sendMessage, sendMessageRetString and alert throw
		// NullPointerException until onCreate has run.
		instance = this;
		activityObj = activity;
		absLayout = layout;
		// Bound to the main looper, so a command sent from any thread is handled on the UI thread.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The subclass sees each command first; returning true keeps the base from
				// handling it as well.
				if (!onHandleMessage(msg)) {
					handleBaseMessage(msg);
				}
			}
		};
		// All fields above are set before either hook runs, and the subclass's create hook runs
		// before registerIap.
		onActivityCreate();
		registerIap();
	}

	public void onStart() {
		onActivityStart();
	}

	public void onResume() {
		onActivityResume();
	}

	public void onPause() {
		onActivityPause();
	}

	public void onStop() {
		onActivityStop();
	}

	public void onDestroy() {
		unRegisterIap();
	}

	// 游戏调用：命令交给主线程处理
	public static void sendMessage(int actiontype, String param) {
		// The param travels in the message's Bundle under "param" and may be null.
		Message msg = instance.handler.obtainMessage(actiontype);
		Bundle data = new Bundle();
		data.putString("param", param);
		msg.setData(data);
		msg.sendToTarget();
	}

	// 游戏调用：需要返回字符串的命令
	public static String sendMessageRetString(int actiontype, String param) {
		// Runs synchronously on the caller's thread, unlike sendMessage; the base implementation
		// answers null for every command.
		return instance.onHandleRetStringMessage(actiontype, param);
	}

	// 子类未处理的命令
	private void handleBaseMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			// 购买商品，param为商品ID
			requestIap(msg.getData().getString("param"));
			break;
		}
		case 2: {
			// 退出游戏
			if (canExitGame()) {
				activityObj.finish();
			}
			break;
		}
		default: {
			WJLog.LOGD("unhandled action " + msg.what);
			break;
		}
		}
	}

	protected String onHandleRetStringMessage(int actiontype, String param) {
		return null;
	}

	public Activity getActivity() {
		return activityObj;
	}

	public RelativeLayout getAbsLayout() {
		return absLayout;
	}

	public String getPackageName() {
		return activityObj.getPackageName();
	}

	// 读取AndroidManifest.xml中application的meta-data，没有时返回""
	public String getMetaData(String key) {
		try {
			Bundle metaData = activityObj.getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			// A value of any meta-data type comes back as its toString text, e.g. an integer 42
			// gives "42"; a missing key or no meta-data at all gives "".
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			WJLog.LOGE("get meta-data failed. " + e);
			return "";
		}
	}

	// msg为"标题|内容"
	public void showMsgDialog(String msg) {
		// Limit 2 splits only at the first |, so "A|b|c" gives title "A" and message "b|c"; text
		// without any | has no parts[1].
		String[] parts = msg.split("\\|", 2);
		alert(parts[0], parts[1]);
	}

	public static void alert(final String title, final String message) {
		final Activity activity = instance.activityObj;
		// The dialog is built on the UI thread, so this can be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dp at density
		// 1.5 is 4.5 + 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// 购买成功，把商品ID交给游戏
	public static void iapSuccess(String id) {
		NativeGame.iapSuccess(id);
	}

	// 从发行商的服务器同步IAP信息，失败时保留随包的列表
	public void syncIapInfoFormServer(final String url) {
		// The application context is passed on so that XmlUtils can read the bundled list from
		// assets if it has not loaded yet.
		final Context context = activityObj.getApplicationContext();
		background.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// A non-200 answer such as 404 becomes an exception, so the catch below logs
					// it and the current list stays.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					// try-with-resources closes the stream whether parsing succeeds or throws.
					try (InputStream in = conn.getInputStream()) {
						XmlUtils.getInstance(context).replaceIapInfo(in);
					}
				} catch (Exception e) {
					WJLog.LOGE("sync iap info failed. " + url + " " + e);
				}
			}
		});
	}

	public abstract void registerIap();

	public abstract void unRegisterIap();

	protected abstract void requestIap(String id);

	protected abstract boolean canExitGame();

	protected abstract boolean onHandleMessage(Message msg);

	protected abstract void onActivityCreate();

	protected abstract void onActivityStart();

	protected abstract void onActivityStop();

	protected abstract void onActivityPause();

	protected abstract void onActivityResume();

	public abstract String getPlatformName();

	public abstract String getStoreName();

	public abstract void registerNotification();

	protected abstract String getPlatformMoreGameUrl();

	public abstract void extractObbFile();
}
