/*
 * Collects a SOTY entry (customer contact details, a test-ride bike name, three yes/no answers and
 * a photograph) and uploads it, photo included, to a server endpoint. onCreate builds the form
 * rows and wires up the photo picker. A tap on the upload button goes through onStockMainClick to
 * startDataupdate, which validates the form, copies the values into the shared preferences file
 * and then calls showNext. showNext reads those preferences back on a worker thread, pairs each
 * value with a tag and sends them with the photo through svGoogleTokenServer. Progress and results
 * come back as messages to gMessageHandler, which shows status text or dialogs.
 */
package com.lordalix.hlife.salesui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svSOTY extends svTemplatizedInputThemed
{
	private final static int FILE_SELECT_CODE = 0;

	/**
	 * Set to this in onCreate so that the anonymous Runnable and Handler can pass the activity as
	 * a Context and look up its views.
	 */
	svSOTY gUpdateActivity;
	boolean gIsAdding;
	final int eSENDOTP = 3000;

	String mOfficererNo = null;
	List<String> gHeaderlist = new ArrayList();
	List<String> gModellist = new ArrayList();

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Must run before the Messenger is built, because the Messenger wraps gMessageHandler and
		// is handed to svGoogleTokenServer in showNext.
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
		// Reuses the template's shared views: the header shows the screen title, the second label,
		// the outlet code label and the back button are hidden, and the update button is
		// relabelled Upload.
		TextView textviewheader = (TextView)findViewById( R.id.txtHeader );
		textviewheader.setVisibility( View.VISIBLE );
		textviewheader.setText( "SOTY Info" );
		TextView textview = (TextView)findViewById( R.id.TextView01 );
		textview.setVisibility( View.INVISIBLE );
		textviewheader = (TextView)findViewById( R.id.txt_outlet_code );
		textviewheader.setVisibility( View.INVISIBLE );
		Button b = (Button)( svSOTY.this ).findViewById( R.id.btn_stock_update );
		b.setText( "Upload" );

		b = (Button)this.findViewById( R.id.btn_back );
		b.setVisibility( View.INVISIBLE );
		// startDataupdate reads the entered values back by the fixed ids 101 through 115, not by
		// the ids returned here, so these rows and those ids must be kept in step when a row is
		// added, removed or moved.
		int x = addInputRow( "EditNH", "Mobile", svActionBarMenuActivity.svFieldType.MOBILE );
		x = addInputRow( "EditH", "Customer Name", svActionBarMenuActivity.svFieldType.NAME );
		x = addInputRow( "EditH", "Email", svActionBarMenuActivity.svFieldType.EMAIL );
		x = addInputRow( "EditH", "Facebook ID", svActionBarMenuActivity.svFieldType.ANY );
		x = addInputRow( "EditH", "Name of Bike - Test Ride", svActionBarMenuActivity.svFieldType.NAME );
		x = addInputRow( "ComboR", "Picture Uploaded by Customer on Facebook", R.array.yesno, "Picture Uploaded by Customer on Facebook" );
		x = addInputRow( "ComboR", "Picture Uploaded by Dealer on Facebook", R.array.yesno, "Picture Uploaded by Dealer on Facebook" );
		x = addInputRow( "ComboR", "Did  customer buy the bike?", R.array.yesno, "Did  customer buy the bike?" );
		//Image upload
		x = addInputRow( "Button", "Select Photograph" );
		// x is the Select Photograph button and xi the row added after it; the listener ties both
		// to the "SOTYPictureUpload" key, the same key showNext passes to
		// svUtils.getFilePathAppended to find the chosen photo.
		int xi = addInputRow( "ButtonI", "" ); //Second ID.
		Button NewButton = (Button)( this.findViewById( x ) );
		NewButton.setOnClickListener( getOnClickDoSomething( x, "SOTYPictureUpload", xi ) );
	}

	private void startDataupdate()
	{
		SharedPreferences prefs = getSharedPreferences( "com.lordalix.hlife.app", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = prefs.edit();
		//check if data entered properly or not.
		String autocheck = autoCheck();
		// A non-empty result from autoCheck is an error text: it is shown in a dialog, and nothing
		// is saved or sent.
		if( autocheck.length() > 0  )
		{
			sendhandlerMessage( eDialogBoxMessage, autocheck );
			return;
		}
		// Ids 101 to 109 are read as text fields and 111 to 115 as spinners; each value goes under
		// its own key, which showNext reads back with "error" as the default.
		editor.putString( "scustomermoble", ((EditText)gUpdateActivity.findViewById( 101 )).getText().toString() );
		editor.putString( "scustomername", ((EditText)gUpdateActivity.findViewById( 103 )).getText().toString() );
		editor.putString( "scustomeremail", ((EditText)gUpdateActivity.findViewById( 105 )).getText().toString() );
		editor.putString( "scustomerfb", ((EditText)gUpdateActivity.findViewById( 107 )).getText().toString() );
		editor.putString( "scustomerbikename", ((EditText)gUpdateActivity.findViewById( 109 )).getText().toString() );
		editor.putString( "sotybycustomer", ((Spinner)gUpdateActivity.findViewById( 111 )).getSelectedItem().toString() );
		editor.putString( "sotybydealer", ((Spinner)gUpdateActivity.findViewById( 113 )).getSelectedItem().toString() );
		editor.putString( "sotyboughtdealer", ((Spinner)gUpdateActivity.findViewById( 115 )).getSelectedItem().toString() );
		// commit writes synchronously, so the values are stored before showNext's worker thread
		// reads them back.
		editor.commit();
		showNext();
	}	
    protected void showNext()
    {
        final ProgressDialog ringProgressDialog = new ProgressDialog( gUpdateActivity );
        // Set progress dialog style spinner
        ringProgressDialog.setIndeterminate( true );

        // Set the progress dialog message
        ringProgressDialog.setMessage( "Updating...." );

        ringProgressDialog.show();

        // Upload the stored entry and the photograph in the background
        new Thread( new Runnable()
        {
			@Override
            public void run( )
            {
                try
                {
					// Missing keys fall back to "error", and ssid falls back to -1; ssid is sent
					// as text under "tl", so -1 becomes "-1".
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
					// Entry id is "A" + uin + current date-time + "A"; the same string is
					// shown to the user on success.
					String ssoty = "A"+uin+svUtilities.getCompleteDateTime()+"A";
					data.add( ssoty );
					tag.add( "sotyid" );
					tag.add( "uin" );
					data.add( uin );
					tag.add( "name" );
					data.add( name );
					tag.add( "tl" );
					data.add( "" +ssid );
					tag.add( "outletcode" );
					data.add( outletcode );
					tag.add( "outletname" );
					data.add( outletname );
					tag.add( "date" );
					data.add( svUtilities.getCompleteDateHypeIndia() );
                    tag.add( "time" );
					data.add( svUtilities.getFormattedTime() );
					// arg1 of 1 reaches case 1 of gMessageHandler, which shows this text as a
					// status line instead of a dialog.
					sendhandlerMessage( 1,"Extracting data....");
					data.add( prefs.getString( "scustomermoble", "error" ) );
					tag.add( "customernumber" );
					data.add( prefs.getString( "scustomername", "error" ) );
					tag.add( "customername" );
					data.add( prefs.getString( "scustomeremail", "error" ) );
					tag.add( "customeremail" );
					data.add( prefs.getString( "scustomerfb", "error" ) );
					tag.add( "facebookid" );
					data.add( prefs.getString( "scustomerbikename", "error" ) );
					tag.add( "bikename" );
					data.add( prefs.getString( "sotybycustomer", "error" ) );
					tag.add( "picturebycustomer" );
					data.add( prefs.getString( "sotybydealer", "error" ) );
					tag.add( "picturebydealer" );
					data.add( prefs.getString( "sotyboughtdealer", "error" ) );
					tag.add( "boughtdealer" );
					ImageButton photoButton = (ImageButton)( gUpdateActivity.findViewById( 119 ) ); //TODO Get the ID from the files for cleaner code
					// The entry is only sent when the photo button already shows an image;
					// otherwise the user is asked for a photo and the dialog is closed.
					boolean istaken = svUtils.isImageInButton( photoButton );
					if( !istaken )
					{
						sendhandlerMessage( eDialogBoxMessage, "Please select photo" );
						gIsAdding = false;
						ringProgressDialog.dismiss();
						return;
					}
					String photopath = svUtils.getFilePathAppended( "SOTYPictureUpload" );
					// A path shorter than four characters is rejected; for example, an empty path
					// of length 0 stops the upload here.
					if( photopath.length() < 4 )
					{
						sendhandlerMessage( eDialogBoxMessage, "Enter Path." );
						gIsAdding = false;
						ringProgressDialog.dismiss();
						return;
					}
					List<String> paths = new ArrayList();
					List<String> fileExtentions = new ArrayList();
					paths.add( photopath );
					fileExtentions.add( "image" );
					data.add( "0" );
					tag.add( "modifiedtime" );
					svGoogleTokenServer gtokServer = new svGoogleTokenServer( gUpdateActivity, mMessenger );
					// Only a return of 1 counts as success. Any other value shows the retry dialog
					// and leaves the stored data in place.
					int ret = gtokServer.setPhotoOnServer( svServerPaths.APP_SOTYPUNCH_URL,  "", paths,fileExtentions, 1536,"VMUpload",tag,data );
					if( ret == 1 )
					{
						// Stored data is cleared through svUtils.clearAllData only after a
						// successful upload; the success dialog then shows the generated entry id.
						svUtils.clearAllData( gUpdateActivity );
						sendhandlerMessage( ePOSTSales, "Soty Placed ID = "+ssoty );
					}
						else
						{
							sendhandlerMessage( eDialogBoxMessage, "Unable to add Data.Please Try Again." );
						}
					gIsAdding = false;

					ringProgressDialog.dismiss();
				}
                catch( Exception e )
                {
					// The exception text is appended to the dialog message, so a null message
					// shows as "null".
					sendhandlerMessage( eDialogBoxMessage, "Unable to update data."+e.getMessage() );
					ringProgressDialog.dismiss();
                }
            }
        } ).start();
    }

	@Override
	protected void finshedJob()
    {
       // Overrides the template hook so that it simply closes this screen.
       finish();
    }

    protected void showBack()
    {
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
		// handled there. It dispatches on msg.arg1 and reads the text from the "message" key;
		// unknown codes are ignored.
		gMessageHandler = new Handler()
		{
			@Override
			public void handleMessage( Message msg )
			{
				Bundle b = msg.getData();

				switch ( msg.arg1 )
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

		// mLastClickTime is inherited. For example, with a last accepted tap at 10,000 ms, a tap
		// at 11,500 ms (1,500 ms later) is ignored; a tap at 12,100 ms is handled and becomes the
		// new reference time.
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
	// Cleared after destruction so the activity no longer holds the Messenger that wraps its
	// handler.
	mMessenger = null;
	}

	private void autofill()
	{
	}
}
