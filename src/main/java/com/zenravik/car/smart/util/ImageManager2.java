package com.zenravik.car.smart.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.zenravik.car.smart.http.VolleyUtil;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络图片加载：先显示占位图，再异步下载（按给定宽高缩小），下载好的图片放在内存缓存里。
 */
public class ImageManager2 {

	private static ImageManager2 instance;
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** 每个 ImageView 最后一次要显示的地址，旧请求回来时不覆盖新图 */
	private final Map<ImageView, String> latest = new WeakHashMap<ImageView, String>();

	private ImageManager2() {
	}

	public static synchronized ImageManager2 from(Context context) {
		if (instance == null) {
			instance = new ImageManager2();
		}
		return instance;
	}

	public void displayImage(final ImageView imageView, final String url, int resId, int width, int height) {
		latest.put(imageView, url);
		if (url == null || url.length() == 0) {
			imageView.setImageResource(resId);
			return;
		}
		final String key = url + "#" + width + "x" + height;
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(resId);
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				cache.put(key, response);
				if (url.equals(latest.get(imageView))) {
					imageView.setImageBitmap(response);
				}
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
