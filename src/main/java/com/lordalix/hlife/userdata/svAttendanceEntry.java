/*
 * Holds one attendance record as plain fields, read and written through getters and setters, with
 * no checks or logic of its own. Unset fields keep Java defaults: 0 for code and status, null for
 * the strings and false for processed.
 */
package com.lordalix.hlife.userdata;

public class svAttendanceEntry 
{
	private int mCode;
	private String m_szName;
	private String m_szMessage;
	private String m_szEmployeeCode;
	private String m_szStoreCode;
	private int mStatus;
	private String m_szURL;
	private boolean m_bProcessed;
	
	public int getCode() {
		return mCode;
	}
	public void setCode(int mCode) {
		this.mCode = mCode;
	}
	public int getStatus() {
		return mStatus;
	}
	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}
	public String getName() {
		return m_szName;
	}
	public void setName(String m_szName) {
		this.m_szName = m_szName;
	}
	public String getMessage() {
		return m_szMessage;
	}
	public void setMessage(String m_szMessage) {
		this.m_szMessage = m_szMessage;
	}
	public String getEmployeeCode() {
		return m_szEmployeeCode;
	}
	public void setEmployeeCode(String m_szEmployeeCode) {
		this.m_szEmployeeCode = m_szEmployeeCode;
	}
	public String getStoreCode() {
		return m_szStoreCode;
	}
	public void setStoreCode(String m_szStoreCode) {
		this.m_szStoreCode = m_szStoreCode;
	}
	public String getURL() {
		return m_szURL;
	}
	public void setURL(String m_szURL) {
		this.m_szURL = m_szURL;
	}
	public boolean isProcessed() {
		return m_bProcessed;
	}
	public void setProcessed(boolean m_bProcessed) {
		this.m_bProcessed = m_bProcessed;
	}
	
}
