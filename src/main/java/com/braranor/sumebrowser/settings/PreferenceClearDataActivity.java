/*
 * Lists browsing-data categories as tickable rows, and after the user confirms in a dialog it
 * clears the ticked ones through the engine's data cleaner, or through the config center for
 * search history. onCreate builds the row titles, with six or seven rows depending on whether
 * passwords are remembered, and seeds the shared checked array. It then adds a clear button under
 * the list and attaches an adapter and click listener that both read that array. Each toggle
 * re-evaluates whether the button is enabled, and the button opens the confirmation dialog, whose
 * confirm action runs clearSelectedData.
 */
package com.braranor.sumebrowser.settings;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.commontools.view.UmeDialog;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.apis.BrowserDataCleaner;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

/**
 * lv_data, dataContainer, actionBarModel and appContext are used here but inherited from
 * PreferenceListActivity.
 */
public class PreferenceClearDataActivity extends PreferenceListActivity {

    /**
     * Each *_INDEX is both a row position in titles and a slot in checked, so the on-screen order
     * equals these values; passwords come last, so leaving that row out shortens the list without
     * shifting any other row.
     */
    private static final int HISTORY_INDEX = 0;
    private static final int SEARCH_HISTORY_INDEX = 1;
    private static final int MOST_VISITED_INDEX = 2;
    private static final int CACHE_INDEX = 3;
    private static final int COOKIES_INDEX = 4;
    private static final int FORM_DATA_INDEX = 5;
    private static final int PASSWORDS_INDEX = 6;
    private String[] titles;
    /**
     * One flag per category: the adapter reads it to draw ticks, the click listener flips it, and
     * clearSelectedData reads it; setCheckStates allocates seven slots even when only six rows are
     * shown.
     */
    private boolean[] checked;
    private ClearButton clearButton;
    private ISettingsModel settingsModel;
    /**
     * Number of rows actually shown, 7 with the password row or 6 without; onConfigurationChanged
     * loops over this many flags.
     */
    private int itemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsModel = WebEngine.getInstance().getSettingsModel();
        // The password row exists only when remember-password is on, so otherwise titles gets six
        // entries and PASSWORDS_INDEX has no title.
        itemCount = 7;
        if (settingsModel.isRememberPassword() == false) {
            itemCount = 6;
        }
        titles = new String[itemCount];
        Resources r = getResources();
        titles[HISTORY_INDEX] = r.getString(R.string.clear_history_title);
        titles[SEARCH_HISTORY_INDEX] = r.getString(R.string.clear_search_history_title);
        titles[MOST_VISITED_INDEX] = r.getString(R.string.clear_most_visited_title);
        titles[CACHE_INDEX] = r.getString(R.string.clear_cache_title);
        titles[COOKIES_INDEX] = r.getString(R.string.clear_cookies_and_site_data_title);
        titles[FORM_DATA_INDEX] = r.getString(R.string.clear_formdata_title);
        if (settingsModel.isRememberPassword() == true) {
            titles[PASSWORDS_INDEX] = r.getString(R.string.clear_passwords_title);
            // checked is still null when a new instance reaches this point, so the default branch
            // ticks history, search history, most visited and cache and leaves cookies, form data
            // and passwords unticked.
            if (null != checked) {
                setCheckStates(checked[0], checked[1], checked[2], checked[3], checked[4], checked[5], checked[6]);
            } else {
                setCheckStates(true, true, true, true, false, false, false);
            }
        } else {
            if (null != checked) {
                setCheckStates(checked[0], checked[1], checked[2], checked[3], checked[4], checked[5], checked[6]);
            } else {
                setCheckStates(true, true, true, true, false, false, false);
            }
        }
        actionBarModel.actionTitle.setText(R.string.menu_clear);
        // Must run before any row can be tapped, because initActionBar, called on every toggle,
        // uses the clearButton created here.
        applyBackground();
        lv_data.setAdapter(new SettingsItemAdapter(appContext, titles) {
            ImageView icon;

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call, so each row takes its colors, divider and
                // tick state from scratch rather than from a recycled view.
                convertView = View.inflate(context, R.layout.preference_cleardata_item, null);
                titleView = (TextView) convertView.findViewById(R.id.text_clear);
                icon = (ImageView) convertView.findViewById(R.id.icon_clear);
                if (settingsModel.isNightModeEnabled()) {
                    convertView.findViewById(R.id.bottomline_cleardata).setBackgroundColor(getResources().getColor(R.color.setting_item_line_night));
                    icon.setImageResource(R.drawable.pagemode_checked_night);
                    convertView.setBackgroundColor(getResources().getColor(R.color.setting_item_night_bg));
                    titleView.setTextColor(getResources().getColor(R.color.setting_title_night));
                } else {
                    convertView.findViewById(R.id.bottomline_cleardata).setBackgroundColor(getResources().getColor(R.color.setting_item_line_day));
                    icon.setImageResource(R.drawable.pagemode_checked);
                    convertView.setBackgroundColor(getResources().getColor(R.color.setting_item_day_bg));
                    titleView.setTextColor(getResources().getColor(R.color.setting_title_day));
                }
                titleView.setText(items[position]);
                // The last row hides its bottom divider so no line is drawn under the final item.
                if (position == items.length - 1) {
                    convertView.findViewById(R.id.bottomline_cleardata).setVisibility(View.GONE);
                }
                // INVISIBLE rather than GONE keeps the icon's space, so the title does not shift
                // when a row is toggled.
                if (checked[position]) {
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.INVISIBLE);
                }
                return convertView;
            }
        });
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's own view holds the icon to toggle.
                ImageView icon = (ImageView) view.findViewById(R.id.icon_clear);
                // The flag flipped here is what clearSelectedData later reads, and the icon update
                // mirrors it at once without redrawing the list.
                checked[position] = !checked[position];
                if (checked[position]) {
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.INVISIBLE);
                }
                // Re-checks the button after every toggle; for example, unticking the only ticked
                // row disables the button.
                initActionBar();
            }
        });

    }

    /**
     * Shows a confirmation dialog themed by night mode; only its confirm callback clears data, and
     * both buttons dismiss it.
     */
    private void initListView() {
        final UmeDialog dialog = new UmeDialog(this, settingsModel.isNightModeEnabled());

        dialog.setTitle(getResources().getString(R.string.clear_checked_data_title));
        dialog.setCallback(new UmeDialog.ButtonCallback() {
            @Override
            public void doSure() {
                clearSelectedData();
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * The button is disabled and given the greyed drawable when every flag for the current array
     * length is false, and it is enabled with the normal drawable as soon as any flag is set.
     */
    private void initActionBar() {
        int size = checked.length;
        if (size == 6 && (!checked[HISTORY_INDEX] && !checked[SEARCH_HISTORY_INDEX] && !checked[MOST_VISITED_INDEX] && !checked[CACHE_INDEX]
                && !checked[COOKIES_INDEX] && !checked[FORM_DATA_INDEX])) {
            clearButton.setEnabled(false);
            if (settingsModel.isNightModeEnabled()) {
                clearButton.setBackground(appContext.getResources().getDrawable(R.drawable.clear_browser_button_night_false));
            } else {
                clearButton.setBackground(appContext.getResources().getDrawable(R.drawable.clear_browser_button_false));
            }
            clearButton.setTextColor(getResources().getColor(R.color.cleardata_button_false_night));
        } else if (size == 7 && (!checked[HISTORY_INDEX] && !checked[SEARCH_HISTORY_INDEX] && !checked[MOST_VISITED_INDEX] && !checked[CACHE_INDEX]
                && !checked[COOKIES_INDEX] && !checked[FORM_DATA_INDEX] && !checked[PASSWORDS_INDEX])) {
            clearButton.setEnabled(false);
            if (settingsModel.isNightModeEnabled()) {
                clearButton.setBackground(appContext.getResources().getDrawable(R.drawable.clear_browser_button_night_false));
            } else {
                clearButton.setBackground(appContext.getResources().getDrawable(R.drawable.clear_browser_button_false));
            }
            clearButton.setTextColor(getResources().getColor(R.color.cleardata_button_false_day));
        } else {
            clearButton.setEnabled(true);
            if (settingsModel.isNightModeEnabled()) {
                clearButton.setBackground(appContext.getResources().getDrawable(R.drawable.clear_browser_button_night));
                clearButton.setTextColor(getResources().getColor(R.color.cleardata_button_night));
            } else {
                clearButton.setBackground(appContext.getResources().getDrawable(R.drawable.clear_browser_button));
                clearButton.setTextColor(getResources().getColor(R.color.cleardata_button_day));
            }
        }
    }

    /**
     * Creates the clear button, sizes it by screen density, appends it to dataContainer under the
     * list, and wires its click to the confirmation dialog.
     */
    private void applyBackground() {
        clearButton = new ClearButton(appContext);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Density rounded to the nearest whole number: at density 2.0 this gives (int)2.5 = 2, so
        // the button is 80 px tall with 34 px side margins and 40 px top and bottom; at 1.5 it
        // also gives 2.
        int padding = (int) (0.5f + dm.density);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40 * padding);
        params.setMargins(17 * padding, 20 * padding, 17 * padding, 20 * padding);
        clearButton.setLayoutParams(params);

        clearButton.setText(R.string.menu_clear);

        if (settingsModel.isNightModeEnabled()) {
            clearButton.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.clear_browser_button_night));
            clearButton.setTextColor(getResources().getColor(R.color.cleardata_button_night));
        } else {
            clearButton.setBackground(appContext.getResources().getDrawable(R.drawable.clear_browser_button));
            clearButton.setTextColor(getResources().getColor(R.color.cleardata_button_day));
        }
        dataContainer.addView(clearButton);

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initListView();
            }
        });
    }

    /**
     * Each ticked category triggers its own cleaner call in a fixed order, and a toast confirms
     * the work afterwards.
     */
    private void clearSelectedData() {
        BrowserDataCleaner cleaner = WebEngine.getInstance().getDataCleaner();

        if (checked[HISTORY_INDEX]) {
            cleaner.clearHistory();
        }
        if (checked[SEARCH_HISTORY_INDEX]) {
            // Search history is cleared through the config center; any exception is printed and
            // swallowed, so the categories after it are still cleared.
            try {
                ConfigCenterManager.getInstance().getHostConfigHandler().clearSearchHistory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cache is cleared when the cache row is ticked.
        if (checked[CACHE_INDEX]) {
            cleaner.clearCache();
        }
        // Cookies are cleared when the cookies row is ticked.
        if (checked[COOKIES_INDEX]) {
            cleaner.clearCookies();
        }
        if (checked[FORM_DATA_INDEX]) {
            cleaner.clearFormData();
        }
        // Passwords are cleared only when remember-password is on, which matches the seventh row
        // being shown.
        if (settingsModel.isRememberPassword() == true && checked[PASSWORDS_INDEX]) {
            cleaner.clearPasswords();
        }
        if (appContext != null) {
            Toast toast = Toast.makeText(appContext, R.string.clear_done, Toast.LENGTH_SHORT);
            // Toast margins are fractions of the container, so 0.3 lifts the toast vertically by
            // 30 percent of the height with no horizontal offset.
            toast.setMargin(0, 0.3f);
            toast.show();
        }
    }

    /**
     * Replaces checked with a new seven-slot array, one per *_INDEX, rather than writing into the
     * existing one.
     */
    private void setCheckStates(boolean history, boolean search, boolean mostV, boolean cache, boolean cookies, boolean formData, boolean passwords) {
        checked = new boolean[7];
        checked[HISTORY_INDEX] = history;
        checked[SEARCH_HISTORY_INDEX] = search;
        checked[MOST_VISITED_INDEX] = mostV;
        checked[CACHE_INDEX] = cache;
        checked[COOKIES_INDEX] = cookies;
        checked[FORM_DATA_INDEX] = formData;
        checked[PASSWORDS_INDEX] = passwords;
    }

    private void setCheckStatesWithoutPasswords(boolean history, boolean search, boolean mostV, boolean cache, boolean cookies, boolean formData) {
        checked = new boolean[6];
        checked[HISTORY_INDEX] = history;
        checked[SEARCH_HISTORY_INDEX] = search;
        checked[MOST_VISITED_INDEX] = mostV;
        checked[CACHE_INDEX] = cache;
        checked[COOKIES_INDEX] = cookies;
        checked[FORM_DATA_INDEX] = formData;
    }

    /**
     * After a configuration change, waits 500 ms so the list can lay out again, then re-shows the
     * tick icon on rows whose flag is set; rows with unset flags are not touched.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < itemCount; i++) {
                    if (checked[i]) {
                        // getChildAt counts on-screen children, so child i is position i only
                        // while the first visible row is position 0, and it returns null for rows
                        // that are not laid out.
                        View item = lv_data.getChildAt(i);
                        if (item != null) {
                            ImageView icon = (ImageView) item.findViewById(R.id.icon_clear);
                            if (checked[i]) {
                                icon.setVisibility(View.VISIBLE);
                            } else {
                                icon.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }
        }, 500);
    }
}
