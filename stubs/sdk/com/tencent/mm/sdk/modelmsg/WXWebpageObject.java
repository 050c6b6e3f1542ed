// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this project: no registry serves it.
package com.tencent.mm.sdk.modelmsg;

/**
 * A web page to share.
 */
public class WXWebpageObject {
	public String webpageUrl;
}
