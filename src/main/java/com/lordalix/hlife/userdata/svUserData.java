/*
 * Serializable holder for user and session settings: codes, name, message, coordinates and
 * accuracy margin, store and employee identifiers, refresh counters, year, day, IMEI, a demo flag
 * and a camera Uri. The Uri field is transient and travels through serialization as a string;
 * writeReplace sets that string up and readResolve turns it back into a Uri. copy overwrites this
 * object's fields from another instance.
 */
package com.lordalix.hlife.userdata;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class svUserData implements Serializable
{
	/**
	 * Must stay unchanged for previously serialized objects to be read back.
	 */
	private static final long serialVersionUID = -1177782035730050991L;
	private int m_nRefresh;
	private int m_nLastRefresh;
	/**
	 * Starts at -1. Message, name and type start as empty strings, while the other string fields
	 * start null.
	 */
	private int m_nCode=-1;
	private String m_szMessage="";
	private String m_szName="";
	private double m_dlatitude;
	private double m_dLongitude;
	private double m_AccuracyMargin;
	private String m_szEmployeeCode;
	private String m_szStoreCode;	
	private String m_szType="";
	private int m_nSSSID;
	private String m_szSPAlert;
	private int m_nYear;
	private String m_nDay;
	private String m_nIMEI;
	private String m_szStoreID;
	private boolean m_isDemo;

	/**
	 * android.net.Uri is not Serializable, so this field is transient and m_szCameraPath carries
	 * its text form.
	 */
	public transient Uri mCameraPath;
	private String m_szCameraPath;

	/**
	 * Called by Java serialization before writing. It stores the Uri text, or null, and returns
	 * this same object, so the string is what reaches the stream.
	 */
	private Object writeReplace() {
		m_szCameraPath = mCameraPath == null ? null : mCameraPath.toString();
		return this;
	}

	/**
	 * Called after reading to rebuild the Uri from the saved text. Without it, mCameraPath would
	 * be null after deserialization, since transient fields are not restored.
	 */
	private Object readResolve() {
		mCameraPath = m_szCameraPath == null ? null : Uri.parse(m_szCameraPath);
		return this;
	}
	
	/**
	 * Field-by-field copy in which the camera Uri reference is shared. m_szCameraPath is not
	 * copied, since writeReplace refreshes it on the next write.
	 */
	public void copy(svUserData userdata)
	{
		m_nRefresh=userdata.m_nRefresh;
		m_nLastRefresh=userdata.m_nLastRefresh;
		m_nCode=userdata.m_nCode;
		m_szName=userdata.m_szName;
		m_dlatitude=userdata.m_dlatitude;
		m_dLongitude=userdata.m_dLongitude;
		m_szMessage=userdata.m_szMessage;
		m_szEmployeeCode=userdata.m_szEmployeeCode;
		m_szStoreCode=userdata.m_szStoreCode;
		m_szType=userdata.m_szType;
		m_nSSSID=userdata.m_nSSSID;
		m_AccuracyMargin=userdata.m_AccuracyMargin;
		mCameraPath=userdata.mCameraPath; 
		m_szSPAlert=userdata.m_szSPAlert;
		m_nDay=userdata.m_nDay;
		m_nYear=userdata.m_nYear;
		m_nIMEI=userdata.m_nIMEI;
		this.m_szStoreID=userdata.m_szStoreID;
		this.m_isDemo=userdata.m_isDemo;
	}
	
	public svUserData()
	{
	}
	
	public double getAccuracyMargin() {
		return m_AccuracyMargin;
	}
	public int getCode() {
		return m_nCode;
	}
	public int getLastRefresh() {
		return m_nLastRefresh;
	}
	public double getLatitude() {
		return m_dlatitude;
	}
	public double getLongitude() {
		return m_dLongitude;
	}
	public String getMessage() {
		return m_szMessage;
	}
	public String getName() {
		return m_szName;
	}
	public int getRefresh() {
		return m_nRefresh;
	}

	public void setAccuracyMargin(double dAccuracyMargin) {
		m_AccuracyMargin = dAccuracyMargin;
	}
	
	public String getIMEI() {
		return m_nIMEI;
	}

	/**
	 * Stores null as given, unlike svListStrings.setIMEI, which turns null into an empty string.
	 */
	public void setIMEI(String mIMIE) {
		this.m_nIMEI = mIMIE;
	}

	public void setCode(int code) {
		m_nCode = code;
	}
	
	public void setLastRefresh(int mLastRefresh) {
		this.m_nLastRefresh = mLastRefresh;
	}
	
	public void setLatitude(double latitude) {
		m_dlatitude = latitude;
	}
	public void setLongitude(double longitude) {
		m_dLongitude = longitude;
	}
	public void setMessage(String message) {
		m_szMessage = message;
	}
	public void setName(String name) {
		m_szName = name;
	}
	
	public void setRefresh(int refresh) {
		m_nRefresh = refresh;
	}
	
	public String getEmployeeCode() {
		return m_szEmployeeCode;
	}

	public void setEmployeeCode(String mEmpCoodes) {
		this.m_szEmployeeCode = mEmpCoodes;
	}

	public String getStoreCode() {
		return m_szStoreCode;
	}

	public void setStoreCode(String m_szStoreCode) {
		this.m_szStoreCode = m_szStoreCode;
	}
	
	public String getType() {
		return m_szType;
	}

	public void setType(String m_szType) {
		this.m_szType = m_szType;
	}
	
	public int getSSSID() {
		return m_nSSSID;
	}

	public void setSSSID(int m_nSssId) {
		this.m_nSSSID = m_nSssId;
	}

	public String getSPAlert() {
		return m_szSPAlert;
	}

	public void setSPAlert(String mAlert) {
		this.m_szSPAlert = mAlert;
	}

	//Serialization
	public void writeObject(ObjectOutputStream oos) throws IOException 
	{
		// Writes the whole object, which runs writeReplace first.
		oos.writeObject(this);
	}
	
	public svUserData  readObject(ObjectInputStream ois)
	   throws IOException, ClassNotFoundException
	{
		// Returns the next object from the stream, not this one.
		return (svUserData)ois.readObject();
	}	

	public String getDay() {
		return m_nDay;
	}
	public void setDay(String mDay) {
		this.m_nDay = mDay;
	}	
	
	public int getYear() {
		return m_nYear;
	}
	
	public void setYear(int mYear) {
		this.m_nYear = mYear;
	}
	
	public String getStoreID() {
		return m_szStoreID;
	}

	public void setStoreID(String m_szStoreID) {
		this.m_szStoreID = m_szStoreID;
	}
	
	public boolean isDemo() {
		return m_isDemo;
	}

	public void setDemo(boolean m_isDemo) {
		this.m_isDemo = m_isDemo;
	}
	
}
