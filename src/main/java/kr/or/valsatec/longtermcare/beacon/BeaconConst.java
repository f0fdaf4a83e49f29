package kr.or.valsatec.longtermcare.beacon;

/**
 * 비콘 관련 상수 클래스
 */
public class BeaconConst {

	/**
	 * 비콘 스캔 동작 모드
	 */
	public static final int BEACON_MODE_SCAN_ALL = 0;             // 스캔만 수행

	/**
	 * BeaconUtil sends this as the "beacon_mode" extra on the monitoring alarm, which repeats
	 * every BEACON_MONITORING_SCAN_INTERVAL.
	 */
	public static final int BEACON_MODE_MONITORING = 1;           // 모니터링 수행

	/**
	 * BeaconUtil schedules four alarms in this mode with request codes REQ_CODE_FOR_LAUNCHING_APP
	 * to REQ_CODE_FOR_LAUNCHING_APP + 3, offset by BEACON_LAUNCHING_APP_SCAN_PERIOD, so those
	 * codes must not be reused.
	 */
	public static final int BEACON_MODE_LAUNCHING_APP = 2;        // 어플리케이션 실행 요청 후 비콘 스캔 수행.

	/**
	 * 어플리케이션 실행 요청 후 비콘 스캔 주기(1분)
	 */
	public static final long BEACON_LAUNCHING_APP_SCAN_INTERVAL = 1000 * 60;

	/**
	 * 어플리케이션 실행 요청 후 스캔 시작 시간 (15분)
	 */
	public static final long BEACON_LAUNCHING_APP_START_SCAN_TIME = 1000 * 60 * 15;

	/**
	 * 어플리케이션 실행 요청 후 스캔을 종료할 시간 (15분)
	 */
	public static final long BEACON_LAUNCHING_APP_END_SCAN_TIME = 1000 * 60 * 15;

	/**
	 * 어플리케이션 실행 요청 후 비콘 스캔 최초 수행 시간(15초)
	 */
	public static final long BEACON_LAUNCHING_APP_SCAN_PERIOD = 15000;

	/**
	 * 모니터링 비콘 스캔 주기(10분)
	 */
	public static final long BEACON_MONITORING_SCAN_INTERVAL = 1000 * 60 * 10;

	/**
	 * 모니터링 비콘 스캔 수행 시간(24시간)
	 */
	public static final long BEACON_MONITORING_SCAN_FINISH_TIME = 1000 * 60 * 60 * 24;

	/**
	 * 모니터링 비콘 스캔 수행을 위한 요청 코드
	 */
	public static final int REQ_CODE_FOR_MONITORING = 1;

	/**
	 * 어플리케이션 실행 요청을 위한 요청 코드
	 */
	public static final int REQ_CODE_FOR_LAUNCHING_APP = 100;

	/**
	 * 비콘 스캔 브로드캐스트 액션
	 */
	public static final String ACTION_BEACON_SS_SCAN_RESULT = "ACTION_BEACON_SS_SCAN_RESULT";

	public static final String ACTION_BEACON_LIST = "ACTION_BEACON_LIST";

	/**
	 * 비콘 스캔 시간
	 */
	public static final long BEACON_SCAN_TIME_MS = 10 * 1000;

	/**
	 * 비콘 동작을 수행하는 기준 거리
	 */
	public static final double BEACON_RESTRICT_DISTANCE = 3.0;  // 3m 이내일 경우에만 인식.

	/**
	 * 비콘 동작을 위한 키
	 */
	public static final String BEACON_KEY = "1234567890123456";
	/**
	 * Holds the same values as Const.KEY_BYTE; change both together.
	 */
	public static final byte[] BEACON_KEY_BYTE = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};;

	/**
	 * 비콘 수행을 위한 비콘 id
	 */
	public static final String BEACON_BENPLE_ID = "00400"; // 항상 고정 "00400"

	/**
	 * 비콘 UUID
	 */
	public static final String BEACON_UUID = "38a1cea2-48bd-4823-b7f3-90de293365b5";

	/**
	 * 비콘 배터리 경고 수준 (고정)
	 */
	public static final int BEACON_WARNING_LOW_BATTERY_LEVEL = 2;

}
