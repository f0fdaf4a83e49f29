/*
 * Holds a redirect response: a redirect code, a home IP tag and the home IP string. Clear resets
 * the two numbers to -1 and the IP to null.
 */
package com.cynetix.nhis.pushagent.dto;

import com.cynetix.nhis.pushagent.util.DebugLog;

/****************************************************************************/
/* Information for Redirect Data Packet                       			*/
/****************************************************************************/
public class RedirectInformation {
	public int redirectCode;
	public int homeipTag;
	public String homeIP;

	public RedirectInformation(int _redirectCode, int _homeipTag, String _homeIP) {
		try {
			redirectCode = _redirectCode;
			homeipTag = _homeipTag;
			homeIP = _homeIP;
		} catch (Exception e) {
			DebugLog.e(e);
		}
	}
	
	public void Clear() {
		redirectCode = -1;
		homeipTag = -1;
		homeIP = null;
	}
}
