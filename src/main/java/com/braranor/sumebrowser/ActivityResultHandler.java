/*
 * Routes an activity result to one handler. Every result first goes to ActivityResultUtils. Then
 * exactly one branch runs, chosen by testing resultCode for 101, requestCode for 11 and resultCode
 * for 102 in that order, with zxing parsing as the fallback. Scanned text opens in the browser
 * directly if it is a URL, and otherwise it is wrapped in a "show" link built by UrlBuilder.
 */
package com.braranor.sumebrowser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.braranor.commontools.util.BrowserUtils;
import com.braranor.commontools.util.UrlUtils;
import com.braranor.homeview.util.UrlBuilder;
import com.braranor.sumebrowser.core.impl.KWebPage;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;
import com.braranor.sumebrowser.utils.ActivityResultUtils;

public class ActivityResultHandler {

    private static final int REQUEST_CODE_QR_SCAN = 101;
    private static final int REQUEST_CODE_CAPTURE_SCAN = 102;

    public static void handleActivityResult(final Context context, TabModelSelector tabModel, int requestCode,
                                            int resultCode, Intent data) {
        ActivityResultUtils.handleResult(requestCode, resultCode, data);
        final IntentResult result;
        // Because resultCode is tested first, a result with code 101 takes this branch whatever
        // its requestCode; the text comes from the qr_url extra and defaults to empty.
        if (resultCode == REQUEST_CODE_QR_SCAN && data != null) {
            Bundle bundle = data.getExtras();
            String qrUrl = bundle.getString("qr_url", "");
            if (!TextUtils.isEmpty(qrUrl)) {
                if (UrlUtils.isUrl(qrUrl))
                    BrowserUtils.openUrl(context, UrlUtils.toUrl(qrUrl), false);
                else
                    BrowserUtils.openUrl(context, UrlBuilder.build("show", qrUrl), false);
            }
        } else if (requestCode == 11) {
            View curView = tabModel.getCurrentTab().getCurrentView();
            // Only a KWebPage that has a web view client receives the result; any other current
            // view drops it.
            if (curView != null && curView instanceof KWebPage) {
                if (((KWebPage) curView).getWebViewClientImpl() != null) {
                    ((KWebPage) curView).getWebViewClientImpl().onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (resultCode == REQUEST_CODE_CAPTURE_SCAN) {

        } else {//用zxing库解析二维码
            // zxing returns null for request codes it did not issue, and then nothing opens.
            result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                String qrUrl = result.getContents();
                if (!TextUtils.isEmpty(qrUrl)) {
                    if (UrlUtils.isUrl(qrUrl))
                        BrowserUtils.openUrl(context, UrlUtils.toUrl(qrUrl), false);
                    else
                        BrowserUtils.openUrl(context, UrlBuilder.build("show", qrUrl), false);
                }
            }
        }
    }

}
