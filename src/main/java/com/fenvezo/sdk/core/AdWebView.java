/*
 * A WebView that loads an ad page by filling a URL template with a record's name and stamping the
 * record's first show time. A single loaded flag is set once the view is laid out, or on attach
 * when an ancestor is GONE. loadAd needs htmlTemplate to be non-null and to hold one format slot.
 */
package com.fenvezo.sdk.core;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.fenvezo.sdk.AdView;
import com.fenvezo.sdk.util.AdLog;

final class AdWebView extends WebView {
	AdView adView;
	ShowRecord data;
	
	private boolean loaded;
	private String htmlTemplate;
	private String html;
	
	 protected AdWebView(Context context) {
		super(context);
	}
	 
	 public void loadAd(ShowRecord record) {
			// Records with a null or empty name are ignored, and the current page stays.
			if (record == null || record.getName() == null || record.getName().equals("")) {
				return;
			}

			// Zero marks a record never shown, so only its first load stamps the time.
			if (record.getLastShowTime() == 0) {
				record.setLastShowTime(System.currentTimeMillis());
			}

			AdLog.debug("AdContainer,refresh html: " + record.getName());
			// For example, template "x/%s" with name "a" loads "x/a".
			loadUrl(String.format(htmlTemplate, record.getName()));
		}

	// 是否：任何非广告条的父控件GONE
	private boolean hasGoneParent(){
		try {
			// Reaching a parent that is not a View throws ClassCastException, which the catch
			// turns into false.
			View vp=(View)this.getParent();
			while(vp!=null){
				if (vp.getVisibility() == View.GONE) {
					return true;
				}
				vp = (View) vp.getParent();
			}
		} catch (Exception e) {
			AdLog.debugAll("hasParentGoneSetting", "AdContainer没有设置为Gone的父控件");
		}
		return false;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!loaded) {
			boolean gone = hasGoneParent();
			AdLog.debug("AdContainer.onAttachedToWindow:"+gone);
			if (gone) {
				// gone status will not call onLayout
				loaded = true;
				AdLog.debugAll("AdContainer.Constructor.onAttachedToWindow Load from", html);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		AdLog.debug(" AdContainer.Constructor.onLayout" + changed + l + t + r + b + loaded);
		if (!loaded) {
			loaded = true;
		}
	}
}
