/*
 * Base activity for option screens that show up to 24 image buttons and receive text messages
 * through a static Handler. onCreate picks a layout, builds the Handler on the creating thread and
 * wraps it in a Messenger. Other code then calls sendhandlerMessage from any thread, and
 * handleMessage, on the Handler's thread, routes each message by its arg1 code to the status field
 * or to a dialog. Subclasses fill buttons with setButtonText only after onCreate has set the
 * layout, because every lookup goes through findViewById, and they override callBackDialog to act
 * when the Ok button of a callback dialog is pressed.
 */
package com.lordalix.hlife.menus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.utils.svUtils;

public class svOptionTemplateImage extends Activity {
	protected long mLastClickTime = 0;

	// Message Box
	protected static Handler gMessageHandler;

	/**
	 * arg1 codes for a plain dialog and for a dialog whose Ok button calls callBackDialog; the
	 * handler ignores any arg1 other than these two and 1.
	 */
	protected final int eDialogBoxMessage = 9999;
	protected final int eDialogBoxMessageCallBack = 9998;
	protected Messenger mMessenger;

	/**
	 * Context used by the dialogs built inside the Handler; it is set in onCreate, so dialog
	 * messages must arrive after that.
	 */
	svOptionTemplateImage gActivity;

	/**
	 * Read once in onCreate to choose the layout, so a subclass must set it before onCreate runs
	 * to get the main-page layout.
	 */
	protected boolean gMainpage = false;

	// UI
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (gMainpage)
			setContentView(R.layout.sv_layout_option_templatemain);
		else
			setContentView(R.layout.sv_layout_option_template);

		// Must come before the Messenger below, which wraps whatever gMessageHandler holds at that
		// moment.
		createMessageHandler();

		gActivity = this;

		mMessenger = new Messenger(gMessageHandler);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Replaces the static gMessageHandler, so all instances of this class and its subclasses share
	 * the Handler of the most recently created one. Handler's no-argument constructor binds to the
	 * calling thread's Looper, which is the main thread when called from onCreate, so
	 * handleMessage may touch views and show dialogs.
	 */
	protected void createMessageHandler() {
		// Handle messages sent to this activity.
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String ls_Message;
				Bundle ldlg_Bundle = msg.getData();

				// Only arg1 selects the branch; the text always travels in the Bundle under the
				// key "message", matching what sendhandlerMessage puts there.
				switch (msg.arg1) {
				case 1: // status message
					ls_Message = ldlg_Bundle.getString("message");
					sendStatusMessage(ls_Message);
					break;
				case eDialogBoxMessage:
					// Any exception while building or showing the dialog is discarded, so such a
					// failure shows nothing and the handler keeps running.
					try {
						ls_Message = ldlg_Bundle.getString("message");
						svUtils.dialogBoxNormal(gActivity, ls_Message);
					} catch (Exception e) {
					}
					break;
				case eDialogBoxMessageCallBack:
					try {
						ls_Message = ldlg_Bundle.getString("message");
						AlertDialog.Builder builder = new AlertDialog.Builder(
								gActivity); 
						builder.setMessage(ls_Message);
						builder.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Runs on the main thread after the user presses Ok; the
										// base implementation does nothing.
										callBackDialog();
									}
								});
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					} catch (Exception e) {
					}
					break;
				}
			}
		};
	}

	void sendMessage(final String pURL, String pParam) {
		new Thread(new Runnable() {
			public void run() {
			}// end of run()
		}).start();
	}

	/**
	 * Can be called from any thread, because the message is queued and handled on the Handler's
	 * thread. onCreate must have run first, or gMessageHandler is null. Example:
	 * sendhandlerMessage(1, "Done") ends with Done shown in the status EditText.
	 */
	public void sendhandlerMessage(int l_Action, String l_MessageText) {
		Message msg1 = new Message();
		Bundle ldlg_Message = new Bundle();
		ldlg_Message.putString("message", l_MessageText);
		msg1.setData(ldlg_Message);
		msg1.arg1 = l_Action;
		gMessageHandler.sendMessage(msg1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

	/**
	 * Does nothing if the current layout has no txtMessageStatus view.
	 */
	public void sendStatusMessage(String message) {
		EditText edt = (EditText) findViewById(R.id.txtMessageStatus);

		if (edt != null) {
			edt.setText(message);
		}
	}

	/**
	 * Index must be 1 to 24; any other value leaves lbtn_Button null, and setText then throws a
	 * NullPointerException. It also throws if the current layout lacks the matching button id.
	 */
	public void setButtonText(int Index, String Text, boolean Enabled) {
		Button lbtn_Button = null;
		if (1 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_1);
		else if (2 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_2);
		else if (3 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_3);
		else if (4 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_4);
		else if (5 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_5);
		else if (6 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_6);
		else if (7 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_7);
		else if (8 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_8);
		else if (9 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_9);
		else if (10 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_10);
		else if (11 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_11);
		else if (12 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_12);
		else if (13 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_13);
		else if (14 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_14);
		else if (15 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_15);
		else if (16 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_16);
		else if (17 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_17);
		else if (18 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_18);
		else if (19 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_19);
		else if (20 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_20);
		else if (21 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_21);
		else if (22 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_22);
		else if (23 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_23);
		else if (24 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_24);

		lbtn_Button.setText(Text);
		lbtn_Button.setEnabled(Enabled);
	}

	/**
	 * Unlike the three-argument form, Enabled also controls visibility: false makes the button
	 * GONE, which frees its space in the layout, and true makes it VISIBLE. Index has the same 1
	 * to 24 range.
	 */
	public void setButtonText(int Index, String Text, boolean Enabled,
			int imageID) {
		Button lbtn_Button = null;
		if (1 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_1);
		else if (2 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_2);
		else if (3 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_3);
		else if (4 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_4);
		else if (5 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_5);
		else if (6 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_6);
		else if (7 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_7);
		else if (8 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_8);
		else if (9 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_9);
		else if (10 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_10);
		else if (11 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_11);
		else if (12 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_12);
		else if (13 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_13);
		else if (14 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_14);
		else if (15 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_15);
		else if (16 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_16);
		else if (17 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_17);
		else if (18 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_18);
		else if (19 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_19);
		else if (20 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_20);
		else if (21 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_21);
		else if (22 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_22);
		else if (23 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_23);
		else if (24 == Index)
			lbtn_Button = (Button) findViewById(R.id.btn_option_template_24);

		lbtn_Button.setText(Text);
		if (Enabled == false) {
			lbtn_Button.setVisibility(View.GONE);
		} else {
			lbtn_Button.setVisibility(View.VISIBLE);
		}
		lbtn_Button.setEnabled(Enabled);

		// imageID must be a drawable resource id; the image is drawn above the text at its
		// intrinsic size.
		Drawable top = getResources().getDrawable(imageID);
		lbtn_Button.setCompoundDrawablesWithIntrinsicBounds(null, top, null,
				null);
	}

	/**
	 * Hook for subclasses, run when the Ok button of an eDialogBoxMessageCallBack dialog is
	 * pressed.
	 */
	protected void callBackDialog() {

	}

}
