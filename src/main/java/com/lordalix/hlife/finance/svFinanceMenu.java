/*
 * Builds a ten-button finance menu on top of svOptionTemplateImageMain and sends each button press
 * to a different activity. onCreate sets the header texts, hides one divider and gives buttons 1
 * to 10 their labels, flags and icons. onStockMainClick then reads the user code and internal type
 * from the "com.lordalix.hlife.app" preferences and switches on the pressed view's id. Most
 * branches pass their settings to the target screen as Intent extras: book, sheet, query,
 * selector, title and display flags. Several of them limit the data with a query of the form
 * uin=<code>.
 */
package com.lordalix.hlife.finance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.finance.claims.old.svAddAllClaims;
import com.lordalix.hlife.finance.claims.svClaimView;
import com.lordalix.hlife.hr.documents.svBankDetails;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.menus.svOptionTemplateImageMain;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svQuestionAnswer;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svScriptManager;
import com.lordalix.hlife.utils.svUtils;

public class svFinanceMenu extends svOptionTemplateImageMain 
{
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        TextView txt;
        
        // These lookups come after super.onCreate; if an id is not in the layout by then,
        // findViewById returns null and setText throws.
        txt = (TextView)findViewById(R.id.txtheader1);
        txt.setText("") ;
        
        txt = (TextView)findViewById(R.id.txtheader3);
        txt.setText("Claims") ;
        findViewById(R.id.viewline4).setVisibility(View.GONE);
        
        
     
