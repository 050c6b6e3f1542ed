package com.zenravik.car.smart.tools;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 网络请求时的等待框：showDialog() 显示，dismiss() 关闭。
 */
public class DownLoadNoticeDialog {

	private ProgressDialog dialog;

	public DownLoadNoticeDialog(Activity activity) {
		dialog = new ProgressDialog(activity);
		dialog.setMessage("正在加载...");
		dialog.setCanceledOnTouchOutside(false);
	}

	public void showDialog() {
		dialog.show();
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
