/*
 * Holds a registration ID response, which is a result code plus the registration ID. Clear sets
 * them to -1 and null.
 */
package com.cynetix.nhis.pushagent.dto;

import com.cynetix.nhis.pushagent.util.DebugLog;

/****************************************************************************/
/* Information for RegistrationID Data Packet                       			*/
/****************************************************************************/
public class RegIDInfomation {
	public int resCode;
	public String regID;
	
	// Constructor
	public RegIDInfomation(int _resCode, String _regID) {
		try {
			resCode = _resCode;
			regID = _regID;
		} catch (Exception e) {
			DebugLog.e(e);
		}
	}
	
	public void Clear() {
		resCode = -1;
		regID = null;
	}
}
