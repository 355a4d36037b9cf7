/*
 * Base activity for report input screens: it hides the toolbar row, builds an optional search box,
 * and fills cascading spinners from a flat table. In that table gFirstValues holds the rows back
 * to back, and each row is gFirstHeaderValues.size() wide. Clicks on the update button go through
 * onStockMainClick, which ignores repeated clicks and then calls startDataupdate, which validates
 * with autoCheck and then calls showNext. A Handler dispatches messages by arg1, with the text
 * carried under "message". Subclasses override the empty hooks processComboLast,
 * searchTextChanged, callbackfunc1 and addEmployeeListIfEligible.
 */
package com.lordalix.hlife.template;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class svReportsInputTemplate extends svTemplatizedInputThemedSelector {

    final int eSENDOTP = 3000;

    /**
     * Set true when the update button is accepted and reset only when validation fails; while it
     * stays true, later update clicks are ignored.
     */
    protected boolean gIsAdding;
    svReportsInputTemplate gUpdateActivity;
    //Search related code start.
    protected String gSearchString;
    private int gSearchTextID;
    //End Search related code start.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gIsAdding = false;
        //If combo box is avaialble.used for some activities
        gComboBoxSelect = -1;
        // Both combo arrays hold exactly two levels, and autoselect and processOptionsRecurSive
        // read index 0 and 1.
        gComboString = new String[2];
        gComboTitleString = new String[2];
        gComboBoxSelectInitiized = false;
        gUpdateActivity = this;
        TableRow toolbarrow = (TableRow) findViewById(R.id.tablerowcontrols);

		/* Make Invisible. */
        toolbarrow.setVisibility(android.view.View.GONE);

        gSearchString = "";
    }

    protected void addSearchBox() {
        addSearchBox("", 4);

    }

    /**
     * The combo key joins the two column names with "##". The captions go into gComboString, where
     * they serve both as header names and as spinner mapping keys, and the column names become the
     * combo titles.
     */
    protected int addSelectComboBox(String findcol, String selectcol, String caption1, String caption2, int keyintid, boolean all) {
        gComboBoxSelect = addComboBox(findcol + "##" + selectcol, R.array.nodata, R.array.nodata, keyintid);
        //V Important we save only the filed text and not the mapped text.
        gComboString[0] = caption1;
        gComboString[1] = caption2;

        gComboTitleString[0] = findcol;
        gComboTitleString[1] = selectcol;
        gbComboAllMode = all;
        return gComboBoxSelect;
    }

    /**
     * Returns false when the field mapped from keyid matches the first caption, ignoring case; in
     * that case the second spinner is refilled from rows that match the first spinner's selection.
     * Otherwise it calls processComboLast(0) and returns true.
     */
    protected boolean autoselect(int keyid) {
        String autoselect = svUtils.findMap(gDataMapping, keyid);
        int[] comboHeaderOffsets = new int[2];
        for (int i = 0; i < 2; i++) {
            // Finds the column index of each caption in the header row, so a header of Zone,
            // Branch, Qty with captions Zone and Branch gives offsets 0 and 1.
            comboHeaderOffsets[i] = svUtils.getHeaderIndex(gComboString[i], gFirstHeaderValues);
        }

        //Same type. jump to that record directly.
        if (autoselect.compareToIgnoreCase(gComboString[0]) == 0) {
            processOptionsRecurSive(gComboString, gComboTitleString, comboHeaderOffsets, 1);
            return false;
        } else {
            processComboLast(0);
            return true;
        }


    }

    protected void addSearchBox(String message, int start) {
        addInputRow("ViewH", message, -1, "", svActionBarMenuActivity.svFieldType.ANY, start, svActionBarMenuActivity.svFieldSize.MEDIUM);
        // The row id is kept so the text listener can look the box up again on each keystroke.
        gSearchTextID = addInputRow("EditH", "Search", -1, "", svActionBarMenuActivity.svFieldType.ANY, start);
        //Allway add id first before getting it.
        EditText searchtext = (EditText) findViewById(gSearchTextID);
        searchtext.setEnabled(true);
        searchtext.setTextIsSelectable(true);
        searchtext.setFocusableInTouchMode(true);
        searchtext.setFocusable(true);
        searchtext.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                //Allway add id first before getting it.
                EditText serachtextLive = (EditText) findViewById(gSearchTextID);
                // gSearchString is updated before the hook runs, so overriding code can read
                // either value.
                gSearchString = serachtextLive.getText().toString();
                searchTextChanged(serachtextLive.getText().toString());

            }
        });
    }

    protected void addSearchBox(String message) {
        addSearchBox(message, 4);
    }

    /*Search Related End */

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    //Code starting point. Call this on button press.
    protected void startDataupdate()
    {
        //Check if all are filled here.
        String strRet = autoCheck();
        // autoCheck returns a non-empty message on failure; the message is shown and gIsAdding is
        // cleared so the user can press update again.
        if (strRet.length() > 0) {
            sendhandlerMessage(eDialogBoxMessage, strRet);
            gIsAdding = false;
            return;
        }
        SharedPreferences gSettingsFile = this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        SharedPreferences.Editor editor = gSettingsFile.edit();
        // showNext by default just finishes the activity; subclasses can override it to continue
        // elsewhere.
        showNext();
    }

    protected void showNext() {
        finish();
    }

    //Code starting point. Call this on button press.
    protected void showBack() {
        this.finish();
    }


    @Override
    //Callback to this after parsing the post xml from the server.
    protected void loadMain(String message) {
        // When OK is pressed, the dialog opens the main tabbed activity and closes this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(gUpdateActivity);

        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // start a new Intent
                Intent intent = new Intent(gUpdateActivity, svMainTabbedActivty.class);
                gUpdateActivity.startActivity(intent);
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private void createMessageHandler() {

        //This works on main UI thread.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The message kind is taken from arg1, not from what, and the text is read from
                // the bundle key "message".
                int nMessage = msg.arg1;
                Bundle data = msg.getData();
                switch (nMessage) {

                    case 1://from service
                        sendStatusMessage(data.getString("message"));
                        break;
                    case 31:
                        loadMain(data.getString("message"));
                        break;

                    //Common across derivatives.
                    case 3:
                        // Message 3 hides both the back and the update buttons.
                        Button back = (Button) findViewById(R.id.btn_back);
                        back.setVisibility(View.INVISIBLE);
                        back = (Button) findViewById(R.id.btn_stock_update);
                        back.setVisibility(View.INVISIBLE);
                        break;
                    case eDialogBoxMessage:
                        svUtils.dialogBoxNormal(gUpdateActivity,
                                data.getString("message"));
                        break;
                    case eDialogBoxMessageMainSales:
                        svUtils.dialogBox(gUpdateActivity,
                                data.getString("message"), 3);
                        break;
                    //common code.
                    case eDialogBoxMessageMain:
                        svUtils.dialogBox(gUpdateActivity,
                                data.getString("message"), 2);
                        break;
                    // Message 36 runs the callbackfunc1 hook on the thread the handler is bound
                    // to.
                    case 36:
                        callbackfunc1();
                        break;
                    default:
                        break;
                }
            }

        };
    }

    public void onStockMainClick(View v) {

        super.onAttachedToWindow();
        int btn_id = v.getId();

        //Prevent duplicates button click..

        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 3000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (btn_id) {
            case R.id.btn_stock_update:

                //Prevent button spamming
                if (gIsAdding) {
                    return;
                } else {
                    gIsAdding = true;
                }
                startDataupdate();
                break;
            case R.id.btn_back:
                showBack();
                break;
        }
    }

    /**
     * //recursive select.
     *
     * @param key    - combo keys per level
     * @param title  - combo titles per level
     * @param offset - header offsets per level
     * @param keyNo  - key number for getting combo box
     */

    protected void processOptionsRecurSive(String[] key, String[] title, int[] offset, int keyNo) {
        ArrayList<String> newlist = new ArrayList<String>();
        HashSet<String> hs = new HashSet<String>();
        svUtils.findMap(gDataMapping, key[keyNo]);
        List<String> selectvalues = new ArrayList<>();
        // Collects the current selection of every spinner above this level, in level order.
        for (int compidx = 0; compidx < keyNo; compidx++) {
            Spinner spinsel = (Spinner) findViewById(svUtils.findMap(gDataMapping, key[compidx]));
            selectvalues.add(spinsel.getSelectedItem().toString());
        }

        int numofitems = gFirstValues.size();
        // Steps through the data one row at a time. A row is kept when each earlier level is
        // either "All" or equal to the row's value, ignoring case. For example, with width 3, rows
        // N,B1 / S,B2 / N,B3, and the first spinner on "N", level 1 gives B1 and B3.
        for (int i = 0; i < numofitems; i += gFirstHeaderValues.size()) {
            boolean bfound = true;
            for (int compidx = 0; compidx < keyNo; compidx++) {
                String findtext = gFirstValues.get(i + offset[compidx]);
                if ((selectvalues.get(compidx)).compareToIgnoreCase("All") != 0
                        && findtext.compareToIgnoreCase(selectvalues.get(compidx)) != 0) {
                    bfound = false;
                    break;
                }
            }
            if (bfound) {
                newlist.add(gFirstValues.get(i + offset[keyNo]));
            }
        }
        // The HashSet removes duplicates; the sort afterwards is needed because HashSet order is
        // arbitrary.
        hs.addAll(newlist);
        newlist.clear();
        newlist.addAll(hs);
        java.util.Collections.sort(newlist);
        processComboOptions(key[keyNo], newlist, title[keyNo]);

        //Call next level.
        if (keyNo + 1 < offset.length) {
            processOptionsRecurSive(key, title, offset, keyNo + 1);
        } else {
            //call last to process any other texts & search options
            processComboLast(0);
        }
    }

    //process and decide if further process need to user can select and proceed to next level.
    protected void processComboLast(int keyno) {
    }

    //Fills the combo for key with the distinct values of the column at offset.
    protected void processFirstOptions(String key, String title, int offset)
    {
        ArrayList<String> newlist = new ArrayList<String>();
        HashSet<String> hs = new HashSet<String>();

        Spinner sp = (Spinner) findViewById(svUtils.findMap(gDataMapping, key));
        // Stops if no spinner exists for this key.
        if (sp == null) return;

        String findtext = sp.getSelectedItem().toString();

        // The row count uses integer division, so 12 values with width 4 give 3 rows, read at
        // offset, offset+4 and offset+8.
        int numofitems = gFirstValues.size() / gFirstHeaderValues.size();
        for (int i = 0, idx = offset; i < numofitems; i++, idx += gFirstHeaderValues.size()) {
            newlist.add(gFirstValues.get(idx));
        }
        hs.addAll(newlist);
        newlist.clear();
        newlist.addAll(hs);
        Collections.sort(newlist);
        String[] stockdata = newlist.toArray(new String[newlist.size()]);

        processComboOptions(key, newlist, title);
    }

    protected void processComboOptions(String key, ArrayList<String> newlist, String title) {
        int combotextid = svUtils.findMap(gDataMapping, key);
        Spinner spin = (Spinner) findViewById(combotextid);
        //add title..
        TextView text = (TextView) findViewById(combotextid + 10000);
        // The title shows the number of choices, for example "Branch-2".
        text.setText(title + "-" + newlist.size());
        ArrayList<String> newAllList = new ArrayList<String>();
        newAllList.addAll(newlist);
        // The adapter is given its own copy of the list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_combo_type, newAllList);
        spin.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The messenger is dropped when the activity is destroyed.
        mMessenger = null;
    }

    protected void searchTextChanged(String searchtext) {
    }//Call when search text enetred.

    //add some combo  roleup
    protected void addEmployeeListIfEligible() {
    }


    //Used for cleanup fill col with new data.
    protected void callbackfunc1() {
    }

}
