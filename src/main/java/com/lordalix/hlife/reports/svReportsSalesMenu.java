/*
 * Turns each menu click into an Intent whose Book, Sheet and Query extras pick a sales report and
 * whose other extras set up its screen. gMarktype comes in as the intent's "type" extra, survives
 * recreation through onSaveInstanceState, and is forwarded only by buttons 5 and 6.
 * onStockMainClick reads code, internaltype and name from the "com.lordalix.hlife.app" preferences
 * and yesterday's date from Calendar. For buttons 1 to 5, a role with no matching branch returns
 * without opening anything. Daily and monthly book names are built from yesterday's date without
 * zero padding.
 */
package com.lordalix.hlife.reports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.menus.svOptionTemplateImage;
import com.lordalix.hlife.sales.reports.svSalesReportDealer;
import com.lordalix.hlife.sales.reports.svSalesReportGeographical;
import com.lordalix.hlife.sales.reports.svSalesReportHeirarchical;

import java.util.Calendar;

/**
 * Sales report menu. Buttons 1 to 4 open svReportCombo, buttons 5 to 9 open
 * svReportsSalesOutlet, and buttons 10 to 12 the sales.reports drill-downs. Each report is filtered by the user's internal type.
 */
public class svReportsSalesMenu extends svOptionTemplateImage 
{

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// The value is stored under the same "type" key that onCreate reads from the intent, so a
		// recreated menu keeps the value it was opened with.
		savedInstanceState.putString("type", gMarktype);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Buttons 5, 7, 8 and 9 get false as the third argument, while buttons 4, 5 and 6 share
        // the "ISA" label.
        setButtonText(1,"All", true,R.drawable.gsb);
        setButtonText(2,"FFH", true,R.drawable.sis);
        setButtonText(3,"TL", true,R.drawable.othsis);
        setButtonText(4,"ISA", true,R.drawable.attendancereport  );
        setButtonText(5,"ISA", false,R.drawable.report  );
        setButtonText(6,"ISA",true,R.drawable.wireless);
        setButtonText(7,"CDMA",false,R.drawable.one);
        setButtonText(8,"Data Card",false,R.drawable.idcard);
        setButtonText(9,"Reporting Days",false,R.drawable.analysis);
        setButtonText(10,"Geographical",true,R.drawable.report);
        setButtonText(11,"Dealer",true,R.drawable.report);
        setButtonText(12,"Hierarchical",true,R.drawable.report);
        
