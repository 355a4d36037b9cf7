/*
 * Serializable wrapper around a single int version, with helpers that write this object to a
 * stream and read one back.
 */
package com.lordalix.hlife.userdata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class svVersion implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int m_szVersion;
	
	//Serialization
	public void writeObject(ObjectOutputStream oos) throws IOException 
	{
		oos.writeObject(this);
	}
	
	public svVersion  readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		// Returns the object read from the stream and leaves this instance unchanged.
		return (svVersion)ois.readObject();
	}
	
	public int getVersion() 
	{
		return m_szVersion;
	}

	public void setVersion(int version) 
	{
		this.m_szVersion = version;
	}

	
	
}
