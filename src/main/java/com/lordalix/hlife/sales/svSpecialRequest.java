/*
 * Shows a five-question form and sends the answers as one row to a daily server workbook. onCreate
 * builds the table with a Field/Value header and starts a thread whose messages make the handler
 * add the form rows: two text answers, a key-feature list, a loss-reason list and a free-text
 * reason. Pressing the update button runs startDataupdate on another thread, which reads the
 * controls back by numeric view id, checks the required answers and calls addToServer. Status text
 * reaches the user through arg1 1 messages on the same handler.
 */
package com.lordalix.hlife.sales;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.template.svUITemplate;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svSpecialRequest extends svUITemplate {
	svSpecialRequest gUpdateActivity;
	svTable mStockViewTable;

	// Lists used to Exchange data with Input UI
	// and Logic UI
	List<String> gModellist = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Intialising
		// Handler,Activity,Messenger Object ad Table layout
		setContentView(R.layout.sv_layout_stock_update);
		createMessageHandler();
		// The messenger wraps the handler created just above, so it has to come after
		// createMessageHandler.
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity = this;
		mStockViewTable = new svTable(gUpdateActivity, 100,
				R.id.layout_stock_table);
		mStockViewTable.createRow();
		mStockViewTable.addView("Field", Color.WHITE);
		mStockViewTable.addView("Value", Color.WHITE);
		mStockViewTable.addRow();

		// Addding Caption for User..
		TextView lblusername = (TextView) findViewById(R.id.TextView01);
		lblusername.setText("Emp Id");

		EditText txt = (EditText) findViewById(R.id.txt_outlet_code);

		// The form is built later, when the handler receives the arg1 2 message this thread posts,
		// not directly in onCreate.
		startPhotLoading();

	}

	private void startPhotLoading() {

		new Thread(new Runnable() {
			public void run() {
				loadStockData();
			}
		}).start();

	}

	private void loadStockData() {
		try {

			// The status, the build request and the prompt are sent in this order, so the prompt
			// follows the form-building request.
			sendhandlerMessage(1, "Initializing Input Form.");
			sendhandlerMessage(2, "update");
			sendhandlerMessage(1, "Please enter the answers and press update.");

		} catch (Exception e) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}

	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

	}

	@SuppressWarnings("static-access")
	private void createMessageHandler() {
		gMessageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				Bundle b = msg.getData();
				switch (msg.arg1) {
				case 1: // Annoucing Status to the user
					sendStatusMessage(b.getString("message"));
					break;
				case 2: // Building the input form
					// Each question is one row: a white caption, then its input control.
					mStockViewTable.createRow();

					// EditText(Demos Given)
					mStockViewTable.addView("Demo's Given", Color.WHITE);
					mStockViewTable.addEditView("", Color.BLACK);
					mStockViewTable.addRow();

					// Spinner(Key Feature Demo)
					String[] t2 = { "HDR", "IP67", "Ultra Power Saving Mode" };
					mStockViewTable.createRow();
					mStockViewTable.addView("Key Feature Demo", Color.WHITE);
					mStockViewTable.addComboBox(t2, Color.WHITE);
					mStockViewTable.addRow();

					// EditText(No Units Sold)
					mStockViewTable.createRow();
					mStockViewTable.addView("No. Units Sold", Color.WHITE);
					mStockViewTable.addEditView("", Color.BLACK);
					mStockViewTable.addRow();

					// Spinner(Sales Loss Reason)
					String[] t3 = { "Stock Availability",
							"Specific Colour Availability",
							"Competition Store Offering Lower Price",
							"Customer expecting lower price", "Other" };
					mStockViewTable.createRow();
					mStockViewTable.addView("Sales Loss Reason", Color.WHITE);
					mStockViewTable.addComboBox(t3, Color.WHITE);
					mStockViewTable.addRow();

					// Other Reason EditBox
					mStockViewTable.createRow();
					mStockViewTable.addView("Other Reason", Color.WHITE);
					mStockViewTable.addEditView("", Color.BLACK);
					mStockViewTable.addRow();
					break;
				default:
				}

			}

		};

	}

	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		switch (view.getId()) {
		case R.id.btn_stock_update:
			startDataupdate();
			break;

		}
	}

	private void startDataupdate() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Controls are found by fixed numeric ids, not by layout resource ids.
					EditText ansCurrDemo = (EditText) findViewById(105);
					String demogiven = ansCurrDemo.getText().toString();

					// An empty answer stops the update with a status message, and nothing is sent.
					if (demogiven.length() < 1) {
						sendhandlerMessage(1, "Enter Correct Demo Given.");
						return;
					}

					Spinner spKey = (Spinner) findViewById(108);
					String[] t2 = { "HDR", "IP67", "Ultra Power Saving Mode",
							"All" };
					int iKey = spKey.getSelectedItemPosition();
					String keyfeaturedemo = t2[iKey];

					EditText ansCurrUnits = (EditText) findViewById(111);
					String unitssold = ansCurrUnits.getText().toString();
					if (unitssold.length() < 1) {
						sendhandlerMessage(1, "Enter Correct Units Sold.");
						return;
					}

					// SALES LOSS REASON
					Spinner spLoss = (Spinner) findViewById(114);
					String[] t3 = { "Stock Availability",
							"Specific Colour Availability",
							"Competition Store Offering Lower Price",
							"Customer expecting lower price", "Other" };
					int iLoss = spLoss.getSelectedItemPosition();
					String salelossreason = t3[iLoss];

					EditText text = (EditText) findViewById(117);
					String otherreason = text.getText().toString();
					// Reason text is required only when "Other" is chosen. "Other" with an empty
					// box stops here, while "Stock Availability" with an empty box goes on and is
					// sent as "na".
					if (otherreason.length() < 1 && iLoss == 4) {
						sendhandlerMessage(1, "Enter Reason.");
						return;
					}

					if (otherreason.length() < 1)
						otherreason = "na";

					// Server Messages
					String[] sqlcolnames = new String[] { "uin", "sssid", "apm",
							"demogiven", "keydemofeature", "unitssold",
							"saleslossreason", "othermessage" };

					// Column names and values are matched by position, seven of each. The first
					// value is the text of the outlet code box, sent as uin, and mdtime is always
					// sent as "0".
					List<String> columns = new ArrayList<String>();
					columns.add("uin");
					columns.add("demogiven");
					columns.add("keydemofeature");
					columns.add("unitssold");
					columns.add("saleslossreason");
					columns.add("othermessage");
					columns.add("mdtime");

					List<String> values = new ArrayList<String>();
					values.add(""
							+ ((EditText) findViewById(R.id.txt_outlet_code))
									.getText().toString());
					values.add(demogiven);
					values.add(keyfeaturedemo);
					values.add(unitssold);
					values.add(salelossreason);
					values.add(otherreason);
					values.add("0");

					int day = svUtilities.getDay();
					String month = svUtilities.getMonth();
					int year = svUtilities.getYear();

					// There is one workbook per day, named specialrequest_<day>_<month>_<year>,
					// always with the "data" sheet; a result of 1 means the row was added.
					int result = svMobileServer.addToServer(mMessenger, "specialrequest_" + day + "_" + month + "_" + year,
							"data", "", columns, values);
					if (result != 1) {
						sendhandlerMessage(1, "Unable to update data.");
						return;
					}
					sendhandlerMessage(1, "Data Updated on server");

				} catch (Exception e) {
					sendhandlerMessage(1, "Unable to update data.");

				}
			}
		}).start();
	}

	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

}
