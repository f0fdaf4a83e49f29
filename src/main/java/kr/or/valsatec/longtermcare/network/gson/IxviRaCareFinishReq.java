/*
 * Gson model for a care-service completion request with 21 String values under keys K0 to K20. K0
 * holds a business code and K1 to K9 hold items 01 and 02. Keys K10 to K20 use the same key and
 * field pairs as the bath completion request.
 */
package kr.or.valsatec.longtermcare.network.gson;

import com.google.gson.annotations.SerializedName;

public class IxviRaCareFinishReq {
	
	@SerializedName("K0")
	public String mBizCode;
	
	
	/**
	 * Item 01 takes seven keys, one input and six toggles (K1 to K7), and item 02 takes two inputs
	 * (K8 and K9).
	 */
	@SerializedName("K1")
	public String mItem01Input;
	
	@SerializedName("K2")
	public String mItem01Toggle01;
	
	@SerializedName("K3")
	public String mItem01Toggle02;
	
	@SerializedName("K4")
	public String mItem01Toggle03;
	
	@SerializedName("K5")
	public String mItem01Toggle04;
	
	@SerializedName("K6")
	public String mItem01Toggle05;
	
	@SerializedName("K7")
	public String mItem01Toggle06;
	
	
	@SerializedName("K8")
	public String mItem02Input01;
	
	@SerializedName("K9")
	public String mItem02Input02;
	
	
	/**
	 * K10 to K20 match IxviRaBathFinishReq key for key, so edits here must be made in both
	 * classes.
	 */
	@SerializedName("K10")
	public String mItem03Input;
	
	@SerializedName("K11")
	public String mItem04Input;
	
	@SerializedName("K12")
	public String mItem05Input;
	
	
	@SerializedName("K13")
	public String mItem05Toggle01;
	
	@SerializedName("K14")
	public String mItem05Toggle02;
	
	
	@SerializedName("K15")
	public String mItem06;
	
	@SerializedName("K16")
	public String mItem07;
	
	@SerializedName("K17")
	public String mItem08;
	
	
	@SerializedName("K18")
	public String mItem09Input;
	
	@SerializedName("K19")
	public String mItem10Input;
	
	@SerializedName("K20")
	public String mItem11Input;
}
