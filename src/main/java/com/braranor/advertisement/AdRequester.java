/*
 * Performs the two ad network requests and delivers their parsed results through callbacks.
 * loadAdContent fills placeholders in a configured URL, GETs it and parses the body with Gson into
 * AdsContentResp. requestSplashAd posts a JSON body describing the app, device, user and requested
 * slot, built by buildSplashRequestJson, and parses the reply with fastjson. Callers must cope
 * with a null result, since parse failures and empty bodies can still reach onSuccess.
 */
package com.braranor.advertisement;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.braranor.advertisement.bean.SplashRequestAdBean;
import com.braranor.advertisement.bean.SplashResponseAdBean;
import com.braranor.commontools.log.Logger;
import com.braranor.commontools.http.NetworkClient;
import com.braranor.commontools.http.TextCallback;
import com.braranor.commontools.util.AppVersionUtil;
import com.braranor.commontools.util.DeviceUtils;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.commontools.util.NetworkUtils;
import com.braranor.configcenter.rest.model.AdsContentResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

public class AdRequester
{
    /**
     * Ad type values sent in the splash request and used to look up schedules.
     */
    public static final int AD_TYPE_SPLASH = 1;
    public static final int AD_TYPE_INTERSTITIAL = 2;

    /**
     * Slot numbers for the request's ad_slot field; the splash request in AdDisplay passes 5
     * directly.
     */
    public static final int AD_SLOT_BANNER = 1;
    public static final int AD_SLOT_SPLASH = 2;
    public static final int AD_SLOT_INTERSTITIAL = 3;
    public static final int AD_SLOT_FEED = 4;
    public static final int AD_SLOT_VIDEO = 5;

