/*
 * Replaces the message handler of svUploadFile to drive a file upload screen for a PJP file. Codes
 * 4 and 5 disable and enable the update button, code 3 writes text into view 105, and code 1 shows
 * a status line. Code 2 builds the table: a type combo, a select button, two tip rows and a
 * download button. Click listeners are attached to the two buttons as they are created, and the
 * download button calls getDownload.
 */
package com.lordalix.hlife.outlets;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svUploadFile;

public class svUploadPJPFile  extends svUploadFile {

	  private static final int FILE_SELECT_CODE = 0;
	  
	    
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// Setup is left entirely to svUploadFile.
			super.onCreate(savedInstanceState);

		 }
		
		@Override
	    protected void createMessageHandler() {
	            gMessageHandler = new Handler() {
	                    @Override
	                    public void handleMessage(Message msg) {
	                    	          
	                    	Bundle bundle 	= msg.getData();
	                        String text="" ;
	                        // Every code reads the text, where it uses any, from the bundle's
	                        // "message" entry; codes not listed are ignored.
	                        switch (msg.arg1) {
	                        
	                           case 4:
	    	        				((Button) findViewById(R.id.btn_stock_update))
	    							.setEnabled(false);
	    							break;
	                        	 case 5:
	     	        				((Button) findViewById(R.id.btn_stock_update))
	     							.setEnabled(true);
	     							break;
	                           case 3:
		        				((TextView) findViewById(105)).setText( bundle.getString( "message" ) );
	     							break;
	                            case 1:
	                                text =  bundle.getString("message");
	        	    				sendStatusMessage(text);
	                                break;
	                            case 2:
	                            	// Each createRow, add and addRow sequence forms one table row,
	                            	// and the rows appear in the order built.
	                            	mStockViewTable.createRow();
	        	    	    		mStockViewTable.addView("Type : ",Color.BLACK);
	                			    mStockViewTable.addComboBox( gStatusypes,Color.BLACK );
	                			    mStockViewTable.addRow();
	                			    mStockViewTable.createRow();
	                			    mStockViewTable.addButton("Click to Select " ,Color.BLACK);
	                			    mStockViewTable.addView("",Color.BLACK);
	                			    mStockViewTable.addRow();
	                			    // The select button is found by the fixed id 104, so the
	                			    // addButton call above has to produce that id. The download
	                			    // button below uses the id that addButton returns instead.
	                			    final Button browse = ( Button ) findViewById( 104 );
	                			    
	                			    browse.setOnClickListener(getOnClickDoSomething(( browse ) ) );
	                			    mStockViewTable.createRow();
	                			    mStockViewTable.addView("Tip 1  ",Color.BLACK);
	                			    mStockViewTable.addGravityView("If you get error make sure you have file manager installed.You can use ES File manager from playstore.",Color.BLACK,Gravity.LEFT);
	                			    mStockViewTable.addRow();
	                			
	                			    mStockViewTable.createRow();
	                			    mStockViewTable.addView("Tip 2  ",Color.BLACK);
	                			    mStockViewTable.addGravityView("In Main menu -> Tools a link to file manger is there if you have to install from playstore.",Color.BLACK,Gravity.LEFT);
	                			    mStockViewTable.addRow();
	                			   
	                			    mStockViewTable.createRow();
	                        	 	int id = mStockViewTable.addButton("Download PJP Format ",Color.BLACK);
	                        	 	mStockViewTable.addView("",Color.BLACK);
	               			        mStockViewTable.addRow();
	               			        final Button downloadView = ( Button ) findViewById( id );
	               			        // The listener is attached right after the row is added, while
	               			        // the button is known by its returned id.
	               			        downloadView.setOnClickListener(getDownloadSomething(( downloadView ) ) );
	                			    break;
	                        
	                        }
	                       

	                    }
	            };
		}
		
		/**
		 * Returns a listener whose click runs getDownload.
		 */
		protected View.OnClickListener  getDownloadSomething(
				Button progressBarButton) {
			return new View.OnClickListener(){
			 	public void onClick(View v ) {
				 	getDownload();
			}
		};
		
	}
		
		private void  getDownload() {
					      
				    
			 }


}
