/*
 * Shares one lazily built Volley queue. The method is synchronized so two threads cannot each
 * build their own queue.
 */
package com.zenravik.car.smart.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的 Volley 请求队列。应用启动时（AppApplication.onCreate）调用 init 传入 Context。
 */
public class VolleyUtil {

	private static Context context;
	private static RequestQueue mQueue;

	public static void init(Context ctx) {
		// init must run before getRequestQueue, or the queue is built with a null context.
		context = ctx.getApplicationContext();
	}

	public static synchronized RequestQueue getRequestQueue() {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
		return mQueue;
	}
}
