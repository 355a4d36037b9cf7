/*
 * Shows a nine-button menu for an outlet's visual-merchandising parameters. onCreate labels the
 * buttons. After a 2000 ms debounce, onStockMainClick maps the pressed button to an Intent.
 * Buttons 1 to 8 open svVMParamsUpdate with a title, display labels and matching server column
 * names for one parameter group. Button 9 opens svReportCustom on a book named from the current
 * year and a sheet named from the month. Every target gets "Outlet Code " as its "Selector" extra.
 */
package com.lordalix.hlife.vm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCustom;
import com.lordalix.hlife.menus.svOptionTemplateImage;
import com.lordalix.hlife.utilities.svUtilities;

public class svVMParamsMenu extends svOptionTemplateImage {
    
    public void onCreate(Bundle bundle) {        
     
    	super.onCreate(bundle);    	 
    	setButtonText(1, "Manpower", true,R.drawable.profile);
    	setButtonText(2, "Demo Sets", true,R.drawable.imei);
    	setButtonText(3, "Dummies", true,R.drawable.attendancereport);
    	setButtonText(4, "Shelf", true,R.drawable.stock);
    	setButtonText(5, "Branding", true,R.drawable.process);
    	setButtonText(6, "SIS", true,R.drawable.sis);
    	setButtonText(7, "GSB", true,R.drawable.gsb);
    	setButtonText(8, "Fixture", true,R.drawable.cheque);
    	setButtonText(9, "View", true,R.drawable.view2);
    }
    
    public void onSaveInstanceState(Bundle savedInstanceState) {
        
    	super.onSaveInstanceState(savedInstanceState);  
       
    }
	   
