// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this project: no registry serves it.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Sharing a message to a chat (WXSceneSession) or to Moments (WXSceneTimeline).
 */
public class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
