/*
 * Shows a twelve-button visit menu and records check-in and check-out rows for the current plan on
 * a shared sheet. Clicks arrive through onStockMainClick. Check In and Check Out run
 * addDataToServer, and Visit runs checkCheckin; each runs on a background thread behind a progress
 * dialog. Both threads first look up the row whose planid matches the stored dnewplanid. From the
 * result they insert a row, update it, refuse with a message, or move on to svKAMVisit. Identity,
 * outlet, address and location values come from the app's private SharedPreferences, where
 * svSelectDealer writes the outlet code, outlet name and frompjp values read here.
 */
package com.lordalix.hlife.pjp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.menus.svOptionTemplateImageMain;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svQuestionAnswer;
import com.lordalix.hlife.svQuiz.svVisitTraining;
import com.lordalix.hlife.svDealerOrders.svDealerVM;
import com.lordalix.hlife.utilities.svGPSUtilities;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svPJPVisitMenu extends svOptionTemplateImageMain {
    /**
     * Holds this activity so the anonymous Runnables can pass it as the Context to
     * svGoogleTokenServer and svUtils.
     */
    svPJPVisitMenu gOutletmenu;
    /**
     * Guard against repeated taps: while it is true, onStockMainClick returns at once. Every exit
     * path of addDataToServer sets it back to false, and so do the failure paths of checkCheckin.
     */
    private boolean gIsAdding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gOutletmenu = this;
        TextView t1 = (TextView) findViewById(R.id.txtheader1);
        t1.setText("CheckIn");
        TextView t2 = (TextView) findViewById(R.id.txtheader2);
        t2.setText("Capture");

        TextView t3 = (TextView) findViewById(R.id.txtheader3);
        t3.setText("");

        // Slots 1 to 12 map to btn_option_template_1 to btn_option_template_12 in
        // onStockMainClick; slots 3, 4, 8, 9, 11 and 12 have no action there.
        setButtonText(1, "Check In", true, R.drawable.checkin);
        setButtonText(2, "Check Out", false, R.drawable.checkout);
        setButtonText(3, "", false, R.drawable.checkout);
        setButtonText(4, "", false, R.drawable.checkout);

        setButtonText(5, "Audit", true, R.drawable.financecolor);
        setButtonText(6, "Training", false, R.drawable.reportcolor);
        setButtonText(7, "Visit", true, R.drawable.visitcolor);
        setButtonText(8, "", false, R.drawable.checkout);

        setButtonText(9, "Audit", false, R.drawable.financecolor);
        setButtonText(10, "Training", true, R.drawable.reportcolor);
        setButtonText(11, "Visit", false, R.drawable.visitcolor);
        setButtonText(12, "", false, R.drawable.checkout);
        gIsAdding = false;
    }

    @Override
    protected void callBackDialog() {
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife" + ".app", Context.MODE_PRIVATE);
        // The guard is checked after the preferences are fetched but before any switch case, so no
        // button works while a Check In upload is in flight.
        if (gIsAdding) return;
        String sid = "error", stype = "error", sname = "error";
        if (sharedpreferences != null) {
            sid = sharedpreferences.getString("code", "error");
            stype = sharedpreferences.getString("type", "error");
            sname = sharedpreferences.getString("name", "error");
        }
        svUtilities.getDay();
        svUtilities.getMonth();
        svUtilities.getYear();
        switch (id) {
            case R.id.btn_option_template_1:
                // Only this case raises the guard before its upload starts.
                gIsAdding = true;
                addDataToServer("Checkin");
                break;
            case R.id.btn_option_template_2:
                addDataToServer("Checkout");
                break;
            case R.id.btn_option_template_3:
                break;
            case R.id.btn_option_template_4:
                break;
            case R.id.btn_option_template_5:  //Check Audit//
                // Opens svDealerVM on the data sheet of the outletmaster book; "TL".toLowerCase()
                // makes the query "tl=". finish() then removes this menu from the back stack.
                Intent iout = new Intent(svPJPVisitMenu.this, svDealerVM.class);
                iout.putExtra("Book", "outletmaster");
                iout.putExtra("Sheet", "data");
                iout.putExtra("Query", "TL".toLowerCase() + "=");
                iout.putExtra("Columnvalues", "");
                iout.putExtra("Selector", "Name ");
                iout.putExtra("Outlet", "");
                iout.putExtra("Title", "Outlet List");
                startActivity(iout);
                finish();
                break;
            case R.id.btn_option_template_6:
                // Button 6 opens svQuestionAnswer in INSERT mode on the visit training survey
                // book.
                Intent iaudit = new Intent(svPJPVisitMenu.this, svQuestionAnswer.class);
                iaudit.putExtra("BookName", svServerPaths.APP_VISTTRAININGSURVEY_ID);
                iaudit.putExtra("Mode", "INSERT");
                startActivity(iaudit);
                break;
            case R.id.btn_option_template_7:  //Check Visit//
                // Visit only continues to svKAMVisit once the plan's row on the server already
                // shows a check-in.
                checkCheckin();
                break;
            case R.id.btn_option_template_8:
                break;
            case R.id.btn_option_template_9:
                break;
            case R.id.btn_option_template_10:
                // Button 10 opens svVisitTraining with the same book id and mode as button 6.
                Intent itraining = new Intent(svPJPVisitMenu.this, svVisitTraining.class);
                itraining.putExtra("BookName", svServerPaths.APP_VISTTRAININGSURVEY_ID);
                itraining.putExtra("Mode", "INSERT");
                startActivity(itraining);
                break;
            case R.id.btn_option_template_11:
                break;
            case R.id.btn_option_template_12:
                break;
        }
    }

    /**
     * Called from checkCheckin's worker thread after the check-in is confirmed; it replaces this
     * menu with svKAMVisit.
     */
    private void loadNext() {
        Intent iout = new Intent(svPJPVisitMenu.this, svKAMVisit.class);
        startActivity(iout);
        finish();
    }

    /**
     * pType is "Checkin" or "Checkout"; later tests compare it to "CheckIn" and "CheckOut"
     * ignoring case, so both spellings match. headerData and listData are built as parallel lists:
     * the header at each position names the column for the value at the same position, so they
     * must always be appended in pairs.
     */
    private void addDataToServer(final String pType) {
        // The dialog is shown on the UI thread before the worker starts, and the worker dismisses
        // it on each return path.
        final ProgressDialog loading = new ProgressDialog(gOutletmenu);
        loading.setIndeterminate(true);
        loading.setMessage("Updating....");
        loading.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife" + ".app", Context.MODE_PRIVATE);
                    String sid = null, stype = null, sname = null, dplanid, dfrompjp = "0";
                    String lat, lon, accuracy, address;

                    if (sharedpreferences != null) {
                        String offlineMode = sharedpreferences.getString("offlinemode", "");
                        // When offlinemode equals "yes" ignoring case, sid stays null, so the uin
                        // and useruin columns carry null.
                        if (offlineMode.compareToIgnoreCase("yes") != 0)
                            sid = sharedpreferences.getString("code", "error");
                        dplanid = sharedpreferences.getString("dnewplanid", "error");
                        sname = sharedpreferences.getString("name", "error");
                        stype = sharedpreferences.getString("type", "error");
                        lat = sharedpreferences.getString("valatitude", "0.0");
                        lon = sharedpreferences.getString("valongitude", "0.0");
                        accuracy = sharedpreferences.getString("vaaccuracy", "0");
                        address = sharedpreferences.getString("vacompleteaddress", "NA");
                        // Defaults to "no"; svSelectDealer stores column 0 of the chosen plan row
                        // under this key.
                        dfrompjp = sharedpreferences.getString("frompjp", "no");
                    } else {
                        accuracy = "0";
                        lat = "0.0";
                        lon = "0.0";
                        dplanid = "";
                        address = "";
                    }
                    List<String> listData = new ArrayList<String>();
                    List<String> headerData = new ArrayList<String>();
                    ArrayList<String> messages = new ArrayList<String>();


                    // Used only to build the key under which the last location is saved further
                    // down.
                    String dcode_withapp = sharedpreferences.getString("dooutletcode", "");
                    // check whether the plan row already exists
                    List<String> valueList = new ArrayList<String>();
                    ArrayList<String> nameList = new ArrayList<String>();
                    // For example, a stored dnewplanid of "P12" gives the filter "planid=P12",
                    // which is used for both the lookup and any later update.
                    String filter = "planid=" + dplanid;
                    // connect to google sheet
                    svGoogleTokenServer dbServer = new svGoogleTokenServer(gOutletmenu, mMessenger);
                    int val = dbServer.getDatafromServer(svServerPaths.PJP_DATA_URL, filter, nameList,
                            valueList, "", false);
                    if (val == 2) {   // succesful but no data found
                        // Without an existing row, only a Check In whose frompjp is not "yes" may
                        // create one; a Checkout, or a Check In flagged frompjp "yes", is refused
                        // here.
                        if (dfrompjp.compareToIgnoreCase("yes") == 0 || pType.compareToIgnoreCase("CheckOut") == 0) {
                            loading.dismiss();
                            gIsAdding = false;
                            sendhandlerMessage(eDialogBoxMessage, "No Data Found for Plan.");
                            return;
                        }

                        // A new row starts with endtime "na" and visited "no" and gets the current
                        // time as starttime. These "na" markers are what the index 11 and 12
                        // checks compare against on later taps.
                        listData.add("na");
                        headerData.add("endtime");
                        listData.add("no");
                        headerData.add("visited");
                        listData.add(sid);
                        headerData.add("uin");
                        listData.add(stype);
                        headerData.add("type");
                        listData.add(sname);
                        headerData.add("name");
                        listData.add(sharedpreferences.getString("dooutletcode", ""));
                        headerData.add("dealercode");
                        listData.add(sharedpreferences.getString("dooutletname", ""));
                        headerData.add("dealername");
                        listData.add("" + svUtilities.getDay());
                        headerData.add("date");
                        listData.add(sharedpreferences.getString("city", ""));
                        headerData.add("dcity");
                        listData.add(sharedpreferences.getString("state", ""));
                        headerData.add("dstate");
                        listData.add(dplanid);
                        headerData.add("planid");
                        listData.add(svUtilities.getFormattedTime());
                        headerData.add("starttime");
                    } else if (val == 1) {   // plan row already exists
                        // On an existing row, a Check In is refused unless field 11 is still "na";
                        // otherwise only starttime is sent.
                        if (pType.compareToIgnoreCase("CheckIn") == 0) {
                            if (valueList.get(11).compareToIgnoreCase("na") != 0) {
                                loading.dismiss();
                                gIsAdding = false;
                                sendhandlerMessage(eDialogBoxMessage, "Check In Already Done");
                                return;
                            }
                            listData.add(svUtilities.getFormattedTime());
                            headerData.add("starttime");
                        } else {
                            // A Check Out needs field 12 still "na", and then only endtime is
                            // written. For example, a row with a time in field 11 and "na" in
                            // field 12 refuses Check In but accepts Check Out.
                            if (valueList.get(12).compareToIgnoreCase("na") != 0) {
                                loading.dismiss();
                                gIsAdding = false;
                                sendhandlerMessage(eDialogBoxMessage, "Check Out Already Done");
                                return;
                            }
                            listData.add(svUtilities.getFormattedTime());
                            headerData.add("endtime");
                        }
                    } else {
                        // Any code other than 1 or 2 from the lookup is treated as a failed
                        // connection.
                        loading.dismiss();
                        gIsAdding = false;
                        sendhandlerMessage(eDialogBoxMessage, "Unable to Connect.");
                        return;
                    }
                    // From here on, the columns are appended for both an insert and an update.
                    listData.add(svUtilities.getCompleteDate());
                    headerData.add("visitdate");
                    listData.add(sid);
                    headerData.add("useruin");
                    listData.add(stype);
                    headerData.add("type");
                    listData.add(sname);
                    headerData.add("username");
                    // frompjp is only sent on a check-in.
                    if (pType.compareToIgnoreCase("CheckIn") == 0) {
                        listData.add(dfrompjp);
                        headerData.add("frompjp");
                    }
                    listData.add(sharedpreferences.getString("dooutletcode", ""));
                    headerData.add("dooutletcode");

                    listData.add(sharedpreferences.getString("dooutletname", ""));
                    headerData.add("dooutletname");

                    listData.add(pType);
                    headerData.add("visittype");
                    listData.add(sharedpreferences.getString("premise", ""));
                    headerData.add("premise");

                    listData.add(sharedpreferences.getString("thoroughfare", ""));
                    headerData.add("road");

                    listData.add(sharedpreferences.getString("sublocality", ""));
                    headerData.add("arealocation");

                    listData.add(sharedpreferences.getString("district", ""));
                    headerData.add("district");

                    listData.add(sharedpreferences.getString("city", ""));
                    headerData.add("city");

                    listData.add(sharedpreferences.getString("state", ""));
                    headerData.add("state");

                    listData.add(sharedpreferences.getString("pincode", ""));
                    headerData.add("pincode");

                    // Joins the values as "lat,lon,accuracy"; with no stored location this gives
                    // "0.0,0.0,0".
                    String latlong = lat + "," + lon + "," + accuracy;
                    listData.add(latlong);
                    headerData.add("latlong");
                    listData.add(address);
                    headerData.add("address");
                    // The same string is kept on the device under a key made of "LastLocation",
                    // the outlet code and the complete date.
                    String savedVariable = "LastLocation" + dcode_withapp + svUtilities.getCompleteDate();
                    svUtils.saveVariable(gOutletmenu, savedVariable, latlong);
                    try {
                        // distancekey is the sum of the distances from the reported position to
                        // four fixed points, read from the array in pairs (0,1), (2,3), (4,5) and
                        // (6,7). If parsing or a distance call throws, the column is left out and
                        // the upload continues.
                        double GPSTarget[] = {39.28844,73.86835,24.27701,66.80237,7.774571,
                                77.7199,28.6878373,98.6506354};
                        double d = svGPSUtilities.distanceBetweenTwoGPSPoints(svUtils.toDouble(lat), svUtils.toDouble(lon), GPSTarget[0], GPSTarget[1]);
                        d += svGPSUtilities.distanceBetweenTwoGPSPoints(svUtils.toDouble(lat), svUtils.toDouble(lon), GPSTarget[2], GPSTarget[3]);
                        d += svGPSUtilities.distanceBetweenTwoGPSPoints(svUtils.toDouble(lat), svUtils.toDouble(lon), GPSTarget[4], GPSTarget[5]);
                        d += svGPSUtilities.distanceBetweenTwoGPSPoints(svUtils.toDouble(lat), svUtils.toDouble(lon), GPSTarget[6], GPSTarget[7]);
                        listData.add("" + d);
                        headerData.add("distancekey");
                    } catch (Exception e) {
                    }
                    listData.add(svUtils.getIMEIofDevice(gOutletmenu));
                    headerData.add("imei");

                    // marktype, edited and modifiedtime are always sent as "online", "false" and
                    // "0".
                    listData.add("online");
                    headerData.add("marktype");

                    listData.add("false");
                    headerData.add("edited");

                    listData.add("0");
                    headerData.add("modifiedtime");


                    int finalVal;
                    // add data to google sheet
                    if (val == 1) {
                        // An existing row is updated through the same planid filter used for the
                        // lookup; otherwise a new row is inserted.
                        finalVal = dbServer.updateDataOnServer(svServerPaths.PJP_DATA_URL, filter, headerData, listData, messages);
                    } else {
                        finalVal = dbServer.insertDataInServer(svServerPaths.PJP_DATA_URL, "", headerData, listData);
                    }
                    // Success and a failed write both report through message code 9998, while the
                    // earlier refusals use the dialog message code.
                    if (finalVal == 1) {
                        sendhandlerMessage(9998, "Data Uploaded on Server");
                        loading.dismiss();
                        gIsAdding = false;
                        return;
                    }
                    sendhandlerMessage(9998, "Unable to update data.");
                    gIsAdding = false;
                    loading.dismiss();
                } catch (Exception e) {
                    // Any exception on the worker, including a failed list access, ends with the
                    // same dialog and clears the guard.
                    gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                    loading.dismiss();
                }
            }
        }).start();
    }

    /**
     * Gate for the Visit button: it looks up the plan row and only calls loadNext when the row
     * shows a check-in.
     */
    private void checkCheckin() {
        final ProgressDialog loading = new ProgressDialog(gOutletmenu);
        loading.setIndeterminate(true);
        loading.setMessage("Updating....");
        loading.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<String> valueList = new ArrayList<String>();
                    ArrayList<String> nameList = new ArrayList<String>();

                    svGoogleTokenServer dbServer = new svGoogleTokenServer(gOutletmenu, mMessenger);
                    SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife" + ".app", Context.MODE_PRIVATE);
                    String dplanid = sharedpreferences.getString("dnewplanid", "error");
                    String filter = "planid=" + dplanid;
                    int val = dbServer.getDatafromServer(svServerPaths.PJP_DATA_URL, filter, nameList,
                            valueList, "", false);
                    // The dialog is closed as soon as the lookup returns, before the result is
                    // checked.
                    loading.dismiss();
                    if (val == 2) {   // succesful but no data found
                        gIsAdding = false;
                        sendhandlerMessage(eDialogBoxMessage, "No Plan Found.First Check In");
                        return;
                    } else if (val == 1) {
                    } else {
                        gIsAdding = false;
                        sendhandlerMessage(eDialogBoxMessage, "Unable to Connect to Server.");
                        return;
                    }

                    // A row whose field 11 is still "na" exists but has no recorded check-in.
                    if (valueList.get(11).compareToIgnoreCase("na") == 0) {
                        gIsAdding = false;
                        sendhandlerMessage(eDialogBoxMessage, "Check-In Not Found");
                        return;
                    }
                    loadNext();
                } catch (Exception e) {
                    gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage, "Unable to check data.");
                    loading.dismiss();
                }
            }
        }).start();
    }
}
