/*
 * Connects the game to the vivo union SDK as one CNChannel. init, on the UI thread, creates the
 * VivoUnionManager, registers an account listener that handles login results and a pay listener
 * that toasts payment outcomes, binds the SDK service and only then sets isInitFinished.
 * channelLogin just starts the SDK login with the appId param; the result arrives later in the
 * account listener, which trades the auth token for a platform user through makeLoginRequest on a
 * worker thread. channelPay builds a payment Bundle from the server's order JSON. The three fields
 * are shared by init, the lifecycle callbacks and onDestroy, which unregisters both listeners.
 */
package com.bravalio.platform.android.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bbk.payment.payment.OnVivoPayResultListener;
import com.vivo.sdkplugin.accounts.OnVivoAccountChangedListener;
import com.vivo.sdkplugin.aidl.VivoUnionManager;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.model.CNChannelParams;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import org.json.JSONObject;

/**
 * VIVO SDK
 */
public class CNVivo extends CNChannel {

	/**
	 * Null until init's UI-thread runnable runs; channelLogin and channelPay call it without a
	 * check, so init must come first.
	 */
	private VivoUnionManager mVivoUnionManager;//主要接口类
	private OnVivoAccountChangedListener accountListener;//账号切换、游戏
	private OnVivoPayResultListener PayResultListener;//支付和充值返回结果监听

	public CNVivo(Activity activity, JSONObject paramsJSON) {
		super(activity, paramsJSON);
	}

