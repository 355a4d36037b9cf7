/*
 * A survey screen whose postSurvey shows "Sales Uploaded." through the main dialog message and
 * then sets gCompleted to true.
 */
package com.lordalix.hlife.sales.saluesui;

import android.os.Bundle;

import com.lordalix.hlife.template.svSurveyTemplate;

public class svSalesCompetition extends svSurveyTemplate {
	
	String gMarktype;
	boolean gCompleted;
	svSalesCompetition gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gCompleted=false;
		gUpdateActivity=this;
	}

	@Override
	protected void postSurvey()
	{
		getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		sendhandlerMessage(eDialogBoxMessageMain,"Sales Uploaded.");
		gCompleted=true;
	}
}
