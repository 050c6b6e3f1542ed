// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this project: no registry serves it.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The outcome of a PayReq; errCode is BaseResp.ErrCode.ERR_OK when paid.
 */
public class PayResp extends BaseResp {

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
