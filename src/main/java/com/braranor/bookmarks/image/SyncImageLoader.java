/*
 * Looks up website icons by domain in a memory cache of soft references and hands them to
 * ImageView callbacks. loadImage runs the lookup on a shared thread pool and posts the result back
 * through mHandler. The cache map comes from DrawableCache through attachContext, is fetched again
 * when it is empty, and release drops the shared instance.
 */
package com.braranor.bookmarks.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.braranor.commontools.executor.ExecutorManager;
import com.braranor.imagecache.DrawableCache;
import com.braranor.shortcut.HomepageFiles;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class SyncImageLoader {
    
	private static String TAG = "SyncImageLoader";
    private HashMap<String, SoftReference<Drawable>> mCache ;
    /**
     * Created by getInstance on first use and dropped by release. A loader built after release has
     * no context until attachContext is called again.
     */
    private static SyncImageLoader sInstance = null;
    private boolean mLoadEnabled = true;
    private Context mContext;

    public static SyncImageLoader getInstance() {
    	if(sInstance == null) {
    		sInstance = new SyncImageLoader(); 
		}
    	return sInstance;
    }
    
    public interface ImageCallback {
        public void onLoadFailed(ImageView view);

        public void onImageLoaded(ImageView view, Drawable drawable);
    }
    
    public SyncImageLoader() {
    	mCache = new HashMap<String, SoftReference<Drawable>>();
    }
    
    public void attachContext(Context context) {
    	if (mCache != null) {
			mCache.clear();
		}
    	
    	mContext = context;
    	// Clears the current map before swapping in the map DrawableCache returns for this
    	// context.
    	mCache = DrawableCache.getInstance().getDrawableCache(context);
    }
    
    public static void release() {
    	if (sInstance != null) {			
			if (sInstance.mCache != null) {
				sInstance.mCache.clear();
				sInstance.mCache = null;
			}
			sInstance = null;
		}
    }
    
    public void loadImage(final String url, final ImageView view, final ImageCallback callback) {
    	
		ExecutorManager.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				loadCachedImage(view, url, callback);
			}
		});
    }
    
    private void loadCachedImage(final ImageView view, final String url, final ImageCallback callback) {
    	String domain = HomepageFiles.extractDomain(url);
		// Fetches the map again when it is missing or empty and a context has been attached.
		if ((mCache == null || mCache.size() <= 0) && mContext != null) {
			mCache = DrawableCache.getInstance().getDrawableCache(mContext);
		}    	
    	if (mCache != null && mCache.containsKey(domain)){
            // The soft reference may already be cleared, which gives null and the failure
            // callback.
            final Drawable drawable = mCache.get(domain).get();
            if (drawable != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Only the success callback is gated by mLoadEnabled; failure callbacks
						// are always delivered.
						if (mLoadEnabled)
							callback.onImageLoaded(view, drawable);
					}
				});
            } else {
            	mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						callback.onLoadFailed(view);
					}
				});
			}
        } else {
        	mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					callback.onLoadFailed(view);
				}
			});
		}
    }
    
    /**
     * new Handler() binds to the Looper of the thread that constructs the loader, so callbacks run
     * on that thread, and construction throws on a thread without a Looper.
     */
    final Handler mHandler = new Handler();
}
