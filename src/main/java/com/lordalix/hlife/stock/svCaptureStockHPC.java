/*
 * A stock entry screen: the user picks a product, category and sub category from spinners in a
 * generated input table, enters a quantity, and the entry is posted to a monthly collection on the
 * mobile server. onCreate posts code 2 to the handler. That handler builds the rows, attaches
 * selection listeners and starts the product load. Picking a product loads matching categories,
 * and picking a category loads matching sub categories, each from a sheet URL derived from the one
 * stored in preferences. Worker threads change spinner lists only by sending numbered messages (1
 * status, 29 to 31 add one item, 33 to 35 reset a list) that the handler applies on the main
 * thread. A separate path lets the user attach a photo, which is rescaled and written to a file.
 */
package com.lordalix.hlife.stock;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableRow;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svInputTableThemed;
import com.lordalix.hlife.template.svUITemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class svCaptureStockHPC extends svUITemplate
{
	/**
	 * Holds the four input rows built in handler case 2; the spinners and quantity field are later
	 * found by the ids 101, 103, 105 and 107.
	 */
	svInputTableThemed mStockViewTable;
	/**
	 * Base id for the photo slot: onActivityResult shows the picked image on the ImageButton with
	 * id gPhotoID+1. It is saved in onSaveInstanceState so the result still finds its button after
	 * the activity is recreated.
	 */
	int gPhotoID;
	List<String> gModellist = new ArrayList<String>();
	/**
	 * This activity, kept as a field so anonymous classes and worker threads can pass it as the
	 * Context.
	 */
	svCaptureStockHPC gUpdateActivity;
	
	/**
	 * Set to true when an update thread starts, and cleared on every return path of that thread,
	 * so a second press is ignored while a post is in flight.
	 */
	boolean bValidating;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		// The handler is created before the Messenger wraps it and before any message is sent;
		// reordering these would post to a null handler.
		setContentView(R.layout.sv_layout_webview_nothemed);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		
		bValidating=false;
		gUpdateActivity = this;

		// Every start builds the table. On restore, gPhotoID is also read back.
		mStockViewTable = new svInputTableThemed(svCaptureStockHPC.this,100,R.id.layout_stock_table);
		
		//Build the input table
		sendhandlerMessage(2,"REF");
		// Only a restored start carries PHOTOIDTYPE; on a fresh start gPhotoID keeps the int
		// default of 0.
		if (icicle != null) 
		{
			gPhotoID = icicle.getInt("PHOTOIDTYPE");
			gModellist.clear();		
		}

		Button btnUpdate = (Button)findViewById(R.id.btn_stock_update);
		btnUpdate.setText("Add");
		
	}
	
	/**
	 * Runs off the main thread because getDatafromServer does network or cache I/O. It fetches all
	 * active products and sends each product name to the handler as code 29, in sorted order.
	 */
	private void initializeProduct()
	{
		Thread th = new Thread(new Runnable() {
			public void run() {
				try
				{
					SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
					svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity,mMessenger);

					String url = null;
					
					if (settings != null)
					{
						url = settings.getString("sheetmrpurl","error");
					}
					
					// Resets the product, category and sub category lists before loading, so
					// entries from an earlier load never mix with the new ones.
					sendhandlerMessage(33,"");	
					sendhandlerMessage(34,"");	
					sendhandlerMessage(35,"");	
					sendhandlerMessage(36,"");	
					
					List<String> dataList = new ArrayList<String>();
					List<String> fieldNames = new ArrayList<String>();

					String query = "active=\"yes\"";
					
					// The cache file name is "prod" plus characters 48 to 52 of the sheet URL, so
					// the URL must be at least 53 characters long. Any other length throws, and
					// the empty catch below swallows it. A result of 1 means fieldNames and
					// dataList were filled.
					int result = server.getDatafromServer(url,query,fieldNames,dataList,("prod"+url.substring(48,53)+".bin"),false);
					if (result!=1)
					{
						sendhandlerMessage(1,"Unable to get data.");
						return;
					}					
					
					ArrayList <String>sortedlist = new ArrayList<String>();

					int nRows = 0;
					// dataList is flat and row-major, with fieldNames.size() values per row. For
					// example, 3 fields and 12 values give 4 rows, and row 2 begins at index 6.
					if (dataList!=null) nRows = dataList.size()/fieldNames.size();
					int tmpIndex;
					//Collect the first column of each row
					for (tmpIndex=0;tmpIndex<nRows;tmpIndex++)
					{
						sortedlist.add(dataList.get(tmpIndex*fieldNames.size()));
					}

					// Items are appended to the spinner one message at a time in send order, so
					// sorting here is what makes the spinner alphabetical.
					Collections.sort(sortedlist);
					
					for (tmpIndex=0;tmpIndex<nRows;tmpIndex++)
					{
						sendhandlerMessage(29,sortedlist.get(tmpIndex).toString());						
					}
					
					sendhandlerMessage(1,"Product list retrieved.");
					
				}
				catch (Exception e)
				{}
			}});
			th.start();

	}

	/**
	 * Started by the product spinner's listener. It loads the categories of the selected product
	 * and leaves the product list itself untouched.
	 */
	private void initializeCategory()
	{
		Thread th = new Thread(new Runnable() {
			public void run() {
				try
				{
					SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
					svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity,mMessenger);

					String url = null;
					
					if (settings != null)
					{
						url = settings.getString("sheetmrpurl","error");
					}
					
					// Only the lists below the product level are cleared. The clearing happens
					// before the selection check, so a placeholder selection leaves them empty.
					sendhandlerMessage(34,"");	
					sendhandlerMessage(35,"");	
					sendhandlerMessage(36,"");	
					
					List<String> dataList = new ArrayList<String>();
					List<String> fieldNames = new ArrayList<String>();
					
					String query="active=\"yes\" and product=\"";
					
					// Reads the product spinner from the worker thread. An empty choice, or one
					// starting with "Select Option", ends the load without a server call.
					String selectOption = ((Spinner)findViewById(101)).getSelectedItem().toString();					
					if (selectOption.length()<1 || selectOption.startsWith("Select Option")) return;
					query +=selectOption+"\"";
					
					// The category sheet is reached by swapping "1/private/full" for
					// "2/private/full" in the product URL. If that text is absent, the product URL
					// is used unchanged.
					String sheetUrl = url.replace("1/private/full","2/private/full");
					// The query is part of the cache file name, so each product gets its own
					// cached category list.
					int result = server.getDatafromServer(sheetUrl,query,fieldNames,dataList,("cate"+sheetUrl.substring(48,53)+query+".bin"),false);
					if (result!=1)
					{
						sendhandlerMessage(1,"Unable to get data.");
						return;
					}					
					
					ArrayList <String>sortedlist = new ArrayList<String>();

					int nRows = 0;
					if (dataList!=null) nRows = dataList.size()/fieldNames.size();
					int tmpIndex;
					//Collect the second column of each row
					for (tmpIndex=0;tmpIndex<nRows;tmpIndex++)
					{
						// Takes column index 1 of each row. With 4 fields, row r's value sits at
						// 1+4r, so row 2 is at index 9.
						sortedlist.add(dataList.get(1+tmpIndex*fieldNames.size()));
					}

					Collections.sort(sortedlist);
					
					for (tmpIndex=0;tmpIndex<nRows;tmpIndex++)
					{
						sendhandlerMessage(30,sortedlist.get(tmpIndex).toString());						
					}
					
					sendhandlerMessage(1,"Category list retrieved.");
					
				}
				catch (Exception e)
				{}
			}});
			th.start();
	}

	/**
	 * Started by the category spinner's listener. It works like initializeCategory, but uses sheet
	 * 3, filters on the chosen category and fills the sub category spinner with code 31.
	 */
	private void initializeSubCategory()
	{
		Thread th = new Thread(new Runnable() {
			public void run() {
				try
				{
					SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
					svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity,mMessenger);

					String url = null;
					
					if (settings != null)
					{
						url = settings.getString("sheetmrpurl","error");
					}
					
					// Only the sub category list is cleared here, so the product and category
					// choices survive a category change.
					sendhandlerMessage(35,"");	
					sendhandlerMessage(36,"");	
					
					List<String> dataList = new ArrayList<String>();
					List<String> fieldNames = new ArrayList<String>();
					
					String query="active=\"yes\" and category=\"";
					
					String selectOption = ((Spinner)findViewById(103)).getSelectedItem().toString();					
					if (selectOption.length()<1 || selectOption.startsWith("Select Option")) return;
					query +=selectOption+"\"";
					
					String sheetUrl = url.replace("1/private/full","3/private/full");
					int result = server.getDatafromServer(sheetUrl,query,fieldNames,dataList,("subc"+sheetUrl.substring(48,53)+query+".bin"),false);
					if (result!=1)
					{
						sendhandlerMessage(1,"Unable to get data.");
						return;
					}					
					
					ArrayList <String>sortedlist = new ArrayList<String>();

					int nRows = 0;
					if (dataList!=null) nRows = dataList.size()/fieldNames.size();
					int tmpIndex;
					//Collect the second column of each row
					for (tmpIndex=0;tmpIndex<nRows;tmpIndex++)
					{
						sortedlist.add(dataList.get(1+tmpIndex*fieldNames.size()));
					}

					Collections.sort(sortedlist);
					
					for (tmpIndex=0;tmpIndex<nRows;tmpIndex++)
					{
						sendhandlerMessage(31,sortedlist.get(tmpIndex).toString());						
					}

					sendhandlerMessage(1,"Sub Category retrieved.");
										
				}
				catch (Exception e)
				{}
			}});
			th.start();
	}

	
	/**
	 * Only posts a prompt status. The catch reports poor connectivity if posting the message
	 * throws.
	 */
	private void loadStockData()
	{
		try
		{
			sendhandlerMessage(1,"Please enter details and press update.");
		}
		catch (Exception e)
		{
			sendhandlerMessage(1,"Unable to load data.Poor connectivity.");			
		}	
	}

	@Override
	public void onSaveInstanceState(Bundle toIcicle) 
	{
		toIcicle.putInt("PHOTOIDTYPE",gPhotoID);
		super.onSaveInstanceState(toIcicle);
	}

	
	@SuppressLint("HandlerLeak")
	private void createMessageHandler()
	{
		
		// Dispatches on msg.arg1. The text payload, when there is one, is read from the "message"
		// key of the data bundle.
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) 
			{
				Bundle b = msg.getData();

				switch(msg.arg1)
				{
				case 1://status message
				    sendStatusMessage(b.getString("message"));
					break;
			    // Builds the rows in a fixed order: product, category and sub category combo
			    // boxes, then a quantity field defaulting to "1". The later lookups by ids 101,
			    // 103, 105 and 107 depend on this order.
			    case 2:
			    	mStockViewTable.createRow();
		    		String[] itemnames = getResources().getStringArray(R.array.itemcategories);
	    		    mStockViewTable.addComboBox(itemnames,"Select Product",Color.BLACK);
			    	mStockViewTable.addRow();

			    	mStockViewTable.createRow();
		    		String[] itemnames2 = {""};
	    		    mStockViewTable.addComboBox(itemnames2,"Select Category",Color.BLACK);
			    	mStockViewTable.addRow();

			    	mStockViewTable.createRow();
		    		String[] itemnames3 = {""};
	    		    mStockViewTable.addComboBox(itemnames3,"Select Sub Category",Color.BLACK);
			    	mStockViewTable.addRow();

			    	mStockViewTable.createRow();
			    	mStockViewTable.addEditViewNH("1",Color.BLACK,"Quantity");
			    	mStockViewTable.addRow();
			    	
			    	((TableRow)(findViewById(R.id.tableRowFirstRow))).setVisibility(View.GONE);
			    	((Spinner)findViewById(101)).setOnItemSelectedListener(new svCustomCategorySelector());
			    	((Spinner)findViewById(103)).setOnItemSelectedListener(new svCustomSubcategorySelector());
			    	// The product load starts only after both listeners are attached, so a product
			    	// selection always triggers the category load.
			    	initializeProduct();
			    	break;
			    case eDialogBoxMessage:
			    	svUtils.dialogBoxNormal(gUpdateActivity,b.getString("message"));
			    	break;
			    // Appends one item to the adapter that the latest code 33 installed. The
			    // ArrayAdapter cast depends on that adapter type.
			    case 29: //Product
					try
					{
						Spinner dpSpinner = (Spinner)findViewById(101);
						ArrayAdapter<String> aa = ((ArrayAdapter<String>)dpSpinner.getAdapter());
					    aa.add(b.getString("message"));
					}
					catch (Exception e)
					{
						Spinner dpSpinner = (Spinner)findViewById(101);
						ArrayAdapter<String> aa = ((ArrayAdapter<String>)dpSpinner.getAdapter());
					    aa.add(b.getString("message"));
					}
					break;
			    case 30:	// Category
			    	try
			    	{
			    		Spinner dpSpinner = (Spinner)findViewById(103);
						ArrayAdapter<String> aa = ((ArrayAdapter<String>)dpSpinner.getAdapter());
					    aa.add(b.getString("message"));
					}
					catch (Exception e)
					{
				    	Spinner dpSpinner = (Spinner)findViewById(103);
						ArrayAdapter<String> aa = ((ArrayAdapter<String>)dpSpinner.getAdapter());
					    aa.add(b.getString("message"));
					}
			    	break;
			    case 31:	// Sub Category
			    	try
			    	{
			    		Spinner dpSpinner = (Spinner)findViewById(105);
						ArrayAdapter<String> aa = ((ArrayAdapter<String>)dpSpinner.getAdapter());
					    aa.add(b.getString("message"));
					}
					catch (Exception e)
					{
				    	Spinner dpSpinner = (Spinner)findViewById(105);
						ArrayAdapter<String> aa = ((ArrayAdapter<String>)dpSpinner.getAdapter());
					    aa.add(b.getString("message"));
					}
			    	break;
				// Installs a fresh empty adapter that uses the report row layout; the code 29
				// messages that follow add to this list.
				case 33://Clear product list
					try
					{
						Spinner dpSpinner = (Spinner)findViewById(101);

						//Reset the spinner with an empty list
						ArrayList <String> names = new ArrayList<String>();
						dpSpinner.setAdapter(new ArrayAdapter<String>(gUpdateActivity,
								R.layout.sv_layout_attendance_report_listview_row,names));	
					}
					catch (Exception e)
					{
						System.out.println("on query submit: ");
					}
					break;
				// Same reset for the category spinner, with id 103; it is followed by code 30
				// items.
				case 34://Clear category list
					try
					{
						Spinner dpSpinner = (Spinner)findViewById(103);

						//Reset the spinner with an empty list
						ArrayList <String> names = new ArrayList<String>();
						dpSpinner.setAdapter(new ArrayAdapter<String>(gUpdateActivity,
								R.layout.sv_layout_attendance_report_listview_row,names));	
					}
					catch (Exception e)
					{
						System.out.println("on query submit: ");
					}
					break;
				// Same reset for the sub category spinner, with id 105; it is followed by code 31
				// items.
				case 35://Clear sub category list
					try
					{
						Spinner dpSpinner = (Spinner)findViewById(105);

						//Reset the spinner with an empty list
						ArrayList <String> names = new ArrayList<String>();
						dpSpinner.setAdapter(new ArrayAdapter<String>(gUpdateActivity,
								R.layout.sv_layout_attendance_report_listview_row,names));	
					}
					catch (Exception e)
					{
						System.out.println("on query submit: ");
					}
					break;
				}//switch
			}//handleMessage(Message msg)
		};
	}//createMessageHandler
	
	public void onStockMainClick(View v)
	{
		// The local value shadows the field of the same name. Presses within 8000 ms of the last
		// accepted press are dropped: accepted at 10000 ms, a press at 15000 ms is ignored because
		// the gap of 5000 is under 8000. Only accepted presses move the stored time forward.
		long mLastClickTime = SystemClock.elapsedRealtime();
		if (mLastClickTime - this.mLastClickTime < 8000) 
		{
			return;
		}
		this.mLastClickTime = SystemClock.elapsedRealtime();
		super.onAttachedToWindow();

		// Only the update button starts a post, and only when no earlier post is still validating.
		if (v.getId()==R.id.btn_stock_update)
		{
			if (bValidating) return;
			bValidating=true;
			startDataupdate();
		}
	}
	
	/**
	 * Returns a listener that opens the photo chooser with the "invoicecopy" suffix and the
	 * current gPhotoID.
	 */
	View.OnClickListener getOnClickDoSomething(final Button button) 
	{    
		  return new View.OnClickListener() 
		  {
		    @Override
		    public void onClick(View v) 
		    {
		    	//select a image
		    	selectImage("invoicecopy",gPhotoID);
		    }
		  };
	}
	    
	/**
	 * Stores photoId first, so onActivityResult can find the matching button. Request code 1 means
	 * camera and 2 means gallery; onActivityResult branches on these values.
	 */
	private void selectImage(final String pAppendName,int photoId)
	{
		gPhotoID = photoId;
		final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Photo!");
		builder.setItems(options, new DialogInterface.OnClickListener()
		{
		@Override
		public void onClick(DialogInterface dialog, int item)
		{
		    if (options[item].equals("Take Photo"))
		    {
		        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		        String path = svUtils.getFilePathAppended(pAppendName);
		        
		        // The camera app writes the full image to this file, so the result intent carries
		        // no image data for request 1.
		        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		        startActivityForResult(intent, 1);
		    }
		    else if (options[item].equals("Choose from Gallery"))
		    {
		    	Intent intent = new   Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);           
		    	startActivityForResult(intent, 2);

		    }
		    else if (options[item].equals("Cancel")) 
		    {
		        dialog.dismiss();
		    }
			}
			});
		    builder.show();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Looked up before the result code is checked, using the gPhotoID stored in selectImage or
		// restored from the saved state.
		ImageButton btnImage = (ImageButton)findViewById(gPhotoID+1);
		if(resultCode == RESULT_OK)
		{
		    if(requestCode == 1)
		    {
		        // Reads the fixed "invoicecopy" path, which matches the suffix that
		        // getOnClickDoSomething passes to selectImage.
		        String path  = svUtils.getFilePathAppended("invoicecopy");
		  
		        File f = new File(path);
		        try 
		        {
				    BitmapFactory.Options o = new BitmapFactory.Options();
				    Bitmap pic = BitmapFactory.decodeFile(f.getAbsolutePath(), o);
				    int _bitmapscaler = 2048;
					// Fits the longer side to 2048 pixels and scales up small images too.
					// 4000x3000 gives scale min(0.512, 0.683) = 0.512, so 2048x1536; 1000x500
					// gives scale 2.048, so 2048x1024.
					float scale = Math.min(((float)_bitmapscaler / pic.getWidth()),((float)_bitmapscaler / pic.getHeight()));
					int width = Math.round(scale * pic.getWidth());
					int height = Math.round(scale * pic.getHeight());	
		        	pic = Bitmap.createScaledBitmap(pic, width, height, true);
		    	    btnImage.setImageBitmap(pic);
	        		try 
	        		{
				    	// Overwrites the camera file with the rescaled image as JPEG at quality
				    	// 85.
				    	OutputStream fOut = new FileOutputStream(path);
						pic.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
	        			fOut.flush();
	        			fOut.close(); // do not forget to close the stream
					} catch (FileNotFoundException e) 
					{
						e.printStackTrace();
					}catch (IOException e) 
					{
						e.printStackTrace();
					}catch (Exception e) 
					{
						e.printStackTrace();
					}				        	
		        } 
		        catch (Exception e2) 
		        {
					e2.printStackTrace();
				}
		    }
		    else if(requestCode == 2)
		    {
		        Uri selectedImage = data.getData();
		        String[] filePath = { MediaStore.Images.Media.DATA };
		        // Resolves the picked content URI to a file path through the MediaStore DATA
		        // column before decoding.
		        Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
		        c.moveToFirst();
		        int columnIndex = c.getColumnIndex(filePath[0]);
		        String picturePath = c.getString(columnIndex);
		        c.close();
		        Bitmap thumbnail = (BitmapFactory.decodeFile(picturePath));
		        String path = svUtils.getFilePathAppended("invoicecopy");
	        	int _bitmapscaler = 2048;
				float scale = Math.min(((float)_bitmapscaler / thumbnail.getWidth()),((float)_bitmapscaler / thumbnail.getHeight()));
				int width = Math.round(scale * thumbnail.getWidth());
				int height = Math.round(scale * thumbnail.getHeight());	
		        Bitmap b2 = Bitmap.createScaledBitmap(thumbnail, width, height, true);
	        	// The rescaled copy is stored at the "invoicecopy" path, but the button below
	        	// shows the unscaled bitmap.
	        	svUtils.storeImage(b2,path);

		        btnImage.setImageBitmap(thumbnail);
		    }
		}
	}
	
	/**
	 * Builds a record as two parallel lists, where key i pairs with value i, and posts it from a
	 * worker thread. By position, tlid gets sssid, apmid gets the stored name, sku repeats the
	 * quantity, access is "na" and modifiedtime is "0".
	 */
	private void startDataupdate()
	{
		Thread th = new Thread(new Runnable() {
			public void run() {
				try
				{
					SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
					
					String code = null;
					String dealercode = null;
					String employeeid = null;
					String name = null;
					// Preference values fall back to "error" and -1 when a key is missing, and
					// these fallbacks are posted as they are.
					int sssid = -1;
					
					if (settings != null)
					{
						code = settings.getString("code","error");
						employeeid = settings.getString("employeeid","error");
						name = settings.getString("apmname","error");
						dealercode = settings.getString("dooutletcode","error");
						sssid = settings.getInt("sssid",-1);
					}
					
					String month = svUtilities.getMonth();
			    	int year = svUtilities.getYear();
			    	//The month must be numeric
			    	Integer.parseInt(month);

					
					sendhandlerMessage(1,"Extracting data....");				
					List<String> keyfieldNames = new ArrayList<String>();
					List<String> value = new ArrayList<String>();
					
					keyfieldNames.add("uin");
					keyfieldNames.add("hoid");
					keyfieldNames.add("dealer");
					keyfieldNames.add("date");
					keyfieldNames.add("time");

					value.add(code);
					value.add(employeeid);
					value.add(dealercode);
					value.add(svUtilities.getFormattedDate());
					value.add(svUtilities.getFormattedTime());
					
					keyfieldNames.add("product");
					
					String tmpSelectedValue = "";
					
					tmpSelectedValue = ((Spinner)findViewById(101)).getSelectedItem().toString();					
					// Checks only the product spinner; the category and sub category are read
					// without a placeholder check.
					if (tmpSelectedValue.length()<1 || tmpSelectedValue.startsWith("Select Option"))
					{
						sendhandlerMessage(1,"Select Category.");
						bValidating=false;
						return;
					}
					
					keyfieldNames.add("category");
					String category = ((Spinner)findViewById(103)).getSelectedItem().toString();
					
					keyfieldNames.add("subcategory");
					String subcategory = ((Spinner)findViewById(105)).getSelectedItem().toString();
					// Keeps the text before the first "---", so "A---B" becomes "A"; a value
					// without "---" is kept whole.
					value.add(tmpSelectedValue.split("---")[0]);
					value.add(category);
					value.add(subcategory);
					
					String quantity = ((EditText)findViewById(107)).getText().toString();
					if (quantity.length()<1)
					{
						sendhandlerMessage(1,"Enter Quantity.");
						bValidating=false;
						return;						
					}
					value.add(quantity);
					
					keyfieldNames.add("quantity");
					keyfieldNames.add("tlid");
					keyfieldNames.add("apmid");
					keyfieldNames.add("sku");
					keyfieldNames.add("access");
					
					value.add(""+sssid);
					value.add(""+name);
					value.add(quantity);
					value.add("na");

					keyfieldNames.add("modifiedtime"); 
					
					value.add("0"); 
					
					int result = 0;
					// The target collection is named per month and year: month m and year y give
					// "stockmonth_m_y". A result of 1 means the record was added.
					result = svMobileServer.addToServer(mMessenger,("stockmonth"+"_"+month+"_"+year),"data","",keyfieldNames,value);
					if (result!=1)
					{
						sendhandlerMessage(1,"Unable to update data.");
					}
					else
					{
						// Success is shown as a dialog, while failures go only to the status line.
						sendhandlerMessage(eDialogBoxMessage,"Stock Added Successfully.");
					}
					
					bValidating = false;
				}
				catch (Exception e)
				{
					sendhandlerMessage(1,"Unable to update data.");
					bValidating = false;
				}
			}});
			th.start();
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		mMessenger= null;
	}

    /**
     * Attached to the product spinner (id 101). Each product selection reloads the category list.
     */
    public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener
    {
    	@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id)
    	{
    		initializeCategory();
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) 
		{	
		}
    }

    /**
     * Attached to the category spinner (id 103). Each category selection reloads the sub category
     * list.
     */
    public class svCustomSubcategorySelector implements AdapterView.OnItemSelectedListener
    {
    	@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id)
    	{
    		initializeSubCategory();
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) 
		{	
		}
    }

}
