/*
 * Builds a WeChat web-page share for one gift and sends it through the IWXAPI the caller supplies.
 * The link is the gift page address followed by the id, the title and description embed the app
 * name, and the app icon becomes the thumbnail. The context is used only to load that icon.
 */
package com.zenravik.car.smart.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.zenravik.car.smart.R;

/**
 * 把红包（优惠券礼包）页面分享到微信。
 */
public class WXUtil {

	/** 红包领取页，后接礼包 id */
	private static final String GIFT_URL = "http://m.service-api.example/app/gift?id=";

	private Context context;
	private IWXAPI api;

	public WXUtil(Context context, IWXAPI api) {
		this.context = context;
		this.api = api;
	}

	/**
	 * 分享礼包 giftId；isQ 为 true 时发到朋友圈，否则发给好友
	 */
	public void updateWXStatus(String giftId, String appName, boolean isQ) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = GIFT_URL + giftId;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = appName + "送您洗车红包";
		msg.description = "快来领取" + appName + "洗车优惠券吧！";
		// decodeResource can return null, and the message is then sent without a thumbnail;
		// otherwise the decoded bitmap is recycled once encoded, because nothing else uses it.
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
		if (thumb != null) {
			msg.thumbData = Util.bmpToByteArray(thumb, true);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp-based transaction tag tells this request apart from earlier shares.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Timeline posts to Moments and Session sends to a single chat, which matches the isQ rule
		// in the method comment.
		req.scene = isQ ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
