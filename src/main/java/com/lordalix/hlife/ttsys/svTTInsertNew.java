/*
 * Lets the user pick an audit type and a photograph, then uploads the photo and records its
 * address against the current visit. startDataupdate does the work on a background thread: it
 * checks that an image and a file path exist, uploads the file through svGoogleTokenServer, and
 * sends the returned URL to the audit endpoint. The field name it writes comes from gNameListID at
 * the spinner's selected position. Every exit path, including the exception handler, clears
 * gIsAdding and dismisses the progress dialog, so a later attempt can start.
 */
package com.lordalix.hlife.ttsys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Messenger;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svPictureUpload;
import com.lordalix.hlife.userdata.svMediaData;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svTTInsertNew extends svPictureUpload {

    /**
     * Holds this activity so the anonymous Runnable can pass it as the Context for the dialog and
     * the server helpers.
     */
    svTTInsertNew gUpdateActivity;
    boolean gNameListStatus[] = {false, false, false, false, false, false, false, false};
    /**
     * Indexed by the selected spinner position at upload time. For example, position 1 writes the
     * URL under "bikeframepic".
     */
    String gNameListID[] = {"facadepic", "bikeframepic",
            "krosspic", "tvpic", "pricetagspic", "npdpics", "posmpic",
            "bikesfloorpic", "accessorieswallpic"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the Messenger is built, so gMessageHandler exists when the Messenger wraps
        // it.
        createMessageHandler();

        mMessenger = new Messenger(gMessageHandler);

        gIsAdding = false;
        gUpdateActivity = this;
        bAllowGallery = false;

        SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        if (preferences != null) {
            preferences.getString("type", "error");
            preferences.getString("code", "error");

        }
        addInputRow("ComboR", "Type", R.array.vmaudittab);

        // addInputRow returns the view id it assigned, so the listener below can find the button
        // it created.
        int idString = addInputRow("Button", "Select Photograph");
        int idInput = addInputRow("ButtonI", "");
        Button photoButton = (Button) findViewById(idString);
        // The "VMPictureUpload" tag matches the name that startDataupdate passes to
        // getFilePathAppended. That keeps the captured photo and the uploaded file the same.
        photoButton.setOnClickListener(getOnClickDoSomething(idString, "VMPictureUpload", idInput));

        checkitems();
    }

    private void checkitems() {


    }

    @Override
    protected void startDataupdate() {
        // The dialog is created and shown on the calling UI thread before the worker starts. The
        // worker dismisses it on each return path and in the catch block.
        final ProgressDialog pd = new ProgressDialog(gUpdateActivity);
        pd.setIndeterminate(true);
        pd.setMessage("Updating....");
        pd.show();

        Thread checkupdate = new Thread(new Runnable() {
            public void run() {
                try {

                    SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

                    ((Spinner) findViewById(101)).getSelectedItem().toString();
                    // The worker reads the position only, because it uses the position to index
                    // gNameListID below.
                    int position = ((Spinner) findViewById(101)).getSelectedItemPosition();


                    ImageButton button = (ImageButton) findViewById(105);
                    // The upload stops early with a prompt when the button holds no image, so no
                    // server call is made.
                    if (!svUtils.isImageInButton(button)) {
                        sendhandlerMessage(eDialogBoxMessage, "Please select photo");
                        gIsAdding = false;
                        pd.dismiss();
                        return;
                    }


                    String oPath = svUtils.getFilePathAppended("VMPictureUpload");
                    // A path shorter than four characters counts as no file.
                    if ((oPath.length() < 4)) {
                        sendhandlerMessage(eDialogBoxMessage, "Enter Path.");
                        gIsAdding = false;
                        pd.dismiss();
                        return;
                    }
                    String usercode = preferences.getString("code", "error");
                    svGoogleTokenServer mGoogleToken = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    String visitcode = preferences.getString("kamauditcode", "error");
                    // The photo is uploaded first because the record stores only the media URL
                    // that this call returns. A null result means the upload failed and nothing is
                    // written.
                    svMediaData data = mGoogleToken.saveMediaOnServer(oPath, usercode, usercode, "image/jpeg", false);
                    if (data == null) {
                        pd.dismiss();
                        gIsAdding = false;
                        sendhandlerMessage(eDialogBoxMessage, "Unable to send photo.Please Try Again.");
                        return;
                    }
                    // The record to update is selected by the visit code saved in preferences.
                    String query = "visitcode=" + visitcode ;

                    long status;
                    List<String> values = new ArrayList<String>();
                    List<String> names = new ArrayList<String>();
                    ArrayList<String> extra = new ArrayList<String>();
                    values.add(data.mURL);
                    names.add(gNameListID[position]);
                    mGoogleToken = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // This sends one name/value pair: the field for the chosen type and the
                    // uploaded URL. A status of 1 means success; 3 is reported as an oversized
                    // image, and any other value as a general failure.
                    status = mGoogleToken.updateDataOnServerv4(svServerPaths.APP_VISITREPORTKAM_AUDIT_URL, query, names, values, extra, "data");
                    if (status == 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Image Added");
                        // The local file is deleted only after a successful update, so it stays on
                        // disk after a failure.
                        svFileSystem.deleteFile(oPath);
                        // Views may only be changed on the UI thread, so clearing the button image
                        // is posted there from the worker.
                        runOnUiThread(new Runnable() {
                            public void run() {

                                ImageButton button = (ImageButton) findViewById(105);
                                button.setImageBitmap(null);

                            }
                        });
                    } else {
                        if (status == 3)
                            sendhandlerMessage(eDialogBoxMessage, "Image Selected is very large.Select Smaller Image.");
                        else
                            sendhandlerMessage(eDialogBoxMessage, "Unable to Add Data.Please Try Again.");
                    }

                    gIsAdding = false;
                    pd.dismiss();
                    return;
                } catch (Exception e) {
                    // Any exception leaves the same state as a handled failure: the flag is
                    // cleared, the user gets a message and the dialog closes.
                    gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                    pd.dismiss();
                }
            }
        });
        // Start lengthy operation in a background thread
        checkupdate.start();

    }

}
