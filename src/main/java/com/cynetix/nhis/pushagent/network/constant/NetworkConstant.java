/*
 * Holds the push agent's network settings: result codes, timeouts in milliseconds, server ports
 * and stored tunables. The tunables are kept in SharedPreference under PUSHCODE_* keys; setters
 * turn seconds into milliseconds, and getters fall back to built-in defaults when the stored value
 * is 0. Shared static state drives retry behaviour: PENALTY_COUNT picks the backoff step, decides
 * whether the stored registration fail count applies, and allows the port offset to be reset.
 * Several waits depend on the local hour of day. isDelayOverTime can return true only after
 * setDelayConnection has been called with a positive value, and setDelayConnectionInitialize turns
 * that check off again.
 */
package com.cynetix.nhis.pushagent.network.constant;

import android.content.Context;

import com.cynetix.nhis.pushagent.network.NetworkRequest;
import com.cynetix.nhis.pushagent.util.AESCrypto;
import com.cynetix.nhis.pushagent.util.DebugLog;
import com.cynetix.nhis.pushagent.util.SharedPreference;

import java.util.Calendar;
import java.util.Random;

/**
 * 환경설정, 서버단 정의, 부가정보 정의 클래스
 */
public class NetworkConstant {
	/** 결과 코드 **/
	public static final int CODE_SUCCESS = 200;
	public static final int CODE_RESTART = 201;
	public static final int CODE_SERVER_CHANGE = 205;
	public static final int CODE_ERR_SERVER_SESSION_TIMEOUT = 301;
	public static final int CODE_ERR_CLIENT_SESSION_TIMEOUT = 302;
	public static final int CODE_ERR_CONNECTION_TIMEOUT = 303;
	public static final int CODE_ERR_SERVER_CONNECTION_ERROR = 304;
	public static final int CODE_ERR_CLIENT_CONNECTION_ERROR = 305;
	public static final int CODE_ERR_ETC_CONNECTION_ERROR = 306;
	public static final int CODE_ERR_UNKNOWN_HOST = 307;
	public static final int CODE_ERR_IO_ERROR = 308;
	public static final int CODE_ERR_SERVER_ERROR = 309;
	public static final int CODE_ERR_ETCERROR = 310;
	public static final int CODE_ERR_RECEIVE_NULL_DATA = 311;
	public static final int CODE_ERR_ETC_CONNECTION_ERROR2 = 390;
	public static final int CODE_ERR_NO_REG_ID = 401;
	public static final int CODE_ERR_FAIL_AGENT_ID = 501;
	public static final int CODE_ERR_FAIL_REDIRECT = 601;

	public static final int RETRY_CONN_COUNT = 1;
	public static int receiveCount;

	public static final boolean IS_CONNECT_SECURE_TEST = true;

	/**
	 * Returns "IP" when an encrypted address is stored under PUSHCODE_08 and "DOMAIN" otherwise,
	 * so it agrees with whether getPushServerAddress can produce a host.
	 */
	public static String getHostNameType(Context context) {
        String s = "DOMAIN";
        try {
        	String sIP = SharedPreference.getSharedPreference(context, "PUSHCODE_08");
            if (sIP != null && sIP.length() != 0) {
                s = "IP";
            }
        } catch (Exception exception) {
        	DebugLog.e("**- NetworkConstant > getHostNameType - Exception");
        	DebugLog.e(exception);
        }

        return s;
	}

    /**
     * Reads the same PUSHCODE_08 value and decrypts it with AESCrypto; a missing value or a failed
     * decryption both give "", so callers should check for an empty result rather than null.
     */
    public static String getPushServerAddress(Context context, String s) {
        String hostAddr = SharedPreference.getSharedPreference(context, "PUSHCODE_08");
        if (hostAddr != null && hostAddr.length() != 0) {
            try {
                String crypkey = "AES_KEY_PLACEHOLDER_0000";
                hostAddr = AESCrypto.decrypt(crypkey, hostAddr);
            } catch (Exception exception) {
                DebugLog.e("**- Session connectSocket, 복호화 오류");
                DebugLog.e(exception);
                hostAddr = "";
            }
        } else {
            hostAddr = "";
        }
        return hostAddr;
    }

	public static final int HTTP_TIMEOUT = 30000; // 연결 시간 제한

	/** Session Connection Timeout(단위 : 1/1000 초) TCP Socket Connection Time 제한 **/
	public static final int DEFAULT_CONNECTION_TIMEOUT = 10 * 1000;
	public static final int DEFAULT_NETWORK_WAIT_TIME = 21000;

