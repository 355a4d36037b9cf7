/*
 * Collects one conveyance expense claim on a form built from template input rows, and uploads it
 * with up to three proof photos. onCreate builds the rows and attaches text watchers that post
 * kind-2 messages, so the UI-thread handler keeps the Total field equal to the KM charge plus the
 * other amounts. The Upload button passes a two-second debounce in onStockMainClick and the
 * gIsAdding guard in startDataupdate before showNext runs the upload on a worker thread. That
 * thread checks the form, builds parallel lists of column names and values, and reports each
 * outcome back through the handler as a dialog.
 */
package com.lordalix.hlife.finance.claims.old;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.visits.kamaudit.svPlanPlacement;

import java.util.ArrayList;
import java.util.List;

public class svAddAllClaims extends svTemplatizedInputThemed {
    String mOfficererNo = null;
    List<String> gHeaderlist = new ArrayList<>();
    List<String> gModellist = new ArrayList<>();

    /**
     * Set when an upload starts and cleared on each failure path of showNext, so a second tap is
     * ignored while an upload runs. After a successful upload it stays set, so later Upload taps
     * do nothing for this activity instance.
     */
    boolean gIsAdding = false;

    final int eSENDOTP = 3000;

    /**
     * Holds this activity so the anonymous handler, listeners and worker thread can pass it
     * wherever an activity or Context argument is needed.
     */
    svAddAllClaims gUpdateActivity;

    private static final int FILE_SELECT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // The handler has to exist before the Messenger below is built around it, so these two
        // steps must stay in this order.
        createMessageHandler();

        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;

        gUpdateActivity = this;

        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String type = null;
        String empcode = null;

        if(prefs !=null)
        {
            type = prefs.getString("type", "error");
            empcode = prefs.getString("code", "error");
        }

