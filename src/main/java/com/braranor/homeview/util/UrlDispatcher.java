package com.braranor.homeview.util;

import android.content.Context;
import android.content.Intent;

import com.braranor.commontools.log.Logger;
import com.braranor.commontools.util.BrowserUtils;
import com.braranor.commontools.util.IntentLauncher;
import com.braranor.homeview.activity.NovelSelectActivity;
import com.braranor.selfspread.H5DetailPageActivity;

import java.util.Random;

public class UrlDispatcher {

    public static void openUrl(final String url, Context context) {
        if (url != null) {
            if (url.equals("ume://novel")) {
                NovelSelectActivity.startActivity(context);
            } else if ("ume://bookmark".equals(url) && context != null) {
                openBookMark(context);
            } else if (url.startsWith("thinui:")) {
                // Drops the seven characters of "thinui:" and passes the rest on.
                openHotDetail(context, url.substring(7));
            } else if (url.contains("#full_screen#")) {
                IntentLauncher.openFullScreen(context, url);
            } else {
                if (url.contains("//browser.umeweb.com/umenav/")) {
                	StringBuilder sb = new StringBuilder();
	                // Appends a random ?v= value, which may be negative, so each open produces a
	                // different URL.
	                sb.append(url).append("?v=").append(new Random().nextInt());
	                BrowserUtils.openUrl(context, sb.toString(), false);
                } else {
                    BrowserUtils.openUrl(context, url, false);
                }
            }
        }
    }

    private static void openHotDetail(Context context, String url) {
        H5DetailPageActivity.openDetailByHot(url, context);
    }

    private static void openBookMark(Context context) {
        try {
            Intent intent = new Intent("com.liaoduo.news.intent.BookMarkActivity");
            // NEW_TASK lets a non-Activity context start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.log("activity not found = %s", e.getMessage());
        }
    }

}
