package com.cynetix.nhis.pushagent.service;

import com.cynetix.nhis.pushagent.db.data.FieldSet;
import com.cynetix.nhis.pushagent.dto.AgentIDInformation;
import com.cynetix.nhis.pushagent.dto.MsgInformation;
import com.cynetix.nhis.pushagent.dto.ReadMsgInformation;
import com.cynetix.nhis.pushagent.dto.RedirectInformation;
import com.cynetix.nhis.pushagent.dto.RegIDInfomation;
import com.cynetix.nhis.pushagent.util.DebugLog;

/**
 * JNI bridge to the PushAgentClientModule library. The native methods build request frames and
 * parse server frames. Callers use the static wrappers, which return null instead of throwing when
 * the library cannot be linked.
 */
public class NativeManager {
	/**
	 * volatile is required for the double-checked locking in getInstance to publish a fully built
	 * instance.
	 */
	private static volatile NativeManager uniqueInstance 	= null;	// singleton object
	
	/**
	 * @Brief		전체 구성을 가져온다.
	 * @param iGrp - int
	 * @return FieldSet
	 */
	protected native FieldSet getCongiguration( int iGrp );
	
	/**
	 * @Brief		agent id 요청 전문을 만들어준다.
	 * @param messageID - int
	 * @param appID - String
	 * @param userID - String
	 * @return byte[]
	 */
	protected native byte[] nRequestAgentID( int messageID, String appID, String userID );

	/**
	 * @Brief		reg id 요청 전문을 만들어준다.
	 * @param messageID - int
	 * @param appID - String
	 * @param userID - String
	 * @param agentID - String
	 * @param registerID - String
	 * @param osVer - String
	 * @param appVer - String
	 * @return byte[]
	 */
	protected native byte[] nRequestRegID( int messageID, String appID, String userID, String agentID, String registerID, String osVer, String appVer );

	/**
	 * @Brief		cancle push 응답 전문을 만들어준다.
	 * @param messageID - long
	 * @param transactionID - int
	 * @return byte[]
	 */
	protected native byte[] nRequestCancelPushRes( long messageID, int transactionID );

	/**
	 * @Brief		push message 응답 전문을 만들어준다.
	 * @param messageID - long
	 * @param transactionID - int
	 * @return byte[]
	 */
	protected native byte[] nRequestPushRes( long messageID, int transactionID );

	/**
	 * @Brief		push message 요청 전문을 만들어준다.
	 * @param message - String
	 * @return byte[]
	 */
	protected native byte[] nRequestPushMsg( String message );

	/**
	 * @Brief		read message 요청 전문을 만들어준다.
	 * @param messageID - String
	 * @param userID - String
	 * @param appID - String
	 * @param agentID - String
	 * @param registerID - int
	 * @return byte[]
	 */
	protected native byte[] nRequestReadMsg( String messageID, String userID, String appID, String agentID, int registerID );

	/**
	 * @Brief		헤더, 바디 추출
	 * @param data - byte[]
	 * @param registerID - int
	 * @param appID - int
	 * @return AgentIDInformation
	 */
	protected native AgentIDInformation parseAgentID( byte[] data, int registerID, int appID );
	
	/**
	 * @Brief		반송 메시지를 파싱
	 * @param headerInput - byte[]
	 * @param headerLength - int
	 * @param bodyLength - int
	 * @return MsgInformation
	 */
	protected native MsgInformation parseCancelMsg( byte[] headerInput, int headerLength, int bodyLength );
	
	/**
	 * @Brief		메시지를 파싱
	 * @param headerInput - byte[]
	 * @param headerLength - int
	 * @param bodyLength - int
	 * @return MsgInformation
	 */
	protected native MsgInformation parseMsg( byte[] headerInput, int headerLength, int bodyLength );
	
	/**
	 * @Brief		읽음처리 확인 응답 전문을 파싱
	 * @param headerInput - byte[]
	 * @return ReadMsgInformation
	 */
	protected native ReadMsgInformation parseReadMsg( byte[] headerInput );
	
	/**
	 * @Brief		push reset 전문을 파싱
	 * @param headerInput - byte[]
	 * @param headerLength - int
	 * @param bodyLength - int
	 * @return RedirectInformation
	 */
	protected native RedirectInformation parseRedirectIP( byte[] headerInput, int headerLength, int bodyLength );
	
	/**
	 * @Brief		reg id 응답 전문을 파싱
	 * @param headerInput - byte[]
	 * @return RegIDInfomation
	 */
	protected native RegIDInfomation parseRegID( byte[] headerInput );
	
