package com.lordalix.hlife.utilities;

import android.content.Context;
import android.os.Environment;

import com.lordalix.hlife.userdata.svListStrings;
import com.lordalix.hlife.utils.svEncoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * file access based on the context's external files directories
 */
public class svFileSystemNew {

    /**
     * read list of strings from a file
     */
    static public List<String> readCacheData(Context pContext, String pFileName) {
        ObjectInputStream input = null;

        try {
            File storageDirectory = pContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

            if (storageDirectory == null)
                return null;

            //add a file to the directory
            File lFile = new File(storageDirectory + "/" + pFileName);

            // A missing file gives null rather than an exception, the same result as a read
            // failure.
            if(!lFile.exists()) return null;

            input = new ObjectInputStream(new FileInputStream(lFile));
            svListStrings ls = new svListStrings().readObject(input);

            int size = ls.mStringValues.size();

            List<String> Result = new ArrayList<String>();

            // Copied into a new ArrayList, so the caller's list is independent of the
            // svListStrings instance.
            for(int i=0; i<size; i++) Result.add(ls.mStringValues.get(i));

            return Result;
        }
        catch (IOException | ClassNotFoundException e) {
            return null;
        }

    }

    /**
     * save list of raw strings into a file
     */
    static public int writeCacheData(Context pContext, String pObjectName, List<String> pData) {
        // pData must be non-null. Returns 1 on success and 0 when the folder is null or writing
        // fails.
        svListStrings pList = new svListStrings();

        // transfer data
        int size = pData.size();
        for(int i=0; i<size; i++)
            pList.mStringValues.add(pData.get(i));

        ObjectOutputStream output = null;

        File storageDirectory = svFileSystem.getApplicationDirectory();

        if(storageDirectory == null) return 0;

        //add a file to the directory
        File lFile = new File(storageDirectory + "/" + pObjectName);

        try {
            output = new ObjectOutputStream(new FileOutputStream(lFile));
            pList.writeObject(output);
            output.close();
            output = null;
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
        catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        finally {
            if (output != null) {
                try { output.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }

        return 1;
    }


    /**
     * read data from a file
     * @return String with the file information
     */
    static public String readExcrytptedData(Context pContext, String pFileName){
        // Get the directory for the user's documents directory.
        File lDir =  pContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        if(lDir == null) return null;

        //add a file to the directory
        File lFile = new File(lDir.getPath(), pFileName);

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
     * saves an encrypted file
     * @param pFN
     * @param pData
     * @return
     */
    static public int saveEncrytedData(Context pContext, String pFN, String pData){

        try{


            File storageDirectory = pContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

            if(storageDirectory == null) return 0;

            // mkdir creates only the last level; the return value is not checked, and a failure
            // surfaces when the FileWriter is opened.
            if(!storageDirectory.isDirectory()){
                storageDirectory.mkdir();
            }

            //add a file to the directory
            File lFile = new File(storageDirectory.getPath(), pFN);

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
     * saves a raw file
     * @param pFN
     * @param pData
     * @return
     */
    static public File saveFile(Context pContext, String pFN, String pData){

        try{

            // Get the directory for the user's documents directory.
            File lDir =  pContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            if(lDir == null) return null;

            //add a file to the directory
            File lFile = new File(lDir.getPath(), pFN);

            FileWriter writer = new FileWriter(lFile);
            writer.write(pData);
            writer.close();

            return lFile;
        }
        catch(IOException ex){
            ex.printStackTrace();
            return null;
        }
    }


    static public File getNewFIle(Context pContext, String pFileName){
        return getNewFIle(pContext, pFileName, false);
    }

    /**
     * Only builds the File object; nothing is created on disk. pShared picks the public Downloads
     * folder instead of the app's Pictures folder.
     */
    static public File getNewFIle(Context pContext, String pFileName, boolean pShared){
        try{

            // Get the directory for the user's documents directory.

            File lDir;

            if(pShared) lDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            else lDir =  pContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            if(lDir == null) return null;

            //add a file to the directory
            File lFile = new File(lDir.getPath(), pFileName);

            return lFile;
        }
        catch(Exception ex){
            ex.printStackTrace();

            return null;
        }
    }

}
