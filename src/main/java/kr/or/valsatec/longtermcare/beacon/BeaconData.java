package kr.or.valsatec.longtermcare.beacon;

import json.JsonKey;

public class BeaconData {
	
	@JsonKey("BATTERY")
	public String mBattery;
	@JsonKey("TX_POWER")
	public String mTxPower;
	@JsonKey("BEACON_ID")
	public String mBeaconId;
}
