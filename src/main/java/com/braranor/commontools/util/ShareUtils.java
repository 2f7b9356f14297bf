package com.braranor.commontools.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Shares through the system chooser.
 */
public class ShareUtils {

    private ShareUtils() {
    }

    /**
     * Sends the title as the subject and the url as the text.
     */
    public static void shareText(Context context, String title, String url, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startChooser(context, intent, chooserTitle);
    }

    /**
     * A context that is not an Activity starts the chooser in a new task.
     */
    static void startChooser(Context context, Intent intent, String chooserTitle) {
        // The flags go on the chooser, because the chooser is the intent that gets started.
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        // Starting an Activity from a non-Activity context without NEW_TASK throws at runtime.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
