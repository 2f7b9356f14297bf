/*
 * Sticky service that owns a ClipboardMonitor for its lifetime and turns each non-empty clip into
 * a ClipPopup. Clips reach showClip either from the monitor listener or from a 'test' command
 * intent. A text equal to the last shown clip is dropped, a new text updates a visible popup, and
 * otherwise a popup is created. The popup's dismiss callback clears both the popup and lastClip,
 * so the same text can be shown again afterwards.
 */
package com.braranor.sumebrowser.clipboard;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

public final class ListenClipboardService extends Service implements
        ClipPopup.PopupDismissCallback {

    private ClipboardMonitor monitor;
    private ClipPopup popup;

    private static final String CMD_EXTRA = "cmd";
    private static final String CONTENT_EXTRA = "content";
    private static final String TEST_CMD = "test";
    private static final String WAKE_LOCK_EXTRA = "weak-lock";

    /**
     * Static, so it is not tied to one service instance; onDestroy and onDismiss reset it to null.
     */
    private static CharSequence lastClip = null;

    public static void startListening(Context context) {
        context.startService(new Intent(context, ListenClipboardService.class));
    }

    public static void stopListening(Context context) {
        context.stopService(new Intent(context, ListenClipboardService.class));
    }

    public static void sendTestClip(Context context, String content) {
        Intent intent = new Intent(context, ListenClipboardService.class);
        intent.putExtra(CMD_EXTRA, TEST_CMD);
        intent.putExtra(CONTENT_EXTRA, content);
        context.startService(intent);
    }

    /**
     * The intent carrying WAKE_LOCK_EXTRA goes through startWakefulService, which takes a wake
     * lock that onStartCommand releases with completeWakefulIntent.
     */
    public static void startFromBoot(Context context, Intent intent) {
        context.startService(new Intent(context, ListenClipboardService.class));
        Intent serviceIntent = new Intent(context, ListenClipboardService.class);
        serviceIntent.putExtra(WAKE_LOCK_EXTRA, true);
        WakefulBroadcastReceiver
                .startWakefulService(context, serviceIntent);
    }

    private ClipboardMonitor.ClipboardListener clipListener = new ClipboardMonitor.ClipboardListener() {

        @Override
        public void onClipChanged(String text) {
            handleClipText(text);
        }
    };

    @Override
    public void onCreate() {
        // The monitor starts watching once this first listener is attached, and onDestroy removes
        // it so the monitor can stop.
        monitor = ClipboardMonitor.create(this);
        monitor.addListener(clipListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        monitor.removeListener(clipListener);
        lastClip = null;
        if (popup != null) {
            popup.setDismissCallback(null);
            popup = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Releases the wake lock as soon as the command is received, before any other
            // handling.
            if (intent.getBooleanExtra(WAKE_LOCK_EXTRA, false)) {
                BootCompletedReceiver.completeWakefulIntent(intent);
            }
            String cmd = intent.getStringExtra(CMD_EXTRA);
            if (!TextUtils.isEmpty(cmd)) {
                if (cmd.equals(TEST_CMD)) {
                    String content = intent.getStringExtra(CONTENT_EXTRA);
                    showClip(content);
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, and such a
        // restart can deliver a null intent, which the check above handles.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void handleClipText(String text) {
        if (!TextUtils.isEmpty(text)) {
            showClip(text);
        }
    }

    private void showClip(String text) {
        // Returns early when text equals the last shown clip. A null text passes this check but is
        // ignored below.
        if (lastClip == null || !lastClip.equals(text)) {
        } else {
            return;
        }
        if (text != null) {
            lastClip = text;
            if (popup != null) {
                popup.updateText(text);
            } else {
                // Created with the application context; this service registers itself as the
                // dismiss callback.
                popup = new ClipPopup(getApplication(), text);
                popup.setDismissCallback(this);
                popup.show();
            }
        }
    }

    @Override
    public void onDismiss() {
        // Forgets the popup and the last clip, so the next copy creates a new popup, even if the
        // text is the same.
        lastClip = null;
        popup = null;
    }
}
