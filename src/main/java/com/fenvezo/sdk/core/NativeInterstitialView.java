package com.fenvezo.sdk.core;

import android.content.Context;

import com.fenvezo.sdk.AdView;

/** The native interstitial ad: loaded at once, shown when the app asks (AdView.showInterstitial*). */
public class NativeInterstitialView extends ImageAdView {
    public NativeInterstitialView(Context context, AdView adView, String slotId) {
        super(context, adView, slotId);
    }

    /** Shows the ad in the AdView. */
    public void showWithContainer(boolean show) {
        // show is not read; a second call while the ad is showing does nothing.
        showInContainer();
    }

    /** Shows the ad in a dialog. */
    public void showWithDialog(boolean show) {
        showInDialog();
    }

    /**
     * Removes the ad and reports onAdDismissed to the AdView's listener.
     */
    public void removeFromWindow() {
        hide();
    }

    public void release() {
        releaseAd();
    }
}
