/*
 * Keeps a 15-by-2 table of attendance values per day, with column 0 for in and column 1 for out,
 * plus a flag that only resetData sets to true.
 */
package com.lordalix.hlife.userdata;

public class svAttendanceData 
{
	int [][] mAttendance=new int[15][2];
	private boolean m_bReset;
	
	public void resetData()
	{
		int i,j;
		for(i=0;i<15;i++)
		{
			for(j=0;j<2;j++)
				mAttendance[i][j]=0;
		}
		m_bReset=true;
	}
	
	public void setValue(int date,int value,boolean bIsIn)
	{
		// Date 8 maps to row 0; e.g. a date-10 check-out hits mAttendance[2][1]. Dates below 8 are
		// ignored, and dates above 22 exceed the 15 rows.
		int day=date-8;
		if(day<0) return;
		int nCheck=(!bIsIn?1:0);
		mAttendance[day][nCheck]=value;
		m_bReset=false;
	}
	
	public void setData(int date,boolean bIsIn)
	{
		int day=date-8;
		if(day<0) return;
		int nCheck=(!bIsIn?1:0);
		mAttendance[day][nCheck]++;
		m_bReset=false;
	}
	
	public int getData(int date,boolean bIsIn)
	{
		int day=date-8;
		if(day<0) return 0;
		int nCheck=(!bIsIn?1:0);
		return mAttendance[day][nCheck];
	}
	
	public boolean isReset()
	{
		return m_bReset;
	}
	
}