	@Override
	protected void init(final Activity activity) {
		final CNChannelParams initParams = getParams();
		
		// No appId check happens here; appId is read later by channelLogin and channelPay.
		if (activity == null || initParams == null) {
			XinydUtils.logE("vivo init failed");
			return;
		}
		
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// initiate listener and manager
				mVivoUnionManager = new VivoUnionManager(Constant.activity);

				accountListener = new OnVivoAccountChangedListener() {

					@Override
                    public void onAccountRemove(boolean isOK) {
                    }
                   //登录成功
                    @Override
                    public void onAccountLogin(String name, String openid, String authToken) {
                    	// A null or empty token ends in onFail; otherwise {"auth_token": token} is
                    	// sent to the platform on a new thread.
                    	if(!TextUtils.isEmpty(authToken)) {
                    		JSONObject json = new JSONObject();
                    		
                    		try {
								json.put("auth_token", authToken);
							} catch (Exception e) {
								e.printStackTrace();
							}
                    		
    						new Thread() {
    							
    							@Override
    							public void run() {
    								XinydUser user = makeLoginRequest(json.toString());
    								
    								// The outcome rests only on whether the returned user has a
    								// non-empty userId; both checks skip the listener when it is
    								// null.
    								if(!TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null) {
    									initParams.getLoginListener().onComplete(new XinydResponse(0, "", ""), user);
    								}
    								
    								if(TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null) {
    									initParams.getLoginListener().onFail(-1, "login failed");
    								}
    								
    							}
    						}.start();
                    	} else {
                    		XinydUtils.logE("vivo login failed : authToken is null");
                    		initParams.getLoginListener().onFail(-1, "login failed");
                    	}
                    }
                   //添加账号取消监听
                    @Override
                    public void onAccountLoginCancled() {
                        XinydUtils.logE("login cancel");
                        initParams.getLoginListener().onFail(-1, "login failed");
                    }
                };
                // add listener to manager
                mVivoUnionManager.registVivoAccountChangeListener(accountListener);
                //游戏充值监听添加
                PayResultListener = new OnVivoPayResultListener() {

					@Override
					public void payResult(String transNo, boolean pay_result, String result_code, String pay_msg) {
						// 9000 toasts success; 1000, 4006, 4012, 6000 and 6001 have empty blocks
						// that fall through to 4000, so all six show the SDK's pay_msg and log the
						// code; any other code shows the generic failure text.
						switch (result_code){
							case "9000": {//成功
								XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value success"));
                                break;
							}
							case "1000": {
							}
							case "4006": {//充值失败
							}
							case "4012": {
							}
							case "6000": {//不支持的支付服务
							}
							case "6001": {//支付取消（用户中途取消）
							}
							case "4000": {//失败
								XinydToastUtil.showMessage(activity, pay_msg);
								XinydUtils.logE("错误码：" + result_code + "    原因：" + pay_msg);
								break;
							}
							default: {//其他错误
								XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value failure"));
							}
							break;
						}
					}

					@Override
					public void rechargeResult(String oppenid, boolean result, String rechargeCode, String rechargeMessage) {

					}
			};
                mVivoUnionManager.initVivoPaymentAndRecharge(activity,PayResultListener);
                //绑定服务,帐号切换和充值的服务绑定，为必须先绑定才能进行支付和界面跳转
                mVivoUnionManager.bindUnionService();

				// Set only after both listeners are registered and the service is bound.
				isInitFinished = true;
			}
		});
	}

	@Override
	protected void channelLogin(final Activity activity) {
		final CNChannelParams initParams = getParams();
		// An empty or missing appId fails at once; otherwise startLogin returns nothing here and
		// the outcome reaches accountListener.
		String appId = initParams.getString("appId");//游戏appid
		
		if(TextUtils.isEmpty(appId)) {
			XinydUtils.logE("login failed : appId is null");
			initParams.getLoginListener().onFail(-1, "login failed");
		} else {
			mVivoUnionManager.startLogin(appId);
		}
	}

	@Override
	protected void channelPay(final Activity activity, String goodsInfo) {
		final CNChannelParams payParams = getParams();
		JSONObject json = null;
		JSONObject initialRes = null;
		
		try {
			XinydUtils.logE("cn goods info:" + goodsInfo);
			
			json = new JSONObject(goodsInfo);
			initialRes = json.optJSONObject("initial_res");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Same gate as the other channel, plus a null check on the channel params; error_code must
		// be present and exactly 0.
		if(payParams == null || json == null || json.optInt("error_code", -1) != 0 || initialRes == null) {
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
		
		XinydUtils.logE("start Vivo pay");

		//准备整个Bundle的值，金额乘以100
		Bundle bundle = new Bundle();
		// The Bundle takes tradeseq, access_key, product_name and product_desc from initial_res,
		// plus the appId channel param.
		bundle.putString("transNo",initialRes.optString("tradeseq"));//交易号
		bundle.putString("accessKey", initialRes.optString("access_key"));//游戏accessKey
		bundle.putString("appId", payParams.getString("appId"));//游戏appId
		bundle.putString("productName", initialRes.optString("product_name"));//游戏道具名
		bundle.putString("productDes", initialRes.optString("product_desc"));//游戏道具描述
		// Example: pay_amount 6 gives price 600; a missing pay_amount gives 0.
		bundle.putLong("price", initialRes.optLong("pay_amount") * 100);//道具价格*100

		XinydUtils.logE("transNo ---------> " + initialRes.optString("tradeseq"));
		XinydUtils.logE("accessKey ---------> " + initialRes.optString("access_key"));
		XinydUtils.logE("appId ---------> " + payParams.getString("appId"));
		XinydUtils.logE("productName ---------> " + initialRes.optString("product_name"));
		XinydUtils.logE("productDes ---------> " + initialRes.optString("product_desc"));
		XinydUtils.logE("price ---------> " + initialRes.optLong("pay_amount") * 100L);
		XinydUtils.logE("bundle --------> " + bundle.toString());

		// The result arrives later in PayResultListener.payResult.
		mVivoUnionManager.payment(activity,bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {}

	@Override
	public void onStart() {}

	@Override
	public void onResume() {
		// Shows the assist view on every resume once init has created the manager.
		if(mVivoUnionManager != null && Constant.activity != null) {
			mVivoUnionManager.showVivoAssitView(Constant.activity);
		}
	}

	@Override
	public void onPause() {}

	@Override
	public void onStop() {}

	@Override
	public void onRestart() {}

	@Override
	public void onDestroy() {
		// Undoes init's setup; skipped when init never ran or Constant.activity is null.
		if(Constant.activity != null && mVivoUnionManager != null) {
			// delete account listener
			mVivoUnionManager.unRegistVivoAccountChangeListener(accountListener);
			mVivoUnionManager.cancelVivoPaymentAndRecharge(PayResultListener);
			mVivoUnionManager.hideVivoAssitView(Constant.activity);
		}
	}

	@Override
	public void onBackPressed() {}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onNewIntent(Intent intent) {}
	
	@Override
	protected boolean checklibs() {
		// True only when all three classes load; a missing one makes Class.forName throw, caught
		// here, so the result stays false.
		boolean result = false;
		try {
			Class.forName("com.bbk.payment.payment.OnVivoPayResultListener");
			Class.forName("com.vivo.sdkplugin.accounts.OnVivoAccountChangedListener");
			Class.forName("com.vivo.sdkplugin.aidl.VivoUnionManager");
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
