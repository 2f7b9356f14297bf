/*
 * Owns the save toast and opens a saved picture in an external image viewer. The constructor
 * builds a SaveToast and adds its view over the activity's content frame at full size. Tapping the
 * toast's button calls openSavedImage, which shows the file named by filePath. As a media scanner
 * client it also opens the scanned URI once a scan completes.
 */
package com.braranor.browser.scrawl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.braranor.commontools.util.StorageUtils;

import java.io.File;

public class SavedImageHandler implements MediaScannerConnectionClient {
    private static final String IMAGE_MIME_TYPE = "image/*";
    private static final File EXTERNAL_STORAGE_DIR = Environment.getExternalStorageDirectory();
    /**
     * Resolved once, when the class loads; ScrawlView.saveImage creates this directory if needed
     * before writing.
     */
    public static final File SAVE_DIR = new File(StorageUtils.getScreenshotsDir()); 
    private MediaScannerConnection scanner;// Media scanner connection
    Activity activity = null;
	private SaveToast saveToast;// Toast offering to open the saved image
    /**
     * Must be set before openSavedImage runs; an empty value or a missing file makes that call do
     * nothing.
     */
    public String filePath;//Save the picture address


	public SavedImageHandler(Activity activity) {    
		this.activity = activity;
		saveToast = new SaveToast(this.activity, this);
		View view = saveToast.getView();
		FrameLayout root = (FrameLayout) this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
		// Added as the last child of the content FrameLayout, so the toast draws above the views
		// already there.
		root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}   

	public void showSaveToast() {    
		saveToast.show();
	}

    public void openSavedImage() {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);  
                // From API 24 a plain file URI may not be handed to another app, so the file goes
                // through a FileProvider content URI with a read grant; older versions pass the
                // file URI directly.
                if (Build.VERSION.SDK_INT >= 24) {
                	Uri contentUri = FileProvider.getUriForFile(activity, "com.braranor.liaoduo.fileprovider", file);
                	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                	intent.setDataAndType(contentUri, IMAGE_MIME_TYPE);
                } else {
                	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file), IMAGE_MIME_TYPE);
                }
                // If no installed app handles image viewing, the exception is swallowed and
                // nothing opens.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // do nothing
                }
            }
        }
    }

     
  	@Override 
    public void onMediaScannerConnected() {     
    }        
  	
    @Override 
    public void onScanCompleted(String path, Uri uri) {      
        try {   
            // With a null URI no viewer is started, but the finally block still runs.
            if (uri != null) {                
            	Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);  
                activity.startActivity(intent);   
            }   
        } finally {   
        	// If a scanner was connected for the scan, it is dropped after one scan.
        	if (scanner != null) {
        		scanner.disconnect();   
        		scanner = null;   
        	}
        }   
    }
}
