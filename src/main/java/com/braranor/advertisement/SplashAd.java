/*
 * Shows a splash ad inside a caller's RelativeLayout and reports the result through a
 * SplashAdListener. showSplashAd picks one of two request paths, or reports failure at once. Each
 * request path clears the shared static adHandled flag, posts a 1.5 second TimeoutTask, fetches ad
 * data and passes the first image URL to ImageLoader with a SplashImageCallback. That callback
 * checks the bitmap's shape, adds the image and a skip button to the layout, and sets up clicks.
 * The timeout, the request callbacks and the image callback all test and then set adHandled, so
 * for a given request only the first of them reports a shown-or-failed result.
 */
package com.braranor.advertisement;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.advertisement.bean.SplashResponseAdBean;
import com.braranor.commontools.image.ImageLoader;
import com.braranor.commontools.log.Logger;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.commontools.util.UiHandler;
import com.braranor.configcenter.dao.EAdContent;
import com.braranor.configcenter.rest.model.AdsContentResp;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * All state is static, so only one splash request is tracked at a time; starting a request resets
 * the flag and replaces the stored timeout of any earlier one.
 */
public class SplashAd {
    private final static String AD_SLOT_ID = "YOUR_AD_SLOT_ID";

    /**
     * 防止短时间内同时反馈两次广告状态
     */
    private static boolean adHandled;

    /**
     * Holds the timeout most recently posted by a request so cancelTimeout can remove it from
     * UiHandler.
     */
    private static TimeoutTask timeoutTask;

    /**
     * Runs 1500 ms after a request starts; if no path has claimed adHandled by then, it claims the
     * flag and reports failure, so an image that arrives later is ignored by onBitmapLoaded.
     */
    public static class TimeoutTask implements Runnable {
        private SplashAdListener listener;

        public TimeoutTask(SplashAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (!adHandled && listener != null) {
                Logger.debug("AdDebug", "onAdFailed 超时");
                adHandled = true;
                listener.onAdFailed();
            }
        }
    }

    /**
     * On the requestSplashAd path advId is always -1; on the requestSelfAd path interactionType is
     * -1 and the event-track list is null. onAdShown receives the skip button, which is added with
     * no text and no click handler of its own.
     */
    public interface SplashAdListener {
        void onAdFailed();

        void onAdShown(TextView skipButton, Integer advId, List<SplashResponseAdBean.AdsBean.CreativeBean.EventtrackBean> eventtrack);

        void onAdClicked(String adUrl, Integer advId,int interactionType, List<SplashResponseAdBean.AdsBean.CreativeBean.EventtrackBean> eventtrack);
    }

