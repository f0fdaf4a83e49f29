package com.cynetix.nhis.pushagent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 현재 네트워크 상태 (Wi-Fi / 3G) 를 알려준다.
 */
public class Wifi3GState {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * @return Wi-Fi 로 연결되어 있으면 true (SSL 포트 사용)
	 */
	public static boolean getIsUseWifiConnection(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isConnectedOrConnecting(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * @return "WIFI", "MOBILE" 또는 연결이 없으면 ""
	 */
	public static String getConnectTypeName(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if(info == null || !info.isConnectedOrConnecting()) {
			return "";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}
}
