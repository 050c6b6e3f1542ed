/*
 * Shows text briefly as a short-duration Toast from the given context.
 */
package com.zenravik.car.smart.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时间的文字提示。
 */
public class ToastUtils {

	public static void TextToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
