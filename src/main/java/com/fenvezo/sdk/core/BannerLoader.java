/*
 * Runs a banner inside an AdView in two modes that share AdView.mainHandler and the static retry
 * delay RemoteCoreFiles.delayMs. In the image mode, refreshTask starts nativeAd. Its onAdReady
 * picks the image URL, downloadTask fetches it on a worker thread into pendingBitmap, and a later
 * refreshTask run on the main thread puts it in the full-size ImageView, records the impression
 * and shows the ad icon and close button. In the HTML mode, switchTask polls adQueue, which
 * requestTask fills on a background thread from the JSON search response, and loads one snippet
 * into adDisplay every 30 s. Each empty cycle adds 1 s to the retry delay, and each successful
 * display resets it to 1 s.
 */
package com.fenvezo.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvezo.sdk.AdData;
import com.fenvezo.sdk.AdListener;
import com.fenvezo.sdk.AdView;
import com.fenvezo.sdk.util.AdLog;
import com.fenvezo.sdk.util.AdRequestParams;
import com.fenvezo.sdk.util.AdUtil;
import com.fenvezo.sdk.util.RemoteCoreFiles;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerLoader {
	AdView 			adView;
	
	private ImageView	adContainer; 
	
	/**
	 * Overwritten by each banner-type ad that requestTask queues.
	 */
	public String			searchId="";
	
	String				adSlotId ;
	
	/**
	 * Ensures only one request thread works at a time. requestTask's getAndSet makes a second
	 * thread exit at once.
	 */
	AtomicBoolean 		requesting = new AtomicBoolean(false);
	
	
	/**
	 * The capacity is RemoteCoreFiles.maxCount. add throws when the queue is full, and
	 * requestTask's catch reports that as "no ad returned!!".
	 */
	BlockingQueue<ShowRecord> 		
						adQueue = new ArrayBlockingQueue<ShowRecord>(RemoteCoreFiles.maxCount);
	
	private AdWebView adDisplay;
	
	public BannerLoader(final AdView inadView, String adslot) {
		
		// nativeAd is created before adView is assigned. The listener reads adView only when its
		// callbacks fire later.
		nativeAd = new AdData(inadView.getMyContext(), adslot);
		nativeAd.setListener(new AdListener() {
			@Override
			public void onAdReady(JSONObject response) {
				AdLog.debug("native banner ad onAdReady!!!");
				// A non-blank image URL wins, and a non-blank logo URL is the fallback. If both
				// are blank, imageUrl keeps its last value, which is null on the first load. For
				// example, an imgUrl of "  " trims to "", so the logo is used.
				String imgUrl = nativeAd.getImgUrl();
				if (imgUrl==null || "".equals(imgUrl.trim())) {
					if (nativeAd.getLogoUrl()!=null && !"".equals(nativeAd.getLogoUrl().trim())) {
						imageUrl = nativeAd.getLogoUrl();
					}
				}else {
					imageUrl = imgUrl;
				}
                // Marks the ad that supplied this image so that clicks are credited to it.
                new Thread(downloadTask).start();
                refreshedAd = nativeAd;
			}
			
			@Override
			public void onAdFailed(String message) {
				adView.getListener().onAdFailed(message);
				// Clearing this lets the next refreshTask run call nativeAd.start() again.
				needRefresh = false;
			}
		});
	    this.adView = inadView;
	    adSlotId = adslot;
	    // adContainer has no initializer, so in the constructor it is null and this block always
	    // runs.
	    if (adContainer == null) {
	    	adContainer = new ImageView(inadView.getMyContext());
	    	adContainer.setScaleType(ImageView.ScaleType.FIT_XY);

		    RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		    adContainer.setLayoutParams(rllp);
		    
		    adContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (nativeAd != null) {
						// Clicks go to refreshedAd while it is set. refreshTask clears it after
						// showing the image, so later clicks go to nativeAd.
						if (refreshedAd != null) {
				    		refreshedAd.recordClick(v);
				    	}else {
				    		nativeAd.recordClick(v);
				    	}
					    adView.getListener().onAdClick();
					}
				}
			});
		    inadView.addView(adContainer);
    		initAdIcon(inadView);
    		initCloseButton(inadView);
    		// Both stay hidden until refreshTask displays the first image.
    		adIconView.setVisibility(View.INVISIBLE);
    		closeButton.setVisibility(View.INVISIBLE);
	    }
	    AdLog.debug("AdView initialized");
	}

	private boolean isScreenOn() {
		Context context = adView.getMyContext().getApplicationContext();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// isInteractive exists from API 20 (KITKAT_WATCH) and isScreenOn is used before that. The
		// else-if test is always true when it is reached.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
    		if(pm.isInteractive()) return true;
    	} else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) { 
    		if(pm.isScreenOn()) return true;
    	}
		return false;
	}
	
	Runnable requestTask = new Runnable() {
		public void run() {
			AdLog.debug("requestThread requesting...");
			// The network call runs on its own thread, because this Runnable is posted to the main
			// handler.
			new Thread(new Runnable() {
				public void run() {
					if(!requesting.getAndSet(true)){
						JSONObject req=AdRequestParams.buildSlotAdRequest(adView.getMyContext(), 1, adSlotId);
						AdLog.debug("banner rq json:"+req.toString());

						// Tabs and line breaks become spaces before the text is parsed.
						String data=AdUtil.httpPostJson(adView.getMyContext(), RemoteCoreFiles.searchUrl(),req).replaceAll("[\\t\\n\\r]", " ");
						try {
							JSONObject p=new JSONObject(data);
							AdLog.debug("response>>>"+data);
							if(p.optBoolean("success")){
								JSONArray ads = p.optJSONArray("ads");
								// An empty array reports a failure and the loop below does
								// nothing. If "ads" is absent, this call throws and the catch
								// reports the failure instead.
								if(ads.length()<=0){
									String error_code = p.optString("error_code");
									String search_id = p.optString("search_id");
									adView.getListener().onAdFailed("no ad returned,error_code:  "+error_code+"  "+"search_id:  "+search_id);
								}
								for (int i = 0; ads!=null && i < ads.length(); i++) {
									// Only type 1 entries are queued. The first other type reports
									// a failure and stops the loop, and entries queued before it
									// stay in the queue.
									if (((JSONObject)ads.get(i)).optInt("type")==1) {
										String adStr = ((JSONObject)ads.get(i)).getString("html_snippet");
										// Double quotes are escaped with a backslash, so <a
										// href="x"> becomes <a href=\"x\">.
										adStr = adStr.replaceAll("\"", "\\\\\"").replaceAll("[\\t\\n\\r]", " ");
										AdLog.debug("add2AdQueue:"+adStr);
										ShowRecord showRecord = new ShowRecord(adStr);
										adQueue.add(showRecord);
										searchId = p.optString("search_id");
									}else{
										adView.getListener().onAdFailed("please check you adslot,it's not banner type!!");
										break;
									}
								}
							}else{
								// A failed response with no error_code is reported as a likely
								// timeout.
								if(!p.has("error_code")){
									adView.getListener().onAdFailed("request ad failed,maybe request timeout!!!");
								}else{
									String error_code =p.optString("error_code");
									String search_id = p.optString("search_id");
									adView.getListener().onAdFailed("request ad failed,error_code:  "+error_code+"  "+"search_id:  "+search_id);
								}
							}
						} catch (Exception e) {
							if (adView != null) {
								adView.getListener().onAdFailed("no ad returned!!");
							}
							AdLog.error(e);
						}
						// Released after both success and a caught failure, so the next
						// requestTask can run.
						requesting.set(false);
					}
				}
			}).start();
		}
	};
	
	public void destroy(){
		AdLog.debug("banner view ondestroy");
		// Recycle is skipped if the bitmap was already recycled.
		if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
			pendingBitmap.recycle();
		}
		if (adView!=null) {
			adView.removeAllViews();
		}
		if (nativeAd!=null) {
			nativeAd.release();
		}
		if (refreshedAd!=null) {
			refreshedAd.release();
		}
	}
	
	/**
	 * A second onAdReady that arrives during a download finds this true and downloads nothing.
	 */
	AtomicBoolean downloadStarted = new AtomicBoolean(false);
	private Bitmap pendingBitmap;
	private String imageUrl;
	private AdData nativeAd;
	private AdData refreshedAd;
	
	Runnable downloadTask = new Runnable() {
		@Override
		public void run() {
			if(!downloadStarted.getAndSet(true)){
		    	HttpURLConnection conn =null;
		    	InputStream inputstream = null;
		    	try {
		    		AdLog.debug("imgurl: "+imageUrl);
		    		URL url = new URL(imageUrl);
		            conn = (HttpURLConnection) url.openConnection();
		            conn.setDoInput(true);
		            conn.setReadTimeout(20 * 1000);
		            conn.setConnectTimeout(20 * 1000);
		            conn.connect();
		            inputstream = conn.getInputStream();
		    		// decodeStream returns null rather than throwing for undecodable data. The
		    		// success path then still runs and pendingBitmap stays null.
		    		pendingBitmap = BitmapFactory.decodeStream(inputstream);
		    		
		    		AdLog.debug("bitmap download success!!!");
		    		AdView.mainHandler.post(new Runnable() {
		    			@Override
		    			public void run() {
		    				// onAdReady is reported once, on the first successful download. Later
		    				// downloads only feed refreshTask.
		    				if (firstShow) {
		    					adView.getListener().onAdReady();
		    					firstShow = false;
		    				}
		    			}
		    		});
		    	} catch (final Exception e) {
		    		AdLog.error(e);
		    		// Cleared so that refreshTask never shows a half-set or stale image after a
		    		// failure.
		    		pendingBitmap = null;
		    		AdView.mainHandler.post(new Runnable() {
		    			@Override
		    			public void run() {
		    				if (adView!=null) {
		    					adView.getListener().onAdFailed("download banner image error: "+e.getMessage());
		    				}
		    			}
		    		});
		    	}finally{
		    		try{
		            if(conn != null) conn.disconnect();
		    		if(inputstream != null){
		            	inputstream.close();
		            }
		    		}catch(Exception ee){}
		    	}
		    	// Lets the next onAdReady start a fresh download.
		    	downloadStarted.set(false);
			}
		}
	};
	
	// Shows the next queued ad; when the queue is empty, requests more and retries with a growing delay.
	public Runnable switchTask = new Runnable() {
		// Held per Runnable instance, so onAdReady fires only for the first queued ad shown.
		boolean firstRun=true;
		@Override
		public void run() {
			AdLog.debug("swithThread start running,id:"+Thread.currentThread()+" rest:"+adQueue);
			ShowRecord sr = adQueue.poll();
			AdLog.debug("switchThread：end of polling from adQueue:"+sr);
			if(sr!=null){
						adDisplay.data=sr;
						if(firstRun){
							adView.getListener().onAdReady();
							firstRun=false;
						}
	                    adDisplay.loadAd(sr);
	                    adView.getListener().onAdShow();
	                    adView.getListener().onAdSwitch();
	                    initAdIcon(adView);
    		            // The next switch runs 30 s later, and the shared backoff goes back to 1
    		            // s.
    		            AdView.mainHandler.postDelayed(this, 30*1000);
    		            RemoteCoreFiles.delayMs = 1000;
			}else{
				// With the screen off no request is made, but the retry below is still scheduled.
				if(isScreenOn()){
				    AdView.mainHandler.post(requestTask);
				}else{
					AdLog.warn("can not start request thread,because screen is off");
				}
    			// Starting from 1000 after a success, the empty polls wait 2000, 3000, 4000 ms and
    			// so on. This value is shared with refreshTask.
    			RemoteCoreFiles.delayMs += 1000;
    		    // Drops any pending copy of this Runnable, so only one retry stays queued.
    		    AdView.mainHandler.removeCallbacks(this);
    		    AdView.mainHandler.postDelayed(this, RemoteCoreFiles.delayMs);
			}
			AdLog.debug("swithThread end running,id:"+Thread.currentThread());
		}
	};
	
	private boolean needRefresh = false;
	public Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			try {
	    		// The download thread writes pendingBitmap and this main-thread run reads it.
	    		// While it is null, the else branch keeps polling.
	    		if (pendingBitmap!=null) {
	        		adContainer.setImageBitmap(pendingBitmap);
	        		AdLog.debug("adContainer2: "+adContainer.getVisibility());
	        	    AdLog.debug("add native banner ad image success!!!");
	        	    nativeAd.recordImpression(adContainer);
					
	        		adView.getListener().onAdShow();
	                adView.getListener().onAdSwitch();
	                
	    		    adIconView.setVisibility(View.VISIBLE);
	    			closeButton.setVisibility(View.VISIBLE);
	        		// With needRefresh false, the next run that finds no bitmap starts a new load
	        		// through nativeAd.start().
	        		needRefresh = false;
	        		refreshedAd = null;
	        		RemoteCoreFiles.delayMs = 1000;
	    		    // The next run comes 29 s later. It finds pendingBitmap null and begins the
	    		    // next fetch.
	    		    AdView.mainHandler.postDelayed(this, 29 * 1000);
	    		    pendingBitmap = null;
	    		}else {
	    			AdLog.debug("isRefresh: "+needRefresh);
	    		    // True means a load is already under way, so later runs only wait and poll.
	    		    if (!needRefresh) {
	    		    	AdLog.debug("start refresh!!!!!");
	    			    needRefresh = true;
	    			    nativeAd.start();
	    		    }
	    		    AdView.mainHandler.removeCallbacks(this);
	    		    // The current delay is posted and then raised. From 1000, the waits are 1000,
	    		    // 2000, 3000 ms and so on.
	    		    AdView.mainHandler.postDelayed(this, RemoteCoreFiles.delayMs);
	    			RemoteCoreFiles.delayMs += 1000;
	    		}
    			
	        } catch (Exception e) {
	        	AdLog.error(e);
	        }
		}
	};
	
    public void initAdIcon(AdView adView) {
    	// The icon is created only once. switchTask calls this on every switch, and those later
    	// calls do nothing.
    	if(adIconView==null){
    		Bitmap bm=AdUtil.loadResourceBitmap("adicon.png");
    		adIconView = new ImageView(adView.getMyContext());
    		adIconView.setClickable(false);
    		adIconView.setFocusable(false);
    		adIconView.setImageBitmap(bm);
    		// The icon's pixel size divided by 1.5 is used as dp. A 30×15 image becomes 20×10 dp,
    		// which dpToPx converts.
    		RelativeLayout.LayoutParams rll=new RelativeLayout.LayoutParams(
    				AdRequestParams.dpToPx(adView.getMyContext(),(float)(bm.getWidth()/1.5)),
    				AdRequestParams.dpToPx(adView.getMyContext(),(float)(bm.getHeight()/1.5)));
    		rll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    		rll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            adView.addView(adIconView, rll);
            AdLog.debug("banner adicon initialized");
    	}
	}

	private ImageView closeButton;
    public void initCloseButton(AdView adView){
    	// There is no null check here, so each call adds another button.
    	Bitmap bm=AdUtil.loadResourceBitmap("icon_cancel.png");
    	closeButton = new ImageView(adView.getContext());
    	closeButton.setClickable(true);
    	closeButton.setFocusable(false);
    	closeButton.setImageBitmap(bm);
		// A 20 dp square. For example, density 2.0 gives 40×40 px.
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				(int)(20*AdRequestParams.getDisplayMetrics(adView.getContext()).density),
				(int)(20*AdRequestParams.getDisplayMetrics(adView.getContext()).density));
	    rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    adView.addView(closeButton, rllp);
	    closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// find the top-most view that is attached to the window manager
					ViewParent parent = adView;
					View mainView = null;
					// For adView inside P1 inside a root with no parent, the loop ends with
					// mainView = P1, the view just below the top ViewParent. If adView has no
					// parent, mainView stays null and removeView throws.
					while(parent.getParent()!= null){
	                	mainView = (View)parent;
	                	parent = parent.getParent();
	                }
					AdLog.debug("remove dialog by  windowmanager!!!");
					WindowManager wm = (WindowManager) adView.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
					// If the view was not added through the WindowManager, this throws. The catch
					// still reports onAdDismissed.
					wm.removeView(mainView);
					adView.getListener().onAdDismissed();
				} catch (Exception e) {
					if (adView!=null) {
						adView.getListener().onAdDismissed();
					}
					AdLog.error(e);
				}
			}
		});
        AdLog.debug("banner close btn initialized");
	}
    private ImageView adIconView;
	/**
	 * Read and cleared on the main thread in downloadTask's posted Runnable, so onAdReady is sent
	 * once.
	 */
	boolean firstShow=true;
}
