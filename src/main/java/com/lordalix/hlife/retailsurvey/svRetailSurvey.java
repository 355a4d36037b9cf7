/*
 * Builds a retail survey form covering 17 retail elements and uploads the answers. Each element
 * gets a forced yes/no combo, an image, four 1-to-3 rating combos and a free-text ideas field.
 * Each answer row is recorded in gDataMapping under a column key such as re3condition. Choosing
 * YES or NO in an element's yes/no combo shows or hides its follow-up rows. showNext validates the
 * form and then posts employee data plus the mapped answers to the retail audit sheet on a
 * background thread.
 */
package com.lordalix.hlife.retailsurvey;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldMapper;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.hlife.template.svReportsInputTemplate;

import java.util.ArrayList;

public class svRetailSurvey extends svReportsInputTemplate {
	svRetailSurvey mMarkActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMarkActivity = this;
		TableRow controls = (TableRow) this.findViewById(R.id.tablerowcontrols);
		controls.setVisibility(View.VISIBLE);
		Button submitButton = (Button) this.findViewById(R.id.btn_stock_update);
		submitButton.setEnabled(true);

		Button backB = (Button) this.findViewById(R.id.btn_back);
		backB.setVisibility(View.VISIBLE);

		SharedPreferences mPrefs = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);

		// One survey picture per element, read as values[i]. Its 17 entries must match the loop
		// bound below.
		int[] values = { R.drawable.survey1, R.drawable.survey2,
				R.drawable.survey3, R.drawable.survey4, R.drawable.survey5,
				R.drawable.survey6, R.drawable.survey7, R.drawable.survey8,
				R.drawable.survey9, R.drawable.survey10, R.drawable.survey11,
				R.drawable.survey12, R.drawable.survey13, R.drawable.survey14,
				R.drawable.survey15, R.drawable.survey16, R.drawable.survey17 };

		// Element numbers run 1 to 17 (kloop = i + 1) and form the column keys, so element 1 maps
		// to re1received, re1condition and so on.
		for (int i = 0; i < 17; i++) {
			int kloop = (i + 1);
			addInputRow("ViewH", "Retail Element " + kloop, -1, "",
					svFieldType.ANY, View.GONE, svFieldSize.LARGE);
			// The yes/no answer is forced and mapped to re<k>received. comboSelected reads it to
			// toggle the rows added below.
			int row = addInputRow("ComboRC",
					"",
					R.array.yesnoforce,
					"Have you received the below retail elements? ",
					svFieldType.COMBOFORCE, View.GONE);
			gDataMapping
					.add(new svFieldMapper(row, "re" + kloop + "received",
							"Combo"));
			addInputRow("IMAGER", "", values[i], "", svFieldType.IMAGE,
					View.GONE);
			row = addInputRow("ComboR", "", R.array.Number1to3,
					"Rate its condition when delivered ", svFieldType.COMBOFORCE,
					View.GONE);
			gDataMapping.add(new svFieldMapper(row, "re" + kloop + "condition",
					"Combo"));
			// Follow-up rows start hidden only for elements 1 to 15. For elements 16 and 17 these
			// calls are skipped.
			if (i < 15)
				hideShowComboBox(row, false);
			row = addInputRow("ComboR", "", R.array.Number1to3,
					"Is it easy to understand, for you? ", svFieldType.COMBOFORCE,
					View.GONE);
			gDataMapping.add(new svFieldMapper(row, "re" + kloop
					+ "easyunderstand", "Combo"));
			if (i < 15)
				hideShowComboBox(row, false);
			row = addInputRow("ComboR", "", R.array.Number1to3,
					"Was it helpful in your interaction with the customer?", svFieldType.COMBOFORCE,
					View.GONE);
			gDataMapping.add(new svFieldMapper(row, "re" + kloop + "helpful",
					"Combo"));
			if (i < 15)
				hideShowComboBox(row, false);
			row = addInputRow(
					"ComboR",
					"",
					R.array.Number1to3,
					"Do customers check / read the element on their own when no one is around?",
					svFieldType.COMBOFORCE, View.GONE);
			gDataMapping
					.add(new svFieldMapper(row, "re" + kloop + "selfread",
							"Combo"));
			if (i < 15)
				hideShowComboBox(row, false);
			row = addInputRow("EditH",
					"Please specify if you have an idea for the element improvement.Write No if no idea", -1,
					"", svFieldType.NONEMPTY, View.GONE);
			gDataMapping.add(new svFieldMapper(row, "re" + kloop + "ideas",
					"Edit"));
			if (i < 15)
				hideShowTextBox(row, false);
			addInputRow("DRAWLINE", View.GONE);
		}
	}

	@Override
	protected void comboSelected(AdapterView<?> parent, View view, int position,
			long id) {
		int comboSpinnerId = parent.getId();
		Spinner spinner = (Spinner) findViewById(comboSpinnerId);
		// Only the exact texts YES and NO, ignoring case, change visibility. Any other selection
		// leaves the follow-up rows as they are.
		String selectedValue = spinner.getSelectedItem().toString();
		// The dependent question rows sit at fixed id offsets after the yes/no combo
		if (selectedValue.compareToIgnoreCase("YES") == 0) {
			// For example, a yes/no combo with id N controls rating combos N+4, N+6, N+8 and N+10
			// and the ideas text box N+12.
			hideShowComboBox(comboSpinnerId + 4, true);
			hideShowComboBox(comboSpinnerId + 6, true);
			hideShowComboBox(comboSpinnerId + 8, true);
			hideShowComboBox(comboSpinnerId + 10, true);
			hideShowTextBox(comboSpinnerId + 12, true);
		} else if (selectedValue.compareToIgnoreCase("NO") == 0) {
			hideShowComboBox(comboSpinnerId + 4, false);
			hideShowComboBox(comboSpinnerId + 6, false);
			hideShowComboBox(comboSpinnerId + 8, false);
			hideShowComboBox(comboSpinnerId + 10, false);
			hideShowTextBox(comboSpinnerId + 12, false);
		}
	}
	
	@Override
	public void showNext() {
		// autoCheck returns an empty string when the form passes. Otherwise nothing is sent, and
		// gIsAdding is cleared so another attempt can start.
		String error = autoCheck();
		if( error.length() > 0) {
			gIsAdding = false;
			sendhandlerMessage(eDialogBoxMessage, error);
			return;
		}
		final ProgressDialog dialog = new ProgressDialog(mMarkActivity);
		dialog.setIndeterminate(true);
		dialog.setMessage("Approving..");
		dialog.show();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final SharedPreferences mPrefs = getSharedPreferences(
							"com.lordalix.hlife.app", MODE_PRIVATE);
					ArrayList<String> mColumnHeaders = new ArrayList<String>();
					ArrayList<String> mData = new ArrayList<String>();
					ArrayList<String> mHeaders = new ArrayList<String>();
					// Employee columns come first, then the mapped answers. Headers and values
					// grow in step so each value stays under its column.
					addEmployeeDataToList(mData, mColumnHeaders, mPrefs);
					addMappingDataToList(mData, mColumnHeaders, mPrefs, gDataMapping);
					svGoogleTokenServer mserver = new svGoogleTokenServer(mMarkActivity, mMessenger);
					int result = mserver.insertDataInServer(
							svServerPaths.RETAILAUDIT_URL, "", mColumnHeaders,
							mData, "data");
					// Result 1 means the insert succeeded, and it is reported through
					// eDialogBoxMessageMain. Any other result reports a failure through
					// eDialogBoxMessage.
					if (result == 1) {
						gIsAdding = false;
						dialog.dismiss();
						sendhandlerMessage(eDialogBoxMessageMain, "Data Uploaded on Server");
					} else {
						sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
						gIsAdding = false;
						dialog.dismiss();

					}

					return;
				} catch (Exception exec) {
					// Any exception during collection or upload ends with a connectivity message,
					// and the dialog is dismissed.
					dialog.dismiss();
					sendhandlerMessage(eDialogBoxMessage, "Unable to load data.Poor connectivity.");
				}

			}
		});
		thread.start();
	}

	@Override
	public void onBackPressed() {
		// Back closes the survey directly, and unsent answers are not kept.
		finish();
	}

}
