/*
 * Processes a hit test result. It returns early on null and on types 0 and 9, then builds a
 * Handler for the remaining types. The Handler reads title, url and src from a message's data
 * Bundle. For types 1 and 7 it requests details again while the url is still empty, and for types
 * 5 and 8 while the src is still empty. The captured type decides which field is checked.
 */
package com.braranor.sumebrowser.core.impl.contextmenu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.braranor.sumebrowser.core.apis.HitTestResult;
import com.braranor.sumebrowser.core.impl.tab.Tab;

public class ProcessHitTestHandler {
    public void processHitTest(final Activity activity, final Tab tab, final HitTestResult hitTestResult) {
        if (hitTestResult == null) {
            return;
        }
        final int type = hitTestResult.getType();
        // Types 0 and 9 end processing before any Handler is created.
        if (type == 9
                || type == 0) {
            return;
        }

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String title = null;
                String url = null;
                String src = null;
                Bundle msgBundle = msg.getData();
                // Without a bundle, all three fields stay null. TextUtils.isEmpty treats null as
                // empty, so link and image hits then request details again.
                if (msgBundle != null) {
                    title = msgBundle.getString("title");
                    url = msgBundle.getString("url");
                    src = msgBundle.getString("src");
                }

                // Link hits: request the details again while no url is known
                if (type == 1 || type == 7) {
                    if (TextUtils.isEmpty(url)) {
                        hitTestResult.requestDetails();
                    }
                } else if (type == 5 || type == 8) {
                    // Image hits: request the details again while no image src is known
                    if (TextUtils.isEmpty(src)) {
                        hitTestResult.requestDetails();
                    }
                    if (type == 5) {

                    }
                } else if (type == 2) {

                }
            }
        };
        Message message = handler.obtainMessage();
    }
}
