/*
 * Shows the user's stored identity, dealer and current GPS readings on a read-only form, then, for
 * some users, checks the current position against the store's mapped location before moving on.
 * onCreate builds the rows from shared preferences and either starts a server query through the
 * template or calls showNext directly. firstLoadCompleted takes the query result and either fills
 * the mapped-data rows with the distance or calls showNext. showNext chooses the next screen and
 * closes this one. The row ids kept in fields link the layout built in onCreate to the later
 * fill-in.
 */
package com.lordalix.hlife.attendance.geotagged;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utilities.svGPSUtilities;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svGeoTaggingCheck extends svReportsInputTemplate {
    svGeoTaggingCheck mMarkActivity;
    /**
     * Holds the value addInputRow returned for the mapped latitude row, used as the id of its last
     * field (Accuracy); Latitude and Longitude are found at this id minus 2 and minus 1.
     */
    private int gMappedLat;
    /**
     * Row ids kept so firstLoadCompleted can find the mapped address, date and distance fields
     * after the query returns.
     */
    private int gMappedAddress;
    private int gMappedDate;
    private int gDistance;
    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mMarkActivity = this;

        TableRow trControls = (TableRow) findViewById(R.id.tablerowcontrols);

        trControls.setVisibility(View.VISIBLE);

        Button reqButton = (Button) findViewById(R.id.btn_stock_update);
        // The stock update button is disabled on this screen; only the back button is made
        // visible.
        reqButton.setEnabled(false);

        reqButton = (Button) findViewById(R.id.btn_back);
        reqButton.setVisibility(View.VISIBLE);

        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

        int lEditLine;

        // addInputRow's return value is used as the view id of the row's last field, with earlier
        // fields on consecutive lower ids, so a two-field row is read at lEditLine - 1 and
        // lEditLine.
        lEditLine =  addInputRow("EditREditR", "UIN##Name", -1, "", svFieldType.READONLY, 6);
        EditText lkEdit;

        lkEdit = (EditText) findViewById(lEditLine - 1);
        // A missing preference shows as "0" in the field rather than leaving it blank.
        lkEdit.setText(prefs.getString("code", "0"));


        lkEdit = (EditText) findViewById(lEditLine );
        lkEdit.setText(prefs.getString("name", "0"));


        lEditLine =  addInputRow("EditREditR", "Dealer Name##Dealer Code", -1, "", svFieldType.READONLY, 6);

        lkEdit = (EditText) findViewById(lEditLine - 1);
        lkEdit.setText(prefs.getString("outletname", "0"));

        lkEdit = (EditText) findViewById(lEditLine );
        lkEdit.setText(prefs.getString("outletcode", "0"));

        addInputRow("ViewH", "Current GPS Data", -1, "", svFieldType.ANY, 6, svFieldSize.SMALL);

        // Three fields, so Latitude is at lEditLine - 2, Longitude at lEditLine - 1 and Accuracy
        // at lEditLine.
        lEditLine =  addInputRow("EditREditREditR", "Latitude##Longitude##Accuracy", -1, "", svFieldType.READONLY, 6);

        lkEdit = (EditText) findViewById(lEditLine - 2);
        lkEdit.setText(prefs.getString("valatitude", "0"));

        lkEdit = (EditText) findViewById(lEditLine - 1);
        lkEdit.setText(prefs.getString("valongitude", "0"));

        lkEdit = (EditText) findViewById(lEditLine );
        lkEdit.setText(prefs.getString("vaaccuracy", "0"));

        lEditLine =  addInputRow("EditR", "Address", -1, "", svFieldType.READONLY, 6);

        lkEdit = (EditText) findViewById(lEditLine );
        lkEdit.setText(prefs.getString("vacompleteaddress", "0"));


        addInputRow("ViewH", "Mapped GPS Data", -1, "", svFieldType.ANY, 6, svFieldSize.SMALL);

        gMappedLat =  addInputRow("EditREditREditR", "Latitude##Longitude##Accuracy", -1, "", svFieldType.READONLY, 6);

        gMappedAddress =  addInputRow("EditR", "Address", -1, "", svFieldType.READONLY, 6);

        gMappedDate = addInputRow("EditR", "Approval Date", -1, "", svFieldType.READONLY, 6);

        gDistance = addInputRow("EditR", "Approval Date", -1, "", svFieldType.READONLY, 6);


        // Defaults: a missing attendance code reads as -1 and a missing type as "error", neither
        // of which passes the check below, and a missing forcelocation reads as 0.
        int lAttendanceCode = prefs.getInt("vattendancecode" , -1);
        String lType = prefs.getString("type", "error");
        int lForceLocation = prefs.getInt("forcelocation" , 0);


        // Check the mapped store location only for HPC users with attendance code 10
        if (lForceLocation == 0 && lType.toUpperCase().contains("HPC")  && lAttendanceCode == 10) {
            // Builds the query from the outlet code, e.g. outlet code 1234 gives Select * where
            // A='1234'; the result arrives later in firstLoadCompleted.
            gFirstQuery = "Select * where A='" + prefs.getString("outletcode", "0") + "'";
            gFirstComboUrl = svServerPaths.GEOFENCING;
            gCacheFileName = "";
            startFirstLoadingQ();
        } else {
            showNext();
        }
    }
    @Override
    protected  void firstLoadCompleted() {


        // Status 2 goes straight on, status 0 shows a dialog and leaves the user on this screen,
        // and any other status is treated as a result to check.
        if (gReturnStatus == 2) {
            showNext();
        }
        else if (gReturnStatus == 0) {
            sendhandlerMessage(eDialogBoxMessage, "Could Not Connect to Server.Try Again" );
        }
        else  {

            int count = gFirstValues.size();
            // No mapped row for the outlet means there is nothing to compare, so the user
            // continues.
            if (gReturnStatus == 1 && count == 0) {

                showNext();
                return;
            }

            // Column 7 of the returned row holds a flag; "NO" in any letter case skips the
            // distance check.
            String lStatus = gFirstValues.get(7);

            if (lStatus.compareToIgnoreCase("NO") == 0)  {
                showNext();
                return;
            }


            SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

            final int lAutoDistance;

            final String lCurrentLatitude, lCurrentLongitude;

            lCurrentLatitude = prefs.getString("valatitude", "0.0");

            lCurrentLongitude = prefs.getString("valongitude", "0.0");

            // Compares the mapped point (columns 1 and 2) with the stored current point; the
            // result is truncated to whole metres, and missing current coordinates default to
            // "0.0".
            lAutoDistance = (int) svGPSUtilities.distanceBetweenTwoGPSPoints(

                    svUtils.toDouble(gFirstValues.get(1)),
                    svUtils.toDouble(gFirstValues.get(2)),

                    svUtils.toDouble(lCurrentLatitude),
                    svUtils.toDouble(lCurrentLongitude)


            );


            // More than 500 m from the tagged store: show the mapped data instead of continuing
            if (lAutoDistance > 500) {

                // Views may only be changed on the Android UI thread, so the mapped values are
                // written through runOnUiThread; lAutoDistance is final so the anonymous Runnable
                // can read it.
                runOnUiThread(new Runnable() {

                    public void run() {
                        EditText lkEdit;

                        lkEdit = (EditText) findViewById(gMappedLat - 2);
                        lkEdit.setText(gFirstValues.get(1));


                        lkEdit = (EditText) findViewById(gMappedLat - 1);
                        lkEdit.setText(gFirstValues.get(2));

                        lkEdit = (EditText) findViewById(gMappedLat);
                        lkEdit.setText(gFirstValues.get(3));

                        lkEdit = (EditText) findViewById(gMappedAddress);
                        lkEdit.setText(gFirstValues.get(10));

                        lkEdit = (EditText) findViewById(gMappedDate);
                        lkEdit.setText(gFirstValues.get(5));

                        lkEdit = (EditText) findViewById(gDistance);
                        lkEdit.setText("You are  " + lAutoDistance  + " m away from the tagged store." +
                                "Pls contact your Manager  to resolve your tagging." );

                    }
                });
                // Returns without calling showNext, so the user stays here; a distance of 620
                // shows the message, while exactly 500 continues.
                return;
            }

            else {
                showNext();
                return;
            }
        }


    }

    @Override
    public void showNext() {
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",  Context.MODE_PRIVATE);
        String lType = prefs.getString("type", "error");
        String lMarkType = prefs.getString("MarkType", "error");

        int lToday = svUtilities.getDayofWeek();



        // The pre-survey opens only for HPC users marking in on days 2 or 6 as
        // svUtilities.getDayofWeek numbers them; every other case opens the camera screen.
        if (lType.toUpperCase().contains("HPC") && lMarkType.compareToIgnoreCase("MarkIn") == 0 &&
                (lToday == 2 || lToday == 6 )) {

            Intent i = new Intent(this, svAttendancePreSurvey.class);
            String  sheetUrl = "https://spreadsheets.google.com/feeds/list/" +
                    "SPREADSHEET_ID/1/private/full";

            String lModifier = "UPDATE" ;

            // The pre-survey screen receives the sheet address under BookName and the mode under
            // Mode.
            i.putExtra("BookName", sheetUrl);
            i.putExtra("Mode", lModifier);


            startActivity(i);
        }
        else {
            Intent i = new Intent(this, svStartCamera.class);
            startActivity(i);
        }

        // Closing this screen after starting the next one keeps it off the back stack, so back
        // from the next screen does not return here.
        finish();

    }
    @Override
    public  void onBackPressed() {

        // Back simply closes the screen without starting the pre-survey or camera screen.
        finish();

    }
}
