/*
 * Lets subclass screens attach a photo to a document. An image button's listener calls
 * selectImage, which records the target name and button id and then starts the camera, the gallery
 * or a chooser. onActivityResult writes the result to a per-name file, optionally shrinking it,
 * and passes it to imageSelected. imageSelected stores the path, previews it on the button and
 * calls the subclass hooks. The same onActivityResult also routes QR scan results to
 * processQRCode. uploadImageOnServer is a separate step that subclasses start themselves.
 */
package com.lordalix.hlife.template;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.userdata.svMediaData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import com.lordalix.hlife.utils.svUtils;

/**
 * Base of the form screens that take document photos. A photo button asks for the camera or the
 * gallery; the picked image is kept as a file, shown on its image button, and its path is stored
 * in the preferences under the document name and under "image" + the image button id.
 * Subclasses then get imageUploadedCallback(id) and may call uploadImageOnServer.
 */
public class svImageDocument extends svUITemplateBlank {

	/**
	 * Request codes for onActivityResult, kept apart from the inherited eSCANCODE.
	 */
	protected final int eCAMERAIMAGE = 9991;
	protected final int eGALLERYIMAGE = 9992;

	protected Context gImageContext;
	/**
	 * false: camera only. bOnlyGallery: gallery only. Both false/false asks the user.
	 */
	protected boolean bAllowGallery = true;
	protected boolean bOnlyGallery = false;
	/**
	 * Picked gallery files are used where they are instead of being copied to the camera path.
	 */
	protected boolean gUsePathDirect = false;
	protected boolean bSmallSizePhoto = false;
	protected boolean gPerformCrop = false;

