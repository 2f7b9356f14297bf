/*
 * Builds the home page search bar. createView inflates the layout, binds a ViewHolder to it,
 * starts a rotating hint of hot words, asks the launcher once for a search shortcut and shows the
 * first configured ad. A Timer thread posts the next hint index to hotWordHandler, which sets the
 * text on the handler's thread, so views are only touched there. createView must run before
 * cancel, getSearchView or refreshTheme, because those read viewHolder. cancel stops the timer and
 * drops queued messages.
 */
package com.braranor.homeview.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braranor.browser.capture.CaptureActivity;
import com.braranor.commontools.image.ImageLoader;
import com.braranor.commontools.state.ChannelInfo;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.AppVersionUtil;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.EAdContent;
import com.braranor.configcenter.dao.EHotWord;
import com.braranor.homeview.R;
import com.braranor.homeview.activity.PermissionAcyivity;
import com.braranor.homeview.activity.SearchDialogActivity;
import com.braranor.homeview.base.BaseView;
import com.braranor.homeview.util.ShortcutUtil;
import com.braranor.homeview.util.UrlDispatcher;
import com.braranor.sumebrowser.core.WebEngine;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchBoxView extends BaseView {

    private final Context context;
    private ViewHolder viewHolder;
    private Timer hotWordTimer;
    private ArrayList<String> hotWords;
    /**
     * Index posted by the timer on each tick; the handler shows that entry and moves on, back to 0
     * after the last one (the default description).
     */
    private int hotWordIndex = 1;
    private boolean searchEnabled;
    /**
     * Created with no looper argument, so it runs on the thread that constructs this view.
     * msg.what is the index to show. With titles A and B plus the description, the list has three
     * entries: tick 1 shows B and moves to 2; tick 2 matches the last index, so it shows the
     * description and resets to 0; tick 0 shows A and moves to 1.
     */
    Handler hotWordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                viewHolder.mHomeSearchText.setText(hotWords.get(0));
                hotWordIndex++;
            } else if (msg.what == hotWords.size() - 1) {
                viewHolder.mHomeSearchText.setText(hotWords.get((hotWords.size() - 1)));
                hotWordIndex = 0;

            } else {
                viewHolder.mHomeSearchText.setText(hotWords.get(msg.what));
                hotWordIndex++;
            }
        }

    };

    public SearchBoxView(Context context) {
        this.context = context;
    }


    @Override
    public View createView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_search_item, null);
        viewHolder = new ViewHolder(rootView);
        // The cast requires the config handler to return an ArrayList. A null or empty result
        // leaves hotWords empty and starts no timer.
        ArrayList<EHotWord> eHotWords = (ArrayList<EHotWord>) ConfigCenterManager.getInstance().getHostConfigHandler().getHotWordsByType(1);
        hotWords = new ArrayList<>();
        // Sized in pixels from 14dp, so the system font scale setting does not enlarge this hint.
        viewHolder.mHomeSearchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp2px(viewHolder.mHomeSearchText.getContext(), 14.0f));
        if (eHotWords != null && eHotWords.size() > 0) {
            int size = eHotWords.size();
            for (int i = 0; i < size; i++) {
                hotWords.add(eHotWords.get(i).getTitle());
            }
            // The description goes last so each cycle ends on it before wrapping back to the first
            // title.
            hotWords.add((String) context.getResources().getText(R.string.home_search_input_description));
            hotWordTimer = new Timer();
            // The first title is shown at once, which is why hotWordIndex starts at 1.
            viewHolder.mHomeSearchText.setText(eHotWords.get(0).getTitle());
            // Fires first after one second, then every 3.5 seconds. It runs on the timer's own
            // thread, so it only posts the index instead of setting text.
            hotWordTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    hotWordHandler.sendEmptyMessage(hotWordIndex);
                }
            }, 1000L, 3500L);
        }
        // The launcher shortcut is requested only when no shortcut named 搜索 exists, the channel is
        // not preinstalled and the preference still holds its default "0". Setting it to "1"
        // afterwards stops the request from repeating on later calls.
        String searchShortCut = (String) PreferenceUtils.get(context, "search_short_cut", "0");
        if (ShortcutUtil.hasShortcut(context, "搜索") || ChannelInfo.getInstance().isPreinstalled() || !"0".equals(searchShortCut)) {
        } else {
            Intent lIntent2 = new Intent();
            // The shortcut reopens the activity class this view was built with, carrying the
            // search URI as its data.
            lIntent2.setClass(context.getApplicationContext(), context.getClass());
            lIntent2.setAction("com.braranor.liaoduoduo.main.OPENURL");
            lIntent2.addCategory(Intent.CATEGORY_BROWSABLE);
            lIntent2.setData(Uri.parse("ume://search"));
            Intent broadcast = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            broadcast.putExtra("duplicate", false);
            broadcast.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.search));
            broadcast.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.drawable.ic_weimi_search1));
            broadcast.putExtra(Intent.EXTRA_SHORTCUT_INTENT, lIntent2);
            context.sendBroadcast(broadcast);
            PreferenceUtils.put(context, "search_short_cut", "1");

        }
        EAdContent EAdContent = ConfigCenterManager.getInstance().getAdConfigHandler().findFirstAdContent();
        // The ad row is shown whenever an ad exists, even one without an image. In night mode the
        // image is dimmed to 40% opacity, the same value refreshTheme uses.
        if (EAdContent != null) {
            String urlImage = EAdContent.getUrlImage();
            if (!TextUtils.isEmpty(urlImage)) {
                if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                    ImageLoader.load(context, urlImage, viewHolder.mHotSearch);
                    viewHolder.mHotSearch.setAlpha(0.4f);
                } else {
                    ImageLoader.load(context, urlImage, viewHolder.mHotSearch);
                }
            }
            viewHolder.setAdContent(EAdContent);
            viewHolder.mLlHotNews.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void cancel() {
        super.cancel();
        viewHolder.mHomeSearchView.setBackgroundResource(0);
        if (hotWordTimer != null) {    //重要，定时器必须得销毁，所以调用此方法。
            hotWordTimer.cancel();
            hotWordTimer = null;
        }
        // Removing every pending callback and message with a null token stops hints already queued
        // by the timer from changing the text after cancel.
        if (hotWordHandler != null) {
            hotWordHandler.removeCallbacksAndMessages(null);
            hotWordHandler = null;
        }
    }

    private void initContext(Context context) {
    }


    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    class ViewHolder {
        @BindView(R.id.home_search_input_id)
        TextView mHomeSearchInput;
        @BindView(R.id.home_search_input_text_id)
        TextView mHomeSearchText;
        @BindView(R.id.home_search_btn_id)
        ImageView mHomeSearchBtn;
        @BindView(R.id.home_search_scan_id)
        ImageView mHomeSearchScanBar;
        @BindView(R.id.home_search_view_id)
        RelativeLayout mHomeSearchView;
        @BindView(R.id.ll_ad)
        LinearLayout mLlHotNews;
        @BindView(R.id.image_ad)
        ImageView mHotSearch;

        /**
         * Set from createView only when an ad exists; while it is null, ad clicks do nothing.
         */
        private EAdContent adContent;


        public ViewHolder(View rootView) {
            // ButterKnife builds SearchBoxView$ViewHolder_ViewBinding here, which fills the
            // annotated fields and routes clicks on the three listed ids to onClick.
            ButterKnife.bind(this, rootView);
        }

        public void setAdContent(EAdContent adContent) {
            this.adContent = adContent;
        }

        /**
         * Cleared while an ad click is handled and restored afterwards, so a click arriving while
         * the previous one is still being dispatched returns early.
         */
        private boolean clickEnabled=true;

        @OnClick({R.id.home_search_scan_id, R.id.ll_ad, R.id.home_search_input_id})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.home_search_scan_id:
                    // A result of 0 is PackageManager.PERMISSION_GRANTED. The scanner path casts
                    // context to AppCompatActivity, so this view must be created with one for
                    // scanning to work.
                    boolean has_permission = context.getApplicationContext().getPackageManager().checkPermission(android.Manifest.permission.CAMERA, AppVersionUtil.getPackageName(context)) == 0;
                    if (has_permission) {
                        IntentIntegrator builder = new IntentIntegrator((AppCompatActivity) context);
                        builder.setBeepEnabled(false);
                        builder.addExtra("flag", 0);
                        builder.setCaptureActivity(CaptureActivity.class);
                        builder.initiateScan();
                    } else {
                        // Without camera permission the user is sent to a separate activity
                        // instead of the scanner.
                        Intent intent = new Intent(context, PermissionAcyivity.class);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.home_search_input_id:
                    if (context != null) {
                        SearchDialogActivity.startActivity(context, null, false);
                    }
                    break;
                case R.id.ll_ad:
                    if (null == adContent || !clickEnabled) {
                        return;
                    }
                    clickEnabled=false;
                    String urlContent = adContent.getUrlContent();
                    // Only a non-empty target URL is opened, and the click_hot event is logged
                    // only in that case.
                    if (!TextUtils.isEmpty(urlContent)) {
                        UrlDispatcher.openUrl(urlContent, context);
                        AnalyticsEvents.trackEvent(context, "click_hot");
                    }
                    clickEnabled=true;
                    break;
            }
        }
    }

    public RelativeLayout getSearchView() {
        // Needs createView to have run, because viewHolder is assigned there.
        if (viewHolder.mHomeSearchView != null) {
            return viewHolder.mHomeSearchView;
        }
        return null;
    }

    public void refreshTheme() {
        if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
            viewHolder.mHomeSearchText.setTextColor(ContextCompat.getColor(context, R.color._595959));
        } else {
            viewHolder.mHomeSearchText.setTextColor(ContextCompat.getColor(context, R.color._999999));
        }
        // The image alpha is changed only while the ad row is visible, and createView makes it
        // visible only when an ad exists.
        if (viewHolder.mLlHotNews.getVisibility() == View.VISIBLE) {
            if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                viewHolder.mHotSearch.setAlpha(0.4f);
            } else {
                viewHolder.mHotSearch.setAlpha(1.0f);
            }
        }
    }
}
