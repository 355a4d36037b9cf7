/*
 * Wraps a private copy of a location fix together with a flag marking it as a new location.
 */
package com.lordalix.hlife.userdata;

public class svGPSMissedData
{
	private svGPSData mGPSData;
	private boolean mbIsNewLocation;

	public svGPSMissedData(svGPSData data,boolean NewLocation)
	{
		// Copying keeps the stored fix apart from later changes to the caller's object. The count
		// is copied separately, and the provider is not copied.
		mGPSData=new svGPSData();
		mGPSData.copy(data);
		mGPSData.setCount(data.getCount());
		mbIsNewLocation=NewLocation;
	}

	public svGPSData getGPSData() {
		return mGPSData;
	}

	public void setGPSData(svGPSData data) {
		this.mGPSData = data;
	}

	public boolean isNewLocation() {
		return mbIsNewLocation;
	}

	public void setNewLocation(boolean isNewLocation) {
		this.mbIsNewLocation = isNewLocation;
	}
	

}
