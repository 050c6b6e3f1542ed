package com.zenravik.car.smart.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 读取本地安装包的版本信息（版本名与版本号）。
 */
public class AppUPdateManager {

	private Context context;

	public AppUPdateManager(Context context) {
		this.context = context;
	}

	/**
	 * 本地版本名，例如 "1.0"；取不到时为 ""
	 */
	public String getappversonname() {
		PackageInfo info = getPackageInfo();
		if (info == null || info.versionName == null) {
			return "";
		}
		return info.versionName;
	}

	/**
	 * 本地版本号；取不到时为 0
	 */
	public int getappversoncode() {
		PackageInfo info = getPackageInfo();
		if (info == null) {
			return 0;
		}
		return info.versionCode;
	}

	private PackageInfo getPackageInfo() {
		try {
			PackageManager manager = context.getPackageManager();
			return manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
