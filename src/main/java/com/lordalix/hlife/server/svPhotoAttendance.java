/*
 * Writes and reads attendance rows in spreadsheets through svServer and sends progress texts to a
 * Messenger. setDocumentOnServer appends one row describing an item to the data sheet of a named
 * workbook and returns 1 on success or 0 on failure. getUnmarkedMSSNameList picks a workbook from
 * today's day, month and year and lists code---name pairs for rows that match a tlcode and status
 * 30.
 */
package com.lordalix.hlife.server;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.google.gdata.data.spreadsheet.WorksheetEntry;
import com.google.gdata.util.ServiceException;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.io.IOException;
import java.net.URL;
import java.util.List;

public class svPhotoAttendance {

	/**
	 * Returns 0 on a failed login, a missing sheet or any exception during the insert. No error
	 * text is sent for the first two cases.
	 */
	public static int setDocumentOnServer(Messenger messenger, String uri , int type , String sssid , String name,String bookname,String pageno)
	{
		
		SpreadsheetService service = svServer.login(messenger);
		
		if(service==null)
			return 0;
			
		int myDay = svUtilities.getDay();
		String myMonth = svUtilities.getMonth();
		int myYear = svUtilities.getYear();
		
		WorksheetEntry sheet=svServer.getWorkSheet(messenger, service, bookname, "data");
		
		if(sheet==null)
		{
			return 0;
		}
		

		sendMessage(messenger, 1, "Setting Data in server ...");
	    
		URL listFeedUrl = sheet.getListFeedUrl();
		
		sendMessage(messenger, 1, "Sending message to server...");
		
		try
		{
			ListEntry entry = new ListEntry();
			
			sendMessage(messenger, 1, "Adding image information ..." );
			
			entry.getCustomElements().setValueLocal("uin", ""+sssid);
			// Stores the date as day/month/year from svUtilities, so day 3, month string m and
			// year y give 3/m/y.
			entry.getCustomElements().setValueLocal("dateadded", myDay + "/" + myMonth +"/" + myYear);
			entry.getCustomElements().setValueLocal("remarks", name);
			entry.getCustomElements().setValueLocal("type", ""+type);
			entry.getCustomElements().setValueLocal("url", uri);
			// Every new row starts with approvedby set to none.
			entry.getCustomElements().setValueLocal("approvedby", "none");
			// insert adds a new row at the list feed URL instead of updating an existing one.
			entry = service.insert(listFeedUrl, entry);
			
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		} catch (ServiceException e) {
			e.printStackTrace();
			return 0;
		}
		catch (Exception e) {
			e.printStackTrace();
			return 0;
			
		}
		
		
		
		sendMessage(messenger, 1, "Data set successfully in server ...");
		
	    sendMessage(messenger, 1, "Sending Message...");
	    return 1;
	    
	}
	
	
	/**
	 * Sends the text under "message" with arg1 set to result. A RemoteException is only printed.
	 */
	static void sendMessage(Messenger messenger,int result,String message)
	{
		Message msg = new Message();
		Bundle msgBundle = new Bundle();
		msgBundle.putString("message", message);
		msg.setData(msgBundle);
		msg.arg1 = result;
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
	
	
	public static boolean getUnmarkedMSSNameList(Messenger messengerHandle,List<String> makeUpList,int tlcode)
	{
		sendMessage(messengerHandle, 1,"Connecting to location server...");
		SpreadsheetService service = svServer.login(messengerHandle);
		if(service==null)
		{
			sendMessage(messengerHandle, 1,"Error connecting to server.Check Internet Connection.");
			return false;
		}
		
		int myDay = svUtilities.getDay();
		String myMonth = svUtilities.getMonth();
		int myYear = svUtilities.getYear();
		
		String WhichWorkBook = svUtils.getAttendanceBookName(myDay);
		
		// The workbook name is the book name for today, then the month string, an underscore and
		// the year. The worksheet is named by the day number, and a tlcode of 12 gives the query
		// sssid=12 and status=30.
		ListFeed feed=svServer.getRowsfromWorkbook(messengerHandle, service, WhichWorkBook+myMonth+"_"+myYear, myDay+"", "sssid="+tlcode+" and status=30");
		if(feed==null)
		{
			sendMessage(messengerHandle, 1,"Error connecting to server.Check Internet Connection.");
			return false;
		}

		int size = feed.getEntries().size();
		
		if(size == 0)
		{
			sendMessage(messengerHandle, 1,"No Items To Process");
			return false;
		}
		ListEntry entry = null;
		
		for(int i=0;i<size;i++)
		{
			entry = feed.getEntries().get(i);
			// Appends to makeUpList without clearing it, adding one code---name item per row.
			makeUpList.add(entry.getCustomElements().getValue("code")+"---"+
							   entry.getCustomElements().getValue("name"));
		}
		
		return true;
		
	}
	
	
}
