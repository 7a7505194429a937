/*
 * Stand-in for the WeChat open SDK's (libammsdk, com.tencent.mm.sdk) handler of what WeChat sends back.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