        // Buttons 5 and 6 get false as the third argument, and button 6 also gets an empty label.
        // The click handler below has cases for 4 and 5 but none for 6.
        setButtonText(1, "Salary Slip", true, R.drawable.documents);
        setButtonText(2, "Incentive", true, R.drawable.financecolor);
        setButtonText(3, "Bank\n Details", true, R.drawable.scannedcheque);
        setButtonText(4, "Claims", true, R.drawable.salesmarket);
        setButtonText(5, "Breakup", false, R.drawable.analysis);
        setButtonText(6, "", false, R.drawable.analysis);
        setButtonText(7, "Ledger", true, R.drawable.studycolor);
        setButtonText(8, "Survey", true, R.drawable.feedbackcolor);
        setButtonText(9, "Add", true, R.drawable.salesmarket);
        setButtonText(10, "View", true, R.drawable.view2);
    }

	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) 
    {
		   super.onSaveInstanceState(savedInstanceState);
    }
    
	/**
	 * Reads the preferences again on every click, so the code and internal type are the stored
	 * values at that moment. It starts one activity for a matched id, and an id with no case falls
	 * through the switch and does nothing.
	 */
	public void onStockMainClick(View v)
	{
		String lInternalType, lCode; 
			super.onAttachedToWindow();
			
	        int id = v.getId();
	         
	        // If settings is null, both values stay null. Otherwise a missing key yields the
	        // literal "error", so a query built from a missing code becomes "uin=error".
	        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
	        lInternalType = null;
	        lCode = null;
	        if(settings != null)
	        {
	        	lCode = settings.getString("code", "error");
	        	lInternalType = settings.getString("internaltype", "error");
	        	settings.getString("name", "error");
	        }
	        
	        switch(id)
	        {
		        // Book, Sheet and Query go out as empty strings, so only SheetName "salary" and
		        // the Operation tag name the data. The Selector value keeps its trailing space
		        // exactly as sent.
		        case R.id.btn_option_template_1: 
		        {
		        	Intent intent = new Intent(this, svScriptManager.class);
		        	intent.putExtra("SheetName", "salary");
		        	intent.putExtra("Book", "");
		        	intent.putExtra("Sheet", "");
		        	intent.putExtra("Query", "");
		        	intent.putExtra("Columnvalues", "");
		        	intent.putExtra("Selector", "Month ");
		        	intent.putExtra("Operation", "SALARYSLIP" );
		        	intent.putExtra("ShowButton", false);
		        	intent.putExtra("HideProfile", true);
		        	intent.putExtra("ShowEmpList", false);
		        	intent.putExtra("ShowMyInEmpList", false);
		        	intent.putExtra("ShowShare", false);
		        	intent.putExtra("ShowEdit", false);
		        	intent.putExtra("Title", "Salary Slip");
		        	intent.putExtra("Fixed", false);
		        	
		    		startActivity(intent);
		    		break;
		        }
		        // The book id comes from svUtils.extractID on the claim server path with "1". The
		        // query limits rows to the current user, so code 123 gives "uin=123".
		        case R.id.btn_option_template_10: 
		        {
		        	Intent intent = new Intent(this, svClaimView.class);
		        	intent.putExtra("Book", svUtils.extractID(svServerPaths.APP_TSECLAIM_NURL,"1"));
		    		intent.putExtra("Sheet", "1");
		    		intent.putExtra("USEFastServer", true);
		    		intent.putExtra("Query", "uin="+ lCode);
		    		intent.putExtra("ShowDay",false);
		    		intent.putExtra("ShowMyInEmpList",true);
		    		
		    		intent.putExtra("Columnvalues", "");
		    		intent.putExtra("Selector", "Date");
		    		 intent.putExtra("OnlyQuery", true);
		    		 intent.putExtra("NoSelector", true);
		    		 intent.putExtra("FirstSelector", false);
		    		 intent.putExtra("SecondSelector", false);
		    		 intent.putExtra("USECSSStyle", true);
		    		 intent.putExtra("ShowEmpList", true);
		    		 intent.putExtra("HideEmpList", true);
		    		 intent.putExtra("HideEmpList", true);
		    		 intent.putExtra("ShowClearCache", false);
		    		 intent.putExtra("CustomLoader", true);
		    		 intent.putExtra("CallbackLoad", true);
		    		 
		    		 intent.putExtra("Title", "Claims View");
		    		 startActivity(intent);
		    		 break;
		    		
		        }
		       // Opens svSalaryView. Its loadStockData takes the month and year for the fetch from
		       // its own spinners, not from these extras.
		       case R.id.btn_option_template_2: 
		       {
		        	Intent intent = new Intent(this, svSalaryView.class);
		        	intent.putExtra("SheetName", "incentive");
		           	intent.putExtra("Book", "");
		        	intent.putExtra("Sheet", "");
		        	intent.putExtra("Query", "");
		        	intent.putExtra("Columnvalues", "");
		        	intent.putExtra("Selector", "Month ");
		        	intent.putExtra("Title", "Salary Slip");
		        	intent.putExtra("Fixed", false);
		        	
		    		startActivity(intent);
		    		break;
		    		
		        }
		       
		        // Bank details and the claims submenu are started with no extras.
		        case R.id.btn_option_template_3: 
			  {
		    		startActivity(new Intent(this, svBankDetails.class));
			    	break;
			   }
				      
			        case R.id.btn_option_template_4: 
			        {
			    		startActivity(new Intent(this, svClaimsMenu.class));
			    		break;
			    		
			        }
			      // Uses the fixed book "salarybreakup" and sheet "data", filtered to the user's
			      // own uin, with no selector.
			      case R.id.btn_option_template_5: 
		        {
		        	Intent intent = new Intent(this, svReportCombo.class);
		        	intent.putExtra("Book", "salarybreakup");
		    		intent.putExtra("Sheet", "data");
		    		
		    		intent.putExtra("Query", "uin="+ lCode);
		    		intent.putExtra("Columnvalues", "");
		    		intent.putExtra("Selector", "");
		    		intent.putExtra("NoSelector",true);
			       	intent.putExtra("Title", "Salary Breakup");
		    		startActivity(intent);
		    		break;
		    		
		        }
		        // The book name carries the current year from svUtilities.getYear, so a year value
		        // Y reads book ledger_Y.
		        case R.id.btn_option_template_7:
		     	{
		     		Intent intent;
		     		int lYear;
		        	lYear = svUtilities.getYear();
		     	    intent = new Intent(this,svReportCombo.class);
		    	    intent.putExtra("Book", "ledger_"+lYear);
		    	    intent.putExtra("Sheet", "data");
		    	    
		    	    // HO users see the whole ledger, others only their own entries
		    	    if(lInternalType.compareToIgnoreCase("HO") ==0)
		    	    {
		    	    	// compareToIgnoreCase returns 0 for any case mix, so "ho" or "Ho" also
		    	    	// gets this empty query.
		    	    	intent.putExtra("Query", "");	
		    	    }
		    	    else
		    	    {
		    	    	intent.putExtra("Query", "uin="+ lCode);
		    	    }
		    	    
		    	    // The eleven comma-separated names list the ledger columns to show. Keep them
		    	    // in this form if a column is added.
		    	    intent.putExtra("Columnvalues", "Date,UIN,Name,Description,Debit,Credit,Bank Name,Account No,IFSC Code,Trn Code,MDTime");
		    	    intent.putExtra("Selector", "");
		    	    intent.putExtra("NoSelector",true);
		    	    intent.putExtra("Title", "Ledger");
		    	    startActivity(intent);
		    	    break;
		     		
		     	}
		        // svQuestionAnswer takes BookName and SheetName keys rather than the Book and
		        // Sheet keys used by the report screens.
		        case R.id.btn_option_template_8: 
		        {
		        		Intent intent;
		        		intent = new Intent(this, svQuestionAnswer.class);
		        		intent.putExtra("BookName", "financequiz");
		        		intent.putExtra("SheetName", "TrainingEvaluation");
		        		startActivity(intent);
		        		break;
		        }
	    	    
		        // Opens the add-claims screen from the claims.old package with no extras.
		        case R.id.btn_option_template_9: 
		        {
		     	    Intent intent = new Intent(this,svAddAllClaims.class);
		     	    
		    	    startActivity(intent);
		    	    break;
		        }
		    	
	        }
	}
	
	
}
