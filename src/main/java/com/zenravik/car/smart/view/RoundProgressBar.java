/*
 * Draws a grey ring, a coloured progress arc that starts at the top and runs clockwise, and the
 * number followed by "s" centred inside. The setters only store a value and schedule a redraw.
 * onDraw recomputes the geometry from the current size every time, so the view fits whatever size
 * its layout gives it.
 */
package com.zenravik.car.smart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度条，中间显示倒计时秒数。进度范围 0..360（对应整圈）。
 * setProgress / setNum 可以在子线程调用（postInvalidate）。
 */
public class RoundProgressBar extends View {

	/**
	 * Because MAX is 360, progress equals the sweep in degrees; 90 draws a quarter circle.
	 */
	private static final int MAX = 360;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * Converted from 6dp to pixels once in the constructor, for example 12px at density 2.0.
	 */
	private final float roundWidth;
	private final float textSize;
	private int roundColor = Color.rgb(0xDD, 0xDD, 0xDD);
	private int roundProgressColor = Color.rgb(0x2E, 0xA7, 0xE0);
	private int textColor = Color.rgb(0x2E, 0xA7, 0xE0);

	private int progress;
	private int num;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		roundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, getResources().getDisplayMetrics());
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	public void setNum(int num) {
		this.num = num;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Half the stroke is subtracted so the ring's outer edge touches the shorter side. For
		// example, a 200x150 view with a 12px stroke gives radius 75 - 6 = 69.
		float radius = Math.min(centerX, centerY) - roundWidth / 2;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centerX, centerY, radius, paint);

		paint.setColor(roundProgressColor);
		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		// The arc starts at -90 degrees, which is the top. Its sweep is 360 * progress / MAX, so
		// progress 45 draws a 45-degree arc.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

		paint.setStyle(Paint.Style.FILL);
		// Reset because the paint is shared with the stroked ring drawn above.
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		String text = num + "s";
		// drawText positions by the baseline, so the baseline sits a third of the text size below
		// the centre; the glyphs above it then end up roughly centred.
		canvas.drawText(text, centerX, centerY + textSize / 3, paint);
	}
}
