/*
 * A WebView set up to show ad pages: JavaScript and pinch zoom are on and caching is off, remote
 * debugging is turned on by reflection only for debuggable apps, and page script can reach a
 * JavaScript object named FENVEZO. Its WebViewClient handles every link itself. With
 * openInternally set, every URL loads in this view. Otherwise mailto, geo, tel and sms links go to
 * a system ACTION_VIEW intent, http and https links load in place, and any other scheme goes to an
 * external activity in a new task. History changes and page starts report the back and forward
 * state to an optional NavigationListener.
 */
package com.fenvezo.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvezo.sdk.util.AdLog;
import com.fenvezo.sdk.util.DownloadStartListener;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class AdWebView2 extends WebView {
	
	/**
	 * When true, every URL loads in this view whatever its scheme. It is set once in the
	 * constructor but read again on each navigation.
	 */
	boolean openInternally=false;
	
	public AdWebView2(final Context context, Handler mainHandler, boolean openInternally) {
		super(context);
		
		
		this.openInternally=openInternally;
		WebSettings mWebSettings = this.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    	mWebSettings.setNeedInitialFocus(false);
    	mWebSettings.setSupportZoom(true);
    	mWebSettings.setBuiltInZoomControls(true);
    	mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    	try {
    		// The method is looked up by reflection, so where it is missing getMethod throws, and
    		// the catch below only logs. It is static, so invoke ignores the receiver passed in.
    		Method setWebContentsDebuggingEnabled = WebView.class.getMethod("setWebContentsDebuggingEnabled", boolean.class);
    	    // The flag comes from the host app's manifest. A nonzero AND with FLAG_DEBUGGABLE
    	    // means debuggable, and only then is debugging enabled.
    	    boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    	    if (debuggable) {
    	        setWebContentsDebuggingEnabled.invoke(this, true);
    	        AdLog.debug("setWebContentsDebuggingEnabled(true)");
    	    }
    	} catch (Exception e) {
    	    AdLog.debug("no setWebContentsDebuggingEnabled");
    	}
  	    // Page script calls this object's exposed methods as FENVEZO.
  	    addJavascriptInterface(new JsInterface2(this,mainHandler), "FENVEZO");
  	    setDownloadListener(new DownloadStartListener(context, new JSONObject(), mainHandler));
          setWebViewClient(new WebViewClient() {
        	  @Override
			  public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
	              AdLog.debugAll("AdContainer shouldOverrideUrlLoading" , url);
				  if (AdWebView2.this.openInternally) {
					  try {
						  AdLog.debug("view.loadUrl ---"+url);
						  // Any exception is swallowed and the link is dropped.
						  view.loadUrl(url);
					  }catch (Exception e) {
					  }
				  }else {
					  // These schemes are handed to the system through the constructor's context.
					  // If startActivity fails, for example because no app handles the scheme, the
					  // trace is printed and nothing else happens.
					  if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:")) {
						  try {
							  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							  context.startActivity(intent);
						  } catch (Exception e) {
							  e.printStackTrace();
						  }
				      }else if(url.startsWith("http:") || url.startsWith("https:")){
				    	  AdLog.debug("view.loadUrl ---"+url);
						  view.loadUrl(url);
				      }else {
				    	  try{
				                 AdLog.debug("shouldOverrideUrlLoading--browser_out_url:   "+url);
				                 Intent viewDownloadIntent = new Intent();
				                 viewDownloadIntent.setData( Uri.parse(url));
				                 viewDownloadIntent.setAction(Intent.ACTION_VIEW);
				                 viewDownloadIntent.addCategory(Intent.CATEGORY_DEFAULT);
				                 viewDownloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				                 context.startActivity(viewDownloadIntent);
				          }catch(Exception e){
				                 e.printStackTrace();
				          }
				      }
				  }
				  return true;
			  }
			  @Override
			  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				  AdLog.debugAll("AdContainer onReceivedError",errorCode,description,failingUrl);
                  super.onReceivedError(view, errorCode, description, failingUrl);
			  }
			  @Override 
			  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { 
				  // Cancelling means a page with a certificate error is never loaded.
				  handler.cancel();
				  AdLog.debug("AdContainer error & cancel!");
			  } 
			  @Override
			  public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				  // After each history change the listener gets canGoForward, and it gets
				  // firstPage true when there is nothing to go back to.
				  if(pageListener!=null){
					  pageListener.setForwardButtonEnable(canGoForward());
					  pageListener.setFirstPage(!canGoBack());
				  }
			  }
			  @Override
			  public void onPageStarted(WebView view, String url, Bitmap favicon) {
				  // This sends the same report again when a page starts loading.
				  if(pageListener!=null){
					  pageListener.setForwardButtonEnable(canGoForward());
					  pageListener.setFirstPage(!canGoBack());
				  }
			  }
          }
        );		
	}

	/**
	 * Callbacks for navigation button state. The interface is package-private, so only classes in
	 * this package can implement it.
	 */
	interface NavigationListener {
		void setForwardButtonEnable(boolean enable);
		void setFirstPage(boolean isFirstPage);
	}

	/**
	 * A null listener is ignored, so an existing listener cannot be cleared this way. Until this
	 * is called, pageListener is null and the client skips its reports.
	 */
	public void setNavigationListener(NavigationListener listener) {
		if (listener != null)
			pageListener = listener;
	}

	NavigationListener pageListener;
}