	/**
	 * Both aliases share the 21000 ms base wait, so changing DEFAULT_NETWORK_WAIT_TIME changes all
	 * three.
	 */
	public static final int DEFAULT_NETWORK_WAIT_TIME2 = DEFAULT_NETWORK_WAIT_TIME;
	public static final int DEFAULT_NETWORK_WAIT_TIME_FOR_NULLDATA = DEFAULT_NETWORK_WAIT_TIME;

	public static final int DEFAULT_RECONNECT_PERIOD = 30 * 1000; // 재접속 대기 시간(30초)
	public static final int CONNECT_DELAY_TIME_FOR_ETC_ERROR = 30 * 1000; // 30초
	
	/** Session TimeOut(단위 : 1/1000 초) **/
	public static final int SESSION_RECEIVE_TIMEOUT = 60000;
	public static final int DEFAULT_PUSH_MSG_SESSION_TIMEOUT = 21 * 60 * 1000;		// 21분(default)
	public static final int TUNNING_SESSION_TIMEOUT = 5 * 60 * 1000;				// 5분
	public static final int DEFAULT_ALARM_CHECK_TERM = 15 * 60 * 1000;				// 15분

	public static final int DEFAULT_FAIL_AGENT_ID_DELAY_TIME = 3 * 60 * 1000; // 3분

	/** for Push Service Type **/
	private static boolean IS_USE_BREAKDOWN_NETWORK = true;
	public static final int DEFAULT_LONGLONG_SESSION_TIME = 2 * 60 * 60 * 1000; // 2시간
	public static final int DEFAULT_ERROR_RANGE = 80000;

	public static boolean isLongLongPolling(Context context) {
		// With the breakdown flag off, long polling is never chosen and the stored session timeout
		// always applies.
		if(!IS_USE_BREAKDOWN_NETWORK) return false;
		
		try {
			boolean isCheck = SharedPreference.getBooleanSharedPreference(context, "PUSH_POLLING_TIME_SET");
			// When PUSH_POLLING_TIME_SET is true, the night window is skipped entirely.
			if(isCheck) return false;
			
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			// The window runs from 21:00 through 03:59 local time; any exception also falls
			// through to false.
			if(hour >= 21 || hour < 4) return true;
		} catch (Exception e) {}
		return false;
	}

	public static int getSESSION_TIMEOUT_FOR_MSGSOCKET(Context context) {
		// Inside the night window the message socket gets 2 hours (7,200,000 ms); otherwise it
		// gets the stored or default session timeout.
		return (isLongLongPolling(context)) ? DEFAULT_LONGLONG_SESSION_TIME : getSESSION_TIMEOUT(context);
	}

	public static int getSESSION_TIMEOUT(Context context) {
		int sessionTime = SharedPreference.getIntSharedPreference(context, "PUSHCODE_02");
		// The value is stored in ms; an unset value of 0 gives 21 minutes (1,260,000 ms).
		return (sessionTime == 0) ? DEFAULT_PUSH_MSG_SESSION_TIMEOUT : sessionTime;
	}

	public static void setSESSION_TIMEOUT(Context context, int sessionTimeOut) {
		DebugLog.e("sesson timeout : " + sessionTimeOut);
		// The caller passes seconds, for example 600, which is stored as 600000 ms to match what
		// getSESSION_TIMEOUT returns.
		SharedPreference.putSharedPreference(context, "PUSHCODE_02", sessionTimeOut * 1000);
	}
	
	public static int getRECONNECT_PERIOD(Context context) {
		// The stored value is in ms and is turned back into seconds; anything under 1000 ms
		// becomes 0 and then defaults to 30 s.
		int reconnect_period = SharedPreference.getIntSharedPreference(context, "PUSHCODE_03") / 1000;
		int result = 0;
		if(reconnect_period == 0) {
			reconnect_period = 30;
		}

		// This clamps the shared PENALTY_COUNT itself, not a copy, so later readers see the capped
		// value 4 (the last BACKOFF_PATTERN index).
		if(PENALTY_COUNT > BACKOFF_PATTERN.length - 1) {
			PENALTY_COUNT = BACKOFF_PATTERN.length - 1;
		}
		
		Random r = new Random();
		
		// Adds random jitter of 0 to period-1 seconds to the base delay. Example: PENALTY_COUNT 2
		// and a 30 s period give 180–209 s, returned as 180000–209000 ms.
		result = (BACKOFF_PATTERN[PENALTY_COUNT] + r.nextInt(reconnect_period)) * 1000;
		
		return result;
	}

