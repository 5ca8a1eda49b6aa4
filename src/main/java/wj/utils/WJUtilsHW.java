/*
 * Adapts the shared WJUtils base to HMS services: it connects the agent, signs the player in,
 * sells in-app products, shows promo interstitials and draws a sign-in/sign-out toggle button. On
 * start, the HMS connect callback runs the update check and then the game login, while account
 * results come back through the ILoginCallback methods into huaweiSignInStatus, which picks the
 * button image. Purchases need registerIap to run first, because it fills huaweiAppId and creates
 * hmsIap, which requestIap and unRegisterIap both use. Payment outcomes return through the
 * IPayCallBack methods, which report successes to WJUtils.iapSuccess.
 */
package wj.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.fenvabex.sdk.promo.LBPromo;
import com.fenvabex.utils.LBChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wj.utils.java.huawei.R;
import wj.utils.listener.ILoginCallback;
import wj.utils.listener.IPayCallBack;
import wj.utils.support.HmsGameLogin;
import wj.utils.support.HmsIAP;
import wj.utils.support.HmsID;

public class WJUtilsHW extends WJUtils implements IPayCallBack, ILoginCallback {

	private RelativeLayout	huaweiSignInButtonContainer	= null;
	private ImageButton		huaweiSignInButton	= null;
	/**
	 * Current sign-in state, read by the button click to choose sign-out or sign-in and by the
	 * posted image update; it starts false, so the button first shows the login image.
	 */
	private boolean huaweiSignInStatus			= false;

	@Override
	public void onStart() {
		super.onStart();
		hmsConnect(this.getActivity());
		registerIDService();
		// Also called in onResume, so the product data is requested on every start and every
		// resume.
		syncIapInfoFormServer("http://iap.publisher.example/huawei");
		startLBPromotion();
		// On a later start the container already exists, so this only makes it visible again.
		showSignInButton();
	}

	@Override
	public void onResume() {
		super.onResume();
		HMSAgent.Game.showFloatWindow(this.getActivity());
		syncIapInfoFormServer("http://iap.publisher.example/huawei");
	}

	private void getHWAppId() {
		WJLog.LOGD("get HW AppId");
		// Read from the manifest meta-data; when it is empty, a dialog asks for the app ID to be
		// configured in AndroidManifest.xml.
		huaweiAppId = getMetaData("com.huawei.hms.client.appid");
		if ("".equals(huaweiAppId)) {
			this.showMsgDialog("错误|请在AndroidManifest.xml中配置华为应用ID.");
		}

	}


	@Override
	public void onPause() {
		super.onPause();
		HMSAgent.Game.hideFloatWindow(this.getActivity());
		LBPromo.getInstance().onPause();
	}

	private HmsIAP				hmsIap;
	private String				huaweiAppId;

	@Override
	public void registerIap() {
		getHWAppId();
		hmsIap = new HmsIAP(getActivity().getApplicationContext());
		// The callback is set before checkPayByOnCreat so any result that call reports reaches
		// this object.
		hmsIap.setPayCallBack(this);
		hmsIap.checkPayByOnCreat();
	}

	@Override
	public void unRegisterIap() {
		// Requires registerIap to have run, since hmsIap is only created there.
		hmsIap.release();
	}

	/* 连接到HMS */
	public void hmsConnect(final Activity activity) {
		HMSAgent.connect(activity, new ConnectHandler() {

			// hms连接结果返回
			@Override
			public void onConnect(int rst) {
				// The result code is only logged; the update check and game login run whatever rst
				// is.
				WJLog.LOGD("connect return msg  " + rst);
				hmsCheckUpdate(activity); // 连接完成，进行更新检查
				HmsGameLogin.INST.login();
			}
		});
	}

	// 检查HMS core是否升级
	public void hmsCheckUpdate(Activity activity) {
		HMSAgent.checkUpdate(activity, new CheckUpdateHandler() {

			// 返回更新检查结果
			@Override
			public void onResult(int rtnCode) {
				WJLog.LOGD("connect return msg  " + rtnCode);
			}
		});
	}

