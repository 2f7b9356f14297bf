/*
 * Watches the system ClipboardManager through its primary-clip change callback and passes only
 * text that looks like a URL, in normalized form, to the listeners. The system callback is
 * attached when the first listener is added and detached when the last one is removed. Only the
 * first clip item's text is read.
 */
package com.braranor.sumebrowser.clipboard;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.braranor.commontools.util.UrlUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class HoneycombClipboardMonitor extends ClipboardMonitor {

  private ClipboardManager clipboardManager;
/**
 * Time and text of the previous clip change, used to suppress repeated copies of the same text.
 */
private long lastChangeTime = 0;
private String lastText = "";
  ClipboardManager.OnPrimaryClipChangedListener primaryClipListener =
      new ClipboardManager.OnPrimaryClipChangedListener() {

        @Override
        public void onPrimaryClipChanged() {
          ClipData clipData = clipboardManager.getPrimaryClip();
          if (clipData != null) {
            if (clipData.getItemAt(0) != null) {
              if (clipData.getItemAt(0).getText() != null) {
String content = clipData.getItemAt(0).getText().toString();
long changeTime = System.currentTimeMillis();
if (lastText != null && !TextUtils.isEmpty(content)) {
  // Example: copying the same URL at 0 ms and again at 60000 ms notifies once. lastChangeTime
  // moves on every change, so a third copy at 150000 ms is 90000 ms after the second and is also
  // suppressed.
  if (lastText.equals(content)) {
    // 同一内容两分钟内重复复制不再通知
    if ((changeTime - lastChangeTime) >= 120000L) {
      if (UrlUtils.isUrl(content)) {
        content = UrlUtils.normalizeUrl(content);
        notifyListeners(content);
      }
    }
  } else {
    if (UrlUtils.isUrl(content)) {
      content = UrlUtils.normalizeUrl(content);
      notifyListeners(content);
    }
  }
}
// Runs for every non-null clip text, including empty text and non-URLs, so the repeat window
// restarts on each copy. A URL is stored here in its normalized form.
lastChangeTime = changeTime;
lastText = content;
              }
            }
          }
        }
      };

  public HoneycombClipboardMonitor(Context context) {
    clipboardManager =
        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
  }

  @Override
  public void addListener(ClipboardListener listener) {
    super.addListener(listener);
    synchronized (listeners) {
      // A size of 1 just after adding means this was the first listener, so the system callback is
      // attached only once.
      if (listeners.size() == 1) {
        clipboardManager.addPrimaryClipChangedListener(primaryClipListener);
      }
    }
  }

  @Override
  public void removeListener(ClipboardListener listener) {
    super.removeListener(listener);
    synchronized (listeners) {
      if (listeners.size() == 0) {
        clipboardManager.removePrimaryClipChangedListener(primaryClipListener);
      }
    }
  }

  @Override
  public CharSequence getText() {
    return clipboardManager.getText();
  }

}
