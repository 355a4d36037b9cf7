/*
 * Signs a user in. The last used code is prefilled, and the login check runs on a worker thread.
 * Its outcome comes back as a Message to gMessageHandler on the thread that created that handler.
 * Code 2 opens the menu chosen by the stored user type; the dialog code re-enables the button and
 * shows the server's message.
 */
package com.lordalix.hlife.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.menus.svMainMenuAdminTT;
import com.lordalix.hlife.menus.svMainMenuDealer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.utils.svUtils;

/**
 * Launcher: code and password are checked against the login sheet by svMobileServer.checkLogin.
 * Dealers go to svMainMenuDealer, TT admins to svMainMenuAdminTT, everybody else through
 * svRefreshData to the tabbed home screen.
 */
public class svLoginScreen extends svUITemplateBlank {

	/**
	 * Holds the activity itself, because inside the anonymous Runnable and Handler `this` names
	 * those objects instead.
	 */
	svLoginScreen gLoginActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_login);
		gLoginActivity = this;
		createMessageHandler();
		// The Messenger wraps the handler, so the handler has to exist first. This Messenger is
		// the channel passed to checkLogin for progress text.
		mMessenger = new Messenger(gMessageHandler);
		SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		((EditText) findViewById(R.id.txtLoginCode)).setText(lPref.getString("lastcode", ""));
	}

	public void onStockMainClick(View pView) {
		if (pView.getId() != R.id.btn_update)
			return;
		final String lCode = ((EditText) findViewById(R.id.txtLoginCode)).getText().toString().trim();
		final String lPassword = ((EditText) findViewById(R.id.txtLoginPassword)).getText().toString();
		// Disabled so a second tap cannot start a parallel check. Only the failure path turns it
		// back on; on success openMenu finishes the activity.
		findViewById(R.id.btn_update).setEnabled(false);
		sendStatusMessage("Connecting to Server..");
		new Thread(new Runnable() {
			public void run() {
				StringBuilder lMessage = new StringBuilder();
				int lResult = svMobileServer.checkLogin(mMessenger, lCode, lPassword, 0, false, gLoginActivity, "", true, lMessage, svUtils.getIMEIofDevice(gLoginActivity));
				if (lResult == 0)
					sendhandlerMessage(2, "Login Successful.");
				else
					sendhandlerMessage(eDialogBoxMessage, lMessage.toString());
			}
		}).start();
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String lMessage = msg.getData().getString("message");
				// arg1 picks the action: 1 only shows the text, and 2 is the worker's success
				// signal.
				switch (msg.arg1) {
				case 1:
					sendStatusMessage(lMessage);
					break;
				case 2:
					openMenu();
					break;
				case eDialogBoxMessage:
					sendStatusMessage(lMessage);
					((Button) findViewById(R.id.btn_update)).setEnabled(true);
					svUtils.dialogBoxNormal(gLoginActivity, lMessage);
					break;
				}
			}
		};
	}

	void openMenu() {
		String lType = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE).getString("type", "error");
		Class<?> lNext = svRefreshData.class;
		// The comparison ignores case, so "dealer" opens svMainMenuDealer. A missing type reads as
		// "error" and falls through to svRefreshData.
		if (lType.compareToIgnoreCase("DEALER") == 0)
			lNext = svMainMenuDealer.class;
		else if (lType.compareToIgnoreCase("TT") == 0)
			lNext = svMainMenuAdminTT.class;
		startActivity(new Intent(this, lNext));
		finish();
	}
}