        ((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtHeader)).setText("Conveyance");
        ((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);

        ((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
        ((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);

        // The date row is a clickable view whose click listener comes from getOnClickDate.
        // showNext reads it back by the fixed id 101 and treats any text containing "Select" as no
        // date chosen.
        int id= addInputRow("ViewD", "Select Date",-1,"", svActionBarMenuActivity.svFieldType.ANY,2);

        ((TextView) findViewById(id)).setOnClickListener(getOnClickDate(id));

        id = addInputRow("EditHEditH", "From##To", svActionBarMenuActivity.svFieldType.ANY);

        // For paired rows, both the returned id and id-1 get watchers. showNext and the handler do
        // not use these returned ids. They use fixed ones instead: 106 for KM, 107 for Bus/Train,
        // then 109, 111, 112, 114, 116 for Remarks and 118 for Total. Any change to the number or
        // order of rows here must be matched in those places.
        id = addInputRow("EditNHEditNH", "KM(Rs 3.4/km)##Bus/Train" ,svActionBarMenuActivity.svFieldType.NONEMPTY);

        ((EditText) findViewById(id)).addTextChangedListener(getOnTextChange(id));
        ((EditText) findViewById(id-1)).addTextChangedListener(getOnTextChange(id-1));

        id = addInputRow("EditNH", "Out Local Conv" ,svActionBarMenuActivity.svFieldType.NONEMPTY);
        ((EditText) findViewById(id)).addTextChangedListener(getOnTextChange(id));

        id = addInputRow("EditNHEditNH", "Hotel##Food" ,svActionBarMenuActivity.svFieldType.NONEMPTY);
        ((EditText) findViewById(id)).addTextChangedListener(getOnTextChange(id));
        ((EditText) findViewById(id-1)).addTextChangedListener(getOnTextChange(id));

        id = addInputRow("EditNH", "Misc" ,svActionBarMenuActivity.svFieldType.NONEMPTY);
        ((EditText) findViewById(id)).addTextChangedListener(getOnTextChange(id));

        id = addInputRow("EditH","Remarks",svActionBarMenuActivity.svFieldType.NONEMPTY);

        // The handler's case 2 fills this field after each edit to an amount field. showNext never
        // reads it and computes the total itself.
        id = addInputRow("EditNH","Total",svActionBarMenuActivity.svFieldType.NONEMPTY);

        // Each proof button is followed by an ImageButton row, and that row's id is handed to the
        // button's listener along with a key. showNext checks the ImageButtons at 122, 126 and 130
        // and looks up the files under the same keys, CLAIMPROOF1 to CLAIMPROOF3.
        id=addInputRow("Button", "Select Food/Hotel Proof",-1,"", svActionBarMenuActivity.svFieldType.ANY,2);
        int imgid=addInputRow("ButtonI", "",-1,"", svActionBarMenuActivity.svFieldType.ANY,2);

        ((Button) findViewById(id)).setOnClickListener(getOnClickDoSomething(id, "CLAIMPROOF1", imgid));

        id=addInputRow("Button", "Select Travel Proof",-1,"", svActionBarMenuActivity.svFieldType.ANY,2);
        imgid=addInputRow("ButtonI", "",-1,"", svActionBarMenuActivity.svFieldType.ANY,2);

        ((Button) findViewById(id)).setOnClickListener(getOnClickDoSomething(id, "CLAIMPROOF2", imgid));

        id=addInputRow("Button", "Select Misc Proof ",-1,"", svActionBarMenuActivity.svFieldType.ANY,2);
        imgid=addInputRow("ButtonI", "",-1,"", svActionBarMenuActivity.svFieldType.ANY,2);

        ((Button) findViewById(id)).setOnClickListener(getOnClickDoSomething(id, "CLAIMPROOF3", imgid));

    }
    /**
     * The watcher ignores id. After any edit it only posts a kind-2 message, so the total is
     * recomputed by the handler on the UI thread rather than inside the watcher.
     */
    protected TextWatcher getOnTextChange(int id){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                sendhandlerMessage(2,"Total");
            }
        };
    }
    /**
     * Reached from the Upload button once the debounce passes. The gIsAdding check stops a second
     * upload from starting while one is in flight.
     */
    private void startDataupdate() {
        if(gIsAdding == true)
            return;

        gIsAdding = true;

        showNext();
    }

    private void autofill(){

        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        updateInputRow("ComboR",101 ,"vdisplayshare",prefs);
        updateInputRow("ComboR",103 ,"vwarrantycards",prefs);
        updateInputRow("ComboR",105 ,"vbikespa",prefs);
        updateInputRow("EditH",107  ,"vobservation",prefs);
        updateInputRow("EditH",109  ,"vescalatedto",prefs);
        updateInputRow("EditH",111  ,"vclosuredate",prefs);
    }
    /**
     * Shows an indeterminate progress dialog, then checks the form and uploads on a new thread so
     * the network call does not block the UI. Every exit path dismisses the dialog and reports its
     * result as an eDialogBoxMessage.
     */
    protected void showNext()
    {
        final ProgressDialog pdialog = new ProgressDialog(gUpdateActivity);
        pdialog.setIndeterminate(true);
        pdialog.setMessage("Updating....");
        pdialog.show();

        Thread gThreadTransaction = new Thread(new Runnable() {
            public void run() {
                try {
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    String type = null;
                    String empcode = null;
                    String name=null;
                    String lat="0.0";
                    String longt="0.0";
                    String accuracy="0";
                    if(prefs !=null)
                    {
                        // In offline mode the employee code stays null, and that null then goes
                        // into visitcode and uin below.
                        if((prefs.getString("offlinemode", "").compareToIgnoreCase("yes")==0))
                        {
                            empcode=null;
                        }
                        else
                            empcode=prefs.getString("code", "error");

                        name=prefs.getString("name", "error");
                        type = prefs.getString("type", "error");
                        lat = prefs.getString("Latitude", "0.0");
                        longt = prefs.getString("Longitude", "0.0");
                        accuracy = prefs.getString("Accuracy", "0");

                    }

                    List<String> columnValueList = new ArrayList<>();
                    List<String> columnNameList  = new ArrayList<>();
                    List<String> masterImagePath = new ArrayList<>();

                    String value = null;

                    // While the date row still shows placeholder text containing "Select", the
                    // upload stops and the guard is released so the user can try again.
                    value = ((TextView) findViewById(101)).getText().toString();

                    if(value.contains("Select"))
                    {
                        sendhandlerMessage(eDialogBoxMessage,"Select date");
                        gIsAdding = false;
                        pdialog.dismiss();
                        return;
                    }

                    // The date text is split on '-', and its first three parts become day, month
                    // and year in that order. A value with fewer than three parts throws
                    // ArrayIndexOutOfBoundsException, which the catch below turns into "Unable to
                    // update data.".
                    String[] parts1 = value.split("-");
                    columnValueList.add(parts1[0]);
                    columnNameList.add("day");

                    columnValueList.add(parts1[1]);
                    columnNameList.add("month");


                    columnValueList.add(parts1[2]);
                    columnNameList.add("year");

                    value = ((EditText) findViewById(103)).getText().toString();

                    if(value.length()==0)
                    {
                        sendhandlerMessage(eDialogBoxMessage,"Select From");
                        gIsAdding = false;
                        pdialog.dismiss();
                        return;
                    }
                    columnValueList.add(value);
                    columnNameList.add("from");

                    value = ((EditText) findViewById(104)).getText().toString();

                    if(value.length()==0)
                    {
                        sendhandlerMessage(eDialogBoxMessage,"Select To");
                        gIsAdding = false;
                        pdialog.dismiss();
                        return;
                    }
                    columnValueList.add(value);
                    columnNameList.add("to");

                    // Only the date, From and To are required. The amount fields are parsed with
                    // svUtils.toINT and not checked further.
                    int km = 0,bust=0,outloc=0,hotel=0,food=0,misc=0;
                    double travel=0,total=0;


                    km    = svUtils.toINT(((EditText) findViewById(106)).getText().toString());
                    bust  = svUtils.toINT(((EditText) findViewById(107)).getText().toString());
                    outloc= svUtils.toINT(((EditText) findViewById(109)).getText().toString());
                    hotel = svUtils.toINT(((EditText) findViewById(111)).getText().toString());
                    food  = svUtils.toINT(((EditText) findViewById(112)).getText().toString());
                    misc  = svUtils.toINT(((EditText) findViewById(114)).getText().toString());

                    // Values are appended as a block and their names follow in the same order
                    // below, since the two lists are matched by index. For example, km 5 sends
                    // rate "3.4" and travelamount 3.4*5 = "17.0".
                    columnValueList.add(""+km);
                    columnValueList.add(""+3.4);
                    travel=3.4*km;
                    columnValueList.add(travel+"");
                    columnValueList.add(""+hotel);
                    columnValueList.add(""+food);
                    columnNameList.add("km");
                    columnNameList.add("rate");
                    columnNameList.add("travelamount");
                    columnNameList.add("hotel");
                    columnNameList.add("food");

                    columnValueList.add(""+bust);
                    columnValueList.add(""+outloc);
                    columnValueList.add(""+misc);
                    columnNameList.add("bustrain");
                    columnNameList.add("outlocal");
                    columnNameList.add("misc");

                    // The total is recomputed from the parsed fields, not taken from the Total
                    // field. For example, km 5, bus 20 and food 100 give 17.0 + 20 + 100 = 137.0,
                    // which is sent as "137.0".
                    total= travel+bust+outloc+hotel+food+misc;
                    columnValueList.add(""+total);
                    columnNameList.add("totalamount");

                    value = ((EditText) findViewById(116)).getText().toString();

                    columnValueList.add(value);
                    columnNameList.add("empremarks");

                    // Each new claim is sent with remarks "Pending", while the employee's own text
                    // goes under empremarks.
                    columnValueList.add("Pending");
                    columnNameList.add("remarks");

                    // visitcode is the employee code followed by the full date-time, with "A" on
                    // both ends.
                    columnValueList.add("A"+empcode + svUtilities.getCompleteDateTime() + "A");
                    columnNameList.add("visitcode");

                    columnValueList.add(svUtilities.getCompleteDate() );
                    columnNameList.add("visitdate");

                    columnValueList.add(svUtilities.getFormattedTime());
                    columnNameList.add("visittime");

                    columnValueList.add(empcode);
                    columnNameList.add("uin");

                    columnValueList.add(type);
                    columnNameList.add("type");


                    columnValueList.add(name);
                    columnNameList.add("name");

                    columnValueList.add(lat+","+longt+","+accuracy);
                    columnNameList.add("latlong");

                    columnValueList.add(svUtils.getIMEIofDevice(gUpdateActivity));
                    columnNameList.add("imei");

                    columnValueList.add("0");
                    columnNameList.add("modifiedtime");

                    List<String> imagePath = new ArrayList<>();
                    List<String> imageName = new ArrayList<>();

                    String filepath;

                    // A proof is attached only when its ImageButton holds an image and a non-empty
                    // file path exists for its key. imagePath and imageName are parallel lists, so
                    // a skipped proof drops out of both.
                    if(svUtils.isImageInButton((ImageButton) findViewById(122)))
                    {
                        filepath = svUtils.getFilePathAppended("CLAIMPROOF1");
                        if (filepath.length() != 0){
                            imagePath.add(filepath);
                            imageName.add("foodhotelimage");
                        }
                    }

                    if(svUtils.isImageInButton((ImageButton) findViewById(126)))
                    {
                        filepath = svUtils.getFilePathAppended("CLAIMPROOF2");
                        if (filepath.length() != 0){
                            imagePath.add(filepath);
                            imageName.add("travelimage");
                        }
                    }

                    if(svUtils.isImageInButton((ImageButton) findViewById(130)))
                    {
                        filepath = svUtils.getFilePathAppended("CLAIMPROOF3");
                        if (filepath.length() != 0){
                            imagePath.add(filepath);
                            imageName.add("miscimage");
                        }
                    }

                    svGoogleTokenServer mServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // Sends the form columns and the chosen photos in one request. Only a result
                    // of 1 counts as success, and that path leaves gIsAdding set.
                    int result =  mServer.setPhotoOnServer(svServerPaths.APP_TSECLAIM_NURL, "", imagePath, imageName, 1536, "VMRequest", columnNameList,columnValueList);

                    if(result==1) {
                        sendhandlerMessage(eDialogBoxMessage, "Data Uploaded on Server");
                        pdialog.dismiss();
                    }else{
                        sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                        gIsAdding = false;
                        pdialog.dismiss();
                    }
                } catch (Exception e) {
                    gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                    pdialog.dismiss();
                    return;
                }
            }

        });
        gThreadTransaction.start();
    }

    protected void showBack()
    {
        Intent callA = new Intent(this, svPlanPlacement.class);
        startActivity(callA);
        this.finish();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Builds the UI-thread handler that all background work reports to. It picks the action from
     * msg.arg1.
     */
    private void createMessageHandler()
    {
        gMessageHandler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                int km=0,bust=0,outloc=0,hotel=0,food=0,misc=0;

                Bundle b = msg.getData();
                String message;
                switch (msg.arg1)
                {
                    case 1:
                        //updating message on main UI thread using message passed from other threads
                        message = b.getString("message");
                        sendStatusMessage(message);

                        break;

                    // Double.toString keeps the decimal of the km charge, so km 5 with bus 20
                    // shows "37.0" in the Total field 118.
                    case 2:
                        // recompute the total from the amount fields
                        km    = svUtils.toINT(((EditText) findViewById(106)).getText().toString());
                        bust  = svUtils.toINT(((EditText) findViewById(107)).getText().toString());
                        outloc= svUtils.toINT(((EditText) findViewById(109)).getText().toString());
                        hotel = svUtils.toINT(((EditText) findViewById(111)).getText().toString());
                        food  = svUtils.toINT(((EditText) findViewById(112)).getText().toString());
                        misc  = svUtils.toINT(((EditText) findViewById(114)).getText().toString());
                        ((EditText) findViewById(118)).setText(Double.toString((3.4*km)+bust+outloc+hotel+food+misc));
                        break;

                    // Shows message text sent by the worker thread in a dialog on the UI thread.
                    case eDialogBoxMessage:
                        svUtils.dialogBoxNormal(gUpdateActivity, b.getString("message"));
                        break;
                }
            }
        };
    }

    /**
     * Both form buttons are routed here. A click within 2000 ms of the last accepted one is
     * dropped, and mLastClickTime only moves forward for accepted clicks.
     */
    public void onStockMainClick(View view)
    {
        super.onAttachedToWindow();
        int id = view.getId();

        long CLICK_DELAY = 2000;
        long tmpLastClickTime = SystemClock.elapsedRealtime() - mLastClickTime;
        if (tmpLastClickTime < CLICK_DELAY) {
            // Click is not taken into consideration if the procedure is called before start of previous one
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        switch (id)
        {
            case R.id.btn_stock_update:
                startDataupdate();
                break;

            // Opens svPlanPlacement and finishes this activity, so it is not left on the back
            // stack.
            case R.id.btn_back:
                showBack();
                break;

        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        mMessenger = null;
    }

}
