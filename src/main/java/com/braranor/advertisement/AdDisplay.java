/*
 * Decides whether to show an interstitial ad on the current page, fetches its content and image,
 * and shows it in a dialog with a close icon. showSplashAd reads the schedule from
 * ConfigCenterManager and asks AdRuler for the page's ad source and whether the throttle allows a
 * show. It then passes control to dispatchAdSource, which starts either a JSON splash request
 * (SplashResponseListener) or a custom ad request (AdContentListener). Both listeners load the
 * creative image into an AdImageShower, which sizes and shows the dialog and records the
 * impression. Clicks go through onAdClicked, which picks a browser, the caller's AdActionListener
 * or an event report by ad type and interaction type.
 */
package com.braranor.advertisement;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braranor.advertisement.bean.SplashResponseAdBean;
import com.braranor.commontools.image.ImageLoader;
import com.braranor.commontools.log.Logger;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.BrowserUtils;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.configcenter.AdScheduleFacedWrapper;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.EAdContent;
import com.braranor.configcenter.dao.EAdSchedule;
import com.braranor.configcenter.rest.model.AdsContentResp;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdDisplay
{
    private static final String AD_SLOT_ID = "YOUR_AD_SLOT_ID";
    /**
     * Static switch shared by every AdImageShower; while true, loaded images are dropped instead
     * of shown, even for requests already in flight.
     */
    private static boolean adBlocked;

    public static void setAdBlocked(boolean block)
    {
        adBlocked = block;
    }

    /**
     * Runs only in portrait and only when a schedule exists for AD_TYPE_INTERSTITIAL; all network
     * work that follows is asynchronous, so this returns before any dialog appears.
     */
    public static void showSplashAd(Activity activity, final String url, String title, AdActionListener adClickListener)
    {
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            return;
        }
        // Minimum gap in minutes between interstitials; it stays 60 when the schedule's rule
        // params are missing or not an integer.
        int interval = 60;
        AdScheduleFacedWrapper adScheduleFacedWrapper = ConfigCenterManager.getInstance().getAdScheduleWrapper();
        if (adScheduleFacedWrapper == null)
        {
            return;
        }
        EAdSchedule adSchedule = adScheduleFacedWrapper.getAdScheduleByType(AdRequester.AD_TYPE_INTERSTITIAL);
        if (adSchedule != null)
        {
            try
            {
                interval = Integer.parseInt(adSchedule.getRules_params());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            String extraInfo = adSchedule.getExtra_info();
            List<String> pkgList = adSchedule.getPagetList();
            // Besides returning 1, 2, 3 or -1, this call sets AdRuler.lastSourceUrl when a
            // schedule entry matches, which the type-3 branch below reads.
            int adShowSource = AdRuler.getAdSourceType(extraInfo, adScheduleFacedWrapper, url);

            // The raw source type is passed before the fallback below, so -1 makes AdRuler apply
            // its title/URL keyword rules. This call also advances AdRuler's 10-second check
            // timer, whatever it returns.
            boolean adShow = AdRuler.canShowInterstitial(activity, interval, url, title, adShowSource, pkgList);
            String adShowSourceUrl = null;
            if (adShowSource <= 0)
            {
                // fall back to the schedule's own source
                adShowSource = adSchedule.getAd_source_type();
                adShowSourceUrl = adSchedule.getAd_source_url();
            }
            else if (adShowSource == 3)
            {
                // Reads the value set by matchScheduleSource inside the getAdSourceType call
                // above; moving that call after this line would pick up a stale URL.
                adShowSourceUrl = AdRuler.lastSourceUrl;
            }
            else
            {
                // Types 1 and 2 matched by URL keyword resolve their endpoint from the schedule's
                // extra info.
                adShowSourceUrl = adScheduleFacedWrapper.getAdSrcUrl(extraInfo, adShowSource);
            }
            Logger.debug("xxfigo", "adShow="+adShow+"  adShowSource="+adShowSource+" | adShowSourceUrl="+adShowSourceUrl);
            // The schedule's own source type may fall outside 1 to 3; such values show nothing.
            if (adShow && adShowSource > 0 && adShowSource < 4)
            {
                dispatchAdSource(adShowSource, adShowSourceUrl, activity, adClickListener);
            }
        }
    }

    /**
     * Maps a source type to a request path: 1 posts a splash JSON request, 3 fetches custom ad
     * content, and 2 shows nothing. Any other value is ignored.
     */
    public static void dispatchAdSource(int sourceType, String adShowSourceUrl, Activity activity, AdActionListener callback)
    {
        switch (sourceType)
        {
            case AdRuler.SOURCE_TYPE_SDK://开屏
                loadSplashAd(activity, adShowSourceUrl, callback);
                break;
            case AdRuler.SOURCE_TYPE_FEED://信息流
                skipAd(activity, callback);
                break;
            case AdRuler.SOURCE_TYPE_INTERSTITIAL://自定义广告
                requestInterstitialAd(activity, adShowSourceUrl, callback);
                break;
        }
    }

    /**
     * The constant 10 is substituted for {adType} in the source URL, and the same value is used
     * later when custom show and click events are posted.
     */
    private static void requestInterstitialAd(Activity activity, String adShowSourceUrl, AdActionListener callback)
    {
        AdRequester.loadAdContent(activity.getApplicationContext(),
                10,
                adShowSourceUrl,
                new AdContentListener(activity, callback)
        );
    }

    private static void skipAd(Activity activity, AdActionListener callback)
    {
        finishAd();
    }

    /**
     * Holds the activity through a WeakReference so a slow response does not keep a closed
     * activity in memory; if it has been collected, nothing is shown.
     */
    public static class AdContentListener implements AdRequester.AdContentCallback
    {
        private WeakReference<Activity> activityRef;
        private AdActionListener callback;

        public AdContentListener(Activity activity, AdActionListener callback)
        {
            activityRef = new WeakReference<>(activity);
            this.callback = callback;
        }

        @Override
        public void onSuccess(AdsContentResp adsContentResp)
        {
            if (adsContentResp != null)
            {
                List<EAdContent> ads = adsContentResp.getAdData();
                if (ads != null && !ads.isEmpty())
                {
                    // Only the first ad in the response is used; the rest are ignored.
                    EAdContent ad = ads.get(0);
                    String urlImage = ad.getUrlImage();
                    String urlContent = ad.getUrlContent();
                    Integer advID = ad.getAdvID();
                    if (activityRef != null)
                    {
                        Activity topActivity = activityRef.get();
                        if (topActivity != null)
                        {
                            Context appContext = topActivity.getApplicationContext();
                            // Custom ads are shown as type 3, with their own advID for event
                            // reporting, no tracker list and interaction type -1, which
                            // onAdClicked does not read for this type.
                            ImageLoader.loadBitmap(appContext, urlImage, new AdImageShower(
                                    topActivity,
                                    appContext,
                                    AdRuler.SOURCE_TYPE_INTERSTITIAL, urlContent, advID, null, -1,
                                    callback));
                        }
                        return;
                    }
                }
            }

            // Reached for a null response or a null or empty ad list.
            finishAd();
        }

        @Override
        public void onFailure()
        {
            finishAd();
        }
    }

    /**
     * Requests one splash-type impression for slot 5; note the order height 300 and then width 360
     * in the requestSplashAd signature.
     */
    public static void loadSplashAd(Activity activity, String adShowSourceUrl, AdActionListener callback)
    {
        AdRequester.requestSplashAd(
                activity.getApplicationContext(),
                adShowSourceUrl,
                AdRequester.AD_TYPE_SPLASH, 5, 300,360,
                new SplashResponseListener(activity, callback)
        );
    }

    /**
     * Image-load callback that holds everything onAdClicked and onInterstitialShown need later, so
     * the dialog can be built once the bitmap arrives.
     */
    public static class AdImageShower extends ImageLoader.IconLoaderCallback
    {
        private final Activity activity;
        private final Context context;
        private final int adType;
        private final String targetUrl;
        private final Integer advId;
        private final List<SplashResponseAdBean.AdsBean.CreativeBean.EventtrackBean> eventTrackers;
        private final int interactionType;
        private final AdActionListener callback;

        public AdImageShower(Activity activity, Context context, int adType, String targetUrl, Integer advId,
                             List<SplashResponseAdBean.AdsBean.CreativeBean.EventtrackBean> eventTrackers, int interactionType,
                             AdActionListener callback)
        {
            this.activity = activity;
            this.context = context;
            this.adType = adType;
            this.targetUrl = targetUrl;
            this.advId = advId;
            this.eventTrackers = eventTrackers;
            this.interactionType = interactionType;
            this.callback = callback;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap)
        {
            int screen_width = DisplayUtils.getScreenWidth(context);
            int jianjv = DisplayUtils.dip2px(context, 40);
            int bitmap_height = bitmap.getHeight();
            int bitmap_width = bitmap.getWidth();
            int dialogWidth = screen_width - jianjv * 2;
            // Keeps the bitmap's aspect ratio within the screen width minus the margin on both
            // sides. For example, a 1080 px screen with a 120 px margin gives a width of 840, and
            // a 600x400 bitmap gives 840*400/600 = 560 (integer division).
            int dialogHeight = dialogWidth * bitmap_height / bitmap_width;
            // The activity may have finished while the image loaded; showing a dialog on it would
            // fail, so the ad is dropped.
            if (activity == null || activity.isFinishing() || adBlocked)
            {
                return;
            }
            showInterstitialDialog(activity, adType, bitmap, callback, targetUrl, advId, eventTrackers, interactionType,
                    dialogHeight, dialogWidth);

            // Called only after the dialog is shown, so the throttle timestamp and impression
            // reports match real displays.
            onInterstitialShown(adType, context, advId, eventTrackers);
        }

        @Override
        public void onLoadFailed()
        {
            finishAd();
        }
    }

    /**
     * Turns a splash JSON response into an image load, holding the activity weakly for the same
     * reason as AdContentListener.
     */
    public static class SplashResponseListener implements AdRequester.SplashCallback
    {
        private WeakReference<Activity> activityRef;
        private AdActionListener callback;

        public SplashResponseListener(Activity activity, AdActionListener callback)
        {
            activityRef = new WeakReference<>(activity);
            this.callback = callback;
        }

        @Override
        public void onSuccess(SplashResponseAdBean info)
        {
            // Every level down to the first creative's adm must be present; otherwise finishAd is
            // called below.
            if (info != null && info.getAds() != null && info.getAds().size() > 0 && info.getAds().get(0) != null
                    && info.getAds().get(0).getCreative() != null && info.getAds().get(0).getCreative().size() > 0
                    && info.getAds().get(0).getCreative().get(0).getAdm() != null)
            {
                String cosurl = info.getAds().get(0).getCreative().get(0).getAdm().getSource();
                List<SplashResponseAdBean.AdsBean.CreativeBean.EventtrackBean> eventtracks = info.getAds().get(0).getCreative().get(0).getEventtrack();
                // The interaction type decides the click path in onAdClicked: 2 opens a browser
                // and 3 hands the URL to the listener.
                int interaction_type = info.getAds().get(0).getCreative().get(0).getInteraction_type();
                String interaction_url = null;
                if (info.getAds().get(0).getCreative().get(0).getInteraction() != null)
                {
                    interaction_url = info.getAds().get(0).getCreative().get(0).getInteraction().getUrl();
                }
                // An empty image source counts as no ad and falls through to finishAd.
                if (!TextUtils.isEmpty(cosurl))
                {
                    if (activityRef != null)
                    {
                        Activity topActivity = activityRef.get();
                        if (topActivity != null)
                        {
                            Context appContext = topActivity.getApplicationContext();
                            // SDK ads have no custom ad id, so -1 is passed; their reporting goes
                            // through the tracker URLs.
                            ImageLoader.loadBitmap(appContext, cosurl, new AdImageShower(
                                    topActivity,
                                    appContext,
                                    AdRuler.SOURCE_TYPE_SDK, interaction_url, -1, eventtracks, interaction_type,
                                    callback));
                        }
                    }
                    return;
                }
            }

            finishAd();
        }

        @Override
        public void onFailure()
        {
            finishAd();
        }
    }

    public static void finishAd()
    {

    }

    /**
     * Builds the dialog in code: the ad image on top, a 20dp close icon centred 20dp below it, and
     * a window sized to fit both.
     */
    private static void showInterstitialDialog(final Activity activity, final int adType, Bitmap bitmap, final AdActionListener adClickListener,
                                               final String targetUrl, final Integer advId,
                                               final List<SplashResponseAdBean.AdsBean.CreativeBean.EventtrackBean> eventTrackers,
                                               final int interactionType, int dialogHeight, int dialogWidth)
    {
        final Context appContext = activity.getApplicationContext();
        RelativeLayout relativeLayout = new RelativeLayout(appContext);
        ImageView imageView = new ImageView(appContext);
        // The id lets the close icon's BELOW rule anchor to the image.
        imageView.setId(R.id.top);
        imageView.setBackground(new BitmapDrawable(appContext.getResources(), bitmap));


        RelativeLayout.LayoutParams ivparams = new RelativeLayout.LayoutParams(dialogWidth,dialogHeight);
        ivparams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        relativeLayout.addView(imageView,ivparams);

        ImageView delete = new ImageView(appContext);
        delete.setBackgroundResource(R.mipmap.icon_intsertial_delete);
        int param = DisplayUtils.dip2px(appContext, 20);
        RelativeLayout.LayoutParams deletep = new RelativeLayout.LayoutParams(param,param);
        deletep.addRule(RelativeLayout.BELOW,R.id.top);
        deletep.addRule(RelativeLayout.CENTER_HORIZONTAL);
        deletep.topMargin = DisplayUtils.dip2px(appContext, 20);
        relativeLayout.addView(delete,deletep);

        final AlertDialog adDialog = new AlertDialog.Builder(activity, R.style.cleardata_dialog)
                .setView(relativeLayout)
                .create();
        Window window = adDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Window height adds the close icon and its top margin to the image height so the icon is
        // not clipped. For example, 560 + 60 + 60 = 680 px when 20dp is 60 px.
        attributes.width = dialogWidth;
        attributes.height = dialogHeight+param+deletep.topMargin;
        adDialog.show();
        // Touching outside does not dismiss the dialog; tapping the close icon or the image does.
        adDialog.setCanceledOnTouchOutside(false);

        // Dismisses before handling the click so the dialog is gone before a browser opens or the
        // listener acts.
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (adDialog != null)
                {
                    adDialog.dismiss();
                }
                onAdClicked(adType,
                        activity,
                        targetUrl,
                        advId,
                        interactionType,
                        eventTrackers, adClickListener);
            }
        });
        delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (adDialog != null)
                {
                    adDialog.dismiss();
                }
            }
        });
    }

    /**
     * Records an impression: it logs an analytics event and stores the show time that
     * canShowInterstitial compares against the interval. It then reports to the SDK's tracker URLs
     * for type 1 or posts a custom show event for type 3.
     */
    public static void onInterstitialShown(int adType, Context context, Integer advId, List<SplashResponseAdBean.AdsBean.CreativeBean.EventtrackBean> eventTrackers)
    {
        AnalyticsEvents.trackEvent(context, "show_interstitial_adv");
        AdRuler.recordInterstitialShown(context);
        if (adType == 1)
        {
            AdEventTracker.reportEventTrack(AdEventTracker.EVENT_TYPE_SHOW, eventTrackers);
        }
        else if (adType == AdRuler.SOURCE_TYPE_INTERSTITIAL)
        {
            AdEventTracker.postCustomAdEvent(context, String.valueOf(advId), 10, AdEventTracker.ACTION_SHOW);
        }
    }

    /**
     * Chooses the click action. For SDK ads (type 1), interaction 2 opens the browser and reports
     * a click, interaction 3 passes the URL to the listener and reports an install, and other
     * interaction types do nothing.
     */
    public static void onAdClicked(int adType, Activity activity, String targetUrl, Integer advId, int interactionType,
                                   List<SplashResponseAdBean.AdsBean.CreativeBean.EventtrackBean> eventTrackers, AdActionListener adClickListener)
    {
        if (adType == 1)
        {
            if (interactionType == 2)
            {
                BrowserUtils.openUrlWithAds(activity.getApplicationContext(), targetUrl, false, false);
                AdEventTracker.reportEventTrack(AdEventTracker.EVENT_TYPE_CLICK, eventTrackers);
            }
            else if (interactionType == 3)
            {
                // Without a listener, an interaction-3 click neither acts nor reports.
                if (adClickListener != null)
                {
                    adClickListener.onAdUrlSelected(targetUrl);
                    AdEventTracker.reportEventTrack(AdEventTracker.EVENT_TYPE_INSTALL, eventTrackers);
                }
            }
        }
        else if (adType == AdRuler.SOURCE_TYPE_INTERSTITIAL)
        {
            // Custom ads whose target ends in .apk, case-insensitively, go to the listener; all
            // other targets open in the browser.
            if (!TextUtils.isEmpty(targetUrl) && targetUrl.toLowerCase().endsWith(".apk"))
            {
                if (adClickListener != null)
                {
                    adClickListener.onAdUrlSelected(targetUrl);
                }
            }
            else
            {
                BrowserUtils.openUrlWithAds(activity.getApplicationContext(), targetUrl, false, false);
            }
            // The custom click event is posted whichever branch ran, even when no listener took
            // the .apk URL.
            AdEventTracker.postCustomAdEvent(activity.getApplicationContext(), String.valueOf(advId), 10, AdEventTracker.ACTION_CLICK);
        }
        else
        {
            // Types other than 1 and 3 just open the target in the browser without reporting.
            BrowserUtils.openUrlWithAds(activity.getApplicationContext(), targetUrl, false, false);
        }
    }

    /**
     * Caller hook; in this class only onAdUrlSelected is invoked, for interaction-3 SDK clicks and
     * .apk custom ads.
     */
    public interface AdActionListener
    {
        void onAdUrlSelected(String clickUrl);
        void onDismissed();
        void onSkip();
    }
}
