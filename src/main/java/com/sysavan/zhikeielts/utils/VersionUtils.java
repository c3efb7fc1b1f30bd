/*
 * Reads the app's own package info. Each method catches any failure, prints it and returns its
 * starting value, "" or 0.
 */
package com.sysavan.zhikeielts.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtils {



	/**
	 * 获取版本信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packinfo;
		String v = "";
		try {
			// Flags 0 asks for no extra package details.
			packinfo = pm.getPackageInfo(context.getPackageName(), 0);
			String s = packinfo.applicationInfo.loadLabel(
					context.getPackageManager()).toString();
			// Example: label "Reader" and version name "2.1" give "ReaderV2.1".
			v = s + "V" + packinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	public static String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packinfo;
		String v = "";
		try {
			packinfo = pm.getPackageInfo(context.getPackageName(), 0);
			v = packinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	public static int getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		int v = 0;
		PackageInfo packinfo;
		try {
			packinfo = pm.getPackageInfo(context.getPackageName(), 0);
			// The integer build number, unlike the display string from getVersionName.
			v = packinfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}
}
