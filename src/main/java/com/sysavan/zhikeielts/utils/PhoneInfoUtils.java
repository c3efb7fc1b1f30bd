/*
 * Static helpers that report device details: the Wi-Fi MAC, read by running a shell command; the
 * manufacturer; the telephony device ID, taken through the application context; and a fixed OS
 * name.
 */
package com.sysavan.zhikeielts.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class PhoneInfoUtils {
	/**
	 * Taken once, when the class loads, from the application object.
	 */
	public static Context context = ZhikeIeltsAPP.getContext();

	/**
	 * 获取手机mac方法
	 */
	public static String getMac() {
		String macSerial = null;
		String str = "";
		Process pp = null;
		LineNumberReader input = null;
		try {
			pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);

			for (; null != str; ) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					// Example: "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". Only the first line is
					// used, and null is returned when there is no line or reading fails.
					macSerial = macSerial.replaceAll(":","");
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignored) {
				}
			}
			if (pp != null) {
				pp.destroy();
			}
		}
		return macSerial;
	}

	/**
	 * 获取手机厂商
	 */
	public static String getBrand() {
		String brand = Build.MANUFACTURER;
		return brand;
	}

	/**
	 * 获取设备唯一标识码 IMEI
	 */
	public static String getImei() {
		String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId();
		return imei;
	}

	/**
	 * 获取操作系统
	 *
	 * @return 操作系统
	 */
	public static String getOs() {
		return "android";
	}
}
