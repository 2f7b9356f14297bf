/*
 * Pre-Honeycomb clipboard watcher that polls the text clipboard on the main looper. The first
 * check runs 10000 ms after the first listener is added, then one runs every 1000 ms while polling
 * stays true. Each poll notifies the listeners only when the text is non-empty and differs from
 * the last notified text.
 */
package com.braranor.sumebrowser.clipboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;

public class LegacyClipboardMonitor extends ClipboardMonitor implements Runnable {

  @SuppressWarnings("deprecation")
  ClipboardManager clipboardManager;

  private boolean polling = false;
  /**
   * Static and bound to the main looper, so polling and listener calls for every instance run on
   * the main thread.
   */
  private static Handler handler = new Handler(Looper.getMainLooper());
  private CharSequence lastText;

  @SuppressWarnings("deprecation")
  public LegacyClipboardMonitor(Context context) {
    clipboardManager =
        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
  }

  @Override
  public void addListener(ClipboardListener listener) {
    super.addListener(listener);
    synchronized (listeners) {
      if (listeners.size() == 1) {
        startPolling();
      }
    }
  }

  private void startPolling() {
    polling = true;
    handler.postDelayed(this, 10000);
  }

  private void stopPolling() {
    polling = false;
    // Removes pending runs of this instance; clearing polling also stops a run already in progress
    // from scheduling the next one.
    handler.removeCallbacks(this);
  }

  @Override
  public void removeListener(ClipboardListener listener) {
    super.removeListener(listener);
    synchronized (listeners) {
      if (listeners.size() == 0) {
        stopPolling();
      }
    }
  }

  @Override
  public CharSequence getText() {
    return clipboardManager.getText();
  }

  @Override
  public void run() {
    if (polling) {
      CharSequence text = getText();
      Log.d("uc-toast", "run: " + text);
      updateText(text);
      handler.postDelayed(this, 1000);
    }
  }

  private void updateText(CharSequence text) {
    // lastText changes only when a notification is sent. Example: 'a', then empty, then 'a'
    // notifies once, because empty text is ignored and lastText stays 'a'.
    if ((TextUtils.isEmpty(lastText) && !TextUtils.isEmpty(text))
        || (!TextUtils.isEmpty(lastText) && !TextUtils.isEmpty(text) && !lastText.equals(text))) {
      lastText = text;
      notifyListeners(text.toString());
    }
  }

}
