/*
 * Listens for local broadcasts reporting a sniffed media URL and shows a notice over the
 * activity's content offering to download it or close it. The receiver is registered in the
 * constructor and stays until destroy() is called. The notice view and its child references are
 * inflated on the first result and dropped by dismiss(), so a later result builds a new view.
 * Theme and bottom margin are reapplied each time a notice is built or reused. The click handlers
 * in this package call back into dismiss().
 */
package com.braranor.sumebrowser.ui.sniffer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.sumebrowser.R;

public class SnifferResultNotice {

    /**
     * Package-private so DownloadNoticeClickListener can open its dialog on this activity.
     */
    final Activity activity;
    private final String resultAction = "com.braranor.sumebrowser.intent.RESOURCES_SNIFFER";
    /**
     * URL of the last notice shown, or null after a repeat; onSnifferResult compares each new URL
     * against it.
     */
    private String lastResultUrl;

    private SnifferResultReceiver resultReceiver;

    private FrameLayout container;
    private FrameLayout noticeContainer;
    private TextView noticeText;
    private TextView downloadButton;
    private ImageView closeButton;

    private final Runnable hideRunnable = HideNoticeRunnable.create(this);

    public SnifferResultNotice(Activity activity) {
        this.activity = activity;

        resultReceiver = new SnifferResultReceiver();
        IntentFilter filter = new IntentFilter(resultAction);
        // Registered on the application context's local manager, so only in-process broadcasts
        // arrive, and they keep arriving until destroy() unregisters the receiver.
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(resultReceiver, filter);
    }

    /**
     * For example, results A, A, A: the first shows a notice, the second only clears
     * lastResultUrl, and the third shows it again.
     */
    private void onSnifferResult(String url, String webTitle, String webUrl, int resType) {
        com.orhanobut.logger.Logger.d("sniffer result is " + url, new Object[0]);
        // a repeated result for the same URL only clears the remembered URL
        if (lastResultUrl != null && lastResultUrl.equals(url)) {
            lastResultUrl = null;
        } else {
            lastResultUrl = url;
            // If a notice is still showing, its container is reused, so addToContent moves the
            // same view instead of stacking a second one.
            addToContent(buildNoticeView(url, webTitle, webUrl, resType));
        }
    }

    private class SnifferResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Results without a download URL are dropped. A missing restype defaults to 0, which
            // the download handler treats as video.
            if (resultAction.equals(intent.getAction())) {
                String downloadUrl = intent.getStringExtra("downloadurl");
                if (!TextUtils.isEmpty(downloadUrl)) {
                    String webTitle = intent.getStringExtra("webtitle");
                    String webUrl = intent.getStringExtra("weburl");
                    int resType = intent.getIntExtra("restype", 0);
                    onSnifferResult(downloadUrl, webTitle, webUrl, resType);
                }
            }
        }
    }

    /**
     * Does nothing until a notice has been built. buildNoticeView calls it before the view is
     * added, so the margin is in place when the notice is first laid out.
     */
    public void setBottomMargin(boolean bottomBarHidden) {
        if (container != null) {
            ((FrameLayout.LayoutParams)noticeContainer.getLayoutParams()).bottomMargin = bottomBarHidden ? 0 :
                    (int) activity.getResources().getDimension(R.dimen.bottombar_height);
        }
    }

    /**
     * Only affects a notice that exists. buildNoticeView calls it on every result, so each notice
     * matches ThemeManager's current night mode.
     */
    public void applyTheme(boolean nightMode) {
        if (container != null) {
            noticeText.setTextColor(activity.getResources().getColor(nightMode ?
                    R.color.sniffer_notice_dark_color : R.color.sniffer_notice_color));
            noticeText.setBackgroundResource(nightMode ?
                    R.color.sniffer_notice_bg_dark_color : R.color.sniffer_notice_bg_color);
            closeButton.setImageResource(nightMode ?
                    R.drawable.close_sniffer_result_dark_icon : R.drawable.close_sniffer_result_icon);
            downloadButton.setTextColor(activity.getResources().getColor(nightMode ?
                    R.color.sniffer_download_notice_dark : R.color.sniffer_download_notice));
            downloadButton.setBackgroundResource(nightMode ?
                    R.drawable.sniffer_download_notice_dark_bg : R.drawable.sniffer_download_notice_bg);
        }
    }

    /**
     * The close listener is set once per inflated view. The download listener is replaced on every
     * call so it carries the latest URL, title, page URL and resource type.
     */
    private View buildNoticeView(final String url, final String webTitle, final String webUrl, final int resType) {
        if (container == null) {
            container = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.sniffer_result_notice_layout, null);
            noticeContainer = (FrameLayout) container.findViewById(R.id.sniffer_notice_container_view);
            noticeText = (TextView) container.findViewById(R.id.sniffer_notice_view);
            downloadButton = (TextView) container.findViewById(R.id.start_download_sniffer_view);
            closeButton = (ImageView) container.findViewById(R.id.close_sniffer_view);
            closeButton.setOnClickListener(CloseNoticeClickListener.create(this));
        }
        applyTheme(ThemeManager.getInstance((Context) activity).isNightMode());
        setBottomMargin(ThemeManager.getInstance((Context) activity).isBottomBarHidden());

        downloadButton.setOnClickListener(DownloadNoticeClickListener.create(this, resType, webTitle, url, webUrl));
        return container;
    }

    /**
     * A second call does nothing because container is null after the first. Clearing the download
     * listener drops its reference to the last result's data.
     */
    public void dismiss() {
        if (container != null) {
            downloadButton.setOnClickListener(null);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.removeView(container);
            container = null;
        }
    }

    /**
     * addView throws if the view already has a parent, so a reused notice is first removed from
     * the content view; removeView does nothing if it isn't a child.
     */
    private void addToContent(View view) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.removeView(view);
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Stops further results from arriving but leaves any notice on screen; dismiss() removes that.
     */
    public void destroy() {
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(resultReceiver);
        resultReceiver = null;
    }
}
