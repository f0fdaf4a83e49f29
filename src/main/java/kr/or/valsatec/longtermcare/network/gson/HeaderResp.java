/*
 * Gson model for a response header read from keys K0 to K5; all values stay Strings, and any key
 * absent from the JSON leaves its field null.
 */
package kr.or.valsatec.longtermcare.network.gson;

import com.google.gson.annotations.SerializedName;

public class HeaderResp {
	
	/**
	 * Matches the six keys K0 to K5 mapped below.
	 */
	final public static int NUM_OF_PARAM	= 6;

	@SerializedName("K0")
	public String mBizCode;
	
	@SerializedName("K1")
	public String mResult;
	
	@SerializedName("K2")
	public String mRespDate;
	
	@SerializedName("K3")
	public String mIsAppUpgrade;
	
	@SerializedName("K4")
	public String mErrorMsg;
	
	@SerializedName("K5")
	public String mDummy;
}
