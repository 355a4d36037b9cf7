/*
 * Holds one location fix with its time, coordinates, accuracy, a count and a provider name, and
 * offers comparison, copying and a text form of the fix.
 */
package com.lordalix.hlife.userdata;

public class svGPSData 
{
	private String m_tmTime;
	private double m_dlatitude;
	private double m_dLongitude;
	private double m_dAccuracy;
	private int m_nCount;
	private String m_Provider;
	
	/**
	 * Two fixes count as the same when latitude and longitude are exactly equal; accuracy, time,
	 * count and provider are ignored.
	 */
	public boolean isSame(svGPSData svgpsdata)
	{
		boolean bReturn=true;
		if(svgpsdata.getLongitude()!=getLongitude() ||
		   svgpsdata.getLatitude()!=getLatitude())
			bReturn=false;
		return bReturn;
	}
	
	public String getTime() {
		return m_tmTime;
	}
	public void setTime(String m_tmTime) {
		this.m_tmTime = m_tmTime;
	}
	public double getLatitude() {
		return m_dlatitude;
	}
	public void setLatitude(double m_dlatitude) {
		this.m_dlatitude = m_dlatitude;
	}
	public double getLongitude() {
		return m_dLongitude;
	}
	public void setLongitude(double m_dLongitude) {
		this.m_dLongitude = m_dLongitude;
	}
	public double getAccuracy() {
		return m_dAccuracy;
	}
	public void setAccuracy(double m_dAccuracy) {
		this.m_dAccuracy = m_dAccuracy;
	}
	public int getCount() {
		return m_nCount;
	}
	public void setCount(int m_nCount) {
		this.m_nCount = m_nCount;
	}
	
	/**
	 * Copies coordinates, accuracy and time only; count and provider keep their current values,
	 * and svGPSMissedData sets the count separately after calling this.
	 */
	public void copy(svGPSData svData)
	{
		setLatitude(svData.getLatitude());
		setLongitude(svData.getLongitude());
		setAccuracy(svData.getAccuracy());
		setTime(svData.getTime());
	}
	
	/**
	 * Joins the three numbers with commas; e.g. 12.5, 77.25 and 10.0 give "12.5,77.25,10.0".
	 */
	public String getLocation()
	{
		return getLatitude()+","+getLongitude()+","+getAccuracy();
	}

	public void setProvider(String provider) {
		m_Provider = provider;
	}

	public String getProvider() {
		return m_Provider;
	}

}
