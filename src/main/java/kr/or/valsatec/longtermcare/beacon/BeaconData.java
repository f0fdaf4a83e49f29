/*
 * Gson maps the JSON keys BATTERY, TX_POWER and BEACON_ID onto these three public string fields.
 */
package kr.or.valsatec.longtermcare.beacon;

import com.google.gson.annotations.SerializedName;

public class BeaconData {
	
	@SerializedName("BATTERY")
	public String mBattery;
	@SerializedName("TX_POWER")
	public String mTxPower;
	@SerializedName("BEACON_ID")
	public String mBeaconId;
}
