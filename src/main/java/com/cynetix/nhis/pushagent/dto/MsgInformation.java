/*
 * Public-field holder for a parsed message packet, with one constructor that fills every field,
 * two that set only the result code or the agent version, and Clear to reset. The byte arrays are
 * stored by reference, so the caller's array and this object share the same data.
 */
package com.cynetix.nhis.pushagent.dto;

import com.cynetix.nhis.pushagent.util.DebugLog;

/****************************************************************************/
/* Information for Message Data Packet                       			*/
/****************************************************************************/
public class MsgInformation {
	public int resCode;
	public int agentVer;
	public int updateFlag;
	public int sessionTimeout;
	public int reconnTime;
	public int sleepTime;
	public int failCount;
	public String regID;
	public long msgID;
	public String subTime;
	public int replyType;
	public String pushID;
	public int ipTag;
	public byte ip[];
	public int legacyPort;
	public int msgTag;
	public byte msg[];
	public int dataTag;
	public byte data[];
	
	// Constructor: sets only the agent version
	public MsgInformation(int _agentVer) {
		agentVer = _agentVer;
	}
	
	// Constructor: the second parameter is not used
	public MsgInformation(int _resCode, int _ignored) {
		resCode = _resCode;
		agentVer = 0;
		updateFlag = 0;
		sessionTimeout = 0;
		reconnTime = 0;
		sleepTime = 0;
		failCount = 0;
		regID = "";
		msgID = 0;
		subTime = "";
		replyType = 0;
		pushID = "";
		ipTag = 0;
		ip = null;
		legacyPort = 0;
		msgTag = 0;
		msg = null;			
		dataTag = 0;
		data = null;
	}
	
	// Constructor
	public MsgInformation(int _resCode, int _agentVer, int _updateFlag, int _sessionTimeout, int _reconnTime, int _sleepTime, 
								int _failCount, String _regID, long _msgID, String _subTime, int _replyType, String _pushID, 
								int _ipTag, byte _ip[], int _legacyPort, int _msgTag, byte _msg[], int _dataTag, byte _data[]) {
		try {
			resCode = _resCode;
			agentVer = _agentVer;
			updateFlag = _updateFlag;
			sessionTimeout = _sessionTimeout;
			reconnTime = _reconnTime;
			sleepTime = _sleepTime;
			failCount = _failCount;
			regID = _regID;
			msgID = _msgID;
			subTime = _subTime;
			replyType = _replyType;
			pushID = _pushID;
			ipTag = _ipTag;
			ip = _ip;
			legacyPort = _legacyPort;
			msgTag = _msgTag;
			msg = _msg;			
			dataTag = _dataTag;
			data = _data;
		} catch (Exception e) {
			DebugLog.e(e);
		}
	}
	
	/**
	 * Sets every number to -1 and every reference to null. The constructors use 0 and "" instead,
	 * so after Clear, code must test for -1 or null rather than 0 or "".
	 */
	public void Clear() {
		resCode = -1;
		agentVer = -1;
		updateFlag = -1;
		sessionTimeout = -1;
		reconnTime = -1;
		sleepTime = -1;
		failCount = -1;
		regID = null;
		msgID = -1;
		subTime = null;
		replyType = -1;
		pushID = null;
		ipTag = -1;
		ip = null;
		legacyPort = -1;
		msgTag = -1;
		msg = null;			
		dataTag = -1;
		data = null;
	}
}
