/*
 * Exchanges a question and its answer with the setup workbook through svServer and sends progress
 * texts to a Messenger. getQuestion reads the first row of the question sheet into a list.
 * saveAnswer finds the answer-sheet row whose code matches the caller's opcode and writes the
 * message and the chosen option into it. Each method returns false on failure.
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

import java.io.IOException;
import java.util.List;

public class svMessageServer {

	/**
	 * Puts the text under the "message" key and sets arg1 to result. It skips a null messenger and
	 * only prints send exceptions.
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
	
	
	public static boolean getQuestion(Messenger messengerHandle,List<String> msgList)
	{
		sendMessage(messengerHandle, 1,"Connecting to location server...");
		SpreadsheetService service = svServer.login(messengerHandle);
		if(service==null)
		{
			sendMessage(messengerHandle, 1,"Error connecting to server.Check Internet Connection.");
			return false;
		}
		ListFeed feed=svServer.getRowsfromWorkbook(messengerHandle, service, "setup", "question", "");
		if(feed==null)
		{
			sendMessage(messengerHandle, 1,"Error connecting to server.Check Internet Connection.");
			return false;
		}

		int size = feed.getEntries().size();
		
		if(size == 0)
		{
			sendMessage(messengerHandle, 1,"No Question to Answer Currently");
			return false;
		}
		
		// Only the first row is read, and any further rows are ignored.
		ListEntry entry = feed.getEntries().get(0);
		
	    String question = entry.getCustomElements().getValue("question");
	    String option1 = entry.getCustomElements().getValue("option1");
	    String option2 = entry.getCustomElements().getValue("option2");
	    String option3 = entry.getCustomElements().getValue("option3");
	    
	    // Values are appended in the fixed order question, option1, option2, option3, so callers
	    // read them at positions 0 to 3.
	    msgList.add(question);
	    msgList.add(option1);
	    msgList.add(option2);
	    msgList.add(option3);
	    return true;
		
	}
	
	public static boolean saveAnswer(Messenger messengerHandle,String msg,String opname,int opcode)
	{
		sendMessage(messengerHandle, 1,"Connecting to location server...");
		SpreadsheetService service = svServer.login(messengerHandle);
		if(service==null)
		{
			sendMessage(messengerHandle, 1,"Error connecting to server.Check Internet Connection.");
			return false;
		}
		WorksheetEntry sheet=svServer.getWorkSheet(messengerHandle, service, "setup", "answer");
		if(sheet==null)
		{
			sendMessage(messengerHandle, 1,"Error connecting to server.Check Internet Connection.");
			return false;
		}
		
		// An opcode of 42 gives the row query code=42.
		String query = "code" + "="+opcode;
		ListFeed feed = svServer.getRowData(service,sheet,query);
		
		// When no row matches, the method returns false without sending any status text.
		if(feed==null || feed.getEntries().size()<1)
			return false;

		sendMessage(messengerHandle, 1,"Sending answer to server...");
		
		ListEntry entry = feed.getEntries().get(0);
		
	    // setValueLocal changes only the local copy. The update call below writes both columns
	    // back to the server in one request.
	    entry.getCustomElements().setValueLocal("message", msg);
		entry.getCustomElements().setValueLocal("option", opname);
		
		try {
			entry.update();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (ServiceException e) {
			e.printStackTrace();
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	
}
