/*
 * Shows a small floating image ad over the activity window while the current tab's page host is
 * listed in a type-4 ad schedule. Otto bus events drive it: codes 28 and 31 call showAdView with
 * the tab's URL, and codes 29 and 30 hide the view. showAdView finds the first schedule that lists
 * the page host. filterPageFloatingAdInfo then fills in that schedule's source-URL template and
 * fetches content with Retrofit. The first ad returned goes to WorkThread, which builds the view
 * on the UI thread, loads the image with Glide and adds the view to the WindowManager once the
 * image is ready. The static flags isFlowAdShow and isNeedToShow are shared by every instance and
 * by WorkThread.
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
import com.braranor.commontools.util.DeviceUtils;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.commontools.util.UrlUtils;
import com.braranor.configcenter.AdScheduleFacedWrapper;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.EAdContent;
import com.braranor.configcenter.dao.EAdSchedule;
import com.braranor.configcenter.rest.ConfigCenterClient;
import com.braranor.configcenter.rest.model.SelfAdsContentResp;
import com.braranor.configcenter.util.DeviceUtil;
import com.braranor.homeview.util.UrlDispatcher;
import com.braranor.sumebrowser.core.impl.tab.Tab;

import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FlowViewAdManager {
    /**
     * True while the floating view is attached to the window. The Glide callback sets it, and
     * hidesAdview clears it only after removeView succeeds.
     */
    public static boolean isFlowAdShow = false;
    /**
     * Cleared when the user closes or taps the ad. While it is false, neither show() nor the Glide
     * callback adds a view. It is static, so it outlives any one instance.
     */
    public static boolean isNeedToShow = true;
    private AppCompatActivity context;
    private WorkThread workThread;
    private WindowManager mWindowManager;
    private View mFlowView;
    private LayoutInflater inf;
    private EAdContent eAdContent;
    /**
     * Static lock, so content responses for all instances are handled one at a time.
     */
    private static Object object = new Object();
    private WorkThread workThreadRunnable;
    private Tab tab;


    /**
     * Registers with the bus at once, so onAccept can run before setTab; the tab null checks there
     * cover that. destroy must be called to unregister.
     */
    public FlowViewAdManager(AppCompatActivity context) {
        this.context = context;
        this.mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.inf = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        EventBus.getInstance().register(this);

    }

    /**
     * workThread is created only here. A content response that arrives before setTab has run would
     * reach a null workThread in eAdContent.
     */
    public void setTab(Tab tab) {
        this.tab = tab;
        this.workThread = new WorkThread(context, mWindowManager, mFlowView, isFlowAdShow, isNeedToShow, inf, tab);
    }

    /**
     * Only the URL's host is compared, by exact string match against each schedule's page list;
     * the first matching schedule with a non-empty source URL wins. Invalid URLs are ignored. If
     * the URL cannot be parsed, the host stays null and that schedule is skipped.
     */
    public void showAdView(String pageUrl) {

        if (UrlUtils.isValidUrl(pageUrl)) {
            List<EAdSchedule> list = ConfigCenterManager.getInstance().getAdScheduleWrapper().listAdSchedulesByType(4);
            if (list != null && !list.isEmpty()) {
                for (EAdSchedule schedule : list) {
                    List<String> pageList = schedule.getPagetList();
                    URL url = null;
                    try {
                        url = new URL(pageUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    String tempHostUrl = null;
                    if (url != null) {
                        tempHostUrl = url.getHost();
                    }
                    final String hostUrl = tempHostUrl;
                    if ((pageList != null) && (pageList.size() > 0) && !TextUtils.isEmpty(hostUrl)) {
                        //1.从反馈数据中找到对应页面的广告数据
                        if ((pageList.contains(hostUrl)) && (!TextUtils.isEmpty(schedule.getAd_source_url()))) {
                            filterPageFloatingAdInfo(schedule);
                            return;
                        }
                    }
                }
            }
        }
    }

    //处理页面悬浮广告
    private void filterPageFloatingAdInfo(EAdSchedule schedule) {
        try {
            // Each placeholder is replaced with device or app data, and the ad type is fixed at
            // 11. String.replace throws on a null replacement. That exception, like any other
            // thrown while building or sending the request, is caught below, and no request is
            // made.
            String adSource = schedule.getAd_source_url()
                    .replace("{adType}", 11 + "")
                    .replace("{version}", DeviceUtil.getVersionNumber(context))
                    .replace("{channel}", DeviceUtil.getProductChannel(context))
                    .replace("{deviceId}", DeviceUtil.getDeviceToken(context))
                    .replace("{imei}", DeviceUtils.getInstance(context).getImei(context));
            ConfigCenterClient.getInstance().getRestService()
                    .getSelfAdsContent(adSource)
                    .enqueue(new retrofit2.Callback<SelfAdsContentResp>() {
                        @Override
                        public void onResponse(Call<SelfAdsContentResp> call, Response<SelfAdsContentResp> response) {
                            // Retrofit returns a null body for unsuccessful HTTP responses, so
                            // server errors are treated as no data and nothing is shown.
                            SelfAdsContentResp body = response.body();
                            if (body != null) {
                                List<EAdContent> eAdContent = body.getData();
                                if ((eAdContent != null) && (eAdContent.size() > 0)) {
                                    synchronized (object) {
                                        eAdContent(eAdContent);
                                    }
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<SelfAdsContentResp> call, Throwable t) {
                            // A network failure is only printed; no view is shown and no state
                            // changes.
                            System.out.println(call + "   t : " + t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将广告图片展示出来
    private void eAdContent(List<EAdContent> eAdContent) {
        // Only the first ad is used; it is stored on both this manager and the WorkThread before
        // show() runs.
        EAdContent ad = eAdContent.get(0);
        this.eAdContent = ad;
        workThread.seteAdContent(eAdContent.get(0));
        workThread.show();
    }


    /**
     * Does nothing before setTab has created the WorkThread.
     */
    public void hideAdview() {
        if (workThread != null) {
            workThread.hidesAdview();
        }
    }

    @Subscribe
    public void onAccept(BusEventData event) {
        // Codes 28 and 31 show the ad for the current tab's URL when the tab and URL are present;
        // codes 29 and 30 hide it. Other codes are ignored.
        switch (event.getCode()) {
            case 28:
                if (tab != null && !TextUtils.isEmpty(tab.getUrl())) {
                    showAdView(tab.getUrl());
                }
                break;
            case 29:
                hideAdview();
                break;
            case 30:
                hideAdview();
                break;
            case 31:
                if (tab != null && !TextUtils.isEmpty(tab.getUrl())) {
                    showAdView(tab.getUrl());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unregistering first means no bus event can show the ad again after it is hidden here.
     */
    public void destroy() {
        EventBus.getInstance().unregister(this);
        hideAdview();
    }

    /**
     * Starts no thread: show() posts its work to the activity's UI thread. Every reference is held
     * softly. The isFlowAdShow and isNeedToShow read in this class are the outer class's static
     * fields.
     */
    static class WorkThread {
        private SoftReference<WindowManager> mWindowManager;
        private SoftReference<View> mFlowView;
        private SoftReference<LayoutInflater> inf;
        private SoftReference<AppCompatActivity> context;
        private EAdContent eAdContent;
        private SoftReference<Tab> tab;


        public WorkThread(AppCompatActivity context, WindowManager mWindowManager, View mFlowView, boolean isFlowAdShow, boolean isNeedToShow, LayoutInflater layoutInflater, Tab tab) {
            this.context = new SoftReference<>(context);
            this.mWindowManager = new SoftReference<>(mWindowManager);
            this.mFlowView = new SoftReference<View>(mFlowView);
            this.inf = new SoftReference<LayoutInflater>(layoutInflater);
            this.tab = new SoftReference<Tab>(tab);
        }

        public void seteAdContent(EAdContent eAdContent) {
            this.eAdContent = eAdContent;
        }

        public void show() {
            // Calls context.get() without a null check.
            context.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new view is built only when showing is still allowed, an ad is set and no
                    // view is attached yet.
                    if (isNeedToShow && eAdContent != null && !isFlowAdShow) {
                        final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
                        // FLAG_NOT_TOUCH_MODAL sends touches outside the ad's bounds to the
                        // windows behind it, so the page stays usable. A panel window is tied to
                        // the activity's window. The 100 x 70 dp box sits at the top-right corner,
                        // 300 dp down.
                        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                        mParams.gravity = Gravity.RIGHT | Gravity.TOP;
                        mParams.width = DisplayUtils.dp2px(context.get(), 100);
                        mParams.height = DisplayUtils.dp2px(context.get(), 70);
                        mParams.y = DisplayUtils.dp2px(context.get(), 300);
                        mParams.format = PixelFormat.RGBA_8888;
                        // Each show inflates a fresh view and replaces the stored reference.
                        mFlowView = new SoftReference<>(inf.get().inflate(R.layout.view_flow_ad, null));
                        ImageView mFlowViewImageView = (ImageView) mFlowView.get().findViewById(R.id.img_flow_view);
                        ImageView mFlowViewCloseImageView = (ImageView) mFlowView.get().findViewById(R.id.img_close_flow_ad);
                        // Close suppresses later shows before removing the view.
                        mFlowViewCloseImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isNeedToShow = false;
                                hidesAdview();
                            }
                        });
                        // Tap removes the view, suppresses later shows, opens the ad's content URL
                        // and reports a click with the ad's trace, id and type.
                        mFlowViewImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hidesAdview();
                                isNeedToShow = false;
                                UrlDispatcher.openUrl(eAdContent.getUrlContent(), context.get());
                                ConfigCenterManager.getInstance().getAdScheduleWrapper().reportAdAction(context.get(), eAdContent.getAdTrace(), eAdContent.getAdvID().toString(), eAdContent.getAdvType().toString(), AdScheduleFacedWrapper.AdAction.TYPE_CLICK);
                            }
                        });

                        if (context != null) {
                            Glide.with(context.get().getApplicationContext()).load(eAdContent.getUrlImage())
                                    .into(new GlideDrawableImageViewTarget(mFlowViewImageView) {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                                            super.onResourceReady(resource, transition);
                                            // These conditions are checked again after the
                                            // asynchronous load, because the tab may have been
                                            // hidden, or the ad closed or already shown,
                                            // meanwhile. The view is added only once its image is
                                            // ready. The show report is sent only when the view is
                                            // added.
                                            if (tab != null && !tab.get().isHidden() && !isFlowAdShow && isNeedToShow) {
                                                if (mFlowView != null) {
                                                    // Making the view focusable in touch mode lets it
                                                    // take focus and receive the key events handled
                                                    // below.
                                                    mFlowView.get().setFocusableInTouchMode(true);
                                                    mWindowManager.get().addView(mFlowView.get(), mParams);
                                                }
                                                isFlowAdShow = true;
                                                ConfigCenterManager.getInstance().getAdScheduleWrapper().reportAdAction(context.get(), eAdContent.getAdTrace(), eAdContent.getAdvID().toString(), eAdContent.getAdvType().toString(), AdScheduleFacedWrapper.AdAction.TYPE_SHOW);
                                            }
                                        }
                                    });
                        }
                        // While the ad is shown, the Back key's ACTION_UP sends the tab back and
                        // is consumed. ACTION_DOWN and all other keys are not consumed.
                        mFlowView.get().setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    if (isFlowAdShow && event.getAction() == KeyEvent.ACTION_UP) {
                                        tab.get().goBack();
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

        public void hidesAdview() {
            // Removes the view only when it is marked as shown. If removeView throws, the
            // exception is swallowed and isFlowAdShow stays true.
            if (mWindowManager.get() != null && mFlowView.get() != null && isFlowAdShow) {
                try {
                    mWindowManager.get().removeView(mFlowView.get());
                    isFlowAdShow = false;
                } catch (Exception e) {
                }
            }
        }
    }

}
