package com.braranor.homeview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Screen behind the "ume://novel" link. Only the way in exists: the config center's online book
 * entries (EOnlineBook) carry no name or link to list yet.
 */
public class NovelSelectActivity extends Activity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, NovelSelectActivity.class);
        // A non-Activity context has no task to start into, and startActivity throws without
        // NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
