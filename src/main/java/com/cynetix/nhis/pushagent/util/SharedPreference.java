/*
 * Stores and reads string, boolean and int values in the private preferences file "FLK_PUSH".
 * Writers use commit(), which saves synchronously before returning; its success result is ignored.
 * Readers go through the application context but open the same file, so a value written through
 * any context is visible to them.
 */
package com.cynetix.nhis.pushagent.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {
	
	public static void putSharedPreference(Context context, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("FLK_PUSH", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/*
	 * shared preference 불러오기
	 */
	public static String getSharedPreference(Context context, String key) {
		SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("FLK_PUSH", Context.MODE_PRIVATE);
		// Returns null when the key is missing; reading a key that was saved with another type
		// throws ClassCastException.
		return sharedPreferences.getString(key, null);
	}

	/*
	 * shared preference 불러오기
	 */
	public static boolean getBooleanSharedPreference(Context context, String key) {
		SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("FLK_PUSH", Context.MODE_PRIVATE);
		// A missing key reads as false.
		return sharedPreferences.getBoolean(key, false);
	}

	public static void putSharedPreference(Context context, String key, boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("FLK_PUSH", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/*
	 * shared preference 불러오기
	 */
	public static int getIntSharedPreference(Context context, String key) {
		SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("FLK_PUSH", Context.MODE_PRIVATE);
		// A missing key reads as 0, so a stored 0 and no value look the same.
		return sharedPreferences.getInt(key, 0);
	}

	public static void putSharedPreference(Context context, String key, int value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("FLK_PUSH", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
}
