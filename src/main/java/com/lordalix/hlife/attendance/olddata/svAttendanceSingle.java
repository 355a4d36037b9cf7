/*
 * Shows one attendance record as a two-column table: a header row with today's date, then one row
 * per value in gValues, labelled by the matching entry of a comma-separated heading list and
 * formatted according to its position. The heading list arrives as the "Columnvalues" intent extra
 * and is kept across recreation through the saved-instance bundle. All drawing happens in the
 * message handler: arg1 1 shows status text, and arg1 2 rebuilds the whole table, then posts
 * "Ready....".
 */
package com.lordalix.hlife.attendance.olddata;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svDataViewerCustom;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svAttendanceSingle extends svDataViewerCustom
{
	/**
	 * Comma-separated headings; heading i labels gValues entry i.
	 */
	String gColumnValues;
	svAttendanceSingle gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity = this;
		mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
		if (savedInstanceState == null)
		{
			// On a first start the headings come from the intent. On recreation they come from the
			// bundle written in onSaveInstanceState.
			gColumnValues = getIntent().getExtras().getString("Columnvalues");
		} else
			gColumnValues = savedInstanceState.getString("Columnvalues");

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		savedInstanceState.putString("Columnvalues", gColumnValues);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Creates the message handler that shows status text and fills the attendance table.
	 */
	@SuppressLint("HandlerLeak")
	private void createMessageHandler()
	{

		gMessageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Bundle reply = msg.getData();
				switch (msg.arg1)
				{
					case 1:
						sendStatusMessage(reply.getString("message"));
						break;
					case 2:
						// The loop below indexes mColumns by value position, so this list must
						// have at least gValues.size() entries.
						String[] mColumns = gColumnValues.split(",");
						int _day = svUtilities.getDay();
						String _month = svUtilities.getMonth();
						int _year = svUtilities.getYear();

						// The table is cleared first, so repeated arg1 2 messages redraw it rather
						// than append to it.
						mStockViewTable.clear();
						mStockViewTable.createRow();
						mStockViewTable.addView("Date  ", Color.BLACK);
						mStockViewTable.addView("Date :" + _day + "/" + _month + "/" + _year, Color.BLACK);
						mStockViewTable.addRow();

						for (int v = 0; v < gValues.size(); v++)
						{
							// An empty heading hides its value. For example, "Name,,Link" shows no
							// row for value 1.
							if (mColumns[v].length() >= 1)
							{
								mStockViewTable.createRow();
								mStockViewTable.addView(mColumns[v], Color.BLACK);
								// Meaning is fixed by position: 2 is a link, 3 and 4 are
								// attendance codes, 5 and 6 are seconds, and 13 and 14 form a
								// coordinate pair.
								if (v == 2)
								{
									String _link = gValues.get(v);
									// Only links containing "google" are loaded. Any other link
									// still gets an empty web view, so the row keeps its second
									// cell.
									if (_link.contains("google"))
										mStockViewTable.addWebView(_link);
									else
										mStockViewTable.addWebView("");
								}
								else if (v == 3 || v == 4)
								{
									mStockViewTable.addView(svUtils.getAttendanceString(svUtils.toINT(gValues.get(v))), Color.BLACK);
								}
								else if (v == 5 || v == 6)
								{
									// A decimal value is parsed as a double and truncated. For
									// example, "3600.7" becomes 3600 seconds before the HH:MM
									// conversion.
									if (gValues.get(v).contains("."))
										mStockViewTable.addView((svUtilities.ConvertSecondToHHMMString((int) Double.parseDouble(gValues.get(v)))), Color.BLACK);
									else
										mStockViewTable.addView((svUtilities.ConvertSecondToHHMMString(svUtils.toINT(gValues.get(v)))), Color.BLACK);
								}
								else if (v == 13)
								{
									// The continue also skips addRow, so value 13 gets no row of
									// its own. It is used as the first half of the pair at 14.
									continue;
								}
								else if (v == 14)
								{
									// A "0" or empty value at position 13 shows the text "0,0" instead
									// of a web view of the pair.
									if (gValues.get(v - 1).compareTo("0") == 0 || gValues.get(v - 1).length() == 0)
										mStockViewTable.addView("0,0", Color.BLACK);
									else
										mStockViewTable.addWebView(Double.parseDouble(gValues.get(v - 1)), Double.parseDouble(gValues.get(v)));
								} else
									mStockViewTable.addView(gValues.get(v), Color.BLACK);

								mStockViewTable.addRow();
							}
						}
						sendhandlerMessage(1, "Ready....");
						break;
				}
			}
		};
	}
}
