package com.lordalix.hlife.utilities;

import android.os.Environment;

import com.lordalix.hlife.utils.svEncoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * giving access to files
 */
public class svFileSystem {

	/**
	 * Root folder name under external storage. Every path built here reads it at call time, so
	 * changing it moves all later reads and writes.
	 */
	public static String gGLOBALDIRECTORYNAME = "hlife";
	
	static public File getApplicationDirectory(){
		return createDirectoy(gGLOBALDIRECTORYNAME);
	}
	
	static public File getMessagenDirectory(){
		return createSubDirectoy("message");
	}
	
	/**
	 * Builds <external root>/hlife/<sub> whatever the mount state. A failed mkdirs is ignored, so
	 * the returned File may not exist. Null only if an exception was thrown.
	 */
	static public File createSubDirectoy(String pSubDirectroy){
		File mediaStorageDir = null;
		
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + svFileSystem.gGLOBALDIRECTORYNAME + "/" + pSubDirectroy);
				if (!mediaStorageDir.isDirectory())
					mediaStorageDir.mkdirs();
			} else {
				mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + svFileSystem.gGLOBALDIRECTORYNAME + "/" + pSubDirectroy);
				if (!mediaStorageDir.isDirectory())
					mediaStorageDir.mkdirs();
			}
		}
		catch(Exception ex){
		}
		
		return mediaStorageDir;	
	}
	
	/**
	 * Copies in 4096-byte chunks and overwrites Destination. Returns null on any failure, though
	 * Destination may already be created or partly written.
	 */
	static public File copyFile(String Source, String Destination){
		File Result = null;
		InputStream in = null;
		OutputStream out = null;
		try{
			File src = new File(Source);
			Result = new File(Destination);
			in = new FileInputStream(src);
		    out = new FileOutputStream(Result);

		    byte[] buf = new byte[4096];
		    int len;
		    while((len = in.read(buf)) > 0){
		    	out.write(buf, 0, len);
		    }
		    
		    out.close();
		}
		catch(Exception ex){
			return null;
		}
		finally{
			closeQuietly(in);
			closeQuietly(out);
		}
	
		return Result;
	}

	private static void closeQuietly(Closeable pStream){
		if(pStream == null) return;
		try{
			pStream.close();
		}
		catch(IOException ex){
		}
	}
	
	/**
	 * pStream is read to its end but not closed here; the caller keeps ownership of it.
	 */
	static public File copyFileURI(InputStream pStream, String Destination){
		File Result = null;
		try{
			
			Result = new File(Destination);
		    OutputStream out = new FileOutputStream(Result);

		    byte[] buf = new byte[4096];
		    int len;
		    while((len = pStream.read(buf)) > 0){
		    	out.write(buf, 0, len);
		    }
		    
		    out.close();
		}
		catch(Exception ex){
			return null;
		}
	
		return Result;
	}
	
	/**
	 * Path is relative to the external storage root, not to the hlife folder.
	 */
	static public File createDirectoy(String pDirectoryName){
		
		File mediaStorageDir = null;
		
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + pDirectoryName);
				if (!mediaStorageDir.isDirectory())
					mediaStorageDir.mkdirs();
			} else {
				mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + pDirectoryName);
				if (!mediaStorageDir.isDirectory())
					mediaStorageDir.mkdirs();
			}
		}
		catch(Exception ex){
		}
		
		return mediaStorageDir;			
	}	
	
	/**
	 * saves the user information if there is a location to save it
	 * @return 1 if successful; 0 otherwise
	 */
	static public int saveUserInformation(){

		try{	

			//check if there is an SDcard
			if (!svFileSystem.isExternalStorageWritable())			
			    return 0;
			
			// Get the directory for the user's documents directory.
			File lDir =  svFileSystem.getApplicationDirectory();

			// Null only when createDirectoy caught an exception.
			if(lDir == null) return 0;
			
			// IMEI, date and year are written back to back with no separator or newline.
			String lTemp = svUtilities.mIMEI;
			
			//add a file to the directory
			File lFile = new File(lDir.getPath(), "myfile");
			

			FileWriter writer = new FileWriter(lFile);			
			writer.write(lTemp);
			writer.write(svUtilities.getDate());
			writer.write(svUtilities.getYear());
			writer.close();			

			return 1;
		}
		catch(IOException ex){
			ex.printStackTrace();
			return 0;
		}		
	}
	
	/**
	 * saves a raw message file
	 * @param pFN
	 * @param pData
	 * @return
	 */
	static public int saveMessage(String pFN, String pData) {

		// Writes to hlife/message/<pFN>, replacing any existing file.
		try {
			// check if there is an SDcard
			if (!svFileSystem.isExternalStorageWritable())
				return 0;

			// Get the directory for the user's documents directory.
			File lDir = svFileSystem.getMessagenDirectory();

			if (lDir == null)
				return 0;

			// add a file to the directory
			File lFile = new File(lDir.getPath(), pFN);

			FileWriter writer = new FileWriter(lFile);
			writer.write(pData);
			writer.close();

			return 1;
		} catch (IOException ex) {
			ex.printStackTrace();
			return 0;
		}
	}
	

	/**
	 * saves an encrypted file
	 * @param pPath
	 * @param pData
	 * @return
	 */
	static public int saveEncrytedDataP(String pPath, String pData){

		// pPath is a full path; no storage-state check is made. Any exception, including one from
		// encrypt, gives 0.
		try{	
			
			File lFile = new File(pPath);

			FileWriter writer = new FileWriter(lFile);	
			writer.write(new svEncoder().encrypt(pData));
			writer.close();						

			return 1;
		}
		catch(Exception ex){			
			ex.printStackTrace();
			return 0;
		}

	}

	/**
	 * saves an encrypted file
	 * @param pFN
	 * @param pData
	 * @return
	 */
	static public int saveEncrytedData(String pFN, String pData){

		// Same as saveEncrytedDataP, but the file goes in the hlife folder and storage must be
		// mounted writable.
		try{	

			//check if there is an SDcard
			if (!svFileSystem.isExternalStorageWritable())			
			    return 0;
			
			// Get the directory for the user's documents directory.
			File lDir =  svFileSystem.getApplicationDirectory();

			if(lDir == null) return 0;

			//add a file to the directory
			File lFile = new File(lDir.getPath(), pFN);

			FileWriter writer = new FileWriter(lFile);	
			writer.write(new svEncoder().encrypt(pData));
			writer.close();						

			return 1;
		}
		catch(Exception ex){			
			ex.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * read data from a file
	 * @return String with the file information
	 */
	static public String readExcrytptedData(String pFN){
		// Get the directory for the user's documents directory.
		File lDir =  svFileSystem.getApplicationDirectory();

		if(lDir == null) return "";

		//add a file to the directory
		File lFile = new File(lDir.getPath(), pFN);
		
		StringBuilder sb = new StringBuilder();
		
		String line;
		try {
			BufferedReader in = new BufferedReader(new FileReader(lFile));
			while((line = in.readLine()) != null) sb.append(line);
			in.close();
			
			return new svEncoder().decrypt(sb.toString());
			
		} catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * read data from a file
	 * @return String with the file information
	 */
	static public String readExcrytptedDataP(String pPath){

		//add a file to the directory
		File lFile = new File(pPath);
		
		StringBuilder sb = new StringBuilder();
		
		String line;
		try {
			// As in readExcrytptedData, lines are joined without their line breaks before
			// decrypting.
			BufferedReader in = new BufferedReader(new FileReader(lFile));
			while((line = in.readLine()) != null) sb.append(line);
			in.close();
			
			return new svEncoder().decrypt(sb.toString());
			
		} catch (Exception e) {
			return null;
		}	
	}
	
	/**
	 * saves a raw file
	 * @param pFN
	 * @param pData
	 * @return
	 */
	static public int saveFile(String pFN, String pData){

		// Overwrites any existing file of that name in the hlife folder.
		try{	

			//check if there is an SDcard
			if (!svFileSystem.isExternalStorageWritable())			
			    return 0;
			
			// Get the directory for the user's documents directory.
			File lDir =  svFileSystem.getApplicationDirectory();

			if(lDir == null) return 0;

			//add a file to the directory
			File lFile = new File(lDir.getPath(), pFN);

			FileWriter writer = new FileWriter(lFile);	
			writer.write(pData);
			writer.close();						

			return 1;
		}
		catch(IOException ex){
			ex.printStackTrace();
			return 0;
		}		
	}
	
	static public boolean deleteFile(String pFN){
		
		// getFullPath returns null when storage is not writable; isFileExitsRaw gives false for it.
		String mPath = getFullPath(pFN);
		
		if(svFileSystem.isFileExitsRaw(mPath)) {
			new File(mPath).delete();
			// True means the file existed; the result of delete() itself is not checked.
			return true;
		}
		
		return false;
	}
	
	/**
	 * check if a file exists based on its full path
	 * @param pPath
	 * @return
	 */
	static public boolean isFileExitsRaw(String pPath){
		// False for directories as well as for missing paths, and for no path (null).
		if(pPath == null) return false;
		File file = new File(pPath);
		if(file.isFile())return true;		
		return false;
	}
	
	/**
	 * check is a file with filename exists
	 * @param pFileName
	 * @return
	 */
	static public boolean isFileExits(String pFileName){
		// Resolved against the external storage root, not the hlife folder.
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + pFileName);
		if(file.isFile())return true;
		return false;		
	}
	
    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
            Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    } 
	
	/**
	 * One "path size" line per entry. Returns "" when the path is not a listable directory. An
	 * exception mid-loop keeps the lines built so far.
	 */
	static public String getDirectories(String pDirectory){
		String Result = "";
		
		File Dir = new File(pDirectory);
		File[] dirs = Dir.listFiles();
		if (dirs == null) {
			return Result;
		}

		try {
		for (File dir : dirs) {
			Result += dir + " " + dir.length() + "\n";
		}
		}
		catch(Exception ex){
		}
		
		return Result;
	}
	
	/**
	 * Recursive: each directory's path is followed by its listing and a blank line; files get
	 * "path size".
	 */
	static public String getAllDirectories(String pDirectory){
		String Result = "";
		
		File Dir = new File(pDirectory);
		File[] dirs = Dir.listFiles();
		if (dirs == null) {
			return Result;
		}

		try {
			for (File dir : dirs) {
				if(dir.isDirectory()) Result += dir + "\n" + getAllDirectories(dir.getPath()) +"\n";
				else Result += dir + " " + dir.length() + "\n";
			}
		}
		catch(Exception ex){
		}		
		
		return Result;
	}
	
	/**
	 * Every line, including the last, gets "\n", so "a\r\nb" becomes "a\nb\n". Returns null on
	 * IOException.
	 */
	static public String readFile(String pPath){
		
		File lFile = new File(pPath);
		StringBuilder sb = new StringBuilder();
		
		try {
			BufferedReader buf = new BufferedReader(new FileReader(lFile));
			String line = null;
			while ((line = buf.readLine()) != null) {
			    sb.append(line).append("\n");
			}
			buf.close();			
		} catch (IOException e) {
		    return null;
		}

		return sb.toString();
	}
	
	/**
	 * Has the side effect of creating the hlife folder. Returns null if storage is not writable or
	 * any exception occurs.
	 */
	static public String getFullPath(String pFileName){
		try{	
			
			//check if there is an SDcard
			if (!svFileSystem.isExternalStorageWritable())			
			    return null;
			
			// Get the directory for the user's documents directory.
			File lDir =  svFileSystem.getApplicationDirectory();

			if(lDir == null) return null;

			//add a file to the directory
			File lFile = new File(lDir.getPath(), pFileName);

			return lFile.getAbsolutePath();
		}
		catch(Exception ex){			
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Deletes children first. A directory that had entries is only emptied in this call; it is
	 * removed once a later call finds it empty.
	 */
	static public void deleteDirectory(File pFile){
		if(pFile != null){
			if(pFile.listFiles() == null || pFile.listFiles().length <= 0) pFile.delete();  
			else{
				File[] mList = pFile.listFiles();
				int i =0;
				for(i=0; i<mList.length; i++)
					deleteDirectory(mList[i]);				
			}
		}
	}
	
	/**
	 * "photo.jpg" gives "jpg" and "a.tar.gz" gives "gz". With no dot, lastIndexOf is -1, so +1
	 * gives 0 and the whole string is returned.
	 */
	static public String getFileExt(String pValue){
		return pValue.substring(pValue.lastIndexOf(".") + 1, pValue.length());
	}
	
	
	/**
	 * On success both streams are closed here, so the caller must not reuse inputStream. On
	 * IOException it returns null.
	 */
	static public File createFileFromInputStream(InputStream inputStream, String pFileName) {

		try {
			File f = new File(svFileSystem.getFullPath(pFileName));
			OutputStream outputStream = new FileOutputStream(f);
			byte buffer[] = new byte[1024];
			int length = 0;

			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}

			outputStream.close();
			inputStream.close();

			return f;
		} catch (IOException e) {
		}

		return null;
	}

	
	static public byte[] readallBytes(String pPath){
	
		File lFile = new File(pPath);
		
		// Buffer size is taken from the file length at this moment; a single read call fills it.
		byte[] data = new byte[(int) lFile.length()];
		try {
		  BufferedInputStream buf = new BufferedInputStream( new FileInputStream(lFile));
		  buf.read(data, 0, data.length);
		  buf.close();
		  
		  return data;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		  
	}
}
