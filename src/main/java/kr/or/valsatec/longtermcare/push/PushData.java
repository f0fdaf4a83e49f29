/*
 * Gson model for push data whose JSON uses readable, case-sensitive key names such as Type and
 * Receiver. A key spelled or capitalized differently is not matched and leaves its field null.
 */
package kr.or.valsatec.longtermcare.push;

import com.google.gson.annotations.SerializedName;

public class PushData {
	
	@SerializedName("Type")
	public String mType;
	
	@SerializedName("LandingUrl")
	public String mLandingUrl;
	
	@SerializedName("Receiver")
	public String mReceiver;
	
	/**
	 * Contractor and agency values come in plain and Enc forms under separate keys; each is filled
	 * only from its own key.
	 */
	@SerializedName("ContractorEncNumber")
	public String mContractorEncNumber;
	
	@SerializedName("ContractorNumber")
	public String mContractorNumber;
	
	@SerializedName("ContractorBirthday")
	public String mContractorBirthday;
	
	@SerializedName("ContractorSeqNum")
	public String mContractorSeqNum;
	
	@SerializedName("BeaconId")
	public String mBeaconId;
	
	@SerializedName("AgencyCode")
	public String mAgencyCode;
	
	@SerializedName("AgencyEncCode")
	public String mAgencyEncCode;
	
	@SerializedName("AgencyName")
	public String mAgencyName;
	
	@SerializedName("NursingStaffSvcStartTime")
	public String mNursingStaffSvcStartTime;

	@SerializedName("Msg")
	public String mMsg;
	
	@SerializedName("Title")
	public String mTitle;
	
	@SerializedName("PushId")
	public String mPushId;
	
	/**
	 * Kept as raw text; nothing here checks or converts it.
	 */
	@SerializedName("ServerType")
	public String mServerType;
	
	
}
