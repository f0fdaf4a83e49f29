/*
 * Gson model for the reply to a starting tag, read from keys K0 to K18 as Strings. After the tag
 * id, name, type and start time, it carries three agency groups. Each group is a count, a code and
 * a name for care, bath and nurse agencies. It ends with flags and identifiers.
 */
package kr.or.valsatec.longtermcare.network.gson;

import com.google.gson.annotations.SerializedName;

public class TagStartResp {
	
	final public static int NUM_OF_PARAM	= 18;

	@SerializedName("K0")
	public String mTagId;
	
	@SerializedName("K1")
	public String mContractorName;
	
	@SerializedName("K2")
	public String mTagType;
	
	@SerializedName("K3")
	public String mStartTime;
	
	/**
	 * Each agency group spans three keys: care K4 to K6, bath K7 to K9, nurse K10 to K12. The
	 * counts are Strings and need parsing before numeric use.
	 */
	@SerializedName("K4")
	public String mCareAgencyCnt;
	
	@SerializedName("K5")
	public String mCareAgencyCode;
	
	@SerializedName("K6")
	public String mCareAgencyName;
	
	@SerializedName("K7")
	public String mBathAgencyCnt;
	
	@SerializedName("K8")
	public String mBathAgencyCode;
	
	@SerializedName("K9")
	public String mBathAgencyName;
	
	@SerializedName("K10")
	public String mNurseAgencyCnt;
	
	@SerializedName("K11")
	public String mNurseAgencyCode;
	
	@SerializedName("K12")
	public String mNurseAgencyName;
	
	/**
	 * K13 to K15 are warning or service flags kept as raw text; their accepted values are not set
	 * by this class.
	 */
	@SerializedName("K13")
	public String mCare24Svc;
	
	@SerializedName("K14")
	public String mTwoHourWarning;
	
	@SerializedName("K15")
	public String mTwiceBathSvcWarning;
	
	@SerializedName("K16")
	public String mApprovalNum;

	@SerializedName("K17")
	public String mLtcpClsfcdetailItemCd;
	
	@SerializedName("K18")
	public String mDummy;
}
