package kr.or.valsatec.longtermcare.beacon;

/**
 * 비콘 관련 상수 클래스
 */
public class Const {



	/**
	 * 비콘 동작을 위한 키
	 */
	public static final String KEY = "1234567890123456";
	/**
	 * Holds the same values as BeaconConst.BEACON_KEY and BEACON_KEY_BYTE.
	 */
	public static final byte[] KEY_BYTE = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};;


}
