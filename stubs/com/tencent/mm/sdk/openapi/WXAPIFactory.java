/*
 * Stand-in for the WeChat open SDK's (libammsdk, com.tencent.mm.sdk) API factory. WeChat counts as
 * present when the package com.tencent.mm is installed. sendReq opens WeChat and keeps the request;
 * WeChat's answer reaches the app's <package>.wxapi.WXEntryActivity, whose handleIntent call gets a
 * SendAuth.Resp: the user cancelled, unless a test called signInNextLogin first.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	private static SendAuth.Req pendingReq;
	private static String nextCode;

	private WXAPIFactory() {
	}

	/** Test hook: the user signs in at the next WeChat sign-in, and WeChat answers with this code. */
	public static void signInNextLogin(String code) {
		nextCode = code;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return isWXAppSupportAPI();
			}

			public boolean isWXAppSupportAPI() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean sendReq(BaseReq req) {
				// Any request but SendAuth.Req fails here; the WeChat SDK sends others too.
				if (!(req instanceof SendAuth.Req) || !isWXAppSupportAPI()) {
					return false;
				}
				Intent intent = new Intent().setClassName(WECHAT_PACKAGE, WECHAT_PACKAGE + ".plugin.base.stub.WXEntryActivity");
				try {
					context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} catch (ActivityNotFoundException e) {
					return false;
				}
				pendingReq = (SendAuth.Req) req;
				return true;
			}

			// Ignores the intent; the WeChat SDK reads the answer from its extras.
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				SendAuth.Req req = pendingReq;
				if (req == null || handler == null) {
					return false;
				}
				pendingReq = null;
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.transaction = req.transaction;
				resp.state = req.state;
				resp.code = nextCode;
				resp.errCode = nextCode != null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
				nextCode = null;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