	@Override
	protected void requestIap(String id) {
		String productId = id;
		if (productId == null) {
			WJLog.LOGE("Error: Iap Call back value is null.");
		} else {
				// 只取逗号前的商品ID
				if (productId.contains(",")) {
					productId = productId.split(",")[0];
				}
				XmlUtils.IapInfo iapInfo = XmlUtils.getInstance(this.getActivity()).getIapInfoByPID(productId);
				if (iapInfo == null) {
					WJLog.LOGE("Error: get IAP info failed." + productId);
				} else {
					WJLog.LOGD("id:" + productId);
					// The map carries description, name, price and app ID, plus extReserved, a
					// JSON string such as {"productId":"gold100"}; createPayReq builds the payment
					// request from it.
					Map<String, Object> map = new HashMap<>();
					map.put("productDesc", iapInfo.getProductDescription());
					map.put("productName", iapInfo.getProductName());
					JSONObject obj = new JSONObject();
					try {
						obj.put("productId", iapInfo.getProductID());
						map.put("extReserved", obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					map.put("amount", iapInfo.getProductPrice());

					map.put("applicationID", huaweiAppId);

					hmsIap.pay(hmsIap.createPayReq(map));
						}
			}
	}


	public void registerIDService() {
		// Registers this object so sign-in and sign-out results reach onLoginSuccess,
		// onLoginFailed, onLogOutSuccess and onLogOutFailed.
		HmsID.HMSID.setLoginCallback(this);
	}

	// 调用JOS SDK实现sign in操作
	private void logIn() {
			HmsID.HMSID.signIn(true);
		}

	// 帐号退出
	private void logOut() {
		HmsID.HMSID.signOut();
	}

	@Override
	public String getPlatformName() {
		return null;
	}

	@Override
	public String getStoreName() {
		return null;
	}

	@Override
	public void registerNotification() {

	}

	@Override
	protected String getPlatformMoreGameUrl() {
		return "";
	}

	@Override
	public void extractObbFile() {
	}

	@Override
	protected void onActivityCreate() {

	}

	@Override
	protected void onActivityStart() {

	}

	@Override
	protected void onActivityStop() {

	}

	@Override
	protected void onActivityPause() {

	}

	@Override
	protected void onActivityResume() {

	}

	@Override
	protected String onHandleRetStringMessage(int actiontype, String param) {
		String value = null;
		// Only action 79 is answered here, always with "0"; every other action falls through to
		// the base class.
		switch (actiontype) {
		case 79: {
			value = "0";
			break;
		}
		}
		if (value == null) {
			value = super.onHandleRetStringMessage(actiontype, param);
		}
		return value;
	}

	@Override
	protected boolean onHandleMessage(Message msg) {
		int actiontype = msg.what;
		String param = msg.getData().getString("param");
		boolean handle = true;

		// Returns true for the listed actions, marking the message as consumed, and false for
		// every other action.
		switch (actiontype) {
		// 这些命令直接视为已处理
		case 19:
		case 20:
		case 21:
		case 25:
		case 115:
		case 116: {
			break;
		}
		case 31: {

			WJLog.LOGD("HW show IT1");
			// The interstitial is shown only when the promo SDK has an instance and an ad is
			// ready; the action counts as handled either way.
			if (LBPromo.hasInstance() && LBPromo.getInstance().hasInterstitial())
			{
				LBPromo.getInstance().showInterstitial();
			}

			break;
		}
		default: {
			handle = false;
			break;
		}
		}

		return handle;
	}

	@Override
	protected boolean canExitGame() {
		return true;
	}
	
	// 显示登录按钮
		private void showSignInButton() {
			WJLog.LOGD("Show Huawei Sign In Button.");

			if (huaweiSignInButtonContainer == null) {
				huaweiSignInButtonContainer = new RelativeLayout(this.getActivity());

				// Both values are converted from dp, giving a 40dp square button placed 7dp from
				// the top and from the chosen side edge.
				final int size = dip2px(getActivity().getApplicationContext(), 40);
				final int margin = dip2px(getActivity().getApplicationContext(), 7);

				RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				// A package name containing "pethospital" puts the button top-left; any other name
				// puts it top-right.
				if(showButtonLeft()) {
					containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					containerLayoutParams.setMargins(margin, margin, 0, 0);
				} else {
					containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					containerLayoutParams.setMargins(0, margin, margin, 0);
				}
				containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// The container joins the shared layout first; the button is built and added to it
				// last.
				getAbsLayout().addView(huaweiSignInButtonContainer,
						containerLayoutParams);

				huaweiSignInButton = new ImageButton(this.getActivity());
				huaweiSignInButton.setBackgroundColor(Color.TRANSPARENT);
				huaweiSignInButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
				huaweiSignInButton.setPadding(0, 0, 0, 0);

				RelativeLayout.LayoutParams buttonLayoutParams= new RelativeLayout.LayoutParams(
						size, size);
				huaweiSignInButton.setLayoutParams(buttonLayoutParams);

				// Applies the stored state now that the button exists, since earlier calls to
				// setHuaweiSignInStatus returned before touching the image.
				setHuaweiSignInStatus(huaweiSignInStatus);

				huaweiSignInButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicks are ignored while hideSignInButton has made the container
						// invisible.
						if(huaweiSignInButtonContainer.getVisibility() != View.INVISIBLE) {
							if(huaweiSignInStatus) {
								logOut();
							} else {
								logIn();
							}
						}
					}
				});

				huaweiSignInButtonContainer.addView(huaweiSignInButton);
			} else {
				huaweiSignInButtonContainer.setVisibility(View.VISIBLE);
			}
		}

		private boolean showButtonLeft() {
			// 包名含pethospital的按钮放左边，其余放右边
			return getPackageName().contains("pethospital");
		}

		// 隐藏登录按钮
		private void hideSignInButton() {
			WJLog.LOGD("Hide Huawei Sign In Button.");
			if (huaweiSignInButtonContainer != null) {
				huaweiSignInButtonContainer.setVisibility(View.INVISIBLE);
			}
		}

		// 设置登录按钮状态（登录 / 登出）
		private void setHuaweiSignInStatus(final boolean status) {
			// The flag is stored even when no button exists yet, so showSignInButton can apply it
			// later; posting to the button moves the image change onto the UI thread whichever
			// thread calls this.
			huaweiSignInStatus = status;
			if (huaweiSignInButton == null) {
				return;
			}
			huaweiSignInButton.post(new Runnable() {
				@Override
				public void run() {
					if(huaweiSignInButton != null) {
						// Reads the field when the runnable runs, so if several updates are queued
						// the latest state wins.
						huaweiSignInButton.setImageResource(huaweiSignInStatus ? R.drawable.logout : R.drawable.login);
					}
				}
			});
		}

		private void startLBPromotion() {
			// The package name serves as the promo app ID, paired with the channel from LBChannel.
			final String appId = activityObj.getApplicationContext().getPackageName();
			final String channel = LBChannel.getAppChannel();
			LBPromo.getInstance().initSDK(this.getActivity(), getAbsLayout(), appId, channel);
			LBPromo.getInstance().startInterstitial();
		}

	@Override
	public void paySuccess(String id) {
		// A fresh purchase shows an alert and then reports the id; checkPaySuccess reports the id
		// without an alert.
		WJUtils.alert("购买成功", "您已经成功购买此产品");
		WJUtils.iapSuccess(id);
	}

	@Override
	public void payFailed(int errcode) {
		WJUtils.alert("购买失败", "请稍后重试");
		WJLog.LOGE("pay failed. " + errcode);
	}

	@Override
	public void checkPaySuccess(String id) {
		WJUtils.iapSuccess(id);
	}

	@Override
	public void checkPayFailed(int errcode) {
		WJLog.LOGE("check pay failed. " + errcode);
	}

	@Override
	public void onLoginSuccess() {
		setHuaweiSignInStatus(true);
	}

	@Override
	public void onLoginFailed(int errCode) {
		setHuaweiSignInStatus(false);
		WJLog.LOGE("login in failed. " + errCode);
	}

	@Override
	public void onLogOutFailed(int rtnCode) {
		// The state is left as it was, so the button keeps showing the logout image.
		WJLog.LOGE("login out failed. " + rtnCode);
	}

	@Override
	public void onLogOutSuccess() {
		// After the alert the state becomes false, so the button switches back to the login image.
		WJUtils.alert("", "华为账号退出登录成功");
		setHuaweiSignInStatus(false);
	}
}
