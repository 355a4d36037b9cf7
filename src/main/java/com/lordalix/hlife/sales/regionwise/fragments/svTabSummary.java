/*
 * Fragment that inflates the analytics layout and builds a themed grid on its stock table. It also
 * walks flat cached key/value lists one record at a time. Each record is Keys.size() consecutive
 * values, and only records whose first value is "For the Safety" have their fields read.
 */
package com.lordalix.hlife.sales.regionwise.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svContainer.svGrid2DThemed;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svTabSummary extends svFragmentTemplate {
	
	svGrid2DThemed mGridLayout;
	Context thisContext;
	
    @Override
   public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
	    ) {
  	  // The context comes from the parent container and is read outside the try, so a null
  	  // container fails here instead of reaching the error dialog.
  	  thisContext = container.getContext();
        // Inflate the layout.
        
        gView = inflater
            .inflate(R.layout.sv_layout_main_analytics, container, false);
        
	     try {
			// Assign variables
		     thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		     // The grid is bound to gView, so it must be built after the inflate above.
		     mGridLayout = new svGrid2DThemed(gView,getActivity(),100,R.id.layout_stock_table);
	     } catch (Exception e) 
	     {
			// Setup errors only raise a dialog; the inflated view is still returned.
			svUtils.dialogBoxNormal(getActivity(),e.getMessage());
	     }
		return gView; 
    }
    public void showCartItems() {
        ArrayList<String> _Values = new ArrayList<String>();
        ArrayList<String> _Keys = new ArrayList<String>();
        
        // The cache entry fills both lists, and the overload below then reads them.
        svUtils.loadDataFromcache(_Keys, _Values, "productacc2019junacc");
	    showCartItems(_Keys, _Values);
    }
    
    /**
     * _Values holds the records back to back, each len entries long. For example, 12 keys and 36
     * values give 3 records, starting at offsets 0, 12 and 24. No values means nothing to do.
     */
    public void showCartItems(List<String> _Keys, List<String> _Values) {
        if (_Values.size() == 0)
      	return;
  		
        int len = _Keys.size();
        int start,ncontainers,j;
        String item,product,qty,ton,star;String itemquantity;
        String id;
        
        
        // Integer division drops a trailing partial record.
        ncontainers = _Values.size() / len;
        start = 0;
    
  	for ( j = 0 ; j < ncontainers ; j++ ) { 
          {
	         item = _Values.get(start+0);
	        
	         // The first value is compared ignoring case, and non-matching records are skipped by
	         // moving start ahead one record.
	         if ( item.compareToIgnoreCase("For the Safety") != 0 ) {
	        	 start = start + len;continue;
	         }
	         
	         // The offsets read here (2, 3, 8, 9, 10) mean each matching record needs at least 11
	         // fields.
	         itemquantity = _Values.get(start+10);
	         product = _Values.get(start+2);
	         qty = _Values.get(start+8);
	         ton = _Values.get(start+9);
	         star = _Values.get(start+3);
	         
	         // For example, "page?id=42" split on "id=" gives ["page?", "42"], so id becomes "42".
	         if ( itemquantity.contains("?id=") ) {
	        	 String idcodes[] = itemquantity.split("id=");
	        	 id = idcodes[1];
	         }
	       
          }
	         
  		start = start + len;
  	}
    }
   
    
}
