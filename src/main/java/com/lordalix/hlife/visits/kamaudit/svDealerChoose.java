/*
 * Lists the outlets returned by the superclass's first load as a clickable HTML table with a live
 * search filter, and records the chosen outlet before moving on to GPS capture. onCreate sets the
 * outlet URL and query, then starts loading; firstLoadCompleted draws the full list. Each change
 * to the Search field redraws the list filtered. A row click reaches processInsideClick with that
 * row's start index into gFirstValues. It stores the outlet in preferences and opens
 * svCaptureGPSData.
 */
package com.lordalix.hlife.visits.kamaudit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svLocation.svCaptureGPSData;
import com.lordalix.hlife.template.svTemplatizedInputThemedSelector;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svDealerChoose extends svTemplatizedInputThemedSelector {
    private static final int FILE_SELECT_CODE = 0;
    final int eSENDOTP = 3000;
    boolean bFirstTimeLoad;
    boolean gIsAdding;
    svDealerChoose gUpdateActivity;
    String mOfficererNo = null;
    List<String> gHeaderlist = new ArrayList<>();
    List<String> gModellist = new ArrayList<>();

    private Button gButtonUpload;
    private Button gButtonBack;
    private int gOrderMaxCount;
    private TableRow gTableRowControl;
    private int gOrderReceivedId;
    private int gLastID;
    private int gAutotextID;
    private ArrayList<String> gFinalAutoContractors;
    private String gLastContractName;
    private String mCacheIndexURLID;
    private String mSULevelURL;
    private boolean gDistrictInitialized;
    private boolean gAutoTextDataIntialized;
    ProgressDialog mSearchProgressDialog;
    private int gCLickCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bFirstTimeLoad = false;
        gIsAdding = false;
        gAutoTextDataIntialized = false;
        gUpdateActivity = this;
        gOrderMaxCount = 8;
        String type = null;
        String code = null;
        mSearchProgressDialog = null;

        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

        if (settings != null) {
            type = settings.getString("type", "error");
            code = settings.getString("code", "error");
        }

        gTableRowControl = (TableRow) findViewById(R.id.tablerowcontrols);
        ((TableRow) findViewById(R.id.tablerowcontrols)).setVisibility(View.INVISIBLE);
        ((TableRow) findViewById(R.id.tablerowcontrols)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtHeader)).setText("Dealer Select");
        ((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.btn_stock_update)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.btn_back)).setVisibility(View.GONE);


        // addInputRow returns the new row's id, which is kept so the watcher and
        // thirdLoadCompleted can find the EditText again.
        gAutotextID = addInputRow("EditH", "Search");
        ((EditText) findViewById(gAutotextID)).addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                EditText auto = (EditText) findViewById(gAutotextID);
                String value = auto.getText().toString();
                // The table is rebuilt on every edit, with the field's full current text as the
                // filter.
                customeLoaderSearch(value);
            }
        });

        sendhandlerMessage(30, "update");
        gFirstComboUrl = svServerPaths.getTertiaryOutlets(gUpdateActivity);
        // With stored type "Officer" and code "42", the query becomes "officerid=42".
        gFirstQuery = type.toLowerCase() + "id=" + code;
        startFirstLoading();
    }

    @Override
    protected void firstLoadCompleted() {
        bFirstTimeLoad = true;
        customeLoader();
    }

    @Override
    protected void thirdLoadCompleted() {
        initializeSearchData(gUpdateActivity, gAutotextID, gFinalAutoContractors);
    }

    @Override
    protected void searchCalled(String data) {
        customeLoaderSearch(data);
    }

    protected void customeLoader() {
        customeLoaderSearch("");
        return;
    }

    /**
     * gFirstValues is a flat list with gFirstHeaderValues.size() entries per outlet, so the row
     * count is their integer quotient. For example, 5 columns and 12 values give 2 rows, and the
     * last 2 values are skipped. Columns 0 to 3 are shown as code, name, type and city.
     */
    protected void customeLoaderSearch(String filtertext) {
        mStockHTMLTable.reset();
        mStockHTMLTable.createRow();
        mStockHTMLTable.addHView("Outlet Code", Color.BLACK);
        mStockHTMLTable.addHView("Outlet Name", Color.BLACK);
        mStockHTMLTable.addHView("Type", Color.BLACK);
        mStockHTMLTable.addHView("City", Color.BLACK);
        mStockHTMLTable.addRow();
        // With no header values there is nothing to divide by, so the method stops after the
        // heading row.
        if (gFirstHeaderValues.size() == 0) {
            return;
        }

        // Each row's click payload is its start index tpos. The third outlet with 5 columns yields
        // "onclick=ok.performClick('10')".
        final String onClickFind = "onclick=ok.performClick('";
        final String onclickPos = "')";

        int total1 = this.gFirstValues.size() / gFirstHeaderValues.size();

        mStockHTMLTable.addRow();

        int tpos = 0;
        for (int i = 0; i < total1; i++) {
            try {
                String strRow = gFirstValues.get(tpos+0) + ":" + gFirstValues.get(tpos+1) + ":" + gFirstValues.get(tpos+3);
                // The filter matches code, name and city (columns 0, 1 and 3), ignoring case, but
                // not type. An empty filter shows every row.
                if (filtertext.length() == 0 || strRow.toUpperCase().contains(filtertext.toUpperCase())) {
                    mStockHTMLTable.createInterfaceRow(onClickFind + tpos + onclickPos);
                    mStockHTMLTable.addView(this.gFirstValues.get(tpos + 0), Color.BLACK);
                    mStockHTMLTable.addView(this.gFirstValues.get(tpos + 1), Color.BLACK);
                    mStockHTMLTable.addView(this.gFirstValues.get(tpos + 2), Color.BLACK);
                    mStockHTMLTable.addView(this.gFirstValues.get(tpos + 3), Color.BLACK);
                    mStockHTMLTable.addRow();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            tpos = tpos + gFirstHeaderValues.size();

        }
        mStockHTMLTable.closetable();
        loadDataHTMLWithInterfaceCSS(gUpdateActivity, true);
    }

    @Override
    protected void processInsideClick(final String payLoad) {
        // The payload is the start index built in customeLoaderSearch, so tpos + 0 and tpos + 1
        // are that outlet's code and name.
        int tpos = svUtils.toINT(payLoad);
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("dooutletcode", gFirstValues.get(tpos + 0));
        editor.putString("dooutletname", gFirstValues.get(tpos + 1));
        editor.putString("frompjp", "NONPJP");
        editor.putString("nonsprint", "no");
        // a new plan id (date-time + code) for each new outlet, as pjp.svDealerChoose makes it
        if (settings.getString("dlastplancode", "").compareToIgnoreCase(gFirstValues.get(tpos + 0)) != 0) {
            editor.putString("dnewplanid", svUtilities.getCompleteDateTime() + settings.getString("code", "error"));
            editor.putString("dlastplancode", gFirstValues.get(tpos + 0));
        }
        // The values are committed before the next activity starts, so that screen can read them.
        editor.commit();
        Intent nextActivity = new Intent(this, svCaptureGPSData.class);
        nextActivity.putExtra("TargetView", "DEALERVISIT");
        startActivity(nextActivity);
        this.finish();
    }

    protected void showBack() {
        this.finish();
    }

    @Override
    public void onSaveInstanceState(Bundle tempSavedInstanceState) {
        super.onSaveInstanceState(tempSavedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

    @Override
    public void onBackPressed() {
        // Any search progress dialog is dismissed before finishing, so it does not outlive the
        // activity.
        if (mSearchProgressDialog != null) {
            mSearchProgressDialog.dismiss();
        }
        this.finish();
        return;
    }
}
