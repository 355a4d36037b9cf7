/*
 * Builds a survey form at run time from rows fetched from a spreadsheet feed, and sends the
 * answers back as one row. onCreate resolves the feed URL and the mode, then a worker thread fills
 * the header and value lists and posts handler messages. The handler runs setQuestions, which
 * turns each six-column row into a question and an optional answer widget through addElement,
 * recording every input widget in gDataMapping. The update button runs startDataupdate, which
 * validates the form, reads each mapped widget and writes a row to worksheet 2 of the same book.
 * Both a failed load and a successful submit end in the postSurvey hook, which does nothing here.
 */
package com.lordalix.hlife.template;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public  class  svSurveyTemplate extends svTemplatizedInputThemed {

	/**
	 * Elapsed-realtime of the last accepted button press; onStockMainClick ignores presses within
	 * 1000 ms of it.
	 */
	private long mLastClickTime = 0;
    /**
     * mStartTime is set when the form finishes building and mEndTime on submit; their difference
     * is sent as timetaken, in milliseconds.
     */
    private long mStartTime = 0;
    private long mEndTime = 0;
    
    /**
     * Holds this activity so the anonymous Runnable and Handler can pass it as a Context.
     */
    svSurveyTemplate gUpdateActivity;
    List<String>  gNameList=new ArrayList<>();                   //Intitalize the keys to the one in drive
    /**
     * Cell values of the question sheet in one flat list, row after row, filled by
     * getDatafromServer alongside gNameList.
     */
    List<String>  gValues=new ArrayList<>();

    /**
     * Running number used to name answer fields answer1, answer2 and so on; it is reset to 0
     * before each load, so names restart with the form.
     */
    private int gCount;


    String mBookName;
    String mSheetname;
    /**
     * Restored from and saved to the instance state but not otherwise read here.
     */
    String mQuestions;

    /**
     * Set while the update button handler runs, so a second press during that time returns early.
     */
    boolean   bValidating;
    /**
     * One entry per input widget, pairing its view id with its posted field name and a type tag;
     * headers are not added. startDataupdate walks it in order to build the row.
     */
    protected List<svActionBarMenuActivity.svFieldMapper>  gDataMapping=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createMessageHandler();
        // The Messenger wraps gMessageHandler and is handed to each svGoogleTokenServer built
        // below.
        mMessenger = new Messenger(gMessageHandler);
        bValidating = false;
        gUpdateActivity = this;
        mQuestions = "";
        // A fresh start reads the book and mode from the launching Intent; a recreated activity
        // takes them from the saved state instead, where BookName is already the expanded URL.
        if(savedInstanceState == null)
        {
            Bundle extras = getIntent().getExtras();
            // Mode selects INSERT or UPDATE when the answers are posted; a missing value is
            // treated as INSERT there.
            if(extras.containsKey("BookName")) {

                mBookName = extras.getString("BookName");
                mSheetname = extras.getString("Mode");
                // A menu may name the book alone: that is the list feed of its first sheet.
                if (!mBookName.contains("://"))
                    mBookName = "https://spreadsheets.google.com/feeds/list/" + mBookName + "/1/private/full";
            }

        } else {
            if (savedInstanceState.containsKey("BookName")) {

                mBookName = savedInstanceState.getString("BookName");
                mSheetname = savedInstanceState.getString("Mode");
            }
            if (savedInstanceState.containsKey("Questions")) {
                mQuestions = savedInstanceState.getString("Questions");
            }
        }

        startLoading();
    }


    /**
     * Overridable entry point for loading; here it only starts the background fetch.
     */
    protected void startLoading()
    {
        loadStockData();
    }

    protected void jobFinished() {
    }

    /**
     * Reached through handler message 4, both when the question load fails and after a successful
     * submit; it is empty here, so a subclass decides what follows.
     */
    protected void postSurvey()
    {

    }
    /**
     * Runs on the handler's thread after the background load has filled gNameList and gValues, so
     * the lists are complete before it reads them.
     */
    private void setQuestions() {
        //add the questions in the survey


        int gColumnCount=gNameList.size();
        // Values arrive as one flat list, one row after another, with gColumnCount columns per
        // row, so gLength is the number of rows. For example, 6 headers and 18 values give 3 rows
        // starting at indices 0, 6 and 12.
        int gLength =gValues.size()/gColumnCount;
        int gIndex=0;
        // Widgets span two table columns when the sheet has exactly six columns, and one
        // otherwise.
        int gSpan= 1;
        if(gColumnCount==6)
            gSpan= 2;

        String gInputTypeAnswer="";
        String gInputTypeQuestion="";
        String gOptions="";
        String gAnswerOptions="";
        String gQuestion="";
        String gAnswer="";
        int i=0;
        // View id of the answer widget, needed to attach the date listener below.
        int gIDA=0;
        // each record holds question, question type, question options, answer, answer type, answer options
        for (i = 0; i < gLength; i++) {

            // Only the first six columns of each row are read. gIndex moves by gColumnCount, so any
            // extra columns are skipped.
            gQuestion = gValues.get(gIndex);
            gInputTypeQuestion = gValues.get(gIndex + 1);
            gOptions = gValues.get(gIndex + 2);

            gAnswer = gValues.get(gIndex + 3);
            gInputTypeAnswer = gValues.get(gIndex + 4);
            gAnswerOptions = gValues.get(gIndex + 5);

            mStockViewTable.createRow();


            // An answer type of na marks a question with no answer, so the row gets only the
            // question element.
            if (gInputTypeAnswer.compareToIgnoreCase("na") == 0) {

                addElement(gQuestion, gInputTypeQuestion, gOptions, gSpan);
                mStockViewTable.addRow();
            }
            else {
                addElement(gQuestion, gInputTypeQuestion, gOptions, gSpan);
                gIDA = addElement(gAnswer, gInputTypeAnswer, gAnswerOptions, gSpan);
                mStockViewTable.addRow();
                // A Date answer gets its click listener from getOnClickDate and is made
                // non-focusable, so tapping it triggers that listener instead of opening text
                // entry.
                if (gInputTypeAnswer.compareToIgnoreCase("Date") == 0) {
                    EditText gEdit = (EditText) findViewById(gIDA);
                    gEdit.setOnClickListener(getOnClickDate(gIDA));
                    gEdit.setFocusable(false);
                }
            }
            gIndex = gIndex + gColumnCount;
        }

        ((Button) findViewById(R.id.btn_stock_update)).setEnabled(true);
        // The update button is enabled and the timer started only once the whole form is built, so
        // the timer measures time spent answering.
        mStartTime = SystemClock.elapsedRealtime();
        mEndTime = 0;
    }

    /**
     * Adds one widget for a text, type and options triple and returns its view id, or 0 when the
     * type matches no branch. Every type except Header takes the next answerN name; for example, a
     * Header row followed by EditH and Combo rows yields answer1 and answer2.
     */
    private int addElement(String gQuestion,String gInputType, String gOptions, int gSpan)
    {
        svActionBarMenuActivity.svFieldType gAnswerTypeField= svActionBarMenuActivity.svFieldType.ANY;
        // The options cell doubles as a validation rule: NONEMPTY or MOBILE, and any other text
        // means ANY. For Combo types it is the item list instead.
        if(gOptions.compareToIgnoreCase("NONEMPTY")==0)
            gAnswerTypeField= svActionBarMenuActivity.svFieldType.NONEMPTY;
        else
        if(gOptions.compareToIgnoreCase("MOBILE")==0)
            gAnswerTypeField= svActionBarMenuActivity.svFieldType.MOBILE;

        int gID=0;
        if(gInputType.compareToIgnoreCase("EditH")==0)
        {
            gID=mStockViewTable.addEditViewH("",gQuestion, gAnswerTypeField, gSpan, svActionBarMenuActivity.svFieldSize.NORMAL, -1);
            gCount++;
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gID,"answer"+gCount,"Edit"));
        }
        else
        if(gInputType.compareToIgnoreCase("EditNH")==0) {
            gID = mStockViewTable.addEditViewNWH("", Color.BLACK, gSpan, gQuestion, gAnswerTypeField, svActionBarMenuActivity.svFieldSize.NORMAL, -1);
            gCount++;
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gID, "answer" + gCount, "Edit"));
        }
        else
        if(gInputType.compareToIgnoreCase("Date")==0) {
            // Dates use their own field types, so a NONEMPTY option becomes NONEMPTYDATETIME and
            // anything else a plain DATE, MOBILE included.
            if (gOptions.compareToIgnoreCase("NONEMPTY")==0)
                gID = mStockViewTable.addDate(gQuestion, gSpan, svActionBarMenuActivity.svFieldType.NONEMPTYDATETIME);
            else
                gID = mStockViewTable.addDate(gQuestion, gSpan, svActionBarMenuActivity.svFieldType.DATE);
            gCount++;
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gID, "answer" + gCount, "Date"));
        }
        else
        if(gInputType.compareToIgnoreCase("Header")==0)
        {
            // Headers are display-only red labels and get no mapping, so they neither raise gCount
            // nor appear in the posted row.
            gID=mStockViewTable.addViewW(gQuestion, Color.RED, gSpan, svActionBarMenuActivity.svFieldSize.LARGE);
        }
        else
        if(gInputType.compareToIgnoreCase("Combo")==0) {
            // Items are separated by ##, so Yes##No##Maybe gives three choices; the local array
            // shadows the gValues field.
            String []gValues=gOptions.split("##");
            gCount++;
            gID = mStockViewTable.addComboBox(gValues, gQuestion, Color.BLACK, gSpan);
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gID, "answer" + gCount, "Combo"));
        }
        else
        if(gInputType.compareToIgnoreCase("ComboF")==0) {
            // ComboF differs only in the COMBOFORCE field type; it maps under the same Combo tag,
            // so it is read like Combo on submit.
            String []gValues=gOptions.split("##");
            gCount++;
            gID = mStockViewTable.addComboBox(gValues, gQuestion,Color.BLACK, gSpan, svActionBarMenuActivity.svFieldType.COMBOFORCE);
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gID, "answer" + gCount, "Combo"));
        }
        return gID;
    }

    /**
     * Fetches the question sheet on a worker thread and touches the UI only through handler
     * messages, in this order: status text, build form, then prompt.
     */
    private void loadStockData() {

        final  ProgressDialog dialog = new ProgressDialog(gUpdateActivity);
        dialog.setIndeterminate(true);
        dialog.setMessage("Updating....");
        dialog.show();

        Thread gThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The shared lists and counter are reset before each fetch so a reload does
                    // not append to an old form.
                    gDataMapping.clear();
                    gNameList.clear();
                    gValues.clear();
                    gCount=0;
                    svGoogleTokenServer gTokenServer = new svGoogleTokenServer(gUpdateActivity,
                            mMessenger);
                    sendhandlerMessage(1, "Fetching data.. ");
                    // A result of 1 means success; any other value skips form building and goes
                    // straight to message 4.
                    int gResult= gTokenServer.getDatafromServer(mBookName, "",
                            gNameList, gValues, "", false);
                    if (gResult == 1) {
                        sendhandlerMessage(1, "Initializing Input Form.");
                        // Message 2 is posted only after getDatafromServer has returned, so
                        // setQuestions sees filled lists.
                        sendhandlerMessage(2, "update");
                    } else {
                        dialog.dismiss();
                        sendhandlerMessage(4, "update");
                        return;
                    }
                    dialog.dismiss();
                    sendhandlerMessage(eDialogBoxMessage, "Please enter the answers and press update.");

                } catch (Exception e) {
                    // Any exception closes the dialog and shows a connectivity message, and no
                    // form is built.
                    dialog.dismiss();
                    sendhandlerMessage(eDialogBoxMessage, "Unable to load data.Poor connectivity.");
                }
            }
        });
        gThread.start();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keys match those read in onCreate, so the book, mode and questions survive recreation.
        savedInstanceState.putString("BookName", mBookName);
        savedInstanceState.putString("Mode", mSheetname);
        savedInstanceState.putString("Questions", mQuestions);
        super.onSaveInstanceState(savedInstanceState);
    }
    private void createMessageHandler() {

        // Created on the thread running onCreate, so these cases run there and may touch views;
        // the case is chosen by arg1 and any text is read from the message key of the data bundle.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Get the Bundle stored in the Message object.;
                Bundle data = message.getData();
                switch (message.arg1) {
                    case 1:

                        // Shows progress text sent by the worker threads.
                        sendStatusMessage(data.getString("message"));

                        break;
                    case 2:

                        setQuestions();
                        break;
                    case 4:
                        postSurvey();
                        break;
                    // Case 100 ends the survey flow: it shows a completion dialog, stores command
                    // Normal, opens the main tabbed activity and closes this one.
                    case 100:
                        svUtils.dialogBoxNormal(gUpdateActivity,
                                "Q&A Done.Login again to continue.");
                        //start the tab based activity
                        SharedPreferences gPrefs = gUpdateActivity.getSharedPreferences(
                                "com.lordalix.hlife.app",
                                MODE_PRIVATE);
                        // User SharedPreferences to save "key values".
                        SharedPreferences.Editor edit = gPrefs.edit();
                        // commit writes synchronously, so the command is stored before the next
                        // activity starts.
                        edit.putString("command", "Normal");
                        edit.commit();
                        Intent gIntent = new Intent(gUpdateActivity,
                                svMainTabbedActivty.class);
                        gUpdateActivity.startActivity(gIntent);
                        finish();
                        break;
                    case eDialogBoxMessageMain:
                        svUtils.dialogBox(gUpdateActivity,
                                data.getString("message"), 2);
                        break;
                    case eDialogBoxMessage:
                        svUtils.dialogBoxNormal(gUpdateActivity,
                                data.getString("message"));
                        break;
                    default:
                        break;
                }
            }
        };
    }
    /**
     * Click handler for the form buttons; only btn_stock_update acts.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();


        {
            int gId = v.getId();

            // Presses within one second of the last accepted press are dropped; for example, a
            // press at 5400 ms after one accepted at 5000 ms returns here.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            if (gId == R.id.btn_stock_update) {
                if (bValidating == true)
                    return;
                bValidating = true;
                startDataupdate();
                bValidating = false;
            }
        }
    }

    /**
     * Validates the form, then on a worker thread builds two parallel lists, names and values, and
     * writes them to the sheet as one row.
     */
    private void startDataupdate() {

        final  ProgressDialog dialog = new ProgressDialog(gUpdateActivity);
        dialog.setIndeterminate(true);
        dialog.setMessage("Updating....");
        dialog.show();

        Thread gThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A non-empty result from autoCheck is shown to the user and stops the submit
                    // before anything is read or sent.
                    String gOutput = autoCheck(gDataMapping);
                    if (gOutput.length() > 0) {
                        gIsAdding = false;
                        dialog.dismiss();
                        sendhandlerMessage(eDialogBoxMessage, gOutput);
                        return;
                    }
                    final  SharedPreferences gPrefs = getSharedPreferences(
                            "com.lordalix.hlife.app",
                            MODE_PRIVATE);

                    // Identity values saved in preferences; a missing code is posted as error and
                    // a missing sssid as 0.
                    final  String gCode = gPrefs.getString("code", "error");
                    final  String gSSID = gPrefs.getInt("sssid", 0)+"";

                    List<String> gValues = new ArrayList<String>();
                    List<String> gNames = new ArrayList<String>();
                    List<String> gIDs = new ArrayList<String>();
                    sendhandlerMessage(1, "Extracting quantity....");
                    // Fixed columns come first, each name added in step with its value, so index i
                    // of gNames matches index i of gValues.
                    gNames.add("uin");
                    gNames.add("tl");
                    gNames.add("apm");
                    gNames.add("date");
                    gNames.add("time");
                    gValues.add(gCode);
                    gValues.add(gSSID);
                    gValues.add("na");
                    gValues.add("#"+svUtilities.getCompleteDateTime());
                    gValues.add("#"+svUtilities.getFormattedTime());

                    String gOutletName = gPrefs.getString("outletname", "error");
                    String gOutletCode = gPrefs.getString("outletcode", "error");
                    gNames.add("outletname");
                    gValues.add(gOutletName);
                    gNames.add("outletcode");
                    gValues.add(gOutletCode);

                    mEndTime = SystemClock.elapsedRealtime();
                    gNames.add("timetaken");
                    // Time spent answering, in ms, since the form was built; for example, a form
                    // built at 12000 and submitted at 72000 gives 60000.
                    gValues.add(mEndTime - mStartTime + "");

                    // Each mapping adds exactly one value, read according to its type tag; Other,
                    // IMAGE and unknown tags add an empty string, so the lists stay aligned.
                    for (int i = 0; i < gDataMapping.size(); i++) {
                        String gValue = "";
                        int gViewID = gDataMapping.get(i).mId;
                        String gFieldName = gDataMapping.get(i).mFieldName;
                        String gFieldType = gDataMapping.get(i).mFieldType;

                        // The EDIT, COMBO and LIST checks ignore case, while Date and Time are
                        // case-sensitive prefixes.
                        if (gFieldType.toUpperCase().startsWith("EDIT")) {
                            EditText gEdit = (EditText) findViewById(gViewID);
                            gValue = gEdit.getText().toString();
                        } else {

                            if (gFieldType.toUpperCase().startsWith("COMBO")) {
                                Spinner gSpinner = (Spinner) findViewById(gViewID);
                                gValue = gSpinner.getSelectedItem().toString();
                            } else {

                                if (gFieldType.toUpperCase().startsWith("LIST")) {
                                    // For LIST fields the value is the label of the checked radio
                                    // button.
                                    RadioGroup gRadioGroup = (RadioGroup) findViewById(gViewID);
                                    int gSelectedID = gRadioGroup.getCheckedRadioButtonId();
                                    RadioButton gRadioButton = (RadioButton) findViewById(gSelectedID);
                                    gValue = gRadioButton.getText().toString();

                                } else {

                                    if (gFieldType.compareToIgnoreCase("Other") == 0) {
                                        //dont add anything here
                                    } else {

                                        if (gFieldType.compareToIgnoreCase("IMAGE") == 0) {
                                            //dont add anything here
                                        } else {

                                            if (gFieldType.startsWith("Date")) {

                                                TextView view = (TextView) findViewById(gViewID);
                                                gValue = view.getText().toString();

                                            } else {
                                                if (gFieldType.startsWith("Time")) {
                                                    TextView view = (TextView) findViewById(gViewID);
                                                    gValue = view.getText().toString();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        gValues.add(gValue);
                        gNames.add(gFieldName);

                    }  // end of for

                    gNames.add("modifiedtime");
                    gValues.add("0");
                    String gBookName = mBookName;
                    // Answers go to worksheet 2 of the same book, so a feed ending in
                    // 1/private/full becomes one ending in 2/private/full.
                    gBookName = gBookName.replace("1/private/", "2/private/");
                    svGoogleTokenServer gTokenServer = new svGoogleTokenServer(gUpdateActivity,
                            mMessenger);
                    int gAns;
                    // A missing mode defaults to INSERT; a mode that is neither UPDATE nor INSERT
                    // sends nothing, yet still reaches the success path.
                    if (mSheetname == null)
                        mSheetname = "INSERT";
                    if (mSheetname.compareToIgnoreCase("UPDATE") == 0) {

                        // UPDATE passes the user's code as a uin query along with the row, and
                        // gIDs is passed empty.
                        gAns = gTokenServer.updateInsertDataOnServer(gBookName, "uin=" + gCode,
                                gNames, gValues, gIDs);
                        if (gAns != 1) {
                            dialog.dismiss();
                            sendhandlerMessage(eDialogBoxMessage, "Unable to update.");
                            bValidating = false;
                            return;
                        }
                    }
                    else
                    if(mSheetname.compareToIgnoreCase("INSERT") == 0)
                    {
                            // INSERT sends the row with the same uin query; any result other than
                            // 1 shows a failure and stops.
                            gAns = gTokenServer.insertDataInServer(gBookName, "uin=" + gCode,
                                    gNames, gValues);
                        if (gAns != 1) {
                            dialog.dismiss();
                            sendhandlerMessage(eDialogBoxMessage, "Unable to update.");
                            bValidating = false;
                            return;
                        }
                    }

                    // Success dismisses the dialog and posts message 4, which calls postSurvey on
                    // the handler's thread.
                    dialog.dismiss();
                    bValidating = false;
                    sendhandlerMessage(4, "");
                    return;

                } catch (Exception e) {
                    // Any exception shows Error. followed by its message and clears bValidating.
                    dialog.dismiss();
                    sendhandlerMessage(eDialogBoxMessage, "Error." + e.getMessage());
                    bValidating = false;
                }
            }
        });
        gThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the Messenger reference on destroy; worker threads that are already running are
        // not interrupted here.
        mMessenger=null;
    }
}
