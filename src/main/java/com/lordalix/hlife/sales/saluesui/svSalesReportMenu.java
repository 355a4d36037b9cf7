/*
 * Shows a nine-button report menu. When the Download button is clicked, it fetches the signed-in
 * user's sales rows from the sales data view on a background thread and hands them to
 * svUtils.csvsaveopen as "SalesReport". onStockMainClick dispatches on the clicked view's id, and
 * only btn_option_template_1 triggers an action here.
 */
package com.lordalix.hlife.sales.saluesui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.menus.svOptionTemplateImageMain;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;

public class svSalesReportMenu extends svOptionTemplateImageMain {
	svSalesReportMenu gReportsActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

		String type = preferences.getString("type", "error");

		if(type.compareToIgnoreCase("HO")==0){

		}
		else if(type.compareToIgnoreCase("NH")==0){

		}

		gReportsActivity=this;	
		
		findViewById(R.id.viewline4).setVisibility(View.GONE);
		// Buttons 1 to 9 get their labels and icons here; Download is button 1, the one
		// onStockMainClick acts on.
		setButtonText(1, "Download", true, R.drawable.batch_logbook);
		setButtonText(2, "Sales", false, R.drawable.salesmarket);
		setButtonText(3, "Deployment", false, R.drawable.profilecolor);
		setButtonText(4, "Visits", false, R.drawable.visitcolor);
		setButtonText(5, "Stock", false, R.drawable.stockcolor);
		setButtonText(6, "Activations", false, R.drawable.acceptcolor);
		setButtonText(7, "My Team", false, R.drawable.teamwork);
		setButtonText(8, "Logout", false, R.drawable.logout);
		setButtonText(9, "Exit", false, R.drawable.exit);

		
		
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }  
	
		
	/**
	 * Shared click handler for the option buttons. Ids other than the first button's fall through
	 * and do nothing.
	 */
	public void onStockMainClick(View view) {

		super.onAttachedToWindow();
		int id = view.getId();
		
		SharedPreferences pref=getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				
		if(pref!=null)
		{
			pref.getString("code", "error");
			pref.getString("type", "error");
			pref.getString("internaltype", "error");
		}	
		
		
		if(id ==R.id.btn_option_template_1){		
			downloadMOReport();
		}
		
		
	}
	
	
	
	/**
	 * The dialog is shown on the calling thread and dismissed from the worker thread on both the
	 * failure and the success path.
	 */
	private void downloadMOReport() {
		final ProgressDialog progressDialog=new ProgressDialog(gReportsActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Connecting to Server..");
		progressDialog.show();
		new Thread(new Runnable(){
			@Override
			public void run() {
				SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				String usercode=preferences.getString("code", "error");

				// Selects a fixed set of columns from rows where column D equals the stored user
				// code and column R is above zero. The code is appended without quotes.
				String queryString = "Select B,C,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,AC,AF,AH,AN,AO where D="+usercode+" AND R>0";


				String feedurl=svServerPaths.APP_SALES_DATA_VIEW;

				ArrayList<String> valueslist = new ArrayList<>();
				ArrayList<String> titleslist = new ArrayList<>();
				

				svGoogleTokenServer scs = new svGoogleTokenServer(gReportsActivity,mMessenger);					
				// On success (result 1), the call fills titleslist and valueslist, which are then
				// passed on unchanged.
				int res=scs.getDatafromServerQ(feedurl,queryString,titleslist, valueslist);

				if(res!=1){
					sendhandlerMessage(eDialogBoxMessage, "Could Not Get Data.");
					progressDialog.dismiss();
					return;
				}

				progressDialog.dismiss();
				// The dialog is closed before the lists are passed to svUtils.csvsaveopen under
				// the name "SalesReport".
				svUtils.csvsaveopen(gReportsActivity, "SalesReport", titleslist, valueslist);

			}}).start();
	}

	
}
