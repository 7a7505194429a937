/*
 * Connects the CNChannel flow to the MiCommplatform game SDK. init builds a MiAppInfo from appId
 * and appKey on the UI thread and sets isInitFinished there. channelLogin sends a successful
 * login's session and uid as JSON to makeLoginRequest on a worker thread and reports the result to
 * the login listener. channelPay parses the goods info, then on a worker thread creates an order
 * through makePayRequest and fetches the player's role data through queryPlayerInfoRequest. Only
 * when both calls succeed does it start miUniPay with the order number, the amount and the role
 * details.
 */
package com.bravalio.platform.android.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.model.CNChannelParams;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class CNMiui extends CNChannel{
	/**
	 * Overwritten by each successful login callback and read only inside that callback to build
	 * the login JSON.
	 */
	private long uid;
	private String session;

	public CNMiui(Activity activity, JSONObject paramsJSON) {
		super(activity, paramsJSON);
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}

	@Override
	protected void init(Activity activity) {
		final CNChannelParams initParams = this.getParams();
		
		if(activity == null || initParams == null){
			XinydUtils.logE("miui init failed");
		}else{
			// isInitFinished is set only when this Runnable runs. If init is called off the UI
			// thread, the flag may still be false when init returns; on the UI thread,
			// runOnUiThread runs the Runnable at once.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					MiAppInfo appInfo = new MiAppInfo();
					appInfo.setAppId(initParams.getString("appId"));
					appInfo.setAppKey(initParams.getString("appKey"));
					appInfo.setAppType(MiAppType.online);
					MiCommplatform.Init(activity, appInfo);
					isInitFinished = true;					
				}});
		}
	}

	@Override
	protected void channelLogin(Activity activity) {
		final CNChannelParams initParams = this.getParams();

		MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {			
			@Override
			public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
				// Code 0 is handled as success. -18006 is ignored without notifying the listener,
				// and any other code reports onFail.
				switch(code){
					case 0:
						uid = accountInfo.getUid();
						session = accountInfo.getSessionId();
						// String.valueOf of the long uid always yields digits, so this check fails
						// only when the session is empty. A uid of 0 still passes as "0".
						if (TextUtils.isEmpty(session) || TextUtils.isEmpty(String.valueOf(uid))) {
							XinydUtils.logE("miui login failed : session or uid is null");
							initParams.getLoginListener().onFail(-1, "login failed");
							return;
						}
						final JSONObject json = new JSONObject();
						try {							
							json.put("session", session);
							json.put("uid", uid);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// makeLoginRequest runs on a new thread, and the listener is called from
						// that thread rather than the UI thread.
						new Thread(){
							public void run() {
								XinydUser user = makeLoginRequest(json.toString());

								// The two checks are complementary, so when a listener is set
								// exactly one of onComplete or onFail fires.
								if (!TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null) {
									initParams.getLoginListener().onComplete(new XinydResponse(0, "", ""), user);
								}
								if (TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null) {
									initParams.getLoginListener().onFail(-1, "login failed");
								}
							};
						}.start();
						break;
					case -18006:
						break;
					default:
						XinydUtils.logE("miui login failed");
						initParams.getLoginListener().onFail(-1, "login failed");
						break;
				}
				
			}
		});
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
		// Unparsable goods info ends the purchase with a failure toast before any network call.
		if(json == null){
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value failure"));					
				}
			});
		}else{
			final String serverID = json.optString("server_id");/**< 游戏服ID **/
			final String payAmount = json.optString("pay_amount");/**< 商品金额 **/
			// Missing keys yield empty strings. For example, an empty server_id makes
			// queryPlayerInfoRequest return "". Parsing that string throws, json_info stays null,
			// and the purchase stops with the role-data toast.
			final String giftbagID = json.optString("giftbag_id", "");/**< 礼包ID **/
			final String payMethodData = json.optString("pay_method_data", "");
			
			XinydUtils.logE("serverID : " + serverID + " payAmount : " + payAmount + " giftbagID : " + giftbagID + " payMethodData : " + payMethodData);
			XinydUtils.logE("start new thread query player information");
			new Thread(){
				public void run() {
					CNChannelParams payParams = getParams();
					// The order request is sent first. Its order_sn becomes the CP order ID of the
					// MiBuyInfo.
					String res = makePayRequest(serverID,
							payParams.getString("paymentID"),
							payParams.getString("currencyName"), 
							payAmount, giftbagID, payMethodData);
					// Depends on Constant.CURRENT_USER having been set by an earlier login.
					String info = queryPlayerInfoRequest(Constant.CURRENT_USER.getUserId(), serverID);
					JSONObject json_res = null;
					JSONObject json_info = null;
					JSONObject json_info_data = null;
					try {
						XinydUtils.logE("res : " + res);
						XinydUtils.logE("info : " + info);
						
						json_res = new JSONObject(res);
						json_info = new JSONObject(info);
						json_info_data = json_info.optJSONObject("data");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// If either response is unparsable, has a non-zero or missing error_code, or
					// the player info lacks a data object, the player sees a message asking them
					// to log in again, and no payment starts.
					if (json_res == null || json_res.optInt("error_code", -1) != 0 
							|| json_info == null || json_info.optInt("error_code", -1) != 0 || json_info_data == null) {
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								XinydToastUtil.showMessage(activity, "角色数据获取失败，容易造成充值失败，请重新登录后购买");	
							}
						});
						return;
					}
					XinydUtils.logE("start miui pay");
					MiBuyInfo miBuyInfo = new MiBuyInfo();
					miBuyInfo.setCpOrderId(json_res.optString("order_sn"));

					miBuyInfo.setCpUserInfo("cpUserInfo");
					int amount;
					// pay_amount must be a whole-number string. "6" becomes 6, while "6.00" or ""
					// throws NumberFormatException and stops the purchase with a failure toast.
					try {
						amount = Integer.parseInt(payAmount);
					} catch (NumberFormatException e) {
						XinydUtils.logE("invalid pay amount : " + payAmount);
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value failure"));
							}
						});
						return;
					}
					miBuyInfo.setAmount(amount);
					Bundle bundle = new Bundle();

					bundle.putString("balance", json_info_data.optString("balance"));
					bundle.putString("vip",  json_info_data.optString("vip"));
					bundle.putString("lv", json_info_data.optString("roleLevel"));
					// Empty party, role and zone names are replaced with fixed Chinese placeholder
					// text. The other bundle fields pass through even when empty.
					bundle.putString("partyName", TextUtils.isEmpty(json_info_data.optString("partyName"))?"无帮派":json_info_data.optString("partyName"));
					bundle.putString("roleName", TextUtils.isEmpty(json_info_data.optString("roleName"))?"夜夜三国玩家":json_info_data.optString("roleName"));
					bundle.putString("roleId",  json_info_data.optString("roleId"));
					bundle.putString("serverName", TextUtils.isEmpty(json_info_data.optString("zoneName"))?"夜夜三国1区":json_info_data.optString("zoneName"));
					XinydUtils.logE("bundle ---> " + bundle.toString());
					miBuyInfo.setExtraInfo(bundle);
					MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {

						@Override
						public void finishPayProcess(int code) {
							// Only code 0 shows the success words. -18004 shows a cancel message,
							// -18003 a failure message, -18006 an in-progress message, and any
							// other code the localized failure words.
							switch (code) {
								case 0:
									XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value success"));
									break;
								case -18004:
									XinydToastUtil.showMessage(activity, "取消支付");
									XinydUtils.logE("MIUI pay cancel");
									break;
								case -18003:
									XinydToastUtil.showMessage(activity, "支付失败");
									XinydUtils.logE("MIUI pay failure");
									break;
								case -18006:
									XinydToastUtil.showMessage(activity, "支付进行中...");
									break;
								default:
									XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value failure"));
									break;
							}
						}
					});
				};
			}.start();

		}
	}

	@Override
	protected boolean checklibs() {
		// Returns true only when all nine SDK classes load. Any exception, including a missing
		// class, prints the trace and returns false.
		try {
			Class.forName("com.xiaomi.gamecenter.sdk.GameInfoField");
			Class.forName("com.xiaomi.gamecenter.sdk.MiCommplatform");
			Class.forName("com.xiaomi.gamecenter.sdk.MiErrorCode");
			Class.forName("com.xiaomi.gamecenter.sdk.OnLoginProcessListener");
			Class.forName("com.xiaomi.gamecenter.sdk.OnPayProcessListener");
			Class.forName("com.xiaomi.gamecenter.sdk.entry.MiAccountInfo");
			Class.forName("com.xiaomi.gamecenter.sdk.entry.MiAppInfo");
			Class.forName("com.xiaomi.gamecenter.sdk.entry.MiAppType");
			Class.forName("com.xiaomi.gamecenter.sdk.entry.MiBuyInfo");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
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
	public void onBackPressed() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	/**
	 * Returns an empty string when uid or serverID is empty or the request throws. Otherwise it
	 * returns the raw response of makeRequest to Constant.platformURL with uid and server_id.
	 * channelPay treats the empty string as a failure because it cannot be parsed as JSON.
	 */
	private String queryPlayerInfoRequest(String uid, String serverID){
		String playerInfo = "";
		HashMap<String, String> params = new HashMap<String, String>();
		if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(serverID)){
			XinydUtils.logE("uid : " + uid + "   serverID : " + serverID);
			return playerInfo;
		}else{
			params.put("uid", uid);
			params.put("server_id", serverID);
			try{
				playerInfo = XinydUtils.makeRequest(Constant.platformURL,
						params,
						XinydMid.mid("query_player_infos")
					);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return playerInfo;
	}
}
