/*
 * Builds a sales-entry form with nine cascading product combos, price fields, payment type and
 * sale date, fills it from a product list loaded from the server, and uploads one sale row. When
 * startFirstLoading finishes, firstLoadCompleted calls showPending, which fills the product combos
 * from the first one on and then sets gProcessed. After that, a combo change refills only the
 * combos after it, and a change to the last combo copies the matching row's MRP into the MRP
 * field. A Next click passes a two-second debounce and the gIsAdding flag; showNext then validates
 * the prices and stores the amount, and startDataForUpdate sends every mapped field plus session
 * values on a background thread. gIsAdding is cleared on every path that ends an attempt, so a
 * later click can try again.
 */
package com.lordalix.hlife.sales.saluesui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svOrderScreenDSO extends svReportsInputTemplate {
	svOrderScreenDSO mCurrentActivity;
	private int gButtonClickID;
	private int gIndex;
	/**
	 * Set to 1 once showPending has filled the product combos; comboSelected and processComboLast
	 * do nothing while it is still 0.
	 */
	private int gProcessed;
	private int gStatusEdit;
	private int gHiddenInvoice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentActivity = this;
		gSilentMode = true;
		gProcessed=0;

		((TextView)findViewById(R.id.txtHeader)).setVisibility(View.GONE);
		
		((TableRow)findViewById(R.id.tablerowcontrols)).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.btn_stock_update)).setText("Next");


		SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		preferences.getString("code", "error");
		preferences.getString("type","error");
		//Display Information
		addInputRow("ViewH", "Product Details",-1, "",svFieldType.ANY,6,svFieldSize.NORMAL);

		int resref;
		// Every product combo starts from the nodata array until showPending fills it from the
		// loaded product list.
		resref =R.array.nodata;


		// The mappings below treat the returned id as the row's third control, with dr-2 and dr-1
		// as the first two, in the order of the labels.
		int dr = addInputRow("ComboRCComboRCComboRC", "Vertical##Product##Compressor",resref,"",svFieldType.ANY,6);

		// The order of gDataMapping is the order in which startDataForUpdate uploads the fields.
		// The names are also the keys that svUtils.findMap uses to find each control.
		gDataMapping.add(new svFieldMapper(dr-2, "vertical", "Combo"));
		gDataMapping.add(new svFieldMapper(dr-1, "product", "Combo"));		
		gDataMapping.add(new svFieldMapper(dr, "compressor", "Combo"));



		dr = addInputRow("ComboRCComboRCComboRC", "Tonnage/Door##Star Rating##Series",resref,"",svFieldType.ANY,6);

		gDataMapping.add(new svFieldMapper(dr-2, "tonnage", "Combo"));	
		gDataMapping.add(new svFieldMapper(dr-1, "star", "Combo"));
		gDataMapping.add(new svFieldMapper(dr, "series", "Combo"));
		
		dr = addInputRow("ComboRCComboRCComboRC", "Type##Material Code##Oracle Code",resref,"",svFieldType.ANY,6);

		gDataMapping.add(new svFieldMapper(dr-2, "modeltype", "Combo"));
		gDataMapping.add(new svFieldMapper(dr-1, "modelcode", "Combo"));		
		gDataMapping.add(new svFieldMapper(dr, "oraclecode", "Combo"));		

		
		
		dr = addInputRow("EditREditNHEditNH", "MRP##Quantity##Sold Price(per Unit)",-1, "",svFieldType.NONEMPTY,6);
		gDataMapping.add(new svFieldMapper(dr-2, "mrp", "Edit"));
		gDataMapping.add(new svFieldMapper(dr-1, "quantity", "Edit"));
		gDataMapping.add(new svFieldMapper(dr, "sellingprice", "Edit"));


		// The second combo offers the dates from svUtils.getDatesArray(3), so dr is the date combo
		// and dr-1 is the payment type.
		dr = addComboBox("Payment Type##Sales Date",R.array.financetype,svUtils.getDatesArray(3),6);
		gDataMapping.add(new svFieldMapper(dr-1, "paymenttype", "Combo"));
		gDataMapping.add(new svFieldMapper(dr, "date", "Combo"));

		//Internal Data
		gDataMapping.add(new svFieldMapper(-1, "invoiceimage", "Internal"));
		gDataMapping.add(new svFieldMapper(-1, "amount", "Internal"));

		// With an empty query, the first load fetches the whole product list from
		// APP_NEW_PRODUCT_LIST.
		gFirstQuery="";
		gFirstComboUrl = svServerPaths.APP_NEW_PRODUCT_LIST;

		String cachename="product";
		cachename=cachename+"2022"+"March";
		// Appending svUtilities.getCompleteDate() gives the cached product list a new file name
		// whenever that value changes.
		cachename=cachename+svUtilities.getCompleteDate();
		gCacheFileName=cachename;

		SharedPreferences.Editor editor = preferences.edit();
		
		// Clearing the key stops a value stored by an earlier sale from being uploaded with this
		// one; the upload reads this key both as an Internal field and again near the end.
		editor.putString("invoiceimage", "");
		editor.commit();
		
		// Called last, after the query, URL and cache name it relies on have been set.
		startFirstLoading();


	}
	
	@Override
    protected void firstLoadCompleted() {		
		showPending("");
	}
	@Override
    protected void searchTextChanged(String searchtext) {		
		showPending(searchtext);
	}

	/**
	 * If no header row was loaded, this shows "No Data" and leaves gProcessed at 0, so combo
	 * changes stay inert.
	 */
	protected void showPending(String searchtext) {
		
		mHTMLBSTables.reset();
		if(gFirstHeaderValues.size()==0)
		{
			sendhandlerMessage(eDialogBoxMessage,"No Data");
			return;
		}
		
		String mDescLabels[]={"vertical","product","compressor","tonnage","star","series","modeltype","modelcode","oraclecode"};
		String mTitles[]={"Vertical","Product","Compressor","Tonnage","Star","Series","Model Type","Model Code","Oracle Code"};
		// Each entry gives a combo's column in a loaded row: combo i reads column i, the same
		// layout that processComboLast assumes.
		int mRows[]={0,1,2,3,4,5,6,7,8};
		
		// Starting at index 0 fills the whole chain, from vertical down to oracle code.
		processOptionsRecurSive(mDescLabels,mTitles,mRows,0);
		gProcessed=1;

		
	}


	@Override
    protected void comboSelected(AdapterView<?> adapter, View view, int pos,long arg3) {
		if(gProcessed==1){
			int rrid=adapter.getId();
			String specificfield=svUtils.findMap(gDataMapping, rrid);
			String mDescLabels[]={"vertical","product","compressor","tonnage","star","series","modeltype","modelcode","oraclecode"};
			String mTitles[]={"Vertical","Product","Compressor","Tonnage","Star","Series","Model Type","Model Code","Oracle Code"};
			int mRows[]={0,1,2,3,4,5,6,7,8};
			
			List<String> gComboLabels=Arrays.asList(mDescLabels);
			
			// The position of the changed field decides where the refill starts. For example,
			// changing "star" (index 4) refills series and every combo after it, while changing
			// "oraclecode" (index 8, the last) goes to processComboLast instead.
			int index=svUtils.getHeaderIndex(specificfield,gComboLabels);
			if(index!=(gComboLabels.size()-1))
				processOptionsRecurSive(mDescLabels,mTitles,mRows,index+1);
			else
				processComboLast(0);
		}

	}
	
	/**
	 * The index argument is not used; the oracle code is always looked up in column 8.
	 */
	@Override
	protected void processComboLast(int index) {
		if(gProcessed==1){
			String[] gDescLabels={"vertical","product","compressor","tonnage","star","series","modeltype","modelcode","oraclecode"};
			List<String> gComboLabels=Arrays.asList(gDescLabels);
			String specificfield="oraclecode";
			int myind=svUtils.getHeaderIndex(specificfield,gComboLabels);
			int mRows[]={0,1,2,3,4,5,6,7,8};
			
			int col=mRows[myind];


			String oraclecode=((Spinner)findViewById(svUtils.findMap(gDataMapping, "oraclecode"))).getSelectedItem().toString();
			
			// gFirstValues holds the rows flat and row by row, each with one value per header. For
			// example, 12 headers and 120 values give 10 rows. Row 3 then starts at count 36, its
			// oracle code is at 44 and its MRP at 45.
			int num=gFirstValues.size()/gFirstHeaderValues.size();
			int count=0;
			for(int i=0;i<num;i++){
				// The comparison ignores case, and the first matching row wins. If no row matches,
				// the MRP field is left as it was.
				if(oraclecode.compareToIgnoreCase(gFirstValues.get(count+col))==0)
				{
					((EditText)findViewById(svUtils.findMap(gDataMapping, "mrp"))).setText(gFirstValues.get(count+9));//mrp-9

					getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					
					break;
				}
				else
					count+=gFirstHeaderValues.size();
			}			
		}

		
	}




    @Override
	protected void showBack() {
		finish();
	}
	@Override
	protected void showNext() {
		

		// A non-zero result means the form check failed. Clearing gIsAdding lets the next click
		// try again.
		if(checkAllDataAndAdd("audit")!=0){
			gIsAdding=false;
			return;
		}
		

		SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		String mrp1=((EditText)findViewById(svUtils.findMap(gDataMapping, "mrp"))).getText().toString();
		String quantity=((EditText)findViewById(svUtils.findMap(gDataMapping, "quantity"))).getText().toString();
		String sellingp=((EditText)findViewById(svUtils.findMap(gDataMapping, "sellingprice"))).getText().toString();
		
		double smrp=svUtils.toDouble(mrp1);
		double sellingprice=svUtils.toDouble(sellingp);
		
		// The sold price must be at least half of the MRP. With an MRP of 40000, a price of 19999
		// is rejected and 20000 is accepted.
		if(sellingprice<((50*smrp)/100))
		{
			sendhandlerMessage(eDialogBoxMessage, "Sold Price should be more than 50% of MRP");
			gIsAdding=false;


			return;
		}

		// A price equal to the MRP passes; only a price above it is rejected.
		if(sellingprice>smrp)
		{
			sendhandlerMessage(eDialogBoxMessage, "Sold Price cannot be greater than MRP");
			gIsAdding=false;

			return;
		}
		
		
		// The quantity is parsed as an int and then widened. For example, 3 units at 25000 give
		// 75000.0, which is stored as the string "75000.0".
		double quan=svUtils.toINT(quantity);
		double amount=quan*sellingprice;
		
		editor.putString("amount", ""+amount);
		editor.commit();
		
		// The upload reads "amount" back from preferences, so the commit above has to happen
		// first.
		startDataForUpdate();

	}
	
	/**
	 * The progress dialog is shown on the calling thread, while the reads and the server insert
	 * run on a new thread that reports through sendhandlerMessage.
	 */
	protected void startDataForUpdate() {		

		final ProgressDialog progressDialog=new ProgressDialog(mCurrentActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Updating....");
		progressDialog.show();
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				SharedPreferences preferences = null;				
				try{
					preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					String usercode="";
					String outletname;
					String outletcode;
					String username;			
					int tlid=-1;


					if(preferences != null)
					{
						usercode = preferences.getString("code", "error");
						outletname = preferences.getString("outletname","error");
						outletcode = preferences.getString("outletcode","error");
						tlid = preferences.getInt("sssid", -1);
						username = preferences.getString("name", "error");
					}	
					else
					{
						outletname = null;
						outletcode = null;
						username = "";
					}
					// A missing user code, or the "error" default, ends the upload with a session
					// message before anything is sent.
					if(usercode==null || usercode.length()<1 || usercode.compareToIgnoreCase("error")==0)
					{
						progressDialog.dismiss();	
						sendhandlerMessage(eDialogBoxMessage,"Session Expired.Login Again");
						gIsAdding=false;
						return;
					}
			
					
					// The two lists stay parallel: each title sits at the same index as its value,
					// even where the value is added first.
					final List<String> valueslist = new ArrayList<String>();
					final List<String> titleslist = new ArrayList<String>();
										
					// The order id joins the user code and svUtilities.getCompleteDateTime()
					// between two "A" characters. The same id is shown to the user on success.
					String orderid="A"+usercode+svUtilities.getCompleteDateTime()+"A";
					valueslist.add(orderid);
					titleslist.add("orderid");

					titleslist.add("uin");
					valueslist.add(usercode);
				
					titleslist.add("name");
					valueslist.add(username);
					
					titleslist.add("tl");
					valueslist.add(""+tlid);
					
					titleslist.add("outletcode");
					valueslist.add(outletcode);

					titleslist.add("outletname");
					valueslist.add(outletname);
					
					String timenow=svUtilities.getFormattedTime();
					titleslist.add("time");
					valueslist.add(timenow);
	
					sendhandlerMessage(1,"Extracting data....");
					for(int i=0;i<gDataMapping.size();i++)
					{
						String val="";
						
						int rrid=gDataMapping.get(i).mId;
						String fieldname=gDataMapping.get(i).mFieldName;
						String fieldtype=gDataMapping.get(i).mFieldType;

						
						// The field type picks the control to read. Checks for Edit, Combo and
						// List ignore case and match by prefix, while Date and Time match by
						// exact-case prefix. Any type that matches nothing uploads an empty
						// string.
						if(fieldtype.toUpperCase().startsWith("EDIT"))
						{
							val=((EditText)findViewById(rrid)).getText().toString();
						}
							
						else if(fieldtype.toUpperCase().startsWith("COMBO"))
						{
								val=((Spinner)findViewById(rrid)).getSelectedItem().toString();
						}
						else if(fieldtype.toUpperCase().startsWith("LIST"))
						{
							int selectedId = ((RadioGroup)findViewById(rrid)).getCheckedRadioButtonId();
						    val = ((RadioButton)findViewById(selectedId)).getText().toString();

						}
							

						else if(fieldtype.compareToIgnoreCase("Other")==0 || fieldtype.compareToIgnoreCase("IMAGE")==0)
							val="";		
						
						else if(fieldtype.startsWith("Date"))
							val=((TextView)findViewById(rrid)).getText().toString();

						else if(fieldtype.startsWith("Time"))
						{
							val=((TextView)findViewById(rrid)).getText().toString();

						}
						else if(fieldtype.compareToIgnoreCase("internal")==0)
						{
							// Internal fields come from shared preferences under their own names,
							// for example the amount saved by showNext.
							val=preferences.getString(fieldname,"");
						}
								
		
						valueslist.add(val);
						titleslist.add(fieldname);		
					}
				
																
					// Fixed columns follow the mapped fields, with their starting values for a new
					// sale.
					valueslist.add("");
					titleslist.add("tlid");
					
					valueslist.add("");
					titleslist.add("apmid");
					
					valueslist.add("na");//access
					titleslist.add("access");
					
					valueslist.add("YES");//initial
					titleslist.add("accepted");
					
					valueslist.add("NO");//initial
					titleslist.add("scanned");
					
					valueslist.add("0");
					titleslist.add("deleted");
					
					valueslist.add("0");
					titleslist.add("approved");

					String imgurl=preferences.getString("invoiceimage","error");
					valueslist.add(imgurl);
					titleslist.add("invoiceimage");
					
					// Sent as the literal formula string "=Row()" for the rowno column.
					valueslist.add("=Row()");
					titleslist.add("rowno");
					
					valueslist.add("0");
					titleslist.add("modifiedtime");

					svGoogleTokenServer scg = new svGoogleTokenServer(mCurrentActivity,mMessenger);  
						

				    String nullheaderlist="";
				    String feedurl="https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID_PLACEHOLDER/1/private/full";
				    // A result of 1 counts as success; any other value shows the retry message.
				    int success =scg.insertDataInServer(feedurl,nullheaderlist,titleslist,valueslist,"data");
				    
				    if(success==1){				    	
				    	// Stored data is cleared only after a successful insert.
				    	svUtils.clearAllData(mCurrentActivity);
				    	sendhandlerMessage(31,"Sale Placed ID = "+orderid);
						
					}else{
						sendhandlerMessage(eDialogBoxMessage,"Unable to add Data.Please Try Again.");
					}
				    
				    gIsAdding=false;
					
					progressDialog.dismiss();
				}catch(Exception ex){
					gIsAdding=false;
					sendhandlerMessage(eDialogBoxMessage,"Unable to update data."+ex.getMessage());
					progressDialog.dismiss();
				}	
			}}).start();
	}

	@Override
	public void onBackPressed() {
		finish();			
	}

    /**
     * Every button leads to showNext, whatever the button id. A click within 2000 ms of the
     * previous one is dropped, and the click time is updated even when gIsAdding then blocks the
     * click. gIsAdding is set before showNext, so a second click is ignored until the attempt
     * ends.
     */
    @Override
	protected void buttonClickedCallback( int buttonid ) {
        // ignore clicks within 2 seconds of the previous one
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        
        if(gIsAdding)
            return;
        
        gIsAdding=true;

	    showNext();

	}  
}
