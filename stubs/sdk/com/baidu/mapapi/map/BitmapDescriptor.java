// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An icon for markers: a bitmap of its own, drawn from a resource when first used on a map (the
 * map's context is needed for that). Markers show copies, so recycle() does not affect icons
 * already on a map.
 */
public class BitmapDescriptor {
	private final int resId;
	private Bitmap bitmap;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	BitmapDescriptor(Bitmap bitmap) {
		this.resId = 0;
		this.bitmap = bitmap;
	}

	/** A copy for one marker. */
	Bitmap copyBitmap(Context context) {
		if (bitmap == null) {
			Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
			int width = Math.max(1, drawable.getIntrinsicWidth());
			int height = Math.max(1, drawable.getIntrinsicHeight());
			Bitmap drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(new Canvas(drawn));
			bitmap = drawn;
		}
		return bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
