/*
 * Queues missed location fixes in arrival order, taking them from the head.
 */
package com.lordalix.hlife.userdata;

import java.util.LinkedList;

public class svMissedDataManager 
{
	LinkedList<svGPSMissedData> mMissedGPSData;
	public svMissedDataManager()
	{
		mMissedGPSData= new LinkedList<svGPSMissedData>();		
	}

	public void addMissedGPSData(svGPSMissedData missed)
	{
		mMissedGPSData.addLast(missed);
	}
	
	public svGPSMissedData getFirstMissedGPSData()
	{
		// Removes and returns the oldest entry. On an empty queue, LinkedList throws
		// NoSuchElementException, so check the count first.
		return mMissedGPSData.removeFirst();
	}
	
	public int getMissedGPSDataCount()
	{
		return mMissedGPSData.size();
	}
	
	public void addMIssedGPSDataFront(svGPSMissedData missed)
	{
		// Puts an entry back at the head, so the next getFirstMissedGPSData returns it.
		mMissedGPSData.addFirst(missed);
	}

}
