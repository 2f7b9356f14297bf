package com.fenvezo.sdk;

import android.content.Context;
import android.view.View;

import com.fenvezo.sdk.core.AdTracker;
import com.fenvezo.sdk.util.AdLog;
import com.fenvezo.sdk.util.AdRequestParams;
import com.fenvezo.sdk.util.AdUtil;
import com.fenvezo.sdk.util.RemoteCoreFiles;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A native ad of one ad slot: start() asks the ad server for it, the listener hears the outcome
 * on the main thread, and the view showing it reports its impression and click.
 */
public class AdData {
    private final Context context;
    private final String slotId;
    private final AdTracker tracker = new AdTracker();
    private AdListener listener;
    private JSONObject ad;

    public AdData(Context context, String slotId) {
        // Application context, so a running request does not hold an activity.
        this.context = context.getApplicationContext();
        this.slotId = slotId;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Every call starts a new thread and request; the last answer to arrive sets ad.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message = null;
                JSONObject response = null;
                try {
                    JSONObject req = AdRequestParams.buildSlotAdRequest(context, 1, slotId);
                    response = new JSONObject(AdUtil.httpPostJson(context, RemoteCoreFiles.searchUrl(), req));
                    JSONArray ads = response.optJSONArray("ads");
                    // Only the first ad of the list is kept. success false or an empty list counts
                    // as a failure, carrying the server's error code.
                    if (response.optBoolean("success") && ads != null && ads.length() > 0) {
                        ad = ads.getJSONObject(0);
                        tracker.parseAdData(ad);
                    } else {
                        message = "no ad returned,error_code:  " + response.optString("error_code");
                    }
                } catch (Exception e) {
                    AdLog.error(e);
                    message = "request ad failed: " + e.getMessage();
                }
                final String failure = message;
                final JSONObject answer = response;
                // The outcome reaches the listener on the main thread. listener is read only when
                // the post runs, so after release() nothing is delivered.
                AdView.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (failure == null) {
                            listener.onAdReady(answer);
                        } else {
                            listener.onAdFailed(failure);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * null until an ad is loaded, or when the ad has no img_url.
     */
    public String getImgUrl() {
        return ad == null ? null : ad.optString("img_url", null);
    }

    public String getLogoUrl() {
        return ad == null ? null : ad.optString("logo_url", null);
    }

    /** The ad was shown in view: fires its impression URLs. */
    public void recordImpression(View view) {
        tracker.reportImpression(context);
    }

    /** The ad was clicked in view: fires its click monitor URLs and opens its page. */
    public void recordClick(View view) {
        // Empty coordinates are passed, as the click's place is not known here.
        AdUtil.handleActionUrlArray(context, tracker.getClickData(), "", "");
    }

    /**
     * Only stops delivery; a request already running still finishes.
     */
    public void release() {
        listener = null;
    }
}