	/**
	 * gImageName and gImageButtonID name the target of the pending pick. They are saved in the
	 * instance state, so a screen recreated while the camera or gallery is open still knows where
	 * the result goes.
	 */
	protected String gImageName = "";
	protected int gImageButtonID = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gImageContext = this;
		if (savedInstanceState != null) {
			gImageName = savedInstanceState.getString("ImageName", "");
			gImageButtonID = savedInstanceState.getInt("ImageButtonID", -1);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("ImageName", gImageName);
		savedInstanceState.putInt("ImageButtonID", gImageButtonID);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Uses gImageContext as the dialog context; the A variant lets a caller supply another one.
	 */
	protected View.OnClickListener getOnClickDoSomething(final int pButtonID, final String pName, final int pImageID) {
		return getOnClickDoSomethingA(pButtonID, pName, pImageID, gImageContext);
	}

	protected View.OnClickListener getOnClickDoSomethingA(final int pButtonID, final String pName, final int pImageID, final Context pContext) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectImage(pName, pImageID, pContext);
			}
		};
	}

	protected void selectImage(String pName, int pImageID, Context pContext) {
		gImageName = pName;
		gImageButtonID = pImageID;
		// bOnlyGallery is checked first, so it wins even when bAllowGallery is false.
		if (bOnlyGallery) {
			startGallery();
			return;
		}
		if (!bAllowGallery) {
			startCamera();
			return;
		}
		// Choosing item 2, Cancel, only closes the dialog and starts nothing.
		final CharSequence[] lItems = {"Take Photo", "Choose from Gallery", "Cancel"};
		AlertDialog.Builder lBuilder = new AlertDialog.Builder(pContext);
		lBuilder.setTitle("Add Photo");
		lBuilder.setItems(lItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					startCamera();
				} else if (item == 1) {
					startGallery();
				} else {
					dialog.dismiss();
				}
			}
		});
		lBuilder.show();
	}

	protected void startCamera() {
		try {
			// No output file is given, so the camera returns only a small bitmap in the "data"
			// extra, which is read below.
			Intent lIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(lIntent, eCAMERAIMAGE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Camera not available.", Toast.LENGTH_SHORT).show();
		}
	}

	protected void startGallery() {
		Intent lIntent = new Intent(Intent.ACTION_GET_CONTENT);
		lIntent.setType("image/*");
		lIntent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(Intent.createChooser(lIntent, "Select Picture"), eGALLERYIMAGE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The file a captured (or copied) photo is written to: one file per document name, where the
	 * screens look for it with svUtils.getFilePathAppended.
	 */
	public String getCameraPath(Context pContext) {
		return svUtils.getFilePathAppended(gImageName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Scanner results are handled first and return, so they never reach the image code.
		if (requestCode == eSCANCODE) {
			if (resultCode == RESULT_OK && data != null) {
				processQRCode(data.getStringExtra("SCAN_RESULT"), "" + data.getStringExtra("SCAN_RESULT_FORMAT"));
			}
			return;
		}
		if (requestCode != eCAMERAIMAGE && requestCode != eGALLERYIMAGE) {
			return;
		}
		// A cancelled pick leaves the previously stored path for this document unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			String lPath = getCameraPath(this);
			if (requestCode == eCAMERAIMAGE) {
				// The returned bitmap is written as a JPEG at quality 90 over the document's file.
				Bitmap lPhoto = (Bitmap) data.getExtras().get("data");
				FileOutputStream lOut = new FileOutputStream(new File(lPath));
				lPhoto.compress(Bitmap.CompressFormat.JPEG, 90, lOut);
				lOut.close();
			} else {
				Uri lUri = data.getData();
				// A direct path is tried only when gUsePathDirect is set, and a null answer falls
				// back to copying the content.
				String lDirect = gUsePathDirect ? svPhotograph.getPath(this, lUri) : null;
				if (lDirect != null) {
					lPath = lDirect;
				} else {
					InputStream lIn = getContentResolver().openInputStream(lUri);
					OutputStream lOut = new FileOutputStream(new File(lPath));
					byte[] lBuf = new byte[8192];
					int lRead;
					// The copy continues while read returns more than zero bytes, and stops at end
					// of stream (-1).
					while ((lRead = lIn.read(lBuf)) > 0) {
						lOut.write(lBuf, 0, lRead);
					}
					lIn.close();
					lOut.close();
				}
			}
			// The image is re-encoded at about 640x480 and quality 80 into the document's file.
			// When a direct gallery path was used, that source stays untouched and lPath moves to
			// the small copy.
			if (bSmallSizePhoto) {
				Bitmap lSmall = decodeSampledBitmap(lPath, 640, 480);
				FileOutputStream lOut = new FileOutputStream(new File(getCameraPath(this)));
				lSmall.compress(Bitmap.CompressFormat.JPEG, 80, lOut);
				lOut.close();
				lPath = getCameraPath(this);
			}
			imageSelected(lPath);
		} catch (Exception e) {
			sendhandlerMessage(eDialogBoxMessage, "Unable to read image. " + e.getMessage());
		}
	}

	/**
	 * Stores the path, shows the picture on the image button and tells the subclass.
	 */
	protected void imageSelected(String pPath) {
		// The path is stored under both the document name and "image" + button id, so either key
		// finds it.
		SharedPreferences.Editor lEditor = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE).edit();
		lEditor.putString(gImageName, pPath);
		lEditor.putString("image" + gImageButtonID, pPath);
		lEditor.commit();

		View lView = findViewById(gImageButtonID);
		// Only an ImageButton shows a preview; for other views, only the stored path and callbacks
		// apply.
		if (lView instanceof ImageButton) {
			Bitmap lBitmap = decodeSampledBitmap(pPath, 320, 240);
			if (lBitmap != null) {
				((ImageButton) lView).setImageBitmap(lBitmap);
			}
		}
		callbackImage(gImageButtonID, pPath);
		imageUploadedCallback(gImageButtonID);
	}

	protected void callbackImage(int requestCode, String data) {
	}

	/**
	 * Called once a picture for image button pID is stored.
	 */
	protected void imageUploadedCallback(int pID) {
	}

	/**
	 * pResult is 1 when the upload worked, pLink then holds the stored file's link.
	 */
	protected void imageUploadCompletedOnServer(int pID, int pResult, String pLink) {
	}

	/**
	 * The upload and imageUploadCompletedOnServer both run on this worker thread, so an override
	 * must post any UI change itself.
	 */
	protected void uploadImageOnServer(final int pID, final Context pContext, final String pPath, final String pName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int lResult = 0;
				String lLink = "";
				try {
					SharedPreferences lPrefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					svGoogleTokenServer lServer = new svGoogleTokenServer(pContext, mMessenger);
					svMediaData lMedia = lServer.saveMediaOnServer(pPath, lPrefs.getString("code", "error"), pName, "image/jpeg", false);
					if (lMedia != null) {
						lResult = 1;
						lLink = lMedia.mURL;
					}
				} catch (Exception e) {
					lResult = 0;
				}
				// pResult is 0 when saveMediaOnServer returned null or threw, and pLink is then
				// "".
				imageUploadCompletedOnServer(pID, lResult, lLink);
			}
		}).start();
	}

	/**
	 * Reads the image at pPath scaled down by a power of two so it is not much larger than the
	 * requested size. Returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmap(String pPath, int pReqWidth, int pReqHeight) {
		BitmapFactory.Options lOptions = new BitmapFactory.Options();
		lOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pPath, lOptions);
		int lSample = 1;
		// The sample size doubles while both halved sides stay at least the requested size. For
		// example, 3264x2448 with 640x480 gives 2, then 4 (816x612), and stops before 8 (408 <
		// 640). The loop does not run when the bounds could not be read, so the sample stays 1.
		while (lOptions.outHeight / (lSample * 2) >= pReqHeight && lOptions.outWidth / (lSample * 2) >= pReqWidth) {
			lSample *= 2;
		}
		lOptions.inSampleSize = lSample;
		lOptions.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pPath, lOptions);
	}

	protected View.OnClickListener scanQRclick() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scanQR();
			}
		};
	}

	/**
	 * Opens a barcode scanner app; its answer arrives in processQRCode.
	 */
	protected void scanQR() {
		try {
			// Starts a scanner in QR mode; its reply comes back to onActivityResult with
			// eSCANCODE.
			Intent lIntent = new Intent("com.google.zxing.client.android.SCAN");
			lIntent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			startActivityForResult(lIntent, eSCANCODE);
		} catch (ActivityNotFoundException e) {
			sendhandlerMessage(eDialogBoxMessage, "No QR code scanner found.");
		}
	}

	protected void processQRCode(String qrcode, String type) {
	}
}
