/*
 * Wraps one news or ad item from the news SDK, the NewsBean, and adds display fields, read state
 * and pinning. The wrapped item's news_source string picks the path: the is*News checks choose
 * which DroiNews impression and click reports run, and which URL getUrl returns. For a Tencent ad
 * click, reportTecentNewsClick sends report 5 and starts a local-broadcast receiver. When the
 * matching download leaves the queue, that receiver sends report 7, reads the APK's package name
 * and swaps itself for an install receiver. The install receiver sends report 6 once that package
 * is installed. The UC and TouTiao start/clear pairs time how long an item stays open and report
 * the elapsed time. The class is Serializable, and both receivers are transient.
 */
package com.braranor.homeview.newslist.bean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixvirex.sdk.news.DroiNews;
import com.ixvirex.sdk.news.NewsBean;
import com.braranor.download.DownloadManager;
import com.braranor.download.dao.EDownloadInfo;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class NewsBaseBean implements Serializable{

	/**
	 * Changing this value makes instances serialized earlier unreadable by this class.
	 */
	private static final long serialVersionUID = -8589708417880016907L;

	/**
	 * Source tags compared with news.getNews_source(). Only the TouTiao, UC, Fenvezo and Tencent
	 * tags have an is*News check in this class.
	 */
	public static final String TYPE_TOUTIAO = "today";
	public static final String TYPE_UC = "uc";
	public static final String TYPE_DONGFANG = "dftoutiao";
	public static final String TYPE_BAIDU = "baidu";
	public static final String TYPE_FENVEZO = "fenvezo";
	public static final String TYPE_360 = "q360";
	public static final String TYPE_TENCENT = "tencent";

	private List<String> onclickedurl;
	private Long grabtime;
	private String source;
	private String summary;
	private String title;
	private String url;
	/**
	 * Wrapped SDK item. getUrl, showImpression, every is*News check and every report call
	 * dereference it, so it must be set with setOriginalNews before any of them runs.
	 */
	private NewsBean news;
	/**
	 * Set only through markTopPositioned. It is one of the two ways isTopPosition can return true.
	 */
	private boolean isTopPositioned;

	private List<String> summarys;
	private List<String> titles;
	// 腾讯广告相关字段
	private String addownloadurl;
	
	private List<String> images;
	private String originalurl;
	private String pubtime;
	private int display;
	private int clickcount;

	private String contentid;

	private int adtype;
	private String friendly_time;
	
	/**
	 * Starts false for each new item and changes only through setHasRead.
	 */
	private boolean hasRead = false;

	/**
	 * Start timestamps for the UC pair (startPendingTime) and the TouTiao pair
	 * (startPendingTime2). A value of 0 means no timing is pending.
	 */
	private long startPendingTime;
	private long startPendingTime2;
	
	public List<String> getOnclickedurl() {
		return onclickedurl;
	}

	public void setOnclickedurl(List<String> onclickedurl) {
		this.onclickedurl = onclickedurl;
	}

	public Long getGrabtime() {
		return grabtime;
	}

	public void setGrabtime(Long grabtime) {
		this.grabtime = grabtime;
	}

	public String getFriendly_time() {
		return friendly_time;
	}

	public void setFriendly_time(String friendly_time) {
		this.friendly_time = friendly_time;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	public NewsBean getOriginalNews() {
		return news;
	}

	public void setOriginalNews(NewsBean news) {
		this.news = news;
	}

	public void markTopPositioned(boolean isTopPositioned) {
		this.isTopPositioned = isTopPositioned;
	}

	/**
	 * Returns true if the item was marked, or if the wrapped item's top-news list contains its own
	 * id. Example: a top list of ["a","b"] and an id of "b" gives true. Because of
	 * short-circuiting, news is only touched when the item was not marked.
	 */
	public boolean isTopPosition() {
		if (isTopPositioned
				|| (news.getTop_news_list() != null
						&& news.getTop_news_list().size() > 0 && news
						.getTop_news_list().contains(news.getId()))) {
			return true;
		}
		return false;
	}

	public List<String> getSummarys() {
		return summarys;
	}

	public void setSummarys(List<String> summarys) {
		this.summarys = summarys;
	}

	public List<String> getTitles() {
		return titles;
	}

	public void setTitles(List<String> titles) {
		this.titles = titles;
	}

	public String getAddownloadurl() {
		return addownloadurl;
	}

	public void setAddownloadurl(String addownloadurl) {
		this.addownloadurl = addownloadurl;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public String getOriginalurl() {
		return originalurl;
	}

	public void setOriginalurl(String originalurl) {
		this.originalurl = originalurl;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public int getClickcount() {
		return clickcount;
	}

	public void setClickcount(int clickcount) {
		this.clickcount = clickcount;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Fenvezo items take their URL from the wrapped news; all other items use the stored url field.
	 */
	public String getUrl() {
		if (isFenvezoNews()) {
			return news.getUrl();
		} else {
			return url;
		}
	}

	/**
	 * Each argument is turned into text with ReportPoint.toString, and that text already holds
	 * both its down and its up coordinates.
	 */
	public String getFenvezoUrl(ReportPoint down, ReportPoint up) {
		return news.getUrl(down.toString(), up.toString());
	}

	/**
	 * Builds the Tencent URL from the width and height plus the down and up coordinates of a
	 * single ReportPoint.
	 */
	public String getTecentUrl(int w, int h, ReportPoint point) {
		return news.getUrl(w, h, point.down.x, point.down.y, point.up.x, point.up.y);
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public int getAdtype() {
		return adtype;
	}

	public void setAdtype(int adtype) {
		this.adtype = adtype;
	}


	/**
	 * Always returns an empty string, so logging or string concatenation shows nothing about the
	 * item.
	 */
	@Override
	public String toString() {
		return "";
	}

	/**
	 * Sources other than Fenvezo, UC, TouTiao and Tencent record no impression.
	 */
	public void showImpression() {
		// The checks run in order and the first match wins. The four tags are different strings,
		// so at most one branch runs.
		if (isFenvezoNews()) {
			DroiNews.showImpressionAdFenvezo(news);
		} else if (isUCNews()) {
			DroiNews.showImpressionAdUC(news);
		} else if (isTouTiaoNews()) {
			DroiNews.showImpressionAdToday(news);
		} else if (isTecentNews()) {
			DroiNews.showImpressionAdTencent(news);
		}
	}

	public boolean isTecentNews() {
		return equals(news.getNews_source(), TYPE_TENCENT);
	}

	public boolean isFenvezoNews() {
		return equals(news.getNews_source(), TYPE_FENVEZO);
	}

	public boolean isUCNews() {
		return equals(news.getNews_source(), TYPE_UC);
	}

	public boolean isTouTiaoNews() {
		return equals(news.getNews_source(), TYPE_TOUTIAO);
	}

	/**
	 * Null-safe text comparison. The same reference, including both null, gives true, and one null
	 * gives false. Two Strings use String.equals, and other CharSequences are compared char by
	 * char after a length check. Example: "uc" against a StringBuilder holding "uc" has length 2
	 * on both sides, every char matches, and the result is true.
	 */
	private boolean equals(CharSequence first, CharSequence second) {
		if (first == second)
			return true;
		int length;
		if (first != null && second != null && (length = first.length()) == second.length()) {
			if (first instanceof String && second instanceof String) {
				return first.equals(second);
			} else {
				for (int i = 0; i < length; i++) {
					if (first.charAt(i) != second.charAt(i))
						return false;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * State for the Tencent download chain. The click id and link URL are set when the item is
	 * clicked. The package name is filled in only after the matching download finishes.
	 */
	private String mClickId;
	private String mLinkUrl;
	private String mPkgName;

	/**
	 * Sends report code 5, then starts listening for the download to leave the queue. Calling it
	 * again replaces the click id and link URL, but the receiver is registered only once while it
	 * exists.
	 */
	public void reportTecentNewsClick(Context context, String clickId, String linkUrl) {
		this.mLinkUrl = linkUrl;
		this.mClickId = clickId;
		DroiNews.downLoadReportAdTencent(news, 5, mClickId);
		registerTecentAdActionListener(context);
	}

	/**
	 * Transient, so a deserialized copy starts with null here and has no reference to a receiver
	 * registered by the instance that was serialized.
	 */
	private transient StatusReceiver statusReceiver;
	/**
	 * Registers with LocalBroadcastManager, so only broadcasts sent inside this app reach the
	 * receiver.
	 */
	private void registerTecentAdActionListener(Context context) {
		if (statusReceiver == null) {
			statusReceiver = new StatusReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("ume.download.action_download_out_queue");
			LocalBroadcastManager.getInstance(context).registerReceiver(statusReceiver, intentFilter);
		}
	}

	private void unRegisterTecentAdActionListener(Context context) {
		if (statusReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
			statusReceiver = null;
		}
	}

	/**
	 * Registered on the application context, so it outlives any activity context passed in.
	 * Unregistering has to go through the same application context, and the unregister method does
	 * that.
	 */
	private transient ApkInstallListener apkInstallListener;
	private void registerTecentAdAction2Listener(Context context) {
		if (apkInstallListener == null) {
			apkInstallListener = new ApkInstallListener();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
			intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
			// PACKAGE_ADDED and PACKAGE_REPLACED intents carry a package: URI. Without this scheme
			// the filter would not match them.
			intentFilter.addDataScheme("package");
			context.getApplicationContext().registerReceiver(apkInstallListener, intentFilter);
		}
	}

	private void unRegisterTecentAdAction2Listener(Context context) {
		if (apkInstallListener != null) {
			context.getApplicationContext().unregisterReceiver(apkInstallListener);
			apkInstallListener = null;
		}
	}

	/**
	 * Inner class, so it reads mLinkUrl, mClickId and news from the enclosing bean and writes
	 * mPkgName back to it.
	 */
	private class StatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (!TextUtils.isEmpty(mLinkUrl) && "ume.download.action_download_out_queue"
						.equals(intent.getAction())) {
					// Missing extras default to -1, which the next check rejects.
					int downloadId = intent.getIntExtra("download_id", -1);
					if (downloadId >= 0) {
						EDownloadInfo downloadInfo =
								DownloadManager.getInstance().getDownloadInfoDao().load((long) downloadId);
						// Skips records that are missing, hidden from the list or deleted.
						if (isTargetAvailable(downloadInfo)) {
							String targetLinkUrl = downloadInfo.getLink_url();
							// A download counts only if its link URL equals the one stored at
							// click time. The receiver then sends report 7, records the package
							// name and hands off to the install receiver, so it reports only once.
							if (mLinkUrl.equals(targetLinkUrl) && !TextUtils.isEmpty(mClickId)) {
								DroiNews.downLoadReportAdTencent(news, 7, mClickId);
								File file = new File(downloadInfo.getSave_path(), downloadInfo.getFile_name());
								// If the archive cannot be read this stays null. The install
								// receiver then ignores every broadcast, because
								// TextUtils.isEmpty(null) is true.
								mPkgName = getPackageName(context, file.getAbsolutePath());
								registerTecentAdAction2Listener(context);
								unRegisterTecentAdActionListener(context);
							}
						}
					}
				}
			} catch (Exception e) {
				// The exception is printed and swallowed, so a failed lookup leaves this receiver
				// registered for the next broadcast.
				e.printStackTrace();
			}
		}

		private String getPackageName(Context context, final String filePath) {
			try {
				PackageManager pm = context.getPackageManager();
				// getPackageArchiveInfo returns null for a file it cannot parse. The
				// NullPointerException that follows is caught, and the method returns null.
				PackageInfo info = pm.getPackageArchiveInfo(filePath, 0);
				return info.packageName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		private boolean isTargetAvailable(EDownloadInfo downloadInfo) {
			return downloadInfo != null && !downloadInfo.getIs_hide_from_list() && !downloadInfo.isDeleted();
		}
	}

	private class ApkInstallListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (!TextUtils.isEmpty(mPkgName)) {
					if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")
							|| intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
						// For a data URI of package:com.example.app, this gives "com.example.app".
						String packageName = intent.getData().getSchemeSpecificPart();
						// The package name match ignores case. The receiver sends report 6 and
						// then unregisters, so each registration reports an install at most once.
						if (mPkgName.equalsIgnoreCase(packageName) && !TextUtils.isEmpty(mClickId)) {
							DroiNews.downLoadReportAdTencent(news, 6, mClickId);
							unRegisterTecentAdAction2Listener(context);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上报URL中point的格式对象
	 */
	public static class ReportPoint {
		private Point down;
		private Point up;
		public ReportPoint(Point down, Point up) {
			this.down = down;
			this.up = up;
		}

		@Override
		public String toString() {
			// Numbers are written as quoted strings. Example: down (10,20) and up (30,40) give
			// {"down_x":"10", "down_y":"20","up_x":"30","up_y":"40"}.
			return "{\"down_x\":" +
					"\"" + down.x + "\"" +
					", \"down_y\":" + "\"" + down.y + "\"" +
					",\"up_x\":" + "\"" + up.x + "\"" +
					",\"up_y\":" + "\"" + up.y + "\"" +
					'}';
		}
	}

	/**
	 * These values match the literal codes passed to downLoadReportAdTencent: 5 on click, 7 when
	 * the download finishes and 6 on install.
	 */
	private final int ACTION_DOWNLOAD_START = 5;
	private final int ACTION_DOWNLOAD_FINISH = 7;
	private final int ACTION_INSTALL_DONE = 6;

	public void reportFenvezoNewsClick(ReportPoint down, ReportPoint up) {
		DroiNews.onClickReportAdFenvezo(news, down.toString(), up.toString());
	}

	public void onTTPendingNewsReport() {
		// Calling this again before the clear method overwrites the start time, so only the latest
		// start is measured.
		startPendingTime2 = System.currentTimeMillis();
	}
	public void clearTTPendingNewsReport() {
		// Reports only when a start is pending, and resets the start to 0 so a second clear does
		// not report again. Example: a start at 1000 ms and a clear at 4500 ms report 3500 ms.
		if (startPendingTime2 > 0) {
			long usedTime = System.currentTimeMillis() - startPendingTime2;
			startPendingTime2 = 0;
			reportTouTiaoNewsClick(usedTime);
		}
	}
	private void reportTouTiaoNewsClick(long usedTime) {
		DroiNews.onClickReportNewsAndAdToday(news, usedTime);
	}

	public void onUCPendingNewsReport() {
		startPendingTime = System.currentTimeMillis();
	}
	public void clearUCPendingNewsReport() {
		// Same timing rule as the TouTiao pair, but this one uses startPendingTime and the UC
		// click report.
		if (startPendingTime > 0) {
			long usedTime = System.currentTimeMillis() - startPendingTime;
			startPendingTime = 0;
			reportUCNewsClick(usedTime);
		}
	}
	private void reportUCNewsClick(long usedTime) {
		DroiNews.onClickReportNewsAndAdUC(news, usedTime);
	}
}
