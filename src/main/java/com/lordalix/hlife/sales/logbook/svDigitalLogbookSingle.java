/*
 * Shows the open logbook entries for one target code and lets users whose stored type contains
 * "MO" approve or reject each entry. The code comes from the launching intent's "targetuin" extra
 * or from saved state, and falls back to the stored code. showPending renders one card with a
 * table and, when editing is enabled, two buttons per entry. A button goes through
 * processInsideCustom1 and a yes/no dialog to yesPressed, which writes 1 or 2 into the row's
 * "approved" column on a background thread. On success the row is marked locally, the page is
 * rebuilt and "logbookopearation" is set to "edited" for the list screen.
 */
package com.lordalix.hlife.sales.logbook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLBSTable;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svDigitalLogbookSingle extends svReportsInputTemplate {
    svDigitalLogbookSingle mCurrentActivity;
    private int gIndex;
    /**
     * True only when the stored type contains "MO"; otherwise entries are listed without Approve
     * and Reject buttons.
     */
    private boolean gEnableEdit;
    private int gProcessed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        gSilentMode = true;
        gProcessed = 0;

        SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String code = sharedPref.getString("code", "error");
        String type = sharedPref.getString("type", "error");


        TextView header = (TextView) findViewById(R.id.txtHeader);
        header.setVisibility(View.GONE);


        // A fresh start reads the intent extra and a recreated activity reads its saved state. In
        // both cases the stored code stays when the key is absent.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("targetuin"))
                    code = extras.getString("targetuin");
            }
        } else {
            if (savedInstanceState.containsKey("targetuin"))
                code = savedInstanceState.getString("targetuin");
        }

        if(type.contains("MO"))
            gEnableEdit = true;

        gFirstQuery = "uin=" + code;
        gFirstQuery = "Select * where B=" + code + " AND L=0 AND K=0 AND I>0";

        gFirstComboUrl = svServerPaths.DIGITAL_LOG_URL_SINGLE;

        gCacheFileName = "";
        startFirstLoadingQ();
    }

    @Override
    protected void firstLoadCompleted() {
        showPending("");
    }

    @Override
    protected void searchTextChanged(String text) {
        showPending(text);
    }

    protected void showPending(String pSearchText) {
        mHTMLBSTables.reset();

        // With no header there is no row width to step by, so the method returns before any HTML
        // is loaded.
        if(gFirstHeaderValues.size() == 0) {
           return;
        }

        svHTMLBSTable lAllCards = mHTMLBSTables.addNewBLock("LeadsTable");
        try {
            int lCount = gFirstValues.size() / gFirstHeaderValues.size();
            int i = 0;
            String lCurrCounter = "None";

            // One card holds every entry. Its heading uses columns 2 and 4 of the first row, so
            // with no rows get(2) throws and the catch skips the rest.
            lAllCards.createCard("border border-warning");
            lAllCards.openCardSection("card-header bg-warning font-weight-bold");
            lAllCards.addSpan("Pendency for " + TextUtils.htmlEncode(gFirstValues.get(2)) + "-" + TextUtils.htmlEncode(gFirstValues.get(4)), "float-left");
            lAllCards.closeCardSection();
            lAllCards.openCardSection("card-body");

            for (int j = 0; j < lCount; j++) {
                // Only rows whose column 11 parses to 0 are listed.
                int lPC = svUtils.toINT(gFirstValues.get(i + 11));
                if(lPC != 0) {
                    i = i + gFirstHeaderValues.size();
                    continue;
                }

                String lState = gFirstValues.get(i + 0);
                // The comparison ignores case, so the "DONE" that yesPressed writes into column 0
                // hides the row on the next render without a reload.
                if(lState.compareToIgnoreCase("Done") == 0) {
                    i = i + gFirstHeaderValues.size();
                    continue;
                }

                String lMail = gFirstValues.get(i + 10);
                // Rows whose column 10 is exactly "1" are also left out.
                if(lMail.compareToIgnoreCase("1") == 0) {
                    i = i + gFirstHeaderValues.size();
                    continue;
                }

                //Already Approved or Rejected ?
                String lStatus = gFirstValues.get(i + 11);
                if(lStatus.compareToIgnoreCase("1") == 0 || lStatus.compareToIgnoreCase("2") == 0) {
                    i = i + gFirstHeaderValues.size();
                    continue;
                }

                lCurrCounter = gFirstValues.get(i + 4);
                svHTMLTable table = new svHTMLTable(true, "table table-striped table-bordered");

                table.createRowWhite();
                table.addViewB("Date");
                table.addView(TextUtils.htmlEncode(gFirstValues.get(i + 5)));
                table.addRow();

                table.createRowWhite();
                table.addViewB("Model");
                table.addView(TextUtils.htmlEncode(gFirstValues.get(i + 6)) + "-" + TextUtils.htmlEncode(gFirstValues.get(i + 7)));
                table.addRow();

                if(1 == 1) {
                    table.createRowWhite();
                    table.addViewB("Invoice");
                    // Column 12 is passed as the target of the invoice image link.
                    table.addImageLink("View Invoice", TextUtils.htmlEncode(gFirstValues.get(i + 12)));
                    table.addRow();
                }

                if(1 == 1) {
                    table.createRowWhite();
                    table.addViewB("Amount");
                    // Shows column 9, then column 8 as the piece count.
                    table.addView(TextUtils.htmlEncode(gFirstValues.get(i + 9)) + "  : " + TextUtils.htmlEncode(gFirstValues.get(i + 8)) + " pc(s)");
                    table.addRow();
                }

                table.closetable();
                lAllCards.addHTML(table.getData());

                if(gEnableEdit) {
                    // The label carries the row's offset in gFirstValues, e.g. "Reject:24" for the
                    // third row of a 12-column result.
                    lAllCards.addButtonInterface("Approve", "btn btn-success", "float-left", "callCustom1", "Approve:" + i, "fa fa-check");
                    lAllCards.addButtonInterface("Reject", "btn btn-danger", "float-right", "callCustom1", "Reject:" + i, "fa fa-ban");
                }

                lAllCards.addHTML("<br><br><br><br>");
                i = i + gFirstHeaderValues.size();
            }
            lAllCards.closeCard();
            lAllCards.closeContainer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String html = lAllCards.getHTML();
        gIndex = -1;
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, html);
    }

    @Override
    protected void processInsideCustom1(String pLabel) {
        String[] items = pLabel.split(":");
        if (items.length < 2)
            return;
        // Stored before the dialog opens, because yesPressed takes the row from gIndex and not
        // from the label.
        gIndex = svUtils.toINT(items[1]);
        if (items[0].compareToIgnoreCase("GoBack") == 0) {
            finish();
            return;
        }

        if (items[0].compareToIgnoreCase("Reject") == 0)
            processSales(gIndex, "Reject");

        if (items[0].compareToIgnoreCase("Approve") == 0)
            processSales(gIndex, "Approve");
    }

    private void processSales(int pIndex, String pName) {
        // pName is given to the dialog as its name, and yesPressed compares its argument against
        // "Approve" to choose the value written.
        dialogBoxYesNo(mCurrentActivity, "Are you Sure you want to " + pName + " this this Sale?", pName);
    }

    @Override
    protected void yesPressed(String pName) {
        final ProgressDialog pdSave = new ProgressDialog(mCurrentActivity);
        pdSave.setIndeterminate(true);
        pdSave.setMessage("Approving..");
        pdSave.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Read at the start, because firstLoadCompleted further down runs showPending,
                    // which resets gIndex to -1.
                    int lOffset = gIndex;
                    int i = lOffset;
                    String key = gFirstValues.get(i);
                    // The row's last column holds a 1-based row number, so a value of "7" gives
                    // the row index 6 passed to the update.
                    int lRow = svUtils.toINT(gFirstValues.get(lOffset + gFirstHeaderValues.size() - 1)) - 1; //0 to n-1
                    List<String> lValues = new ArrayList<String>();
                    List<String> lColumns = new ArrayList<String>();
                    // Only the value differs between the two actions. The "approved" column gets
                    // 1 for Approve and 2 for Reject.
                    if(pName.compareToIgnoreCase("Approve") == 0)
                        lValues.add("1");
                    else
                        lValues.add("2");
                    lColumns.add("approved");
                    SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    svGoogleTokenServer lGAppServer = new svGoogleTokenServer(mCurrentActivity, mMessenger);
                    // Only a return of 1 counts as success. Any other result reports failure and
                    // leaves the local values and the preference unchanged.
                    if (lGAppServer.updateDataOnServerv4("https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full", lRow, lColumns, lValues, null, "data") == 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Processed");
                        // Marking column 0 makes showPending skip this row in the rebuild just
                        // below, without fetching the data again.
                        gFirstValues.set(i, "DONE");
                        pdSave.dismiss();
                        firstLoadCompleted();
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // The list screen's onResume reloads when it reads "edited", so its counts
                        // reflect this change.
                        editor.putString("logbookopearation", "edited");
                        editor.commit();
                    } else {
                        pdSave.dismiss();
                        sendhandlerMessage(eDialogBoxMessage, "Unable to Process.");
                    }
                } catch (Exception e) {
                    pdSave.dismiss();
                    sendhandlerMessage(eDialogBoxMessage, "Error: Unable to Process");
                }
            }

        }).start();
    }

    @Override
    protected void processInsideCustom2(String pLabel) {

    }
}
