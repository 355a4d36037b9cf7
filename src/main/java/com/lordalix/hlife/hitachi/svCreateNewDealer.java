/*
 * Screen for registering a new dealer: it collects a dealer name, fills in a generated dealer
 * code, waits for a fresh GPS fix, and then passes the dealer on to the visit screen. onCreate
 * checks the location settings, builds the input rows and schedules location updates. When the
 * GPS-time field changes to a timestamp under two minutes old, textChangeCallback sends message 4,
 * which enables Next and shows the map button. Next runs onStockMainClick, then startDataupdate,
 * which calls autoCheck and, on success, loadStockData. loadStockData stores the dealer and a new
 * plan id in shared preferences and opens svKAMVisit. UI changes go through the handler built in
 * createMessageHandler and are chosen by the message's arg1 code.
 */
package com.lordalix.hlife.hitachi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.geotagged.svAttendancePreSurvey;
import com.lordalix.hlife.pjp.svKAMVisit;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svLocation.svCaptureGPSData;
import com.lordalix.hlife.template.svTemplatizedInputThemedGPS;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class svCreateNewDealer extends svTemplatizedInputThemedGPS
{
 List<String> gHeaderlist=new ArrayList<String>();
 List<String> gModellist=new ArrayList<String>();

 /**
  * Holds this activity so the anonymous handler and the dialogs can reach it.
  */
 svCreateNewDealer gUpdateActivity;
 /**
  * Blocks double submission: it is set in onStockMainClick before startDataupdate, and cleared
  * when autoCheck reports an error or when loadStockData throws.
  */
 boolean gIsAdding;


 private int mAttendanceCode;
 private int mDealerCode;
 private int mDealerName;
 private int gLoadValue;
 private int gWorkingFrom;
 private int gAttendanceRemarks;
 private int gAttendanceType;
 private int gButtonMap;

 @Override public void onCreate(Bundle savedInstanceState)
 {
   super.onCreate(savedInstanceState);

   // The handler must exist before the Messenger wraps it.
   createMessageHandler();
   mMessenger =  new Messenger (gMessageHandler);

   gIsAdding = false;

   SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
   settings.getString("MarkType", "error");

   settings.getInt("ContinousPresent", -1);

   bSmallSizePhoto = true;

   gUpdateActivity = this;

    // Returning here leaves the form unbuilt and location updates unstarted, so the user sees only
    // the dialog.
    if(getGPSEnabled()==false) {
        svUtils.dialogBox(this, "Please Switch on your GPS.", 2);
        return;
    }
    if(getNWGPSEnabled()==false) {
        svUtils.dialogBox(this, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.", 2);
        return;
    }
   ((TableRow)findViewById(R.id.tablerowcontrols)).setVisibility(View.VISIBLE);
   ((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
   ((TextView)findViewById(R.id.txtHeader)).setText("Create Dealer");
   ((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);

   ((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
   ((Button)findViewById(R.id.btn_stock_update)).setText("Next");
   ((Button)findViewById(R.id.btn_stock_update)).setEnabled(false);

   // addInputRow returns a view id; the fields keep these ids for later findViewById lookups.
   mDealerName = addInputRow("EditH","Dealer Name",-1,"", svActionBarMenuActivity.svFieldType.NONEMPTY,6);
   mDealerCode = addInputRow("EditH","Dealer Code",-1,"", svActionBarMenuActivity.svFieldType.NONEMPTY,6);
   // Prefills the code with "NewDealer" followed by the current date-time, so each screen opening
   // gets a different code unless two share a timestamp.
   setTextinUILopper(mDealerCode,"NewDealer"+svUtilities.getCompleteDateTime());

   // The "##" label makes one row with two edit fields. The returned id belongs to the accuracy
   // field, and the GPS-time field is taken to be the id just below it.
   mResAccuracy = addInputRow("EditREditR","GPS Time" + "##" + "Accuracy", -1, "", svActionBarMenuActivity.svFieldType.ANY,6);
   mResGPSTime = mResAccuracy - 1;

   // Watching the GPS-time field is what eventually enables Next through textChangeCallback.
   registerTextChange(mResGPSTime);
   mResIDAddress =   addInputRow("EditH", "Address", -1, "", svActionBarMenuActivity.svFieldType.ANY,6);

   gButtonMap =   addInputRow("ButtonC", "View Address On Map", -1, "Change Password", svActionBarMenuActivity.svFieldType.ANY,6);
   // Stays hidden until handler case 4 reveals it after a fresh fix.
   findViewById(gButtonMap).setVisibility(View.INVISIBLE);

   mResIDMAP =   addInputRow("WebView", "Remarks", -1, "", svActionBarMenuActivity.svFieldType.ANY,6);

   settings.edit();
   bAllowGallery = false;

   autorunCode();

 }

 @Override protected void buttonClickedCallback(int id)
 {
   // Uses the coordinates stored in shared preferences; if they are missing, the literal "error"
   // goes into the map query.
   if(id == gButtonMap)
   {
      SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
      String latitude = settings.getString("latitude", "error");
      String longitude = settings.getString("longitude", "error");
      String mapPath ="http://maps.google.co.in/?q="+latitude+","+longitude;
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mapPath)));

   }
 }

    /**
     * Location updates start after 1 s and refreshGPS runs after 3 s, so the refresh comes after
     * updates have begun.
     */
    public void autorunCode() {
        final Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLocationUpdates();
            }
        }, 1000);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshGPS();
            }
        }, 3000);
    }

 @Override protected void startDataupdate()
 {
   SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
   settings.edit();

   // An empty string means the inputs passed; any other text is an error message shown in a
   // dialog.
   String returnData = autoCheck();

   if(returnData.length() > 0){
       // Clearing the flag lets the user press Next again after fixing the input.
       gIsAdding = false;
       sendhandlerMessage(eDialogBoxMessage,returnData);
   }
   else {
       loadStockData();
   }
 }

 private void loadStockData()
 {
     ProgressDialog pdialog ;
     pdialog = new ProgressDialog(gUpdateActivity);
     pdialog.setIndeterminate(true);
     pdialog.setMessage("Initializing...");
     pdialog.show();

     SharedPreferences settings = gUpdateActivity.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
     settings.getString("city", "error");


     try {
         SharedPreferences.Editor editor = settings.edit();

         String code = settings.getString("code", "error");
         settings.getString("dnewplanid", "");
         settings.getString("dlastplancode", "");

         String markType = settings.getString("TargetView", "error");

         // The plan id is the current date-time followed by the user's code, e.g. a timestamp plus
         // "123" for user code 123.
         editor.putString("dnewplanid", svUtilities.getCompleteDateTime()+code);
         editor.putString("dooutletcode", ((EditText)findViewById(mDealerCode)).getText().toString());
         editor.putString("dooutletname", ((EditText)findViewById(mDealerName)).getText().toString());
         // "no" marks a visit that did not start from the plan list; svViewAllPJP writes "yes" or
         // "new" on its own paths.
         editor.putString("frompjp", "no");
         editor.putString("nonsprint", "no");
         editor.commit();

         Intent processUpdate = new Intent(this, svKAMVisit.class);
         processUpdate.putExtra("TargetView", markType);
         startActivity(processUpdate);
         // Finishing removes this screen, so Back from the visit screen does not return here.
         this.finish();

     } catch (Exception e1) {
         sendhandlerMessage(eDialogBoxMessage, getString(R.string.unabletoupdatedata) + e1.getMessage());
         gIsAdding = false;
     }


 }

 /**
  * Hands the stored MarkType to svCaptureGPSData as its TargetView.
  */
 @Override protected void showNext()
 {
   SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
   String markType = settings.getString("MarkType", "error");

   Intent processUpdate = new Intent(this, svCaptureGPSData.class);
   processUpdate.putExtra("TargetView", markType);
   startActivity(processUpdate);
   this.finish();
 }


 @Override protected void showBack()
 {
   this.finish();
 }


  @Override
  public void onSaveInstanceState(Bundle savedInstanceState)
  {
    super.onSaveInstanceState(savedInstanceState);
  }



  private void createMessageHandler()
  {
  gMessageHandler = new Handler()
    {

      @Override
      public void handleMessage(Message msg)
      {

        // update the GUI...
        Bundle b = msg.getData();

        // arg1 codes: 1 shows a status, 3 disables Next, 4 enables Next and shows the map button,
        // eDialogBoxMessage shows a normal dialog, and 5 falls through to eDialogBoxMessageMain's
        // dialog in mode 2.
        switch(msg.arg1)
        {
          case 1:
            sendStatusMessage(b.getString("message"));
          break;
          case 3: ((Button)findViewById(R.id.btn_stock_update)).setEnabled(false); break;
          case 4: ((Button)findViewById(R.id.btn_stock_update)).setEnabled(true); findViewById(gButtonMap).setVisibility(View.VISIBLE);  break;
          case eDialogBoxMessage: svUtils.dialogBoxNormal(gUpdateActivity, b.getString("message"));  break;
          case 5:
          case eDialogBoxMessageMain: svUtils.dialogBox(gUpdateActivity, b.getString("message"),2);  break;
        }

      }
    };

  }


  @Override
  public void onStockMainClick(View v)
  {
    super.onAttachedToWindow();
      int id = v.getId();

      // Ignores any click within 4000 ms of the previous one, on the back button as well.
      if( SystemClock.elapsedRealtime() - mLastClickTime < 4000)return;
      mLastClickTime = SystemClock.elapsedRealtime();
      switch(id)
      {

        case R.id.btn_stock_update:
        {
          // A second Next press is dropped while one submission is still in progress.
          if(gIsAdding)return;
          gIsAdding = true;
          startDataupdate();
          break;
        }

        case R.id.btn_back:{showBack(); break;}


      }

  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    mMessenger = null;

  }

  /**
   * Parses the field as "dd-MMM-yy HH:mm:ss" and enables Next when the time is less than 120000 ms
   * before now. Example: a GPS time of 10:00:00 checked at 10:01:30 gives 90000, so message 4 is
   * sent. An unparseable value only prints a stack trace and changes nothing.
   */
  @Override protected void textChangeCallback(int viewId)
  {
      Date date = new Date();
      EditText editText = (EditText) findViewById(viewId);
      String value = editText.getText().toString();
      // Parsing uses the default locale, so the month abbreviation has to match that locale.
      SimpleDateFormat curFormater = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");
      try {
          Date dateObj = curFormater.parse(value);

          long diff =  date.getTime() - dateObj.getTime();
          // time is in milliseconds.so for 2 minute its 120000 milliseconds
          if(diff < 120000)
          {
              sendhandlerMessage(4,"Allow Attendance");
          }
      } catch (ParseException e) {
          e.printStackTrace();
      }
  }

  void checkSalesData()
  {

  }

    public void showStock()
    {
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String userType = settings.getString("type", "error");
        String markIn = settings.getString("MarkType", "error");

        int day = svUtilities.getDayofWeek();

        SharedPreferences.Editor editor = settings.edit();

        // Only HPC users marking in on a Monday or Friday go to the pre-survey. Everyone else is marked
        // complete for today's date.
        if((userType.toUpperCase().contains("HPC"))
                && markIn.compareToIgnoreCase("MarkIn") == 0
                && (day == Calendar.MONDAY || day == Calendar.FRIDAY))
        {
            Intent processUpdate = new Intent(this, svAttendancePreSurvey.class);
            processUpdate.putExtra("BookName","https://spreadsheets.google.com/feeds/list/SPREADSHEET_KEY/1/private/full");
            processUpdate.putExtra("Mode","UPDATE");
            startActivity(processUpdate);
            this.finish();
        }
        else
        {
            sendhandlerMessage(eDialogBoxMessageMain, "Attendance Completed.");
            // The key includes today's date, so the completion flag is kept separately for each
            // day.
            editor.putString("attcompleted"+svUtilities.getCompleteDate(),"yes");
            editor.commit();
        }
    }


}
