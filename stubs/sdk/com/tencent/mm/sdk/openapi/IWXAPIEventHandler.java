// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this project: no registry serves it.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives what IWXAPI.handleIntent finds in an intent.
 */
public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
