/*
 * Lets the user pick a file and previews it as an image inside a WebView. onCreate restores its
 * settings from the launching intent or from saved state. A worker thread then posts handler codes
 * that build a one-button table, and clicking that button opens a system file chooser. The chosen
 * Uri is turned into a filesystem path by getPath, posted back as code 3, and the handler shows
 * the file in the WebView. All view changes happen in the handler, which switches on message.arg1
 * and reads its text under the "message" key.
 */
package com.lordalix.hlife.template;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utils.svUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class svPhotograph extends svUITemplate {

	String gSelector, gTitle, gButtonName;
	protected int gColumnNumber;
	/**
	 * Path of the last picked file. It is kept across recreation through onSaveInstanceState, and
	 * it is null when nothing was picked or the Uri could not be resolved.
	 */
	public String gGlobalFilePath;
	svPhotograph gUpdateActivity;
	List<String> gModellist = new ArrayList<String>();

	svTable mStockViewTable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_pic_update);
		// The handler must exist before the Messenger wraps it; in the other order the Messenger
		// would wrap whatever gMessageHandler held before.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		// A fresh launch reads the four settings from the intent extras, which must be present. A
		// recreation reads them from the saved bundle, which also carries the previously picked
		// file path.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			gTitle = extras.getString("Title");
			gSelector = extras.getString("Selector");
			gButtonName = extras.getString("ButtonName");
			gColumnNumber = extras.getInt("ColumnNumber");
			gModellist.clear();
		} else {
			gTitle = savedInstanceState.getString("Title");
			gSelector = savedInstanceState.getString("Selector");
			gButtonName = savedInstanceState.getString("ButtonName");
			gColumnNumber = savedInstanceState.getInt("ColumnNumber");
			gGlobalFilePath = savedInstanceState.getString("GlobalFilePath");
		}
		gUpdateActivity = this;

		// The table is built before the loader thread starts, so handler code 2 always has rows to
		// add into.
		mStockViewTable = new svTable(gUpdateActivity, 100,
				R.id.layout_stock_table);

		TextView txt = (TextView) findViewById(R.id.TextView01);
		txt.setText(gSelector);

		EditText et = (EditText) findViewById(R.id.txt_outlet_code);
		svUtils.setSlectorBox(gUpdateActivity, et, gSelector);
		startPhotLoading();
	}

	private void startPhotLoading() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				loadStockData();
			}
		});
		t.start();
	}

	/**
	 * Runs on the worker thread, so it changes no views itself. It only posts code 2 to build the
	 * table and code 1 to show the prompt.
	 */
	private void loadStockData() {
		try {
			gModellist.clear();
			sendhandlerMessage(2, "");
			sendhandlerMessage(1, "Please enter details and press update.");
		} catch (Exception e) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("Title", gTitle);
		savedInstanceState.putString("Selector", gSelector);
		savedInstanceState.putString("ButtonName", gButtonName);
		savedInstanceState.putInt("ColumnNumber", gColumnNumber);
		savedInstanceState.putString("GlobalFilePath", gGlobalFilePath);

		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler() {
		// Create handler object
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				Bundle data = message.getData();
				switch (message.arg1) {
				case 1:
					String text = data.getString("message");
					sendStatusMessage(text);
					break;
				case 2:
					// Builds a grey row holding the prompt text, then a second row holding a
					// button labelled with gButtonName.
					mStockViewTable.createRow(Color.LTGRAY);
					mStockViewTable
							.addView("Please select Photo ", Color.BLACK);
					mStockViewTable.addRow();
					mStockViewTable.createRow();
					mStockViewTable.addButton(gButtonName, Color.WHITE);
					mStockViewTable.addRow();
					// Id assigned by the table to the button just added
					Button btn = (Button) findViewById(103);
					// Without this listener the button does nothing; with it, each click opens the
					// file chooser.
					btn.setOnClickListener(getOnClickDoSomething(btn));
					btn = null;
					break;
				case 3:
					// The path is stored before the null check, so a failed resolution also clears
					// the previously stored path.
					gGlobalFilePath = data.getString("message");
					WebView webV = ((WebView) findViewById(R.id.webView_photo));
					webV.setVisibility(View.VISIBLE);
					webV.getSettings().setLoadWithOverviewMode(true);
					webV.getSettings().setUseWideViewPort(true);
					webV.getSettings().setSupportZoom(true);
					webV.getSettings().setBuiltInZoomControls(true);
					webV.getSettings().setAllowFileAccessFromFileURLs(true);
					webV.getSettings().setAllowUniversalAccessFromFileURLs(true);
					webV.getSettings().setAllowFileAccess(true);
					webV.getSettings().setAllowContentAccess(true);
						
					// A null path leaves the WebView visible and configured, but nothing new is
					// loaded into it.
					if (gGlobalFilePath == null) break;
					File newfile = new File(gGlobalFilePath);
				    
					
					if(newfile.exists()){
						// The path is HTML-escaped so that quotes or ampersands cannot end the src
						// attribute. An absolute path such as /storage/x.jpg resolves against the
						// file base URL to a file URL of that same path, which the file-access
						// settings above allow the page to load.
						webV.loadDataWithBaseURL(
				                "file:///android_asset/",
				                "<style>" +
				                  "img{display: inline; height: auto; max-width: 100%;}" +
				                "</style>" +
						
								"<HTML>" + "<body>"

								+ "<img  src=\"" + TextUtils.htmlEncode(newfile.getAbsolutePath()) + "\"/></body>"
								+ "</HTML>","text/html","utf-8", null);
					}
					break;
				case 4:
					// Codes 4 and 5 disable and re-enable the update button, so any thread that
					// can post to this handler can toggle it.
					Button btnWait = (Button) findViewById(R.id.btn_stock_update);
					btnWait.setEnabled(false);
					break;
				case 5:
					btnWait = (Button) findViewById(R.id.btn_stock_update);
					btnWait.setEnabled(true);
					break;
				}
			}
		};
	}
	
	View.OnClickListener getOnClickDoSomething(Button button) {
	    return new View.OnClickListener() {
	        public void onClick(View v) {
	            // do something when the button is clicked
	        	showFileChooser();
	        }
	    };
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		mMessenger = null;
	}
	
	/**
	 * Request code matched in onActivityResult; only results that carry it are handled.
	 */
	private static final int FILE_SELECT_CODE = 0;

    protected void showFileChooser() {
        // Asks for any openable file type. createChooser shows a picker even when one app is set
        // as the default for this action.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    FILE_SELECT_CODE);
        } catch (android.content.ActivityNotFoundException ex) {
            // Thrown when no installed app handles GET_CONTENT; the user sees a toast and nothing
            // else changes.
            Toast.makeText(this, "Please install a File Manager.", 
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILE_SELECT_CODE:
                // Cancelled or failed picks are ignored, so the preview and the stored path stay
                // as they were.
                if (resultCode == RESULT_OK) {
                    // Get the Uri of the selected file 
                    Uri uri = data.getData();
					try {
						// Posting code 3 hands the view work to the handler. getPath may return
						// null, and case 3 handles that value.
						sendhandlerMessage(3, getPath(gUpdateActivity, uri));
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { "_data" };
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Ignored; falls through to null
            }
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }
}
