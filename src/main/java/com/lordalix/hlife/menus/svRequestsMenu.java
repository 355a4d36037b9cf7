/*
 * Shows a requests menu with nine template buttons, of which only Marketing/VM and Service are
 * passed true. onStockMainClick opens svAddVMRequest for button 1 and svServiceRequest for button
 * 2, with no extras, and does nothing for any other id. The stored code, type and internal type
 * are read on each click but passed to neither screen.
 */
package com.lordalix.hlife.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.service.svServiceRequest;
import com.lordalix.hlife.vm.svAddVMRequest;

public class svRequestsMenu extends svOptionTemplateImage
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The boolean is true only for slots 1 and 2, the only ids that onStockMainClick handles.
		setButtonText(1,"Marketing/VM",true,R.drawable.vm);
		setButtonText(2,"Service",true,R.drawable.settings);
		setButtonText(3,"Stock",false,R.drawable.stock);
		setButtonText(4,"Hiring",false,R.drawable.idcard);
		setButtonText(5,"Hygiene",false,R.drawable.alert);
		setButtonText(6,"",false,R.drawable.one);
		setButtonText(7,"Visits",false,R.drawable.currentlocation);
		setButtonText(8,"Stock",false,R.drawable.stock);
		setButtonText(9,"",false,R.drawable.analysis);

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	public void onStockMainClick(View v)
	{

		super.onAttachedToWindow();

		int id = v.getId();

		SharedPreferences pPrefs = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
		if(pPrefs != null)
		{
			pPrefs.getString("code", "error");
			pPrefs.getString("type", "error");
			pPrefs.getString("internaltype","error");


		}

		if(id == R.id.btn_option_template_1)
		{

			if(1==1)
			{
				startActivity(new Intent(svRequestsMenu.this,svAddVMRequest.class));
			}


		}
		else
		if(id == R.id.btn_option_template_2)
		{
			startActivity(new Intent(svRequestsMenu.this,svServiceRequest.class));
		}

	}

}
