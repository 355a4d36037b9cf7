/*
 * Displays sales target values next to their column labels. The labels are a comma-separated
 * string from the launching intent's "Columnvalues" extra, or from saved state after recreation.
 * The outlet code from preferences is shown in the text box. When handler message 2 arrives, each
 * loaded value in gValues is paired by index with its label and added as a table row, and the
 * status changes to "Ready....".
 */
package com.lordalix.hlife.sales;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svDataViewerCustom;
import com.lordalix.hlife.svActivity.svTable;

public class svSalesTarget extends svDataViewerCustom{

	String gColumnValues;
	svSalesTarget gUpdateActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
			
		gUpdateActivity = this;
		
		mStockViewTable = new svTable(gUpdateActivity, 100,
				R.id.layout_stock_table);
		
		// First launch reads the labels from the intent; after recreation they come from the
		// bundle saved in onSaveInstanceState.
		if (savedInstanceState == null) {			
			gColumnValues = getIntent().getExtras().getString("Columnvalues");
			
		} else {
			
			gColumnValues = savedInstanceState.getString("Columnvalues");
			
		}
		
		SharedPreferences lSharedPreferences;
		String lOutletcode = null;
				
		
		lSharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		
		if(lSharedPreferences!=null){
			lOutletcode = lSharedPreferences.getString("outletcode", "error");
			
		}
		((EditText)findViewById(R.id.txt_outlet_code)).setText(lOutletcode);
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
		// Stores the labels so a recreated screen can rebuild its rows without the intent.
		savedInstanceState.putString("Columnvalues", gColumnValues);
		super.onSaveInstanceState(savedInstanceState);
	
	}

	private void createMessageHandler(){
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				String lTempMessage;
				Bundle lBundle;				
				
				lBundle = msg.getData();
			
				
				// arg1 selects the action: 1 shows status text, 2 draws the label and value rows
				// from the loaded values.
				switch (msg.arg1) {
				case 1:
					lTempMessage = lBundle.getString("message");
					sendStatusMessage(lTempMessage);
					break;
				case 2:
										
					
					String [] lColumnLabel = gColumnValues.split(",");
					
					for(int lIndex=0 ;lIndex < gValues.size() ;lIndex++)
					{
						// Values without a label, or with an empty one, are skipped. With labels
						// "Model,,Qty" and values [a, b, c, d], the rows are Model with a and Qty
						// with c; b has an empty label and d has index 3, past the three labels.
						if(lIndex >= lColumnLabel.length || lColumnLabel[lIndex].length()<1 )
							continue;
						
						mStockViewTable.createRow();
						mStockViewTable.addView(lColumnLabel[lIndex],Color.BLACK);
						mStockViewTable.addView(gValues.get(lIndex),Color.BLACK);
						mStockViewTable.addRow();
						
					}
					sendhandlerMessage(1,"Ready....");
				
					break;
								
				default:
					break;
				}
			}
		};
	}
}
