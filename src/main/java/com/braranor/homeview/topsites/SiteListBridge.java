/*
 * Exposed to a WebView's JavaScript: each AddWebApplication call stores the site's fields and
 * posts a message, and the handler then forwards url, title and icon to TopSitesView.
 */
package com.braranor.homeview.topsites;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.braranor.homeview.view.TopSitesView;

public class SiteListBridge {
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TopSitesView.postTopSite(siteUrl, siteTitle, siteIcon);
		}
	};
	
	private String siteTitle;
	private String siteIcon;
	private String siteUrl;
	private String siteThumb;
	
	@JavascriptInterface
	public void AddWebApplication(String from, String title, String iconURL, String thumbURL, String description, String url){
		this.siteTitle = title;
		this.siteIcon = iconURL;
		this.siteUrl = url;
		this.siteThumb = thumbURL;
		// Bridge calls arrive on a WebView background thread; a second call before this message is
		// handled overwrites the stored fields.
		handler.sendEmptyMessage(0);
	}
	
	public void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
