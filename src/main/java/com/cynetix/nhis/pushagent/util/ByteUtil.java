/*
 * Static helpers with no shared state: splitting a string on a multi-character delimiter,
 * hex-encoding bytes, reading a whole stream into an array, packing and unpacking big-endian
 * 4-byte and 2-byte integers, and taking fields from ids joined by "|#|".
 */
package com.cynetix.nhis.pushagent.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteUtil {
	/**
	 * The first loop counts delimiter matches to size the array at count + 1. The second loop cuts
	 * at each indexOf and trims both the piece and the remainder, so "a, b,c" split on "," gives
	 * "a", "b", "c". An empty sDiv fails at bDiv[0].
	 */
	public static String[] StringSplit(String sSrc, String sDiv) { 
        char[] bDiv = sDiv.toCharArray();
        int count = 0;
        char[] chSrc = sSrc.toCharArray();
 
        for(int nCount = 0; nCount < chSrc.length; nCount++){
            if(chSrc[nCount] == bDiv[0] && sSrc.startsWith(sDiv, nCount)) {
                count++;
                // Skipping past the match counts non-overlapping matches only, as indexOf cuts
                // them below: "aaa" on "aa" counts one.
                nCount += bDiv.length - 1;
            }
        }
 
        count++;
 
        String[] sRet = new String[count];
        count = 0;
        while(true) {
            int nPos1 = sSrc.toString().length();
            int nPos2 = sSrc.indexOf(sDiv);
 
            if(nPos2 < 0){
                sRet[count] = sSrc;
                break;
            }else{
                sRet[count] = sSrc.substring(0, nPos2).trim();
            }
 
            sSrc =  sSrc.substring(nPos2 + sDiv.length(), nPos1).trim();
            count ++;
        }
 
        return sRet;
    }
    
    public static String byteArrayToHex(byte[] ba){
		if (ba == null || ba.length == 0) {
	        return null;
	    }
	 
	    StringBuffer sb = new StringBuffer(ba.length * 2);
	    String hexNumber;
	    for (int x = 0; x < ba.length; x++) {
	        // The "0" prefix keeps one-digit values two wide: 0x0A gives "0a", and 0xFF gives
	        // "0ff", cut to "ff".
	        hexNumber = "0" + Integer.toHexString(0xff & ba[x]);
	 
	        sb.append(hexNumber.substring(hexNumber.length() - 2));
	    }
	    return sb.toString();
	}
    
    public static void TRACE(String msg) {
    }
    
    public static void debug(String msg) {
    }
    
    
    public static byte[] convertInputStreamToByteArray(InputStream input) {
		byte[] buffer = null;
		
		try {
			// available() on a ByteArrayInputStream reports every remaining byte, so one read
			// fills the array. Other streams are drained in 1024-byte chunks until read returns
			// -1.
			if (input instanceof ByteArrayInputStream) {
				int size = input.available();
				buffer = new byte[size];
				// size , buffer_size
				input.read(buffer,0,size);
			}
			else {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				
				buffer = new byte[1024];
				int read_cnt = 0;
				while((read_cnt = input.read(buffer, 0, 1024)) != -1) {
					output.write(buffer, 0, read_cnt);
				}
				
				buffer = output.toByteArray();		
			}
		} catch (IOException e) {
			DebugLog.e(e);
			buffer = null;
		}
		
		return buffer;
	}
    
    /**
     * Builds two bytes, high then low, and decodes them with the platform default charset.
     */
    public static String ExUnicodeToString( int Value )  {
        byte[] data = new byte[2];

        data[0] = (byte)(Value >> 8);
        data[1] = (byte)(Value);

        return new String( data );
    }

    public static int RGB( int r, int g, int b ) {
        // Yields 0x00RRGGBB, so (255, 128, 0) gives 0xFF8000.
        return (0 << 24) + (r << 16) + (g << 8) + (b);
    } 
    
    public static String getRegId(String agentId, String appId) {
		return agentId+"|testmode|";
	}
	
	/**
	 * Returns the text before the first "|#|", or the whole string when it has none.
	 */
	public static String getAgentId(String strId) {
		if(strId != null && strId.length() > 0)
			return strId.split("\\|#\\|")[0];
		else
			return "";
	}
    
	public static String getAppId(String strId) {
		// The -1 limit keeps a trailing empty field, so "x|#|" gives "" and not an index error.
		if(strId != null && strId.length() > 0 && strId.contains("|#|"))
			return strId.split("\\|#\\|", -1)[1];
		else
			return "";
	}
	
	////////////////////////////////////////////////////////////////////
	// endian convert
	
    /**
     * byte to int (big endian)
     */
    public static int getInt( byte[] arr, int s) {
        // Narrowing to int keeps the same 32 bits that ByteToInt returns.
        return (int)getLong( arr, s );
    }
    
    /**
     * byte to long (big endian); the top byte is shifted as an int, so it sign-extends
     */
    public static long getLong( byte[] arr, int s) {
        long num = ((arr[s] & 0xFF) << 24) | ((arr[s+1] & 0xFF) << 16) | ((arr[s+2] & 0xFF) << 8) | (arr[s+3] & 0xFF);
        return num;
    }

        	
	/**
	 * integer to byte
	 */
	public static byte[] getIntToByte( int iData ) {
		byte[] btData = new byte[4];
		// The arithmetic shift fills the upper bits with the sign, but the byte cast keeps only
		// the low 8, so the result matches intToByte.
		byte btValue = (byte) ((iData & 0xFF000000) >> 24);

		try {

			btData[0] = btValue;
			btData[1] = (byte) ((iData & 0x00FF0000) >> 16);
			btData[2] = (byte) ((iData & 0x0000FF00) >> 8);
			btData[3] = (byte) ((iData & 0x000000FF));

			return btData; 
		} catch (Exception e) {
			DebugLog.e(e);
		}

		return btData;
	}
	
    public static String getString( byte[] arr, int pos, int size) {
    	return new String(arr, pos, size);
    } 
    
    /**
     * Reads only arr[0] and arr[1] as an unsigned big-endian value from 0 to 65535: {0x01, 0x02}
     * gives 258.
     */
    public static int getInt( byte[] arr ) {
        int num = 0;
        for( int i=0; i<2; i++) {
           num <<= 8;
           num |= (arr[i] & 0xFF);
        }
        return num;
    }

    public static int ByteToInt(byte[] bValue, int iPos)
	{
		return ((bValue[iPos + 0] & 0xFF) << 24) + ((bValue[iPos + 1] & 0xFF) << 16) + ((bValue[iPos + 2] & 0xFF) << 8) + ((bValue[iPos + 3] & 0xFF) << 0);
	}

	public static int EByteToInt(byte[] bValue, int iPos)
	{
		return ((bValue[iPos + 0] & 0xFF) << 8) + ((bValue[iPos + 1] & 0xFF) << 0);
	}

	public static byte[] intToByte(int i) {  
        byte[] buf = new byte[4];  
        buf[0] = (byte)( (i >> 24) & 0xFF);  
        buf[1] = (byte)( (i >> 16) & 0xFF);  
        buf[2] = (byte)( (i >> 8) & 0xFF);  
        buf[3] = (byte)( i & 0xFF);  
        return buf;  
    }	
	
	/**
	 * Only the low 16 bits survive: 70000 (0x11170) is written as 0x11, 0x70, which reads back as
	 * 4464.
	 */
	public static byte[] intToEByte(int i) {  
        byte[] buf = new byte[2];   
        buf[0] = (byte)( (i >> 8) & 0xFF);  
        buf[1] = (byte)( i & 0xFF);  
        return buf;  
    }
	
	public static boolean isEmptyString(String str) {
		// A string of only whitespace counts as empty.
		return str == null || str.trim().length() == 0 ? true : false;
	}
}
