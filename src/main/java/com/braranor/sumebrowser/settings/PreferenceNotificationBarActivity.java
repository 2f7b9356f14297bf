/*
 * Shows a settings page with two checkable rows, the search notification and push messages, whose
 * states live in the itemStates array. onCreate loads both states from the default
 * SharedPreferences, then after a 200 ms delay marks each laid-out row's icon from that array. A
 * tap flips the icon, writes the new state into itemStates and calls applyItemSetting.
 * applyItemSetting acts only for row 0: it calls NotificationHelper to show or cancel the search
 * notification and saves the flag under SEARCH_NOTIFICATION_KEY. The row 1 state is read from its
 * own key and changes only in memory here.
 */
package com.braranor.sumebrowser.settings;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.braranor.commontools.util.UiHandler;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

public class PreferenceNotificationBarActivity extends PreferenceListActivity {
    private static final int ITEM_SLOT_2 = 2;
    private static final int ITEM_SLOT_1 = 1;
    private static final int ITEM_SLOT_0 = 0;
    private SharedPreferences prefs = null;
    private ISettingsModel settingsModel;
    private String[] itemTitles;

    /**
     * One entry per row, indexed by list position. The delayed runnables and the click listener
     * all read it, so it must be as long as itemTitles.
     */
    boolean[] itemStates;

    public static final String SEARCH_NOTIFICATION_KEY = "search_notification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        settingsModel = WebEngine.getInstance().getSettingsModel();
        itemTitles = new String[2];

        itemStates = new boolean[itemTitles.length];
        Resources resources = appContext.getResources();
        int i = 0;
        // Titles are filled by position, and that order fixes which row is which: slot 0 is the
        // search notification and slot 1 is push messages.
        itemTitles[i++] = resources.getString(R.string.intelligent_search_summary);
        itemTitles[i++] = resources.getString(R.string.browser_push_message_summary);

        // The search row starts unchecked when nothing is stored, because initListView reads its
        // key with a default of false; the push row defaults to true.
        itemStates[ITEM_SLOT_0] = initListView();
        itemStates[ITEM_SLOT_1] = prefs.getBoolean("zte_browser_push_message_reset", true);

        SettingsItemAdapter adapter = new SettingsItemAdapter(appContext, itemTitles);
        lv_data.setAdapter(adapter);
        actionBarModel.actionTitle.setText(R.string.show_notification_bar_title);

        // Rows exist only after the list lays them out, so the icons are set after a 200 ms wait.
        // Child index i is taken as row position i, which holds while the list shows its first row
        // at the top.
        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                View view;
                for (int i = 0; i < lv_data.getChildCount(); i++) {
                    view = lv_data.getChildAt(i);
                    if(view != null) {
                        if (itemStates[i]) {
                            view.findViewById(R.id.data_icon).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.data_icon).setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }, 200);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The icon's visibility serves as the toggle's current state. itemStates is
                // updated before applyItemSetting so that it reads the new value.
                if (view.findViewById(R.id.data_icon).getVisibility() == View.VISIBLE) {
                    view.findViewById(R.id.data_icon).setVisibility(View.INVISIBLE);

                    itemStates[position] = false;
                    applyItemSetting(position);
                } else {
                    view.findViewById(R.id.data_icon).setVisibility(View.VISIBLE);

                    itemStates[position] = true;
                    applyItemSetting(position);
                }
            }
        });
    }

    /**
     * Example: tapping row 0 while it is unchecked sets itemStates[0] to true, calls
     * showSearchNotification and stores true. Any other position changes nothing here.
     */
    private void applyItemSetting(int position) {
        if (position == 0) {
            if (itemStates[0]) {
                NotificationHelper.showSearchNotification(null);
            } else {
                NotificationHelper.cancelSearchNotification();
            }
            saveSearchNotification(itemStates[0]);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the rows are marked again from itemStates, with a longer
        // 500 ms wait before the children are read.
        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                View view;
                for (int i = 0; i < lv_data.getChildCount(); i++) {
                    view = lv_data.getChildAt(i);
                    if(view != null) {
                        if (itemStates[i]) {
                            view.findViewById(R.id.data_icon).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.data_icon).setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }, 500);
    }

    @Override
    public void finish() {
        super.finish();
    }

    private boolean initListView() {
       return prefs.getBoolean(SEARCH_NOTIFICATION_KEY, false);
    }

    private void saveSearchNotification(boolean search) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next initListView already sees the new value.
        prefs.edit().putBoolean(SEARCH_NOTIFICATION_KEY, search).apply();
    }
}
