/*
 * Builds the markup of one HTML table as a growing string in mHTMLData, which getData hands to the
 * caller. A constructor, reset or clear opens the table; callers then open a row with a createRow
 * variant, append cells with the add methods, close the row with addRow and finish with closetable
 * before reading the string. mStartID counts striped rows so consecutive rows alternate shades,
 * and mbCSS chooses between inline border and colour attributes and a stylesheet class. Colours
 * come from the app's colour resources as six hex digits, and all text is concatenated in as
 * given, so callers pass ready-made markup.
 */
package com.lordalix.hlife.svActivity;

import android.app.Activity;

import com.lordalix.hlife.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class svHTMLTable
{
	Activity mActivity;
	String mHTMLData;
	/**
	 * Count of striped rows opened so far; only its parity is read, in createRow and
	 * createInterfaceRow.
	 */
	int mStartID;
	/**
	 * When true the table relies on a CSS class instead of inline attributes, and header cells
	 * become plain td cells.
	 */
	boolean mbCSS;

	public svHTMLTable(Activity context,int backcolor,boolean bCSS)
	{
		svCreateHTML(context,backcolor, bCSS);
	}

	/**
	 * Opens a table styled by the given class name, or by fixed inline attributes when bCSS is
	 * false; mActivity stays unset here, so only methods that never look up a colour resource can
	 * follow this constructor.
	 */
	public svHTMLTable(boolean bCSS,String name)
	{
		mStartID=0;
		mbCSS=bCSS;
		mHTMLData = "<table" + " border=1 bgcolor=#440000 cellpadding=5>";
		if (mbCSS)
		{
			mHTMLData = "<table class=\""+name+"\">";
		}
	}

	public svHTMLTable(Activity context,int backcolor)
	{
		svCreateHTML(context,backcolor, false);
	}

	/**
	 * Opens a table preceded by a collapse toggle button whose data-target "#name" points at the
	 * table's id, so clicking the item label shows or hides the whole table.
	 */
	public svHTMLTable(Activity context,int backcolor,String item,String name)
	{
		mActivity = context;
		// getColor returns an ARGB int; for an opaque 0xFF336699, toHexString gives "ff336699",
		// uppercase gives "FF336699" and substring(2) drops the alpha byte to leave "336699".
		String hexColor = Integer.toHexString(mActivity.getResources().getColor(R.color.app_light_shade)).toUpperCase().substring(2);
		mStartID=0;
		mHTMLData = "<button type=\"button\" data-toggle=\"collapse\" data-target=\"#"+name+"\">"+item+ "</button>";
		mHTMLData += "<table class=\"TableStyle\" id=\""+name+"\"" +" class=\"collapse out\" border=1 bgcolor=" + hexColor + " cellpadding=5>";
	}

 
	/**
	 * Shared by the Activity constructors: stores the context that later colour lookups need,
	 * resets the stripe counter and writes the opening tag for the chosen styling mode.
	 */
	private void svCreateHTML(Activity context,int backcolor,boolean bCSS)
	{
		mActivity = context;
		String hexColor = Integer.toHexString(mActivity.getResources().getColor(R.color.app_light_shade)).toUpperCase().substring(2);
		mStartID=0;
		mbCSS=bCSS;
		mHTMLData = "<table"+" border=1 bgcolor=" + hexColor + " cellpadding=5>";
		if (mbCSS)
		{
			mHTMLData = "<table class=\"TableStyle\">";
		}
	}
	
	public void closetable()
	{
		mHTMLData += "</table>";
	}

	public void addHTML(String html)
	{
		mHTMLData += html;
	}

	/**
	 * Appends only the closing row tag, so every row opened by a createRow variant,
	 * createInterfaceRow, createCollapseRow or rowCollapse must end with this call.
	 */
	public void addRow()
	{
		mHTMLData += "</tr>";
	}
	
	/**
	 * Restarts the markup with a new opening tag but keeps mStartID, so striping continues from
	 * where it stopped; in attribute mode the text colour is also forced to black.
	 */
	public void reset()
	{
		String hexColor = Integer.toHexString(mActivity.getResources().getColor(R.color.app_light_shade)).toUpperCase().substring(2);
		if (mbCSS)
		{
			mHTMLData = "<table class=\"TableStyle\">";
		}
		else
		{
			mHTMLData = "<table" + " border=1 bgcolor=" + hexColor + " style=\"color:black\"" + " cellpadding=5>";
		}
	}

	/**
	 * Adds a whole striped row holding one cell that spans colspan columns.
	 */
	public void addTableAsRow(String textstr, int colspan) {
		createRow();
		mHTMLData += "<td colspan="+colspan+">"+textstr+"</td>";
		addRow();
	}

	public void addWebViewData(String data)
	{
		mHTMLData += "<td>" + data + "</td>";
	}

	/**
	 * The createAndAddRowData overloads open an unstriped row, add a bold label cell followed by
	 * value cells, and close the row, so callers never handle tags themselves.
	 */
	public void createAndAddRowData(String item,String data)
	{
		createRowWhite();
		addViewB(item);
		addView(data);
		addRow();
	}

	public void createAndAddRowDataBI(String data,int colspan) {
		createRowWhite();
		mHTMLData += "<td colspan="+colspan+"><b><i>"+data+"</b></i></td>";
		addRow();
	}

	public void createAndAddRowData(String data,int colspan) {
		createRowWhite();
		mHTMLData += "<td colspan="+colspan+">"+data+"</td>";
		addRow();
	}
	public void createAndAddRowData(String item,String value,int wideth) {
		createRowWhite();
		addViewB(item);
		mHTMLData += "<td colspan="+wideth+">"+value+"</td>";
		addRow();
	}

	/**
	 * Emits three cells spanning wideth1, wideth2 and width columns; their sum should match the
	 * table's column count for the row to line up.
	 */
	public void createAndAddRowData(String item1,int wideth1,String item2,int wideth2,String value,int width) {
		createRowWhite();
		addViewB(item1,wideth1);
		mHTMLData += "<td colspan="+wideth2+">"+item2+"</td>";
		mHTMLData += "<td colspan="+width+">"+value+"</td>";
		addRow();
	}
	public void createAndAddRowData(String item,int wideth,String value,int width) {
		createRowWhite();
		addViewB(item,wideth);
		mHTMLData += "<td colspan="+width+">"+value+"</td>";
		addRow();
	}

	public void createAndAddRowData(String item1,String value1, String item2,String value2)
	{
		createRowWhite();
		addViewB(item1);
		addView(value1);
		addViewB(item2);
		addView(value2);
		addRow();
	}

	// Rows alternate between the dark and light shade
	public void createRow()
	{
		// With mStartID at 0 the first row is light, 1 dark, 2 light again; the counter increments
		// after each row.
		if (mStartID % 2 == 1)
		{
			String hexColor = Integer.toHexString(mActivity.getResources().getColor(R.color.app_dark_shade)).toUpperCase().substring(2);
			mHTMLData += "<tr style=" + '"' + "background-color:"+hexColor+'"' + ">";
		}
		else {
			String hexColor = Integer.toHexString(mActivity.getResources().getColor(R.color.app_light_shade)).toUpperCase().substring(2);
			mHTMLData += "<tr style=" + '"' + "background-color:"+hexColor+'"' + ">";
		}
		mStartID++;
	}

	/**
	 * Writes a row holding the toggle button, then opens a row with the given id and the "collapse
	 * in" classes that starts expanded; the caller fills it and closes it with addRow. The counter
	 * advances so the next striped row's shade flips.
	 */
	public void createCollapseRow(String textstr, String id, int colspan) {
		String hexColor = Integer.toHexString(mActivity.getResources().getColor(R.color.app_light_shade)).toUpperCase().substring(2);
		String item = "<tr colspan="+colspan+"><button type=\"button\" data-toggle=\"collapse\" data-target=\"#"+id+"\">"+textstr+ "</button></tr>";
		mHTMLData += item;
		mHTMLData += "<tr id="+'"'+id+'"'+" class=\"collapse in\"" + " style="+'"'+"background-color:"+hexColor+'"'+">";
		mStartID++;
	}

	/**
	 * Opens the same initially expanded collapsible row as createCollapseRow but without a toggle,
	 * for rows controlled by a button placed elsewhere.
	 */
	public void rowCollapse(String id,int colspan)
	{
		String hexColor = Integer.toHexString(mActivity.getResources().getColor(R.color.app_light_shade)).toUpperCase().substring(2);
		mHTMLData += "<tr id="+'"'+id+'"'+" class=\"collapse in\"" + " style="+'"'+"background-color:"+hexColor+'"'+">";
		mStartID++;
	}
			
	/**
	 * Builds an onclick attribute calling a method on the page's object "ok"; for ("performClick",
	 * "Home") it returns onclick=ok.performClick('Home').
	 */
	private String interfaceString(String data,String arg)
	{
		return "onclick=ok." + data + "('"+arg+"')";
	}

	/**
	 * Same striping as createRow, but data is inserted as extra attributes on the tr, typically an
	 * interfaceString result.
	 */
	public void createInterfaceRow(String data) {
		if (mStartID % 2 == 1)
		{
			String hexColor = Integer.toHexString(mActivity.getResources().getColor(R.color.app_dark_shade)).toUpperCase().substring(2);
			mHTMLData += "<tr " + data + " style=" + '"' + "background-color:"+hexColor+'"' + ">";
		}
		else {
			String hexColor = Integer.toHexString(mActivity.getResources().getColor(R.color.app_light_shade)).toUpperCase().substring(2);
			mHTMLData += "<tr " + data + " style=" + '"' + "background-color:"+hexColor+'"' + ">";
		}
		mStartID++;
	}

	/**
	 * Opens a row with an explicit background and leaves mStartID untouched, so it does not shift
	 * the alternating stripe.
	 */
	public void createRow(String backcolor)
	{
		mHTMLData += "<tr style=" + '"' + "background-color:"+backcolor+'"' + ">";
	}

	public void createRowWhite() {
		mHTMLData += "<tr>";
	}

	/**
	 * Opens a clickable row whose onclick reports name through ok.performClick.
	 */
	public void createRow(String backcolor,String name) {
		String data = interfaceString("performClick",name);
	    mHTMLData += "<tr "+data+"; style=" + '"' + "background-color:"+backcolor+'"' + ">";
	}

	/**
	 * Spaces are stripped for the input name, so "Show all" becomes "Showall"; the click handler
	 * sits on the enclosing td, not on the checkbox itself.
	 */
	public void addCheckBoxInterface(String data,boolean checked, String attrib, String arg, int colspan) {
		String name = data.replaceAll(" ","");
		String extra = "";
		if (checked)
			extra += "checked=\"checked\"";
		String item = "<input type=\"checkbox\" style=\"display: inline-block\";"+" name="+'"'+name+'"'+" "+extra+" ><span>" + "  " + data + "</span>";
		String interfacename = interfaceString(attrib,arg);
		mHTMLData += "<td colspan="+'"'+colspan+'"'+" "+interfacename+" ><u>" + item + "</u></td>";
	}

	/**
	 * Returns the button markup without appending it; an empty type falls back to the "btn
	 * btn-primary" classes and a non-empty outerclass wraps the button in a div of that class.
	 */
	public String createButtonInterface(String data,String type,String outerclass,String attrip,String subattrip)
	{
		String name = data.replaceAll(" ","");
		String classname = type;
		if (classname.length() == 0)
			classname = "btn btn-primary";
		String interfacename = interfaceString(attrip,subattrip);
		String item = "<button type=" + '"' + "button" + '"' + "  class=" + '"' + classname + '"' + "  name="+'"'+name+'"'+" " + interfacename + " />" + data;
		if (outerclass.length() > 0)
			item = "<div class="+'"' +outerclass+ '"' +" >"+item+"</div>";
		return item;
	}

	/**
	 * Places the button inside its own cell, whereas addButtonInterface appends it with no cell
	 * around it.
	 */
	public void addButtonItemInterface(String data, String type, String outerclass, String attrip, String subattrip, int colspan)
	{
		String item =	createButtonInterface( data,  type,  outerclass,  attrip,  subattrip);
		mHTMLData += "<td colspan="+'"'+colspan+'"'+">"+item+"</td>";
	}

	public void addButtonInterface(String data,String type,String outerclass,String attrip,String subattrip)
	{
		String item =	createButtonInterface( data,  type,  outerclass,  attrip,  subattrip);
		mHTMLData += ""+item+"";
	}

	public void addLine() {
		mHTMLData += "<br>";
	}

	public void addComboBox(String[] values,int size) {

	}


	public void addView(String data,int colspan,int rowspan)
	{
		mHTMLData += "<td colspan="+rowspan+'"'+">" + data + "</td>";
	}
	public void addView(String data)
	{
		mHTMLData += "<td>" + data + "</td>";
	}

	public void addViewB(String data,int width)
	{
		mHTMLData += "<td colspan="+width+">" + "<b>"+ data + "</b>" + "</td>";
	}

	public void addViewB(String data)
	{
		mHTMLData += "<td>"+ "<b>"+ data + "</b>" + "</td>";
	}

	public void addView(String data,int backcolor)
	{
		mHTMLData += "<td>" + data + "</td>";
	}

	public void addView(String data,String color)
	{
		mHTMLData += "<td style=" + '"'+"color:"+color+'"' + ">" + data + "</td>";
	}
	public void addView(String data,String color,String backcolor)
	{
		mHTMLData += "<td style="+'"'+"color:"+color+";" + "background-color:" + backcolor +'"'+">" + data + "</td>";
	}
	public void addInterfaceLView(String data,String attrip,String subattrip,String color,String backcolor)
	{
		mHTMLData += "<td "+interfaceString(attrip,subattrip) +  "  style=" + '"'+"color:"+color+";" + "background-color:" + backcolor + '"'+"><u>" + data + "</u></td>";
	}

	public void addInterfaceView(String data,String color,String backcolor,String attrip,String subattrip)
	{
		mHTMLData += "<td "+interfaceString(attrip,subattrip) +  " style=" + '"'+"color:"+color+";" + "background-color:" + backcolor + '"'+">" + data + "</td>";
	}

	public void addView(String data,String color,String backcolor,int colspan)
	{
		mHTMLData += "<td "+ "colspan="+'"'+colspan+'"'+" style="+'"'+"color:"+color+";" + "background-color:" + backcolor + '"'+">" + data + "</td>";
	}
	public void addLView(String data,int backcolor)
	{
		mHTMLData += "<td><u>" + data + "</u></td>";
	}
	public void addInterfaceLView(String data,String attrip,String subattrip)
	{
		mHTMLData += "<td "+interfaceString(attrip,subattrip) +  " ><u>" + data + "</u></td>";
	}

	public void addInterfaceLViewS(String data,String attrip,String subattrip,int colspan)
	{
		mHTMLData += "<td "+ "colspan="+'"'+colspan+'"'+" "+interfaceString(attrip,subattrip) + " ><u>" + data + "</u></td>";
	}

	/**
	 * In CSS mode headers are emitted as td so the stylesheet alone decides their look; otherwise
	 * th gives default header styling.
	 */
	public void addHView(String data,int backcolor)
	{
		if (mbCSS)
		{
			mHTMLData += "<td>" + data + "</td>";
		}
		else {
			mHTMLData += "<th>" + data + "</th>";
		}
	}

	public void addHView(String data,int backcolor,int colspan) {
		if (mbCSS) {
			mHTMLData += "<td colspan="+colspan+">" + data + "</td>";
		} else {
			mHTMLData += "<th colspan="+colspan+">" + data + "</th>";
		}
	}

	public void addGravityView(String data,int backcolor,int gravity)
	{
		mHTMLData += "<td>" + data + "</td>";
	}

	public void addEditView(String data,int color)
	{
		mHTMLData += "<td>" + "<input type="+'"'+"text"+'"'+" value="+'"'+data+'"'+" />" + "</td>";
	}

	public void addButton(String data, String command)
	{
		mHTMLData += "<td>" + "<input type="+'"'+"button"+'"'+" value="+'"'+data+'"'+" "+command+" />" + "</td>";
	}

	public int addComboBox(String name,String[] items,int columnspan, String backcolor)
	{
		mHTMLData += "<td colspan="+'"'+columnspan+'"'+ " align="+'"'+"center"+'"'+">";
		String style = " style=" + '"' +"background-color:" +  '"' + backcolor + '"';
		mHTMLData += "<select"+style+">";
		int ch = 0;
		for (int i=0; i<items.length; i++)
		{
			mHTMLData += "<option value="+'"'+"option"+'"'+(i+1)+">"+items[i]+"</option>";
		}
		mHTMLData += "/"+"</select>";
		mHTMLData += "</td>";
		return ch;
	}

	 /**
	  * Produces a cell whose static map image links to the place on Google Maps.
	  */
	 public void addLocation(Double latitude,Double longitude,int color)
		{
		String latstr = ""+latitude;
		String lanstr = ""+longitude;
		String center =  latstr+","+lanstr;
		 try {
			 // Encodes the comma as %2C, so 12.5,77.25 becomes "12.5%2C77.25"; UTF-8 is always
			 // supported by Java, so the catch is not reached in practice.
			 center = URLEncoder.encode(center, "UTF-8");
		 } catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
		 }
		// Centres the map and puts a red marker labelled C at the same point; %7C is the encoded
		// "|" separating marker options.
		String pin = center + "&zoom=14&size=320x240" + "&markers=color:red%7Clabel:C%7C"+center+"&sensor=false";
		 pin = pin + "&key=YOUR_MAPS_API_KEY";
		 String loc =  "https://maps.googleapis.com/maps/api/staticmap?center="+pin;

		 String url = "https://www.google.co.in/maps/place/"+latitude+","+longitude;

		 mHTMLData += "<td>" + "<a href=" + url + ">Location<img src="+loc+"></img></a></td>";
		}

	public void addImage(String data)
	{
		mHTMLData += "<td>" + "<img src="+data+" ></img>" + "</td>";
	}

	/**
	 * Only links with an id query parameter get a Google Drive thumbnail of width size; other
	 * input yields an empty cell so the row keeps its column count.
	 */
	public void addImageThumbnail(String data,int size)
	{
		if (data.contains("?id=") || data.contains("&id="))
		{
			// Takes the text after the first "id=", so "...open?id=ABC" gives "ABC".
			String id = data.split("id=")[1];
			String thumbnail = "https://drive.google.com/thumbnail?authuser=0&sz=w"+size+"&id="+id;
			mHTMLData += "<td>" + "<a href=" + data + "><img src=" + thumbnail + " ></img></a>"+ "</td>";
		}
		else {
			mHTMLData += "<td>"+"</td>";
		}

	}

	/**
	 * Same as addImageThumbnail but the image cell spans colspan columns; the empty fallback cell
	 * spans one.
	 */
	public void addImageThumbnailS(String data,int size,int colspan)
	{
		if (data.contains("?id=") || data.contains("&id="))
		{
			String id = data.split("id=")[1];
			String thumbnail = "https://drive.google.com/thumbnail?authuser=0&sz=w"+size+"&id="+id;
			mHTMLData += "<td colspan="+colspan+">" + "<a href=" + data + "><img src=" + thumbnail + " ></img></a>"+ "</td>";
		}
		else {
			mHTMLData += "<td>"+"</td>";
		}

	}

	public void addImageData(String data)
	{
		mHTMLData += "<td>" + "<img src=" +'"'+ data +'"'+" ></img>" + "</td>";
	}

	public void addImageDataCommand(String data, String attrip, String subattrip)
	{
		mHTMLData += "<td>" + "<img src=" + '"' + data + '"' + "  "+interfaceString(attrip,subattrip)+"; "+">" + "</img>" + "</td>";
	}

	public void addResImage(String data)
	{
		mHTMLData += "<td>" + "<img src=" + "/"+data+" width=50px height=50px" + " ></img>" + "</td>";
	}

	public void addImageLink(String data,String link,int spancount)
	{
		mHTMLData += "<td colspan="+spancount+">" + "<a href=" + link + ">" + data+ "</a></td>";
	}

	public void addImageLink(String data,String link)
	{
		mHTMLData += "<td>" + "<a href=" + link + ">" + data+ "</a></td>";
	}

	/**
	 * link is the video id only; it is appended to the YouTube watch address.
	 */
	public void addYoutubeLink(String data,String link)
	{
		String youtubelink =  "https://www.youtube.com/watch?v=";
		mHTMLData += "<td>" + "<a href=" + youtubelink+link + ">" + data+ "</a></td>";
	}

	/**
	 * Restarts with a bare opening tag without styling and keeps mStartID and mbCSS as they were.
	 */
	public void clear()
	{
		mHTMLData = "<table>";
	}

	public String getData()
	{
		return mHTMLData;
	}

	/**
	 * Replaces the whole buffer, so any later add calls append to this value rather than to the
	 * table built so far.
	 */
	public void setData(String value)
	{
		mHTMLData = value;
	}
}
