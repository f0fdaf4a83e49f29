/*
 * String keys for settings kept in shared preferences or configuration. The PUSHCODE_xx strings
 * are lookup keys, not the settings themselves.
 */
package com.cynetix.nhis.pushagent.service.constant;

public class ServiceConstant {
	public final static String PUSH_SERVER_IP = "PUSHCODE_08";
	public final static String PUSH_SERVER_PORT = "PUSHCODE_09";
	public final static String PUSH_SERVER_SSL = "PUSHCODE_SSL";
	public final static String SESSION_TIMEOUT = "PUSHCODE_02";				// push server 와의 세션 타임 아웃
	public final static String REGI_FAIL_COUNT = "PUSHCODE_07";			// push server 와의 등록 요청 횟수
	public final static String REGI_REQUEST_SLEEP_TIME = "PUSHCODE_04";	// push server 와의 등록 요청 간 sleep 값 
	
	public final static String CONNECT_TIME_OUT = "PUSHCODE_10";
	public final static String RECONNECT_PERIOD = "PUSHCODE_03";
	
	public final static String KEY_UPDATE = "UPDATE_KEY_01";
	/**
	 * Preference key under which FiveOServiceUtil.setAgentID stores the AES-encrypted agent ID and
	 * PushAgentServiceUtil reads it back.
	 */
	public final static String AGENTID = "PUSHCODE_01";
	
	/**
	 * AES password passed to AESCrypto for both encrypting and decrypting the stored agent ID.
	 * Changing it leaves any value already stored unreadable by getAgentID.
	 */
	public final static String ABSULUTE_AESPW = "AES_KEY_PLACEHOLDER_0000";
	
	public final static String PUSH_POLLING_TIME_SET = "PUSH_POLLING_TIME_SET";
	
	public final static String IP = "IP";
	public final static String DOMAIN = "DOMAIN";
	public final static String RA = "RA";
	public final static String RI = "RI";
	public final static String RR = "RR";
	public final static String RM = "RM";
	public final static String RMR = "RMR";
	public final static String RD = "RD";
	
	public final static String SERVIC_DIVICE_ID = "PUSH_DEVICE_ID";
	public final static String SERVIC_CTN = "PUSH_CTN";
	
	public final static String SERVICE_IS_PAUSE = "SERVICE_IS_PAUSE";
	

}
