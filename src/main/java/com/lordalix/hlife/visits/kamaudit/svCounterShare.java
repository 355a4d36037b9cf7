/*
 * Records how many units of each listed brand stand on the floor and keeps a total, a share
 * percentage and a score current as the user types. It saves everything to shared preferences
 * before opening svKAMAuditVisit. onCreate adds the rows and registers each one in gDataMapping
 * with the preference key it is saved under, and the brand fields also get a TextWatcher. Each
 * edit re-sums the mapped brand fields, derives the share of the field with id 101 and its score,
 * stores those results and writes them into the read-only Total, share and Display Score rows.
 * Next validates the mapped fields with autoCheck, then copies each mapped field's text into
 * preferences.
 */
package com.lordalix.hlife.visits.kamaudit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.visits.menu.svKAMVisits;
import com.lordalix.hlife.visits.svKAMAuditVisit;

import java.util.ArrayList;
import java.util.List;

public class svCounterShare extends svTemplatizedInputThemed {

	private final static int FILE_SELECT_CODE = 0;
	final int eSENDOTP = 3000;
	String mOfficererNo = null;
	svCounterShare gUpdateActivity;
	
	boolean gIsAdding = false;
	private String gBrand;
	private String gBrandI;
	
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	
	private int gTotal;
	/**
	 * Pairs each saveable field id with its preference key and type. It drives validation and
	 * saving, and the watcher also uses it to choose which fields to sum.
	 */
	List<svActionBarMenuActivity.svFieldMapper> gDataMapping = new ArrayList<svActionBarMenuActivity.svFieldMapper>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		gUpdateActivity = this;