	/**
	 * Takes seconds and stores ms, which getRECONNECT_PERIOD divides back to seconds.
	 */
	public static void setRECONNECT_PERIOD(Context context, int reconnectTimeSeconds) {
		SharedPreference.putSharedPreference(context, "PUSHCODE_03", reconnectTimeSeconds*1000);
	}

	public static boolean isDelayOverTime(Context context) {
		try {
			// Both fields are positive only after setDelayConnection was given a positive value; a
			// value of 0 leaves the delay at 0, so the check stays off.
			if (delayCheckParamConTime > 0 && delayCheckParamDelayTime > 0) {
				long afterCon = System.currentTimeMillis();
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				int minute = Calendar.getInstance().get(Calendar.MINUTE);

				// From 05:40 to 05:59, the check reports true as soon as NetworkRequest shows no
				// exceptions, without waiting for the elapsed-time rule.
				if (hour == 5 && minute >= 40) {
					if (NetworkRequest.getExceptionCount() <= 0) {
						DebugLog.e("**- breakDown State And Socket is not Run !! [1]");
						return true;
					}
				}
				// Otherwise it is true only between 05:00 and 06:59, once the time since
				// setDelayConnection exceeds 600,000 ms plus the delay. Example: with a 120000 ms
				// delay, more than 720000 ms must pass.
				if ((afterCon - delayCheckParamConTime > (600 * 1000)
						+ delayCheckParamDelayTime) && (hour >= 5 && hour < 7)) {
					return true;
				}
			}
		} catch (Exception e) {}

		return false;
	}

	/**
	 * 장애시 재접속 확인을 위한 기준 시간과 접속제한시간을 설정한다. 음수 값은 무시된다.
	 * 
	 * @param value
	 */
	public static void setDelayConnection(long value) {
		if (value < 0) {
			return;
		}

		// This records the current time as the reference point for isDelayOverTime.
		delayCheckParamConTime = System.currentTimeMillis();
		delayCheckParamDelayTime = value;
	}

	/**
	 * 장애시 재접속 대한 초기화 함수
	 */
	public static void setDelayConnectionInitialize() {
		delayCheckParamConTime = 0;
		delayCheckParamDelayTime = 0;
	}

	public static long delayCheckParamConTime		= 0; // 장애에 대한 마지막 접속시간을 업데이트 함 (현재시간 기준으로 셋팅)
	public static long delayCheckParamDelayTime		= 0; // 장애시 접속제한시간을 업데이트 함 (ms)

	/** for RA **/
	public static int getPushServerPortForRMWithSSL(Context context) {
        // PUSHCODE_09 holds a port offset shared with getPushServerPortForRM. Example: offset 3
        // gives 8004 here and 8003 for plain RM.
        int portIdx = SharedPreference.getIntSharedPreference(context, "PUSHCODE_09");
		int port = PUSH_SERVER_REAL_RM_PORT_SSL + portIdx;
		return port;
	}
	
	public static int getPushServerPortForRA(Context context) {
		return PUSH_SERVER_REAL_RA_PORT;
	}
	public static int getPushServerPortForRegID(Context context) {
		return PUSH_SERVER_REAL_RI_PORT;
	}

	public static int getDaleyTimeForNormalConnection1(Context context) {
		return DEFAULT_NETWORK_WAIT_TIME;
	}

	public static int getDaleyTimeForNormalConnection2(Context context) {
		return DEFAULT_NETWORK_WAIT_TIME;
	}

	public static int getDaleyTimeForNormalConnection3(Context context) {
		return DEFAULT_NETWORK_WAIT_TIME;
	}

	public static int getDaleyTimeForNormalConnectionForShotTime(Context context) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

		int daleytime = DEFAULT_NETWORK_WAIT_TIME;

		// Hours 21–23, 0, 1, 3 and 4 get 10 minutes (600000 ms); hour 2 and the hours from 5 to 15
		// keep the 21000 ms default.
		if ((hour == 21 || hour == 22) || (hour == 23 || hour == 24 || hour == 0 || hour == 1) || ((hour == 3 || hour == 4))) {
			daleytime = (10 * 60 * 1000);
		} else if ((hour == 16 || hour == 17 || hour == 18) || (hour == 19 || hour == 20)) {
			// From 16:00 to 20:59 the wait is 500000 ms.
			daleytime = (50 * 10000);
		}

