package com.fenvezo.sdk.core;

import android.content.Context;

import com.fenvezo.sdk.AdView;

/** The splash ad: shown in the AdView as soon as its image is loaded. */
public class SplashAdView extends ImageAdView {
    public SplashAdView(Context context, AdView adView, String slotId) {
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