		SharedPreferences lPrefs = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);
		if (lPrefs != null) 
		{
			String lUserType = lPrefs.getString("type", "error");
			String lusercode = lPrefs.getString("code", "error");
		}

		gBrand="Aurora";
		gBrandI="aurora";
		
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Number of bikes on floor");
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		
		((Button) findViewById(R.id.btn_stock_update)).setText("Next");

		// A two-field row returns the id of its second field, and the first field's id is one
		// less. That is why both prowRefA-1 and prowRefA are mapped and watched.
		int prowRefA=addInputRow("EditNHEditNH","Hero##Firefox",svActionBarMenuActivity.svFieldType.NONEMPTY);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(prowRefA-1,"displayhero","Edit"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(prowRefA,"displayfirefox","Edit"));
		addTextChangedLister(prowRefA);
		addTextChangedLister(prowRefA-1);
		
		prowRefA=addInputRow("EditNHEditNH","TI##Avon",svActionBarMenuActivity.svFieldType.NONEMPTY);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(prowRefA-1,"displayti","Edit"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(prowRefA,"displayavon","Edit"));
		addTextChangedLister(prowRefA);
		addTextChangedLister(prowRefA-1);
		
		prowRefA=addInputRow("EditNHEditNH","Atlas##Frog",svActionBarMenuActivity.svFieldType.NONEMPTY);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(prowRefA-1,"displayatlas","Edit"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(prowRefA,"displayfrog","Edit"));
		addTextChangedLister(prowRefA);
		addTextChangedLister(prowRefA-1);

		prowRefA=addInputRow("EditNHEditNH","Kross##SK",svActionBarMenuActivity.svFieldType.NONEMPTY);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(prowRefA-1,"displaykross","Edit"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(prowRefA,"displaysk","Edit"));
		addTextChangedLister(prowRefA);
		addTextChangedLister(prowRefA-1);
		
		prowRefA=addInputRow("EditNH","Others",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(prowRefA,"displayothers","Edit"));
		addTextChangedLister(prowRefA);

		// gTotal is the id of the Total field, and reloadinBackground takes the share and Display
		// Score fields as gTotal+2 and gTotal+4. Any mapped Edit field with an id below gTotal
		// counts toward the total, so every brand row must be added before this line.
		gTotal=addInputRow("EditR","Total",-1,"",svActionBarMenuActivity.svFieldType.ANY,2);
		addInputRow("EditR","Hero % Share",-1,"",svActionBarMenuActivity.svFieldType.ANY,2);
		// Display Score is mapped so its computed text is saved with the other fields. It gets no
		// watcher.
		prowRefA=addInputRow("EditR","Display Score",-1,"",svActionBarMenuActivity.svFieldType.ANY,2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(prowRefA,"audit75displayscore","Edit"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(prowRefA,"audit75displayscore","Edit"));
		
		
		// Remarks is mapped for validation and saving, and the watcher leaves it out of the sum by
		// its key name.
		prowRefA=addInputRow("EditH","Remarks",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(prowRefA,"auditfloorremarks","Edit"));
	}
	
	/**
	 * Attaches the recompute watcher to field pID. The view with that id must be an EditText, or
	 * the cast throws.
	 */
	void addTextChangedLister(int pID)
	{
		EditText et=(EditText)findViewById(pID);
		et.addTextChangedListener(getOnTextChange(pID));
		
	}
	
	/**
	 * pID is not used in the calculation, so an edit to any watched field recomputes everything
	 * from all mapped fields.
	 */
	protected TextWatcher getOnTextChange(final int pID)
	{
		return new TextWatcher()
				{
				 @Override
			     public void afterTextChanged(Editable s) {
					int vTotal=0,vHero=0,vScore=0;
					for (int i=0;i<gDataMapping.size();i++)
					{
						int vIDnew=gDataMapping.get(i).mId;
							// Only Edit mappings with an id below gTotal that are not the remarks
							// key are summed. The result rows therefore never feed back into the
							// total, and svUtils.toINT turns each field's text into an int.
							if (gDataMapping.get(i).mFieldName.equalsIgnoreCase("auditfloorremarks")==false &&vIDnew<gTotal && gDataMapping.get(i).mFieldType.compareToIgnoreCase("Edit")==0 )
							vTotal=vTotal+svUtils.toINT(((EditText)findViewById(vIDnew)).getText().toString());
							
					}
					// The share numerator is the field with id 101, so it must stay the first
					// field of the first brand row.
					int vHeroN=svUtils.toINT(((EditText)findViewById(101)).getText().toString());
					// With nothing entered the total is zero. All three results are published as
					// 0, and the method returns before the division by vTotal.
					if (vTotal==0)
					{
						reloadinBackground(0,0,0);
						return;
					}
						
						// Hero share of 75% or more scores 25, 60-74% scores 10
						vHero=((vHeroN*100)/vTotal);
						// Integer division truncates. 30 of 40 gives 75 and scores 25, 25 of 40
						// gives 62 and scores 10, and 23 of 40 gives 57 and scores 0, so 59.9%
						// still counts as 59.
						if (vHero>=75)
							vScore=25;
							else		
								if (vHero>=60 && vHero<75)
									vScore=10;
						
						reloadinBackground(vTotal,vHero,vScore);
				
				 }
					     
					     
						   @Override
					      public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					      }

					   @Override
					      public void onTextChanged(CharSequence s, int start, int before,int count) {
						
					      }};
		
	}
	
	/**
	 * Stores the three results as strings, then posts the field updates to the main looper, so the
	 * fields change after the current text-change callback returns. The result fields carry no
	 * watcher, so setting their text does not start another recompute.
	 */
	private void reloadinBackground(final int lTotal,final int lHeroShare,final int lScore) {
		  SharedPreferences lPrefs=getSharedPreferences(
					"com.lordalix.hlife.app", MODE_PRIVATE);
			SharedPreferences.Editor lEditor = lPrefs.edit();
			// The share is kept only under these preference keys, because its row is not in
			// gDataMapping and startDataupdate never saves it.
			lEditor.putString("audittotaldisplay",""+lTotal);
			lEditor.putString("audittotalheroshare",""+lHeroShare);
			lEditor.putString("audittotalheroscore",""+lScore);
			lEditor.commit();
		  new Handler(gUpdateActivity.getMainLooper()).post(new Runnable() {
			  @Override
			  public void run() {
				  // If an offset id does not resolve to an EditText, the cast throws, the fields
				  // after it are left unchanged and the exception is only logged.
				  try
				  {
					  ((EditText)findViewById(gTotal+2)).setText(lHeroShare+"%");

				  ((EditText)findViewById(gTotal)).setText(""+lTotal);

					  ((EditText)findViewById(gTotal+4)).setText(lScore+"");
	
				  }
				  catch(Exception e)	 
				  {
					  Log.d("Network","Network"); 
				  }
			  }

			  
		  });
		}
	 
	
	private void startDataupdate()
	{
		
		SharedPreferences lPrefs = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);
		SharedPreferences.Editor lEditor = lPrefs.edit();
		
		// Validates the same mapping list that is saved below. A non-empty result is shown as a
		// dialog and stops the save.
		String lValidate=autoCheck(gDataMapping);
		if (lValidate.length()>0)
		{
			sendhandlerMessage(eDialogBoxMessage, lValidate);
			return;
		}
		
		for (int i=0;i<gDataMapping.size();i++)
		{
			int vID=gDataMapping.get(i).mId;
			// Each mapping is saved under its own key. Edit mappings store the field text, and any
			// other type stores an empty string.
			lEditor.putString(gDataMapping.get(i).mFieldName, gDataMapping.get(i).mFieldType.compareToIgnoreCase("Edit")==0? ((EditText)findViewById(vID)).getText().toString():"");
					
		}
	
		
		lEditor.commit();
		// commit finishes writing before showNext opens svKAMAuditVisit. Back opens svKAMVisits,
		// and both finish this screen.
		showNext();
	}
	
	private void autofill() {
		SharedPreferences lPrefs = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);
		
	}
	
	
	
	
	protected void showNext() {
		Intent i = new Intent(this, svKAMAuditVisit.class);
		startActivity(i);
		finish();
	} 
	
	protected void showBack() {
		Intent i = new Intent(this, svKAMVisits.class);
		startActivity(i);
		finish();
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}


	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();

				int code = msg.arg1;
				switch (code) {
				case 1:
					sendStatusMessage(b.getString("message"));
					break;
				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity,b.getString("message"));
					break;
				}

			}
		};
	}

	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();
		// Clicks within 2000 ms of the last accepted one are ignored, which keeps a double tap
		// from saving twice.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		switch (id) {

		case R.id.btn_stock_update:
			startDataupdate();
			break;
		case R.id.btn_back:
			showBack();
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}
}
