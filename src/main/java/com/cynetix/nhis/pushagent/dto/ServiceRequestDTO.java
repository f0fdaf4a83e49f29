/*
 * Carries one service request: its type, a numeric tag, a phone number and a unique key. Clear
 * sets svcTag to 0, not to the -1 that the other holders' Clear methods use.
 */
package com.cynetix.nhis.pushagent.dto;

/****************************************************************************/
/* Information for Service Request                       			*/
/****************************************************************************/
public class ServiceRequestDTO {
	public String svcType;
	public int svcTag;
	public String phoneNumber;
	public String uniqueKey;
	
	// Constructor
	public ServiceRequestDTO(String _svcType, int _svcTag, String _phoneNumber, String _uniqueKey){
		svcType = _svcType;
		svcTag = _svcTag;
		phoneNumber = _phoneNumber;
		uniqueKey = _uniqueKey;
	}
	
	public void Clear() {
		svcType = null;
		svcTag = 0;
		phoneNumber = null;
		uniqueKey = null;
	}
}
