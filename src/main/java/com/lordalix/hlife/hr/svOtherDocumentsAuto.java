/*
 * Lists the user's HR documents and opens one on tap. onCreate sets the first-load query to the
 * stored employee code and picks the list URL from the stored funding value. When the template
 * reports the load done, showLeads renders the rows as an HTML table, and each row's click passes
 * that row's document code to processInsideClick. getDocument then asks the server for the
 * document's link on a worker thread and hands the link to a viewer through an intent.
 */
package com.lordalix.hlife.hr;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utils.svHTTPConn;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svOtherDocumentsAuto extends svReportsInputTemplate{
	
	
	svOtherDocumentsAuto mCurrentActivity;
	private String gMode;
	private String gOption;
	private int gIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentActivity=this;
		
		TextView txtheader=(TextView)findViewById(R.id.txtHeader);
		txtheader.setVisibility(View.GONE);
		
		SharedPreferences pref=getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		String emp_code=pref.getString("code", "error");
		String funding = pref.getString("funding", "");
		
        
		gFirstQuery="uin="+emp_code;
		gFirstComboUrl=svServerPaths.APP_OTHERHRURL_URL;
		// One funding value switches to a separate list URL; any other value keeps the default.
		if(funding.compareToIgnoreCase("oppo")==0)
			gFirstComboUrl=svServerPaths.APP_OTHERHRURL_OPPO_URL;
		gCacheFileName="";
		
		addSearchBox();

		
		startFirstLoading();
		
	}
	
	
	/**
	 * First url is loaded and callback.This is called back
	 */
	
	
	@Override
	protected void firstLoadCompleted()
	{
		showLeads("");
	}
	
	/**
	 * The text to be searched for completed.the string is also passed
	 */
	
	@Override
	protected void searchTextChanged(String text)
	{
		showLeads(text);
	}
	
	/**
	 * Shows all documents from the first loaded data as a table with a download row per document.
	 * @param searchstring currently not used
	 */
	
	protected void showLeads(String searchstring)
	{
		mHTMLBSTables.reset();
		
		int datacount=gFirstHeaderValues.size();
		// With no header columns there is nothing to show, and returning here also keeps the row
		// count below from dividing by zero.
		if(datacount==0)
		{
			sendhandlerMessage(eDialogBoxMessage, "No Data Found");
			return;
		}
		mHTMLBSTables.addNewBLock("LeadsTable");

		int len = 0;
		mStockHTMLTable.reset();

		mStockHTMLTable.createRow();
		
		mStockHTMLTable.addHView("Type", Color.BLACK);
		mStockHTMLTable.addHView("Name", Color.BLACK);
		mStockHTMLTable.addHView("Download", Color.BLACK);
		
		mStockHTMLTable.addRow();
		
		String details = "";
			
			
							mStockHTMLTable.addRow();
							
							len=0;
							
							// gFirstValues is flat, with one entry per header column for each row,
							// so 8 headers and 24 values give 3 rows and len moves by 8 per row.
							// Column 0 is the document code, column 5 the type and column 6 the
							// name.
							int count=gFirstValues.size()/gFirstHeaderValues.size();
							for(int i=0;i<count;i++){
								// The row's click hands column 0, the document code, to the page
								// interface as the argument of performClick.
								mStockHTMLTable.createInterfaceRow("onclick=ok.performClick('"+gFirstValues.get(len+0)+"')");
								

								mStockHTMLTable.addView(gFirstValues.get(len+5), Color.BLACK);
								details = gFirstValues.get(len+6);
								
								mStockHTMLTable.addView(details, Color.BLACK);
								details = "Download";
								mStockHTMLTable.addView(details, Color.BLACK);
								
								
								
					        	len+=gFirstHeaderValues.size();
					        	
					        	mStockHTMLTable.addRow();
							}
	
			mStockHTMLTable.closetable();
		
		
			String data = mStockHTMLTable.getData();
			loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, data);
		
	}
	
	
	
	
	

	
	private void getDocument(final String pDocCode)
	{

		// The dialog is dismissed on each way out of the thread, including the null reply and the
		// exception path.
		final ProgressDialog progress=new ProgressDialog(mCurrentActivity);
		progress.setIndeterminate(true);
		progress.setMessage("Connecting to Server..");
		progress.show();
		
		
		Thread t=new Thread(new Runnable(){
			public void run()
			{
				
				try
				{

					 List<String> values= new ArrayList<String>();

					 List<String> keys=new ArrayList<String>();
					 
	
					values.clear();
					keys.clear();

					
					SharedPreferences pref=getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
					String funding = pref.getString("funding", "");
					String lastPassword = pref.getString("lastpassword", "");
								

					String USER = pref.getString("code", "-1");
					
					
					// The request carries the stored user code, last password, funding type,
					// operation name and document code; all but the type and the operation are
					// URL-encoded.
					String UrlLink = svServerPaths.SERVERCALLBACK_API + "?user=" + Uri.encode(USER);
					UrlLink += "&password=" + Uri.encode(lastPassword);
					UrlLink += "&type=" + funding;
					UrlLink += "&operation=extradocument";
					UrlLink += "&letterid=" + Uri.encode(pDocCode);
			
				
					
					String response = svHTTPConn.readAuth(svServerPaths.serverURL(mCurrentActivity, UrlLink),"YOUR_API_AUTH_KEY");
					
					
					if(response == null)
					{
						svUtils.dialogBoxNormal(mCurrentActivity, "Error");
						progress.dismiss();
						return;
					}
					
				
				
					// A reply containing "SUCCESSIR" counts as success. The first ten characters
					// are dropped and the rest is opened as a URI through ACTION_VIEW, so an app
					// that handles the link shows the document.
					boolean success = response.contains("SUCCESSIR");
					
					if(success)
					{
						response = response.substring(10);
					    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response));
					    startActivity(intent);
							

					}	
					else
					{
						  sendhandlerMessage(eDialogBoxMessage, "Unable to download");
					}
					
					progress.dismiss();
				}
				
				catch(Exception e){
					progress.dismiss();
				}
				
				
			}
		});
		
		t.start();
	}
	
	
	
	@Override
	protected void processInsideClick(String code)
	{
		// code is the document code carried by the clicked row.
		getDocument(code);
	}

	
	
}
