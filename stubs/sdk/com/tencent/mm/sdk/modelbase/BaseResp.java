// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this project: no registry serves it.
package com.tencent.mm.sdk.modelbase;

/**
 * A response that IWXAPI.handleIntent hands to IWXAPIEventHandler.onResp.
 */
public abstract class BaseResp {

	public interface ErrCode {
		/**
		 * The WeChat SDK also defines ERR_COMM (-1), ERR_SENT_FAILED (-3) and ERR_UNSUPPORT (-5),
		 * which this stub lacks.
		 */
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	/** The command this response answers, one of ConstantsAPI's COMMAND_ values. */
	public abstract int getType();
}
