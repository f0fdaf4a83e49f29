/*
 * Gson model for one service-plan entry read from keys K0 to K6. Unlike the history replies, the
 * start and finish times come first (K0, K1) and the name and number follow (K2, K3).
 */
package kr.or.valsatec.longtermcare.network.gson;

import com.google.gson.annotations.SerializedName;

public class SvcPlanResp {
	
	/**
	 * Equals the seven keys K0 to K6 mapped below.
	 */
	final public static int NUM_OF_PARAM	= 7;
	
	@SerializedName("K0")
	public String mStartTime;
	
	@SerializedName("K1")
	public String mFinishTime;
	
	@SerializedName("K2")
	public String mName;
	
	@SerializedName("K3")
	public String mNumber;
	
	@SerializedName("K4")
	public String mServiceType;
	
	@SerializedName("K5")
	public String mCenterName;
	
	@SerializedName("K6")
	public String mDummy;
}
