package com.fenvezo.sdk.core;

import android.content.Context;

import com.fenvezo.sdk.AdView;

/** The native splash ad: shown in the AdView as soon as its image is loaded. */
public class InitialAdView extends ImageAdView {
    public InitialAdView(Context context, AdView adView, String slotId) {
        super(context, adView, slotId);
    }

    /**
     * Shows the ad in the AdView as soon as the image is loaded.
     */
    @Override
    void onImageReady() {
        showInContainer();
    }

    /**
     * Stops further delivery and closes any dialog.
     */
    public void destroy() {
        releaseAd();
    }
}
