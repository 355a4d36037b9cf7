/*
 * Shows the logged-in user's journey plan as a selectable HTML list and sends the user into the
 * matching visit flow. onCreate builds a query on column B for the user's code, ordered by F, and
 * starts the base loader. firstLoadCompleted and searchTextChanged both rebuild the page through
 * showPending. A radio selection sets gIndex. Button presses arrive in processInsideCustom1 as
 * "Action:arg" strings and choose one of three routes: start a planned visit, pick an outlet for
 * an exception or a newly created store (both need remarks), or begin a new dealer through GPS
 * capture. Each route saves visit context in shared preferences before opening the next screen.
 */
package com.lordalix.hlife.hitachi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.pjp.svDealerChoose;
import com.lordalix.hlife.pjp.svKAMVisit;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLBSTable;
import com.lordalix.hlife.svLocation.svCaptureGPSData;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svViewAllPJP extends svReportsInputTemplate
{
svViewAllPJP mCurrentActivity;
/**
 * The selected row's position in the plan list; -1 means nothing is selected.
 */
private int gIndex;
private int gProcessed;

  @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    mCurrentActivity = this;

    gSilentMode = true;
    gProcessed = 0;
    ((TextView)findViewById(R.id.txtHeader)).setVisibility(View.GONE);

    SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);

    String id = settings.getString("code", "error");

    // Example: user code 123 gives "Select * where B=123 Order BY F"; a missing code puts "error"
    // into the query.
    gFirstQuery = "Select * where B="+id + " Order BY F";
    gFirstComboUrl = svServerPaths.PJP_DATA_URL;

    gCacheFileName = "";
    startFirstLoadingQ();

  }



    @Override
    protected void firstLoadCompleted() {

        showPending("");
    }

    @Override
    protected void searchTextChanged(String searchVlaue) {

        showPending(searchVlaue);
    }
    protected void showPending(String searchValue)
    {

        mHTMLBSTables.reset();

        boolean isEmpty;
        // With no header row, no rows can be read, and the page shows the "No PJP" text.
        if (gFirstHeaderValues.size() == 0 ) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }


      svHTMLBSTable backTable = mHTMLBSTables.addNewBLock("LeadsTable");
      try {

              String[] listItems = new String[0];
              int vSize = 0;
              int vSizeNow = 0;
              if (isEmpty==false) {

                  // gFirstValues is flat and stored row by row, with one cell per header. For
                  // example, 100 values under 20 headers give 5 rows.
                  vSize = gFirstValues.size() / gFirstHeaderValues.size();
                  listItems = new String[vSize];
                  int i = 0;
                  while (i < vSize) {
                      // Only column 7 is matched against the search text, ignoring case.
                      String searchString = gFirstValues.get(vSizeNow + 7);
                      // A row that fails the search leaves its slot null, but i still advances, so
                      // radio positions keep matching row positions in gFirstValues.
                      if (searchValue.length() == 0 || searchString.toUpperCase().contains(searchValue.toUpperCase())) {
                          // The label is built from columns 5, 3 and 4 of the row.
                          listItems[i] = "Date :" + gFirstValues.get(vSizeNow + 5) + "  -" + gFirstValues.get(vSizeNow + 3) + "-" + gFirstValues.get(vSizeNow + 4);

                          // An empty column 13 marks the row as Pending; any other value marks it
                          // as Visited.
                          int finaldone = gFirstValues.get(vSizeNow + 13).compareToIgnoreCase("") == 0 ? 0 : 1;
                          if (finaldone == 0)
                              listItems[i] = "Pending " + listItems[i];
                          else
                              listItems[i] = "Visited " + listItems[i];

                      }
                      i++;
                      // After the loop, vSizeNow equals the total number of cells, and that number
                      // is appended to the radio and Start control ids.
                      vSizeNow = vSizeNow + gFirstHeaderValues.size();
                  }
              }

              backTable.addContainer();

              backTable.createCard("border border-warning");
              backTable.openCardSection("card-header bg-warning font-weight-bold");
              backTable.addSpan("PJP For the Month", "float-left");
              backTable.closeCardSection();
              backTable.openCardSection("card-body");

              if(isEmpty==false) {
                  backTable.addRadioList("", " bg-success ", "float-left", "callRadio", ":" + vSizeNow, "fa fa-tasks", listItems);
              } else {
                  backTable.addHTML("No PJP FOR THE Month");
              }
              backTable.closeCardSection();
              backTable.addButtonInterface("Start PJP Visit", "btn btn-success", "float-left", "callCustom1", "Start:" + vSizeNow, "fa fa-check");
              backTable.addParageaph();
              backTable.openCardSection("card-footer");
              // processInsideCustom1 reads this box back through the id "Remarks:0".
              backTable.addTextBox("Reason For Non PJP Visit", 3, "", "callEdit", "Remarks:0");
              backTable.addButtonInterface("Exception(Non PJP)", "btn btn-danger", "float-left", "callCustom1", "Exception:0", "fa fa-ban");
              backTable.addButtonInterface("New Created Store", "btn btn-warning", "float-left", "callCustom1", "NewCreated:0", "fa fa-plus");
              backTable.addButtonInterface("New Dealer", "btn btn-primary", "float-left", "callCustom1", "NewDealer:0", "fa fa-user-plus");
              backTable.closeCardSection();
              backTable.addParageaph();
              backTable.closeCard();
              backTable.closeContainer();

          } catch (Exception e2) {
              e2.printStackTrace();
          }
          String html = backTable.getHTML();

          // The list was just rebuilt, so any earlier selection no longer applies.
          gIndex = -1;

          loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, html);
    }

    /**
     * callingControl is a control id such as "Start:100" or "NewDealer:0"; only the part before
     * the colon picks the action.
     */
    @Override
    protected void processInsideCustom1(String callingControl){

        sendhandlerMessage(27, "");
        String[] actions = callingControl.split(":");

        if (actions.length < 2) {
            return;
        }


        String remarks = getEditBoxValue("Remarks:0");

        // Exception and NewCreated both go to the outlet chooser, and only when some remarks are
        // present.
        if(actions[0].compareToIgnoreCase("Exception") == 0 || actions[0].compareToIgnoreCase("NewCreated") == 0){

            if (remarks != null && remarks.length() > 0) {
                SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

                String id = settings.getString("code", "error");
                String userType = settings.getString("type", "error");
                SharedPreferences.Editor editor = settings.edit();

                String currentMonth = svUtilities.getMonth();
                int currentYear = svUtilities.getYear();

                Intent intent = new Intent(mCurrentActivity, svDealerChoose.class);
                // Example: type "ASM" and code 7 filter tertiary outlets by "asmid=7". NewCreated
                // instead lists unmapped stores filtered by "uin=7".
                if(actions[0].compareToIgnoreCase("Exception") == 0) {
                    intent.putExtra("Book", svServerPaths.getTertiaryOutlets(mCurrentActivity));
                    intent.putExtra("Query", (userType.toLowerCase() + "id=" + id));
                    editor.putString("newselected", "no");
                }
                else if(actions[0].compareToIgnoreCase("NewCreated") == 0)
                {
                    intent.putExtra("Book", svServerPaths.UNMAPPED_STORES);
                    intent.putExtra("Query", ("uin=" + id));
                    editor.putString("newselected","yes");
                }
                intent.putExtra("Level", 1);
                intent.putExtra("CustomLoader", true);
                intent.putExtra("Columnvalues", "");
                intent.putExtra("Selector", "");
                intent.putExtra("Fixed", true);
                // The cache name combines user code, month and year, so a new file name is used
                // each month.
                intent.putExtra("CacheFile", "allaoutlets" + id + currentMonth + currentYear + ".bin");
                intent.putExtra("USEFastServer", true);
                intent.putExtra("ShowButton", false);
                intent.putExtra("OnlyViewNoActions", true);
                intent.putExtra("NoSelector", true);
                intent.putExtra("ShowSearch", true);
                intent.putExtra("HideCalender", true);
                intent.putExtra("HideProfile", true);
                intent.putExtra("HideGetData", true);
                intent.putExtra("Title", "Outlet List");
                mCurrentActivity.startActivity(intent);

                editor.putString("TargetView", "DEALERVISIT");
                editor.putString("nonsprint", "no");
                editor.commit();
            }
            else
            {
                sendhandlerMessage(eDialogBoxMessage,"Remarks Missing");
            }
        }
        else if(actions[0].compareToIgnoreCase("NewDealer") == 0) {
            SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // "new" separates this route from the "yes" written by a planned visit and the "no"
            // written by the dealer screens.
            editor.putString("frompjp","new");
            editor.putString("nonsprint", "no");
            editor.commit();
            Intent processUpdate = new Intent(this, svCaptureGPSData.class);

            processUpdate.putExtra("TargetView", "NEWDEALERVISIT");
            // Unlike the Start route, this route does not finish this screen, so Back returns to
            // the plan list.
            startActivity(processUpdate);



        }
        else {
            // A planned visit needs a radio selection first.
            if(gIndex == -1) {
                sendhandlerMessage(eDialogBoxMessage,"Select Dealer");
                return;
            }
            if (actions[0].compareToIgnoreCase("Start") == 0) {
                // Start offset of the row, e.g. index 2 with 20 headers gives 40. Cells 0, 3 and 4
                // from there hold the plan id, outlet code and outlet name.
                int startIndex = gIndex *gFirstHeaderValues.size() ;
                SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

                SharedPreferences.Editor editor = settings.edit();

                editor.putString("dnewplanid", gFirstValues.get(startIndex + 0));
                editor.putString("dooutletcode", gFirstValues.get(startIndex + 3));
                editor.putString("dooutletname",gFirstValues.get(startIndex + 4));
                // The rowno column is found by header name; its value is stored minus one, so "15"
                // is saved as 14.
                int rowno = svUtils.getHeaderIndex("rowno", gFirstHeaderValues);
                editor.putInt("pjprowno",svUtils.toINT( gFirstValues.get(startIndex + rowno))-1);

                editor.putString("frompjp","yes");
                editor.putString("nonsprint", "no");
                editor.commit();

                Intent processUpdate = new Intent(this, svKAMVisit.class);
                processUpdate.putExtra("TargetView", "DEALERVISIT");
                startActivity(processUpdate);
                this.finish();
            }
        }
    }

    @Override
    protected void processInsideRadio(String identifier,String value,String callingControl) {
        // The radio value is the row position, and it is used later to find that row's cells.
        gIndex = svUtils.toINT(value);
    }
}
