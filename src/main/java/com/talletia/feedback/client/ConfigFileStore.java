/*
 * Keeps key/value settings in a Java Properties file named feedback.cfg inside a fixed folder at
 * the root of external storage. Every public method first resolves that folder through
 * getStorageDir and does nothing, or returns null, when external storage is not mounted. put calls
 * remove to rewrite the file without the key, then appends a one-entry block, so get, which loads
 * the whole file, sees one value per key. I/O errors are printed and swallowed, so callers get no
 * failure signal.
 */
package com.talletia.feedback.client;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ConfigFileStore{
    /**
     * Folder name appended to the external storage root; changing it leaves data written under the
     * old name unreachable.
     */
    private String directoryName = "com.talletia.feedback.file"; 
    
    public void clearAll() {
        File dir = getStorageDir();
        if (dir == null) {
            return;
        }
        // Deletes only the files directly inside the folder, then the folder itself; File.delete
        // results are ignored, so a nested non-empty folder would keep the parent in place.
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                file.delete();
            }
            dir.delete();
        }
    }
    public void remove(String theKey) {
        File dir = getStorageDir();
        if (dir == null) {
            return;
        }
        if (dir.exists()) {
            File configFile = new File(dir, "feedback.cfg");
            try {
                // When feedback.cfg does not exist yet, the FileNotFoundException is caught here
                // and nothing is written.
                FileInputStream fis = new FileInputStream(configFile);
                Properties properties = new Properties();
                properties.load(fis);
                fis.close();
                // Delete key.
                properties.remove(theKey);
                // Reopening without append truncates the file, so it holds exactly the remaining
                // entries.
                FileOutputStream fos = new FileOutputStream(configFile);
                properties.store(fos, "");
                fos.close();
                
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public void put(String theKey, Object theValue) {
        File dir = getStorageDir();
        if (dir == null) {
            return;
        }
        if (!dir.exists()) {
            dir.mkdir();
        }
        File configFile = new File(dir, "feedback.cfg");
        try {
            // Removing first makes the entry appended below the only one for this key.
            remove(theKey);
            // Append mode adds a new block, with its own header comment lines, after the existing
            // content.
            FileOutputStream fos = new FileOutputStream(configFile, true);
            Properties properties = new Properties();
            properties.put(theKey, theValue);
            properties.store(fos, "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private File getStorageDir() {
        File dir = null;
        if (isExternalStorageMounted()) {
            File extDir = Environment.getExternalStorageDirectory();
            String path = extDir.getPath() ;
            StringBuilder sb = new StringBuilder(path);
            // For a storage root of /mnt/sdcard this yields
            // /mnt/sdcard/com.talletia.feedback.file.
            sb.append("/").append(directoryName);
            dir = new File(sb.toString());
        } 
        return dir;
    }
    
    public Object get(String theKey) {
        String value = null;
        File dir = getStorageDir();
        if(dir == null){
            return null;            
        }
        if (dir.exists()) {
            File configFile = new File(dir, "feedback.cfg");
            try {
                FileInputStream fis = new FileInputStream(configFile);
                Properties properties = new Properties();
                properties.load(fis);
                Object oValue = properties.get(theKey);
                if (oValue != null) {
                    // Values come back in toString form, so the result is a String, or null when
                    // the key, file, folder or mounted storage is missing.
                    value = oValue.toString();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
    
    private boolean isExternalStorageMounted() {
        // Only the fully mounted state counts; a read-only mount makes every storage method a
        // no-op.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }
}
