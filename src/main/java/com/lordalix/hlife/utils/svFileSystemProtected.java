package com.lordalix.hlife.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Messenger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * svFileSystemProtected provides some methods to manage files in the app-specific external storage directories
 */
public class svFileSystemProtected {

	/**
	 * This function saves the string data in the file name specified in the get data format.
	 * The string data is saved in the app-specific external Downloads directory.
	 * @param -- String filename, filename in the Downloads directory 
	 * @param -- String Data
	 * @param -- Context 
	 * @param -- if true encryption is applied
	 * @return  0(zero) for not successful, one for successful
	 */
	public static int saveCacheData(String filename, String data, Context context, boolean encryption) 
	{
		try {
			// Get the app-specific downloads directory.
			File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (dir == null) 
				return 0;
			File file = new File(dir, filename);         
			FileWriter f = new FileWriter(file);
			if(encryption){
				svEncoder  enc = new svEncoder();
				f.write(enc.encrypt(data));
			}else 
	        	f.write(data);
			
			f.close();
			return 1;
		} catch (Exception e) { 
			  return 0;
		}
	}

	/**
	 * This function reads the file from the app-specific Downloads directory
	 * and returns its lines joined without line breaks, decrypted when encryption is true.
	 * 
	 * return  null if unsuccessful or the file does not exist
	 * return  string object if successful
	 */
	public static String isStringUpdateneeded(Messenger httpService, String filename, Boolean force, Context context, boolean encryption) 
	{
		try {
			File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (dir == null) 
				return null;
			File file = new File(dir, filename);
			if(file.exists() == false) //not exist
				return null;
			
			StringBuilder text = new StringBuilder();
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
			}
			br.close();
			if(encryption)
				return new svEncoder().decrypt(text.toString());
			return  text.toString();
		} catch (Exception e) { 
			  return null;
		}
	}
	/**
	 * Checks whether the file exists in the app-specific Downloads directory.
	 */
	public static boolean checkFileExists(Messenger httpService,  String filename, Boolean force, Context context) 
	{
		
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
	    if(dir==null)
	    	return false;
	    File file = new File(dir, filename);
	    if(file.exists() == false) //not exist
	    	return false;
	    return true;
	}

}
