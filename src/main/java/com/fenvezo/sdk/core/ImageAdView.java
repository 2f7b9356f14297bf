package com.fenvezo.sdk.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvezo.sdk.AdData;
import com.fenvezo.sdk.AdListener;
import com.fenvezo.sdk.AdView;
import com.fenvezo.sdk.util.AdLog;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * The image ads other than the banner (splash, interstitial, their native kinds): one AdData of
 * the slot is loaded at once, its image shown full size in a container or a dialog; show and click
 * are reported to the ad and to the AdView's listener.
 */
class ImageAdView {
    final AdView adView;
    private final AdData ad;
    private ImageView image;
    private Dialog dialog;
    /**
     * Set by releaseAd; an image download finishing after that is dropped.
     */
    private boolean released;

    ImageAdView(Context context, AdView adView, String slotId) {
        this.adView = adView;
        ad = new AdData(context, slotId);
        // The request starts in the constructor, so the AdView's listener must already be set to
        // hear a failure.
        ad.setListener(new AdListener() {
            @Override
            public void onAdReady(JSONObject response) {
                // The logo is used when the ad has no image. With neither, new URL(null) throws,
                // and ready reports the failure.
                String url = ad.getImgUrl() != null ? ad.getImgUrl() : ad.getLogoUrl();
                download(url);
            }

            @Override
            public void onAdFailed(String message) {
                if (adView.getListener() != null) {
                    adView.getListener().onAdFailed(message);
                }
            }
        });
        ad.start();
    }

    private void download(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    // decodeStream returns null for bytes that are not a picture, and ready
                    // reports that as a failure.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    AdLog.error(e);
                }
                final Bitmap loaded = bitmap;
                // Back to the main thread, because ready builds views.
                AdView.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ready(loaded);
                    }
                });
            }
        }).start();
    }

    private void ready(Bitmap bitmap) {
        // Without a listener nothing is reported and no image is built.
        if (released || adView.getListener() == null) {
            return;
        }
        if (bitmap == null) {
            adView.getListener().onAdFailed("download ad image error");
            return;
        }
        image = new ImageView(adView.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageBitmap(bitmap);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.recordClick(v);
                adView.getListener().onAdClick();
            }
        });
        // Ready is reported before onImageReady, so the splash kinds report ready first and then
        // show.
        adView.getListener().onAdReady();
        onImageReady();
    }

    /** Called once the image is at hand; the splash kinds show it at once. */
    void onImageReady() {
    }

    /** Shows the image in the AdView. */
    void showInContainer() {
        // Shown at most once at a time: an image already in the container or in a dialog stays
        // there.
        if (image == null || image.getParent() != null) {
            return;
        }
        adView.addView(image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shown();
    }

    /** Shows the image in a dialog of its own. */
    void showInDialog() {
        if (image == null || image.getParent() != null) {
            return;
        }
        dialog = new Dialog(adView.getContext());
        dialog.setContentView(image);
        dialog.show();
        shown();
    }

    /**
     * Records an impression and reports onAdShow each time the image is placed.
     */
    private void shown() {
        ad.recordImpression(image);
        adView.getListener().onAdShow();
    }

    /** Takes the image off the screen. */
    void hide() {
        // The dialog goes first, then the container. onAdDismissed is reported even when nothing
        // was showing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (image != null && image.getParent() == adView) {
            adView.removeView(image);
        }
        if (adView.getListener() != null) {
            adView.getListener().onAdDismissed();
        }
    }

    void releaseAd() {
        // The image stays in a container if it was there; only the dialog closes, and the
        // request's answer is dropped.
        released = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        ad.release();
    }
}
