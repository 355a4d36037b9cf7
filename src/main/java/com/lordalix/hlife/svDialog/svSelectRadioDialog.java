/*
 * Shows a list of option strings in a titled AlertDialog and passes the tapped option's text, with
 * the view given at construction, to the fragment's setSelection. This Dialog only holds that
 * state; performSelection builds and shows the list each time it is called.
 */
package com.lordalix.hlife.svDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.main.tabbedmenu.fragments.svFragmentTemplate;
import com.lordalix.hlife.svActivity.svHTMLTable;

import java.util.List;

public class svSelectRadioDialog extends Dialog implements android.view.View.OnClickListener {
	
	public Dialog d;
	
	List<String> gSelectValues,gSelectHeaders;
	protected String gSelectedFilterString;
	String mTypeFilters;
	Context mContext;
	
	View mView;
	
	protected svHTMLTable mStockViewTable;
	public svFragmentTemplate mBaseActivity;
	String[] mOptions;
	String mTitle;

	/**
	 * forView is passed back unchanged with each selection; options and title are used when
	 * performSelection builds the list.
	 */
	public svSelectRadioDialog(View forView, svFragmentTemplate a,Context context, String[] options,String title) {	
		super(context);
		mBaseActivity = a;
		mContext = context;
		mTypeFilters="";
		mOptions = options;
		mTitle = title;
		
		mView = forView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void performSelection(String who)
	{
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(mContext);
		builderSingle.setTitle(mTitle);
		
		// This marks the outer Dialog as not cancelable, not the list built here, which keeps the
		// builder's default and can still be cancelled.
		setCancelable(false);

		builderSingle.setItems(mOptions, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
					// Every tapped option is passed on to the fragment.
					switch (which) {
					// which is the tapped position in mOptions, so the lookup stays in range for
					// every case.
					case 0:
						mBaseActivity.setSelection(mView,mOptions[which]);
						break;
					case 1:
						mBaseActivity.setSelection(mView,mOptions[which]);
						break;
					case 2:
						mBaseActivity.setSelection(mView,mOptions[which]);
						break;
					case 3:
						mBaseActivity.setSelection(mView,mOptions[which]);
						break;
					default:
						mBaseActivity.setSelection(mView,mOptions[which]);
						break;
					}
			}
		});
		
		builderSingle.create().show();
	}
	
	/**
	 * Any clicked view dismisses the dialog, since the switch has no cases.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		dismiss();
	}

}
