/*
 * Builds and posts two ongoing notifications from the application context: a search bar drawn from
 * a custom RemoteViews layout, and a status line that names the app. The search text shown depends
 * on what was last stored under search_info in the default shared preferences, which
 * getSavedSearchInfo reads and saveSearchInfo writes; showSearchNotification itself never saves.
 * Each notification uses a resource ID as its notification ID, so posting again replaces the
 * earlier one. cancelSearchNotification removes the search notification by that same ID and leaves
 * the status one.
 */
package com.braranor.sumebrowser.settings;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.braranor.sumebrowser.BrowserActivity;
import com.braranor.homeview.activity.SearchDialogActivity;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.UmeApplication;

public class NotificationHelper {
    private static final String SEARCH_NOTIFICATION_TAG = "SearchNotification";
    /**
     * Used both as the shared-preference key for the saved search text and as the intent extra
     * that carries new text to SearchDialogActivity.
     */
    public static final String SEARCH_INFO_KEY = "search_info";
    /**
     * Sent as the value of the extra named extra when the close button opens SettingsActivity.
     */
    public static final String FROM_NOTIFICATION = "forNotifaication";

    /**
     * When info is null or equals the saved text ignoring case, the bar shows the generic
     * notify_search string; otherwise it shows info, and tapping the bar passes info on. With news
     * saved, info NEWS gives the generic text, while info weather shows weather. Because the saved
     * value defaults to an empty string, an empty info with nothing saved also gives the generic
     * text.
     */
    public static void showSearchNotification(String info) {
        Context context = UmeApplication.getAppContext();
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_special);
        if (DeviceFeatureFlags.enableFeatureR2) {
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_search_status_bar);
        Intent intent = new Intent();
        intent.setClass(context, SearchDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A data URI tied to the current millisecond makes this intent differ from earlier ones
        // under Intent.filterEquals, which PendingIntent uses for matching, so it is not merged
        // into an older PendingIntent with request code 0.
        intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
        Intent intentClose = new Intent();
        intentClose.putExtra("extra", FROM_NOTIFICATION);
        intentClose.setClass(context, SettingsActivity.class);
        intentClose.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The close intent has no data URI, so every call matches the same PendingIntent, and
        // FLAG_UPDATE_CURRENT only refreshes its extras.
        PendingIntent pendingIntentClose = PendingIntent.getActivity(context, 0, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);
        String lastInfo = getSavedSearchInfo(context);
        if (info == null || (lastInfo != null && lastInfo.equalsIgnoreCase(info))) {
            contentView.setOnClickPendingIntent(R.id.notify, pendingIntent);
            contentView.setTextViewText(R.id.search_text, context.getString(R.string.notify_search));
        } else {
            Intent intentEdit = new Intent();
            intentEdit.setClass(context, SearchDialogActivity.class);
            intentEdit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentEdit.putExtra(SEARCH_INFO_KEY, info);
            // If this URI gets the same millisecond as the plain search intent's, the two intents
            // match, and FLAG_UPDATE_CURRENT gives both PendingIntents this intent's info extra.
            intentEdit.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            PendingIntent pendingIntentEdit = PendingIntent.getActivity(context, 0, intentEdit, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setTextViewText(R.id.search_text, info);
            contentView.setOnClickPendingIntent(R.id.notify, pendingIntentEdit);
        }
        // This is set after the branch, so in both cases a tap on the text itself opens the plain
        // search dialog without info; only the notify view carries info.
        contentView.setOnClickPendingIntent(R.id.search_text, pendingIntent);
        contentView.setOnClickPendingIntent(R.id.close_image, pendingIntentClose);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_search_status_bar)
                .setLargeIcon(bitmap)
                .setOngoing(true)
                .setTicker(context.getString(R.string.notify_search));
        Notification notification = builder.build();
        // Together with setOngoing(true), FLAG_NO_CLEAR keeps a clear-all action from removing the
        // notification, so it goes away through cancelSearchNotification.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // The priority field exists only from API level 16.
        if (Build.VERSION.SDK_INT >= 16) {
            notification.priority = Notification.PRIORITY_MAX;
        } else {
            notification.contentView = contentView;
        }
        notification.contentView = contentView;
        notificationManager.notify(R.mipmap.ic_news_notification, notification);
    }

    public static String getSavedSearchInfo(Context context) {
        // Returns an empty string, not null, when nothing has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SEARCH_INFO_KEY, "");
    }

    public static void saveSearchInfo(Context context, String info) {
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SEARCH_INFO_KEY, info).commit();
    }

    public static void cancelSearchNotification() {
        NotificationManager notificationManager = (NotificationManager) UmeApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(R.mipmap.ic_news_notification);
    }


    /**
     * A null or empty goalStatus is replaced by status_notification_default formatted with the app
     * name, and the title then formats goalStatus into status_notification_current. The app name
     * is the package label, or app_name_cust when that label is empty.
     */
    public static void showStatusNotification(String goalStatus) {
        Context context = UmeApplication.getAppContext();
        String appName = getAppLabel(context);
        if (TextUtils.isEmpty(appName)) {
            // Fall back to the customized app name
            appName =  context.getString(R.string.app_name_cust);
        }
        if (TextUtils.isEmpty(goalStatus)) {
            goalStatus = String.format(context.getString(R.string.status_notification_default), appName);
        }
        String formatString = context.getString(R.string.status_notification_current);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, BrowserActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true)
                .setContentTitle(String.format(formatString, goalStatus))
                .setContentText(String.format(context.getString(R.string.status_notification_hint), appName))
                .setContentIntent(pendingIntent)
                .setWhen(0);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        if (Build.VERSION.SDK_INT >= 16) {
            notification.priority = Notification.PRIORITY_MAX;
        }
        // This uses a different ID from the search notification, so both can be shown together,
        // and cancelSearchNotification leaves this one in place.
        notificationManager.notify(R.mipmap.ic_news_notification_integer_point_time, notification);
    }

    /**
     * Looks up this app's package label through PackageManager and casts the CharSequence it
     * returns to String.
     */
    public static String getAppLabel(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String appName = (String) packageManager.getApplicationLabel(applicationInfo);
        return appName;
    }
}