   	public void onStockMainClick( View v ) {
    	super.onAttachedToWindow();
    	int id = v.getId();
    	 
    	// Settings, month and year are read on every click, before the debounce check.
    	SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
    	
    	String mMonth = svUtilities.getMonth();
    	int mYear = svUtilities.getYear();
		 
     	long currentTime = SystemClock.elapsedRealtime();	 
		// Clicks less than 2000 ms after the last accepted one return here without opening
		// anything.
		if ((currentTime - mLastClickTime) < 2000) {	        	 
			return;
		}
		
	  	mLastClickTime = SystemClock.elapsedRealtime();
	  
	  	String lCode =null, lType = null;
		if (settings != null) {
			 
			lCode = settings.getString("code", "error");
			lType = settings.getString("type", "error");
	
		}
	    switch(id ) {
	    
	    case R.id.btn_option_template_1:
	    	
	    	// Columnvalues holds display labels and UpdateColumns the matching column names, both
	    	// comma separated and paired by position, so each needs the same count. Here "Our
	    	// Manpower " pairs with manact and "Outlet Manpower " with manout.
	    	Intent lmanpower = new Intent(svVMParamsMenu.this, svVMParamsUpdate.class);
	    	lmanpower.putExtra("Title", "Manpower"); 
	    	lmanpower.putExtra("Fixed", true);
	    	lmanpower.putExtra("Columnvalues", "Our Manpower ,Outlet Manpower ");
	    	lmanpower.putExtra("UpdateColumns", "manact,manout");
	    	lmanpower.putExtra("Selector", "Outlet Code ");
	    	startActivity(lmanpower);
	    	
	    	break;
	    	
	    case R.id.btn_option_template_2:
	    	
	    	Intent ldemo = new Intent(svVMParamsMenu.this, svVMParamsUpdate.class);
	    	ldemo.putExtra("Title", "Demo"); 
	    	ldemo.putExtra("Fixed", true);
	    	ldemo.putExtra("Columnvalues", "Our Demos ,Total Demos ");
	    	ldemo.putExtra("UpdateColumns", "demoact,demoout");
	    	ldemo.putExtra("Selector", "Outlet Code ");
	    	startActivity(ldemo);
	    	
	    	break;
	    case R.id.btn_option_template_3:
	    	
	    	Intent ldummies = new Intent(svVMParamsMenu.this, svVMParamsUpdate.class);
	    	ldummies.putExtra("Title", "Dummies"); 
	    	ldummies.putExtra("Fixed", true);
	    	ldummies.putExtra("Columnvalues", "Our Dummies ,Outlet Dummies ");
	    	ldummies.putExtra("UpdateColumns", "dummiesact,dummiesoutlet");
	    	ldummies.putExtra("Selector", "Outlet Code ");
	    	startActivity(ldummies);
	    	
	    	break;
	    case R.id.btn_option_template_4:
	    	
	    	Intent shelf = new Intent(svVMParamsMenu.this, svVMParamsUpdate.class);
	    	shelf.putExtra("Title", "Shelf"); 
	    	shelf.putExtra("Fixed", true);
	    	shelf.putExtra("Columnvalues", "Our Shelf ,Outlet Shelf ");
	    	shelf.putExtra("UpdateColumns", "shelfact,shelfoutlet");
	    	shelf.putExtra("Selector", "Outlet Code ");
	    	startActivity(shelf);
	    	
	    	break;
	    case R.id.btn_option_template_5:
	    	
	    	Intent brand = new Intent(svVMParamsMenu.this, svVMParamsUpdate.class);
	    	brand.putExtra("Title", "Brandiing"); 
	    	brand.putExtra("Fixed", true);
	    	brand.putExtra("Columnvalues", "Our Branding ,Total Outlet Branding ");
	    	brand.putExtra("UpdateColumns", "inshopact,inshopoutlet");
	    	brand.putExtra("Selector", "Outlet Code ");
	    	startActivity(brand);
	    	
	    	break;
	    case R.id.btn_option_template_6:
	    	
	    	Intent sis = new Intent(svVMParamsMenu.this, svVMParamsUpdate.class);
	    	sis.putExtra("Title", "SIS"); 
	    	sis.putExtra("Fixed", true);
	    	sis.putExtra("Columnvalues", "Our SIS  ,Total Outlet SIS ");
	    	sis.putExtra("UpdateColumns", "sisact,sisoutlet");
	    	sis.putExtra("Selector", "Outlet Code ");
	    	startActivity(sis);
	    	
	    	break;
	    case R.id.btn_option_template_7:
	    	
	    	// GSB is the one group with three pairs, adding gsbposition for the position label.
	    	Intent gsb = new Intent(svVMParamsMenu.this, svVMParamsUpdate.class);
	    	gsb.putExtra("Title", "GSB"); 
	    	gsb.putExtra("Fixed", true);
	    	gsb.putExtra("Columnvalues", "Our GSB ,Toatl GSB In Outlet,Our GSB Position ");
	    	gsb.putExtra("UpdateColumns", "gsbact,gsboutlet,gsbposition");
	    	gsb.putExtra("Selector", "Outlet Code ");
	    	startActivity(gsb);
	    	
	    	break;
	    case R.id.btn_option_template_8:
	    	
	    	Intent fixture = new Intent(svVMParamsMenu.this, svVMParamsUpdate.class);
	    	fixture.putExtra("Title", "Fixture"); 
	    	fixture.putExtra("Fixed", true);
	    	fixture.putExtra("Columnvalues", "Our Fixture ,Toatl Fixture In Outlet ");
	    	fixture.putExtra("UpdateColumns", "fixtureact,fixtureoutlet");
	    	fixture.putExtra("Selector", "Outlet Code ");
	    	startActivity(fixture);
	    	
	    	break;
	      
	    case R.id.btn_option_template_9:
	    	
	    	// Book is "vmparam_" plus svUtilities.getYear(), and Sheet is the month string wrapped
	    	// in "a", so a month string "5" gives "a5a".
	    	Intent lView = new Intent(svVMParamsMenu.this, svReportCustom.class);
	    	lView.putExtra("Book", "vmparam_"+mYear);
	    	lView.putExtra("Sheet", "a"+mMonth+"a");
	    	lView.putExtra("Query", "outletcode=");
	    	// Headers in the order they are passed to the report: outlet code, date, TL and RSM,
	    	// then each group's count, outlet total, ratio and score. GSB has a position in place
	    	// of a ratio, and the final score comes last.
	    	lView.putExtra("Columnvalues", "Outlet Code," +
	    			"Date Added," +
	    			"TL,RSM," +
	    			"Manpower,Total Manpower,Manpower Ratio,Manpower Score," +
	    			"Demo Handsets,Total Demo Handsets in Outlet,Demo Handsets Ratio,Demo Handsets Score," +
	    			"Dummies ,Total Dummies in Outlet,Dummies ratio, Dummies Score," +
	    			"Shelfs,Total Shelfs in Outlet,Shelf Ratio,Shelf Score," +
	    			"InShop Branding,Total Inshop Branding,Branding Ratio,Branding Score," +
	    			"SIS Count, Total SIS in Outlet,SIS Ratio,SIS Score," +
	    			"GSB Count,Total GSB in Outlet, GSB Position,GSB Score," +
	    			"Fixture Count,Total Fixtures,Fixture Ratio,Fixture Score," +
	    			"Final Score");
	    	lView.putExtra("Selector", "Outlet Code ");
	    	lView.putExtra("Title", "VM Params");
	    	startActivity(lView);
	    	
			break;
	      
	    default:
	    	break;
	    }
	    
	}


}
