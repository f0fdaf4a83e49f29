/*
 * Gson model for one history entry with exactly the same nine keys and fields as SvcHistoryResp.
 * It keeps the time and price values as Strings, so callers parse them before any arithmetic.
 */
package kr.or.valsatec.longtermcare.network.gson;

import com.google.gson.annotations.SerializedName;

public class SvcSWHistoryResp {
	
	/**
	 * Equals the nine keys K0 to K8 mapped below.
	 */
	final public static int NUM_OF_PARAM	= 9;
	
	@SerializedName("K0")
	public String mName;
	
	@SerializedName("K1")
	public String mNumber;
	
	@SerializedName("K2")
	public String mStartTime;
	
	@SerializedName("K3")
	public String mFinishTime;
	
	@SerializedName("K4")
	public String mTotalTime;
	
	@SerializedName("K5")
	public String mServiceType;
	
	@SerializedName("K6")
	public String mPrice;
	
	@SerializedName("K7")
	public String mCenterName;
	
	@SerializedName("K8")
	public String mDummy;
}
