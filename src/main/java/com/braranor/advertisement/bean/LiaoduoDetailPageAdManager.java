/*
 * Shows a small floating image ad over a web detail page when the page's host appears in a type-4
 * ad schedule. showAdView matches the URL's host against each schedule's page list, fills the
 * schedule's request template and fetches ad content asynchronously. The first returned item goes
 * to the nested WorkThread, which inflates the view on the UI thread, loads the image with Glide
 * and adds the view to the window only after the image is ready. The static flags isNeedToShow and
 * isFlowAdShow are shared by every instance and by WorkThread: the first blocks display after a
 * close or a tap, and the second records whether the view is attached. setWebView must run before
 * a response arrives, because the response handler calls workThread directly.
 */
package com.braranor.advertisement.bean;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.squareup.otto.Subscribe;
import com.braranor.advertisement.R;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.commontools.util.DeviceUtils;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.util.UrlUtils;
import com.braranor.configcenter.AdScheduleFacedWrapper;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.EAdContent;
import com.braranor.configcenter.dao.EAdSchedule;
import com.braranor.configcenter.rest.ConfigCenterClient;
import com.braranor.configcenter.rest.model.SelfAdsContentResp;
import com.braranor.configcenter.util.DeviceUtil;
import com.braranor.homeview.util.UrlDispatcher;
import com.braranor.sumebrowser.core.impl.KWebView;

