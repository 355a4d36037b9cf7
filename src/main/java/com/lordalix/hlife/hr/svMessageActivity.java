/*
 * Shows a grievance passed in the intent's Grievance extra and lets the user type a reply.
 * Pressing send checks that the reply box is not empty, then hands both texts to sendMessage,
 * which runs on a new thread. Status text reaches the txtMessageStatus field through
 * sendhandlerMessage, which wraps the text in a Message and posts it to the handler made in
 * onCreate.
 */
package com.lordalix.hlife.hr;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;

public class svMessageActivity extends Activity {
    Messenger mMessenger;
    
    @Override
    public void onCreate(Bundle inputData) {
        super.onCreate(inputData);
        
        setContentView(R.layout.frmmessage_layout);
        createMessageHandler();
        
        mMessenger = new Messenger(gMessageHandler);
        
    	String grievance="";
    	
    	// On recreation the grievance text is read again from the intent.
    	if(inputData!=null){
			// getExtras returns null when the intent carries no extras, so the activity must be
			// started with the Grievance extra or this line throws.
			grievance=getIntent().getExtras().getString("Grievance");
		}
		else{
			grievance=getIntent().getExtras().getString("Grievance");			
		}    	
    	TextView tview = (TextView) findViewById(R.id.text_message_grievance);
    	tview.setText(grievance);  
        
    }
    
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    
    public void onMessageActivityClick(View target) {
		super.onAttachedToWindow();
		
		int id=target.getId();
		
		switch(id){
			case R.id.btnSend:
				EditText etext=(EditText) findViewById(R.id.txtMessageMessage);	
				// An empty message box is reported as status text through the handler, and nothing
				// is sent.
				if(etext.getText().length()<1){
					sendhandlerMessage(1,"Enter details in message box.");
					return;
				}
				TextView tview=(TextView) findViewById(R.id.text_message_grievance);				
				// Both the typed reply and the grievance shown on screen are passed to
				// sendMessage.
				sendMessage(etext.getText().toString(),tview.getText().toString());
			break;
			
		}
	
	}  
    
    
    @Override
	  protected void onDestroy() {
	    super.onDestroy();
		mMessenger=null; 
	  }
    
  	void sendMessage(final String comments,final String grievance) {
  		new Thread(new Runnable() {
  			public void run() {
  			}
  		}).start();
  	}
    
    private Handler gMessageHandler;
	private void createMessageHandler(){
		/*
		 * Creating Message Handler will be used to communicate with the main thread.
		 */
		gMessageHandler = new Handler(){
			public void handleMessage(Message msg){
				Bundle data = msg.getData();				
				// Only type 1 changes the screen; type 2 and any other type do nothing.
				switch(msg.arg1){
					case 1:
					sendStatusMessage(data.getString("message"));
				
					break;
					
					case 2:
					break;
					default:
						return;
				}
				
			}

		};
	}
	/*
	 * Function to store a message to be sent to main thread.
	 */
	public void sendhandlerMessage(int messagetype,String message){
		// The text travels in the Bundle under the key message and the type travels in arg1, the
		// two things handleMessage reads.
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("message", message);
		msg.setData(data);
		
		msg.arg1 = messagetype;
		
			// Posting instead of setting the view directly lets worker threads call this method;
			// gMessageHandler must already exist, as set up in onCreate.
			gMessageHandler.sendMessage(msg);
	}
	
	public void sendStatusMessage(String msg){
		final EditText status = (EditText) findViewById(R.id.txtMessageStatus);		
		status.setText(msg); 
	}
   
	
}
