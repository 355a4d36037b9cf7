/*
 * Presents a survey form whose questions come from a server sheet, and sends the answers back to a
 * related sheet. onCreate recovers the sheet path and mode from the intent or from saved state,
 * then a worker thread fetches the question labels, joins them into mQuestions and posts code 2 so
 * that the main-thread handler builds one input row per question. Pressing the update button
 * starts another worker thread that reads each row back by view id, in the same question order,
 * and validates it, then inserts or updates the answers on the server and posts code 4 on success.
 * mQuestions is the state shared by loading, form building and submission, so all three must agree
 * on its "##@##" and "##" encoding.
 */
package com.lordalix.hlife.template;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class svSurveyTemplateBack extends svTemplatizedInputThemed {

    /**
     * Self reference, so the anonymous Runnable and Handler classes can pass this activity as a
     * Context.
     */
    svSurveyTemplateBack gUpdateActivity;
    /**
     * mQuestions holds every question line joined with "##@##". Each line's fields are joined with
     * "##": label, then type, then either a rule name and its argument or, for Combo and Mobile,
     * the options. A line whose first field is Header carries the header text in its second field.
     * mSheetname holds the "Mode" extra, which startDataupdate reads as UPDATE or INSERT.
     */
    String mBookName,mQuestions,mSheetname;
    /**
     * Set while an update press is being handled, so that a second press is ignored.
     */
    boolean bValidating;
    /**
     * mStartTime is taken when the form is built and mEndTime when submission starts; their
     * difference is sent as timetaken, in milliseconds.
     */
    private long mLastClickTime = 0,mStartTime=0,mEndTime=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before the Messenger wraps it, and both must exist before loading
        // starts, since the worker threads report through them.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        bValidating = false;
        gUpdateActivity =this;
        mQuestions="";


        // A fresh launch reads the sheet path and mode from the intent extras; a re-created
        // activity reads them, plus any loaded questions, from the state written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();

            if( extras.containsKey("BookName")) {
                mBookName=extras.getString("BookName");
                mSheetname=extras.getString("Mode");
            }
        }
        else
        {
            if (savedInstanceState.containsKey("BookName")) {
                mBookName = savedInstanceState.getString("BookName");
                mSheetname=savedInstanceState.getString("Mode");
            }
            if (savedInstanceState.containsKey("Questions")) {
                mQuestions = savedInstanceState.getString("Questions");
            }

        }
        SharedPreferences lSharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        if (null != lSharedPreferences) {
            lSharedPreferences.getString("code", "error");
            lSharedPreferences.getString("type", "error");
            lSharedPreferences.getString("name", "error");
        }

        // Loading runs on every create, including after a restore, so mQuestions is fetched again
        // and overwritten.
        startPhotLoading();

    }
    private void startPhotLoading() {

        loadStockData();
    }
    //polls server for the question list and builds mQuestions from it
    private void loadStockData() {

        // The dialog is shown on the calling thread and dismissed by the worker on each exit path:
        // failure, success or exception.
        final ProgressDialog progress = new ProgressDialog(gUpdateActivity);

        progress.setIndeterminate(true);
        progress.setMessage("Updating....");
        progress.show();

        Thread downloadThread = new Thread(new Runnable() {
            public void run() {
                try {

                    List<String> lHeaderValues=new ArrayList<String>();;
                    List<String> lLabels=new ArrayList<String>();
                    svGoogleTokenServer lTokenServer;
                    lHeaderValues.clear();
                    lLabels.clear();
                    // The token server is given the Messenger that wraps gMessageHandler.
                    lTokenServer=new svGoogleTokenServer(gUpdateActivity,mMessenger);
                    sendhandlerMessage(1,"Fetching data.. ");


                    // Fills lHeaderValues and lLabels for the sheet at mBookName; only lLabels is
                    // used, and each entry becomes one question line. Any result other than 1
                    // counts as failure.
                    int lresult=lTokenServer.getDatafromServer(mBookName,"",lHeaderValues,lLabels,"",false);
                    if(lresult!=1)
                    {
                        progress.dismiss();
                        sendhandlerMessage(eDialogBoxMessage,"Unable to get question list.");
                        return ;
                    }

                    // questions are joined with "##@##"
                    mQuestions="";
                    // For labels ["Name##Edit##Length##3", "Gender##Combo##Male##Female"] this
                    // gives "Name##Edit##Length##3##@##Gender##Combo##Male##Female". The separator
                    // is skipped after the last label, so a later split yields exactly one entry
                    // per label.
                    for(int i=0;i<lLabels.size(); i++)
                    {
                        mQuestions=mQuestions+ lLabels.get(i);
                        if(i!=(lLabels.size()-1))
                        {
                            mQuestions=mQuestions+ "##@##";
                        }
                    }
                    // Code 1 shows a status line, and code 2 makes the handler build the form from
                    // mQuestions, which is fully assigned by this point.
                    sendhandlerMessage(1,"Initializing Input Form.");
                    sendhandlerMessage(2,"update");
                    progress.dismiss();
                    sendhandlerMessage(eDialogBoxMessage,"Please enter the answers and press update.");

                } catch (Exception e) {
                    progress.dismiss();
                    sendhandlerMessage(eDialogBoxMessage,"Unable to load data.Poor connectivity.");
                }
            }
        });
        downloadThread.start();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		// These keys must match the ones read back in onCreate, so that a re-created activity
		// recovers the sheet path, mode and questions.
		savedInstanceState.putString("BookName", mBookName);
        savedInstanceState.putString("Mode", mSheetname);
        savedInstanceState.putString("Questions", mQuestions);
		 super.onSaveInstanceState(savedInstanceState);

    }

    private void createMessageHandler()
    {
        // Handler() with no Looper binds to the thread running createMessageHandler, which is the
        // main thread during onCreate, so every case below runs on the UI thread and may touch
        // views. Cases are chosen by msg.arg1.
        gMessageHandler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                Bundle lBundle=msg.getData();
                switch (msg.arg1) {
                    // Sets the "command" preference to "Normal", opens the main tabbed activity
                    // and closes this one.
                    case 100://Sumbit done
                        svUtils.dialogBoxNormal(gUpdateActivity,"Q&A Done.Login again to continue.");
                        SharedPreferences.Editor edit= gUpdateActivity.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE).edit();
                        edit.putString("command","Normal");
                        edit.commit();
                        Intent lintent = new Intent(gUpdateActivity,svMainTabbedActivty.class);
                        gUpdateActivity.startActivity(lintent);
                        finish();

                        break;
                    case eDialogBoxMessage://Post Status
                        svUtils.dialogBoxNormal(gUpdateActivity,lBundle.getString("message"));
                        break;
                    // Posted by startDataupdate after a successful server write; postSurvey is
                    // empty here, so subclasses can hook it.
                    case 4://Aync Task finished Successfully
                        postSurvey();
                        break;
                    case 1:
                        sendStatusMessage(lBundle.getString("message"));
                        break;
                    case 2:
                        // Builds one row per question, in mQuestions order; startDataupdate later
                        // relies on exactly this order when it steps through the view ids.
                        String[] lQuestions=mQuestions.split("##@##");
                        String[] lTokens;
                        for(int i=0; i<lQuestions.length; i++)
                        {
                            lTokens=lQuestions[i].split("##");
                            // A Header line adds a large label row with its second field as text;
                            // that second field is then also checked against the types below.
                            if(lTokens[0].compareToIgnoreCase("Header")==0)
                            {
                                addInputRow("ViewH",lTokens[1],-1,"",svActionBarMenuActivity.svFieldType.ANY,1, svActionBarMenuActivity.svFieldSize.LARGE);
                            }
                            // For example, "Name##Edit##Length##3" adds an editable row labelled
                            // Name.
                            if(lTokens[1].compareToIgnoreCase("Edit")==0)
                            {
                                addInputRow("EditH",lTokens[0]);
                            }
                            else if(lTokens[1].compareToIgnoreCase("Number")==0)
                            {

                                addInputRow("EditNH",lTokens[0]);
                            }
                            else if(lTokens[1].compareToIgnoreCase("Date")==0)
                            {
                                // The returned id is needed to attach the click listener that
                                // opens the date picker and writes the chosen date into this view.
                                int lid=addInputRow("ViewD",lTokens[0],lTokens[0]);
                                TextView lView=(TextView)findViewById(lid);
                                lView.setOnClickListener(getOnClickDate(lid));
                            }
                            else if(lTokens[1].compareToIgnoreCase("Combo")==0||lTokens[1].compareToIgnoreCase("Mobile")==0)
                            {
                                // Fields from index 2 onward are the options, so
                                // "Gender##Combo##Male##Female" gives ["Male", "Female"].
                                String[] lOptions=new String[lTokens.length-2];
                                for(int k=0;k<lTokens.length-2;k++)
                                    lOptions[k]="";
                                for(int k=2;k<lTokens.length;k++)
                                {
                                    lOptions[k-2]=lTokens[k];
                                }
                                 addComboOptions(lOptions,lTokens[0]);
                            }
                        }
                        // The update button is enabled only once the form exists, and the timer
                        // for timetaken starts here.
                        Button lBtn=(Button)findViewById(R.id.btn_stock_update);
                        lBtn.setEnabled(true);
                        mStartTime=SystemClock.elapsedRealtime();
                        mEndTime=0;
                        break;
                }

            }
        };
    }

    public void onStockMainClick(View pView) {

        super.onAttachedToWindow();
        int lControlId=pView.getId();
        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        // A press within 1000 ms of the previous accepted press returns above without updating
        // this time, so the gap is measured from the last accepted press.
        mLastClickTime = SystemClock.elapsedRealtime();
        if(lControlId==R.id.btn_stock_update)
        {
            // Ignored while an earlier press is still inside startDataupdate.
            if(bValidating==true)
            {
                return;
            }
            bValidating=true;
            startDataupdate();
            bValidating=false;
        }


    }

    private void startDataupdate() {

        // Same dialog pattern as loadStockData: each exit path of the worker dismisses it.
        final ProgressDialog progress = new ProgressDialog(gUpdateActivity);

        progress.setIndeterminate(true);
        progress.setMessage("Updating....");
        progress.show();

        Thread uploadThread = new Thread(new Runnable() {
            public void run() {
                try {
                    SimpleDateFormat sdf ;
                    SharedPreferences lSharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    // The "code" preference is sent both as the uin field and as the row key
                    // "uin=<code>" in the server call; sssid is read as 0 when unset.
                    String sUin = lSharedPreferences.getString("code", "error");
                    String sSSID=""+lSharedPreferences.getInt("sssid", 0);
                    List<String> lValues=new ArrayList<String>();
                    List<String> lNames=new ArrayList<String>();
                    List<String> lIds=new ArrayList<String>();
                    sendhandlerMessage(1,"Extracting quantity....");
                    // lNames and lValues are parallel, so every name added here needs a value added
                    // at the same position below.
                    lNames.add("uin");
                    lNames.add("tl");
                    lNames.add("apm");
                    lNames.add("date");
                    lNames.add("time");

                    lValues.add(sUin);
                    lValues.add(sSSID);
                    lValues.add("na");
                    lValues.add("#"+svUtilities.getCompleteDateTime());
                    lValues.add("#"+svUtilities.getFormattedTime());

                    // If the form was built at elapsedRealtime 50000 and submitted at 125000,
                    // timetaken is sent as "75000".
                    mEndTime=SystemClock.elapsedRealtime();
                    lNames.add("timetaken");
                    lValues.add(""+(mEndTime-mStartTime));

                    // Splits mQuestions in the same order as handler case 2, so question i maps to
                    // the view of the i-th row built there.
                    String[] lQuestions=mQuestions.split("##@##");
                    String[] lTokens;
                    // view ids of the rows start at 101 and advance by two per row
                    int lViewId=101;
                    // lRowID always equals i, since both advance exactly once per iteration.
                    int lRowID=0;
                    String sValue="";
                    for(int i=0; i<lQuestions.length; i++)
                    {
                        lTokens=lQuestions[lRowID].split("##");
                        if(lTokens[0].compareToIgnoreCase("Header")==0)
                        {
                            // Headers still use up a view id and an index. For [Header, Name,
                            // Age], Name is read from id 103 and sent as answer2, and Age is read
                            // from 105 and sent as answer3.
                            lViewId+=2;
                            lRowID++;
                            continue;
                        }
                        // Edit rows must not be empty. The third field picks an extra rule and the
                        // fourth field is its argument; for example, "Pin##Edit##Length##6"
                        // rejects "123".
                        if(lTokens[1].compareToIgnoreCase("Edit")==0)
                        {
                            EditText lEdit=(EditText) findViewById(lViewId);
                            sValue=lEdit.getText().toString();
                            if(sValue.length()<1)
                            {
                                progress.dismiss();
                                sendhandlerMessage(eDialogBoxMessage,"Cannot Leave "+lTokens[0]+" blank.");
                                bValidating=false;
                                return ;
                            }

                            // An Edit line with only two fields makes this index throw, and the
                            // outer catch then shows "Error." with the exception message.
                            if(lTokens[2].compareToIgnoreCase("Contain")==0)
                            {
                                if(false==sValue.contains(lTokens[3]))
                                {
                                    progress.dismiss();
                                    sendhandlerMessage(eDialogBoxMessage,lTokens[0]+" must contain "+lTokens[3]);
                                    bValidating=false;
                                    return ;
                                }
                            }
                            else if(lTokens[2].compareToIgnoreCase("Length")==0)
                            {
                                // A fourth field that is not an integer after trimming makes
                                // parseInt throw, which goes to the outer catch.
                                if(sValue.length()<Integer.parseInt(lTokens[3].trim()))
                                {
                                    progress.dismiss();
                                    sendhandlerMessage(eDialogBoxMessage,lTokens[0]+" must be atleast  "+lTokens[3]+ " in length");
                                    bValidating=false;
                                    return ;
                                }
                            }
                            else if(lTokens[2].compareToIgnoreCase("Email")==0)
                            {
                                if(false==sValue.contains("@"))
                                {
                                    progress.dismiss();
                                    sendhandlerMessage(eDialogBoxMessage,lTokens[0]+" must have @");
                                    bValidating=false;
                                    return ;
                                }
                                if(false==sValue.contains("."))
                                {
                                    progress.dismiss();
                                    sendhandlerMessage(eDialogBoxMessage,lTokens[0]+" must have .");
                                    bValidating=false;
                                    return ;
                                }
                                if(true==sValue.contains(",")||true==sValue.contains(" "))
                                {
                                    progress.dismiss();
                                    sendhandlerMessage(eDialogBoxMessage,lTokens[0]+" cannot have , or space");
                                    bValidating=false;
                                    return ;
                                }
                            }
                            else if(lTokens[2].compareToIgnoreCase("Date")==0)
                            {
                                // The value must parse as dd-MMM-yyyy; a value that parses is sent
                                // with a "#" prefix, like the date and time fields above.
                                sdf= new SimpleDateFormat("dd-MMM-yyyy");
                                try {
                                    sdf.parse(sValue);
                                    sValue="#"+sValue;
                                } catch (Exception e) {
                                    progress.dismiss();
                                    sendhandlerMessage(eDialogBoxMessage,"Format for Date is dd-MMM-yyyy.eg 04-JAN-1982.");
                                    bValidating=false;
                                    return;
                                }
                            }

                        }
                        else if(lTokens[1].compareToIgnoreCase("Combo")==0)
                        {
                            // Fails while the spinner's selected entry starts with "Select
                            // option".
                            Spinner lSpin=(Spinner)findViewById(lViewId);
                            sValue=lSpin.getSelectedItem().toString();
                            if(sValue.startsWith("Select option"))
                            {
                                progress.dismiss();
                                sendhandlerMessage(eDialogBoxMessage,"Select Answer "+lTokens[0]);
                                bValidating=false;
                                return ;
                            }
                        }
                        else if(lTokens[1].compareToIgnoreCase("Number")==0)
                        {
                            // Number rows are checked only when the rule is Length; otherwise any
                            // text, including an empty one, is sent.
                            EditText lNoEdit=(EditText) findViewById(lViewId);
                            sValue=lNoEdit.getText().toString();
                            if(lTokens[2].compareToIgnoreCase("Length")==0)
                            {
                                if(sValue.length()<Integer.parseInt(lTokens[3].trim()))
                                {
                                    progress.dismiss();
                                    sendhandlerMessage(eDialogBoxMessage,lTokens[0]+" must be atleast  "+lTokens[3]+ " in length");
                                    bValidating=false;
                                    return ;
                                }
                            }
                        }


                        else if(lTokens[1].compareToIgnoreCase("Mobile")==0)
                        {
                            Spinner lSpin=(Spinner)findViewById(lViewId);
                            sValue=lSpin.getSelectedItem().toString();
                            if(sValue.startsWith("Select option"))
                            {
                                progress.dismiss();
                                sendhandlerMessage(eDialogBoxMessage,"Select Answer "+lTokens[0]);
                                bValidating=false;
                                return ;
                            }
                        }
                        else if(lTokens[1].compareToIgnoreCase("Date")==0)
                        {
                            // The text here is written by the date picker; text that does not
                            // parse as dd-MMM-yyyy is treated as no date chosen.
                            TextView lDate=(TextView)findViewById(lViewId);
                            sValue=lDate.getText().toString();
                            sdf= new SimpleDateFormat("dd-MMM-yyyy");
                            try {
                                sdf.parse(sValue);
                                sValue="#"+sValue;
                            } catch (Exception e) {
                                progress.dismiss();
                                sendhandlerMessage(eDialogBoxMessage,"Select "+lTokens[0]);
                                bValidating=false;
                                return;
                            }
                        }
                        else
                        {
                            // Any other type sends an empty answer, yet still uses up a view id
                            // and an answer number.
                            sValue="";
                        }

                        lViewId+=2;
                        lNames.add("answer"+(i+1));
                        lValues.add(sValue);
                        lRowID++;
                    }

                    lNames.add("modifiedtime");
                    lValues.add("0");
                    String lSheet="";
                    // Answers go to a path made from the question sheet by replacing "1/private/"
                    // with "2/private/"; a path without that substring is used unchanged.
                    lSheet=mBookName.replace("1/private/","2/private/");
                    svGoogleTokenServer lTokenServer=new svGoogleTokenServer(gUpdateActivity,mMessenger);
                    // A missing mode defaults to INSERT, and UPDATE targets the rows matched by
                    // "uin=<code>". A mode that is neither makes no server call, yet still reaches
                    // the success path below.
                    if(mSheetname==null)
                        mSheetname="INSERT";
                    if(mSheetname.compareToIgnoreCase("UPDATE")==0)
                    {
                        if(1!=lTokenServer.updateInsertDataOnServer(lSheet, "uin="+sUin,lNames,lValues, lIds))
                        {
                            progress.dismiss();
                            sendhandlerMessage(eDialogBoxMessage,"Unable to update.");
                            bValidating=false;
                            return ;
                        }
                    }
                    else if(mSheetname.compareToIgnoreCase("INSERT")==0)
                    {

                        if(1!=lTokenServer.insertDataInServer(lSheet,"uin="+sUin,lNames,lValues))
                        {
                            progress.dismiss();
                            sendhandlerMessage(eDialogBoxMessage,"Unable to update.");
                            bValidating=false;
                            return ;
                        }

                    }

                    // Posts code 4, which the handler turns into a postSurvey call on the main
                    // thread.
                    progress.dismiss();
                    bValidating=false;
                    sendhandlerMessage(4,"");
                } catch (Exception e) {
                    progress.dismiss();
                    sendhandlerMessage(eDialogBoxMessage,"Error."+e.getMessage());
                    bValidating=false;
                }
            }
        });
        uploadThread.start();
    }

    @Override
    protected void finshedJob() {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger=null;

    }

    /**
     * Runs on the main thread after a successful submission; empty here.
     */
    protected void postSurvey()
    {
    }


}
