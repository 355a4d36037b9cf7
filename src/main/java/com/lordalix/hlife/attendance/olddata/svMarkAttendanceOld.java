/*
 * Marks attendance on behalf of employees listed in the day's attendance book. onCreate fills the
 * status spinner and starts InitializeMSSList, which on a worker thread fetches the rows for the
 * stored code with status 30. Each row is added to the employee spinner as a "column 0 - column
 * 10" entry. When the update button is pressed, processAccept reads the chosen employee, status
 * and message on another worker thread and submits them through
 * svMobileServer.setAttendancebyUser. Both threads report back through sendhandlerMessage to a
 * static handler built on the main thread, which edits the spinner, the status field and the
 * update button.
 */
package com.lordalix.hlife.attendance.olddata;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.template.svEmployeeListTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svMarkAttendanceOld extends svEmployeeListTemplate
{
	
	
	Messenger mMessenger = null;
	/**
	 * Static, so it is rebuilt by each onCreate, and every sendhandlerMessage call posts to the
	 * most recently built handler.
	 */
	private static Handler gMessageHandler;
	svMarkAttendanceOld gMarkActivity;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_mark_attendance_all);
		createMessageHandler();
		
		mMessenger =new Messenger(gMessageHandler);
		gMarkActivity =this;
		
        Spinner spinStatus = (Spinner) findViewById(R.id.spin_mss_status);
        Spinner spinList = (Spinner) findViewById(R.id.spin_mss_list);
	    // The order matters: processAccept maps spinner positions, not labels, so reordering these
	    // entries changes which status code is sent.
	    String CODES[] =	{"Present","Present Without Photo","Casual Leave","Comp-Off"} ;
	    List<String> statusList = new ArrayList<String>();
	    statusList.addAll(Arrays.asList(CODES));	
	    List<String> selectList = new ArrayList<String>();
	    ArrayAdapter<String> StatusAdapter = new ArrayAdapter<String>(this,R.layout.sv_layout_attendance_report_listview_row,statusList);
	    // Starts empty; handler case 2 appends an entry for each fetched row.
	    ArrayAdapter<String> EmpAdapter = new ArrayAdapter<String>(this,R.layout.sv_layout_attendance_report_listview_row,selectList);
	    
	    try
	    {
	    	spinStatus.setAdapter(StatusAdapter);
	        spinList.setAdapter(EmpAdapter);
		} 
	    catch (Exception e)
		{
			e.printStackTrace();
		}
		
        spinList.setOnItemSelectedListener(new svCustomItemSelector());
        // The list loads asynchronously, so the employee spinner may still be empty when the user
        // first taps update.
        InitializeMSSList();
        spinStatus.setSelection(0);
	}
	
	
	/**
	 * Click handler for the screen's buttons; only the update button triggers a submission.
	 */
	public void onMarkAttendanceActivityClick(View v) 
	{
		super.onAttachedToWindow();
		int id=v.getId();
			
		if (id==R.id.btnUpdateAttendance ) 
		{
			processAccept();
		}
		
	}
	
	
	
	/**
	 * Validates the input, converts the selection into an id and a status code, and submits
	 * everything in one server call, reporting the outcome as status text.
	 */
	private void processAccept()
	{
		
		new Thread(new Runnable()
		{
			
	    	public void run()
	    	{
	    		
	    		
		    	
	    		Spinner spinStatus = (Spinner) findViewById(R.id.spin_mss_status);
	            Spinner spinEmps = (Spinner) findViewById(R.id.spin_mss_list);
	            
	            
	    		Object selectedEmp = spinEmps.getSelectedItem();
	    		// An empty employee list yields no selection, and the method stops with a status
	    		// message.
	    		if(selectedEmp == null)
	    		{
	    			sendhandlerMessage(1,"No employee selected.");
	    			return;
	    		}
	    		String name = selectedEmp.toString();
		    	int Status 	= spinStatus.getSelectedItemPosition();
		    	
		    	// Positions 0 and 1 both send 18, 2 sends 5 and 3 sends 21. Any other position
		    	// would be sent unchanged.
		    	if(Status==0 || Status==1 )
		    		Status=18;//Present
		    	else if(Status==2)
		    		Status=5;//Leave
		    	else if (Status==3)
		    		Status=21; //Comp-Off
		    	
		    	SharedPreferences prefs;
		    	
		    	String messageforSupervisor 	=  ((EditText)findViewById(R.id.txtAttendanceMessage)).getText().toString();
		    	
		    	// Rejects the placeholder text "Message" and anything shorter than two characters,
		    	// so the supervisor always gets some details.
		    	if(messageforSupervisor.compareToIgnoreCase("Message")==0 || messageforSupervisor.length()<2)
	    		{
		    		sendhandlerMessage(1,"Please enter details in message.");
	    			return;
	    		}
	    		
	    		messageforSupervisor="Mobile :" +""+messageforSupervisor;
	    		
	    		
	    		// Removes every non-digit from the entry, so "1234-AB" becomes 1234. An entry with
	    		// no digits leaves an empty string, and parseInt then throws.
	    		name = name.replaceAll("\\D+","");
	    		int id = Integer.parseInt(name);
	    		
	    		String code 		= null;
				prefs 				= getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				// Falls back to "error" as the code when none was saved.
				if(prefs !=null)
					code 				= prefs.getString("code", "error");
	    		
	    		int Result= svMobileServer.setAttendancebyUser(mMessenger,"", Status, messageforSupervisor, gMarkActivity, null, ""+id, code, "All", "0");
	    		
	    		// Only a result of 1 counts as success; any other value asks the user to retry.
	    		if(Result==1)
    				sendhandlerMessage(1,"Marked for : "+id +"");
    			else
    				sendhandlerMessage(1,"Unable to process.Please Try Again.");
    			return ;
	    		
	    					
			}
			}).start();

	}

	/**
	 * Builds the employee list for today from the book named by day, month and year, with the day
	 * as the sheet name.
	 */
	private void InitializeMSSList()
	{
		
		
		new Thread(new Runnable() 
		{		
			public void run() 
			{
			    	
			    	List<String> StringValues 	= new ArrayList<String>();
			    	List<String> headerValues =new ArrayList<String>();
					int day		 	=	svUtilities.getDay();
					String month  	=	svUtilities.getMonth();
					int year		=	svUtilities.getYear();
					
					String code 		= null;
					SharedPreferences prefs 	= getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					
					if(prefs !=null)
						code 				= prefs.getString("code", "error");
					
	    		   // Filters to rows whose sssid equals the stored code and whose status is 30.
	    		   int result =svMobileServer.getDatafromServer(mMessenger, svUtils.getAttendanceBookName(day)+month+"_"+year, ""+day,"sssid="+code+" and status=30", headerValues,StringValues , "", false, "");
				   
				    if(result ==1)
	    		    {
				    	
	    		    	// The values come back as one flat list, one row after another. For
	    		    	// example, 12 headers and 36 values give 3 rows starting at indexes 0, 12
	    		    	// and 24, and each entry uses offsets 0 and 10, so rows need at least 11
	    		    	// columns.
	    		    	int count = StringValues.size()/headerValues.size();
	    		    	int index =0;
						for(int counter = 0; counter <count;counter ++)
	    		    	{
							sendhandlerMessage(2,StringValues.get(index)+"-"+StringValues.get(index+10));
							index +=headerValues.size();
	    		    	}
	    		    	// Sent after all the entries so that selecting position 0 sees the filled
	    		    	// list, since the handler processes messages in order.
	    		    	sendhandlerMessage(3,"");
	    		    			    		    			    		    	
	    		    	sendhandlerMessage(1,"List extracted successfully.");
	    		    	// Enables update only after a successful load; on failure the button state
	    		    	// is left as it is.
	    		    	sendhandlerMessage(5,"");
	    		    	
	    		    }
				   else
					   sendhandlerMessage(1,"Unable to get data.");
		    }
		  }).start();
	}
	 
	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
	    super.onSaveInstanceState(savedInstanceState);
	    
	}
	
	
	
	
	  /**
	   * Selection changes are ignored; processAccept reads the spinner's current selection when
	   * update is pressed.
	   */
	  public class svCustomItemSelector implements AdapterView.OnItemSelectedListener 
	    {

	  		@Override
	  		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) 
	  		{
	  			
	  			
	  			
	  		}

	  		@Override
	  		public void onNothingSelected(AdapterView<?> parent)
	  		{
	  			
	  		}
	  	}
	    

	    /**
	     * Created on the main thread in onCreate, so every case runs on the UI thread. arg1
	     * selects the action and the bundle's "message" key holds the text.
	     */
	    private void createMessageHandler() { 
	          gMessageHandler = new Handler() { 
	            public void handleMessage(Message msg) 
	            {
	          	Bundle bundle =msg.getData();
	      		switch(msg.arg1)
	      		{
	      			// add an entry to the employee list
	      			case 2:
	      			{
	      				Spinner spinner = (Spinner) findViewById(R.id.spin_mss_list);
	      				ArrayAdapter<String> listAdapter = (ArrayAdapter<String>) spinner.getAdapter();
	              		listAdapter.add(bundle.getString("message"));
	                		
	      				
	      				break;
	      			}
	      			
	      			// remove an entry from the employee list
	      			case 4:
	      			{
	      				Spinner spinner = (Spinner) findViewById(R.id.spin_mss_list);
	      				ArrayAdapter<String> listAdapter = (ArrayAdapter<String>) spinner.getAdapter();
	              		// Removes by exact text match. When the list empties, update is disabled;
	              		// otherwise the first entry is selected again.
	              		listAdapter.remove(bundle.getString("message"));
	                		
	                    spinner.setAdapter(listAdapter);
	                    
	                    if(listAdapter.getCount()<1)
	                    	((Button)findViewById(R.id.btnUpdateAttendance)).setEnabled(false);
	                    else
	                    	spinner.setSelection(0);
	                    
	                    
	                    break;
	      			}
	      			
	      			
	      			case 1:
	      			{
	      				sendStatusMessage(bundle.getString("message"));
	      				break;
	      			}
	      			
	      			case 3:
	      			{
	      				Spinner spinEmps = (Spinner) findViewById(R.id.spin_mss_list);
	      				spinEmps.setSelection(0);
	      				
	      				break;
	      			}
	      			
	      			case 5:
	      			{
	      				((Button)findViewById(R.id.btnUpdateAttendance)).setEnabled(true);
	      				break;
	      			}
	      			
	      			case 6:
	      			{
	      				((Button)findViewById(R.id.btnUpdateAttendance)).setEnabled(false);
	      				break;
	      			}

	      		}
		      		
	            }
	        };
	    }
	    
	    void sendMessage(String middle, String message)
    	{
			 new Thread(new Runnable()
			 {
			   public void run() 
			    { 
			    }
			  }).start();
    	}

		
		/**
		 * Packs the text under "message" with the action key in arg1 and queues it on the static
		 * handler, which lets worker threads update the UI.
		 */
		public void sendhandlerMessage(int messagekey, String messageString)
		{
			Message msg1=new Message();
			Bundle bundle1 =new Bundle();
			bundle1.putString("message", messageString);
			msg1.setData(bundle1);
			msg1.arg1=messagekey;
			gMessageHandler.sendMessage(msg1);

		}
		
		@Override
		protected void onDestroy() 
		{
		    super.onDestroy();
		    mMessenger =null;
		}
		
		@Override
		public void sendStatusMessage(String message)
		{
			((EditText)findViewById(R.id.txtMessageStatus)).setText(message);
		}
		
  }
