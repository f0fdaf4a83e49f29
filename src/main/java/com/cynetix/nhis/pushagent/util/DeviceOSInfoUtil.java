/*
 * Reports device and app facts for the push agent: Build fields for brand, model and OS version,
 * the app's version name and code from PackageManager, and IDs stored in the "FLK_PUSH"
 * preferences through SharedPreference. getPhoneNumber falls back to a 15-character string built
 * from the device serial when no number is stored.
 */
package com.cynetix.nhis.pushagent.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;

public class DeviceOSInfoUtil {
	private static final String OS = "ANDROID";
	private static TelephonyManager telephonyManager;
	
	public static int getAndroidSdkVersion() {
        // Build.VERSION.SDK is a string, so it is parsed to an int here.
        return Integer.parseInt(Build.VERSION.SDK);
    }
	
	public static String getBrand() {
        return Build.BRAND;
    }
	
	public static String getDeviceModel() {
        return Build.MODEL;
    }
	
	public static String getDeviceOs(){
		return OS;
	}
	
	public static String getDeviceOsVersion() {
        return Build.VERSION.RELEASE;
    }
	
	/**
	 * Retrieves the stored push device ID.
	 *
	 * @return stored device ID or empty string if none is stored
	 */
	public static String getDeviceID(Context context){
		String id = SharedPreference.getSharedPreference(context, "PUSH_DEVICE_ID");
		// Only a null value is replaced; a stored blank string is returned as it is.
		if(id == null && StringUtil.isEmpty(id)){
			id = "";
		}
		
		return id;
	}
	
	/**
	 * Produces "S" plus the serial, cut or zero-padded to exactly 15 characters: serial "ABC123"
	 * gives "SABC12300000000". If reading the field throws, the result is "S00000000000000".
	 */
	private static String getDeviceSerial(){
		StringBuilder builderId = new StringBuilder();
		try{
			Field field = Build.class.getField("SERIAL");
			builderId.append("S");
			// SERIAL is a static field, so the argument passed to Field.get is ignored.
			builderId.append((String) field.get("S00000000000000"));
		}catch(Exception e){
			builderId.setLength(0);
			builderId.append("S00000000000000");
		}finally{
			if(builderId.length() > 15){
				builderId.delete(15, builderId.length());
			}
			if(builderId.length() < 15){
				int size = 15 - builderId.length();
				for(int i = 0 ; i < size ; i ++){
					builderId.append("0");
				}
			}
		}
		return builderId.toString();
	}
	
	public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
	
	/**
	 * Retrieves the stored phone number.
	 *
	 * @return stored phone number, or the device serial if none is stored
	 */
	public static String getPhoneNumber(Context context){
		DebugLog.d("DeviceOSInfoUtil > getPhoneNumber > INIT");
		
		String number = SharedPreference.getSharedPreference(context, "PUSH_CTN");
		// A missing, empty or whitespace-only number falls back to the serial string.
		if(number == null || StringUtil.isEmpty(number)){
			number = getDeviceSerial();
		}
		
		return number;
	}
	
	public static String getVersionName(Context context) {
		String versionName = null;
		try {
			PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = i.versionName;
		} 
		catch(PackageManager.NameNotFoundException e) {
			// On failure the error is logged and null is returned, whereas getVersionCode returns
			// 0 without logging.
			DebugLog.e(e);
		}
		return versionName;
	}
	
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
}
