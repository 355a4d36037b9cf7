/*
 * Attaches a proof photo to a claim that already exists on the server. onCreate builds a
 * proof-type combo and a photo picker whose chosen file path is saved in preferences under
 * "VMPictureUpload". startDataupdate runs on a worker thread: it checks that a photo is present,
 * uploads the file with saveMediaOnServer, then updates the claim row named by the stored
 * "claimcode". The update writes the returned media URL into the column chosen from gNameListID by
 * the combo position. Results are reported through the inherited message handler, and after a
 * successful update the local file is deleted and the image button is cleared.
 */
package com.lordalix.hlife.finance.claims;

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

public class svPictureClaim extends svPictureUpload{
    svPictureClaim gUpdateActivity;

    boolean []gNameListStatus ={false,false,false,false,false,false,false,false};
    /**
     * Column names indexed by the proof-type combo position, so the order must follow
     * R.array.claimproof; position 0 writes to hotelstaypic, 1 to foodpic, and so on.
     */
    String []gNameListID ={"hotelstaypic","foodpic","cabpic","trainpic","flightpic","trainingpic","startingmeterpic","endingmeterpic","googlemapsnapshotpic","approvalmailpic","otherpic"};

    private static final int FILE_SELECT_CODE = 0;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        createMessageHandler();

        // The Messenger wraps the handler created just above and is passed to svGoogleTokenServer
        // for its progress messages.
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;

        gUpdateActivity = svPictureClaim.this;




        bAllowGallery = false;
        SharedPreferences prefs = null;
        prefs = getSharedPreferences(
                "com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String schemetype="";
        String edcode="";
        if(prefs!=null){
            schemetype=prefs.getString("type","error");
            edcode=prefs.getString("code","error");
        }
        addInputRow("ComboR", "Type",R.array.claimproof);
        int ntempviewid = addInputRow("Button", "Select Photograph");
        int ntempimageviewid = addInputRow("ButtonI", "");
        // The same key startDataupdate reads as fieldname to find the chosen file's path.
        String vm = "VMPictureUpload";
        Button getphoto = (Button) findViewById(ntempviewid);
        getphoto.setOnClickListener(getOnClickDoSomethingA(ntempviewid,vm,ntempimageviewid, gUpdateActivity));

        checkitems();

    }

    private void checkitems() {
    }


    protected void startDataupdate() {
        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                try {

                    SharedPreferences prefs = null;

                    prefs = getSharedPreferences(
                            "com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    // 101 and 105 are the view ids assigned by addInputRow to the type combo and the image button
                    String newclass = ((Spinner) findViewById(101)).getSelectedItem().toString();
                    // This position selects the server column in gNameListID.
                    int newclassid = ((Spinner) findViewById(101)).getSelectedItemPosition();
                    boolean bimageset =false;
                    // Stops before any network work when the image button shows no picture.
                    bimageset = svUtils.isImageInButton((ImageButton) findViewById(105));
                    if(bimageset==false){
                        sendhandlerMessage(eDialogBoxMessage, "Please select photo");
                        gIsAdding = false;
                        progressDialog.dismiss();
                        return;
                    }


                    String imagefullpath ="";
                    String fieldname ="VMPictureUpload";
                    imagefullpath=prefs.getString(fieldname,
                            "error");
                    // Very short stored values, such as an empty path, are rejected before upload.
                    if(imagefullpath.length()<4){
                        sendhandlerMessage(eDialogBoxMessage, "Enter Path.");
                        gIsAdding = false;
                        progressDialog.dismiss();
                        return;
                    }
                    String edcode = prefs.getString("code", "error");
                    svGoogleTokenServer uploadservice =new svGoogleTokenServer(gUpdateActivity,mMessenger);
                    String claimcode = prefs.getString("claimcode", "error");
                    // Uploads the file as JPEG, passing the employee code for two of its
                    // arguments; a null result means the upload failed and nothing is written to
                    // the claim.
                    svMediaData media = uploadservice.saveMediaOnServer(imagefullpath,edcode,edcode,"image/jpeg",false);

                    if(media==null){
                        progressDialog.dismiss();
                        gIsAdding = false;
                        sendhandlerMessage(eDialogBoxMessage, "Unable to send photo.Please Try Again.");
                        return;
                    }

                    // The claim row is addressed by claimcode, which is the stored claim code or
                    // "error" if none was stored.
                    String postdata = "claimcode="+claimcode;
                    List<String> headerlist = new ArrayList<>();
                    List<String> valueslist = new ArrayList<>();
                    // The single header and value pair sets one photo column to the uploaded
                    // file's URL; the types list is passed empty.
                    ArrayList<String> types = new ArrayList<>();
                    valueslist.add(media.mURL);
                    headerlist.add(gNameListID[newclassid]);

                    svGoogleTokenServer mgetdataobj = new svGoogleTokenServer(gUpdateActivity,mMessenger);
                    // Result 1 means the column was written, 3 means the server refused the image
                    // as too large, and any other value is a general failure.
                    int entryresult = mgetdataobj.updateDataOnServer(svServerPaths.APP_CLAIM_NEW_URL,
                            postdata, headerlist, valueslist, types);

                    if (entryresult == 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Image Added");
                        // The local file is removed only after the claim row is updated, so after
                        // a failure the same photo can be sent again.
                        svFileSystem.deleteFile(imagefullpath);
                        // The image button can only be changed on the UI thread, and clearing it
                        // removes the uploaded photo from the screen.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                ImageButton gallry = (ImageButton) findViewById(105);
                                gallry.setImageBitmap(null);

                            }
                        });
                    } else {
                        if (entryresult == 3) {
                            sendhandlerMessage(eDialogBoxMessage, "Image Selected is very large.Select Smaller Image.");
                        } else{
                            sendhandlerMessage(eDialogBoxMessage, "Unable to Add Data.Please Try Again.");
                        }
                    }

                    // Both the success and failure results free the button and close the progress
                    // dialog.
                    gIsAdding = false;
                    progressDialog.dismiss();

                } catch (Exception e){

                    gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                    progressDialog.dismiss();

                }
            }
        }).start();
    }


}
