// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this project: no registry serves it.
package com.tencent.mm.sdk.modelmsg;

/**
 * A message to share: title, description, thumbnail and the shared object.
 */
public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	/**
	 * The WeChat SDK types this as any IMediaObject; this stub accepts only a web page.
	 */
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
