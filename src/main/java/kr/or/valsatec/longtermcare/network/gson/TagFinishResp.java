/*
 * Gson model for the reply to a finishing tag, read from keys K0 to K11 as Strings. K0 and K1 hold
 * the same tag id and contractor name as the start reply. The remaining keys add service timing,
 * an approval number, a grade, a car number and a cognitive-activity value.
 */
package kr.or.valsatec.longtermcare.network.gson;

import com.google.gson.annotations.SerializedName;

public class TagFinishResp {

	/**
	 * Equals the twelve keys K0 to K11 mapped below.
	 */
	final public static int NUM_OF_PARAM	= 12;
	
	@SerializedName("K0")
	public String mTagId;
	
	@SerializedName("K1")
	public String mContractorName;
	
	@SerializedName("K2")
	public String mSvcTypeCode;
	
	/**
	 * Start, finish and total time all arrive as text; nothing here converts or checks them.
	 */
	@SerializedName("K3")
	public String mSvcStartTime;
	
	@SerializedName("K4")
	public String mSvcFinishTime;
	
	@SerializedName("K5")
	public String mSvcTotalTime;
	
	@SerializedName("K6")
	public String mApprovalNum;
	
	@SerializedName("K7")
	public String mContractorGrade;
	
	@SerializedName("K8")
	public String mCarNum;
	
	@SerializedName("K9")
	public String mBeforeFinishTime;
	
	@SerializedName("K10")
	public String mCognitiveActivity;
	
	@SerializedName("K11")
	public String mDummy;
}
