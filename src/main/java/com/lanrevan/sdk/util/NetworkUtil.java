package com.lanrevan.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	// 检测网络是否连接
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo networkinfo = getActiveNetworkInfo2(context);
		return networkinfo == null ? false : networkinfo.isConnected();
	}

	// 检测WiFi网络是否连接
	public static boolean isWifiConnected(Context context) {

		ConnectivityManager connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectManager != null) {

			NetworkInfo[] infos = connectManager.getAllNetworkInfo();
			if (infos != null) {
				for (NetworkInfo info : infos) {
					if (info.getTypeName().equals("WIFI") && info.isConnected()) {
						return true;
					}
				}
			}
		}

		return false;
	}

	// 检测移动网络是否连接
	public static boolean isMobileConnected(Context context) {

		NetworkInfo networkinfo = getActiveNetworkInfo2(context);

		return (networkinfo != null) && (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE)
				&& networkinfo.isConnected();
	}

	// 返回网络状态的信息
	// 需额外权限 “android.permission.ACCESS_NETWORK_STATE”
	public static NetworkInfo getActiveNetworkInfo2(Context context) {

		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		return connectivitymanager.getActiveNetworkInfo();
	}
}
