/*
 * Mutable holder for one app's push registration details, with a plain getter and setter for each
 * field and no validation.
 */
package com.cynetix.nhis.pushagent.db.data;

public class PushAgentAppData {
	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null until its
	 * setter runs, unless a setter is given null.
	 */
	private String packageName = "";
	private String hostName = "";
	private String regId = "";
	private String pushId = "";
	private String appName = "";
	private String gcmId = "";
	private String cif = "";
	
	// Constructor
	public PushAgentAppData() {}
	
	// getter
	public String getAppName() {
		return appName;
	}

	public String getCif() {
		return cif;
	}

	public String getGcmId() {
		return gcmId;
	}

	public String getHostName() {
		return hostName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPushId() {
		return pushId;
	}

	/**
	 * Reads regId; the accessor pair uses the spelling "Regid" while the field is regId.
	 */
	public String getRegid() {
		return regId;
	}

	// setter
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setCif(String cif) {
		this.cif = cif;
	}

	public void setGcmId(String gcmId) {
		this.gcmId = gcmId;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public void setRegid(String regid) {
		this.regId = regid;
	}
}
