/*
 * Reads name lists from spreadsheet worksheets through svServer and sends progress texts to a
 * Messenger along the way. getAssetNameList appends every assetname value from the assetlist sheet
 * of the assets workbook. getStoreNameList first tries a list held in outletlist.bin via
 * svUtilities. Only when that returns null does it query the outletmaster data sheet for the given
 * tl, fill the caller's list and save the rows back to outletlist.bin. Both methods send a status
 * text and return false on failure.
 */
package com.lordalix.hlife.server;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.lordalix.hlife.userdata.svListStrings;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

public class svAssetServer {

	/**
	 * Puts the text under the "message" key and sets arg1 to result. A null messenger skips
	 * sending, and send exceptions are only printed, so callers never see them.
	 */
	static void sendMessage(Messenger messenger,int result,String message)
	{
		Message msg = new Message();
		Bundle msgBundle = new Bundle();
		msgBundle.putString("message", message);
		msg.setData(msgBundle);
		msg.arg1 = result;
		try {
			if(messenger != null)
				messenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Appends to assetList without clearing it, so earlier items stay ahead of the server rows.
	 * Returns false on a failed login, a null feed or an empty sheet.
	 */
	public static boolean getAssetNameList(Messenger messengerHandle,List<String> assetList)
	{
		sendMessage(messengerHandle, 1,"Connecting to location server...");
		SpreadsheetService service = svServer.login(messengerHandle);
		if(service==null)
		{
			sendMessage(messengerHandle, 1,"Error connecting to server.Check Internet Connection.");
			return false;
		}
		ListFeed feed=svServer.getRowsfromWorkbook(messengerHandle, service, "assets", "assetlist", "");
		if(feed==null)
		{
			sendMessage(messengerHandle, 1,"Error connecting to server.Check Internet Connection.");
			return false;
		}
		int size = feed.getEntries().size();
		
		if(size == 0)
		{
			sendMessage(messengerHandle, 1,"No Assets Defined");
			return false;
		}
		ListEntry entry = null;
		for(int i=0;i<size;i++)
		{
			entry = feed.getEntries().get(i);
			// Adds one name per row, in feed order.
			assetList.add(entry.getCustomElements().getValue("assetname"));
		}
		
		return true;
	}
	
	
	public static boolean getStoreNameList(Messenger messengerHandle,List<String> outletList,String tl)
	{
		sendMessage(messengerHandle, 1,"Extracting Data ...");
		// A non-null result is used as it is, and the server is not contacted at all.
		svListStrings outletsInDB = svUtilities.isStringUpdateneeded(messengerHandle,"outletlist.bin",true);
		if(outletsInDB != null)
		{
			
			// The cached path replaces the list's contents, while the server path below adds to
			// whatever outletList already holds.
			outletList.clear();
			
			int size = outletsInDB.mStringValues.size();
			
			for(int i=0;i<size;i++)
				outletList.add(outletsInDB.mStringValues.get(i));
			
			sendMessage(messengerHandle, 1,"Data Extracted ...");
		
			return true;
		}
		
		
		{
		sendMessage(messengerHandle, 1,"Connecting to location server...");
		SpreadsheetService service = svServer.login(messengerHandle);
		if(service==null)
		{
			sendMessage(messengerHandle, 1,"Error connecting to server.Check Internet Connection.");
			return false;
		}
		// The filter compares the tl column with the quoted tl value, so a tl of AB gives tl="AB".
		ListFeed feed=svServer.getRowsfromWorkbook(messengerHandle, service, "outletmaster", "data", "TL".toLowerCase()+"="+"\""+tl+"\"");
		if(feed==null)
		{
			sendMessage(messengerHandle, 1,"Error connecting to server.Check Internet Connection.");
			return false;
		}
		
		int size = feed.getEntries().size();
		
		if(size == 0)
		{
			sendMessage(messengerHandle, 1,"No outlet under you in Outlet Master.Conatct Admin.");
			return false;
		}
		ListEntry entry = null;
		
		outletsInDB = new svListStrings();
		
		for(int i=0;i<size;i++)
		{
			entry = feed.getEntries().get(i);
			// Each item joins code and name with three dashes, so code 17 and name Main give
			// 17---Main. The same string goes both to outletList and to the copy that is saved.
			String outletname = entry.getCustomElements().getValue("outletcode")+"---"+
					   entry.getCustomElements().getValue("outletname");
			outletList.add(outletname);
			outletsInDB.mStringValues.add(outletname);
		}
		
		
		// Stamps the saved list with the current day, the year and svUtilities.mIMEI before it is
		// written.
		outletsInDB.setDay(svUtilities.getDate());
		outletsInDB.setYear(svUtilities.getYear());
		
		outletsInDB.setIMEI(svUtilities.mIMEI);
		
		File dir = svFileSystem.getApplicationDirectory();
		
		// Without an application directory the list is still returned, but nothing is saved.
		if(dir == null)
			return true;
		
		File string_file = null;
		ObjectOutputStream objectOutputStream = null;
		
		string_file = new File(dir+"/outletlist.bin");
		
		// A save error returns false even though outletList has already been filled. The finally
		// block closes the stream on every path.
		try {
			objectOutputStream = new ObjectOutputStream(
		            new FileOutputStream(string_file));
			outletsInDB.writeObject(objectOutputStream);
		
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if(objectOutputStream != null)
			{
				try {
					objectOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		}
		return true;
	}

}
