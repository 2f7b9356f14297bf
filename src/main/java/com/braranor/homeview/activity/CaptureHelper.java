package com.braranor.homeview.activity;

import android.app.Activity;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Runs the camera scan of the capture screen; the result is returned the zxing way and read with
 * IntentIntegrator.parseActivityResult.
 */
public class CaptureHelper extends CaptureManager {

    private int flag;

    public CaptureHelper(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
    }

    /**
     * Only starts decoding; the camera still follows the lifecycle calls the activity forwards to
     * CaptureManager.
     */
    public void start() {
        decode();
    }

    /**
     * Where the scan was started from (0: the home search box); kept for the caller.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }
}
