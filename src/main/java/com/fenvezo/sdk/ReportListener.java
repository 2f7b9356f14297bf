package com.fenvezo.sdk;

/** What an AdView reports to the app; each ad kind uses the calls that fit it. */
public interface ReportListener {
    /**
     * ImageAdView calls this once the image is loaded, before any show.
     */
    void onAdReady();

    void onAdShow();

    void onAdShown();

    void onAdSwitch();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);

    void onVideoStart();

    void onVideoEnd();

    void onError(String message);
}
