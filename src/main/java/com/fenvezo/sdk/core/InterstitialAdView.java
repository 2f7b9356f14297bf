package com.fenvezo.sdk.core;

import android.content.Context;

import com.fenvezo.sdk.AdView;

/** The interstitial ad: loaded at once, shown when the app asks (AdView.showInterstitial*). */
public class InterstitialAdView extends ImageAdView {
    public InterstitialAdView(Context context, AdView adView, String slotId) {
        super(context, adView, slotId);
    }

    /** Shows the ad in the AdView. */
    public void showWindow(boolean show) {
        // show is not read; a second call while the ad is showing does nothing.
        showInContainer();
    }

    /** Shows the ad in a dialog. */
    public void showDialog(boolean show) {
        showInDialog();
    }

    /**
     * Removes the ad and reports onAdDismissed to the AdView's listener.
     */
    public void dismissAll() {
        hide();
    }

    public void release() {
        releaseAd();
    }
}
