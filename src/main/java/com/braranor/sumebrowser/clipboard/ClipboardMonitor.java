/*
 * Abstract clipboard watcher with a factory that picks a change-callback implementation from
 * Honeycomb on and a polling one before it. Subclasses detect changes and call notifyListeners.
 * The listener list is guarded by its own lock, and subclasses check its size after each add or
 * remove to start or stop watching.
 */
package com.braranor.sumebrowser.clipboard;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

public abstract class ClipboardMonitor {

  public static ClipboardMonitor create(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      return new HoneycombClipboardMonitor(context);
    } else {
      return new LegacyClipboardMonitor(context);
    }
  }

  public interface ClipboardListener {
    public void onClipChanged(String content);
  }

  protected final ArrayList<ClipboardListener> listeners =
        new ArrayList<ClipboardListener>();

  public ClipboardMonitor() {
  }

  public void addListener(ClipboardListener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  public abstract CharSequence getText();

  /**
   * Calls each listener in registration order, on the caller's thread, while holding the list
   * lock.
   */
  protected final void notifyListeners(String content) {
    synchronized (listeners) {
      for (int i = 0; i < listeners.size(); i++) {
        listeners.get(i).onClipChanged(content);
      }
    }
  }

  public void removeListener(ClipboardListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

}
