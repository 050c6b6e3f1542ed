// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this project: no registry serves it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Makes IWXAPI handles. There is no WeChat app: pay requests are answered by this stand-in as
 * unpaid (user cancel) unless a test has called answerPaidForTests(true).
 */
public class WXAPIFactory {

	private static volatile boolean answerPaid;

	private WXAPIFactory() {
	}

	/**
	 * Both overloads ignore appId and checkSignature, which the WeChat SDK keeps for its later
	 * calls.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiImpl(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiImpl(context);
	}

	/**
	 * For tests only: whether pay requests sent from now on are answered as paid (ERR_OK) or, the
	 * default, as cancelled by the user (ERR_USER_CANCEL).
	 */
	public static void answerPaidForTests(boolean paid) {
		answerPaid = paid;
	}

	static boolean answersPaid() {
		return answerPaid;
	}
}
