/*
 * Takes the result that WeChat delivers by intent. onCreate hands the intent to the SDK, which
 * parses it and calls back onReq or onResp on this handler, and then the activity closes at once.
 */
package com.quasavel.moemoegirlscbt.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.wx.WXLogin;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat answers a sign-in here; the code goes on to WXLogin, a cancel to its listener.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, Constant.WxAppId).handleIntent(getIntent(), this);
		// Finishing right after dispatch means this activity never stays on screen.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Both checks must hold. A successful response that is not an auth response falls to the
		// cancel branch.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
			WXLogin.getInstance().getAccessToken(((SendAuth.Resp) resp).code);
		} else if (WXLogin.mWXLoginListener != null) {
			// Every error code is reported as a cancel. With no listener set, the response is
			// dropped.
			WXLogin.mWXLoginListener.onComplete(new XinydResponse(XinydResponse.WXErrorCode.LOGIN_CANCEL, "login cancel", null));
		}
	}
}
