/*
 * Horizontal variant of the option-screen base activity. onCreate sets the horizontal layout,
 * creates a static Handler on the main thread and wraps it in a Messenger. sendhandlerMessage
 * queues a message from any thread, and the Handler writes the message text to the status field
 * when arg1 is 1; it handles no dialog codes. setButtonText fills the numbered buttons, and its
 * image form places the drawable to the left of the text.
 */
package com.lordalix.hlife.menus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.hlife.R;

public class svOptionTemplateImageHorizontal extends Activity {
	protected long mLastClickTime = 0;

	/**
	 * Static and separate from the field of the same name in svOptionTemplateImage; each onCreate
	 * replaces it.
	 */
	protected static Handler gMessageHandler;

	Messenger mMessenger;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_option_horizontal);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Private, so subclasses cannot rebuild the Handler as svOptionTemplateImageMain does with its
	 * base class.
	 */
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String ls_Message;
				Bundle ldlg_Bundle = msg.getData();

				// Only code 1 is handled; any other arg1 is dropped without effect.
				switch (msg.arg1) {
				case 1: // status message
					ls_Message = ldlg_Bundle.getString("message");
					sendStatusMessage(ls_Message);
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
	 * gMessageHandler must already exist, so call this only after onCreate.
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

	public void sendStatusMessage(String message) {
		EditText edt = (EditText) findViewById(R.id.txtMessageStatus);

		if (edt != null) {
			edt.setText(message);
		}
	}

	/**
	 * Covers indexes 1 to 9 only; any other index leaves the button null, and setText throws.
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

		lbtn_Button.setText(Text);
		lbtn_Button.setEnabled(Enabled);
	}

	/**
	 * Accepts indexes 1 to 12, more than the three-argument form. Enabled false makes the button
	 * GONE, and true makes it VISIBLE.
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

		lbtn_Button.setText(Text);
		if (Enabled == false) {
			lbtn_Button.setVisibility(View.GONE);
		} else {
			lbtn_Button.setVisibility(View.VISIBLE);
		}
		lbtn_Button.setEnabled(Enabled);

		// The drawable goes in the left slot, not the top slot used by svOptionTemplateImage.
		Drawable top = getResources().getDrawable(imageID);
		lbtn_Button.setCompoundDrawablesWithIntrinsicBounds(top, null, null,
				null);
	}

}
