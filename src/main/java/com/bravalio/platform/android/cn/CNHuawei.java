/*
 * Connects the CNChannel flow to the Huawei OpenSDK. init shows the app info using the hwappid,
 * hwcpid and hwbuoyprivatekey params and sets isInitFinished, and channelLogin needs that flag
 * before it calls OpenSDK.login. A successful login sends the access token as JSON to
 * makeLoginRequest on a worker thread. It then shows the floating buoy window on the UI thread and
 * reports to the login listener. channelPay parses the goods info, signs the order fields with RSA
 * using hwpayprivatekey, starts the pay helper and checks the signed response against
 * hwpaypublickey before showing success. onResume and onPause show and hide the buoy window on
 * Constant.activity.
 */
package com.bravalio.platform.android.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.huawei.pay.plugin.IHuaweiPay;
import com.android.huawei.pay.plugin.IPayHandler;
import com.android.huawei.pay.plugin.MobileSecurePayHelper;
import com.android.huawei.pay.util.HuaweiPayUtil;
import com.android.huawei.pay.util.Rsa;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.inter.UserInfo;
import com.huawei.opensdk.OpenSDK;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.model.CNChannelParams;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CNHuawei extends CNChannel{

	public CNHuawei(Activity activity, JSONObject paramsJSON) {
		super(activity, paramsJSON);
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void init(Activity activity) {
		final CNChannelParams initParams = this.getParams();
		if(activity != null && initParams != null){
			try{
				// Any exception from showAppinfo is swallowed, so isInitFinished becomes true
				// whenever an activity and params are present, even if the SDK call threw.
				OpenSDK.showAppinfo(activity, 
						initParams.getString("hwappid"), 
						initParams.getString("hwcpid"), 
						initParams.getString("hwbuoyprivatekey")
						);
			}catch(Exception e){}
			isInitFinished = true;
		}else{
			XinydUtils.logE("huawei init failed");
		}
	}
	
	@Override
	public void channelLogin(Activity activity) {
		final CNChannelParams initParams = this.getParams();
		// Login only goes ahead after init has set isInitFinished; otherwise a log line is the
		// only result.
		if(activity != null && initParams != null && isInitFinished){
			OpenSDK.login(activity, 
					initParams.getString("hwappid"),
					initParams.getString("hwcpid"),
					initParams.getString("hwbuoyprivatekey"),
					new UserInfo() {
						@Override
						public void dealUserInfo(HashMap<String, String> userInfo) {
							Xinyd.XydLoginListener listener = initParams.getLoginListener();
							// A null userInfo map is reported as a failure, provided a listener is
							// set.
							if (userInfo == null) {
								if(listener != null) {
									listener.onFail(-1, "huawei user info null");
								}
								
							} else {
								String loginStatus = userInfo.get("loginStatus");
								// An empty status reports a failure here and then falls through.
								// Neither later branch matches an empty status, so the listener
								// hears exactly one failure.
								if (TextUtils.isEmpty(loginStatus) && listener != null) {
									listener.onFail(-1, "huawei no login status");
								}
								// "1" is the only status treated as logged in. Any other non-empty
								// value, such as "0", reaches the last branch and fails with
								// "huawei login status 0".
								if ("1".equals(loginStatus)) {
									final String accessToken = userInfo.get("accesstoken");
									XinydUtils.logE("huawei access token received");
									final JSONObject json = new JSONObject();
									try {
										json.put("access_token", accessToken);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// makeLoginRequest runs on a new thread so the SDK callback
									// returns at once. The buoy window call is posted back to the
									// UI thread, while the listener is invoked from this worker
									// thread.
									new Thread(){
										public void run() {
											final XinydUser user = makeLoginRequest(json.toString());
											if(activity != null){
												activity.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														if (!TextUtils.isEmpty(user.getUserId())) {
															BuoyOpenSDK.getIntance().showSmallWindow(activity);
														}
													}
												});
											}
											// Success depends only on a non-empty user ID. The two
											// checks are complementary, so when a listener is set
											// exactly one of onComplete or onFail fires.
											if (!TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null) {
												initParams.getLoginListener().onComplete(new XinydResponse(0, "", ""), user);
											}
											if (TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null) {
												initParams.getLoginListener().onFail(-1, "login failed");
											}
										};
									}.start();
								} else if (!TextUtils.isEmpty(loginStatus) && listener != null) {
									listener.onFail(-1, "huawei login status " + loginStatus);
								}
							}
						}
					},
					false
					);
		}else{
			XinydUtils.logE("huawei login failed");
		}
	}

	@Override
	public void channelPay(final Activity activity, final String goodsInfo) {
		final CNChannelParams payParams = this.getParams();
		JSONObject json = null;
		JSONObject channelSDK = null;
		try {
			XinydUtils.logE("cn goods info:" + goodsInfo);
			json = new JSONObject(goodsInfo);
			channelSDK = json.optJSONObject("initial_res");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Payment is refused with a toast in any of these cases: a parse failure, missing params,
		// a missing initial_res object, or an error_code that is non-zero or absent (optInt then
		// gives -1).
		if(payParams == null || json == null || json.optInt("error_code", -1) != 0 || channelSDK == null){
			final String msg;
			if(json != null){
				msg = json.optString("error_msg");
			}else{
				msg = "";
			}
			// The server's error_msg is shown when present; otherwise the localized failure words
			// are shown. Either way the toast is posted to the UI thread.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					XinydToastUtil.showMessage(activity, TextUtils.isEmpty(msg)?XinydUtils.getWords("Stored value failure"):msg);				
				}
			});
		}else{
			XinydUtils.logE("start huawei pay");
			IHuaweiPay payHelper = new MobileSecurePayHelper();
			Map<String,Object> params = new HashMap<String, Object>();

	       /* 进行RSA签名 */
			HashMap<String, String> signParams = new HashMap<String, String>();
			// These six signed fields carry the same values as the matching entries put into
			// params below, because the signature sent in params is computed over exactly this
			// map.
			signParams.put( "userID", payParams.getString("hwcpid") );
			signParams.put( "applicationID", payParams.getString("hwappid") );
			signParams.put( "amount", channelSDK.optString("pay_amount") );
			signParams.put( "productName", channelSDK.optString("product_name") );
			signParams.put( "productDesc", channelSDK.optString("product_des") );
			signParams.put( "requestId",  json.optString("order_sn") );

			//待签名的源数据
			String noSign = HuaweiPayUtil.getSignData(signParams);
			//对源数据RSA签名
			String sign = Rsa.sign(noSign, payParams.getString("hwpayprivatekey"));		

			params.put( "screentOrient", payParams.getBoolean("isLandscape")?2:1 );/**< 竖屏：1 横屏：2 **/
			params.put( "amount", channelSDK.optString("pay_amount") );/**< 计费金额 **/
			params.put( "productName", channelSDK.optString("product_name"));//"商品名称"
			params.put( "requestId",  json.optString("order_sn"));
			params.put( "productDesc", channelSDK.optString("product_des") );/**< 商品描述             **/
			params.put( "userName", payParams.getString("cpName") );
			params.put( "applicationID", payParams.getString("hwappid") );/**< 应用ID              **/
			params.put( "userID", payParams.getString("hwcpid") );/**< 商户ID              **/
			params.put( "sign", sign );/**< 对请求参数的签名串         **/
			params.put( "serviceCatalog", "X6" );/**< 商品类型 **/
			params.put( "showLog", true );//是否显示日志

			payHelper.startPay(activity, params, new IPayHandler() {
				
				@Override
				public void onFinish(Map<String, String> payResp) {
					String tips;
					// A null response ends the flow with the failure toast before any field is
					// read.
					if (payResp == null) {
						XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value failure"));//"支付失败";
						return;
					}
					if ("0".equals(payResp.get("returnCode"))) {
						if ("success".equals(payResp.get("errMsg"))) {
							// 客户端验签
							if ("yes".equals(payResp.get("isCheckReturnCode"))) {
								payResp.remove("returnCode");
							}

							payResp.remove("isCheckReturnCode");
							String sign = payResp.remove("sign");
							String noSigna = HuaweiPayUtil.getSignData(payResp);
							// Success is shown only if the signature verifies against
							// hwpaypublickey. A bad signature shows failure even though returnCode
							// was "0".
							boolean s = Rsa.doCheck(noSigna, sign, payParams.getString("hwpaypublickey"));
							if(s){
								tips = XinydUtils.getWords("Stored value success");//"支付成功";
							}else{
								tips = XinydUtils.getWords("Stored value failure");//"支付失败";
							}
							XinydToastUtil.showMessage(activity, tips);
						}
					}else if ("30002".equals(payResp.get("returnCode"))) {
						XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value failure"));//"支付失败";
					} else {
						XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value failure"));
					}
				}
			});
		}
	}

	@Override
	protected boolean checklibs() {
		// Returns true only if all six SDK classes load. The first missing class is logged by name
		// and makes the method return false.
		try {
			Class.forName("com.huawei.opensdk.OpenSDK");
			Class.forName("com.huawei.hwid.openapi.OpenHwID");
			Class.forName("com.huawei.android.selfupdate.main.HwSelfUpdate");
			Class.forName("com.hianalytics.android.v1.HiAnalytics");
			Class.forName("com.huawei.android.hwpay.service.IHuaweiPayService");
			Class.forName("com.huawei.cloudplus.pay.HuaweiPayActivity");

			return true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			
			XinydUtils.logE("missing class:" + e.getMessage());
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
		// The buoy window is shown again only for a logged-in user with a non-empty ID and a known
		// activity. onPause hides both the small and the big window.
		if(Constant.CURRENT_USER != null && !TextUtils.isEmpty(Constant.CURRENT_USER.getUserId()) && Constant.activity != null){
			BuoyOpenSDK.getIntance().showSmallWindow(Constant.activity);
	
		}
	
	}

	@Override
	public void onPause() {
		if(Constant.activity != null){
			BuoyOpenSDK.getIntance().hideSmallWindow(Constant.activity);
			BuoyOpenSDK.getIntance().hideBigWindow(Constant.activity);
		}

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

}
