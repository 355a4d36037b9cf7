/*
 * Shows the last 50 saved message logs as one HTML page in a WebView. A background thread lists
 * the message directory, sorts the entries, reads each .html file and puts a date in front of each
 * one, taken from its file name. The page is then loaded on the UI thread. A JavaScript bridge
 * lets the page open an image in an external viewer.
 */
package com.lordalix.hlife.svActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.utilities.svFileSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class svMessengerLogs extends svActionBarMenuActivity {
	String gMessage;
	svMessengerLogs gActivity;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.sv_layout_sms_message);  
		gActivity = this;
		startLoading(gMessage);
	}
	/**
	 * Builds the page on a new thread so file reading stays off the UI thread, then returns to the
	 * UI thread through runOnUiThread.
	 */
	protected void startLoading(final String message)
    {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				String temp = svFileSystem.getAllDirectories(svFileSystem.getMessagenDirectory().getAbsolutePath());
				// Each line of the listing is one entry; only the first space-separated token is
				// used as a path.
				String[] logs = temp.split("\n");       
				List<String> logList = new ArrayList<String>(Arrays.asList(logs));
				Collections.sort(logList);       
				// Keeps only the newest 50 after sorting; for example, with 120 entries the loop
				// runs over indices 70 to 119, and with fewer than 50 it starts at 0.
				int no =  50;
				int size = logList.size()-no;
				if(size<0) size = 0; 
				String html="";
				for(int i=size;i<logList.size();i++)
				{
					String token = logList.get(i).split(" ")[0];
					if(token.contains(".html"))
					{
						temp = svFileSystem.readFile(token);
						String[] tmp = token.split("/");
						// Expects a file name of the form YYMMDDhhmmss.html; characters 0-2 give
						// the year, 2-4 the month, and so on, and the result reads DD-MM-20YY
						// hh:mm:ss.
						String date = tmp[tmp.length-1].replace(".html", "");
						String year = date.substring(0, 2);
						String month = date.substring(2, 4);
						String day = date.substring(4, 6);
						String hour = date.substring(6, 8);
						String min = date.substring(8, 10);
						String sec = date.substring(10, 12);
						date = day+"-"+month+"-20"+year+"  "+hour+":"+min+":"+sec;
						html+=("<br><br>"+date+temp);
					}
				}
				html="<html><body>"+html+"</Body></HTML>";

				final String html1 = html;
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						System.out.println("html "+html1);
						final String myHtmlString = html1;
						String data =Base64.encodeToString(myHtmlString.getBytes(), Base64.DEFAULT);
						WebView webView =  (WebView) findViewById(R.id.webViewData); 
						webView.getSettings().setJavaScriptEnabled(true);
						// Pages call ok.performClick(path) to open path in an image viewer;
						// JavaScript must be enabled before the page loads for this to work.
						webView.addJavascriptInterface(new Object() {
							@JavascriptInterface
							public void performClick(String s) {
								showLargeImage(s);
							}
						}, "ok");
						webView.loadData(data, "text/html; charset=utf-8", "base64");
					}
				});

			}			
		};
		new Thread(runnable).start();
	}
	@Override
	 public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("Message", gMessage);
		 super.onSaveInstanceState(savedInstanceState);
	 }
	/**
	 * Asks the system for any activity that can view the URI as an image.
	 */
	private void showLargeImage(String path){
	    Intent intent = new Intent();
	    intent.setAction(android.content.Intent.ACTION_VIEW);
	    intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
	    intent.setDataAndType(Uri.parse(path), "image/*");
	    startActivity(intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
