/*
 * Builds the home-screen widget's view. Each update inflates the widget layout, binds a tap on its
 * text view to a PendingIntent that opens SearchDialogActivity in a new task, and pushes the view
 * to the given widget ids. onUpdate handles system update broadcasts for all ids at once. The
 * static updateWidget does the same for one id with a manager the caller supplies. The other
 * lifecycle callbacks only log.
 */
package com.braranor.browser.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.liaoduo.news.R;
import com.braranor.homeview.activity.SearchDialogActivity;

public class WidgetProvider extends AppWidgetProvider {
    private static final String TAG = "WidgetProvider";
    /**
     * Shared by both update paths and replaced on every update, so it holds only the last view
     * built.
     */
    private static RemoteViews remoteViews;

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.i(TAG, "onDeleted");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.i(TAG, "onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.i(TAG, "onEnabled");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        int counter = appWidgetIds.length;
        // The appWidgetManager parameter goes unused; this instance, taken from the context,
        // pushes the update.
        AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context);
        Log.e(TAG, "" + counter);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_widget);
        Intent intent = new Intent(context, SearchDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both methods use request code 0, no flags and an equal intent, so they ask for the same
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.TextView01, pendingIntent);
        appWidgetManager2.updateAppWidget(appWidgetIds, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Log.e(TAG, "onReceive" + intent);
    }


    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        int counter = appWidgetId;
        Log.e(TAG, "" + counter);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_widget);
        Intent intent = new Intent(context, SearchDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.TextView01, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
}
