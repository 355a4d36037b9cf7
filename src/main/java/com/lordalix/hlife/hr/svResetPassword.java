/*
 * Lets a user set a new login password for an employee picked from the template's employee list;
 * HO users type the employee code instead. onCreate installs a static handler bound to the latest
 * instance, then starts the employee list load with an extra clause that also includes the user's
 * own code. The update button runs startDataupdate on a worker thread. That thread validates the
 * code and password, sends the password to the login-password path and reports through handler
 * messages.
 */
package com.lordalix.hlife.hr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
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
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svEmployeeListTemplate;
import com.lordalix.hlife.utils.svSharedPref;

import java.util.ArrayList;
import java.util.List;

public class svResetPassword extends svEmployeeListTemplate {
    /**
     * Static so that the static handler can reach the current activity; each onCreate overwrites
     * it with the newest instance.
     */
    static svResetPassword gUpdateActivity;
    /**
     * The "type" extra from the starting Intent. It is kept across recreation through the saved
     * state and passed to the employee list load.
     */
    String gMarktype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        // Assigned before any load starts, because the handler dereferences it for every message.
        gUpdateActivity = this;
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle b = intent.getExtras();
            gMarktype = b.getString("type");
        } else {
            gMarktype = savedInstanceState.getString("type");
        }
        String lCode = null;
        SharedPreferences lSharedPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        if (lSharedPref != null) {
            lCode = lSharedPref.getString("code", "error");
        }
        Button lUpdateButton = (Button) findViewById(R.id.btn_stock_update);
        lUpdateButton.setText("Reset Password");


        // The second argument is appended to the list filter. For example, code 1234 gives " or
        // code=1234", so the user's own record is listed too.
        startEmployeeListLoading(gMarktype, " or code=" + lCode);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("type", gMarktype);
        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * Code 1 shows status text. Code 2 appends a "New Password" row whose editable field is
     * prefilled with "test1234", a value startDataupdate refuses, so the user must type a
     * different one.
     */
    static void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle lMessageBuffer = msg.getData();
                String lWhat = lMessageBuffer.getString("message");
                switch (msg.arg1) {
                    case 1:
                        gUpdateActivity.sendStatusMessage(lWhat);
                        break;
                    case 2:

                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("New Password : ", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addEditView("test1234", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addRow();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        int lId = view.getId();

        // Ignores taps made within 2000 ms of the previous accepted tap.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (lId) {
            case R.id.btn_stock_update:
                startDataupdate();
                break;
        }

    }

    private void startDataupdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences lSharedPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    String lCode = null;

                    if (lSharedPref != null) {
                        lCode = lSharedPref.getString("code", "error");
                    }

                    List<String> lUpdatedata = new ArrayList<String>();
                    ArrayList<String> lInsertKeys = new ArrayList<String>();
                    List<String> lFieldList = new ArrayList<String>();
                    svSharedPref lsvsharedPref = new svSharedPref(gUpdateActivity);


                    String lEmpCode = "";
                    // HO users type the employee code; others pick from the spinner, whose item
                    // text starts with the code before the first comma, so "1234,Name" gives
                    // "1234".
                    if (lsvsharedPref.getType().compareToIgnoreCase("HO") == 0) {
                        EditText lEmpCode_ObJ = (EditText) findViewById(R.id.txt_outlet_code);
                        lEmpCode = lEmpCode_ObJ.getText().toString();
                    } else {
                        Spinner lEmployee_spin = (Spinner) findViewById(R.id.spin_employeelist);
                        String lEmployee = lEmployee_spin.getSelectedItem().toString();
                        String[] lEmployeeArray = lEmployee.split(",");
                        lEmpCode = lEmployeeArray[0];
                    }
                    lEmpCode = lEmpCode.trim();
                    // After trimming, the code must be one or more digits, because it is placed
                    // unquoted into the server filter.
                    if (!lEmpCode.matches("\\d+")) {
                        sendhandlerMessage(1, "Enter valid code.");
                        return;
                    }

                    // The new password is read from the view with id 102.
                    EditText lNewpass = (EditText) findViewById(102);
                    String lPassword = lNewpass.getText().toString();
                    // Checks run in this order: under 3 characters asks for a password, exactly 3
                    // asks for at least 4, either fixed value is refused in any case, and a
                    // leading digit is refused. For example, "abc" fails the second check and
                    // "9abcd" the last.
                    if (lPassword.length() < 3) {
                        sendhandlerMessage(1, "Enter Password.");
                        return;
                    } else if (lPassword.length() < 4) {
                        sendhandlerMessage(1, "Password should have atleast 4 characters.");
                        return;
                    } else if (lPassword.compareToIgnoreCase("acme1234") == 0 || lPassword.compareToIgnoreCase("test1234") == 0) {
                        sendhandlerMessage(1, "Choose Different password." + lPassword + " Cannot be Password");
                        return;
                    } else if (Character.isDigit(lPassword.charAt(0))) {
                        sendhandlerMessage(1, "Password cannot start with number");
                        return;
                    }

                    lUpdatedata.add(lPassword);
                    lFieldList.add("password");

                    svGoogleTokenServer lmobilecl = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // Updates only the password field of the row whose code equals the chosen
                    // employee code.
                    String lWhere = "code=" + lEmpCode;
                    int lStatus = lmobilecl.updateDataOnServer(svServerPaths.getMobileLoginPassword(gUpdateActivity), lWhere, lFieldList, lUpdatedata, lInsertKeys);
                    if (lStatus == 1) {

                        sendhandlerMessage(1, "Password reset");

                        //Remember The Password of the current user only
                        if (lEmpCode.equals(lCode)) {
                            Editor lSharedPrefeditor = lSharedPref.edit();
                            lSharedPrefeditor.putString("lastpassword", lPassword);
                            lSharedPrefeditor.commit();
                        }

                    } else {
                        sendhandlerMessage(1, "Unable to update password.");
                    }
                } catch (Exception ex) {
                    // Any exception, such as an empty spinner yielding no selected item, ends as
                    // an error status carrying its message.
                    sendhandlerMessage(1, "Error." + ex.getMessage());
                }
            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

}
