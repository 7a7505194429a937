/*
 * Implements one CNChannel with QQ and WeChat login. channelLogin shows ChooseLoginTypeWindow,
 * whose choice comes back through the static login; that method reads the channel from
 * Constant.CURRENT_CNCHANNEL and runs makeLoginRequest on a new thread. channelPay parses the
 * goods JSON and sends makePayRequest on a new thread with the channel's paymentID and
 * currencyName. The lifecycle hooks do nothing.
 */
package com.bravalio.platform.android.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.model.CNChannelParams;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import org.json.JSONObject;

/**
 * The tencent channel. Login lets the player choose QQ or WeChat in ChooseLoginTypeWindow and signs
 * in through the platform; payment creates the order itself, as CNMiui does.
 */
public class CNYyb extends CNChannel{
	/**
	 * Indexed by loginType; an index other than 0 or 1 throws inside the try below, so the request
	 * goes out with an empty JSON object.
	 */
	private static final String[] LOGIN_TYPES = {"qq", "wx"};

	public CNYyb(Activity activity, JSONObject paramsJSON) {
		super(activity, paramsJSON);
	}

	/**
	 * Called by ChooseLoginTypeWindow with 0 for QQ or 1 for WeChat; signs in on the current channel.
	 */
	public static void login(final int loginType) {
		// Read on the calling thread before the worker starts, so the channel must already be
		// stored in Constant.
		final CNChannel channel = Constant.CURRENT_CNCHANNEL;
		final JSONObject json = new JSONObject();
		try {
			json.put("login_type", LOGIN_TYPES[loginType]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(){
			public void run() {
				XinydUser user = channel.makeLoginRequest(json.toString());
				CNChannelParams initParams = channel.getParams();

				// An empty or null user ID means failure, so exactly one of the two callbacks runs
				// when a listener is set, and both run on this worker thread.
				if (!TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null) {
					initParams.getLoginListener().onComplete(new XinydResponse(0, "", ""), user);
				}
				if (TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null) {
					initParams.getLoginListener().onFail(-1, "login failed");
				}
			};
		}.start();
	}

	@Override
	protected void init(Activity activity) {
		// Nothing to set up, so init marks the channel ready at once.
		isInitFinished = true;
	}

	@Override
	protected void channelLogin(Activity activity) {
		// Passes the channel params' isLandscape flag to the window.
		new ChooseLoginTypeWindow(activity).showWindow(getParams().getBoolean("isLandscape"));
	}

	@Override
	protected void channelPay(final Activity activity, String goodsInfo) {
		JSONObject json = null;
		try {
			XinydUtils.logE("cn goods info:" + goodsInfo);
			json = new JSONObject(goodsInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(json == null){
			XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value failure"));
		}else{
			// optString gives "" for a missing key, so absent fields are sent as empty strings.
			final String serverID = json.optString("server_id");
			final String payAmount = json.optString("pay_amount");
			final String giftbagID = json.optString("giftbag_id", "");
			final String payMethodData = json.optString("pay_method_data", "");
			new Thread(){
				public void run() {
					CNChannelParams payParams = getParams();
					String res = makePayRequest(serverID,
							payParams.getString("paymentID"),
							payParams.getString("currencyName"),
							payAmount, giftbagID, payMethodData);
					JSONObject json_res = null;
					try {
						json_res = new JSONObject(res);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A missing error_code counts as -1, so only an explicit 0 is success.
					if (json_res == null || json_res.optInt("error_code", -1) != 0) {
						XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value failure"));
						return;
					}
					// On success the order number is only logged; nothing else follows here.
					XinydUtils.logE("tencent order:" + json_res.optString("order_sn"));
				};
			}.start();
		}
	}

	/**
	 * There are no extra libraries to check, so this reports them present.
	 */
	@Override
	protected boolean checklibs() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onRestart() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
}
