/*
 * Shows today's planned visits for the signed-in user as a radio list of dealers in an HTML card,
 * and starts either a planned visit or a non-planned exception visit from it. onCreate builds a
 * query from the stored user code and today's date and starts the first load. firstLoadCompleted
 * and searchTextChanged both rebuild the card through showPending. A radio pick stores its row in
 * gIndex, which showPending resets to -1, so a row must be picked again after every rebuild. The
 * Start button saves the picked row's outlet and plan fields to shared preferences, then opens GPS
 * capture.
 */
package com.lordalix.hlife.visits.pjp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLBSTable;
import com.lordalix.hlife.svLocation.svCaptureGPSData;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.visits.kamaudit.svDealerChoose;

public class svSelectPJP extends svReportsInputTemplate {

    svSelectPJP mCurrentActivity;
    /**
     * Row picked in the radio list; -1 means nothing has been picked since the last rebuild.
     */
    private int gIndex;
    private int gProcessed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = svSelectPJP.this;
        gSilentMode=true;
        gProcessed=0;
        final TextView txt = (TextView) findViewById(R.id.txtHeader);
        txt.setVisibility(View.GONE);
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String code = settings.getString("code", "error");
        // With code "U7" this gives "uin=U7  AND date=" plus svUtilities.getDay(); with no stored
        // code the query uses "error".
        gFirstQuery = "uin="+code+"  AND date="+svUtilities.getDay();
        gFirstComboUrl = svServerPaths.PJP_DATA_URL;
        gCacheFileName="";
        startFirstLoading();
    }

    @Override
    protected void firstLoadCompleted() {
        showPending("");

    }

    @Override
    protected void searchTextChanged(String newText) {
        showPending(newText);
    }

    @Override
    protected void processInsideCustom1(String actionstr) {
        sendhandlerMessage(27,"");
        // Actions arrive as "Name:arg", such as "Start:36" or "Exception:0"; a string without a
        // colon part is ignored.
        String action[]=actionstr.split(":");
        if (action.length<2)
            return;
        // The remarks box is registered in showPending with the key "Remarks:0", so its value is
        // read by that key.
        String remark=getEditBoxValue("Remarks:"+0);
        // The exception path is checked before gIndex, so it needs no dealer pick, only a
        // non-empty remark; it then opens a view-only outlet list for the user's type and code.
        if (action[0].compareToIgnoreCase("Exception")==0) { // non pjp visit
            if (remark == null || remark.length() == 0) {
                sendhandlerMessage(eDialogBoxMessage, "Remarks Missing");
                return;
            }
            SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
            String code = settings.getString("code", "error");
            String type = settings.getString("type", "error");
            String month = svUtilities.getMonth();
            int year = svUtilities.getYear();

            Intent intent = new Intent(svSelectPJP.this, svDealerChoose.class);
            intent.putExtra("Book", svServerPaths.getTertiaryOutlets(mCurrentActivity));
            intent.putExtra("Query", type.toLowerCase()+"id="+code);
            intent.putExtra("Level", 1);
            intent.putExtra("CustomLoader", true);

            intent.putExtra("Columnvalues", "");
            intent.putExtra("Selector", "");
            intent.putExtra("Fixed", true);
            // The cache name is the user code, month and year joined, so each user gets a new file
            // every month.
            intent.putExtra("CacheFile", "allaoutlets"+code+month+year+".bin");
            intent.putExtra("USEFastServer", true);
            intent.putExtra("ShowButton",false);
            intent.putExtra("OnlyViewNoActions",true);
            intent.putExtra("NoSelector",true);
            intent.putExtra("ShowSearch",true);
            intent.putExtra("HideCalender",true);
            intent.putExtra("HideProfile",true);
            intent.putExtra("HideGetData",true);
            intent.putExtra("Title","Outlet List");
            startActivity(intent);

            return;
        }
        // Start needs a radio pick made after the last rebuild of the card.
        if (gIndex==-1){
            sendhandlerMessage(eDialogBoxMessage,"Select Dealer");
            return;
        }
        if (action[0].compareToIgnoreCase("Start")==0) {
            // Values are stored row-major in one flat list. With 12 columns and gIndex 2, the row
            // starts at 24, and columns 3, 4, 0 and rowno are read from there.
            int index = gIndex * gFirstHeaderValues.size();
            SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("dooutletcode", gFirstValues.get(index + 3));
            editor.putString("dooutletname", gFirstValues.get(index + 4));
            editor.putString("dnewplanid", gFirstValues.get(index + 0));
            // The rowno column is found by header name, not a fixed offset; the stored value is
            // one less, so "5" is saved as 4.
            int rowno = svUtils.getHeaderIndex("rowno", gFirstHeaderValues);
            editor.putInt("pjprowno", svUtils.toINT(gFirstValues.get(index + rowno)) - 1);
            editor.putString("frompjp", "yes");
            editor.putString("nonsprint", "no");
            // commit writes synchronously, so the values are saved before the next screen starts.
            editor.commit();
            Intent intent = new Intent(this, svCaptureGPSData.class);
            intent.putExtra("TargetView", "DEALERVISIT");
            startActivity(intent);
            // Closing this screen keeps Back from returning to a plan that has already been
            // started.
            finish();
        }
    }

    @Override
    protected void processInsideRadio(String action,String index,String status){
        // The index sent by the radio callback becomes the picked row.
        gIndex=svUtils.toINT(index);
    }

    protected void showPending(String search) {
        mHTMLBSTables.reset();
        // Without headers nothing was loaded; leaving here also avoids a division by zero on the
        // next line.
        if (gFirstHeaderValues.size() == 0) {
            finish();
            return;
        }
        // Values are row-major in one flat list; 36 values with 12 headers give 3 rows.
        int nvalues = gFirstValues.size() / gFirstHeaderValues.size();
        svHTMLBSTable table =mHTMLBSTables.addNewBLock("LeadsTable");
        try {


            int index = 0;
            String dealer[] = new String[nvalues];
            for (int j = 0; j < nvalues; j++) {
                // Search matches column 7 without regard to case. A row that does not match leaves
                // a null slot, so the array keeps one slot per row and slot j stays row j.
                String name = gFirstValues.get(index + 7);
                if (search.length() == 0 || name.toUpperCase().contains(search.toUpperCase()))
                    dealer[j] = gFirstValues.get(index + 3) + "-" + gFirstValues.get(index + 4);
                index += gFirstHeaderValues.size();
            }
            table.addContainer();
            table.createCard("border border-warning");
            table.openCardSection("card-header bg-warning font-weight-bold");
            table.addSpan("PJP For the Day","float-left");
            table.closeCardSection();
            table.openCardSection("card-body");
            // After the loop, index equals the total value count, 36 in the example above.
            table.addRadioList("", " bg-success ", "float-left", "callRadio", "RadioAction:"+index, "fa fa-tasks", dealer);
            table.closeCardSection();

            table.addButtonInterface("Start PJP Visit", "btn btn-success", "float-left", "callCustom1", "Start:"+index,"fa fa-check");
            table.addParageaph();
            table.addParageaph();
            table.openCardSection("card-footer");
            table.addTextBox("Reason For Non PJP Visit",3,"","callEdit","Remarks:0");
            table.addButtonInterface("Exception(Non PJP)", "btn btn-danger", "float-left", "callCustom1", "Exception:0","fa fa-ban");
            table.closeCardSection();

            table.closeCard();
            table.closeContainer();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        String html= table.getHTML();
        // Cleared on every rebuild, including each search change.
        gIndex=-1;
        loadDataHTMLWithInterfaceCSS(mCurrentActivity,true,html);
    }

}
