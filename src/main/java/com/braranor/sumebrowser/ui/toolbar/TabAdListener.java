/*
 * Reacts to tab lifecycle callbacks to drive ad display and to post numbered events on the shared
 * EventBus. A URL change arms two one-shot flags, and later security-level callbacks consume them.
 * The splash ad starts once the level reaches 90 and the flow ad view shows once it reaches 30,
 * each at most once per URL change. Page visibility toggles the global ad-blocked state and hides
 * the ad view when the renderer is ready.
 */
package com.braranor.sumebrowser.ui.toolbar;

import com.braranor.advertisement.AdDisplay;
import com.braranor.advertisement.bean.FlowViewAdManager;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.sumebrowser.BrowserActivity;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tab.TabObserverAdapter;
import com.braranor.sumebrowser.utils.ActivityResultUtils;
import com.braranor.sumebrowser.utils.ads.SnifferScriptLoader;
import com.braranor.sumebrowser.utils.baidusafe.BaiduSafeDemoUtil;

public class TabAdListener extends TabObserverAdapter {

    private BrowserActivity activity;
    private final AdDisplay.AdActionListener adCallback;
    private FlowViewAdManager adManager;
    /**
     * Both flags start false, so security callbacks before the first URL change show nothing.
     */
    private boolean adShowPending;
    private boolean adLoadPending;


    public TabAdListener(BrowserActivity activity, AdDisplay.AdActionListener adCallback) {
        this.activity = activity;
        this.adCallback = adCallback;
        adManager = new FlowViewAdManager(this.activity);
    }

    @Override
    public void onPageCommitVisible(Tab tab) {
        super.onPageCommitVisible(tab);
        // A null tab falls into the else branch and unblocks ads.
        if (tab != null && tab.isRendererReady()) {
            AdDisplay.setAdBlocked(true);
            BusEventData data = new BusEventData(28);
            EventBus.getInstance().post(data);
            adManager.hideAdview();
            FlowViewAdManager.isNeedToShow = true;
        } else {
            AdDisplay.setAdBlocked(false);
            BusEventData data = new BusEventData(29);
            EventBus.getInstance().post(data);
        }
    }

    @Override
    public void onUrlChanged(Tab tab, String url) {
        super.onUrlChanged(tab, url);
        // Arms both one-shot flags and hides the current ad view, which stays hidden until a
        // qualifying security-level callback shows it again.
        adLoadPending = true;
        adShowPending = true;
        adManager.hideAdview();
        BaiduSafeDemoUtil.checkUrl(activity,tab);
        BusEventData data = new BusEventData(49);
        EventBus.getInstance().post(data);
    }

    @Override
    public void onTabCreated(Tab tab) {
        super.onTabCreated(tab);
        SnifferScriptLoader.injectIntoTab(activity.getApplicationContext(), tab);
        BusEventData data = new BusEventData(38, tab);
        EventBus.getInstance().post(data);
        if (activity.isSearchActivate()) {
            data = new BusEventData(47, tab.getUrlOrEmpty());
            EventBus.getInstance().post(data);
        }
    }

    @Override
    public void onSecurityLevelChanged(Tab tab, int level) {
        super.onSecurityLevelChanged(tab, level);
        // Example: after a URL change, level 50 shows the ad view and leaves the splash pending,
        // and a later 95 then fires the splash. A first level of 95 fires both blocks in the same
        // call.
        if (tab != null && level >= 90 && adLoadPending) {
            adLoadPending = false;
            AdDisplay.showSplashAd(activity, tab.getUrlOrEmpty(), tab.getUrl(), adCallback);
        }

        if (tab != null && level >= 30 && adShowPending) {
            adShowPending = false;
            adManager.setTab(tab);
            adManager.showAdView(tab.getUrlOrEmpty());
        }
    }

    @Override
    public boolean shouldOverrideUrl(Tab tab, String url) {
        return ActivityResultUtils.handleTaobaoUrl(url, activity, tab);
    }

    public void destroyAds() {
        if (adManager != null) {
            adManager.destroy();
        }
    }


}
