/*
 * Sends survey or quiz completion to the server. postSurvey shows a progress dialog and then works
 * on a background thread. If the stored command is a survey or quiz, it sends "command=Normal"
 * with the stored code to the server and, on success, stores "Normal" locally. Handler messages
 * report each result.
 */
package com.lordalix.hlife.svActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svSurveyTemplate;

import java.util.ArrayList;
import java.util.List;

public class svQuestionAnswer extends svSurveyTemplate {

	svQuestionAnswer gUpdateActivity = null;
	
	@Override
	public void onCreate(Bundle b) 
	{
		super.onCreate(b); 
		gUpdateActivity = this;
	}
	
	/**
	 * Runs off the UI thread; the stored "command" and "code" read "error" when missing.
	 */
	@Override
	protected void postSurvey()
	{		
		final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Updating....");
		progressDialog.show();

		new Thread(new Runnable(){
			public void run() 
			{	
				SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
				String command = prefs.getString("command", "error");				
				String code  = prefs.getString("code", "error");
				svGoogleTokenServer updateServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
				// The command is compared ignoring case, so "survey" and "Survey" both count.
				if((command.compareToIgnoreCase("Survey")==0)||(command.compareToIgnoreCase("HRQUIZ")==0)||(command.compareToIgnoreCase("TRAININGQUIZ")==0))
				{		
					List<String> values = new ArrayList<String>();
					ArrayList<String> response = new ArrayList<String>();
					List<String> keys = new ArrayList<String>();
					values.add("Normal");
					keys.add("command");
					int result = updateServer.updateDataOnServer(svServerPaths.getMobileLoginURLSPAlert(gUpdateActivity),"code="+code,keys,values,response);
					// Any result other than 1 stops at this point: the dialog closes, the local
					// command stays as it is, and no message is sent.
					if(result != 1)
					{
						progressDialog.dismiss();
						return;
					}
					// The local command is changed only after the server accepts, so a failed
					// update can be retried.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("command", "Normal");
					editor.commit();
					sendhandlerMessage(100, "Q&A Done.Login again to continue.");
				}
				// This step runs both after a successful quiz update and when the command was not
				// a survey or quiz.
				progressDialog.dismiss();				
				sendhandlerMessage(eDialogBoxMessage, "Data Updated on server");
			}
		}).start();
	}
}
