package com.zenravik.car.smart.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 常用的提示对话框。第二个参数 title 为 null 时不显示标题。
 */
public class BaseDialog {

	/** 点击确定（或唯一的按钮）时回调 */
	public interface DoselectOk {
		void doselectok();
	}

	/** 点击否定按钮时回调 */
	public interface DoselectNO {
		void doselectno();
	}

	/**
	 * 确定 / 返回：返回只关闭对话框
	 */
	public static void YesAndBack(Context context, String title, String message, final DoselectOk ok) {
		showTwoButtons(context, title, message, "确定", "返回", ok, null, true);
	}

	/**
	 * 确定 / 取消：取消只关闭对话框
	 */
	public static void YesAndCancle(Context context, String title, String message, final DoselectOk ok) {
		showTwoButtons(context, title, message, "确定", "取消", ok, null, true);
	}

	/**
	 * 是 / 否：必须二选一，两个按钮各有回调
	 */
	public static void YesAndNo(Context context, String title, String message, final DoselectOk ok, final DoselectNO no) {
		showTwoButtons(context, title, message, "是", "否", ok, no, false);
	}

	/**
	 * 只有一个“返回”按钮，必须点击；点击后回调（通常关闭当前页面）
	 */
	public static void showDialogToBack(Context context, String title, String message, final DoselectOk ok) {
		showOneButton(context, title, message, "返回", ok);
	}

	/**
	 * 询问是否拨打电话，点击“呼叫”后回调
	 */
	public static void showDialogforCall_MYCUSTOM(Context context, String phone, final DoselectOk ok) {
		showTwoButtons(context, "拨打电话", phone, "呼叫", "取消", ok, null, true);
	}

	/**
	 * 自定义两个按钮的文字，点击第一个按钮后回调
	 */
	public static void showDialogforYES_NO(Context context, String message, String yes, String no, final DoselectOk ok) {
		showTwoButtons(context, null, message, yes, no, ok, null, true);
	}

	/**
	 * 自定义文字的唯一按钮，必须点击；点击后回调
	 */
	public static void showDialogfor_OK(Context context, String message, String button, final DoselectOk ok) {
		showOneButton(context, null, message, button, ok);
	}

	/**
	 * 只显示一条消息
	 */
	public static void showMsg(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	private static void showOneButton(Context context, String title, String message, String button, final DoselectOk ok) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (ok != null) {
					ok.doselectok();
				}
			}
		});
		builder.show();
	}

	private static void showTwoButtons(Context context, String title, String message, String yes, String no,
			final DoselectOk ok, final DoselectNO cancel, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (ok != null) {
					ok.doselectok();
				}
			}
		});
		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (cancel != null) {
					cancel.doselectno();
				}
			}
		});
		builder.show();
	}
}
