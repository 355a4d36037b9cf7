/*
 * Records an account entry. It loads the accounts feed (account name and url per row) and builds a
 * form with an account picker, date, particulars, folio, debit/credit type, amount, remarks and an
 * optional gallery image. On update it saves the entries to shared preferences and hands off to
 * svTTCameraActivity. The UI-thread handler receives action codes from background threads: 1
 * status text, 2 build the form, 3 show the picked image path, 199 a dialog. With a gallery path
 * the hand-off happens at once; without one the camera starts first, and onActivityResult
 * compresses the photo before starting svTTCameraActivity.
 */
package com.lordalix.hlife.ttsys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class svInsertEntry extends svUITemplateBlank
{
	svTable				mStockViewTable;
	svInsertEntry				gUpdateActivity ;
	/**
	 * Cell values from the accounts feed, stored row after row; gHeaderValues holds its column
	 * names, so each row spans gHeaderValues.size() values.
	 */
	List<String> gStringValues   = new ArrayList<String>();
	List<String> gHeaderValues	 = new ArrayList<String>();
	/**
	 * Second cell of each feed row, kept in the same order as the account picker's entries so a
	 * picker position indexes it directly.
	 */
	List<String>		gStringurl		 = new ArrayList<String>();
	/**
	 * View id returned by addButton for the image button; the image path text is read and written
	 * at the id after it.
	 */
	int 				gImageSelectGallery ;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);

		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		gUpdateActivity = this;
		mStockViewTable = new svTable(gUpdateActivity,100,R.id.layout_stock_table);

		TextView ctxt = ((TextView) findViewById(R.id.TextView01));
		ctxt.setVisibility(View.GONE);

		EditText tv = (EditText) findViewById(R.id.txt_outlet_code);
		tv.setVisibility(View.GONE);

		Button b = ((Button) findViewById(R.id.btn_stock_update));
		b.setText("Update");

		startPhotLoading();
	}

	private void startPhotLoading()
	{
		Thread mytherad = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				loadStockData();
			}
		});
		mytherad.start();
	}

	private void loadStockData()
	{
		try
		{
			// Cleared before the fetch so the lists hold only the rows from this load.
			gHeaderValues.clear();
			gStringValues.clear();
			gStringurl.clear();

			svGoogleTokenServer mysvGoogleTokenServer = null;
			mysvGoogleTokenServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
			mysvGoogleTokenServer.setBBServer();

			// Only a return of 1 builds the form; any other value leaves the screen showing just
			// the connection message.
			if (mysvGoogleTokenServer.getDatafromServer("https://spreadsheets.google.com/feeds/list/YOUR_ACCOUNTS_SHEET_ID/1/private/full", "", gHeaderValues, gStringValues, "", false) == 1)
			{
				sendhandlerMessage(2, "");
				sendhandlerMessage(1, "Please enter details and press update.");
			}
			else
				sendhandlerMessage(1, "Unable to Conect...");
		}
		catch (Exception e)
		{
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}


	private void createMessageHandler()
	{
		gMessageHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				Bundle returnbundle = msg.getData();

				int action = msg.arg1;
				switch (action)
				{
					case 1:
						String message = returnbundle.getString("message");
						sendStatusMessage(message);
						break;
					case 2:
					{
						// Wi-Fi is switched on if it is off when the form is built.
						WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
						if (!wifiManager.isWifiEnabled())
							wifiManager.setWifiEnabled(true);
						String code = null;
						String name = null;
						String outletname = null;
						SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
						if (prefs != null) {
							code = prefs.getString("code", "error");
							name = prefs.getString("name", "error");
							outletname = prefs.getString("outletname", "error");
						}

						// Row count is values divided by columns. With 3 headers and 9 values
						// there are 3 rows, l takes 0, 3 and 6, names come from indexes 0, 3 and
						// 6, and urls from 1, 4 and 7.
						int sizeofdata = gStringValues.size()/gHeaderValues.size();
						List<String> templist = new ArrayList <String>();
						int l=0;
						for (int i = 0; i < sizeofdata; i++)
						{
							templist.add(gStringValues.get(l));
							gStringurl.add(gStringValues.get(l+1));
							l+=gHeaderValues.size();
						}

						String headers[] = templist.toArray(new String[0]);
						mStockViewTable.createRow();
						mStockViewTable.addView("Accounts  ", 0xff000000);
						mStockViewTable.addComboBox(headers, 0xff000000);
						mStockViewTable.addRow();

						mStockViewTable.createRow();
						mStockViewTable.addView("Date  ", 0xff000000);
						// The date field starts filled with svUtilities.getCompleteDate().
						mStockViewTable.addEditViewN(svUtilities.getCompleteDate(), R.color.textfontcolor);
						mStockViewTable.addRow();

						mStockViewTable.createRow();
						mStockViewTable.addView("Particulars  ", 0xff000000);
						mStockViewTable.addEditView("Goods Sent", R.color.textfontcolor);
						mStockViewTable.addRow();

						mStockViewTable.createRow();
						mStockViewTable.addView("Folio  ", 0xff000000);
						mStockViewTable.addEditView("", R.color.textfontcolor);
						mStockViewTable.addRow();

						// CAType later stores the chosen text, "Debit" or "Credit", not its
						// position.
						String types[] = {"Debit","Credit"};
						mStockViewTable.createRow();
						mStockViewTable.addView("Type  ", 0xff000000);
						mStockViewTable.addComboBox(types, 0xff000000);
						mStockViewTable.addRow();

						mStockViewTable.createRow();
						mStockViewTable.addView("Amount  ", 0xff000000);
						mStockViewTable.addEditViewN("0", 0xff000000);
						mStockViewTable.addRow();

						mStockViewTable.createRow();
						mStockViewTable.addView("Remarks  ", 0xff000000);
						mStockViewTable.addEditView("", 0xff000000);
						mStockViewTable.addRow();

						mStockViewTable.createRow();
						gImageSelectGallery = mStockViewTable.addButton("Select Image  ", 0xff000000);
						mStockViewTable.addView("", 0xff000000);
						mStockViewTable.addRow();

						// Tapping the image button opens the gallery picker; the result arrives in
						// onActivityResult under request code 10.
						Button b = (Button)findViewById(gImageSelectGallery);
						b.setOnClickListener(getOnClickDoSomething(gImageSelectGallery,"OTHERDOCUMENT"));
					}
					break;

					case 3:
					{
						// The picked path is shown in the view added right after the button, and
						// startDataupdate later reads that text as the gallery path.
						TextView tv = (TextView) findViewById(gImageSelectGallery+1);
						tv.setText(returnbundle.getString("message"));
					}
					break;
					case 199:
						// Shows the message in a dialog through svUtils.dialogBox.
						String dmessage = returnbundle.getString("message");
						svUtils.dialogBox(gUpdateActivity, dmessage, 1);
						break;
				}
			}
		};
	}

	protected View.OnClickListener getOnClickDoSomething(final int button, final String selectdocumenttype)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Request code 10 routes the chosen image to the gallery case of onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 10);
			}
		};
	}																									

	public void onStockMainClick(View v)
	{
		super.onAttachedToWindow();
		int id = v.getId();

		long elapsedTime = SystemClock.elapsedRealtime() - mLastClickTime;
		// Clicks within 4000 ms of the last accepted click are ignored; with an accepted click at
		// 20000, a click at 23000 is dropped and one at 24100 runs.
		if(elapsedTime < 4000)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();

		if(id == R.id.btn_stock_update)
			startDataupdate();
	}

	private void startDataupdate()
	{
		Thread mytherad = new Thread(new Runnable()
		{
			@Override
			public void run() {
				try
				{
					SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
					SharedPreferences.Editor e = prefs.edit();
					// The picker position selects the url at the same index in gStringurl.
					int position = ((Spinner) findViewById(102)).getSelectedItemPosition();
					e.putString("CurAccountURL", gStringurl.get(position));
					e.putString("CADate", ((EditText) findViewById(105)).getText().toString());
					e.putString("CAParticulars", ((EditText) findViewById(108)).getText().toString());
					e.putString("CAFolio", ((EditText) findViewById(111)).getText().toString());
					// View 114 is the second picker (Debit/Credit), so it is read as a Spinner,
					// not an EditText.
					e.putString("CAType", ((Spinner) findViewById(114)).getSelectedItem().toString());
					e.putString("CAAmount", ((EditText) findViewById(117)).getText().toString());
					e.putString("CARemarks", ((EditText) findViewById(120)).getText().toString());
					String urlpath = ((TextView) findViewById(123)).getText().toString();
					e.putString("FILEGalleryPath", urlpath);
					// commit writes the values to storage synchronously, before the gallery or
					// camera step starts.
					e.commit();
					// A non-empty path from the image row goes straight to svTTCameraActivity; an
					// empty one starts the camera.
					if(urlpath.length() > 0)
					{
						callWithGalleryPhoto(urlpath);
						return;
					}
					startCameraIntent(urlpath);
				}
				catch (Exception e)
				{
					sendhandlerMessage(1, "Unable to update data.");
				}
			}
		});
		mytherad.start();
	}

	public void callWithGalleryPhoto(String urlname)
	{
		// The chosen file path goes to svTTCameraActivity in the "CameraPath" extra.
		Intent intent = new Intent(this, svTTCameraActivity.class);
		intent.putExtra("CameraPath", urlname);
		startActivity(intent);
	}

	public void startCameraIntent(String dirname)
	{
		// Output goes to the shared directory from svFileSystem; a null directory stops before the
		// camera is launched.
		File cardnamedir = svFileSystem.createDirectoy(svFileSystem.gGLOBALDIRECTORYNAME);
		if (cardnamedir == null)
		{
			sendhandlerMessage(1, "Error getting Directory.Memory Card Problem.");
			return;
		}

		String downloadpath = null;
		Uri mpictureUri;
		try
		{
			downloadpath = cardnamedir.getPath();
			DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
			String date = df.format(new Date());
			// The file is named only by the day, so every capture on the same day targets the same
			// file.
			String photoPath = downloadpath+File.separator+date+".jpg";
			File photoFile = new File(photoPath);
			mpictureUri = Uri.fromFile(photoFile);
		}
		catch (Exception e)
		{
			sendhandlerMessage(1, "Memory card path not accessible."+e.getMessage());
			return;
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mpictureUri);
		// Request code 3 routes the camera result to the capture case of onActivityResult.
		startActivityForResult(intent, 3);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case 3:

				// Only RESULT_OK continues; a cancelled capture does nothing.
				if (resultCode == RESULT_OK)
				{
					File cardnamedir ;
					String downloadpath = null;

					sendhandlerMessage(1, "Extracting Path.");
					cardnamedir = svFileSystem.createDirectoy(svFileSystem.gGLOBALDIRECTORYNAME);
					if(cardnamedir == null)
					{
						sendhandlerMessage(1, "Error getting Directory.Memory Card Problem.");
						return;
					}
					String photoPath;
					try
					{
						downloadpath = cardnamedir.getPath();
						// The path is rebuilt from the current date rather than stored, so it
						// matches the captured file only when both steps fall on the same calendar
						// day.
						DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
						String date = df.format(new Date());
						photoPath = downloadpath+File.separator+date+".jpg";
					}
					catch (Exception e)
					{
						sendhandlerMessage(1, "Memory card path not accessible."+e.getMessage());
						return;
					}

					sendhandlerMessage(1,"Compressing File.");
					// A zero return from decodeFile is reported as an image that is too large, and
					// the flow stops there.
					long filesize = svUtilities.decodeFile(photoPath,3);
					if(0L == filesize)
					{
						sendhandlerMessage(1,"Big Image.Change Camera resolution manually to 640X480");
						return ;
					}
					else
						sendhandlerMessage(1,"File Compressed.Processing...");

					Intent intent = new Intent(this, svTTCameraActivity.class);
					intent.putExtra("CameraPath", photoPath);
					startActivity(intent);
				}
				break;

			case 10:
				// data is null when the picker returns without a selection.
				if(data == null)
				{
					return;
				}
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// Resolves the picked content Uri to a file path through the MediaStore DATA
				// column of its first row.
				Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				setPicture(picturePath);

			// After setPicture, control falls into default, which only breaks.
			default:break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mMessenger = null;
	}

	/**
	 * Posts action 3 from a new thread so the handler shows the path in the image row.
	 */
	private void setPicture(final String picturePath)
	{
		Thread mytherad = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				sendhandlerMessage(3, picturePath);
			}
		});
		mytherad.start();
	}

}
