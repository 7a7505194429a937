/*
 * Connects the game to the UC game SDK as one CNChannel. init configures the SDK on the UI thread
 * and sets isInitFinished once the SDK answers code 0. channelLogin opens the SDK login and, on
 * success, trades the SDK session id for a platform user through makeLoginRequest on a worker
 * thread, then reports to the login listener taken from getParams. channelPay checks the server's
 * order JSON and hands amount, notify URL and order number to the SDK pay call. onBackPressed
 * routes exit through the SDK, upPlayerInfo pushes the current user's role data to the SDK, and
 * checklibs probes that the SDK classes can be loaded.
 */
package com.bravalio.platform.android.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.exception.UCCallbackListenerNullException;
import cn.uc.gamesdk.exception.UCMissActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.PaymentInfo;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.open.UCLogLevel;
import cn.uc.gamesdk.open.UCOrientation;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.model.CNChannelParams;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * UC SDK
 */
public class CNUc extends CNChannel {

	public CNUc(Activity activity, JSONObject paramsJSON) {
		super(activity, paramsJSON);
	}

	@Override
	protected void init(final Activity activity) {
		final CNChannelParams initParams = getParams();
		
		// Init stops here, leaving isInitFinished unset, when the activity, the params or the
		// gameId entry is missing; gameId must also be numeric, because it is parsed with
		// Integer.parseInt below.
		if (activity == null || initParams == null || TextUtils.isEmpty(initParams.getString("gameId"))) {
			XinydUtils.logE("UC init failed");
			return;
		}

		// The method returns before the SDK answers, so callers learn of success only through
		// isInitFinished.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameParamInfo gpi = new GameParamInfo();
				// UC serverId
				gpi.setServerId(0);
				// game ID (mandatory)
				gpi.setGameId(Integer.parseInt(initParams.getString("gameId")));
				gpi.setEnablePayHistory(true);
				gpi.setEnableUserChange(false);
				// set screen orientation
				gpi.setOrientation(UCOrientation.LANDSCAPE);
				
				try {
					// initiate the parameters and get the result callback
					UCGameSdk.defaultSdk().initSdk(activity, UCLogLevel.DEBUG, false, gpi, new UCCallbackListener<String>() {
						@Override
						public void callback(int code, String msg) {
							XinydUtils.logE("msg ----> " + msg);
							// Only code 0 counts as success; -2 and any other code are logged and
							// leave isInitFinished false.
							switch (code) {
							case 0: // init success
								// UC SDK float btn
								UCGameSdk.defaultSdk().createFloatButton(activity);
								// Set only after the float button is created, so a true flag means
								// the button exists.
								isInitFinished = true;
								break;
							case -2: // init failed
							default:
								XinydUtils.logE("UC init failed：" + msg);
								break;
							}
						}
					});
				} catch (UCMissActivityException umae) {
					XinydUtils.logE(umae.getMessage());
				} catch (UCCallbackListenerNullException uclne) {
					XinydUtils.logE(uclne.getMessage());
				}
			}
		});
	}

	@Override
	protected void channelLogin(final Activity activity) {
		final CNChannelParams initParams = getParams();
		
		try {
			// login
			UCGameSdk.defaultSdk().login(new UCCallbackListener<String>() {
				@Override
				public void callback(int code, String msg) {
					switch (code) {
					case -600: { // login view closed
						XinydUtils.logE("登录界面关闭，游戏需判断此时是否已登录成功进行相应操作 ");
						initParams.getLoginListener().onFail(-1, "login failed");
						break;
					}
					case 0: {
						// The SDK session id is the credential sent to the platform; an empty one
						// fails at once.
						String sid = UCGameSdk.defaultSdk().getSid();
						if(TextUtils.isEmpty(sid)) {
							initParams.getLoginListener().onFail(-1, "login failed");
							break;
						}
						
						JSONObject json = new JSONObject();
						
						try {
							json.put("sid", sid);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// makeLoginRequest is a network round trip, so it runs on a new thread,
						// and the listener is then called from that worker thread.
						new Thread() {
							@Override
							public void run() {
								XinydUser user = makeLoginRequest(json.toString());
								
								// Success or failure rests only on whether the returned user has a
								// non-empty userId; both checks skip the listener when it is null,
								// and the float button is shown before onComplete.
								if(!TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null) {
									UCGameSdk.defaultSdk().showFloatButton(activity, 0.0, 80);
									initParams.getLoginListener().onComplete(new XinydResponse(0, "", ""), user);
								}
								
								if(TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null) {
									initParams.getLoginListener().onFail(-1, "login failed");
								}
							}

						}.start();
						break;
					}
					default:
						initParams.getLoginListener().onFail(-1, "login failed");
						break;
					case -10: // not initialized
						XinydUtils.logE("没有初始化就进行登录调用");
						initParams.getLoginListener().onFail(-1, "login failed");
						break;
					case -11: // not logged in, retry
						XinydUtils.logE("未登陆成功，重新调用登录方法");
						// Each -11 result starts another full login call, with no retry limit.
						channelLogin(activity);
						break;
					}
				}
			});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
			
			XinydUtils.logE("login failed : " + e.getMessage());
			// A null-listener exception from the SDK reaches the platform listener as an ordinary
			// login failure.
			initParams.getLoginListener().onFail(-1, "login failed");
		}
	}

	@Override
	protected void channelPay(final Activity activity, String goodsInfo) {
		// goodsInfo is expected as JSON with error_code, error_msg, order_sn and an initial_res
		// object holding pay_amount and notify_url.
		JSONObject json = null;
		JSONObject initialRes = null;
		
		try {
			XinydUtils.logE("cn goods info:" + goodsInfo);
			
			json = new JSONObject(goodsInfo);
			initialRes = json.optJSONObject("initial_res");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// error_code must be present and exactly 0; the -1 default makes a missing code an error.
		// The toast shows the server's error_msg, or the localized failure text when that is
		// empty.
		if(json == null || json.optInt("error_code", -1) != 0 || initialRes == null) {
			String msg = "";
			if(json != null) {
				msg = json.optString("error_msg");
			}
			
			final String msg_ = msg;
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					XinydToastUtil.showMessage(activity, TextUtils.isEmpty(msg_) ? XinydUtils.getWords("Stored value failure") : msg_);
				}
			});
			return;
		}

		XinydUtils.logE("start UC pay");
		
		// Example: pay_amount 0 or negative, or a missing notify_url, stops here with the generic
		// failure toast, shown directly on the calling thread rather than posted to the UI thread.
		if(TextUtils.isEmpty(json.optString("order_sn")) 
				|| TextUtils.isEmpty(initialRes.optString("notify_url")) 
				|| initialRes.optInt("pay_amount") <= 0) {
			XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value failure"));
			return;
		}
		
		PaymentInfo payInfo = new PaymentInfo();
		// Server id 0 matches the value set in init.
		payInfo.setAllowContinuousPay(false);
		payInfo.setServerId(0);
		// the amount of the order
		payInfo.setAmount(initialRes.optInt("pay_amount"));
		// set callback URL
		payInfo.setNotifyUrl(initialRes.optString("notify_url"));
		// CP order number
		payInfo.setTransactionNumCP(json.optString("order_sn"));
		// set the pay result callback
		try {
			UCGameSdk.defaultSdk().pay(payInfo, new UCCallbackListener<OrderInfo>() {
				@Override
				public void callback(final int code, OrderInfo orderInfo) {
					
				}
			});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {}

	@Override
	public void onStart() {}

	@Override
	public void onResume() {}

	@Override
	public void onPause() {}

	@Override
	public void onStop() {}

	@Override
	public void onRestart() {}

	@Override
	public void onDestroy() {
		// Constant.activity is shared static state; the float button is destroyed only when it is
		// set.
		if (Constant.activity != null) {
			UCGameSdk.defaultSdk().destoryFloatButton(Constant.activity);
		}
	}

	@Override
	public void onBackPressed() {
		if (Constant.activity != null) {
			// Back press does nothing else here, so the game stays open unless the SDK answers
			// -702.
			Constant.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						UCGameSdk.defaultSdk().exitSDK(Constant.activity, new UCCallbackListener<String>() {

							@Override
							public void callback(int code, String data) {
								switch (code) {
								// -702 is the only code acted on: the activity finishes, then the
								// process kills itself by its own pid.
								case -702:
									// game can exit
									Constant.activity.finish();
									int id = android.os.Process.myPid();
                                    if (id != 0) {
                                        android.os.Process.killProcess(id);
                                    }
									break;
								}

							}
						});
					} catch (UCCallbackListenerNullException e) {
						e.printStackTrace();
					} catch (UCMissActivityException e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void onNewIntent(Intent intent) {}

	/**
	 * 更新角色信息
	 * 
	 * @param activity
	 * @param serverID
	 */
	public static void upPlayerInfo(final Activity activity, final String serverID) {
		// Static and tied to no instance: it needs Constant.CURRENT_USER from an earlier login,
		// and the network request runs on a new thread.
		new Thread() {
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				
				if (Constant.CURRENT_USER == null 
						|| TextUtils.isEmpty(Constant.CURRENT_USER.getUserId()) 
						|| TextUtils.isEmpty(serverID)) {
					// The logged boolean is true when the user or user id is missing, false when
					// only serverID is empty.
					XinydUtils.logE("pay params missing. user id is " + (Constant.CURRENT_USER == null || TextUtils.isEmpty(Constant.CURRENT_USER.getUserId())));
					return;
				}
				
				params.put("uid", Constant.CURRENT_USER.getUserId());
				params.put("server_id", serverID);
				
				XinydUtils.logE("uid ------> " + Constant.CURRENT_USER.getUserId());
				XinydUtils.logE("server_id ------> " + serverID);
				
				JSONObject json = null;
				JSONObject playerInfo = null;
				
				try {
					// Sends uid and server_id to Constant.platformURL with the key from
					// XinydMid.mid("query_player_infos"); the response must be JSON holding a data
					// object.
					String result = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("query_player_infos"));
					
					XinydUtils.logE("playerInfo : " + result);
					
					json = new JSONObject(result);
					playerInfo = json.optJSONObject("data");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// A failed request, bad JSON or a response without data shows a toast on the UI
				// thread and skips submission.
				if(json == null || playerInfo == null) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							XinydToastUtil.showMessage(activity, "角色数据获取失败，有可能影响游戏体验，请重新登录游戏");
						}
					});
					
					return;
				}
				
				XinydUtils.logE("up player information");
				
				try {
					JSONObject jsonUserData = new JSONObject();
					jsonUserData.put("roleId", playerInfo.optString("roleId"));
					// optString returns "" for an absent key, so a missing roleName also gets the
					// default name.
					jsonUserData.put("roleName", playerInfo.optString("roleName").equals("") ? "夜夜三国新玩家" : playerInfo.optString("roleName"));
					jsonUserData.put("roleLevel", playerInfo.optString("roleLevel"));
					// zoneId goes as an int and roleCTime as a long, the other fields as strings;
					// absent numeric keys become 0.
					jsonUserData.put("zoneId", playerInfo.optInt("zoneId"));
					jsonUserData.put("zoneName", playerInfo.optString("zoneName"));
					jsonUserData.put("roleCTime", playerInfo.optLong("roleCTime"));
					
					XinydUtils.logE("jsonUserData --> " + jsonUserData.toString());
					UCGameSdk.defaultSdk().submitExtendData("loginGameRole", jsonUserData);
					XinydUtils.logE("up player infomation success");
					
				} catch (Exception e) {
					XinydToastUtil.showMessage(activity, "角色数据获取失败，有可能影响游戏体验，请重新登录游戏");
					
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	@Override
	protected boolean checklibs() {
		// True only when every listed class loads; a missing one makes Class.forName throw
		// ClassNotFoundException, caught here, so the result stays false.
		boolean result = false;
		try {
			Class.forName("cn.uc.gamesdk.UCGameSdk");
			Class.forName("cn.uc.gamesdk.exception.UCCallbackListenerNullException");
			Class.forName("cn.uc.gamesdk.exception.UCMissActivityException");
			Class.forName("cn.uc.gamesdk.open.GameParamInfo");
			Class.forName("cn.uc.gamesdk.open.OrderInfo");
			Class.forName("cn.uc.gamesdk.open.PaymentInfo");
			Class.forName("cn.uc.gamesdk.open.UCCallbackListener");
			Class.forName("cn.uc.gamesdk.open.UCGameSdkStatusCode");
			Class.forName("cn.uc.gamesdk.open.UCLogLevel");
			Class.forName("cn.uc.gamesdk.open.UCOrientation");
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
