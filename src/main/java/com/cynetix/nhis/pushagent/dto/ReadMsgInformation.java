/*
 * Holds the push ID and result code of a read-message response. The constructor fills both, and
 * Clear sets them back to null and -1.
 */
package com.cynetix.nhis.pushagent.dto;

import com.cynetix.nhis.pushagent.util.DebugLog;

/****************************************************************************/
/* Information for ReadMsg Data Packet                                           		*/
/****************************************************************************/
public class ReadMsgInformation {
	public String pushID;
	public int resCode;

	// Constructor
	public ReadMsgInformation(String _pushID, int _resCode) {
		try {
			pushID = _pushID;
			resCode = _resCode;
		} catch (Exception e) {
			DebugLog.e(e);
		}
	}
	
	public void Clear() {
		pushID = null;
		resCode = -1;
	}
}
