/*
 * Shows attendance records as one HTML table in a web view. Each record becomes a row with a photo
 * cell and a details cell (name, status, TL status and two times), followed by a row with a map
 * image that links to a place page. The handler made by createMessageHandler acts on arg1: 1
 * forwards status text, and 2 reads gValues, a flat list holding gHeaderValues.size() cells per
 * record. onCreate builds the handler before wrapping it in the Messenger, restores the
 * column-value string, and only then calls startLoading.
 */
package com.lordalix.hlife.attendance.olddata;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportComboFixed;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svAttendanceAlbumBack extends svReportComboFixed
{
	/**
	 * Table helper bound to layout_stock_table; case 2 puts the whole generated HTML into a single
	 * row of it.
	 */
	protected svTable mStockViewTable;
	
	svAttendanceAlbumBack gUpdateActivity;
	
	
	/**
	 * Kept under "Columnvalues" in both the launching intent and the saved state, so a recreated
	 * activity gets the same value.
	 */
	String gColumnValues;
	

	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Messenger is built around whatever handler gMessageHandler holds at that moment, so
		// the handler must be created first.
		createMessageHandler();
		mMessenger=new Messenger(gMessageHandler);

		
		gUpdateActivity = this;	

		mStockViewTable= new svTable(this, 100, R.id.layout_stock_table);
		
		
    	SharedPreferences pref=getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		String logtype=null;
		if(pref!=null)logtype=pref.getString("type", null);
		
		// On a fresh start the value comes from the intent extras; after recreation it comes from
		// the bundle written by onSaveInstanceState.
		if (savedInstanceState == null) 
		{
			Bundle extras = getIntent().getExtras();
			gColumnValues	= extras.getString("Columnvalues");	
		}
		else
		{
			gColumnValues	= savedInstanceState.getString("Columnvalues");	
		}		
		
		startLoading();
		
				
	}    
	
	@Override
	public void onSaveInstanceState(Bundle icicle) {
	    icicle.putString("Columnvalues", gColumnValues);	
	    super.onSaveInstanceState(icicle);
	}	
	
	
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) 
			{
				Bundle b = msg.getData();
				
				switch (msg.arg1) 
				{
				case 1:				
					sendStatusMessage(b.getString("message"));
					break;
					
					
				case 2:	
					// With no headers the per-record count would divide by zero, so nothing is
					// rendered.
					if(gHeaderValues.size()==0)return;

					
					// Whole records only, by integer division: 30 values with 14 headers gives 2
					// records, and the 2 leftover cells are ignored.
					int mCount=gValues.size()/gHeaderValues.size();
					int col=0;
					
					String htmlData="<TABLE>";

					for(int nLoopCount=0;nLoopCount< mCount;nLoopCount++)
					{
						try {
						// Offsets within a record: 2 photo, 3 status, 4 TL status, 5 time, 6 TL
						// time, 10 name, 13 "latitude,longitude".
						String photo=gValues.get(col+2);
						String root="Name : "+TextUtils.htmlEncode(gValues.get(col+10))+"<br>";	

						root=root+"\nStatus : "+svUtils.getAttendanceString(Integer.parseInt(gValues.get(col+3)))+"<br>";
						root=root+"\nTL Status : "+svUtils.getAttendanceString(Integer.parseInt(gValues.get(col+4)))+"<br>";
						
						
						
						// A time may arrive as a decimal; it is cut to whole seconds, so "3725.8"
						// is passed as 3725.
						String temps=gValues.get(col+5);
						if(temps.contains("."))
						{
							double tt=Double.parseDouble(temps);
							root=root+"\nTime : "+svUtilities.ConvertSecondToHHMMString((int)tt)+"<br>";
						}
						else
						{
							root=root+"\nTime : "+svUtilities.ConvertSecondToHHMMString(Integer.parseInt(gValues.get(col+5)))+"<br>";
						}	
						
						
						temps=gValues.get(col+6);
						if(temps.contains("."))
						{
							double tt=Double.parseDouble(temps);
							root=root+"\nTL Time : "+svUtilities.ConvertSecondToHHMMString((int)tt)+"<br>";
						}
						else
						{
							root=root+"\nTL Time : "+svUtilities.ConvertSecondToHHMMString(Integer.parseInt(gValues.get(col+6)))+"<br>";
						}
						
						
						// A Drive link carrying "?id=" is rewritten to an 80-pixel-wide thumbnail
						// using the text after "?id=", so "…/open?id=abc" ends with "&id=abc".
						if(photo.contains("google") && photo.contains("?id="))
						{
							String[] temp=photo.split("\\?id=");
							photo="https://drive.google.com/thumbnail?authuser=0&sz=w80&id="+temp[1];
						}
						
						htmlData=htmlData+"<tr>";
						htmlData=htmlData+"<td>"+"<img src=\""+TextUtils.htmlEncode(photo)+"\"></img>";
						htmlData=htmlData+"</td>";
						htmlData=htmlData+"<td>"+root;
						htmlData=htmlData+"</td>";
						htmlData=htmlData+"</tr>";	
						
						
						
						// map code
						
						String[] latLng=gValues.get(col+13).split(",");
						Double mLatitude=	Double.parseDouble(latLng[0]);
						Double mLongitude=Double.parseDouble(latLng[1]);

						
						// Re-printing the parsed doubles normalises the text, so "12.50" becomes
						// "12.5" in both URLs.
						String mLatitudes=""+mLatitude;
						String mLongitudes=""+mLongitude;							
						
						// Static map centred on the point at zoom 12 and 320x240, with a red
						// marker labelled C; "%7C" is the URL-encoded "|" separator.
						String imageUrl = "http://maps.google.com/maps/api/staticmap?center="+mLatitudes+","+mLongitudes;
						imageUrl+="&zoom=12&size=320x240";						
						imageUrl+="&markers=color:red%7Clabel:C%7C"+mLatitudes+","+mLongitudes+"&sensor=false";
						imageUrl+="&key=YOUR_API_KEY";
						
						String linkUrl="https://www.google.co.in/maps/place/"+mLatitudes+","+mLongitudes;
						
						htmlData=htmlData+"<tr>";
						htmlData=htmlData+"<td colspan=2>"+"<a href="+linkUrl+"><img src="+imageUrl+"></img></a>";
						htmlData=htmlData+"</td>";
						htmlData=htmlData+"</tr>";								
						
						
		
						
						}
						catch (NumberFormatException | ArrayIndexOutOfBoundsException e)
						{
							// An unreadable value ends this row's output; later rows still show.
						}
						// This advance sits outside the try, so a record that fails still moves
						// col on to the next record.
						col+=gHeaderValues.size();
						
					}
					
					
					
					htmlData=htmlData+"</TABLE>";
							
					
					// The whole table goes into one row's web view, and the status line then reads
					// "Ready....".
					mStockViewTable.createRow();
					mStockViewTable.addWebViewData(htmlData);
					mStockViewTable.addRow();
					sendhandlerMessage(1, "Ready....");
					break;			
				}
			}
		};
	}	
	

}