		return daleytime;
	}

	/**
	 * A process-wide backoff level: it indexes BACKOFF_PATTERN, makes getREGI_FAIL_COUNT read the
	 * stored count from 1 upward, and lets clearServerIP reset the port offset from 2 upward.
	 */
	public static int PENALTY_COUNT					= 0;
	public static int LINGER		= -1;
	
	public static int getTuningConnectionTimeout(Context context) {
		return TUNNING_SESSION_TIMEOUT;
	}
	
	public static int getConnectSesstionTimeOut(Context context) {
		// Twice the 10 s connection timeout, which is 20000 ms.
		return DEFAULT_CONNECTION_TIMEOUT * 2;
	}

	public static void setREGI_FAIL_COUNT(Context context, int fail_count) {
		SharedPreference.putSharedPreference(context, "PUSHCODE_07", fail_count);
	}
	
	public static int getREGI_FAIL_COUNT(Context context) {
		int result = DEFAULT_REGI_FAIL_COUNT;

		// Below penalty level 1, the built-in count of 3 is returned even if a different count is
		// stored.
		if(PENALTY_COUNT < 1) {
			return result;
		}

		int REGI_FAIL_COUNT = SharedPreference.getIntSharedPreference(context, "PUSHCODE_07");
		if(REGI_FAIL_COUNT != 0) {
			result = REGI_FAIL_COUNT;
		}

		return result;
	}

	public static void setREGI_REQUEST_SLEEP_TIME(Context context, int sleepTime) {
		// Takes seconds and stores ms; when unset, the getter falls back to 1000 ms.
		SharedPreference.putSharedPreference(context, "PUSHCODE_04", sleepTime*1000);
	}

	public static int getREGI_REQUEST_SLEEP_TIME(Context context) {
		int result = DEFAULT_REGI_REQUEST_SLEEP_TIME;
		int REGI_REQUEST_SLEEP_TIME = SharedPreference.getIntSharedPreference(context, "PUSHCODE_04");
		if(REGI_REQUEST_SLEEP_TIME != 0) {
			result = REGI_REQUEST_SLEEP_TIME;
		}
		return result;
	}

	public static void setREGI_CONNECT_TIME_OUT(Context context, int connect_time_out) {
		// Turns seconds into ms before storing; when unset, the getter falls back to 3000 ms.
		connect_time_out *= 1000;
		SharedPreference.putSharedPreference(context, "PUSHCODE_10", connect_time_out);
	}
	
	public static int getREGI_CONNECT_TIME_OUT(Context context) {
		int result = 3000;
		int REGI_CONNECT_TIME_OUT = SharedPreference.getIntSharedPreference(context, "PUSHCODE_10");
		if(REGI_CONNECT_TIME_OUT != 0) {
			result = REGI_CONNECT_TIME_OUT;
		}
		return result;
	}

	private static final int DEFAULT_REGI_REQUEST_SLEEP_TIME = 1000;
	private static final int DEFAULT_REGI_FAIL_COUNT = 3;
	// PENALTY_COUNT 단계별 재접속 기본 대기 시간(초)
	private static final int[] BACKOFF_PATTERN = new int[] {30, 90, 180, 420, 1770};

	public static void clearServerIP(Context context) {
		// Only from penalty level 2 upward is the PUSHCODE_09 offset set back to 0, which returns
		// the RM ports to 8000 and 8001; a storage error is ignored.
		if(PENALTY_COUNT >= 2) {
			try {
				SharedPreference.putSharedPreference(context, "PUSHCODE_09", 0);
			} catch (Exception exception) {}
		}
	}
	public static int getPushServerPortForReadMsg(Context context) {
		return PUSH_SERVER_REAL_RMR_PORT;
	}


	/** Port Information **/
	private static final int	PUSH_SERVER_REAL_RM_PORT		= 8000;
	private static final int	PUSH_SERVER_REAL_RI_PORT		= 9001;
	private static final int	PUSH_SERVER_REAL_RMR_PORT		= 9600;
	private static final int	PUSH_SERVER_REAL_RA_PORT		= 9000;
	private static final int	PUSH_SERVER_REAL_RM_PORT_SSL	= 8001;	  
	
	public static int getPushServerPortForRM(Context context) {
        // Uses the same stored offset as the SSL variant, one below it: offset 0 gives 8000.
        return PUSH_SERVER_REAL_RM_PORT + SharedPreference.getIntSharedPreference(context, "PUSHCODE_09");
	}
}
