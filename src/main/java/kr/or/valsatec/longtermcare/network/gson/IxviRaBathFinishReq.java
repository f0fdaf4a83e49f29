/*
 * Gson model for a bath-service completion request with 21 String values under keys K0 to K20.
 * Keys K0 to K9 carry bath-specific values: method, car number, code, three before and three after
 * values, and a comment. Keys K10 to K20 repeat the item layout of the care completion request.
 */
package kr.or.valsatec.longtermcare.network.gson;

import com.google.gson.annotations.SerializedName;

public class IxviRaBathFinishReq {
	
	@SerializedName("K0")
	public String mBathMethod;
	
	@SerializedName("K1")
	public String mBathCarNum;
	
	@SerializedName("K2")
	public String mBathCode;
	
	/**
	 * K3 to K5 and K6 to K8 form matching before and after triples, numbered 01 to 03 in each.
	 */
	@SerializedName("K3")
	public String mBathBefore01;
	
	@SerializedName("K4")
	public String mBathBefore02;
	
	@SerializedName("K5")
	public String mBathBefore03;
	
	@SerializedName("K6")
	public String mBathAfter01;
	
	@SerializedName("K7")
	public String mBathAfter02;
	
	@SerializedName("K8")
	public String mBathAfter03;
	
	@SerializedName("K9")
	public String mBathComment;
	
	
	/**
	 * From here to K20, each key and field name is identical to IxviRaCareFinishReq, so a change
	 * to one of these items must be made in both classes.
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