	/**
	 * @Brief		NativeManager singleton 인스턴스를 생성하고 얻는다.
	 * @return NativeManager
	 */
	public static NativeManager getInstance() {
		// The unsynchronized first check avoids locking on every call. The second check inside the
		// lock stops two threads from both creating an instance.
		if(uniqueInstance == null) {
			synchronized (NativeManager.class) {
				if(uniqueInstance == null) {
					uniqueInstance = new NativeManager ();
				}
			}
		}
		return uniqueInstance;
	} /* getInstance() */

	// load SO path
	static {
		// Runs once when the class is first initialized, so the library is loaded before any
		// wrapper calls a native method.
		loadLibrary();
	} /* static{} */
	
	/**
	 * @Brief		PushAgentClientModule 을 로드한다.
	 */
	static void loadLibrary () {
		// A load failure is only logged, so the class still initializes. Later native calls then
		// throw UnsatisfiedLinkError, which each wrapper catches to retry the load.
		try {
			// On Android this resolves to libPushAgentClientModule.so in the app's native library
			// directory.
			System.loadLibrary("PushAgentClientModule");
		} catch(UnsatisfiedLinkError ul) {
			DebugLog.e("PushAgentClientModule loadLibrary Error : "+ ul);
		}
	} /* loadLibrary */
	
	/**
	 * @Brief		전체 구성을 가져온다.
	 * @param iGrp - int
	 * @return FieldSet
	 */
	public static FieldSet GetCongiguration ( int iGrp ) {
		// Pattern shared by every wrapper below: on UnsatisfiedLinkError the load is retried but
		// the native call is not. This call returns null and only a later call can succeed. Errors
		// other than UnsatisfiedLinkError propagate to the caller.
		FieldSet ret = null;
		try{
			ret = NativeManager.getInstance().getCongiguration(iGrp);
		}
		catch(UnsatisfiedLinkError ul)
		{
			loadLibrary();
		}
		return ret;
	}
	
	/**
	 * @Brief		agent id 요청 전문을 만들어준다.
	 * @param messageID - int
	 * @param appID - String
	 * @param userID - String
	 * @return byte[]
	 */
	public static byte[] RequestAgentID ( int messageID, String appID, String userID ) {
		byte[] ret = null;
		try{
			ret = NativeManager.getInstance().nRequestAgentID(messageID, appID, userID);
		}
		catch(UnsatisfiedLinkError ul)
		{
			loadLibrary();
		}
		return ret;
	}
	
	/**
	 * @Brief		reg id 요청 전문을 만들어준다.
	 * @param messageID - int
	 * @param appID - String
	 * @param userID - String
	 * @param agentID - String
	 * @param registerID - String
	 * @param osVer - String
	 * @param appVer - String
	 * @return byte[]
	 */
	public static byte[] RequestRegID( int messageID, String appID, String userID, String agentID, String registerID, String osVer, String appVer ) {
		byte[] ret = null;
		try{
			ret = NativeManager.getInstance().nRequestRegID(messageID, appID, userID, agentID, registerID, osVer, appVer);
		}
		catch(UnsatisfiedLinkError ul)
		{
			loadLibrary();
		}
		return ret;
	}
	
	/**
	 * @Brief		read message 요청 전문을 만들어준다.
	 * @param messageID - String
	 * @param pushKey - String
	 * @param appID - String
	 * @param registerID - String
	 * @param transactionID - int
	 * @return byte[]
	 */
	public static byte[] RequestReadMsg( String messageID, String pushKey, String appID, String registerID, int transactionID ) {
		byte[] ret = null;
		try{
			// Arguments are passed by position. pushKey fills the native userID slot, registerID
			// fills the agentID slot, and transactionID fills the int registerID slot.
			ret = NativeManager.getInstance().nRequestReadMsg(messageID, pushKey, appID, registerID, transactionID);
		}
		catch(UnsatisfiedLinkError ul)
		{
			loadLibrary();
		}
		return ret;
	}
	
	/**
	 * @Brief		push message 응답 전문을 만들어준다.
	 * @param messageID - long
	 * @param transactionID - int
	 * @return byte[]
	 */
	public static byte[] RequestPushRes( long messageID, int transactionID ) {
		byte[] ret = null;
		try{
			ret = NativeManager.getInstance().nRequestPushRes(messageID, transactionID);
		}
		catch(UnsatisfiedLinkError ul)
		{
			loadLibrary();
		}
		return ret;
	}
	
