/*
 * Serializable holder for two string lists, values and headers, both created empty, plus year, day
 * and IMEI fields.
 */
package com.lordalix.hlife.userdata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class svListStrings implements Serializable
{
	/**
	 * Must stay unchanged for objects written earlier to deserialize.
	 */
	private static final long serialVersionUID = 3793216177897083112L;
	
	public List<String> mStringValues;
	public List<String> mHeaderValues;

	private int m_nYear;
	private String m_nDay;
	private String m_nIMEI;
	
	public svListStrings()
	{
		mStringValues= new ArrayList<String>();
		mHeaderValues= new ArrayList<String>();		
	}
	
	//Serialization
	public void writeObject(ObjectOutputStream oos) throws IOException 
	{
		// Writes this whole object, both lists included, as one object to the stream.
		oos.writeObject(this);
	}
	
	public svListStrings  readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		// Returns the next object from the stream cast to this class; this instance itself is left
		// unchanged.
		return (svListStrings)ois.readObject();
	}

	public String getIMEI() {
		return m_nIMEI;
	}

	public void setIMEI(String strIMIE) {
		// A null IMEI is stored as an empty string, so getIMEI returns null only if setIMEI was
		// never called.
		if(strIMIE==null) strIMIE="";
		this.m_nIMEI = strIMIE;
	}
	
	public String getDay() {
		return m_nDay;
	}
	public void setDay(String mDay) {
		this.m_nDay = mDay;
	}	
	
	public int getYear() {
		return m_nYear;
	}
	
	public void setYear(int mYear) {
		this.m_nYear = mYear;
	}
	
	
}
