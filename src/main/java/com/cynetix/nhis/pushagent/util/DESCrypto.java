/*
 * Encrypts strings to Base64 text and back with DES or triple DES in ECB mode with PKCS5 padding,
 * picking triple DES when the key string is exactly 24 characters long and single DES otherwise.
 * The one-argument methods use the built-in key from key(), recomputed on every call; the
 * two-argument methods take the key from the caller. Text is UTF-8 encoded before encryption and
 * UTF-8 decoded after decryption, so a value round-trips through the matching decrypt with the
 * same key.
 */
package com.cynetix.nhis.pushagent.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

public class DESCrypto {
	
	public static Key getKey() throws Exception{
		// Uses the same 24-character test as the cipher choice in encrypt and decrypt, so the key
		// type and the transformation agree.
		return key().length() == 24 ? getKey2(key()) : getKey1(key());
	}
	
	public static String decrypt(String str) throws Exception{
		// Null or empty input returns "" without touching the cipher.
		if(str==null || str.length()==0){
			return "";
		}
		Cipher cipher = null;
		if(key().length()==24){
			cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		}else{
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		}
		
		cipher.init(Cipher.DECRYPT_MODE, getKey());
		byte[] plainTextBytes = cipher.doFinal(Base64.decode(str));
		return new String(plainTextBytes, "UTF8");
	}
	
	public static String encrypt(String str) throws Exception{
		if(str==null || str.length()==0){
			return "";
		}
		Cipher cipher = null;
		if(key().length()==24){
			cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		}else{
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		}
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		byte[] plainTextBytes = cipher.doFinal(str.getBytes("UTF8"));
		return Base64.encodeBytes(plainTextBytes).toString();
	}
	
	/**
	 * DESKeySpec uses the first 8 bytes of the key's default-charset encoding and throws
	 * InvalidKeyException if there are fewer than 8.
	 */
	public static Key getKey1(String desKey) throws Exception{
		Key key = null;
		SecretKeyFactory keyFactory = null;
		DESKeySpec keySpec = new DESKeySpec(desKey.getBytes());
		
		keyFactory = SecretKeyFactory.getInstance("DES");
		key = keyFactory.generateSecret(keySpec);
		
		return key;
	}
	
	/**
	 * DESedeKeySpec uses the first 24 bytes and throws InvalidKeyException if there are fewer.
	 */
	public static Key getKey2(String desKey) throws Exception{
		Key key = null;
		SecretKeyFactory keyFactory = null;
		DESedeKeySpec spec = new DESedeKeySpec(desKey.getBytes()); 
		
		keyFactory = SecretKeyFactory.getInstance("DESede"); 
		key = keyFactory.generateSecret(spec);

		return key;		
	}

	public static String decrypt(String str,String desKey) throws Exception{
		if(str==null || str.length()==0){
			return "";
		}
		
		Cipher cipher = null;
		// Any length other than 24, such as 16, selects single DES, so only the first 8 bytes of a
		// 16-character key take effect.
		if(desKey.length()==24){
			cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		}else{
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		}
				
		if(desKey.length()==24){
			cipher.init(Cipher.DECRYPT_MODE, DESCrypto.getKey2(desKey) );
		}else{
			cipher.init(Cipher.DECRYPT_MODE, DESCrypto.getKey1(desKey) );
		}
		
		byte[] plainTextBytes = cipher.doFinal(Base64.decode(str));
		return new String(plainTextBytes, "UTF8");
	}
	
	public static String encrypt(String str,String desKey) throws Exception{
		if(str==null || str.length()==0){
			return "";
		}
		
		Cipher cipher = null;
		if(desKey.length()==24){
			cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		}else{
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		}
		
		if(desKey.length()==24){
			cipher.init(Cipher.ENCRYPT_MODE, DESCrypto.getKey2(desKey) );
		}else{
			cipher.init(Cipher.ENCRYPT_MODE, DESCrypto.getKey1(desKey) );
		}
		byte[] plainTextBytes = cipher.doFinal(str.getBytes("UTF8"));
		return Base64.encodeBytes(plainTextBytes).toString();
	}
	
	public static String key() { 
		// Derived from a fixed encoded string through Base64.getDescKeyString; its length decides
		// between DES and triple DES for the one-argument methods.
		return Base64.getDescKeyString("LWLGLwXx3JK0TgGFbOqfgQqqyWXDfDxUSbXBBN5Mmac=", "1");
	}
}
