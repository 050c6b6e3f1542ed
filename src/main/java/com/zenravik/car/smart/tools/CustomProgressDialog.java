package com.zenravik.car.smart.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带转圈和提示文字的等待框：createDialog(context) → setMessage(...) → show()，结束时 dismiss()。
 */
public class CustomProgressDialog extends Dialog {

	private TextView messageView;

	public CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setTextColor(Color.BLACK);
		messageView.setPadding(padding, 0, 0, 0);
		layout.addView(messageView);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
}
