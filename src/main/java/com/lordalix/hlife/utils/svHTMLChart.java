/*
 * Builds an HTML page that draws a Google Charts bar chart from a JavaScript array literal. reset
 * fills in a fixed script head and tail plus a sample data table. setData replaces only the table
 * text. getData splices that table between the head and the tail, together with an options object
 * that holds the legend position and the X-axis title, and gives the chart div a fixed 700px width
 * and the stored height.
 */
package com.lordalix.hlife.utils;

public class svHTMLChart {

	String mHTMLHead ;
	String mHTMLData;
	String mHTMLTail;
	int mWidth;
	int mHeight;
	String mHTMLXTitle;
	String mHTMLYTitle;
	String mHTMLTitle;
	public void setWidth(int width){
		mWidth = width;
	}
	public void setHeight(int height){
		mHeight = height;
	}
	/**
	 * data must be the comma-separated rows of the array literal, without an opening bracket and
	 * ending in a closing bracket. The head already ends in "([" and getData appends ");" after
	 * the data.
	 */
	public void setData(String data){
		mHTMLData = data;
	}
	
	public String getTitle() {
		return mHTMLTitle;
	}
	public void setTitle(String mHTMLTitle) {
		this.mHTMLTitle = mHTMLTitle;
	}
	public String getXTitle() {
		return mHTMLXTitle;
	}
	public void setXTitle(String mHTMLXTitle) {
		this.mHTMLXTitle = mHTMLXTitle;
	}
	public String getYTitle() {
		return mHTMLYTitle;
	}
	public void setYTitle(String mHTMLYTitle) {
		this.mHTMLYTitle = mHTMLYTitle;
	}
	public svHTMLChart(){
	    mHTMLHead = "";
	    mHTMLTail = "";
		reset();
	}
	/**
	 * The constructor calls this. Calling it again discards anything passed to setData and
	 * restores the sample table.
	 */
	public void reset(){
		mHTMLHead  =	"<html> <head> <script type='text/javascript' src='https://www.google.com/jsapi'></script> ";
		mHTMLHead +=	"<script type='text/javascript'>google.load('visualization', '1', {packages:['corechart']});";
		mHTMLHead +=	"google.setOnLoadCallback(drawVisualization);";
		mHTMLHead +=	"function drawVisualization() { ";
		mHTMLHead +=	"var data = google.visualization.arrayToDataTable([";
		
		mHTMLData =     "['Month', 'Bolivia', 'Ecuador', 'Madagascar', 'Papua New Guinea', 'Rwanda', 'Average'],";
		mHTMLData +=    " ['2004/05',  165,      938,         522,             998,           450,      614.6],";
		mHTMLData +=    "['2005/06',  135,      1120,        599,             1268,          288,      682],";
		mHTMLData +=    "['2006/07',  157,      1167,        587,             807,           397,      623],";
		mHTMLData +=    "['2007/08',  139,      1110,        615,             968,           215,      609.4],";
		mHTMLData +=    "['2008/09',  136,      691,         629,             1026,          366,      569.6]";                
		mHTMLData +=    "]";
		mHTMLTail  =	"var chart = new google.visualization.BarChart(document.getElementById('chart_div'));";
		mHTMLTail +=	"chart.draw(data, options);";
		// The div tag is left open here; getData closes it after adding the style attribute built
		// from mHeight.
		mHTMLTail +=	"}</script></head><body><div id='chart_div'";
	} 
	public String getData(){
		String data = mHTMLHead+ mHTMLData+");";
		data += "var options = {";
		data += "'legend':'top',";
		// A null X title is written as the text null.
		data +=  "hAxis: {title: '"+getXTitle()+"'}";
		data += "};";
		
		
		data += mHTMLTail;
		// With mHeight 300 this gives style='width: 700px; height: 300px;'. mHeight is 0 until
		// setHeight is called.
		data += "style='width: 700px; height: "+mHeight+"px;'></div></body></html>;";
		return data;
	}
}
