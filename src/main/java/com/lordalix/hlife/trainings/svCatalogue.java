/*
 * Shows a catalogue of training items as an HTML table with a search box above it. onCreate reads
 * the catalogue source from preferences under "CATALOGUEDATA" and hands it, with an empty query
 * and an empty cache file name, to the inherited first-load steps. When loading completes, and
 * each time the search text changes, showLeads rebuilds the table from the inherited lists
 * gFirstHeaderValues and gFirstValues.
 */
package com.lordalix.hlife.trainings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.template.svReportsInputTemplate;

public class svCatalogue extends svReportsInputTemplate {
	svCatalogue mCurrentActivity;
	private String gOption;
	private String gMode;
	private int gIndex;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentActivity = this;

		TextView mHeaderView = (TextView) findViewById(R.id.txtHeader);
		mHeaderView.setVisibility(View.GONE);

		SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
		String code = "error";
		if(settings != null) {
			code  = settings.getString("code", "error");

		}
		// An empty string is used when no catalogue source has been stored.
		String mCatalogueUrl = settings.getString("CATALOGUEDATA", "");
		String mCatalogueQuery = "";
		String mfilename = "";
		gFirstQuery = mCatalogueQuery;
		gFirstComboUrl = mCatalogueUrl;
		gCacheFileName = mfilename;
		addSearchBox();
		startFirstLoading();
	}

	@Override
	protected void firstLoadCompleted() {

		showLeads("");
	}
	@Override
	protected void searchTextChanged(String mTxt)
	{
		showLeads(mTxt);
	}

	/**
	 * gFirstValues is a flat list of cells with gFirstHeaderValues.size() cells per row: the name
	 * at +0, the image at +1, the file id or video at +2 and the type at +3. The row count uses
	 * integer division, so 10 cells under 4 headers give 2 rows and the last 2 cells are ignored.
	 */
	protected void showLeads(String mNameFilter) {
		mHTMLBSTables.reset();

		// Returning here also prevents a division by zero in the row count below.
		if(gFirstHeaderValues.size() == 0)
		{
			sendhandlerMessage(eDialogBoxMessage,"No Data Found");
			return;
		}


		mHTMLBSTables.addNewBLock("LeadsTable");
		mStockHTMLTable.reset();
		mStockHTMLTable.createRow();
		mStockHTMLTable.addHView("Name",Color.BLACK);
		mStockHTMLTable.addHView("Image",Color.BLACK);
		mStockHTMLTable.addHView("Type",Color.BLACK);
		mStockHTMLTable.addHView("LINK",Color.BLACK);
		mStockHTMLTable.addRow();

		int TotalRows = gFirstValues.size()/gFirstHeaderValues.size();
		int CurrentIndex = 0;
		mStockHTMLTable.addRow();
		for(int a = 0;a < TotalRows;a++)
		{

			mStockHTMLTable.createRow();
			mStockHTMLTable.addView(TextUtils.htmlEncode(gFirstValues.get(CurrentIndex+0)),Color.BLACK);
			// An image cell equal to "na", in any letter case, leaves the Image column empty.
			if(gFirstValues.get(CurrentIndex+1).compareToIgnoreCase("na") == 0)
			{
				mStockHTMLTable.addView("",Color.BLACK);
			}
			else {
				mStockHTMLTable.addImageThumbnail(TextUtils.htmlEncode(gFirstValues.get(CurrentIndex+1)),64);
			}
			mStockHTMLTable.addView(TextUtils.htmlEncode(gFirstValues.get(CurrentIndex+3)),Color.BLACK);
			// For the "Youtube" type the +2 cell becomes a video link; otherwise it is treated as
			// a Drive file id, URL-encoded and placed into a Drive file-view address, unless it is
			// "na".
			if(gFirstValues.get(CurrentIndex+3).compareToIgnoreCase("Youtube") == 0) {
				mStockHTMLTable.addYoutubeLink("View", TextUtils.htmlEncode(gFirstValues.get(CurrentIndex + 2)));
			}
			else {

				if (gFirstValues.get(CurrentIndex + 2).compareToIgnoreCase("na") == 0) {
					mStockHTMLTable.addView("NA", Color.BLACK);
				} else {
					String mURL = "https://drive.google.com/file/d/" + Uri.encode(gFirstValues.get(CurrentIndex + 2)) + "/view?usp=sharing";
					mStockHTMLTable.addImageLink("Download/View", mURL);
				}
			}
			// The index moves forward by the full header width, so any columns after the fourth
			// are skipped.
			CurrentIndex = CurrentIndex + gFirstHeaderValues.size();

			mStockHTMLTable.addRow();
		}
		mStockHTMLTable.closetable();






		String mOutputData = mStockHTMLTable.getData();


		loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, mOutputData);

	}

}
