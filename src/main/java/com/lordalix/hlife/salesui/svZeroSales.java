/*
 * Records a zero-sales day for an outlet: the user picks a reason, adds remarks and chooses one of
 * the last three dates, and the entry is sent to a spreadsheet list feed. onCreate builds the
 * form. The upload button goes through onStockMainClick to startDataupdate, which validates the
 * form and then calls loadStockData. On a worker thread, loadStockData reads the user and outlet
 * identity from shared preferences and the form values from views 101, 103 and 105. It fills a
 * long tag and value list in which most sales columns are empty, and inserts it through
 * svGoogleTokenServer. Results return as messages to gMessageHandler, which shows status text or
 * dialogs.
 */
package com.lordalix.hlife.salesui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class svZeroSales extends svTemplatizedInputThemed
{
	private final static int FILE_SELECT_CODE = 0;

	/**
	 * Set to this in onCreate so that the anonymous Runnable and Handler can use the activity as a
	 * Context.
	 */
	svZeroSales gUpdateActivity;
	boolean gIsAdding;
	final int eSENDOTP = 3000;

	String mOfficererNo = null;
	List<String> gHeaderlist = new ArrayList();
	List<String> gModellist = new ArrayList();

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Must come before the Messenger is built, since the Messenger wraps gMessageHandler and
		// is passed to svGoogleTokenServer in loadStockData.
		createMessageHandler();
		mMessenger = new Messenger( gMessageHandler );
		gIsAdding = false;

		gUpdateActivity = this;
		final SharedPreferences prefs = getSharedPreferences( "com.lordalix.hlife.app", Context.MODE_PRIVATE );
		if( prefs != null )
		{
			String type = prefs.getString( "type", "error" );
			String userCode = prefs.getString( "code", "error" );
		}
		TextView textviewheader = (TextView)findViewById( R.id.txtHeader );
		textviewheader.setVisibility( View.VISIBLE );
		textviewheader.setText( "Zero Sales" );
		TextView textview = (TextView)findViewById( R.id.TextView01 );
		textview.setVisibility( View.INVISIBLE );
		textviewheader = (TextView)findViewById( R.id.txt_outlet_code );
		textviewheader.setVisibility( View.INVISIBLE );
		Button b = (Button)( svZeroSales.this ).findViewById( R.id.btn_stock_update );
		b.setText( "Upload" );

		// The rows are added in the order reason, remarks, date; loadStockData reads them back by
		// the fixed ids 101, 103 and 105, so this order must match those ids.
		int x = addInputRow( "ComboR", "Reason for Zero Sales", R.array.whyzerosales, "Reason for Zero Sales" ,svActionBarMenuActivity.svFieldType.COMBOFORCE);
		addInputRow( "EditH", "Remarks",svActionBarMenuActivity.svFieldType.ANY );
		// Date choices: today, yesterday and the day before
		String[] options = new String[3];
		// The first option comes from svUtilities; the other two come from a Calendar stepped back
		// one day at a time. On the 1st of a month the first step rolls back to the last day of
		// the previous month, and on the 1st of January to December of the previous year.
		// Calendar.MONTH is zero-based, so December (11) is passed as 12.
		options[0] = svUtilities.getCompleteDateHypeIndia();
		Calendar futureDate = Calendar.getInstance();
		futureDate.add( Calendar.DAY_OF_MONTH, -1 );
		options[1] = svUtilities.formatCompleteDateHypen( futureDate.get( Calendar.DAY_OF_MONTH ), futureDate.get( Calendar.MONTH )+1, futureDate.get( Calendar.YEAR ) );
		futureDate.add( Calendar.DAY_OF_MONTH, -1 );
		options[2] = svUtilities.formatCompleteDateHypen( futureDate.get( Calendar.DAY_OF_MONTH ), futureDate.get( Calendar.MONTH )+1, futureDate.get( Calendar.YEAR ) );
		// The three dates become a spinner labelled "Zero Sale Date", read later from view 105.
		addComboOptions( options,"Zero Sale Date");
	}

	private void startDataupdate()
	{
		SharedPreferences prefs = getSharedPreferences( "com.lordalix.hlife.app", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = prefs.edit();
		//check if data entered properly or not.
		String autocheck = autoCheck();
		// A non-empty autoCheck result is an error text: it is shown in a dialog and no upload
		// starts.
		if( autocheck.length() > 0  )
		{
			sendhandlerMessage( eDialogBoxMessage, autocheck );
			return;
		}
		// Unlike svSOTY, nothing is stored in preferences here; loadStockData reads the form views
		// directly.
		loadStockData();
	}

	private void autofill()
	{
		final SharedPreferences prefs = getSharedPreferences( "com.lordalix.hlife.app", Context.MODE_PRIVATE );
	}

	private void loadStockData()
	{
		final ProgressDialog ringProgressDialog = new ProgressDialog( gUpdateActivity );
		// Set progress dialog style spinner
		ringProgressDialog.setIndeterminate( true );

		// Set the progress dialog message
		ringProgressDialog.setMessage( "Initializing..." );

		ringProgressDialog.show();

		// Send the zero sales entry in the background
		new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Missing identity keys fall back to "error", and ssid falls back to -1, which
					// is sent as "-1" under "tl".
					SharedPreferences prefs = getSharedPreferences( "com.lordalix.hlife.app", Context.MODE_PRIVATE );
					String uin = null;
					String outletname = null;
					String outletcode = null;
					String name = "";
					int ssid = -1;
					if( prefs != null )
					{
						uin = prefs.getString( "code", "error" );
						outletname = prefs.getString( "outletname", "error" );
						outletcode = prefs.getString( "outletcode", "error" );
						ssid = prefs.getInt( "sssid", -1 );
						name = prefs.getString( "name", "error" );
					}
					List<String> data = new ArrayList();
					List<String> tag = new ArrayList();
					// currentReason holds the selected reason from row 101 and is sent as
					// zerosalesreason.
					Spinner spinnerReason = (Spinner)(findViewById(101));
					// The spinner, remarks and date views are read from inside the worker thread,
					// after the form has passed autoCheck.
					String currentReason = spinnerReason.getSelectedItem().toString();
					String remarks =  ((EditText)(findViewById(103))).getText().toString();

					String datstring = ((Spinner)(findViewById(105))).getSelectedItem().toString();
					// Order id is "A" + uin + current date-time + "A", shown to the user on
					// success.
					String orderid =  "A"+uin+svUtilities.getCompleteDateTime()+"A";
					data.add( orderid );//order id
					tag.add( "orderid" );
					tag.add( "date" );
					data.add( datstring ); //date
					tag.add( "Zone" );
					// Zone, State, City and the sales-only columns are sent as empty strings, so
					// the feed receives a value for each column it lists.
					data.add( "" ); //Zone
					tag.add( "State" );
					data.add( "" ); //State
					tag.add( "City" );
					data.add( "" );
					tag.add( "RSM" );
					data.add( "" );
					tag.add( "ASM" );
					data.add( "" );
					tag.add( "KAM" );
					data.add( "" );

					tag.add( "name" );
					data.add( name );
					tag.add( "outletname" );
					data.add( outletname );
					tag.add( "outletcode" );
					data.add( outletcode );

					data.add( "" );
					tag.add( "customername" );
					data.add( "" );
					tag.add( "customernumber" );
					data.add( "" );

					tag.add( "product" );
					tag.add( "time" );
					data.add( svUtilities.getFormattedTime() );
					data.add( "" );
					tag.add( "email" );
					data.add( "" );
					tag.add( "paymenttype" );
					data.add( "" );

					tag.add( "soldfrom" );
					data.add( "" );
					tag.add( "age" );
					data.add( "" );
					tag.add( "gender" );
					data.add( "" );
					tag.add( "incomegroup" );
					data.add( "" );
					tag.add( "buyingforage" );
					data.add( "" );
					tag.add( "anniversary" );
					data.add( "" );
					tag.add( "birthday" );
					data.add( "" );
					tag.add( "segment" );
					data.add( "" );
					tag.add( "brand" );
					data.add( "" );
					tag.add( "size" );
					data.add( "" );
					tag.add( "speed" );
					data.add( "" );
					tag.add( "colour" );
					data.add( "" );
					tag.add( "mrp" );
					data.add( "" );

					tag.add( "bdp" );
					data.add( "" );
					tag.add( "materialcode" );
					data.add(  "" );
					tag.add( "framenumber" );
					data.add( "" );
					tag.add( "sellingprice" );
					data.add( "" );
					tag.add( "materialcodedesp" );

					tag.add( "uin" );
					data.add( uin );
					data.add( "0" );
					tag.add( "quantity" );
					tag.add( "tl" );
					data.add( "" +ssid );
					tag.add( "remarks" );
					data.add( "" );
					data.add( "");
					tag.add( "invoicedate" );
					data.add( "" );
					tag.add( "otp" );
					data.add( currentReason );
					tag.add( "zerosalesreason" );
					data.add( remarks );
					tag.add( "zerosalesremarks" );
					data.add( "0" );
					tag.add( "modifiedtime" );
					svGoogleTokenServer gtokServer = new svGoogleTokenServer( gUpdateActivity, mMessenger );
					// Only a return of 1 counts as success and shows the order id; any other value
					// shows the retry dialog.
					int ret = gtokServer.insertDataInServer( "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full", "", tag, data, "data" );
					if( ret == 1 )
					{
						sendhandlerMessage( ePOSTSales, "Zero Sale Placed ID = "+orderid );
					}
					else
					{
						sendhandlerMessage( eDialogBoxMessage, "Unable to add Data.Please Try Again." );
					}
					// Reset once the insert finishes, before the progress dialog closes.
					gIsAdding = false;

					ringProgressDialog.dismiss();
				}
				catch( Exception e )
				{
					// The exception text is appended to the dialog message; the dialog is closed
					// in this path too.
					sendhandlerMessage( eDialogBoxMessage, "Unable to update data."+e.getMessage() );
					ringProgressDialog.dismiss();
				}
			}
		} ).start();
	}

	protected void showBack()
	{
		// Back returns to the svCustomerInfo screen and closes this one.
		startActivity( new Intent( this, svCustomerInfo.class ) );
		finish();
	}

	protected void showNext()
	{
		SharedPreferences prefs = getSharedPreferences( "com.lordalix.hlife.app", Context.MODE_PRIVATE );
		String salestype = prefs.getString( "ssalestype", "error" );
		// Opens the svOrders screen and closes this one.
		startActivity( new Intent( this, svOrders.class ) );
		finish();
	}


	@Override
	public void onSaveInstanceState( Bundle savedState )
	{
		super.onSaveInstanceState( savedState );
	}


	/* Handler for storing messages that are received. */
	private void createMessageHandler()
	{
		// Created on the main thread in onCreate, so messages posted from the upload thread are
		// handled there; it dispatches on msg.arg1 with the text under "message".
		gMessageHandler = new Handler()
		{
			@Override
			public void handleMessage( Message msg )
			{
				Bundle b = msg.getData();
				int subcommand = msg.arg1;
				switch ( subcommand )
				{
					case 1:
						sendStatusMessage( b.getString( "message" ) );
						break;
					case eDialogBoxMessage:
						svUtils.dialogBoxNormal( gUpdateActivity, b.getString( "message" ) );
						break;

					case ePOSTSales:
						dialogBoxCallStandard( gUpdateActivity, b.getString( "message" ) );
						break;

					default:
						break;
				}
			}
		};
	}

	/*
     * Handles the back and upload buttons, ignoring taps repeated within two seconds.
	 */
	public void onStockMainClick( View v )
	{
		super.onAttachedToWindow();
		int id = v.getId();

		// mLastClickTime is inherited. A tap 1,500 ms after the last accepted one is dropped; one
		// 2,100 ms later is handled and resets the reference time.
		if( SystemClock.elapsedRealtime() - mLastClickTime < 2000 )
		{
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		switch ( id )
		{
			case R.id.btn_back:
				showBack();
				break;
			case R.id.btn_stock_update:
				startDataupdate();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dropped after destruction so the Messenger wrapping this activity's handler is no longer
		// held here.
		mMessenger = null;
	}
}
