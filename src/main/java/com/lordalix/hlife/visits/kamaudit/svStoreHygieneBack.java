/*
 * Builds a store hygiene form of eleven dropdown rows and fills them in from the app's shared
 * preferences. On Next, it checks the form, writes each choice back to the preferences and opens
 * the in-store branding screen. Back opens the dealer screen instead. The preferences file
 * "com.lordalix.hlife.app" is the state it shares with the other audit screens. Dialog and status
 * messages go through a Handler built in onCreate, which the activity's Messenger wraps.
 */
package com.lordalix.hlife.visits.kamaudit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svDealerOrders.svDealerVM;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svStoreHygieneBack extends svTemplatizedInputThemed {
	
	private static final int FILE_SELECT_CODE = 0;
	final int eSENDOTP = 3000;
	String mOfficererNo = null; 

	boolean gIsAdding;
	svStoreHygieneBack gUpdateActivity;
	
	List<String> gHeaderlist = new ArrayList<>();
	List<String> gModellist = new ArrayList<>();
	
	public svStoreHygieneBack(){
		
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
        // The handler has to exist before the Messenger on the next line is built around
        // gMessageHandler; if these two steps were swapped, the Messenger would wrap a handler
        // that is not set yet.
        createMessageHandler();
        
        mMessenger = new Messenger(gMessageHandler);
        
        gIsAdding = false;
        // This activity is kept as the context for dialogs raised from inside the handler.
        gUpdateActivity = svStoreHygieneBack.this;
        
     // Extract the shared Preference
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
		String lStrUserType = "error";
		String lStrUserCode = "error";

		if (prefs != null) {
			lStrUserType = prefs.getString("type", "error");
			lStrUserCode = prefs.getString("code", "error");
		}    
		
		((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
    	((TextView)findViewById(R.id.txtHeader)).setText("Store Hygienge");
    	((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
    	((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
    	((Button)findViewById(R.id.btn_stock_update)).setText("Next");
		
        // Rows are added in a fixed order, each with a string array resource for its choices.
        // autofill and startDataupdate reach the spinners by ids that are paired with the same
        // preference keys in that order.
        addInputRow("ComboR", "Wallpaper", R.array.selectupto1,
        		"Wallpaper");
        
        addInputRow("ComboR", "Cleanliness", R.array.selectupto2,
        		"Cleanliness");
        
        addInputRow("ComboR", "Counter", R.array.selectupto1,
        		"Counter");
        
        addInputRow("ComboR", "Lights", R.array.selectupto2,
        		"Lights");
        
        addInputRow("ComboR", "Hero Sprint Logo", R.array.selectupto1,
        		"Hero Sprint Logo");
        
        addInputRow("ComboR", "Pit Stop Unit", R.array.selectupto1,
        		"Pit Stop Unit");
        
        addInputRow("ComboR", "TV Unit (Sprint Connect)", R.array.selectupto4,
        		"TV Unit (Sprint Connect)");
        
        addInputRow("ComboR", "Glow Sign Board", R.array.selectupto2,
        		"Glow Sign Board");
        
        addInputRow("ComboR", "Frames with Lights", R.array.selectupto2,
        		"Frames with Lights");
        
        addInputRow("ComboR", "Log Book (Internal & External)", R.array.selectupto3,
        		"Log Book (Internal & External");
        
        addInputRow("ComboR", "Bike Tags", R.array.selectupto2,
        		"Bike Tags");
        
        
        // This runs only after every row has been added, so each spinner that autofill restores
        // already exists.
        autofill();		
		
    }
	
    /**
     * Checks the form, then saves every selection and moves on. If the check fails, nothing is
     * written and the screen stays open.
     */
    private void startDataupdate() {
		
		SharedPreferences.Editor lSharedPreferencesEditor=getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE).edit();

		String lstrmsg;
		
		lstrmsg = autoCheck();
		
		// A non-empty string from autoCheck means the check failed. It is shown as a dialog
		// through the handler, and the method returns before any preference is touched.
		if (lstrmsg.length() > 0) {			
			sendhandlerMessage(
					eDialogBoxMessage, lstrmsg);		
			return;
		}
		
		// Each spinner id is paired with the same key that autofill reads: for example 101 goes
		// with vwallpaper, 113 with vtvnit and 121 with vbiketags. Changing one side without the
		// other would restore the wrong row.
		lSharedPreferencesEditor.putString("vwallpaper",
				((Spinner) findViewById(101)).getSelectedItem().toString());
		lSharedPreferencesEditor.putString("vcleanliness",
				((Spinner) findViewById(103)).getSelectedItem().toString());
		lSharedPreferencesEditor.putString("vcounter",
				((Spinner) findViewById(105)).getSelectedItem().toString());
		lSharedPreferencesEditor.putString("vlights",
				((Spinner) findViewById(107)).getSelectedItem().toString());
		lSharedPreferencesEditor.putString("vherosprintlogo",
				((Spinner) findViewById(109)).getSelectedItem().toString());
		lSharedPreferencesEditor.putString("vpitstopunit",
				((Spinner) findViewById(111)).getSelectedItem().toString());
		lSharedPreferencesEditor.putString("vtvnit",
				((Spinner) findViewById(113)).getSelectedItem().toString());
		lSharedPreferencesEditor.putString("vgsb",
				((Spinner) findViewById(115)).getSelectedItem().toString());
		lSharedPreferencesEditor.putString("vframeswithlight",
				((Spinner) findViewById(117)).getSelectedItem().toString());
		lSharedPreferencesEditor.putString("vlogbooks",
				((Spinner) findViewById(119)).getSelectedItem().toString());
		lSharedPreferencesEditor.putString("vbiketags",
				((Spinner) findViewById(121)).getSelectedItem().toString());
		
		// commit writes synchronously, so the saved choices are in the preferences before showNext
		// starts the next screen and finishes this one.
		lSharedPreferencesEditor.commit();

		showNext();
	}
	
    /**
     * Restores each row from the key startDataupdate writes for it, so coming back to this screen
     * shows the choices made before.
     */
    private void autofill(){
 
		SharedPreferences sp = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);   		
		
		updateInputRow("ComboR",101, "vwallpaper", sp);
		updateInputRow("ComboR",103, "vcleanliness", sp);
		updateInputRow("ComboR",105, "vcounter", sp);
		updateInputRow("ComboR",107, "vlights", sp);
		updateInputRow("ComboR",109, "vherosprintlogo", sp);
		updateInputRow("ComboR",111, "vpitstopunit", sp);
		updateInputRow("ComboR",113, "vtvnit", sp);
		updateInputRow("ComboR",115, "vgsb", sp);
		updateInputRow("ComboR",117, "vframeswithlight", sp);
		updateInputRow("ComboR",119, "vlogbooks", sp);
		updateInputRow("ComboR",121, "vbiketags", sp);
		
    }
    
    /**
     * finish removes this screen from the back stack, so Back on the next screen does not land
     * here.
     */
    protected void showNext() {
    	startActivity(new Intent(this, svInStoreBranding.class));
    	finish();
    }
    
    protected void showBack() {
    	startActivity(new Intent(this, svDealerVM.class));
    	finish();
    }
    
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
      super.onSaveInstanceState(savedInstanceState);
    }
     
    /**
     * Dispatches on msg.arg1: 1 shows the bundle's "message" as a status line, eDialogBoxMessage
     * shows it in a dialog, and any other value is ignored.
     */
    private void createMessageHandler() {
		gMessageHandler = new Handler() {

			public void handleMessage(Message msg) {

				Bundle reply = msg.getData();

				switch (msg.arg1) {
				case 1:
					sendStatusMessage(reply.getString("message"));
					break;

				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity,
							reply.getString("message"));
					break;
				}
			}
		};
	}
  
    public void onStockMainClick(View v) {
    	super.onAttachedToWindow();
    	int id = v.getId();
    	
    	// Ignore repeated clicks within two seconds
    	if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L){
    		return;
    	}
    	
    	// The time is recorded only for an accepted click, so the two-second window always counts
    	// from the last click that got through.
    	mLastClickTime = SystemClock.elapsedRealtime();

        switch (id) {
        case R.id.btn_back:
        	showBack();
            break;
        case R.id.btn_stock_update:
			// The Next button starts the check-and-save path.
			startDataupdate();
		default:
			break;
        }
    }
    
    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	// The Messenger is dropped when the activity is destroyed, so it no longer holds this
    	// activity's handler.
    	mMessenger = null;
	}

}
