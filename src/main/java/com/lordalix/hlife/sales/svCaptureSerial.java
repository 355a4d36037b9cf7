/*
 * Captures a product serial number, typed or returned by a barcode-scan activity, checks it with a
 * remote HTTP GET and then logs a sale row through svMobileServer.addToServer. Product details
 * arrive as intent extras and survive recreation through onSaveInstanceState. Screen updates go
 * through sendhandlerMessage, which posts an action code and a text to the Handler built in
 * createMessageHandler, and the background thread in startProcessing reports its progress that
 * way. bValidating is set while a validation runs and checked before another starts, and clicks
 * within 3000 ms of the last accepted one are ignored. The last scanned value is kept so the
 * logged row can record whether the sent serial came from the scanner.
 */
package com.lordalix.hlife.sales;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class svCaptureSerial extends Activity {

	/**
	 * Product details from the launching intent's extras; they go into the logged row and are
	 * written back in onSaveInstanceState.
	 */
	String gProduct;
	String gMainGroup;
	String gSubGroup;
	String gMRP;
	String gMaterial;
	String gAmount;

	/**
	 * Reference to this activity for use inside the handler and thread classes, where this names
	 * the anonymous class instead.
	 */
	svCaptureSerial gCaptureIMEIActivity;

	/**
	 * Static, so each createMessageHandler call replaces it for every instance, and
	 * sendhandlerMessage posts to whichever handler was created last.
	 */
	private static Handler gMessageHandler;
	Messenger mMessenger;

	HttpClient gHTTPClient;

	/**
	 * Set true once startProcessing's thread passes its own check, and set false when validation
	 * finishes or is rejected; the send button ignores clicks while it is true.
	 */
	boolean bValidating;

	/**
	 * Last value returned by the scanner, compared with the sent serial to fill the scanned
	 * column; it starts empty, and since a sent serial has at least 12 characters a serial sent
	 * before any scan logs NO.
	 */
	String lLastIME;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_capture_serial);

		createMessageHandler();
		lLastIME="";
		mMessenger = new Messenger(gMessageHandler);
		bValidating = false;
		gCaptureIMEIActivity = this;

		// HTTP/1.1 client reused by every validation request from startProcessing.
		HttpParams params = new BasicHttpParams();
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		gHTTPClient = new DefaultHttpClient(params);

		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.hlife.app",
				Activity.MODE_PRIVATE);
		String code = null;
		String outletCode = null;
		String type = null;
		// Missing keys read as the text "error", which startProcessing treats as a sign that the
		// user must log in again.
		if (null != lPrefs) {
			code = lPrefs.getString("code", "error");
			outletCode = lPrefs.getString("outletcode", "error");
			type = lPrefs.getString("internaltype", "error");
		}

		// Product fields are read from the extras on a fresh start and from the saved state
		// stored by onSaveInstanceState otherwise.
		if (null == savedInstanceState) {

			Bundle extras = getIntent().getExtras();
			gMainGroup = extras.getString("MAINGROUP");
			gSubGroup = extras.getString("SUBGROUP");
			gProduct = extras.getString("PRODUCT");

			gMRP = extras.getString("MRP");
			gMaterial = extras.getString("MATERIAL");
			gAmount = extras.getString("AMOUNT");

		} else {
			gMainGroup = savedInstanceState.getString("MAINGROUP");
			gSubGroup = savedInstanceState.getString("SUBGROUP");
			gProduct = savedInstanceState.getString("PRODUCT");
			gMRP = savedInstanceState.getString("MRP");
			gMaterial = savedInstanceState.getString("MATERIAL");
			gAmount = savedInstanceState.getString("AMOUNT");
		}

		TextView amount = (TextView) findViewById(R.id.txt_amount);
		amount.setText(gAmount);
		
		TextView txtOutletCode = (TextView) findViewById(R.id.txt_sales_outlet_code);
		TextView txtEmpID = (TextView) findViewById(R.id.txt_sales_empID);
		txtEmpID.setText(code);
		// Only the "tl" internal type may edit the outlet code; any other type sees the stored
		// outlet code locked.
		if (type.compareToIgnoreCase("tl") == 0) {
			txtOutletCode.setEnabled(true);
		}
		else
		{
			txtOutletCode.setText(outletCode);
			txtOutletCode.setEnabled(false);
		}

		EditText lET = (EditText) findViewById(R.id.txt_imei);
		// Every edit of the serial field posts code 5, which refreshes the length label and the
		// background colour.
		lET.addTextChangedListener(new TextWatcher() {

		            @Override
		            public void afterTextChanged(Editable arg0) {
		            	sendhandlerMessage(5, "");
		            }

		            @Override
		            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		            }

		            @Override
		            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		            }
		        });
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("MAINGROUP", gMainGroup);
		savedInstanceState.putString("SUBGROUP", gSubGroup);
		savedInstanceState.putString("PRODUCT", gProduct);
		savedInstanceState.putString("MRP", gMRP);
		savedInstanceState.putString("MATERIAL", gMaterial);
		savedInstanceState.putString("AMOUNT", gAmount);
	}

	private void createMessageHandler() {
		// Action codes: 1 status text, 2 fill the serial field, 3 remarks text, 6 dialog, 4 and 5
		// refresh the length label; any other code does nothing.
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				int status;
				Bundle myBundle = msg.getData();
				status = msg.arg1;
				switch (status) {
				case 1:
					sendStatusMessage(myBundle.getString("message"));
					break;
				case 2:
				{		
					EditText imei = (EditText) findViewById(R.id.txt_imei);
					imei.setText(myBundle.getString("message"));
					break;
				}
				case 3:

					TextView lText = (TextView) findViewById(R.id.txt_visit_remarks);
					lText.setText(myBundle.getString("message"));
					break;
				case 6:
					svUtils.dialogBox(gCaptureIMEIActivity, myBundle.getString("message"), 2);
					break;
				case 4:
				case 5:
					EditText lEditText = (EditText) findViewById(R.id.txt_imei);
					TextView lText1 = (TextView) findViewById(R.id.txt_imei_view);
					// For a 17-character serial the label reads "Sr No - 17 " and the field turns
					// light green; at 16 characters or fewer it stays white.
					lText1.setText("Sr No - " + lEditText.length() + " ");
					if (lEditText.length() > 16) {

						lEditText.setBackgroundColor(Color.parseColor("#"+"ccffcc"));
					} else {
						lEditText.setBackgroundColor(Color.WHITE);
					}

					break;

				}
			}
		};
	}

	/**
	 * Time of the last accepted click from SystemClock.elapsedRealtime, starting at 0.
	 */
	protected long mLastClickTime = 0;

	public void onAllocateIMEIMainClick(View v) {
		super.onAttachedToWindow();
		int scode = v.getId();

		// The window is shared by both buttons: a send pressed 2 seconds after a scan press is
		// ignored.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (scode) {
		case R.id.btn_barcode_imei:
		{
			try {
				// Asks a barcode-scanner activity for a QR or product code; the result comes back
				// in onActivityResult with request code 0.
				Intent intent = new Intent("com.google.zxing.client.android.SCAN");
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
				startActivityForResult(intent, 0);
			} catch (Exception e) {
				e.printStackTrace();
				sendhandlerMessage(1, e.getMessage());
				Uri marketUri = Uri
						.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android");
				startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
			}
			bValidating = false;
			break;
		}
		case R.id.btn_sendimei:
			if (bValidating) {				
				return;
			}
			startProcessing();

			break;
		}
	}

	/**
	 * Runs the whole validate-and-log sequence on a new thread; screen changes go through
	 * sendhandlerMessage, while field values are read directly with findViewById.
	 */
	protected void startProcessing() {
		new Thread(new Runnable() {
			public void run() {

				sendhandlerMessage(1, "Validating...");
				sendhandlerMessage(4, "");
				
				if (bValidating)
				{
					return;
				}
				bValidating = true;

				sendhandlerMessage(3, "");
				EditText imei_num = (EditText) findViewById(R.id.txt_imei);
				String imei = imei_num.getText().toString().trim();
				// Serials shorter than 12 characters after trimming are rejected before any
				// network work.
				if (imei.length() < 12) {
					sendhandlerMessage(1, "Please enter Serail No.");
					bValidating = false;
					return;
				}
				
				// Stops with a dialog (code 6) unless svUtils.isAutoDateTime reports automatic
				// date and time.
				if (!svUtils.isAutoDateTime(gCaptureIMEIActivity))
				{
					sendhandlerMessage(6,"Please set Date & Time in Auto Mode.Go to Settings -> Date & Time and change the settings.");
					bValidating = false;
					return;
				}

				SharedPreferences lPrefs = getSharedPreferences("com.lordalix.hlife.app",Activity.MODE_PRIVATE);
				// Fallback text kept as the logged reply when the request fails and the exception
				// has no cause message.
				String response = "There was a problem encountered while validating.CRASH.We will stored the serial no in our internal servers and validate later.";
				String code = null;
				String phone = null;
				String outletCode = null;
				int sssID = -1;
				String hid = null;
				if (null != lPrefs) {
					lPrefs.getString("apm", "error");
					code = lPrefs.getString("code", "error");
					hid = lPrefs.getString("employeeid", "error");
					phone = lPrefs.getString("mobile", "error");
					outletCode = lPrefs.getString("outletcode", "error");
					sssID = lPrefs.getInt("sssid", -1);
					lPrefs.getString("internaltype", "error");
					lPrefs.getInt("forcemobileinsales", 0);
				}

				// A stored code of "error" means the login values are missing, so the user is told
				// in the remarks and nothing is sent.
				if (code.compareToIgnoreCase("error") == 0) {
					sendhandlerMessage(3, "Please logout and login again.Your system needs some updated values.");
					return;
				}

				// Spaces are removed from the phone number because it goes straight into the query
				// string.
				phone = phone.replace(" ", "");
				((EditText) findViewById(R.id.txt_cust_mobile)).getText().toString().trim();
				
				String lBillingValue = ((TextView) findViewById(R.id.txt_amount)).getText().toString().trim();
				// Amounts shorter than two characters are rejected: "5" fails, "50" passes.
				if (lBillingValue.length() < 2) {
					sendhandlerMessage(1, "Please enter Amount correctly.");
					bValidating = false;
					return;
				}

				// Only the serial is URL-encoded; the phone, code and outlet code go into the
				// query as they are.
				String link = "https://sales-portal.example/ISA/SendMessageCdit.aspx?MobileNo=" + phone
						+ "&Message=IPA+" + code
						+ "," + Uri.encode(imei) + ","
						+ outletCode;
				HttpGet request = new HttpGet(link);
				ResponseHandler<String> handler = new BasicResponseHandler();
				try {
					// BasicResponseHandler returns the body for a success status and throws for an
					// error status, so the server's reply can also arrive through the exception
					// path below.
					String responseStr = gHTTPClient.execute(request, handler);
					responseStr = correctResponseForFlexi(responseStr);
					sendhandlerMessage(3, responseStr);
					sendhandlerMessage(1, "Adding To Server");
					response = responseStr;
				} catch (ClientProtocolException e) {
					try {
						response = e.getCause().getMessage().toString();
					} catch (Exception ee) {

					}
					response = correctResponseForFlexi(response);

					sendhandlerMessage(3, response);
					sendhandlerMessage(1, "");
				} catch (Exception e) {
					try {
						response = e.getCause().getMessage().toString();
					} catch (Exception ee) {

					}
					response = correctResponseForFlexi(response);
					sendhandlerMessage(3, response);
					sendhandlerMessage(1, "");
				}
				sendhandlerMessage(1, "Logging response on server...");

				// Builds the date as the year followed by the month and the day, each padded to
				// two digits: month 3 and day 7 give the year followed by "0307".
				int lday = svUtilities.getDay();
				String lmonth = svUtilities.getMonth();
				int lyear = svUtilities.getYear();
				String ldate_str = "" + (lyear);
				
				if (Integer.parseInt(lmonth) < 10) {
					ldate_str += ("0" + lmonth);
				} else {
					ldate_str += (lmonth);
				}
				if (lday < 10) {
					ldate_str += ("0" + lday);
				} else {
					ldate_str += (lday);
				}

				// text between the serial and the next ")" in the response
				int lCloseIndex, lSerialIndex;
				// Text after the serial and one separator up to the next ")", logged as "mrp". For
				// a reply "... 123456789012 4999)" it is "4999". If this throws, lMrp stays empty.
				String lMrp = "";
				try {
					lSerialIndex = response.indexOf(imei);
					lCloseIndex = response.indexOf(")", lSerialIndex);
					lMrp = response.substring(lSerialIndex + 1 + imei.length(), lCloseIndex);
				} catch (Exception e) {
				}

				//// table + fild names
				List<String> lFields = new ArrayList<String>();
				List<String> lValues = new ArrayList<String>();

				// lFields and lValues are matched by position, so each value must be added in the
				// same order as its field. Here tlid gets sssID, ffhid gets the reply, invoice gets
				// "" and mrp gets lMrp.
				lFields.add("uin");
				lFields.add("hoid");
				lFields.add("outlet");
				lFields.add("date");
				lFields.add("time");

				lValues.add(code);
				lValues.add(hid);
				lValues.add(outletCode);

				lValues.add(ldate_str);
				lValues.add(svUtilities.getFormattedTime());

				lFields.add("maingroup");
				lFields.add("subgroup");
				lFields.add("product");

				lValues.add(gMainGroup);
				lValues.add(gSubGroup);
				lValues.add(gProduct);


				lFields.add("quantity");
				lFields.add("amount");
				lFields.add("serialno");

				lValues.add("1");
				lValues.add(lBillingValue);
				lValues.add(imei);

				lFields.add("tlid");
				lFields.add("ffhid");
				lFields.add("invoice");
				lFields.add("mrp");

				lValues.add(sssID + "");
				lValues.add(response);
				lValues.add("");

				lValues.add(lMrp);
				

				sendhandlerMessage(4, lMrp);

				lFields.add("accepted");
				lFields.add("scanned");
				// The reply is upper-cased first, so letter case does not matter: a reply
				// containing "Sales Accepted" logs YES, one containing "already reported" logs
				// MAYBE, and anything else logs NO.
				if (response.toUpperCase().contains("SALES ACCEPTED")
						|| response.toUpperCase().contains(
								"SALES UPDATED SUCCESSFULLY")) {
					lValues.add("YES");
				

				} else if (response.toUpperCase().contains("ALREADY REPORTED")) {
					lValues.add("MAYBE");
				
				} else {
					lValues.add("NO");
				}
				
				
				// scanned is YES only when the sent serial equals the last scanner result,
				// ignoring case; a serial typed or edited after scanning logs NO.
				if (lLastIME.compareToIgnoreCase(imei)==0) {
					lValues.add("YES");
					
				
				} else {
					lValues.add("NO");
				}
				

				lFields.add("materialcode");
				lFields.add("modifiedtime");

				lValues.add("");
				lValues.add("0");
				
				new svGoogleTokenServer(gCaptureIMEIActivity,mMessenger);
				
				lPrefs.getString("sheetsaleurl","");
				
				// The table name uses the day, month and year as returned, with no padding added
				// here, unlike the date column.
				int statusAdd = svMobileServer.addToServer(mMessenger,"sales_"
						+ lday+"_" + lmonth+ "_" +
						lyear, "data","",
						lFields, lValues);
				
				
				// addToServer result 1 means stored and 3 means a duplicate serial; any other
				// value is reported as a failure.
				if (statusAdd == 1) {
					sendhandlerMessage(1, "Your Sale has been Updated Successfully.");
				} else if (statusAdd == 3) {
					sendhandlerMessage(1, "Duplicate Serial No.");
				} else {
					sendhandlerMessage(1, "Unable to update data.");
				}

				// Each code-1 message replaces the status text, so this second message is the one
				// left on screen.
				if (statusAdd != 1) {
					sendhandlerMessage(1, "Unable to add.");
				} else {
					sendhandlerMessage(1, "Data Updated.Thanks.");
				}

				bValidating = false;
			}
		}).start();

	}

	/**
	 * Turns known connection error texts into fixed messages, checked in order so that the first
	 * match wins. A reply asking for coordinator verification gets a scanning hint appended and
	 * both redirect prefixes removed. Other replies only lose the redirect prefix they contain,
	 * and unmatched text is returned unchanged.
	 */
	private String correctResponseForFlexi(String response) {
		if (response.contains("recvfrom failed: ECONNRESET (Connection reset by peer")) {
			response = "There was a problem encountered while validating.ECONNRESET .We will stored the imei in our internal servers and validate later.";
		} else if (response.contains("getaddrinfo failed: EAI_NODATA (No address associated with hostname")) {
			response = "There was a problem encountered while validating.EAI_NODATA .We will stored the imei in our internal servers and validate later.";
		} else if (response.contains("failed to connect to")) {
			response = "There was a problem encountered while validating NO_CONNECT .We will stored the imei in our internal servers and validate later.";
		} else if (response
				.contains("recvfrom failed: ETIMEDOUT (Connection timed out)")) {
			response = "There was a problem encountered while validating.ETIMEDOUT .We will stored the imei in our internal servers and validate later.";
		} else if (response
				.contains("Invalid redirect URI: /isa/Error.aspx?Errormsg=Could not open a connection to SQL Server")) {
			response = "There was a problem encountered while validating.NOSQLSERVER .We will stored the imei in our internal servers and validate later.";
		} else if (response
				.contains("send to your coordinator for verifcation")) {
			response += "Try scanning the second IMEI if its a dual sim device.Also use the scanner option to scan.";
			response = response.replace(
					"Invalid redirect URI: /isa/GetMessage.aspx?MSG=", "");
			response = response.replace(
					"Invalid redirect URI: GetMessage.aspx?MSG=", "");

		} else if (response
				.contains("Invalid redirect URI: /isa/GetMessage.aspx?MSG=")) {
			response = response.replace(
					"Invalid redirect URI: /isa/GetMessage.aspx?MSG=", "");
		} else if (response
				.contains("Invalid redirect URI: GetMessage.aspx?MSG=")) {
			response = response.replace("Invalid redirect URI: GetMessage.aspx?MSG=",
					"");
		}

		return response;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request codes 0 and 1 with RESULT_OK are handled; a cancelled scan leaves the field
		// and lLastIME as they were.
		if (requestCode == 0 || requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

				// Saved before the field is filled, so a later send of this exact value marks the
				// row as scanned.
				lLastIME=contents;
				sendhandlerMessage(2, contents);

			}
		}
	}

	void sendMessage(final String sendTb, final String rowID) {
		new Thread(new Runnable() {
			public void run() {
			}
		}).start();
	}

	/**
	 * Sends the given code and text to the UI handler.
	 * 
	 * @param iStatusCode
	 *            : handler action code
	 * @param iStatusMessage
	 */
	public void sendhandlerMessage(int iStatusCode, final String iStatusMessage) {
		// The text always travels under the key "message", which handleMessage reads back.
		Message lMessage = new Message();
		Bundle lBundle = new Bundle();
		lBundle.putString("message", iStatusMessage);
		lMessage.setData(lBundle);
		lMessage.arg1 = iStatusCode;
		gMessageHandler.sendMessage(lMessage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

	/**
	 * Runs on the handler's thread for code 1; each call overwrites the previous status.
	 */
	public void sendStatusMessage(String iMessage) {
		EditText lText = (EditText) findViewById(R.id.txtMessageStatus);
		lText.setText(iMessage);
	}

}
