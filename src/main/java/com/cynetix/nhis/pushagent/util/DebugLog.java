/*
 * Writes tagged, timestamped debug messages to Android's log and can also append them to a text
 * file on external storage. Every public logging method does nothing unless DEBUG_LOG is set, and
 * writeFile also requires FILELOG_LOG, so file output needs both flags. Each message gets a
 * millisecond timestamp and a tab in front and CRLF at the end, and the file line also gets a
 * level letter. Exceptions on the file path are swallowed, so file problems do not reach the
 * caller.
 */
package com.cynetix.nhis.pushagent.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLog {

	private static final String LOG_FILE_NAME = "FUSH_PushAgent.txt";
	
	private static final String TAG = "flk_pushAgent";
	
	/**
	 * A static boolean defaults to false, so nothing is logged until some code sets this flag.
	 */
	public static boolean DEBUG_LOG;
	public static boolean FILELOG_LOG = false;
	public static int DEBUG_JNI_LOG;
	
	
	private static String dateFormat = "yyyy-MM-dd HH:mm:ss:SSS";
	
	/**
	 * The stack trace goes through e(String) between two marker lines, so it is logged at error
	 * level and, with FILELOG_LOG set, written to the file with the "E" prefix.
	 */
	public static void e(Exception e) {
		if (DEBUG_LOG && e != null) {
			try {
				if (e.toString() != null && e.toString().length() > 0) {
					e("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
					e(android.util.Log.getStackTraceString(e));
					e("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
				}
			} catch (Exception e1) {

			}
		}
	}
		
	public static void d(String msg)
	{
		if (DEBUG_LOG) 
		{
			String message = new SimpleDateFormat(dateFormat).format(new Date())+ "\t" + msg + "\r\n";
			android.util.Log.d(TAG, message);
			writeFile(message,"D");
		}
	}
	
	/**
	 * Passes an empty tag, so the separator's file line starts with " : ".
	 */
	public static void deco(){
		if (DEBUG_LOG) {
			String message = new SimpleDateFormat(dateFormat).format(new Date())+"\t#---------------------------------------------------------#" + "\r\n";
			android.util.Log.d(TAG, message);
			writeFile(message, "");
		}		
	}
	
	public static void e(String msg)
	{
		if (DEBUG_LOG)
		{
			String message = new SimpleDateFormat(dateFormat).format(new Date())+ "\t" + msg + "\r\n";
			android.util.Log.e(TAG, message);
			writeFile(message,"E");
		}
	}
	
	public static void i(String msg)
	{
		if (DEBUG_LOG)
		{
			String message = new SimpleDateFormat(dateFormat).format(new Date())+ "\t" + msg + "\r\n";
			android.util.Log.i(TAG, message);
			writeFile(message,"I");
		} 	
	}
	
	public static void v(String msg)
	{
		if (DEBUG_LOG)
		{
			String message = new SimpleDateFormat(dateFormat).format(new Date())+ "\t" + msg + "\r\n";
			android.util.Log.v(TAG, message);
			writeFile(message,"V");
		} 	
	}
	
	public static void w(String msg)
	{
		if (DEBUG_LOG)
		{
			String message = new SimpleDateFormat(dateFormat).format(new Date())+ "\t" + msg + "\r\n";
			android.util.Log.w(TAG, message);
			writeFile(message,"W");
		} 	
	}
	
	/**
	 * Opens, appends to and closes the file for each message; if external storage is not mounted,
	 * the message is dropped silently. A file line looks like "I : \t<timestamp>\tstarted\r\n".
	 */
	private static void writeFile(String message, String tag){
		if(!FILELOG_LOG)
			return;
		
		try{
			String state = Environment.getExternalStorageState();
			if(Environment.MEDIA_MOUNTED.equals(state)){
				File tempFile = new File(Environment.getExternalStorageDirectory(), LOG_FILE_NAME);
				FileWriter fw = null;
				
				try {
					if(!tempFile.exists()) tempFile.createNewFile();
					// The true argument opens the file in append mode, so earlier messages are
					// kept.
					fw = new FileWriter(tempFile, true);
					
					fw.append(tag + " : " + "\t" + message);
				} catch (IOException e) {
					
				}finally{
					try{
						if(fw != null){
							fw.flush();
							fw.close();
						}
					}catch(IOException e2){
						
					}
				}
			}
		}catch(Exception e){
			
		}
		
	}
}
