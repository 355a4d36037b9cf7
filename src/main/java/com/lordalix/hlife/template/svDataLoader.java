package com.lordalix.hlife.template;

import com.lordalix.hlife.servers.svGoogleTokenServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one sheet query on a worker thread into mHeaders / mValues (all cells, row after row)
 * and then calls the screen's loadFinished with the server's result code.
 */
public class svDataLoader {
	svContext mContext;
	public List<String> mHeaders = new ArrayList<String>();
	public List<String> mValues = new ArrayList<String>();

	public svDataLoader(svContext pContext) {
		mContext = pContext;
	}

	public void loadData(final String pURL, final String pQuery, final String pCacheFile) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int lResult;
				try {
					// The same lists are refilled in place, so anything already holding them sees
					// them emptied and then refilled.
					mHeaders.clear();
					mValues.clear();
					svGoogleTokenServer lServer = new svGoogleTokenServer(mContext, null);
					lResult = lServer.getDatafromServer(pURL, pQuery, mHeaders, mValues, pCacheFile, false);
				} catch (Exception e) {
					// Any failure is reported as 0, the same code as no connection.
					lResult = 0;
				}
				final int lCode = lResult;
				// loadFinished is only called after the lists are filled, and always on the main
				// thread.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mContext.loadFinished(lCode);
					}
				});
			}
		}).start();
	}
}
