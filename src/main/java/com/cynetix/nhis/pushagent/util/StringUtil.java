/*
 * Null-safe helpers for defaulting, blank checks and string-to-int conversion.
 */
package com.cynetix.nhis.pushagent.util;

/**
 * Useful string-related methods.
 *
 */
public class StringUtil {
	public static String getString(String expr, String sTo) {
		// Only null and "" take the fallback; "  " is returned as it is, even though isEmpty
		// treats it as empty.
		if(expr == null || expr.equals(""))
			return sTo;
		else
			return expr;
	}
	
	public static boolean isEmpty(String expr) {
		if(expr == null) {
			return true;
		}
		else if(expr.equals("")) {
			return true;
		}
		else if(expr.trim().length() == 0) {
			return true;
		}
		else
			return false;
	}

	public static String getString(String expr) {
		return getString(expr, "");
	}
	
	public static int stringToInt(String value) throws Exception{
		int result = 0 ;
		if(StringUtil.isEmpty(value)){
			result = 0;
		}else{
			// Non-blank text is not trimmed, so " 12" throws NumberFormatException while "12"
			// gives 12.
			result = Integer.parseInt(value);
		}
			
		return result;
	}

}
