/*
 * Sends ad impression and click reports over HTTP in two ways: a GET to the ad server's track
 * endpoint for custom ads, and POSTs to the notify URLs that SDK creatives carry for each event
 * type. Both are fire-and-forget, and every result or error is ignored.
 */
package com.braranor.advertisement;

import android.content.Context;

import com.braranor.advertisement.bean.SplashResponseAdBean;
import com.braranor.commontools.log.Logger;
import com.braranor.commontools.http.NetworkClient;
import com.braranor.commontools.http.TextCallback;

import java.util.List;

import okhttp3.Request;

public class AdEventTracker
{
    /** System property naming the ad server's base URL (a stand-in's in tests); the default is the ad host. */
    public static final String BASE_URL_PROPERTY = "ads.baseUrl";
    /**
     * Used when the ads.baseUrl system property is unset.
     */
    public static final String BASE_URL = "http://ads.example";
    /**
     * The path is appended to the base URL, and each brace placeholder is replaced literally,
     * without URL encoding.
     */
    private static final String TRACK_URL_TEMPLATE =
            "/api/ads/track?aid={adId}&type={adType}&atc={action}&uid={uid}";

    public static final String ACTION_SHOW = "show";
    public static final String ACTION_CLICK = "click";
    public static final int EVENT_TYPE_SHOW = 1;
    public static final int EVENT_TYPE_CLICK = 2;
    public static final int EVENT_TYPE_DOWNLOAD = 3;
    public static final int EVENT_TYPE_INSTALL = 4;

    /**
     * For example, id "42", type 10 and action "show" give base +
     * /api/ads/track?aid=42&type=10&atc=show&uid= followed by the device token.
     */
    public static void postCustomAdEvent(Context context, String adUniqueId, int adType, String action)
    {
        String url = (System.getProperty(BASE_URL_PROPERTY, BASE_URL) + TRACK_URL_TEMPLATE)
                .replace("{adId}", adUniqueId)
                .replace("{adType}", String.valueOf(adType))
                .replace("{action}", action)
                .replace("{uid}", com.braranor.configcenter.util.DeviceUtil.getDeviceToken(context));
        Logger.debug("xxfigo", "postCustomAdEvent url="+url);
        // A null callback makes this a one-way request; failures are not retried or surfaced.
        NetworkClient.getInstance().getAsync(url, null);
    }

    /**
     * Posts once to each notify URL of each tracker whose event_type equals eventType, so
     * duplicate trackers or URLs send duplicate posts; a null or empty list sends nothing.
     */
    public static void reportEventTrack(int eventType, List<SplashResponseAdBean.AdsBean.CreativeBean.EventtrackBean> eventtrack)
    {
        if (eventtrack != null && !eventtrack.isEmpty())
        {
            for (SplashResponseAdBean.AdsBean.CreativeBean.EventtrackBean adTrack : eventtrack)
            {
                // eventType uses the EVENT_TYPE_ constants above, compared directly with the
                // tracker's own event_type values.
                if (adTrack.getEvent_type() == eventType)
                {
                    List<String> notify_urls = adTrack.getNotify_url();
                    if (notify_urls != null && !notify_urls.isEmpty())
                    {
                        for (String notifyUrl : notify_urls)
                        {
                            Logger.debug("postEvent", "type="+eventType+"   notifyUrl="+notifyUrl);
                            // Posted with a null body, and both callback methods are empty, so the
                            // outcome is never checked.
                            NetworkClient.getInstance().postJson(notifyUrl, null, new TextCallback() {
                                @Override
                                public void onError(Request request, Exception e)
                                {

                                }

                                @Override
                                public void onResponse(String string)
                                {

                                }
                            });
                        }
                    }
                }
            }
        }
    }
}