    /**
     * Placeholders in the URL: {adType} takes adType, and {version} and {channel} take the device
     * values, or an empty string when null. Callbacks run from NetworkClient's callback, not on
     * the caller's stack, except the empty-URL case.
     */
    public static void loadAdContent(Context context, final int adType, String adShowSourceUrl, final AdContentCallback callback)
    {
        // With no URL, onFailure runs synchronously before this method returns.
        if (TextUtils.isEmpty(adShowSourceUrl))
        {
            Logger.debug("xxfigo", "requestAd custom adShowSourceUrl isEmpty");
            if (callback != null)
            {
                callback.onFailure();
            }
            return;
        }
        String version = com.braranor.configcenter.util.DeviceUtil.getVersionNumber(context);
        String channel = com.braranor.configcenter.util.DeviceUtil.getProductChannel(context);
        adShowSourceUrl = adShowSourceUrl.replace("{adType}", String.valueOf(adType))
                .replace("{version}", version != null ? version : "")
                .replace("{channel}", channel != null ? channel : "");
        NetworkClient.getInstance().getAsync(adShowSourceUrl, new TextCallback() {
            @Override
            public void onError(Request request, Exception e)
            {
                if (callback != null)
                {
                    callback.onFailure();
                }
            }

            @Override
            public void onResponse(String response)
            {
                Logger.debug("xxfigo", "response="+response);

                try
                {
                    Gson gson = new Gson();
                    // Gson returns null for an empty body, so onSuccess can receive null, which
                    // AdContentListener treats as no ad.
                    AdsContentResp adsContentResp = gson.fromJson(response, AdsContentResp.class);

                    if (callback != null)
                    {
                        callback.onSuccess(adsContentResp);
                    }
                }
                catch (Exception e)
                {
                    if (callback != null)
                    {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Posts to adShowSourceUrl as given, with no placeholder substitution, unlike loadAdContent.
     */
    public static void requestSplashAd(Context context, String adShowSourceUrl, final int adType, int adSlot,
                                       int height, int width, final SplashCallback callback)
    {
        final String params = buildSplashRequestJson(context, adType, adSlot, height, width);
        NetworkClient.getInstance().postJson(adShowSourceUrl, params, new TextCallback()
        {
            @Override
            public void onError(Request request, Exception e)
            {
                if (callback != null)
                {
                    callback.onFailure();
                }
            }

            @Override
            public void onResponse(String response)
            {
                Logger.debug("xxfigo", "params="+params+"\n adType="+adType+"   adSourceUrl="+adShowSourceUrl+"\n string"+response);
                SplashResponseAdBean info = null;
                try
                {
                    // A parse error is only printed; the finally block still calls onSuccess with
                    // null, so this callback's onFailure is reached only on network errors.
                    info = JSON.parseObject(response, SplashResponseAdBean.class);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (callback != null)
                    {
                        callback.onSuccess(info);
                    }
                }
            }
        });
    }

    /**
     * Overload that asks for a slot with width and height 0.
     */
    public static String buildSplashRequestJson(Context context, int adType, int adSlot)
    {
        return buildSplashRequestJson(context, adType, adSlot, 0, 0);
    }
    /**
     * Builds one request object with app, device and user sections and a single slot entry for one
     * impression, then serializes it with fastjson.
     */
    public static String buildSplashRequestJson(Context context, int adType, int adSlot, int height, int width)
    {
        SplashRequestAdBean adInfo = new SplashRequestAdBean();

        SplashRequestAdBean.AppBean app = new SplashRequestAdBean.AppBean();
        app.setApp_version(AppVersionUtil.getVersionName(context));
        app.setApp_package(AppVersionUtil.getPackageName(context));
        adInfo.setApp(app);

        SplashRequestAdBean.DeviceBean device = new SplashRequestAdBean.DeviceBean();
        device.setScreen_width(DisplayUtils.getScreenWidth(context));
        device.setScreen_height(DisplayUtils.getScreenHeight(context));

        device.setOs_type(2);
        device.setImei(DeviceUtils.getInstance(context).getImei(context));

        device.setDevice_type(2);
        device.setAndroidid(DeviceUtils.getInstance(context).getAndroidId());
        device.setModel(DeviceUtils.getInstance(context).getModel());

        device.setHardware(Build.HARDWARE);
        device.setDisplay(Build.DISPLAY);
        device.setBoard(Build.BOARD);
        device.setProduct(Build.PRODUCT);
        device.setManufacturer(Build.MANUFACTURER);
        device.setDevice(Build.DEVICE);
        device.setBrand(Build.BRAND);
        adInfo.setDevice(device);

        SplashRequestAdBean.UserBean user = new SplashRequestAdBean.UserBean();
        user.setImsi(DeviceUtils.getInstance(context).getImsi());
        // 1 means Wi-Fi is connected and 0 means any other state, including no network.
        user.setNetworktype(NetworkUtils.isWifiConnected(context) ? 1:0);
        user.setUid(com.braranor.configcenter.util.DeviceUtil.getDeviceToken(context));
        // Locale.toString form, such as en_US.
        user.setLang(Locale.getDefault().toString());
        adInfo.setUser(user);

        // The list always holds exactly one slot entry.
        List<SplashRequestAdBean.AddesBean> addes = new ArrayList<>();
        SplashRequestAdBean.AddesBean adde = new SplashRequestAdBean.AddesBean();
        adde.setAd_type(adType);
        adde.setImpression_num(1);
        adde.setAd_slot(adSlot);
        adde.setAd_width(width);
        adde.setAd_height(height);
        addes.add(adde);
        adInfo.setAddes(addes);
        return JSON.toJSONString(adInfo);
    }

    /**
     * Receives a parsed splash response, which may be null; onFailure is used only for transport
     * errors.
     */
    public static interface SplashCallback
    {
        void onSuccess(SplashResponseAdBean splashResponseAdBean);

        void onFailure();
    }


    /**
     * Receives parsed custom ad content, which may be null for an empty body; onFailure covers
     * both transport and parse errors.
     */
    public static interface AdContentCallback
    {
        void onSuccess(AdsContentResp adsContentResp);

        void onFailure();
    }
}
