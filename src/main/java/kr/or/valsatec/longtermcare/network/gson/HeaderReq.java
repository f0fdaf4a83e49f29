/*
 * Gson model for a request header written as JSON under keys K0 to K8. The annotations, not the
 * field names, set the wire format, so renaming a field is harmless but changing a key string
 * changes what is sent.
 */
package kr.or.valsatec.longtermcare.network.gson;

import com.google.gson.annotations.SerializedName;

public class HeaderReq {

	@SerializedName("K0")
	public String mBizCode;
	
	@SerializedName("K1")
	public String mCarrier;
	
	@SerializedName("K2")
	public String mUser;
	
	@SerializedName("K3")
	public String mUserType;
	
	@SerializedName("K4")
	public String mPhoneNumber;
	
	@SerializedName("K5")
	public String mModelName;
	
	@SerializedName("K6")
	public String mDeviceType;
	
	@SerializedName("K7")
	public String mOsVersion;
	
	@SerializedName("K8")
	public String mAppVersion;
}
