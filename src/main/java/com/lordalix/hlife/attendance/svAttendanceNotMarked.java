/*
 * Lists records from one of four copies of today's attendance sheet, filtered by the stored code
 * in column D. Each record is shown as a one-line card and can be searched. onCreate builds the
 * query and URL and starts loading. firstLoadCompleted and searchTextChanged both redraw through
 * showLeads, which walks the flat gFirstValues list one row at a time. This screen shows records
 * only; it has no action buttons.
 */
package com.lordalix.hlife.attendance;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLBSTable;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utils.svUtils;

import java.util.Random;

public class svAttendanceNotMarked extends svReportsInputTemplate {

    /**
     * Holds this activity for use as the context when loading the HTML and returning to login.
     */
    svAttendanceNotMarked mCurrentActivity ;

    private String gCurrentMode ;

    private int gIndex,gProcessed;

   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity=this;

        gProcessed=0;

        TextView rHeaderView =  findViewById(R.id.txtHeader);
        rHeaderView.setVisibility(View.GONE);


        SharedPreferences rSettings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String rCode = rSettings.getString("code", "error");
        String rMarkType = rSettings.getString("MarkType", "error");
        String rAlbumMode = rSettings.getString("AlbumMode", "error");

        String rSheetOutUrl ="";
        String rSheetUrl= rSettings.getString("sheetinurl", "");

        if (rMarkType.compareToIgnoreCase("MarkOut") == 0) {
            rSheetOutUrl= rSettings.getString("sheetouturl", "");
        }

        gCurrentMode = rSettings.getString("CurrentMode", "");


       gFirstComboUrl=svServerPaths.APP_ATTENDANCE_NEW_URL;
       // Every record whose column D equals the stored code is requested. This query is the same
       // for all modes.
       gFirstQuery = "Select * where D=" + rCode ;

        // spread the load over the copies of today's sheet
        Random rand = new Random();
        // nextInt(4) returns 0 to 3, so each copy URL has an equal chance of serving the request.
        int a = rand.nextInt(4);

        switch (a)
        {
            case 0:
                gFirstComboUrl=svServerPaths.APP_ATTENDANCE_COPY_TODAY1_URL;
                break;
            case 1:
                gFirstComboUrl=svServerPaths.APP_ATTENDANCE_COPY_TODAY2_URL;
                break;
            case 2:
                gFirstComboUrl=svServerPaths.APP_ATTENDANCE_COPY_TODAY3_URL;
                break;
            case 3:
                gFirstComboUrl=svServerPaths.APP_ATTENDANCE_COPY_TODAY4_URL;
                break;

            default:
                gFirstComboUrl=svServerPaths.APP_ATTENDANCE_COPY_TODAY4_URL;
        }


        // Swaps the '1/private/full' path segment for '4/private/full' in whichever copy URL was
        // picked.
        gFirstComboUrl=gFirstComboUrl.replace("1/private/full","4/private/full");

        gCacheFileName="";


        addSearchBox();
        startFirstLoadingQ();
    }


    @Override
    protected void firstLoadCompleted() {

        showLeads("");

    }

    @Override
    protected void searchTextChanged( String pSearchString) {


        showLeads(pSearchString);

    }




    /**
     * Clears the page and rebuilds it from all loaded rows each time, applying the search text if
     * there is any.
     */
    protected void showLeads(String pSearchString) {

        mHTMLBSTables.reset();

        // With no header columns, rows cannot be counted, so the user only gets a "No Data Found"
        // dialog.
        if (gFirstHeaderValues.size() == 0)
        {
            sendhandlerMessage(eDialogBoxMessage,"No Data Found");
            return;
        }

        // Integer division counts only complete rows. Extra trailing cells are ignored.
        int numrows = gFirstValues.size() / gFirstHeaderValues.size();

        // gProcessed starts at 0, so an empty result (numrows 0) sends the user back to login and
        // closes this screen.
        if (numrows == gProcessed) {

            svUtils.loadLogin(mCurrentActivity,"Completed. Login Again");
            finish();
            return ;
        }


        int tempindex;

        SharedPreferences rSettings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String rAlbumMode = rSettings.getString("AlbumMode", "error");


        svHTMLBSTable rHTMLBSTable =  mHTMLBSTables.addNewBLock("LeadsTable");

        if (gCurrentMode.compareToIgnoreCase("Album") == 0) {
        }

        int headerSize = gFirstHeaderValues.size();

        tempindex = 0;

        for (int k = 0; k < numrows; k++) {
            try {

                // Rows whose first cell is "Done", in any letter case, are left out of the list.
                if (gFirstValues.get(tempindex + 0).compareToIgnoreCase("Done") == 0 )
                {
                    tempindex = tempindex + headerSize;
                    continue;
                }


                // The search matches columns 0, 2 and 1, joined by spaces, and ignores case. For
                // example, "ab" matches a row whose column 1 is "Abel".
                String searchString=gFirstValues.get(tempindex + 0)+" "+gFirstValues.get(tempindex + 2)+" "+gFirstValues.get(tempindex + 1);

                if (pSearchString.length() != 0 )
                {
                    if (!searchString.toUpperCase().contains(pSearchString.toUpperCase()))
                    {
                        tempindex = tempindex + headerSize;
                        continue;
                    }
                }


                rHTMLBSTable.addContainer();
                rHTMLBSTable.createCard("border border-warning");
                rHTMLBSTable.openCardSection("card-body");
                // Each card shows column 1, then column 0 in brackets, then column 2. All three
                // values are HTML-encoded.
                rHTMLBSTable.addSpan(TextUtils.htmlEncode(gFirstValues.get(tempindex + 1)) +"(" + TextUtils.htmlEncode(gFirstValues.get(tempindex + 0))+ ") : " + TextUtils.htmlEncode(gFirstValues.get(tempindex + 2)), "float-left");

                rHTMLBSTable.closeCardSection();


                rHTMLBSTable.closeCard();


                rHTMLBSTable.closeContainer();

                tempindex = tempindex + headerSize;

            } catch (Exception rex) {

                // A row that fails, such as one too short for index 2, ends the loop. Cards built
                // before it are still shown.
                rex.printStackTrace();
                break;
            }

        }



        // The page is loaded even when every row was filtered out, which leaves an empty list.
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true,rHTMLBSTable.getHTML());

    }



}
