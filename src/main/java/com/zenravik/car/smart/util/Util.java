/*
 * Encodes a Bitmap as PNG bytes and can free the source bitmap afterwards.
 */
package com.zenravik.car.smart.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的图片转换。
 */
public class Util {

	/**
	 * 把图片压成 PNG 字节；needRecycle 为 true 时转换后回收原图
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycled only after compress has read the pixels; the caller must not draw this
			// bitmap again.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
