// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project: no registry serves xUtils 2.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images from URLs over HTTP on a background thread and shows them on the main thread: as
 * the image of an ImageView, or as the background of any other view. A failed load leaves the
 * view as it was. When a view is given a new URL before an older load finishes (recycled list
 * rows), only the newest URL is shown.
 */
public class BitmapUtils {

	private static final String TAG = "BitmapUtils";
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "BitmapUtils");
			// Loads in flight do not keep the process alive.
			thread.setDaemon(true);
			return thread;
		}
	});
	/** The URL each view should show last; touched on the main thread only. */
	private static final Map<View, String> CURRENT = new WeakHashMap<View, String>();

	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public <T extends View> void display(final T container, final String uri) {
		if (container == null) {
			return;
		}
		CURRENT.put(container, uri);
		if (uri == null || uri.length() == 0) {
			return;
		}
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				// Every call downloads again, because this stub keeps no cache, unlike xUtils 2,
				// which keeps a memory cache and a disk cache.
				final Bitmap bitmap = load(uri);
				if (bitmap == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(CURRENT.get(container))) {
							return;
						}
						if (container instanceof ImageView) {
							((ImageView) container).setImageBitmap(bitmap);
						} else {
							container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String uri) {
		HttpURLConnection connection = null;
		try {
			// xUtils 2 reads a uri that starts with "/" from a file and one that starts with
			// "assets/" from the app's assets; here both must parse as a URL, so they fail, are
			// logged, and leave the view unchanged.
			connection = (HttpURLConnection) new URL(uri).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setInstanceFollowRedirects(true);
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				Log.w(TAG, "HTTP " + code + " for " + uri);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "cannot load " + uri + ": " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
