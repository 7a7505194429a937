/*
 * Connects the CNChannel hooks to GameCenterSDK. init starts the SDK with the appSecret channel
 * parameter. channelLogin chains the SDK login, then a token and ssoid fetch, then
 * makeLoginRequest on a worker thread, and reports the result to the login listener from
 * getParams. channelPay turns the server's order JSON into a PayInfo and starts SDK payment, with
 * toasts for the outcome. Resume and pause are forwarded to the SDK, back press opens the SDK exit
 * prompt, and checklibs checks by reflection that the SDK classes load.
 */
package com.bravalio.platform.android.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.util.AppUtil;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.model.CNChannelParams;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CNOppo extends CNChannel{

	public CNOppo(Activity activity, JSONObject paramsJSON) {
		super(activity, paramsJSON);
	}

	@Override
	protected void init(Activity activity) {
		final CNChannelParams initParams = getParams();
		String appSecret = initParams.getString("appSecret");
		// isInitFinished is set only when the activity, the params and a non-empty appSecret are
		// all present; otherwise the failure is only logged and the flag is not touched.
		if(null != activity && null != initParams && !TextUtils.isEmpty(appSecret)) {
			GameCenterSDK.init(appSecret, activity);
			isInitFinished = true;
		} else {
			XinydUtils.logE("oppo init failed : null");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
		// Uses the shared Constant.activity rather than a passed activity, so nothing reaches the
		// SDK until that field has been set.
		if(null != Constant.activity) {
			GameCenterSDK.getInstance().onResume(Constant.activity);
		}
	}

	@Override
	public void onPause() {
		GameCenterSDK.getInstance().onPause();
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	protected void channelLogin(Activity activity) {
		final CNChannelParams initParams = getParams();
		
		// Login runs in two stages: SDK login success triggers doGetTokenAndSsoid, and every
		// failure path ends in onFail(-1, "login failed").
		GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
	        @Override
	        public void onSuccess(String resultMsg) {
	            GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
	                @Override
	                public void onSuccess(String GetMsg) {
	                	try {
	                		final JSONObject json = new JSONObject(GetMsg);
	        	    		String token      = json.getString("token");
	        	    		String ssoid      = json.getString("ssoid");
	        	    		if(token != null && ssoid != null) {
	        	    			// makeLoginRequest runs on a new Thread, so the listener's
	        	    			// onComplete or onFail is called on that worker thread, not the
	        	    			// SDK callback thread.
	        	    			new Thread() {
	        	    				@Override
	        	    				public void run() {
	        	        	    		XinydUser user = makeLoginRequest(json.toString());
	        	        	    		// At most one listener call happens, chosen by whether the
	        	        	    		// returned user has a non-empty id; both checks skip the
	        	        	    		// call when no listener is set.
	        	        	    		if(!TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null) {
	        	        	    			initParams.getLoginListener().onComplete(new XinydResponse(0, "", ""), user);
	        	        	    		}
	        	        	    		if(TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null) {
	        	        	    			initParams.getLoginListener().onFail(-1, "login failed");
	        	        	    		}
	        	    				}
	        	    			}.start();
	        	    		} else {
	        	    			XinydUtils.logE("token or ssoid is null");
	        	    			initParams.getLoginListener().onFail(-1, "login failed");
	        	    		}
	        			} catch (JSONException e) {
	    					XinydUtils.logE("login failed : " + e.getMessage());
	    					initParams.getLoginListener().onFail(-1, "login failed");
	    				}
	                }

	                @Override
	                public void onFailure(String message, int code) {
	                	XinydUtils.logE("get token and ssoid failed");
	                	initParams.getLoginListener().onFail(-1, "login failed");
	                }
	            });
	        }

	        @Override
	        public void onFailure(String message, int code) {
	        	XinydUtils.logE("login failed");
	        	initParams.getLoginListener().onFail(-1, "login failed");
	        }
	    });
	}

	@Override
	public void onBackPressed() {
		if(null != Constant.activity) {
			// The SDK handles the exit prompt; exitGame, and with it AppUtil.exitGameProcess, runs
			// only when the SDK calls back.
			GameCenterSDK.getInstance().onExit(Constant.activity, new GameExitCallback() {
	            @Override
	            public void exitGame() {
	                AppUtil.exitGameProcess(Constant.activity);
	            }
	        });
		}	
	}

	@Override
	protected void channelPay(final Activity activity, String goodsInfo) {
		JSONObject json     = null;
		JSONObject dataInfo = null;
		try {
		    XinydUtils.logE("cn goods info:" + goodsInfo);
			// If parsing fails, json or dataInfo stays null, which sends control to the failure
			// branch below.
			json = new JSONObject(goodsInfo);
			dataInfo = json.optJSONObject("initial_res");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Payment starts only when error_code is 0 (a missing code reads as -1) and an initial_res
		// object is present.
		if (json != null && json.optInt("error_code", -1) == 0 && dataInfo != null) {
			XinydUtils.logE("start oppo pay");
			String request_code =json.optString("order_sn");
			String attach =json.optString("attach");
			// pay_amount is read as an int and scaled by 100, so 6 becomes a PayInfo amount of
			// 600; a missing or non-numeric value gives 0 and fails the fee > 0 check.
			int fee = dataInfo.optInt("pay_amount") * 100;
			String pname =dataInfo.optString("product_name");
			String pdesc =dataInfo.optString("product_desc");
			String callbackurl =dataInfo.optString("product_callbackurl");
			if (request_code != null && fee > 0 && pname != null && callbackurl != null) {
				PayInfo payInfo = new PayInfo(request_code, attach, fee);
				payInfo.setProductName(pname);
				payInfo.setProductDesc(pdesc);
				payInfo.setCallbackUrl(callbackurl);
				GameCenterSDK.getInstance().doPay(activity, payInfo, new ApiCallback() {
				  @Override
				  public void onSuccess(String resultMsg) {
					  XinydToastUtil.showMessage(activity, "支付成功");
				  }
				  @Override
				  public void onFailure(String msg, int statecode) {
					  XinydToastUtil.showMessage(activity, "支付失败，原因："+msg);
				  }
				});
			} else {
				XinydToastUtil.showMessage(activity, "Stored value failure");
			}
		} else {
			// The toast prefers the server's error_msg; when that is empty or json is null, it
			// falls back to the getWords text for "Stored value failure", posted to the UI thread.
			String msgCN = "";
			if(null != json) {
				msgCN = json.optString("error_msg");
			}
			final String msg = msgCN;
			activity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	XinydToastUtil.showMessage(activity, TextUtils.isEmpty(msg) ? XinydUtils.getWords("Stored value failure") : msg);
			    }
			});
		}
	}

	@Override
	protected boolean checklibs() {
		// Returns true only if all five SDK classes load; the first missing class is logged and
		// result stays false.
		boolean result = false;
		try {
			Class.forName("com.nearme.game.sdk.GameCenterSDK");
			Class.forName("com.nearme.game.sdk.callback.ApiCallback");
	        Class.forName("com.nearme.game.sdk.common.model.biz.PayInfo");
	        Class.forName("com.nearme.game.sdk.common.util.AppUtil");
	        Class.forName("com.nearme.game.sdk.callback.GameExitCallback");
			result = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			XinydUtils.logE("missing class : " + e.getMessage());
		}
		return result;
	}
}
