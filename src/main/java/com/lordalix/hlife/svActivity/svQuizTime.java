/*
 * Runs a timed quiz screen for the signed-in user. On start, a worker thread fetches the question
 * rows. It then either reads the user's existing attempt record or inserts a new one with a start
 * time, and fetches the answer key. Finally it posts message 2 so the UI thread builds one input
 * row per question. Questions and answers are held as single strings joined by "##@##", and each
 * question row is split again on "##" into its text, its input type and optional validation
 * fields. Pressing the update button starts a second worker that validates every input, scores it
 * against the answer key, writes answers, end time and score back to the same per-user record, and
 * reports the result through gMessageHandler.
 */
package com.lordalix.hlife.svActivity;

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

import com.lordalix.hlife.R;
import com.lordalix.hlife.menus.svMainMenuAdmin;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class svQuizTime  extends svTemplatizedInputThemed {
    /**
     * Time of the last accepted button press, used to drop presses that come within one second of
     * it.
     */
    private long mLastClickTime = 0;
    /**
     * Set while a submit is being started so a second press is ignored.
     */
    boolean bValidating;
    /**
     * Taken from column 3 of an existing attempt record, or set when a new record is inserted;
     * used with mEndTime to compute the seconds taken.
     */
    private long mStartTime=0;
    private long mEndTime=0;
    /**
     * All question rows joined by "##@##"; it is also saved and restored across recreation.
     */
    String mQuestions;
    String mAnswers;
    String mBookName;
    String mSheetname;
    svQuizTime  gUpdateActivity;
    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        createMessageHandler();
        mMessenger=new Messenger(gMessageHandler);
        bValidating=false;

        gUpdateActivity = this;
        mQuestions="";
        // A fresh launch reads the book and sheet from the intent, while a recreation reads them
        // and the questions from the saved bundle.
        if (instance == null) {
            Bundle extras = getIntent().getExtras();
            if(extras.containsKey("BookName")) {
                mBookName = extras.getString("BookName");
                mSheetname = extras.getString("SheetName");
            }
        } else {
            if(instance.containsKey("BookName")) {
                mBookName = instance.getString("BookName");
                mSheetname = instance.getString("SheetName");
            }
            if(instance.containsKey("Questions")) {
                mQuestions = instance.getString("Questions");
            }
        }


        SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        if (pref!=null) {
            pref.getString("code", "error");
            pref.getString("type","error");
            pref.getString("name","error");
        }
        // Message 3 disables the update button, so it stays off until message 2 has built the form
        // and re-enabled it.
        sendhandlerMessage(3,"Unable to Complete.");
        startPhotLoading();
    }
    /**
     * Shows an indeterminate progress dialog and loads data on a background thread. Each of the
     * three server reads must succeed before the next one runs, and every early exit dismisses the
     * dialog and shows the reason in a dialog box.
     */
    private void startPhotLoading() {
        final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
        progress.setIndeterminate(true);
        progress.setMessage("Loading from Server ....");
        progress.show();
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                try {
                    List<String> strReturncommands = new ArrayList<String>();
                    List<String> strReturnData = new ArrayList<String>();
                    strReturnData.clear();
                    strReturncommands.clear();
                    svGoogleTokenServer s = new svGoogleTokenServer(gUpdateActivity,mMessenger);
                    sendhandlerMessage(1,"Fetching data.. ");
                    // Status 1 is treated as success; any other value aborts before the attempt
                    // record is touched.
                    int iReturnStatus=s.getDatafromServer(svServerPaths.APP_SCORINGQUIZSHEETID,"",strReturncommands,strReturnData,"",false);
                    if(iReturnStatus!= 1) {
                        sendhandlerMessage(eDialogBoxMessage,"Unable to get question list.");
                        progress.dismiss();
                        return;
                    }
                    // Rows are joined so that later splits on "##@##" recover them, for example
                    // rows A, B and C become "A##@##B##@##C".
                    mQuestions="";
                    for(int i=0;i<strReturnData.size();++i) {
                        mQuestions+=strReturnData.get(i);
                        if(i!=strReturnData.size()-1)
                            mQuestions+="##@##";
                    }
                    strReturnData.clear();
                    strReturncommands.clear();

                    String strUserCode = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE).getString("code", "error");
                    // The per-user attempt sheet path is derived from the quiz path by swapping
                    // the "1/private/" segment for "2/private/".
                    String strPath=svServerPaths.APP_SCORINGQUIZSHEETID.replace("1/private/","2/private/");

                    iReturnStatus=s.getDatafromServer(strPath,"uin="+strUserCode,strReturncommands,strReturnData,"",false);
                    // Status 1 means a record exists for this user and 2 means none was found, so
                    // both continue. A status of 0 is reported as a connection failure and
                    // anything else as a fetch failure.
                    if(iReturnStatus!= 1 && iReturnStatus!= 2) {
                        if(iReturnStatus== 0)
                            sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
                        else
                            sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
                        progress.dismiss();
                        return;
                    }
                    if(iReturnStatus== 1) {
                        // existing record: check whether a score is already stored
                        String strPrevScore=strReturnData.get(5);
                        mStartTime=Long.parseLong(strReturnData.get(3));
                        if(strPrevScore!=null && strPrevScore.length()>0) {
                            sendhandlerMessage(eDialogBoxMessage,"Already Attempted with Score "+strPrevScore);
                            progress.dismiss();
                            return;
                        }
                    }else {
                        // no record yet: store the start time
                        List<String> strColumns = new ArrayList<String>();
                        List<String> strData = new ArrayList<String>();
                        List<String> strReturncommands2 = new ArrayList<String>();
                        // The start time is milliseconds since boot from elapsedRealtime, and the
                        // end time is measured the same way so the two can be subtracted.
                        mStartTime = SystemClock.elapsedRealtime();
                        strColumns.add("starttime");
                        strData.add("" + mStartTime);
                        strColumns.add("uin");
                        strData.add(strUserCode);
                        iReturnStatus = s.updateInsertDataOnServer(strPath,"uin="+strUserCode,strColumns, strData, strReturncommands2);
                        if(iReturnStatus!= 1) {
                            sendhandlerMessage(eDialogBoxMessage, "Unable to update Start Time.");
                            progress.dismiss();
                            bValidating=false;
                            return;
                        }
                    }
                    strReturnData.clear();
                    strReturncommands.clear();
                    // The answer key is read from the path with the "4/private/" segment, using no
                    // filter.
                    strPath=svServerPaths.APP_SCORINGQUIZSHEETID.replace("1/private/","4/private/");
                    iReturnStatus=s.getDatafromServer(strPath,"",strReturncommands,strReturnData,"",false);
                    if(iReturnStatus!= 1 ) {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to get Answers.");
                        progress.dismiss();
                        return;
                    }
                    mAnswers="";
                    for(int i=0;i<strReturnData.size();++i) {
                        mAnswers+=strReturnData.get(i);
                        if(i!=strReturnData.size()-1)
                            mAnswers+="##@##";
                    }
                    progress.dismiss();
                    // Message 2 is posted only after all three reads succeed, so the form is built
                    // from a complete mQuestions and the answer key is ready for scoring.
                    sendhandlerMessage(1,"Initializing Input Form.");
                    sendhandlerMessage(2,"update");
                    sendhandlerMessage(1,"Please enter the answers and press update.");
                } catch ( Exception e) {
                    // Any exception thrown during loading, including a malformed start time, is
                    // reported only as a status line.
                    sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
                }

            }

        });
        thread.start();
    }
    @Override
    public void onSaveInstanceState(Bundle instance) {
        // The book, sheet and questions are saved so a recreated activity can restore them in
        // onCreate.
        instance.putString("BookName",mBookName);
        instance.putString("SheetName",mSheetname);
        instance.putString("Questions",mQuestions);
        super.onSaveInstanceState(instance);
    }
    private void createMessageHandler() {
        // Runs on the UI thread and dispatches on arg1: 1 shows a status line, 2 builds the form,
        // 3 disables the update button, 100 ends the quiz and returns to the admin menu, and
        // eDialogBoxMessage shows the bundled text in a dialog.
        gMessageHandler = new Handler() {
            public void handleMessage(Message message) {
                Bundle aBundle;
                aBundle = message.getData();
                switch (message.arg1) {
                    case 1:
                        sendStatusMessage(aBundle.getString("message"));
                        break;
                    case 2:
                        // Each row is split on "##", for example "Name##Edit##Length##3" gives
                        // text "Name", type "Edit", rule "Length" and argument "3".
                        String strQuestionsList[]=mQuestions.split("##@##");
                        for(int i=0;i<strQuestionsList.length;++i) {
                            String[] strQD=strQuestionsList[i].split("##");
                            if(strQD[0].compareToIgnoreCase("Header")==0) {
                                // A row whose first field is "Header" adds a display row showing
                                // its second field.
                                addInputRow("ViewD",strQD[1],"Outlet Code");
                            }
                            if (strQD[1].compareToIgnoreCase("Edit")==0) {
                                addInputRow("EditH", strQD[0]);
                            } else if (strQD[1].compareToIgnoreCase("Combo")==0) {
                                // Combo options are every field from index 2 onward, for example
                                // "Colour##Combo##Red##Blue" gives the options Red and Blue.
                                String strOptions[] = new String[strQD.length - 2];
                                for (int j = 0; j < strOptions.length; ++j)
                                    strOptions[j] = "";
                                for (int j = 2; j < strQD.length; ++j)
                                    strOptions[j - 2] = strQD[j];
                                addComboOptions(strOptions, strQD[0]);
                            }
                        }
                        Button button = (Button)findViewById(R.id.btn_stock_update);
                        // Submitting becomes possible only once the form exists.
                        button.setEnabled(true);
                        mEndTime=0;
                        break;
                    case 3:
                        Button btn_sv = (Button) findViewById(R.id.btn_stock_update);
                        btn_sv.setEnabled(false);
                        break;
                    case 100:
                        // Shown after a "QUIZ" command has been cleared on the server. The local
                        // command is reset to "Normal" before switching to the admin menu and
                        // closing this screen.
                        svUtils.dialogBoxNormal(gUpdateActivity,"Q&A Done.Login again to continue.");
                        SharedPreferences pref = gUpdateActivity.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("command", "Normal");
                        editor.commit();
                        Intent intent = new Intent(gUpdateActivity, svMainMenuAdmin.class);
                        gUpdateActivity.startActivity(intent);
                        finish();
                        break;
                    case eDialogBoxMessage:
                        svUtils.dialogBoxNormal(gUpdateActivity, aBundle.getString("message"));
                        break;
                }
            }

        };

    }
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id=v.getId();
        // Presses less than 1000 ms after the last accepted one are ignored, and only accepted
        // presses update mLastClickTime.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if(id==R.id.btn_stock_update) {
            if(bValidating) return;
            bValidating=true;
            startDataupdate();
            bValidating=false;
        }
    }
    /**
     * Validates and submits on a background thread. Any failed check posts a dialog and returns
     * without writing anything, so the record is written only when every question passes.
     */
    private void startDataupdate() {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                try {
                    SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    String strUserCode = null;
                    if (pref != null) {
                        strUserCode = pref.getString("code", "error");
                    }
                    // Input views are looked up by id, starting at 101 and advancing by 2 per
                    // question row, header rows included. The rows must be laid out with ids in
                    // this sequence for the lookups to find them.
                    int iColStart=101;
                    List<String> strColumns = new ArrayList<String>();
                    List<String> strData = new ArrayList<String>();
                    sendhandlerMessage(1,"Extracting quantity....");

                    // The first three columns are fixed, so answers start at index 3 of strData,
                    // which the scoring loop relies on.
                    strColumns.add("uin");
                    strColumns.add("tl");
                    strColumns.add("apm");

                    strData.add(strUserCode);
                    strData.add("na");
                    strData.add("na");

                    //Verify if all mandatory fields filled up.
                    int iAnswerIndex=0,iRowId=0;


                    String strQuestionsList[]=mQuestions.split("##@##");
                    for(int i=0;i<strQuestionsList.length;++i) {
                        String[] strQD=strQuestionsList[iRowId].split("##");
                        String strENTERED_DATA="";

                        // A header row uses up an id pair and a row number but adds no answer
                        // column.
                        if(strQD[0].compareToIgnoreCase("Header")==0) {
                            iColStart++;iColStart++;
                            iRowId++;
                            continue;
                        }
                        // Validation section. Checks the data entered for each question.
                        if (strQD[1].compareToIgnoreCase("Edit")==0) {
                            EditText  edit_item=(EditText)findViewById(iColStart);
                            strENTERED_DATA=edit_item.getText().toString();
                            if(strENTERED_DATA.length()<1) {
                                sendhandlerMessage(eDialogBoxMessage,"Cannot Leave "+strQD[0]+" blank.");
                                bValidating = false;
                                return;
                            }
                            // Field 2 selects the check and field 3 is its argument. "Contain"
                            // needs that substring, "Length" needs at least that many characters,
                            // "Mobile" needs exactly 10 characters, and "Date" must parse as
                            // dd-MMM-yyyy.
                            if (strQD[2].compareToIgnoreCase("Contain")==0) {
                                 if(!strENTERED_DATA.contains(strQD[3])) {
                                     sendhandlerMessage(eDialogBoxMessage,strQD[0]+" must contain "+strQD[3]);
                                     bValidating = false;
                                     return;
                                 }
                            } else if (strQD[2].compareToIgnoreCase("Length")==0) {
                                if(strENTERED_DATA.length()<Integer.parseInt(strQD[3].trim())) {
                                    sendhandlerMessage(eDialogBoxMessage,strQD[0]+" must be atleast  "+strQD[3]+" in length");
                                    bValidating = false;
                                    return;
                                }
                            } else if (strQD[2].compareToIgnoreCase("Mobile")==0) {
                                if(strENTERED_DATA.length()!=10) {
                                    sendhandlerMessage(eDialogBoxMessage,strQD[0]+" must be atleast 10 in Length");
                                    bValidating = false;
                                    return;
                                }
                            }else if (strQD[2].compareToIgnoreCase("Date")==0) {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                try {
                                    dateFormat.parse(strENTERED_DATA);
                                    // A valid date is stored with a leading "#".
                                    strENTERED_DATA="#"+strENTERED_DATA;
                                }catch (Exception e){
                                    sendhandlerMessage(eDialogBoxMessage,"Format for Date is dd-MMM-yyyy.eg 04-JAN-1982.");
                                    bValidating = false;
                                    return;
                                }
                            }

                        } else if (strQD[1].compareToIgnoreCase("Combo")==0) {
                            Spinner item_select_combo= (Spinner)findViewById(iColStart);
                            strENTERED_DATA=item_select_combo.getSelectedItem().toString();
                            // The first combo entry is the "Select option" placeholder, so an
                            // answer that begins with that text counts as unanswered.
                            if(strENTERED_DATA.startsWith("Select option")) {
                                sendhandlerMessage(eDialogBoxMessage,"Select Answer "+strQD[0]);
                                bValidating = false;
                                return;
                            }
                        }
                        iColStart=iColStart+2;
                        // Column numbers follow row positions, so if row 0 is a header, the first
                        // question is stored as answer2.
                        strColumns.add("answer"+(iRowId+1));
                        strData.add(strENTERED_DATA);
                        iRowId++;
                    }
                    mEndTime=SystemClock.elapsedRealtime();
                    strColumns.add("endtime");
                    strData.add(mEndTime+"");
                    // Whole seconds, truncated: a start of 10000 and an end of 105500 give 95.
                    Long lTimeTaken=(mEndTime-mStartTime)/1000;
                    strColumns.add("modifiedtime");
                    strData.add("0");

                    String strAnswersList[]=mAnswers.split("##@##");
                    int score=0,wrong=0;
                    // Count correct and wrong answers.
                    iAnswerIndex=0;
                    // Each key entry is compared, ignoring case, with the answer at the same
                    // position after the three fixed columns. For example, key "Paris##@##4" is
                    // checked against strData[3] and strData[4].
                    while (iAnswerIndex < strAnswersList.length) {
                        if (strData.get(iAnswerIndex+3).toString().compareToIgnoreCase(strAnswersList[iAnswerIndex])!=0) {
                            ++wrong;
                        }else {
                            ++score;
                        }
                        ++iAnswerIndex;
                    }
                    strColumns.add("score");
                    strData.add(score+"");

                    String strPath=svServerPaths.APP_SCORINGQUIZSHEETID.replace("1/private/","2/private/");
                    svGoogleTokenServer s = new svGoogleTokenServer(gUpdateActivity,mMessenger);
                    List<String> strReturncommands2 = new ArrayList<String>();
                    // The answers, end time, time marker and score are written to the same
                    // per-user record that holds the start time.
                    int iReturnStatus = s.updateInsertDataOnServer(strPath,"uin="+strUserCode,strColumns, strData, strReturncommands2);
                    if(iReturnStatus!= 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to update.");
                        bValidating = false;
                        return;
                    }
                    String strCmd=null;
                    if (pref!=null) {
                        strCmd = pref.getString("command", "error");
                        strUserCode=pref.getString("code", "error");
                    }
                    // A stored command of "QUIZ" is cleared both on the server's spalert column
                    // and locally, and message 100 then sends the user back to the menu.
                    if(strCmd.compareToIgnoreCase("QUIZ")==0) {
                        //update command
                        List<String> strDetails = new ArrayList<String>();
                        List<String> strColumns2 = new ArrayList<String>();
                        List<String> strReturnData3 = new ArrayList<String>();
                        strDetails.add("Normal");
                        strColumns2.add("spalert");
                        iReturnStatus = s.updateDataOnServer(svServerPaths.getMobileLoginURLSPAlert(gUpdateActivity), "code=" + strUserCode, strColumns2, strDetails, strReturnData3);
                        if (iReturnStatus != 1) {
                            sendhandlerMessage(eDialogBoxMessage, "Unable to Complete.");
                            bValidating = false;
                            return;
                        }
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("command", "Normal");
                        editor.commit();
                        sendhandlerMessage(100, "Q&A Done.Login again to continue.");

                    }
                    String strFinal="Quiz Completed\nTime Taken :"+lTimeTaken+" seconds";
                    strFinal+="\nCorrect :"+score;
                    strFinal+="\nWrong :"+wrong;
                    // The button is disabled again so the quiz cannot be resubmitted from this
                    // screen.
                    sendhandlerMessage(3,"Unable to Complete.");
                    sendhandlerMessage(eDialogBoxMessage, strFinal);
                    bValidating = false;
                }catch (Exception r) {
                    sendhandlerMessage(eDialogBoxMessage, "Error."+r.getMessage());
                    bValidating = false;
                }
            }

        });
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the messenger stops the handler from being reached through it after the
        // activity is gone.
        mMessenger=null;
    }
}
