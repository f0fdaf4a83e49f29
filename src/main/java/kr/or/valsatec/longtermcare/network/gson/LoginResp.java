/*
 * Gson model for a login reply read from keys K0 to K5 into String fields. Even the fail count
 * arrives as text, so it must be parsed before any numeric use.
 */
package kr.or.valsatec.longtermcare.network.gson;

import com.google.gson.annotations.SerializedName;

public class LoginResp {

	/**
	 * Equals the six keys K0 to K5 mapped below.
	 */
	final public static int NUM_OF_PARAM	= 6;
	
	@SerializedName("K0")
	public String mChangePwd;
	
	@SerializedName("K1")								// Login Fail Count
	public String mLoginFailCnt;
	
	@SerializedName("K2")
	public String mQualificationStatus;
	
	@SerializedName("K3")
	public String mQualification;
	
	@SerializedName("K4")
	public String mAddTerms;
	
	@SerializedName("K5")
	public String mDummy;
}
