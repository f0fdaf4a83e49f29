/*
 * Gson model for a beacon-contractor reply whose JSON uses positional keys K0 to K6; each key
 * fills the String field annotated with it, and a key missing from the JSON leaves that field
 * null.
 */
package kr.or.valsatec.longtermcare.network.gson;

import com.google.gson.annotations.SerializedName;

public class BeaconContractorResp {
	final public static int NUM_OF_PARAM	= 6;
	
	@SerializedName("K0")
	public String mBeaconDummy;
	
	@SerializedName("K1")
	public String mBeaconId;
	
	@SerializedName("K2")
	public String mContractorNum;
	
	@SerializedName("K3")
	public String mContractorSeqNum;
	
	@SerializedName("K4")
	public String mBirthday;
	
	@SerializedName("K5")
	public String mContractorName;
	
	@SerializedName("K6")
	public String mDummy;
}
