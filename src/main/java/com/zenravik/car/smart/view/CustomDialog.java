/*
 * Builds a simple dialog entirely in code. The Builder collects a title, a message and an optional
 * button label and listener, and create() turns them into a padded, white, vertical LinearLayout
 * holding the title, the message and, only when a label was set, a single button. The setters can
 * be called in any order before create(). Title, message and label are read when create() runs, so
 * changing them later does not alter a dialog that has already been built.
 */
package com.zenravik.car.smart.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题 + 内容 + 一个按钮的提示框，用 Builder 创建。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Has to come before setContentView, which create() calls last; it removes the
			// platform title bar so the title TextView serves as the only heading.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 16dp converted to pixels for the current screen density, for example 32px at density
			// 2.0. It pads the whole layout and the space above and below the message.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
					context.getResources().getDisplayMetrics());
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(padding, padding, padding, padding);
			layout.setBackgroundColor(Color.WHITE);

			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextColor(Color.BLACK);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			titleView.setGravity(Gravity.CENTER);
			layout.addView(titleView);

			TextView messageView = new TextView(context);
			messageView.setText(message);
			messageView.setTextColor(Color.DKGRAY);
			messageView.setPadding(0, padding, 0, padding);
			layout.addView(messageView);

			// Without a label no button is added, and the dialog can then only be closed by the
			// platform's default cancel actions.
			if (positiveButtonText != null) {
				Button button = new Button(context);
				button.setText(positiveButtonText);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener field is read from the Builder on each tap, so a listener
						// set after create() still takes effect. Once set it replaces dismissal,
						// so a listener that wants the dialog closed has to call dismiss itself.
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						} else {
							dialog.dismiss();
						}
					}
				});
				layout.addView(button);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
