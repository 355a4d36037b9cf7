/*
 * Captures a handset IMEI for a sale, checks it against a sales gateway over HTTP, and records the
 * outcome as a row in a sales sheet through svGoogleTokenServer. If that insert keeps failing, the
 * row is queued in shared preferences instead. The send button starts startProcessing, which runs
 * the whole check, send and log sequence on a worker thread, while the barcode scanner result
 * feeds the IMEI field through onActivityResult. The worker only reads views; every view change
 * goes through sendhandlerMessage, which posts a typed message to the static handler built in
 * onCreate. The bValidating flag is shared by the click handler and the worker to keep a second
 * validation from starting.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class svCaptureIMEI extends Activity
{
	/**
	 * Text of the most recent successful barcode scan; when it equals the submitted IMEI, ignoring
	 * case, the sale is reported as scanned.
	 */
	String lLastIME;

	/**
	 * Static so worker threads reach it through sendhandlerMessage; it is rebuilt on every
	 * onCreate and bound to the thread that created it, so its view updates run there.
	 */
	private static Handler gMessageHandler;
	svCaptureIMEI gCaptureIMEIActivity;
	/**
	 * One client built in onCreate and reused for every gateway request.
	 */
	HttpClient gHTTPClient;
	/**
	 * Elapsed-realtime timestamp of the last accepted click, used for the three-second debounce.
	 */
	protected long mLastClickTime = 0;
	/**
	 * Wraps the handler so svGoogleTokenServer can post to this screen; cleared in onDestroy.
	 */
	Messenger mMessenger;
	/**
	 * True while a validation runs; every exit path of the worker sets it back to false.
	 */
	boolean bValidating;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_capture_imei);
		createMessageHandler();
		lLastIME = "";

		mMessenger = new Messenger(gMessageHandler);
		bValidating = false;
		gCaptureIMEIActivity = this;

		// httpclient speaking HTTP/1.1
		HttpParams params = new BasicHttpParams();
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		gHTTPClient = new DefaultHttpClient(params);

		// Missing keys fall back to "error", so an unsaved profile shows that text rather than a
		// blank.
		SharedPreferences settings = this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		String code = null;

		String internaltype = null, outletCode = null;
		if (settings != null)
		{
			code = settings.getString("code", "error");
			outletCode = settings.getString("outletcode", "error");
			internaltype = settings.getString("internaltype", "error");
		}
		TextView txtOutletCode = (TextView) findViewById(R.id.txt_sales_outlet_code);
		TextView txtEmpID = (TextView) findViewById(R.id.txt_sales_empID);
		txtEmpID.setText(code);
		// Users whose internal type is "tl", in any case, may type an outlet code; everyone else
		// gets their stored outlet code, locked.
		if (internaltype.compareToIgnoreCase("tl") == 0)
		{
			txtOutletCode.setEnabled(true);
		}
		else
		{
			txtOutletCode.setText(outletCode);
			txtOutletCode.setEnabled(false);
		}

		EditText txtIMEI = (EditText) findViewById(R.id.txt_imei);
		// Every edit, including text set from a scan through message type 2, triggers message type
		// 5 so the length counter and highlight stay current.
		txtIMEI.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				sendhandlerMessage(5, "");
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler()
	{
		// Create an anonymous implementation of Handler

		gMessageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Bundle b = msg.getData();
				// arg1 carries the type chosen by sendhandlerMessage and the bundle's "message"
				// string carries the payload.
				switch (msg.arg1)
				{
					case 1: // status message
					{
						sendStatusMessage(b.getString("message"));
						break;
					}
					case 2: // update imei data
					{
						EditText txtIMEI = (EditText) findViewById(R.id.txt_imei);
						txtIMEI.setText(b.getString("message"));
						break;
					}
					case 3: // update visit remarks data
					{
						TextView txtVisitRemarks = (TextView) findViewById(R.id.txt_visit_remarks);
						txtVisitRemarks.setText(b.getString("message"));
						break;
					}
					case 4: // update product details, then falls through to refresh the IMEI length
					{
						String strVal = b.getString("message");
						// An empty payload clears all four product fields; startProcessing sends
						// one before each validation.
						if (strVal.length() == 0)
						{
							((TextView) findViewById(R.id.txt_sales_product)).setText("");
							((TextView) findViewById(R.id.txt_sales_model)).setText("");
							((TextView) findViewById(R.id.txt_sales_dp)).setText("");
							((TextView) findViewById(R.id.txt_sales_item)).setText("");
						}
						else
						{
							// The payload is product, model, DP and item joined by "#@#"; unless
							// all four parts are present only the product is shown, so a bare
							// product code fills just the first field.
							String[] splVals = strVal.split("#@#");
							((TextView) findViewById(R.id.txt_sales_product)).setText(splVals[0]);
							if (splVals.length > 3)
							{
								((TextView) findViewById(R.id.txt_sales_model)).setText(splVals[1]);
								((TextView) findViewById(R.id.txt_sales_dp)).setText(splVals[2]);
								((TextView) findViewById(R.id.txt_sales_item)).setText(splVals[3]);
							}
						}
					}
					case 5: // show IMEI length
					{
						EditText txtIMEI = (EditText) findViewById(R.id.txt_imei);
						((TextView) findViewById(R.id.txt_imei_view)).setText("IMEI - " + txtIMEI.length() + " ");
						// Exactly 15 characters turns the field light green; any other length,
						// such as 14 or 16, resets it to white.
						if (txtIMEI.length() == 15)
							txtIMEI.setBackgroundColor(Color.parseColor("#ccffcc"));
						else
							txtIMEI.setBackgroundColor(Color.WHITE);
						break;
					}
					case 6: // dialog message
					{
						svUtils.dialogBox(gCaptureIMEIActivity, b.getString("message"), 2);
						break;
					}

				}

			}
		};
	}

	/**
	 * Both buttons share one debounce: a click at 10,000 ms followed by one at 12,500 ms is
	 * dropped, while one at 13,000 ms is accepted and becomes the new reference.
	 */
	public void onAllocateIMEIMainClick(View view)
	{
		super.onAttachedToWindow();
		int viewId = view.getId();
		// Ignore clicks within 3 seconds of the last one
		if (SystemClock.elapsedRealtime() - mLastClickTime < 3000)
		{
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		switch (viewId)
		{
			case R.id.btn_barcode_imei:
			{
				try
				{
					// Launches an external barcode scanner; its result arrives in onActivityResult
					// with request code 0.
					Intent intent = new Intent("com.google.zxing.client.android.SCAN");
					intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
					startActivityForResult(intent, 0);
				}
				catch (Exception e)
				{
					// If the scan intent cannot be started, the error text is shown as status and
					// the scanner's store page is opened instead.
					e.printStackTrace();
					sendhandlerMessage(1, e.getMessage());
					Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android");
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
					startActivity(marketIntent);
				}
				bValidating = false;
				break;
			}
			case R.id.btn_sendimei:
			{
				// Ignores the send button while a previous validation is still running.
				if (bValidating)
					return;
				startProcessing();
				break;
			}

		}
	}

	protected void startProcessing()
	{
		Thread processingThread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{

				sendhandlerMessage(1, "Validating...");
				// Clears the product panel (which also refreshes the IMEI length) and then the
				// remarks, so results from the previous IMEI do not remain on screen.
				sendhandlerMessage(4, "");
				if (bValidating)
					return;
				// Set only after the check; each early return below clears it again.
				bValidating = true;
				sendhandlerMessage(3, "");
				String response = "", message = "";
				EditText txtIMEI = (EditText) findViewById(R.id.txt_imei);
				String imeiStr = txtIMEI.getText().toString().trim();
				int slen = imeiStr.length();
				// Input shorter than 12 characters is rejected; longer input passes and is checked
				// further only if the Luhn box is ticked.
				if (slen < 12)
				{
					message = "Please enter IMEI.";
					sendhandlerMessage(1, message);
					bValidating = false;
					return;
				}

				// Stops unless svUtils.isAutoDateTime reports automatic date and time, showing the
				// reason in a dialog through type 6.
				if (!svUtils.isAutoDateTime(gCaptureIMEIActivity))
				{
					message = "Please set Date & Time in Auto Mode.Go to Settings -> Date & Time and change the settings.";
					sendhandlerMessage(6, message);
					bValidating = false;
					return;
				}

				SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				String apm = null;
				String code = null, ffHId = null, mobileNo = null, outletCode = null;
				int sssID = -1, forceMobileInSales = 0;
				if (settings != null)
				{
					apm = settings.getString("apm", "error");
					code = settings.getString("code", "error");
					ffHId = settings.getString("employeeid", "error");
					mobileNo = settings.getString("mobile", "error");
					outletCode = settings.getString("outletcode", "error");
					sssID = settings.getInt("sssid", -1);
					settings.getString("internaltype", "error");
					forceMobileInSales = settings.getInt("forcemobileinsales", 0);
				}
				// A code still equal to the "error" default means the preference was never
				// written; this message goes to the remarks field.
				if (code.compareToIgnoreCase("error") == 0)
				{
					message = "Please logout and login again.Your system needs some updated values.";
					sendhandlerMessage(3, message);
					bValidating = false;
					return;
				}

				// Spaces are removed because the number is appended straight after the 91 prefix
				// in the gateway URL.
				mobileNo = mobileNo.replace(" ", "");

				EditText txtMobile = (EditText) findViewById(R.id.txt_cust_mobile);
				String customerMobileNo = txtMobile.getText().toString().trim();

				// When forced, the customer number must have 10 characters and its first two
				// digits must be at least 70: "6912345678" gives 69 and is rejected, "9812345678"
				// gives 98 and passes.
				if (forceMobileInSales == 1)
				{
					if (customerMobileNo.length() != 10)
					{
						message = "Please enter mobile number correctly.";
						sendhandlerMessage(1, message);
						bValidating = false;
						return;
					}
					else
					{
						int series = svUtils.toINT(customerMobileNo.substring(0, 2));
						if (series < 70)
						{
							message = "Please enter mobile number correctly.Incorrect Series";
							sendhandlerMessage(1, message);
							bValidating = false;
							return;

						}
					}
				}
				CheckBox chBox = (CheckBox) findViewById(R.id.chk_auto_check);
				// With the auto-check box ticked, the IMEI must pass svUtils.LuhnCheck before
				// anything is sent.
				if (chBox.isChecked())
				{
					boolean bLuhnCheckPassed = svUtils.LuhnCheck(imeiStr);
					if (!bLuhnCheckPassed)
					{
						message = "Luhn Checksum Failed.Re-Check IMEI";
						sendhandlerMessage(1, message);
						bValidating = false;
						return;
					}
				}

				chBox = (CheckBox) findViewById(R.id.chk_activation_check);
				// Each value is URL-encoded; the message text is the code, IMEI and outlet code
				// separated by commas after an IPA prefix.
				String url = "http://www.sales-gateway.example/isa/SendMessage.aspx?MobileNo=91" + encodeQueryValue(mobileNo) + "&Message=IPA+" + encodeQueryValue(code) + "," + encodeQueryValue(imeiStr) + "," + encodeQueryValue(outletCode);
				if (lLastIME.compareToIgnoreCase(imeiStr) == 0)
					url += "&Scanned=1";
				else
					url += "&Scanned=0";
				HttpGet request = new HttpGet(url);
				BasicResponseHandler handler = new BasicResponseHandler();
				// Preset fallback text; it remains only when an exception has no readable cause
				// message.
				response = "There was a problem encountered while validating.CRASH.We will stored the imei in our internal servers and validate later.";
				try
				{
					// BasicResponseHandler returns the body for success and throws for status
					// codes of 300 and above, so gateway error text reaches the catch blocks
					// instead.
					response = gHTTPClient.execute(request, handler);
					response = correctResponseForFlexi(response);
					sendhandlerMessage(3, response);
					message = "Adding To Server";
					sendhandlerMessage(1, message);
				}
				catch (ClientProtocolException cpe)
				{
					try
					{
						// The cause's message becomes the response so correctResponseForFlexi can
						// recognise redirect and connection errors; a missing cause throws here
						// and keeps the preset text.
						response = cpe.getCause().getMessage().toString();
					}
					catch (Exception e)
					{

					}
					response = correctResponseForFlexi(response);
					sendhandlerMessage(3, response);
					sendhandlerMessage(1, "");
				}
				catch (Exception ioe)
				{
					try
					{
						response = ioe.getCause().getMessage().toString();
					}
					catch (Exception e)
					{

					}
					response = correctResponseForFlexi(response);
					sendhandlerMessage(3, response);
					sendhandlerMessage(1, "");
				}

				String day = "" + svUtilities.getDay();
				String month = "" + svUtilities.getMonth();
				String year = "" + svUtilities.getYear();

				sendhandlerMessage(1, "Logging response on server...");

				String dateCode = year;

				// Month and day are zero-padded into yyyyMMdd form: month 7 and day 3 append "07"
				// and then "03".
				if (Integer.parseInt(month) < 10)
					dateCode = dateCode + "0" + month;
				else
					dateCode = dateCode + month;

				if (Integer.parseInt(day) < 10)
					dateCode = dateCode + "0" + day;
				else
					dateCode = dateCode + day;

				String strProductCode = "";
				try
				{
					// product code sits 16 characters after the IMEI, up to the closing bracket
					int index = response.indexOf(imeiStr);
					// The code starts 16 characters after the IMEI's position, so a 15-digit IMEI
					// and one following character are skipped; any exception from this search
					// leaves the product code empty.
					strProductCode = response.substring(index + 16, response.indexOf(")", index));
				}
				catch (Exception e)
				{

				}

				// Values are matched to dataKeys by position, so both lists must keep the same
				// order; each holds 15 entries.
				List<String> imeiValues = new ArrayList<String>();
				imeiValues.add(code);
				imeiValues.add(ffHId);
				imeiValues.add(outletCode);
				imeiValues.add(dateCode);
				imeiValues.add(svUtilities.getFormattedTime());
				imeiValues.add(imeiStr);
				imeiValues.add(strProductCode);
				sendhandlerMessage(4, strProductCode);
				imeiValues.add("" + sssID);
				imeiValues.add(apm);
				imeiValues.add(response);
				if (response.toUpperCase().contains("ALREADY REPORTED") || response.toUpperCase().contains("SALES ACCEPTED") || response.toUpperCase().contains("SALES UPDATED SUCCESSFULLY"))
				{
					imeiValues.add("na");
				}
				else
				{
					imeiValues.add("na");
				}
				// "accepted" is YES only when the response contains SALES ACCEPTED or SALES
				// UPDATED SUCCESSFULLY, in any case.
				if (response.toUpperCase().contains("SALES ACCEPTED") || response.toUpperCase().contains("SALES UPDATED SUCCESSFULLY"))
				{
					imeiValues.add("YES");
				}
				else
					imeiValues.add("NO");
				if (lLastIME.compareToIgnoreCase(imeiStr) == 0)
					imeiValues.add("YES");
				else
					imeiValues.add("NO");
				imeiValues.add(customerMobileNo);
				imeiValues.add("0");

				List<String> dataKeys = new ArrayList<String>();
				dataKeys.add("uin");
				dataKeys.add("hoid");
				dataKeys.add("outlet");
				dataKeys.add("date");
				dataKeys.add("time");
				dataKeys.add("imei");
				dataKeys.add("productcode");
				dataKeys.add("tlid");
				dataKeys.add("ffhid");
				dataKeys.add("response");
				dataKeys.add("access");
				dataKeys.add("accepted");
				dataKeys.add("scanned");
				dataKeys.add("mobile");
				dataKeys.add("modifiedtime");
				// Used only as an extra field on a row queued offline.
				String sheetName = "sales_" + day + "_" + month + "_" + year;
				svGoogleTokenServer server = new svGoogleTokenServer(gCaptureIMEIActivity, mMessenger);

				String strURL = settings.getString("sheetsaleurl", "");
				// A return of 1 counts as success; one first attempt plus up to three retries
				// gives at most four inserts.
				int insertReturn = server.insertDataInServer(strURL, "", dataKeys, imeiValues);
				int icount = 0;
				while (insertReturn != 1 && icount < 3)
				{
					insertReturn = server.insertDataInServer(strURL, "", dataKeys, imeiValues);
					icount++;
				}

				if (insertReturn != 1)
				{
					int offlineCount = 0;
					String offlineData = "";
					SharedPreferences settings1 = gCaptureIMEIActivity.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					// An empty key and the sheet name are appended together so keys and values
					// stay aligned at 16 entries each.
					dataKeys.add("");
					imeiValues.add(sheetName);
					if (settings1 != null)
					{
						offlineCount = settings1.getInt("mtofflinecount", 0);
						offlineData = settings1.getString("mtofflinedata", "");
					}
					// Fields are joined with "kkk"; a record is the keys, then "###", then the
					// values, and records are separated by "####", with mtofflinecount holding how
					// many are queued.
					String mtCodesValues = imeiValues.get(0);
					String mtCodesKeys = dataKeys.get(0);
					for (int i = 1; i < imeiValues.size(); i++)
					{
						mtCodesValues += "kkk" + imeiValues.get(i);
						mtCodesKeys += "kkk" + dataKeys.get(i);
					}
					// With a count of zero, any stored text is replaced rather than appended to.
					if (offlineCount > 0)
						offlineData += "####" + mtCodesKeys + "###" + mtCodesValues;
					else
						offlineData = mtCodesKeys + "###" + mtCodesValues;
					offlineCount++;
					SharedPreferences.Editor editor = settings1.edit();
					editor.putString("mtofflinedata", offlineData);
					editor.putInt("mtofflinecount", offlineCount);
					editor.commit();
					sendhandlerMessage(1, "Marked Offline.");
				}
				else if (strProductCode.length() > 1)
				{
					// After a successful insert with a product code longer than one character, the
					// code is looked up by item code in the sheet at sheetmrpurl to fill the
					// product panel.
					String query = "itemcode=" + strProductCode;
					List<String> bindData = new ArrayList<String>();
					ArrayList<String> columns = new ArrayList<String>();
					strURL = settings.getString("sheetmrpurl", "");
					String strDataCollection = "pc" + strURL + strProductCode + "saa";
					int result = server.getDatafromServer(strURL, query, columns, bindData, strDataCollection, false);
					if (result == 1)
					{
						// Reorders bindData entries 1, 0, 3 and 2 into the "#@#" layout that type
						// 4 splits into product, model, DP and item.
						String strVlaue = bindData.get(1) + "#@#";
						strVlaue += bindData.get(0) + "#@#";
						strVlaue += bindData.get(3) + "#@#";
						strVlaue += bindData.get(2);
						sendhandlerMessage(4, strVlaue);
					}
					else
					{
						sendhandlerMessage(4, "");
					}
					sendhandlerMessage(1, "Data Updated.Thanks.");
				}
				else
				{
					sendhandlerMessage(1, "Data Updated.Thanks.");
				}
				// Reached on every path that gets this far, so the next send is allowed.
				bValidating = false;
			}

		});

		processingThread.start();

	}

	/**
	 * Form-encodes a value as UTF-8; null becomes the text "null" through String.valueOf, and the
	 * exception cannot occur because every Java platform supports UTF-8.
	 */
	private static String encodeQueryValue(String value)
	{
		try
		{
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Maps known transport and gateway error texts to fixed messages; conditions are tested in
	 * order and only the first match applies. "Invalid redirect URI: GetMessage.aspx?MSG=Sales
	 * Accepted" becomes "Sales Accepted", while text matching none is returned unchanged.
	 */
	private String correctResponseForFlexi(String response)
	{
		if (response.contains("recvfrom failed: ECONNRESET (Connection reset by peer"))
		{
			response = "There was a problem encountered while validating.ECONNRESET .We will stored the imei in our internal servers and validate later.";
		}
		else if (response.contains("getaddrinfo failed: EAI_NODATA (No address associated with hostname"))
		{
			response = "There was a problem encountered while validating.EAI_NODATA .We will stored the imei in our internal servers and validate later.";
		}
		else if (response.contains("failed to connect to"))
		{
			response = "There was a problem encountered while validating NO_CONNECT .We will stored the imei in our internal servers and validate later.";
		}
		else if (response.contains("recvfrom failed: ETIMEDOUT (Connection timed out)"))
		{
			response = "There was a problem encountered while validating.ETIMEDOUT .We will stored the imei in our internal servers and validate later.";
		}
		else if (response.contains("Invalid redirect URI: /isa/Error.aspx?Errormsg=Could not open a connection to SQL Server"))
		{
			response = "There was a problem encountered while validating.NOSQLSERVER .We will stored the imei in our internal servers and validate later.";
		}
		else if (response.contains("send to your coordinator for verifcation"))
		{
			// This case comes before the plain prefix cases so the dual-SIM hint is appended and
			// the prefix is still stripped.
			response += "Try scanning the second IMEI if its a dual sim device.Also use the scanner option to scan.";
			response = response.replace("Invalid redirect URI: /isa/GetMessage.aspx?MSG=", "");
			response = response.replace("Invalid redirect URI: GetMessage.aspx?MSG=", "");
		}
		else if (response.contains("Invalid redirect URI: /isa/GetMessage.aspx?MSG="))
		{
			response = response.replace("Invalid redirect URI: /isa/GetMessage.aspx?MSG=", "");
		}
		else if (response.contains("Invalid redirect URI: GetMessage.aspx?MSG="))
		{
			response = response.replace("Invalid redirect URI: GetMessage.aspx?MSG=", "");
		}

		return response;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{

		// Request codes 0 and 1 are both accepted; a cancelled scan changes nothing.
		if (requestCode == 0 || requestCode == 1)
		{
			if (resultCode == RESULT_OK)
			{
				String contents = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				// Handle successful scan
				lLastIME = contents;
				// Setting the field through type 2 also fires its watcher, which refreshes the
				// length display.
				sendhandlerMessage(2, contents);

			}
		}

	}

	void sendMessage(String strURL, String code)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{

			}

		}).start();
	}

	/**
	 * Puts the type in arg1 and the text under "message"; worker threads call this because the
	 * handler applies the view change on its own thread.
	 */
	public void sendhandlerMessage(int type, String message)
	{
		Message msg = new Message();

		Bundle b = new Bundle();
		b.putString("message", message);
		msg.setData(b);
		msg.arg1 = type;
		gMessageHandler.sendMessage(msg);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mMessenger = null;
	}

	public void sendStatusMessage(String message)
	{
		// The status box is an EditText used here only to show text.
		EditText txtstatus = (EditText) findViewById(R.id.txtMessageStatus);
		txtstatus.setText(message);
	}

}
