/*
 * Receives a broadcast and passes its intent to ListenClipboardService.startFromBoot, which starts
 * the clipboard service and marks one start intent as holding a wake lock.
 */
package com.braranor.sumebrowser.clipboard;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class BootCompletedReceiver extends WakefulBroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    ListenClipboardService.startFromBoot(context, intent);
  }

}