        if(savedInstanceState==null)
        {
        	gMarktype = this.getIntent().getExtras().getString("type");
        }
        else
        {
        	gMarktype = savedInstanceState.getString("type");
        }
	}
	
	String gMarktype;
	    
	public void onStockMainClick(View v)
	{
		super.onAttachedToWindow();
		int ID = v.getId();
		Calendar cal=Calendar.getInstance();
		// Reports use yesterday, and Calendar.add rolls the month and year back when today is the
		// first of a month.
		cal.add(Calendar.DATE, -1);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, hence the +1, and the result is not zero-padded.
		String month = ""+(1 + cal.get(Calendar.MONTH));;
		int year = cal.get(Calendar.YEAR);
		String code=null,type=null,name=null,ocode=null;

		SharedPreferences shared = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);

		if(shared!=null)
		{
			code=shared.getString("code", "error");
			// The role comes from the "internaltype" key here, not "type", and drives every role
			// check below. A missing key reads as "error" and so falls to each case's last branch.
			type=shared.getString("internaltype", "error");
			name=shared.getString("name", "error");
			ocode=shared.getString("outletcode", "error");
		}

		switch(ID)
		{
	
		case R.id.btn_option_template_1:
		{  
			//All

			Intent runTemplate;

			runTemplate=new Intent(this, svReportCombo.class);

			runTemplate.putExtra("Book","salestodaymesssages");
			runTemplate.putExtra("Sheet","ffh");
			runTemplate.putExtra("Query","");

			// Button 1 is for HO users only: the Query extra is already set, but any other type
			// returns here without starting the report.
			if(type.compareToIgnoreCase("HO")!=0)
				return;

			runTemplate.putExtra("Columnvalues","");
			runTemplate.putExtra("Selector","");
			runTemplate.putExtra("NoSelector", true);     		
			runTemplate.putExtra("Title","Sales Summary");
			startActivity(runTemplate);
		}
		break;    

		case R.id.btn_option_template_2:
		{         		         		
			Intent runTemplate;

			runTemplate=new Intent(this, svReportCombo.class);

			runTemplate.putExtra("Book","salestodaymesssages");
			runTemplate.putExtra("Sheet","ffh");

			// An ffh user sees rows with their own name in the ffh column, HO sees everything, and
			// any other type gets no report.
			if(type.compareToIgnoreCase("ffh")==0)
				runTemplate.putExtra("Query","ffh=\""+name+"\"");
			else if(type.compareToIgnoreCase("HO")==0)
				runTemplate.putExtra("Query","");
			else
				return;
			runTemplate.putExtra("Columnvalues","");
			runTemplate.putExtra("Selector","");
			runTemplate.putExtra("NoSelector", true);     		
			runTemplate.putExtra("Title","Sales Summary");
			startActivity(runTemplate);

		}
		break; 

		case R.id.btn_option_template_3:
		{         		
			Intent runTemplate;

			runTemplate=new Intent(this, svReportCombo.class);

			runTemplate.putExtra("Book","salestodaymesssages");
			runTemplate.putExtra("Sheet","tl");

			// This works like button 2 but also admits tl users, filtered on the tl column.
			if(type.compareToIgnoreCase("ffh")==0)
				runTemplate.putExtra("Query","ffh=\""+name+"\"");
			else if(type.compareToIgnoreCase("tl")==0)
				runTemplate.putExtra("Query","tl=\""+name+"\"");
			else if(type.compareToIgnoreCase("HO")==0)
				runTemplate.putExtra("Query","");
			else
				return;

			runTemplate.putExtra("Columnvalues","");
			runTemplate.putExtra("Selector","");
			runTemplate.putExtra("NoSelector", true);     		
			runTemplate.putExtra("Title","Sales Summary");
			startActivity(runTemplate);
		}
		break;        		

		case R.id.btn_option_template_4:
		{         		
			Intent runTemplate;

			runTemplate=new Intent(this, svReportCombo.class);

			runTemplate.putExtra("Book","salestodaymesssages");
			runTemplate.putExtra("Sheet","all");

			if(type.compareToIgnoreCase("ffh")==0)
				runTemplate.putExtra("Query","ffh=\""+name+"\"");
			else if(type.compareToIgnoreCase("tl")==0)
				runTemplate.putExtra("Query","tl=\""+name+"\"");
			else if(type.compareToIgnoreCase("HO")==0)
				runTemplate.putExtra("Query","");
			else if(type.compareToIgnoreCase("ISA")==0)
				runTemplate.putExtra("Query","code="+code);
			else
				return;

			runTemplate.putExtra("Columnvalues","");
			runTemplate.putExtra("Selector","");
			runTemplate.putExtra("NoSelector", true);     		
			runTemplate.putExtra("Title","Sales Summary");
			startActivity(runTemplate);

		}
		break;        		

		case R.id.btn_option_template_5:
		{       		
			Intent runTemplate;

			runTemplate=new Intent(this,svReportsSalesOutlet.class);

			runTemplate.putExtra("type",gMarktype);
			// The book is named by yesterday's month and year: month 3 gives
			// salesreport__3_<year>.
			runTemplate.putExtra("Book","salesreport__"+month+"_"+year);
			runTemplate.putExtra("Sheet","tl");

			// HO, ZSM and RSM all get an empty query; only FFH and TL are narrowed by name.
			if(type.compareToIgnoreCase("HO")==0)
				runTemplate.putExtra("Query","");
			else if(type.compareToIgnoreCase("ZSM")==0)
				runTemplate.putExtra("Query","");
			else if(type.compareToIgnoreCase("RSM")==0)
				runTemplate.putExtra("Query","");
			else if(type.compareToIgnoreCase("FFH")==0)
				runTemplate.putExtra("Query","ffh=\""+name+"\"");
			else if(type.compareToIgnoreCase("TL")==0)
				runTemplate.putExtra("Query","tl=\""+name+"\"");
			else
				return;

			runTemplate.putExtra("Columnvalues","");
			runTemplate.putExtra("Selector","Date");
			// Unlike buttons 1 to 4, these reports get a "Date" selector with OnlyQuery set
			// instead of NoSelector.
			runTemplate.putExtra("OnlyQuery",true);
			runTemplate.putExtra("Title","Sales Report");
			startActivity(runTemplate);
		}
		break;
			
			case R.id.btn_option_template_6:
			{
				Intent runTemplate;

				runTemplate=new Intent(this,svReportsSalesOutlet.class);

				runTemplate.putExtra("type",gMarktype);
				runTemplate.putExtra("Book","salesreport__"+month+"_"+year);
				// Button 6 reads the ISA sheet and never returns early: any type not listed falls
				// to ISA=name, unquoted.
				runTemplate.putExtra("Sheet","ISA");

				if(type.compareToIgnoreCase("HO")==0)
					runTemplate.putExtra("Query","");
				else if(type.compareToIgnoreCase("ZSM")==0)
					runTemplate.putExtra("Query","");
				else if(type.compareToIgnoreCase("RSM")==0)
					runTemplate.putExtra("Query","");
				else if(type.compareToIgnoreCase("FFH")==0)
					runTemplate.putExtra("Query","ffh=\""+name+"\"");
				else if(type.compareToIgnoreCase("TL")==0)
					runTemplate.putExtra("Query","tl=\""+name+"\"");
				else
					runTemplate.putExtra("Query","ISA="+name);

				runTemplate.putExtra("Columnvalues","");
				runTemplate.putExtra("Selector","Date");
				runTemplate.putExtra("OnlyQuery",true);
				runTemplate.putExtra("Title","Sales Report");
				startActivity(runTemplate);
			}
					
		break;    
		
		case R.id.btn_option_template_7:
		{       		
			Intent runTemplate;
 
			runTemplate=new Intent(this, svReportsSalesOutlet.class);

			// Buttons 7 to 9 share this daily book name, so day 7 of month 3 gives
			// sales_7_3_<year>. None of them passes the "type" extra.
			runTemplate.putExtra("Book","sales_"+day+"_"+month+"_"+year);
			runTemplate.putExtra("Sheet","data");
			
			if(type.compareToIgnoreCase("HO")==0)
				runTemplate.putExtra("Query","");
			else if(type.compareToIgnoreCase("APM")==0)
				runTemplate.putExtra("Query","RSM".toLowerCase()+"=\""+name+"\"");
			else
				runTemplate.putExtra("Query","TL".toLowerCase()+"name=\""+name+"\"");
			
			// Column lists are positional, with empty entries between the named ones; buttons 7, 8
			// and 9 differ only in this list and the Title.
			runTemplate.putExtra("Columnvalues", "S.No,,,Outlet Name,Town,,,,MRSS Name,,,,,,,,CDMA Value,CDMA Volume,,,,,,KAM,Reporting days,modifiedtime");
			runTemplate.putExtra("Selector","Date");
			runTemplate.putExtra("OnlyQuery",true);
			runTemplate.putExtra("Title","CDMA Sales Report");
			startActivity(runTemplate);
		}
		break;    
		
		case R.id.btn_option_template_8:
		{       		
			
			Intent runTemplate;

			runTemplate=new Intent(this, svReportsSalesOutlet.class);

			runTemplate.putExtra("Book","sales_"+day+"_"+month+"_"+year);
			runTemplate.putExtra("Sheet","data");
			
			if(type.compareToIgnoreCase("HO")==0)
				runTemplate.putExtra("Query","");
			else if(type.compareToIgnoreCase("APM")==0)
				runTemplate.putExtra("Query","RSM".toLowerCase()+"=\""+name+"\"");
			else
				runTemplate.putExtra("Query","TL".toLowerCase()+"name=\""+name+"\"");
			
			runTemplate.putExtra("Columnvalues", "S.No,,,Outlet Name,Town,,,,MRSS Name,,,,,,,,,,,,,Data Card Value,Data Card Vol,KAM,Reporting days,modifiedtime");
			runTemplate.putExtra("Selector","Date");
			runTemplate.putExtra("OnlyQuery",true);
			runTemplate.putExtra("Title","Data Card Sales Report");
			startActivity(runTemplate);
		}
		break;    
			
		case R.id.btn_option_template_9:
		{       		
			
			Intent runTemplate;

			runTemplate=new Intent(this, svReportsSalesOutlet.class);

			runTemplate.putExtra("Book","sales_"+day+"_"+month+"_"+year);
			runTemplate.putExtra("Sheet","data");
			
			if(type.compareToIgnoreCase("HO")==0)
				runTemplate.putExtra("Query","");
			else if(type.compareToIgnoreCase("APM")==0)
				runTemplate.putExtra("Query","RSM".toLowerCase()+"=\""+name+"\"");
			else
				runTemplate.putExtra("Query","TL".toLowerCase()+"name=\""+name+"\"");
			
			runTemplate.putExtra("Columnvalues", ",,,Outlet Name,Town,,,,MRSS Name,,,,,,,,,,,,,,,KAM,Reporting days,modifiedtime");
			runTemplate.putExtra("Selector","Date");
			runTemplate.putExtra("OnlyQuery",true);
			runTemplate.putExtra("Title","Reporting Days");
			startActivity(runTemplate);
		}
		break;    

		// The sales drill-downs open at their top level on the book they hand on to their own
		// levels: zones (2) for the geographical and dealer views, regions (7) for the hierarchical.
		case R.id.btn_option_template_10:
		case R.id.btn_option_template_11:
		case R.id.btn_option_template_12:
		{
			Intent runTemplate;

			// One case body serves buttons 10 to 12: the id picks the target activity and the
			// Level below, and all three get the same remaining extras.
			if(ID == R.id.btn_option_template_10)
				runTemplate=new Intent(this, svSalesReportGeographical.class);
			else if(ID == R.id.btn_option_template_11)
				runTemplate=new Intent(this, svSalesReportDealer.class);
			else
				runTemplate=new Intent(this, svSalesReportHeirarchical.class);

			runTemplate.putExtra("Book","YOUR_SPREADSHEET_ID");
			runTemplate.putExtra("Level",(ID == R.id.btn_option_template_10 || ID == R.id.btn_option_template_11) ? 2 : 7);
			runTemplate.putExtra("Query","");
			runTemplate.putExtra("ShowButton",false);
			runTemplate.putExtra("CustomLoader",true);
			runTemplate.putExtra("Columnvalues","");
			runTemplate.putExtra("Selector","");
			runTemplate.putExtra("Fixed",true);
			runTemplate.putExtra("NoSelector",true);
			runTemplate.putExtra("Title","Sales Summary");
			startActivity(runTemplate);
		}
		break;
			}	   		
	}
}
