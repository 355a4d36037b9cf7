/*
 * A service that clients can bind to in the same process through LocalBinder, or start with an
 * intent carrying a Messenger under "MESSENGER". The first start with extras stores that Messenger
 * and creates the handler, and every start with extras then launches a thread that calls
 * resumeTimer, which is empty. sendMessage reports back with the code in arg1 and the text under
 * "message", the layout that the report activities' handlers read.
 */
package com.lordalix.hlife.main;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

public class svService extends Service
{
	
	 private final IBinder mBinder = new LocalBinder();
	 svService msvService;
	 Messenger gMessenger;
	 int mLogCount;
	 int mSameGPSLocation;
	 int mTimerCount;

		
    @Override
    public IBinder onBind(Intent arg0)
    {
        return mBinder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        gMessenger=null;
        msvService=this;
        mLogCount=0;
        mTimerCount=0;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Toast.makeText(this, "Service destroyed...", Toast.LENGTH_LONG).show();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
    	
        Bundle extras = intent.getExtras();
		if(extras!=null)
		{
			// Only the first Messenger is kept; later starts reuse it even if their intent carries
			// another.
			if(gMessenger==null)
			{
				gMessenger = (Messenger) extras.get("MESSENGER");
				createMessageHandler();
			}
			startProcess();
		}
        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }
    
    public class LocalBinder extends Binder {
    	svService getService() {            // Return this service instance so clients can call its methods
		     return svService.this;
		}
			
    }

    Handler mMessageHandler;
	void sendMessage(int code,String mes)
	{
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("message", mes);
		msg.setData(bundle);
		msg.arg1=code;
		try{
	    	    // Needs the Messenger stored by onStartCommand; a RemoteException, raised when the
	    	    // receiving side is gone, is only printed.
	    	    gMessenger.send(msg);
			} 
			catch (RemoteException e) {
				 e.printStackTrace();
			}
	}
	
	void startProcess()
	{
		
		 new Thread(new Runnable()
         { 
	          public void run() 
				{
					
	        	  resumeTimer();
				
				}
          }).start();
	}
	
	 @SuppressLint("HandlerLeak")
	private void createMessageHandler()
	 {
		
			mMessageHandler = new Handler() 
			{
				@Override
				public void handleMessage(Message msg) 
				{
					switch (msg.arg1)
					{

					case 1:
						break;

					}

				}
			};

	 }

	 private void resumeTimer()
	{
		
	}
     
	  void stopTimer()
    {
       
    }
}
