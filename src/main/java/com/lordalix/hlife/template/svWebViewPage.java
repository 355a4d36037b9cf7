/*
 * Activity that shows a list of web pages in one WebView, with next and previous navigation from
 * its action-bar base. The intent gives the current URL as "Path" and the whole list as
 * "AllPaths", joined by "#####". Every index check starts at 1, so entry 0 of the split is never
 * shown. onCreate finds Path's index and loads it, and the paging methods step that index and
 * reload through loadPath.
 */
package com.lordalix.hlife.template;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svActionBarMenuNextPrev;
import com.lordalix.hlife.utils.svWebview;

public class svWebViewPage extends svActionBarMenuNextPrev {
	private WebView webView;
	private String mPath;
	String mAllPaths;
	private int mCurrentIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.sv_layout_webview);

		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			mPath = extras.getString("Path");
			mAllPaths = extras.getString("AllPaths");
			mCurrentIndex = 0;
		} else {
			mPath = savedInstanceState.getString("Path");
			mAllPaths = savedInstanceState.getString("AllPaths");

			mCurrentIndex = savedInstanceState.getInt("Index");
		}

		String lpath[] = mAllPaths.split("#####");
		for (int i = 1; i < lpath.length; i++) {
			// A case-insensitive match; if Path is not in the list, the index keeps its initial or
			// restored value.
			if (mPath.compareToIgnoreCase(lpath[i]) == 0) {
				mCurrentIndex = i;
				break;
			}
		}

		loadPath(mPath);

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		savedInstanceState.putInt("Index", mCurrentIndex);
		savedInstanceState.putString("AllPaths", mAllPaths);
		savedInstanceState.putString("Path", mPath);
		super.onSaveInstanceState(savedInstanceState);

	}

	/**
	 * Records pPath as mPath so saved state reopens the page now on screen.
	 */
	protected void loadPath(String pPath) {

		webView = (WebView) findViewById(R.id.webView1);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new svWebview());

		mPath = pPath;
		webView.loadUrl(pPath);

	}

	@Override
	protected void nextPage() {
		
		String lpath[] = mAllPaths.split("#####");
		
		// Stops at the last entry. For example, "#####a#####b" splits into "", "a" and "b", so
		// index 2 is the end.
		if(mCurrentIndex == lpath.length-1)
			return;
		mCurrentIndex++;
		
		loadPath(lpath[mCurrentIndex]);
	
	}
	
	@Override
	protected void prevPage() {
		
		String lpath[] = mAllPaths.split("#####");
		
		// Index 1 is the first page shown, so going back stops there.
		if(mCurrentIndex <2)
			return;
		mCurrentIndex--;
		
		loadPath(lpath[mCurrentIndex]);
	
	}

}