    /**
     * Uses the shorter screen side times 1080 / 720, that is 1.5 times it: a 720 x 1280 screen
     * gives 720 * 1080 / 720 = 1080 pixels. Multiplying before dividing keeps integer precision.
     */
    public static int getAdHeight(Context context) {
        int minShortDimen = Math.min(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
        return (minShortDimen * 1080) / 720;
    }

    /**
     * Value 1 goes through requestSplashAd and 3 through requestSelfAd, both with the application
     * context. Value 2 and any other value report failure at once, with no request and no timeout.
     */
    public static void showSplashAd(String schedule, int splashShowType, final Context context, final RelativeLayout splashLayout, SplashAdListener splashAdListener) {
        Logger.debug("AdDebug", "showAd " + splashShowType);
        switch (splashShowType) {
            case 1:
                requestSplashAd(context.getApplicationContext(), schedule, splashLayout, splashAdListener);
                break;
            case 2:
                skipAd(context, splashLayout, splashAdListener);
                break;
            case 3:
                requestSelfAd(context.getApplicationContext(), schedule, splashLayout, splashAdListener);
                break;
            default:
                if (splashAdListener != null) {
                    splashAdListener.onAdFailed();
                }
                break;
        }
    }

    private static void requestSelfAd(final Context context, String schedule, final RelativeLayout splashLayout, final SplashAdListener listener) {
        // Clearing the flag before posting the timeout keeps an earlier request's result from
        // blocking this one.
        adHandled = false;
        timeoutTask = new TimeoutTask(listener);
        UiHandler.postDelayed(timeoutTask, 1500L);

        // Passes the fixed argument 5 and the caller's schedule; only the first EAdContent in the
        // response is used.
        AdRequester.loadAdContent(context, 5, schedule, new AdRequester.AdContentCallback() {
            @Override
            public void onFailure() {
                if (!adHandled && listener != null) {
                    adHandled = true;
                    listener.onAdFailed();
                }
            }

            @Override
            public void onSuccess(AdsContentResp adsContentResp) {
                if (adsContentResp != null) {
                    List<EAdContent> eAdContent = adsContentResp.getAdData();
                    if ((eAdContent != null) && (!eAdContent.isEmpty())) {
                        EAdContent ad = eAdContent.get(0);
                        String adImageUrl = ad.getUrlImage();
                        String adUrl = ad.getUrlContent();
                        Integer fId = ad.getAdvID();
                        // If the timeout has already fired, no image is loaded. An empty image URL
                        // falls through to the failure report below. The return stops that failure
                        // report once a load has started.
                        if (!adHandled && !TextUtils.isEmpty(adImageUrl)) {
                            ImageLoader.loadBitmap(context.getApplicationContext(),
                                    adImageUrl,
                                    new SplashImageCallback(context, adUrl,fId, splashLayout,-1,null, listener));
                            return;
                        }
                    }
                }
                Logger.debug("MainActivity", "requestAd 请求返回数据异常");
                if (!adHandled && listener != null) {
                    adHandled = true;
                    listener.onAdFailed();
                }
            }
        });
    }

    /**
     * The listener is held through a WeakReference, so if it has been collected before the image
     * arrives, any result is dropped without a report. The context and layout are held strongly.
     */
    public static class SplashImageCallback extends ImageLoader.IconLoaderCallback {
        private final Context context;
        private final String adUrl;
        private final Integer advId;
        private final RelativeLayout layout;
        private final WeakReference<SplashAdListener> listenerRef;
        private final List<SplashResponseAdBean.AdsBean.CreativeBean.EventtrackBean> eventTracks;
        private final int interactionType;

        public SplashImageCallback(Context context, String adUrl,Integer advId, RelativeLayout layout,int interactionType, List<SplashResponseAdBean.AdsBean.CreativeBean.EventtrackBean> eventtrack,
                                   SplashAdListener listener) {
            this.context = context;
            this.layout = layout;
            this.adUrl = adUrl;
            this.advId = advId;
            eventTracks = eventtrack;
            this.interactionType = interactionType;
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            // The flag is claimed before the shape check, so a timeout that fires after this point
            // does nothing, even when the image is then rejected.
            if (!adHandled) {
                adHandled = true;

                final int decodeHeight = bitmap.getHeight();
                final int decodeWidth = bitmap.getWidth();
                // Height as a whole-number percentage of width: a 1080 x 720 bitmap gives 1080 *
                // 100 / 720 = 150 and is shown, while 1000 x 720 gives 138 and is rejected.
                final int percentage = decodeHeight * 100 / decodeWidth;

                if (percentage < 150) {
                    // 图片高宽比小于 1.5 时放弃展示
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onAdFailed();
                    }
                } else {
                    // The image is added before the button, so the button is the later child and
                    // is drawn on top of the image.
                    addSplashImage(context, layout, bitmap, decodeHeight, decodeWidth);
                    TextView enterButton = addSkipButton(context, layout);

                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onAdShown(enterButton, advId, eventTracks);
                    }

                    // The handler is on the whole layout, not on the image view, so any tap in the
                    // layout that no child consumes reports a click.
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onAdClicked(adUrl, advId,interactionType, eventTracks);
                            }
                        }
                    });

                }
            }
        }

        @Override
        public void onLoadFailed() {
            Logger.debug("MainActivity", "BitmapLoad onLoadFailed");
            // Here the flag is set only when the listener can still be reached. If it cannot, the
            // flag stays false and a pending timeout can still fire.
            if (!adHandled) {
                if (listenerRef != null && listenerRef.get() != null) {
                    adHandled = true;
                    listenerRef.get().onAdFailed();
                }
            }
        }
    }

    /**
     * 请求闪屏广告
     */
    public static void requestSplashAd(final Context context, final String adSource, final RelativeLayout splashLayout, final SplashAdListener listener) {
        // Same setup as requestSelfAd: clear the flag, then post a 1500 ms timeout that reports
        // failure if nothing else reports first.
        adHandled = false;
        timeoutTask = new TimeoutTask(listener);
        UiHandler.postDelayed(timeoutTask, 1500L);
        // Passes fixed arguments and the caller's ad source. The success callback uses only the
        // first creative of the first ad.
        AdRequester.requestSplashAd(context, adSource, 1, 1, 1080, 720, new AdRequester.SplashCallback() {
            @Override
            public void onFailure() {
                if (!adHandled && listener != null) {
                    adHandled = true;
                    listener.onAdFailed();
                }
            }

            @Override
            public void onSuccess(SplashResponseAdBean splashResponseAdBean) {
                // Each link of the chain is checked because the code reads ads[0].creative[0].adm.
                // An empty list, a null entry or a missing adm are treated as bad data and
                // reported as failure below.
                if (splashResponseAdBean != null
                        && splashResponseAdBean.getAds() != null
                        && splashResponseAdBean.getAds().size() > 0
                        && splashResponseAdBean.getAds().get(0) != null
                        && splashResponseAdBean.getAds().get(0).getCreative() != null
                        && splashResponseAdBean.getAds().get(0).getCreative().size() > 0
                        && splashResponseAdBean.getAds().get(0).getCreative().get(0).getAdm() != null) {
                    final String adImageUrl = splashResponseAdBean.getAds().get(0).getCreative().get(0).getAdm().getSource();
                    final List<SplashResponseAdBean.AdsBean.CreativeBean.EventtrackBean> eventTracks = splashResponseAdBean.getAds().get(0).getCreative().get(0).getEventtrack();
                    final int interactionType = splashResponseAdBean.getAds().get(0).getCreative().get(0).getInteraction_type();
                    // adUrl stays null when the creative has no interaction object, and that null
                    // is passed on to onAdClicked.
                    String adUrl = null;
                    if (splashResponseAdBean.getAds().get(0).getCreative().get(0).getInteraction() != null) {
                        adUrl = splashResponseAdBean.getAds().get(0).getCreative().get(0).getInteraction().getUrl();
                    }
                    final String finalAdUrl = adUrl;

                    // As on the other path, the return stops the failure report once the image
                    // load has started.
                    if (!adHandled && !TextUtils.isEmpty(adImageUrl)) {

                        ImageLoader.loadBitmap(context.getApplicationContext(),
                                adImageUrl,
                                new SplashImageCallback(context, finalAdUrl,-1, splashLayout,interactionType,eventTracks, listener));
                        return;
                    }

                }

                Logger.debug("MainActivity", "requestAd 请求返回数据异常");
                if (!adHandled && listener != null) {
                    adHandled = true;
                    listener.onAdFailed();
                }
            }
        });
    }

    /**
     * Reports failure at once without touching adHandled or the timeout; the context and layout
     * are not used.
     */
    private static void skipAd(Context context, RelativeLayout splashLayout, SplashAdListener listener) {
        if (listener != null) {
            listener.onAdFailed();
        }
    }

    /**
     * Removes the pending timeout so it can no longer report failure. The field is set to null, so
     * a second call does nothing.
     */
    public static void cancelTimeout() {
        if (timeoutTask != null) {
            UiHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * 添加闪屏图片
     */
    private static void addSplashImage(Context context, RelativeLayout layout, Bitmap bitmap, int realHeight, int realWidth) {
        final int screenWidth = DisplayUtils.getScreenWidth(context);
        final int screenPercentageHeight = getAdHeight(context);
        // current is the bitmap height that matches the slot's aspect ratio at the bitmap's own
        // width. On a 720-wide screen with a 1080 slot, a 720 x 1440 bitmap gives current = 720 *
        // 1080 / 720 = 1080, so only its top 1080 rows are kept. A 720 x 1000 bitmap is kept
        // whole.
        final int current = realWidth * screenPercentageHeight / screenWidth;

        Bitmap adjustedBitmap = realHeight <= current ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, realWidth, current);

        ImageView splashImageView = new ImageView(context);
        splashImageView.setImageBitmap(adjustedBitmap);
        // The view is sized to the full screen width and the ad height and centred in the layout.
        // The image is scaled with ImageView's default scale type.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(screenWidth, screenPercentageHeight);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(splashImageView, imageParams);
    }

    /**
     * Builds a 60 x 30 dp button pinned to the layout's top-right corner with 26 dp margins. The
     * caller receives it through onAdShown.
     */
    private static TextView addSkipButton(Context context, RelativeLayout layout) {
        TextView skipButton = new TextView(context);
        skipButton.setTextColor(ContextCompat.getColor(context, R.color.white_ffffff));
        skipButton.setTextSize(13);
        skipButton.setBackgroundResource(R.drawable.splash_btn);

        int devicePixelWidth = DisplayUtils.dp2px(context, 60);
        int devicePixelHeight = DisplayUtils.dp2px(context, 30);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(devicePixelWidth, devicePixelHeight);
        skipButton.setGravity(Gravity.CENTER);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonParams.topMargin = DisplayUtils.dp2px(context, 26);
        buttonParams.rightMargin = DisplayUtils.dp2px(context, 26);
        layout.addView(skipButton, buttonParams);
        return skipButton;
    }

    /**
     * Checks isRecycled first, so calling it again on the same bitmap has no effect.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

}
