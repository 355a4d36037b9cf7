/*
 * Base screen for an upload form. A debounced click on the update button sets gIsAdding and calls
 * startDataupdate, an empty hook for subclasses. The handler shows status text for code 1 and a
 * dialog for eDialogBoxMessage.
 */
package com.lordalix.hlife.template;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.utils.svUtils;

public class svPictureUpload extends svTemplatizedInputThemed {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts false, so the first update click after creation is accepted.
		gIsAdding = false;
		gUpdateActivity = this;
		SharedPreferences gSharedPreferences;
		gSharedPreferences = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);
		if (gSharedPreferences != null) {
			gSharedPreferences.getString("type", "error");
			gSharedPreferences.getString("code", "error");
		}

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	protected void createMessageHandler() {
		// Create handler object
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				Bundle data = message.getData();
				switch (message.arg1) {
				case 1:
					String text = data.getString("message");
					sendStatusMessage(text);
					break;
				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity,
							data.getString("message"));
					break;
				}
			}
		};
	}

	public void onStockMainClick(View oV) {
		super.onAttachedToWindow();
		// Get the view ID that was clicked.
		int id = oV.getId();
		// Verify that button wasnt clicked too fast
		final long SPLASH_LENGTH = 2000;
		// Clicks within 2000 ms of the last accepted click are dropped, and ignored clicks do not
		// move mLastClickTime. For example, a click accepted at 10000 ms means one at 11500 is
		// ignored and one at 12100 is accepted.
		if (SystemClock.elapsedRealtime() - mLastClickTime < SPLASH_LENGTH) {
			// Exit from function now
			return;
		}
		// Update click time
		mLastClickTime = SystemClock.elapsedRealtime();

		if (id == R.id.btn_stock_update && !gIsAdding) {
			// Set before the hook runs, so later update clicks are ignored until gIsAdding goes
			// back to false.
			gIsAdding = true;
			startDataupdate();
		}
	}

	protected void startDataupdate() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

	protected boolean gIsAdding;
	svPictureUpload gUpdateActivity;
	private static final int FILE_SELECT_CODE = 0;
	
}
