/*
 * Opens the system camera as soon as the screen is created and, when the capture returns, saves
 * the returned bitmap as a JPEG under the app's external Downloads directory. The file name is
 * built from today's date and two shared-preference values. getCameraPath rebuilds that path at
 * launch, at save and at hand-off, so all three calls name the same file only while the date and
 * those preferences stay the same. With the "Full" resolution preference the file goes straight to
 * svCameraActivity. Otherwise it is location-stamped and checked first, and the user may be asked
 * before it goes on. Status text travels through a static Handler to an on-screen field.
 */
package com.lordalix.hlife.attendance.geotagged;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svInputTableThemed;
import com.lordalix.hlife.template.svUITemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

public class svStartCamera extends svUITemplate {


    /**
     * Static, so it is shared by every instance and replaced by each onCreate;
     * createMessageHandler must run before any sendhandlerMessage call or the post hits null.
     */
    private static Handler gMessageHandler;
    Messenger mMessenger;

    svInputTableThemed mStockViewTable;

    svStartCamera mMarkActivity;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sv_layout_mark_attedance_gps);
        // The handler must exist before loadStockData, because getCameraPath posts status messages
        // through it.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        mMarkActivity = this;
        mStockViewTable = new svInputTableThemed(mMarkActivity, 100, R.id.layout_stock_table);
        loadStockData();
    }

    /**
     * Starts the camera capture right away.
     */
    final private void loadStockData() {
        // The capture starts right away, so no user action is needed to open the camera.
        startCameraIntent();
    }


    /**
     * Request code 3 must match the check in onActivityResult. If getCameraPath returns null,
     * building the File throws NullPointerException, which lands in the catch and is shown in a
     * dialog.
     */
    public void startCameraIntent() {
        try {
            String aImage_Path = getCameraPath();
            Uri.fromFile(new File(aImage_Path));
            // No output URI is put on the intent, so the camera app returns only a small bitmap in
            // the "data" extra, which onActivityResult reads.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 3);
        }
        catch (Exception e) {
            svUtils.dialogBoxNormal(mMarkActivity, "Camera Capture Error : " + e.getMessage() );
            sendhandlerMessage(1, "Exception." + e.getMessage());
        }
    }


    /**
     * Result has the form <Downloads dir>/yyyyMMdd_<MarkType>_<code>.jpg; a missing preference
     * puts "error" in its place. Returns null, after posting a status message, when external
     * storage is not available.
     */
    public String getCameraPath() {
        File aSDCardPath =  mMarkActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (aSDCardPath == null) {
            sendhandlerMessage(1, "Ezrror getting Directory.Memory Card Problem.");
            return null;
        }
        sendhandlerMessage(1, aSDCardPath.getPath());

        if (!aSDCardPath.isDirectory()) {
            // mkdir creates only the last directory level, and its result is not checked.
            aSDCardPath.mkdir();
        }

        SharedPreferences aShared = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String aCode = aShared.getString("code", "error");
        String aMarkType = aShared.getString("MarkType","error");

        String aFolderPath = aSDCardPath.getPath() ;

        return aFolderPath +
                File.separator +
                (new SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date()))
                + "_" + aMarkType + "_" + aCode
                + ".jpg";
    }

    /**
     * Only request code 3 is handled. aStage counts finished steps so the error dialog shows where
     * a failure happened. For example, a null data intent fails at getExtras with aStage at 2, and
     * a failed write shows 10.
     */
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        if (requestCode == 3) {
            int aStage = 0;
            try {
                SharedPreferences aShared = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                // Any value other than "Full" (case ignored), including the "error" default, takes
                // the location and size path below.
                String aResolution = aShared.getString("vattendanceresolution", "error");
                aStage++;

                // A cancelled capture does nothing.
                if (resultCode == RESULT_OK) {
                    aStage++;
                    Bundle extras = data.getExtras();
                    aStage++;
                    Bitmap photo = (Bitmap) extras.get("data");
                    aStage++;
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    aStage++;
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                    aStage++;
                    String aImage_Path = getCameraPath();

                    aStage++;
                    File f = new File(aImage_Path);
                    aStage++;
                    // createNewFile just returns false if the file already exists; the stream
                    // below then overwrites it, so a second capture on the same day with the same
                    // preferences replaces the first photo.
                    f.createNewFile();
                    aStage++;
                    //write the bytes in file
                    FileOutputStream fo = new FileOutputStream(f);
                    aStage++;
                    fo.write(bytes.toByteArray());
                    aStage++;
                    fo.close();

                    aStage = aStage + 2;

                    // Full resolution skips location stamping and the size check.
                    if (aResolution.compareToIgnoreCase("Full") == 0) {
                        startuploading();
                        return;
                    }
                    aStage++;

                    sendhandlerMessage(1, "Extracting Path." );


                   sendhandlerMessage(1, "Compressing File.");
                    svUtils.addLocationToImage(mMarkActivity, aImage_Path);
                   // A size of 0 sends the user to the confirmation dialog; any other value clears
                   // the status line and uploads.
                   Long aImageSize = svUtilities.decodeFile(aImage_Path, 2);

                    if (0 == aImageSize) {
                        askFUllResolution();
                        return;
                    }
                    sendhandlerMessage(1, "");

                    startuploading();


                }
            } catch (Exception e) {
                svUtils.dialogBoxNormal(mMarkActivity, "CameraE : " + aStage + " " + e.getMessage());
                sendhandlerMessage(1, "Exception." + e.getMessage());
            }


            return;
        }

    }

    /**
     * Recomputes the path rather than carrying it over, and passes it as the "CameraPath" extra.
     * finish() removes this screen so Back does not return to it.
     */
    private void startuploading() {
        try {
            String aImage_Path = getCameraPath();
            Intent intent = new Intent(this, svCameraActivity.class);
            intent.putExtra("CameraPath", aImage_Path);
            startActivity(intent);
            finish();
        }
        catch (Exception e) {
            svUtils.dialogBoxNormal(mMarkActivity,"Before Upload Error : " + e.getMessage());

        }
    }

    /**
     * The positive button uploads the file as it is. The negative button only closes the dialog
     * and leaves this screen open, with no new capture started.
     */
    private void askFUllResolution() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mMarkActivity);

        alertDialog.setMessage("Image Size is large.Try reducing the image resolution.");

        alertDialog.setPositiveButton("Upload Full Resolution", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startuploading();
            }
        });

        alertDialog.setNegativeButton("Will Reduce and try Again", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();


    }




    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
    }

    /**
     * Built in onCreate on the main thread, so the no-argument Handler uses the main looper and
     * handleMessage may touch views. Only arg1 1 is handled; other types are ignored.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                String aString = "DUMMY";
                Bundle aBundle = msg.getData();

                switch (msg.arg1) {

                    case 1:
                        aString = aBundle.getString("message");
                        sendStatusMessage(aString);
                        break;

                }

            }
        };
    }

    void sendMessage(String aType, String aValue) {
        (new Thread(new Runnable() {

            public void run() {

            }
        })).start();
    }



    /**
     * Wraps the text under "message" and the type in arg1. It can be called from any thread,
     * because delivery happens on the handler's thread.
     */
    public void sendhandlerMessage(int aTYPEID, String aValue) {

        Message msg = new Message();
        Bundle aBundle = new Bundle();
        aBundle.putString("message", aValue);
        msg.setData(aBundle);
        msg.arg1 = aTYPEID;
        gMessageHandler.sendMessage(msg);


    }




    protected void onDestroy() {

        super.onDestroy();

        // Only the Messenger is dropped; the static handler stays until the next onCreate replaces
        // it.
        mMessenger = null;

    }


    /**
     * Overwrites the status field with the latest message, so each status replaces the one before.
     */
    public void sendStatusMessage(String aValue) {
        EditText aReportText = (EditText) findViewById(R.id.txt_attendance_report_status);
        aReportText.setText(aValue);
        return;


    }

}