import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiaoduoDetailPageAdManager {
    private WindowManager mWindowManager;

    /**
     * Lock taken by the response callback, so storing the content and calling show happen as one
     * step even if two responses arrive close together.
     */
    private static Object object = new Object();
    /**
     * Static, so every instance and WorkThread read and write the same value; it turns true only
     * after a successful addView and false only after a successful removeView.
     */
    public static boolean isFlowAdShow = false;
    private View mFlowView;
    private LayoutInflater inf;
    /**
     * Turned false when the user closes or taps the ad; show and the image-ready callback both
     * check it, so nothing more is displayed until a new manager resets it.
     */
    public static boolean isNeedToShow = true;
    private EAdContent eAdContent;
    private AppCompatActivity context;

    /**
     * Created in setWebView and null until then; hideAdview checks for that, but the response
     * callback does not.
     */
    private WorkThread workThread;

    private WorkThread workThreadRunnable;

    private KWebView webView;
    /**
     * Registers with the bus, so destroy must be called to unregister; both static flags are reset
     * so each new page starts with the ad allowed and not attached.
     */
    public LiaoduoDetailPageAdManager(AppCompatActivity context) {
        this.context = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        EventBus.getInstance().register(this);
        //每次创建时重置显示状态
        isNeedToShow = true;
        isFlowAdShow = false;
    }

    public void setWebView(KWebView webV){
        this.webView = webV;
        // The manager's mFlowView is handed over as it stands; WorkThread replaces its own
        // reference with a freshly inflated view on each show.
        workThread = new WorkThread(context, mWindowManager, mFlowView, isFlowAdShow, isNeedToShow, inf, webV);
    }


    /**
     * Walks the type-4 schedules in order and stops at the first one whose page list contains the
     * URL's host and which has a source URL, so at most one request is made per call; an invalid
     * URL or no match does nothing.
     */
    public void showAdView(String url) {
        //验证url地址是否合法
        if(UrlUtils.isValidUrl(url)) {
            //取出类型为4的广告排期列表
            List<EAdSchedule> eAdSchedules = ConfigCenterManager.getInstance().getAdScheduleWrapper().listAdSchedulesByType(4);
            if (null != eAdSchedules) {
                for (EAdSchedule eAdSchedule : eAdSchedules) {
                    //获取每个广告列表的指定url
                    List<String> pageList = eAdSchedule.getPagetList();
                    // A malformed URL gives a null host, which the isEmpty check in the next
                    // condition rejects.
                    String host = getHostByUrl(url);
                    if (null != pageList && pageList.size() > 0 && !TextUtils.isEmpty(host) && pageList.contains(host)) {
                        if (!TextUtils.isEmpty(eAdSchedule.getAd_source_url())) {
                            //当天已关闭过悬浮窗则不再请求
                            int floatingWindowSwitch = (int) PreferenceUtils.get(context, "floatingWindowSwitch", -1);
                            Calendar calendar = Calendar.getInstance();
                            int day = calendar.get(Calendar.DATE);
                            if (floatingWindowSwitch == -1 || floatingWindowSwitch != day) {
                                filterPageFloatingAdInfo(eAdSchedule);
                            }
                            // Returns even when the request was skipped by the day check, so later
                            // matching schedules are never tried.
                            return;
                        }
                    }
                }
            }
        }
    }

    //拿到url中的host地址
    private String getHostByUrl(String url) {
        // java.net.URL throws for a string with no scheme or an unknown protocol; the exception is
        // printed and null is returned instead of a host.
        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (u != null) {
            return u.getHost();
        }
        return null;

    }

    /**
     * Replaces each placeholder in the template with device and app values, with adType fixed at
     * 11, then enqueues the request; any exception while building or enqueuing is printed and
     * swallowed.
     */
    private void filterPageFloatingAdInfo(EAdSchedule eAdSchedule) {
        try {
            String surl = eAdSchedule.getAd_source_url();
            surl = surl.replace("{adType}", "11");
            surl = surl.replace("{version}", DeviceUtil.getVersionNumber(context));
            surl = surl.replace("{channel}", DeviceUtil.getProductChannel(context));
            surl = surl.replace("{deviceId}", DeviceUtil.getDeviceToken(context));
            surl = surl.replace("{imei}", DeviceUtils.getInstance(context).getImei(context));

            // The call is asynchronous, so showAdView returns before any response; all display
            // work happens in the callback.
            ConfigCenterClient.getInstance().getRestService().
                    getSelfAdsContent(surl).enqueue(new Callback< SelfAdsContentResp >() {
                @Override
                public void onResponse(Call<SelfAdsContentResp> call, Response<SelfAdsContentResp> response) {
                    // A null body, as Retrofit gives for an unsuccessful HTTP status, or an empty
                    // data list leaves the ad unshown.
                    SelfAdsContentResp selfAdsResp = response.body();
                    if (selfAdsResp != null) {
                        List<EAdContent> dataList = selfAdsResp.getData();
                        if (dataList != null && dataList.size() > 0) {
                            synchronized (object) {
                                // Only the first item is used; it is stored on both the manager
                                // and WorkThread before show reads it.
                                eAdContent = dataList.get(0);
                                workThread.seteAdContent(eAdContent);
                                workThread.show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SelfAdsContentResp> call, Throwable t) {
                    // Failures are only printed; no retry is scheduled.
                    System.out.println(call + "   t : " + t.getMessage());

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before setWebView has created workThread.
     */
    public void hideAdview(){
        if(workThread != null){
            workThread.hidesAdview();
        }
    }


    //收到对应事件时隐藏悬浮广告
    @Subscribe
    public void onAccept(BusEventData data) {
        // Events 29 and 30 both hide the ad; other codes are ignored.
        switch (data.getCode()) {
            case 29:
                hideAdview();
                break;
            case 30:
                hideAdview();
                break;
        }
    }

    /**
     * Pairs with the register call in the constructor; it does not detach a view that is still
     * showing.
     */
    public void destroy() {
        EventBus.getInstance().unregister(this);
    }

    /**
     * Keeps the activity, window manager, inflater and web view behind soft references and does
     * all the window work; eAdContent is held strongly and must be set through seteAdContent
     * before show.
     */
    static class WorkThread {

        private SoftReference<AppCompatActivity> context;
        private SoftReference<WindowManager> mWindowManager;
        private SoftReference<String> host;
        private SoftReference<View> mFlowView;
        private SoftReference<LayoutInflater> inf;
        private EAdContent eAdContent;
        private SoftReference<KWebView> kWebView;

        public WorkThread(AppCompatActivity context, WindowManager mWindowManager, View mFlowView, boolean isFlowAdShow, boolean isNeedToShow, LayoutInflater inf, KWebView kWebView) {
            this.context = new SoftReference<AppCompatActivity>(context);
            this.mWindowManager = new SoftReference<WindowManager>(mWindowManager);
            this.mFlowView = new SoftReference<View>(mFlowView);
            this.inf = new SoftReference<LayoutInflater>(inf);
            this.kWebView = new SoftReference<KWebView>(kWebView);
        }



        public void setHost(String host) {
            this.host = new SoftReference<String>(host);
        }

        public void seteAdContent(EAdContent eAdContent) {
            this.eAdContent = eAdContent;
        }

        /**
         * Posts to the UI thread because inflating views and calling WindowManager must happen
         * there; it throws if the activity reference has been cleared.
         */
        public void show() {
            context.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips when the user has dismissed the ad, no content is set, or a view is
                    // already attached.
                    if (isNeedToShow && null != eAdContent && !isFlowAdShow) {
                        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        // Not focusable and not touch modal, so key input and touches outside the
                        // 100 by 70 dp box still reach the page underneath.
                        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

                        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

                        // With top-right gravity, x stays 0 so the box sits against the right
                        // edge, and y moves it 300 dp down from the top.
                        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                        layoutParams.width = DisplayUtils.dipToPx(context.get(), 100);
                        layoutParams.height = DisplayUtils.dipToPx(context.get(), 70);

                        layoutParams.y = DisplayUtils.dipToPx(context.get(), 300);

                        layoutParams.format = PixelFormat.RGBA_8888;

                        // A new view is inflated on every show and replaces the earlier reference,
                        // so hidesAdview can only remove the newest one.
                        mFlowView = new SoftReference<View>(inf.get().inflate(R.layout.view_flow_ad, null));
                        final ImageView flowImage = (ImageView) mFlowView.get().findViewById(R.id.img_flow_view);

                        ImageView closeBTN = (ImageView) mFlowView.get().findViewById(R.id.img_close_flow_ad);
                        closeBTN.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike a tap on the image, closing also stores today's day of
                                // month, which showAdView reads to skip requests for the rest of
                                // that day.
                                isNeedToShow = false;
                                hidesAdview();
                                Calendar calendar = Calendar.getInstance();
                                int day = calendar.get(Calendar.DATE);
                                PreferenceUtils.put(context.get(), "floatingWindowSwitch", day);
                            }
                        });
                        flowImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hidesAdview();
                                isNeedToShow = false;
                                // Opens the ad target and reports a click; getAdvID and getAdvType
                                // are dereferenced with toString, so a null ID or type throws
                                // here.
                                UrlDispatcher.openUrl(eAdContent.getUrlContent(), context.get());
                                ConfigCenterManager.getInstance().getAdScheduleWrapper().reportAdAction(context.get(), eAdContent.getAdTrace(), eAdContent.getAdvID().toString(), eAdContent.getAdvType().toString(), AdScheduleFacedWrapper.AdAction.TYPE_CLICK);
                            }
                        });
                        if (null != context) {
                            Glide.with(context.get().getApplicationContext())
                                    .load(eAdContent.getUrlImage())
                                    .into(new GlideDrawableImageViewTarget(flowImage) {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            // The view is attached only here, and the flags are
                                            // checked again because a close or a bus event may
                                            // have changed them while the image was loading; the
                                            // show report is sent once for each attach.
                                            super.onResourceReady(resource, glideAnimation);
                                            try {
                                                if (!isFlowAdShow && isNeedToShow) {
                                                    if (mFlowView != null) {
                                                        mFlowView.get().setFocusableInTouchMode(true);
                                                        mWindowManager.get().addView(mFlowView.get(), layoutParams);
                                                    }
                                                    isFlowAdShow = true;
                                                    ConfigCenterManager.getInstance().getAdScheduleWrapper().reportAdAction(context.get(), eAdContent.getAdTrace(), eAdContent.getAdvID().toString(), eAdContent.getAdvType().toString(), AdScheduleFacedWrapper.AdAction.TYPE_SHOW);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                        }
                        // While the ad is attached, Back is consumed and bus event 64 is posted in
                        // its place; otherwise the key passes on.
                        mFlowView.get().setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    if (isFlowAdShow) {
                                        BusEventData data = new BusEventData(64);
                                        EventBus.getInstance().post(data);
                                        return true;
                                    }

                                }
                                return false;
                            }
                        });
                    }
                }
            });
        }

        /**
         * Removes the view only when both soft references still resolve and the view is attached;
         * if removeView throws, the exception is dropped and isFlowAdShow stays true.
         */
        public void hidesAdview() {
            if (mWindowManager.get() != null && mFlowView.get() != null) {
                if (isFlowAdShow) {
                    try {
                        mWindowManager.get().removeView(mFlowView.get());
                        isFlowAdShow = false;
                    } catch (Exception e) {
                    }
                }
            }
        }

    }


}
