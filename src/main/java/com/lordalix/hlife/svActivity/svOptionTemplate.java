/*
 * A screen with a status text field and six option buttons, plus a Handler that lets other code
 * update the status text. sendhandlerMessage puts a text and a code into a Message. The Handler,
 * created on the UI thread in onCreate, writes the text into the status field when the code is 1.
 */
package com.lordalix.hlife.svActivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.hlife.R;

public class svOptionTemplate extends Activity{

	/**
	 * Static, so every instance shares it; each onCreate replaces it with a Handler tied to the
	 * newest activity.
	 */
	private static Handler gMessageHandler = null;
	Messenger mMessenger;

	@Override
	public void onCreate(Bundle b) 
	{
		super.onCreate(b);

		setContentView(R.layout.sv_layout_option_template);  
		
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Made in onCreate on the main thread, so handleMessage runs on the UI thread and may touch
	 * views.
	 */
	private void createMessageHandler() 
	{
		gMessageHandler = new Handler()
		{ 
			@Override public void handleMessage(Message msg) 
			{  
				Bundle b = msg.getData();  
				int entry = msg.arg1;
				if(entry==1)
					sendStatusMessage(b.getString("message"));
			} 
		}; 
	}
	 void sendMessage(final String server, final String uri)
	{
		new Thread(new Runnable(){
			public void run() 
			{
			}

		}).start();
	}
	/**
	 * May be called from any thread; the message is queued to the shared Handler, which must
	 * already exist.
	 */
	public void sendhandlerMessage(int messageCode,String message)
	{
		Message msg = new Message();
		Bundle b = new Bundle();  
		b.putString("message", message);  
		msg.setData(b);  
		msg.arg1 = messageCode;  
		gMessageHandler.sendMessage(msg);  
	}	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}
	public void sendStatusMessage(String message)
	{
		EditText et = (EditText)findViewById(R.id.txtMessageStatus);
		et.setText(message);
	}
	/**
	 * button selects one of six buttons by number, 1 to 6; the chosen button is shown, relabelled
	 * and enabled or disabled.
	 */
	public void setButtonText(int button,String text,boolean enabled)
	{
		Button btn = null;
        if(1 == button)
        	btn = (Button)findViewById(R.id.btn_option_template_1);
        else if(2 == button)
        	btn = (Button)findViewById(R.id.btn_option_template_2);
        else if(3 == button)
        	btn =  (Button)findViewById(R.id.btn_option_template_3);
        else if(4 == button)
        	btn = (Button)findViewById(R.id.btn_option_template_4);
        else if(5 == button)
        	btn = (Button)findViewById(R.id.btn_option_template_5);
        else if(6 == button)
        	btn = (Button)findViewById(R.id.btn_option_template_6);
        btn.setText(text);
        btn.setVisibility(View.VISIBLE);
        btn.setEnabled(enabled);
	}
}
