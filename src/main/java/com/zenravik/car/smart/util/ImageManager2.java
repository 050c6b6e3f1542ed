/*
 * Loads a remote image into an ImageView through the shared Volley request queue. The placeholder
 * resource is shown first, then a successful response replaces it with the bitmap, and a failure
 * only logs the URL and leaves the placeholder. One lazily created instance serves every caller.
 */
package com.zenravik.car.smart.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.zenravik.car.smart.http.VolleyUtil;

/**
 * 网络图片加载：先显示占位图，再异步下载（按给定宽高缩小）后显示。
 */
public class ImageManager2 {

	private static ImageManager2 instance;

	private ImageManager2() {
	}

	/**
	 * synchronized so that two threads racing on the first call still end up sharing one instance.
	 */
	public static synchronized ImageManager2 from(Context context) {
		if (instance == null) {
			instance = new ImageManager2();
		}
		return instance;
	}

	public void displayImage(final ImageView imageView, final String url, int resId, int width, int height) {
		imageView.setImageResource(resId);
		// A null or empty URL leaves the placeholder in place and sends no request.
		if (url == null || url.length() == 0) {
			return;
		}
		// Width and height cap the decoded size, and CENTER_INSIDE keeps the aspect ratio within
		// that box, so large images are decoded smaller.
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				imageView.setImageBitmap(response);
			}
		}, width, height, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.printInfo("image load failed: " + url);
			}
		});
		VolleyUtil.getRequestQueue().add(request);
	}
}
