/*
 * Runs one location attempt. It creates a client wrapper and a reporter registered as its
 * listener, starts the client, and schedules a 7000 ms timeout. A published location or the
 * timeout, whichever comes first, calls stopLocating and releaseAll through the reporter. After
 * that the controller holds no client or reporter.
 */
package com.braranor.sumebrowser.location;

import android.content.Context;
import android.os.Handler;

public class LocationController {
    LocationClientWrapper client;
    LocationReporter reporter;

    public LocationController(Context context) {
        client = new LocationClientWrapper(context);
        reporter = new LocationReporter(this, context);
        client.registerListener(reporter);
    }

    public void startLocating() {
            reporter.reportFailure();
            client.start();
            // 超时后释放定位资源
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (reporter != null) {
                        reporter.releaseController();
                    }
                }
            }, 7000);
    }

    public void stopLocating() {
            // A second call after releaseAll returns here without touching the client.
            if (client == null) {
                return;
            }
            client.unregisterListener(reporter);
            client.stop();
    }

    public void releaseAll() {
            client = null;
            reporter = null;
    }
}
