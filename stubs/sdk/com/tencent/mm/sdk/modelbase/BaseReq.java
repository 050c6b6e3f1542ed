// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this project: no registry serves it.
package com.tencent.mm.sdk.modelbase;

/**
 * A request sent through IWXAPI.sendReq.
 */
public abstract class BaseReq {
	public String transaction;
	public String openId;
}
