/*
 * Value holder for the fields of an agent ID response: a result code, the agent ID and timing and
 * retry numbers. The constructor copies its arguments into public fields and logs any exception
 * through DebugLog.
 */
package com.cynetix.nhis.pushagent.dto;

import com.cynetix.nhis.pushagent.util.DebugLog;

/****************************************************************************/
/* Information for AgentID Data Packet                       			*/
/****************************************************************************/
public class AgentIDInformation {
	public int resCode;
	public String agentID;
	public int sessionTimeout;
	public int reconnTime;
	public int sleepTime;
	public int failCount;
	
	// Constructor
	public AgentIDInformation(int _resCode, String _agentID, int _sessionTimeout, int _reconnTime, int _sleepTime, int _failCount) {
		try {
			resCode	= _resCode;
			agentID	= _agentID;
			sessionTimeout = _sessionTimeout;
			reconnTime = _reconnTime;
			sleepTime = _sleepTime;
			failCount = _failCount;
		} catch (Exception e) {
			DebugLog.e(e);
		}
	}
}
