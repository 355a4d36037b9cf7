/*
 * Builds the secondary reports menu and opens one of six secondary reports or the distributor
 * stock list. onCreate labels ten template buttons and turns on the Distributor flag only for tsm
 * and asm users. onStockMainClick reads the stored code and type from the "com.lordalix.hlife.app"
 * preferences on every click and maps the type to a drill-down Level and Query: HO 2 unfiltered,
 * zsm 3 on zsmid, rsm 4 on rsmid, asm 5 on asmpid, tsm 5 on tsmid. Each report gets a fixed Book
 * id, Sheet "ASM" and the same display flags. The distributor branch passes no extras and does not
 * check the type.
 */
package com.lordalix.hlife.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.reports.secondary.svSecAttendanceReportHourly;
import com.lordalix.hlife.reports.secondary.svSecPJPReportHourly;
import com.lordalix.hlife.reports.secondary.svSecSalesReportHourly;
import com.lordalix.hlife.reports.secondary.svSecStockReportHourly;
import com.lordalix.hlife.reports.secondary.svSecUniverseReportHourly;
import com.lordalix.hlife.reports.secondary.svSecVisitReportHourly;
import com.lordalix.hlife.stock.svDistibutorStock;

public class svReportsSecondaryMenu extends svOptionTemplateImage
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setButtonText(1,"Attendance",true,R.drawable.present);
		setButtonText(2,"Sales",true,R.drawable.sales);
		// Button 7 (Tools) has no branch in onStockMainClick, nor do 8 and 9, so their clicks do
		// nothing here.
		setButtonText(3,"PJP",true,R.drawable.marklocation);
		setButtonText(4,"Visits",true,R.drawable.currentlocation);
		setButtonText(5,"Stock\n Scan",true,R.drawable.stock);
		setButtonText(6,"Universe",true,R.drawable.profile);
		setButtonText(7,"Tools",false,R.drawable.settings);
		setButtonText(8,"Logout",false,R.drawable.logout);
		setButtonText(9,"Exit",false,R.drawable.exit);
		// The distributors' stock lists the distributors of a tsm or asm only (svDistibutorStock).
		String type = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE).getString("type","error");
		setButtonText(10,"Distributor",type.compareToIgnoreCase("tsm") == 0 || type.compareToIgnoreCase("asm") == 0,R.drawable.stock);

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Opens the report for the clicked button, using code and type from the shared preferences.
	 * Ids 7, 8 and 9 fall into the empty else.
	 */
	public void onStockMainClick(View v)
	{

		super.onAttachedToWindow();

		// Ids are checked from 1 to 6 and then 10; the first match starts one activity and the
		// rest are skipped.
		int id = v.getId();

		String loggedcode=null;
		String leveltype=null;

		SharedPreferences pPrefs = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
		if(pPrefs != null)
		{
			// Missing keys read as "error", which matches no branch, so the report opens with
			// Query "" and no Level extra.
			loggedcode = pPrefs.getString("code", "error");
			leveltype = pPrefs.getString("type", "error");
			pPrefs.getString("internaltype","error");

		}

		if(id == R.id.btn_option_template_1)
		{

			if(1==1)
			{
				Intent mAgent = null;
				mAgent = new Intent(svReportsSecondaryMenu.this,svSecAttendanceReportHourly.class);

				mAgent.putExtra("Book", "1UbOzdtGnkWflw1Gvs-1mwgdnICFPUWmxahtlGasW-Qk");
				mAgent.putExtra("Sheet","ASM");
				// Seeded with "" so that a type matching no branch still opens the report
				// unfiltered.
				mAgent.putExtra("Query", "");

				// Equality ignores case, so "Zsm" or "RSM" match. Example: type "rsm" with code R3
				// gives Level 4 and Query "rsmid=R3".
				if(leveltype.compareToIgnoreCase("HO") == 0)
				{
					mAgent.putExtra("Level", 2);
					mAgent.putExtra("Query", "");
				}
				else
				if(leveltype.compareToIgnoreCase("zsm") == 0)
				{
					mAgent.putExtra("Level", 3);
					mAgent.putExtra("Query", "zsmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("rsm") == 0)
				{
					mAgent.putExtra("Level", 4);
					mAgent.putExtra("Query", "rsmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("asm") == 0)
				{
					// In every report of this menu, asm users are filtered on the asmpid column,
					// where svReportsMenu uses asmid for ffh.
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","asmpid="+loggedcode);
				}
				else
				if(leveltype.toLowerCase().contains("tsm"))
				{
					// Reached when the lowercased type contains "tsm" anywhere, so "SrTSM" lands
					// here too; the other reports below accept only an exact, case-insensitive
					// "tsm".
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","tsmid="+loggedcode);
				}



				// These display extras follow the type branches and are the same for every type.
				mAgent.putExtra("CustomLoader", true);
				mAgent.putExtra("Columnvalues", "");
				mAgent.putExtra("Selector", "");
				mAgent.putExtra("Fixed", true);
				mAgent.putExtra("ShowButton",false);

				mAgent.putExtra("NoSelector", true);

				mAgent.putExtra("Title","Attendance Summary");

				startActivity(mAgent);

			}
		}
		else
		if(id == R.id.btn_option_template_2)
		{

			if(1==1)
			{
				Intent mAgent = null;
				mAgent = new Intent(svReportsSecondaryMenu.this,svSecSalesReportHourly.class);

				mAgent.putExtra("Book", "1y1VVGht1BGW12APX3Vx-YZHKNBbuUYbN3Bw_uq3CJS0");
				mAgent.putExtra("Sheet","ASM");
				mAgent.putExtra("Query", "");

				mAgent.putExtra("ShowButton",false);

				// Same mapping as Attendance, except that tsm needs an exact match.
				if(leveltype.compareToIgnoreCase("HO") == 0)
				{
					mAgent.putExtra("Level", 2);
					mAgent.putExtra("Query", "");
				}
				else
				if(leveltype.compareToIgnoreCase("zsm") == 0)
				{
					mAgent.putExtra("Level", 3);
					mAgent.putExtra("Query", "zsmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("rsm") == 0)
				{
					mAgent.putExtra("Level", 4);
					mAgent.putExtra("Query", "rsmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("asm") == 0)
				{
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","asmpid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("tsm") == 0)
				{
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","tsmid="+loggedcode);
				}


				mAgent.putExtra("CustomLoader", true);
				mAgent.putExtra("Columnvalues", "");
				mAgent.putExtra("Selector", "");
				mAgent.putExtra("Fixed", true);
				mAgent.putExtra("NoSelector", true);

				mAgent.putExtra("Title","Sales Summary");

				startActivity(mAgent);

			}
		}
		else
		if(id == R.id.btn_option_template_3)
		{
			// PJP: the same book svSecPJPReportHourly gives its own drill-down levels.
			Intent mAgent = new Intent(svReportsSecondaryMenu.this,svSecPJPReportHourly.class);

			// This Book is the same fixed id that the Visits button of svReportsMenu sends.
			mAgent.putExtra("Book", "1DjqQT8rrU-KV6M8Z8bAnkLqyeU69R-8WRoJNM8xYa6s");
			mAgent.putExtra("Sheet","ASM");
			// HO sets only Level 2 below, so it keeps this empty Query.
			mAgent.putExtra("Query", "");

			if(leveltype.compareToIgnoreCase("HO") == 0)
				mAgent.putExtra("Level", 2);
			else
			if(leveltype.compareToIgnoreCase("zsm") == 0)
			{
				mAgent.putExtra("Level", 3);
				mAgent.putExtra("Query", "zsmid="+loggedcode);
			}
			else
			if(leveltype.compareToIgnoreCase("rsm") == 0)
			{
				mAgent.putExtra("Level", 4);
				mAgent.putExtra("Query", "rsmid="+loggedcode);
			}
			else
			if(leveltype.compareToIgnoreCase("asm") == 0)
			{
				mAgent.putExtra("Level", 5);
				mAgent.putExtra("Query","asmpid="+loggedcode);
			}
			else
			if(leveltype.compareToIgnoreCase("tsm") == 0)
			{
				mAgent.putExtra("Level", 5);
				mAgent.putExtra("Query","tsmid="+loggedcode);
			}

			mAgent.putExtra("CustomLoader", true);
			mAgent.putExtra("Columnvalues", "");
			mAgent.putExtra("Selector", "");
			mAgent.putExtra("Fixed", true);
			mAgent.putExtra("NoSelector", true);
			mAgent.putExtra("ShowButton",false);
			mAgent.putExtra("Title","PJP Summary");

			startActivity(mAgent);
		}
		else
		if(id == R.id.btn_option_template_4)
		{
			if(1==1)
			{
				Intent mAgent = null;
				mAgent = new Intent(svReportsSecondaryMenu.this,svSecVisitReportHourly.class);

				// Visits, Stock and Universe repeat the Sales mapping, each with its own fixed
				// Book id.
				mAgent.putExtra("Book", "1FRv1piZYL1rWU8Sg-qrxltcy30iw30D27WhkvyByuFs");
				mAgent.putExtra("Sheet","ASM");
				mAgent.putExtra("Query", "");

				if(leveltype.compareToIgnoreCase("HO") == 0)
				{
					mAgent.putExtra("Level", 2);
					mAgent.putExtra("Query", "");
				}
				else
				if(leveltype.compareToIgnoreCase("zsm") == 0)
				{
					mAgent.putExtra("Level", 3);
					mAgent.putExtra("Query", "zsmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("rsm") == 0)
				{
					mAgent.putExtra("Level", 4);
					mAgent.putExtra("Query", "rsmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("asm") == 0)
				{
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","asmpid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("tsm") == 0)
				{
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","tsmid="+loggedcode);
				}


				mAgent.putExtra("CustomLoader", true);
				mAgent.putExtra("Columnvalues", "");
				mAgent.putExtra("Selector", "");
				mAgent.putExtra("Fixed", true);
				mAgent.putExtra("NoSelector", true);

				mAgent.putExtra("ShowButton",false);

				mAgent.putExtra("Title","Visit Summary");

				startActivity(mAgent);

			}
		}
		else
		if(id == R.id.btn_option_template_5)
		{
			if(1==1)
			{
				Intent mAgent = null;
				mAgent = new Intent(svReportsSecondaryMenu.this,svSecStockReportHourly.class);

				// Stock sets ShowButton after the type branches rather than before; the resulting
				// extras are the same either way.
				mAgent.putExtra("Book", "13UwyXrHIPrB7tpVGnvrMAEtg9BDLvywFyiSqpW9othA");
				mAgent.putExtra("Sheet","ASM");
				mAgent.putExtra("Query", "");

				if(leveltype.compareToIgnoreCase("HO") == 0)
				{
					mAgent.putExtra("Level", 2);
					mAgent.putExtra("Query", "");
				}
				else
				if(leveltype.compareToIgnoreCase("zsm") == 0)
				{
					mAgent.putExtra("Level", 3);
					mAgent.putExtra("Query", "zsmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("rsm") == 0)
				{
					mAgent.putExtra("Level", 4);
					mAgent.putExtra("Query", "rsmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("asm") == 0)
				{
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","asmpid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("tsm") == 0)
				{
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","tsmid="+loggedcode);
				}


				mAgent.putExtra("CustomLoader", true);
				mAgent.putExtra("Columnvalues", "");
				mAgent.putExtra("Selector", "");
				mAgent.putExtra("Fixed", true);
				mAgent.putExtra("NoSelector", true);

				mAgent.putExtra("ShowButton",false);

				mAgent.putExtra("Title","Stock Summary");

				startActivity(mAgent);

			}
		}
		else
		if(id == R.id.btn_option_template_6)
		{
			if(1==1)
			{
				Intent mAgent = null;
				mAgent = new Intent(svReportsSecondaryMenu.this,svSecUniverseReportHourly.class);

				mAgent.putExtra("Book", "19or2mJtdh3Yhyo_0zmDlwafUwzOa0I7PJdr7YFrq3PY");
				mAgent.putExtra("Sheet","ASM");
				mAgent.putExtra("Query", "");

				if(leveltype.compareToIgnoreCase("HO") == 0)
				{
					mAgent.putExtra("Level", 2);
					mAgent.putExtra("Query", "");
				}
				else
				if(leveltype.compareToIgnoreCase("zsm") == 0)
				{
					mAgent.putExtra("Level", 3);
					mAgent.putExtra("Query", "zsmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("rsm") == 0)
				{
					mAgent.putExtra("Level", 4);
					mAgent.putExtra("Query", "rsmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("asm") == 0)
				{
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","asmpid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("tsm") == 0)
				{
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","tsmid="+loggedcode);
				}


				mAgent.putExtra("CustomLoader", true);
				mAgent.putExtra("Columnvalues", "");
				mAgent.putExtra("Selector", "");
				mAgent.putExtra("Fixed", true);
				mAgent.putExtra("NoSelector", true);

				mAgent.putExtra("ShowButton",false);

				mAgent.putExtra("Title","Universe Summary");

				startActivity(mAgent);

			}
		}
		else
		if(id == R.id.btn_option_template_10)
			startActivity(new Intent(svReportsSecondaryMenu.this,svDistibutorStock.class));
		else
		{


		}

	}

}
