/*
 * Renders attendance records as an HTML album in a WebView. Each record gets a photo, its name,
 * two status codes and two times, plus a static map when its coordinates parse. Records are read
 * from the flat gValues list, one gHeaderValues-sized block per row. Loading starts on creation,
 * and the column values are kept across recreation.
 */
package com.lordalix.hlife.attendance;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportComboFixed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

// ------------------------------------------------------------------
public class svAttendanceAlbum extends svReportComboFixed
{
	svAttendanceAlbum gUpdateActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
  	  	
		gUpdateActivity=this;

		startLoading();
	}

	// ------------------------------------------------------------------
    @Override
    public void onSaveInstanceState(Bundle b) 
    {
    	b.putString("Columnvalues", gColumnValues);
    	super.onSaveInstanceState(b);
    }
    
	@Override
	protected void customeLoader() 
	{
		// An empty header list returns before the row count division.
		if (gHeaderValues.size()==0)
			return;
        int datastep = gHeaderValues.size();
        int valueCount = gValues.size();
       
    	// With 14 headers and 28 values this gives two rows at offsets 0 and 14; each record needs
    	// at least 14 cells, because cell 13 is read.
    	int rows = valueCount / datastep;
	      String startcell="<td>";
	      String endcell="</td>";
	      String startrow="<tr>";
	      String endrow="</tr>";

	    int offset=0;
		String mData="<TABLE>";

    	for (int i = 0; i < rows; i++,offset+=datastep) 
        {
	String imagepath = gValues.get(2 + offset);
	// Drive links are shown as small thumbnails
	if (imagepath.contains("google") && imagepath.contains("?id="))
	{
		// The part after ?id= is the file id, placed into a thumbnail URL 80 pixels wide.
		String[] values1 = imagepath.split("\\?id=");
		values1[1] = "https://drive.google.com/thumbnail?authuser=0&sz=w80&id=" + values1[1];
		imagepath = values1[1];
	}
	String mrow="";
	mrow+=startrow;
	mrow+=startcell;
	// Image path and name are HTML-escaped because they are inserted into markup.
	mrow+="<img src=\""+TextUtils.htmlEncode(String.valueOf(imagepath))+"\"></img>";
	mrow+=endcell;

	mrow+=startcell;
	mrow+="Name" + " : " + TextUtils.htmlEncode(String.valueOf(gValues.get(10 +offset))) + "<br>";
	// Fields 3 and 4 are codes; an empty one reads as 0 and a decimal one is truncated.
	mrow+="\nStatus" + " : " + svUtils.getAttendanceString(svUtils.toINT(gValues.get(3 +offset))) + "<br>";
	mrow+="\nTL Status" + " : " + svUtils.getAttendanceString(svUtils.toINT(gValues.get(4 +offset))) + "<br>";

	// Times are seconds; a value with a decimal point is parsed as a double and truncated, so
	// 3600.7 becomes 3600, before formatting as hours and minutes.
	String strTime = gValues.get(5 +offset);
	if (strTime.contains("."))
		mrow+="\nTime" + " : " + svUtilities.ConvertSecondToHHMMString((int) Double.parseDouble(strTime)) + "<br>";
	else
		mrow+="\nTime" + " : " + svUtilities.ConvertSecondToHHMMString(svUtils.toINT(strTime)) + "<br>";

	strTime = gValues.get(6 +offset);
	if (strTime.contains("."))
		mrow+="\nTL Time" + " : " + svUtilities.ConvertSecondToHHMMString((int)Double.parseDouble(strTime)) + "<br>";
	else
		mrow+="\nTL Time" + " : " + svUtilities.ConvertSecondToHHMMString(svUtils.toINT(strTime)) + "<br>";
	mrow+=endcell;
	mrow+=endrow;

			// Field 13 must be "lat,lon". Fewer than two parts skip the map; non-numeric parts throw.
			String coordinates = gValues.get(13 + offset);
			String[] array = coordinates.split(",");
			if (array.length >= 2)
			{
			Double lat=Double.parseDouble(array[0]);
			Double lon=Double.parseDouble(array[1]);
			// The coordinates are used twice, as the map centre and for a red marker labelled C;
			// the image links to the place page for the same point.
			String mapImage="http://maps.google.com/maps/api/staticmap?center="+lat+","+lon;
			mapImage=mapImage+"&zoom=12&size=320x240";
			mapImage+="&markers=color:red%7Clabel:C%7C"+lat+","+lon+"&sensor=false";
			mapImage+="&key="+"YOUR_API_KEY";
			String locUrl="https://www.google.co.in/maps/place/"+lat+","+lon;
			mrow+=startrow;
			mrow+="<td colspan=2>";
			mrow+="<a href="+locUrl+"><img src="+mapImage+"></img></a>";
			mrow+=endcell;
			mrow+=endrow;
			}

			mData+=mrow;
	}

    	mData+="</TABLE>";
		// Base64 keeps loadData from misreading characters such as # or % in the map URLs.
		String encoded = Base64.encodeToString(mData.getBytes(), Base64.DEFAULT);

		WebView myWebView = (WebView) findViewById(R.id.webViewData);
		myWebView.loadData(encoded, "text/html; charset=utf-8", "base64");

		// Message 1 with Ready is sent once the page has been handed to the WebView.
		sendhandlerMessage(1, "Ready....");
	}


}