	/**
	 * @Brief		push message 요청 전문을 만들어준다.
	 * @param message - String
	 * @return byte[]
	 */
	public static byte[] RequestPushMsg( String message ) {
		byte[] ret = null;
		try{
			ret = NativeManager.getInstance().nRequestPushMsg(message);
		}
		catch(UnsatisfiedLinkError ul)
		{
			loadLibrary();
		}
		return ret;
	}
	
	/**
	 * @Brief		cancel push 응답 전문을 만들어준다.
	 * @param messageID - long
	 * @param transactionID - int
	 * @return byte[]
	 */
	public static byte[] RequestCancelPushRes( long messageID, int transactionID ) {
		byte[] ret = null;
		try{
			ret = NativeManager.getInstance().nRequestCancelPushRes(messageID, transactionID);
		}
		catch(UnsatisfiedLinkError ul)
		{
			loadLibrary();
		}
		return ret;
	}
	
	/**
	 * @Brief		헤더, 바디 추출
	 * @param dataInput - byte[]
	 * @param dataLength - int
	 * @param regVSRegFlag - int
	 * @return AgentIDInformation
	 */
	public static AgentIDInformation ParseAgentID( byte[] dataInput, int dataLength, int regVSRegFlag ) {
		AgentIDInformation result = null;
		try{
			// Passed by position: dataLength goes to the native registerID parameter and
			// regVSRegFlag goes to appID.
			result = NativeManager.getInstance().parseAgentID(dataInput, dataLength, regVSRegFlag);
		}
		catch(UnsatisfiedLinkError ul)
		{
			loadLibrary();
		}
		return result;
	}
	
	/**
	 * @Brief		읽음처리 확인 응답 전문을 파싱
	 * @param headerInput - byte[]
	 * @return ReadMsgInformation
	 */
	public static ReadMsgInformation ParseReadMsg( byte[] headerInput ) {
		ReadMsgInformation ret = null;
		try{
			ret = NativeManager.getInstance().parseReadMsg(headerInput);
		}
		catch(UnsatisfiedLinkError ul)
		{
			loadLibrary();
		}
		return ret;
	}
	
	/**
	 * @Brief		reg id 응답 전문을 파싱
	 * @param headerInput - byte[]
	 * @return RegIDInfomation
	 */
	public static RegIDInfomation ParseRegID( byte[] headerInput ) {
		RegIDInfomation ret = null;
		try{
			ret = NativeManager.getInstance().parseRegID(headerInput);
		}
		catch(UnsatisfiedLinkError ul)
		{
			loadLibrary();
		}
		return ret;
	}
	
	/**
	 * @Brief		반송 메시지를 파싱
	 * @param headerInput - byte[]
	 * @param headerLength - int
	 * @param bodyLength - int
	 * @return MsgInformation
	 */
	public static MsgInformation ParseCancelMsg( byte[] headerInput, int headerLength, int bodyLength ) {
		MsgInformation ret = null;
		try{
			ret = NativeManager.getInstance().parseCancelMsg(headerInput, headerLength, bodyLength);
		}
		catch(UnsatisfiedLinkError ul)
		{
			loadLibrary();
		}
		return ret;
	}
	
	/**
	 * @Brief		메시지를 파싱
	 * @param headerInput - byte[]
	 * @param headerLength - int
	 * @param bodyLength - int
	 * @return MsgInformation
	 */
	public static MsgInformation ParseMsg( byte[] headerInput, int headerLength, int bodyLength ) {
		MsgInformation ret = null;
		try{
			ret = NativeManager.getInstance().parseMsg(headerInput, headerLength, bodyLength);
		}
		catch(UnsatisfiedLinkError ul)
		{
			loadLibrary();
		}
		return ret;
	}
	
	/**
	 * @Brief		push reset 전문을 파싱
	 * @param headerInput - byte[]
	 * @param headerLength - int
	 * @param bodyLength - int
	 * @return RedirectInformation
	 */
	public static RedirectInformation ParseRedirectIP( byte[] headerInput, int headerLength, int bodyLength ) {
		RedirectInformation ret = null;
		try{
			ret = NativeManager.getInstance().parseRedirectIP(headerInput, headerLength, bodyLength);
		}
		catch(UnsatisfiedLinkError ul)
		{
			loadLibrary();
		}
		return ret;
	}
} /* class NativeManager */
