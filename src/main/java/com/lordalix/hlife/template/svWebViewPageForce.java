/*
 * Shows a series of web pages in one WebView and steps through them with the next and previous
 * actions of the inherited action-bar menu. The pages arrive as one string of paths joined by
 * "#####", which is split again on every move. The current position is kept in mCurrentIndex, and
 * both values are saved and restored when the activity is recreated. Moving on from the last page
 * runs resetCommand, which posts the stored user code to a server on a worker thread and closes
 * the activity when the call returns 1.
 */
package com.lordalix.hlife.template;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuNextPrev;
import com.lordalix.hlife.utils.svWebview;

import java.util.ArrayList;
import java.util.List;

public class svWebViewPageForce extends svActionBarMenuNextPrev {

	/**
	 * Zero-based position in the split path list; a fresh launch starts at 0, and a recreated
	 * activity takes it from the saved "Index" key.
	 */
	private int mCurrentIndex;
	svWebViewPageForce gCurrentActivity;
	private WebView webView;
	/**
	 * All page paths joined by "#####"; for example "a#####b#####c" splits into three pages with
	 * indexes 0 to 2.
	 */
	String mAllPaths;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sv_layout_webview);
		// A fresh launch reads the path list from the intent extras, while a recreated activity
		// resumes at the page saved in onSaveInstanceState.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			mAllPaths = extras.getString("AllPaths");
			mCurrentIndex = 0;
		} else {
			mAllPaths = savedInstanceState.getString("AllPaths");
			mCurrentIndex = savedInstanceState.getInt("Index");
		}
		gCurrentActivity = this;

		String[] AllPaths = mAllPaths.split("#####");
		loadPath(AllPaths[mCurrentIndex]);


	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("Index", mCurrentIndex);
		outState.putString("AllPaths", mAllPaths);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The WebView settings and client are applied again on every call before the new path is
	 * loaded.
	 */
	protected void loadPath(final String pPath) {
		webView = (WebView) this.findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);

		webView.setWebViewClient(new svWebview());
		webView.loadUrl(pPath);


	}

	@Override
	protected void nextPage() {

		String[] AllPaths = mAllPaths.split("#####");
		// With three pages, index 2 is the last one, so Next there calls resetCommand instead of
		// loading a page.
		if (mCurrentIndex == AllPaths.length - 1) {
			resetCommand();
		} else {
			int lIndex = mCurrentIndex;
			lIndex = lIndex + 1;
			mCurrentIndex = lIndex;
			loadPath(AllPaths[lIndex]);
		}

	}

	@Override
	protected void prevPage() {
		String[] AllPaths = mAllPaths.split("#####");
		int lIndex = mCurrentIndex;
		if (mCurrentIndex < 2)
			return;

		lIndex = lIndex - 1;
		mCurrentIndex = lIndex;

		loadPath(AllPaths[lIndex]);

	}

	/**
	 * The progress dialog is shown on the calling thread, and the server call runs on a separate
	 * thread so that it does not block the UI.
	 */
	protected void resetCommand() {

		final ProgressDialog progDialog = new ProgressDialog(gCurrentActivity);
		progDialog.setIndeterminate(true);
		progDialog.setMessage("Updating request..");
		progDialog.show();
		Thread saveThread = new Thread(new Runnable() {
			public void run() {

				svGoogleTokenServer mServer = new svGoogleTokenServer(gCurrentActivity, null);

				SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);

				List<String> Values = new ArrayList<String>();

				List<String> Page = new ArrayList<String>();

				List<String> Variables = new ArrayList<String>();



				// Variables and Values are parallel lists, so this single pair sends the variable
				// "spalert" with the value "Normal"; Page stays empty.
				Values.add("Normal");
				Variables.add("spalert");

				String code = null;
				if(settings != null) {
					// The default "error" is sent unchanged when no user code is stored.
					code = settings.getString("code", "error");
				}

				String args = "code="+code;
				int rv = mServer.updateDataOnServer(svServerPaths.getMobileLoginURLSPAlert(gCurrentActivity), args,	Variables,Values, Page);

				// The activity is closed only when the call returns 1;
				// that case also stores the command "Normal".
				if(rv == 1)
				{
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("command", "Normal");
					editor.commit();

					progDialog.dismiss();
					finish();
				}
				else
				{
					progDialog.dismiss();
				}

			}
		});
		saveThread.start();


	}


}
