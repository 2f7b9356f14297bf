/*
 * Shows a privacy page of checkable rows backed by the settings model: cookies, save form data,
 * location, and saved passwords when DeviceFeatureFlags.enableWallpaperSetting is on.
 * initActionBar sizes the title and state arrays and fills them from the model. That is why
 * settingsModel is assigned before it runs and the adapter is built only after it. A tap flips the
 * row's state and icon, then writes that one setting back. Rows whose state is true get their icon
 * shown 200 ms after creation and 500 ms after a configuration change.
 */
package com.braranor.sumebrowser.settings;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.braranor.commontools.util.UiHandler;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

public class PreferencePrivateAndSafeActivity extends PreferenceListActivity {
    private ISettingsModel settingsModel;
    private String[] itemTitles;
    private Resources resources;
    private boolean[] itemStates;
    /**
     * These indices are array slots. When the flag is off the array has 3 slots, and the location
     * row takes slot 2 (locationIndex).
     */
    private static final int ITEM_COOKIES = 0;
    private static final int ITEM_SAVE_FORM = 1;
    private static final int ITEM_PASSWORDS = 2;
    private static final int ITEM_LOCATION = 3;
    /**
     * Computed on each call from the flag's current value; ITEM_LOCATION is returned only while
     * the flag is on.
     */
    private static int locationIndex() {
        return DeviceFeatureFlags.enableWallpaperSetting ? ITEM_LOCATION : ITEM_PASSWORDS;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsModel = WebEngine.getInstance().getSettingsModel();
        initActionBar();
        SettingsItemAdapter adapter = new SettingsItemAdapter(appContext, itemTitles);
        lv_data.setAdapter(adapter);
        actionBarModel.actionTitle.setText(R.string.private_and_safety_title);

        // Mark the checked rows once the list has laid them out
        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only true states are touched here; rows whose state is false keep whatever icon
                // visibility the adapter gave them.
                for (int i = 0; i < itemStates.length; i++) {
                    if (itemStates[i]) {
                        View view = lv_data.getChildAt(i);
                        if (view != null) {
                            view.findViewById(R.id.data_icon).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, 200);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The state is flipped first, so the icon and the setter below both use the new
                // value.
                itemStates[position] = !itemStates[position];
                View icon = view.findViewById(R.id.data_icon);
                if (itemStates[position]) {
                    if(icon != null) {
                        icon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(icon != null) {
                        icon.setVisibility(View.INVISIBLE);
                    }
                }

                // Each branch matches one slot, so a tap updates a single setting. Example: with
                // the flag off, tapping position 2 matches locationIndex() and calls
                // setAllowGeolocation, and the password branch is skipped by the flag check. With
                // the flag on, position 2 calls setRememberPassword and location answers to 3.
                if (position ==ITEM_COOKIES) {
                    settingsModel.setAcceptCookies(itemStates[ITEM_COOKIES]);
                }
                if (position ==locationIndex()) {
                    settingsModel.setAllowGeolocation(itemStates[locationIndex()]);
                }
                if (position ==ITEM_SAVE_FORM) {
                    settingsModel.setSaveFormDataEnabled(itemStates[ITEM_SAVE_FORM]);
                }
                if(DeviceFeatureFlags.enableWallpaperSetting) {
                    if (position ==ITEM_PASSWORDS) {
                        settingsModel.setRememberPassword(itemStates[ITEM_PASSWORDS]);
                    }
                }
            }
        });
    }

    private void initActionBar() {
        // The array length follows the flag, so every index written below must be less than count:
        // 3 slots use indices 0 to 2, and 4 slots use 0 to 3.
        int count = DeviceFeatureFlags.enableWallpaperSetting?4:3;
        itemTitles = new String[count];
        itemStates = new boolean[itemTitles.length];
        resources = appContext.getResources();
        itemTitles[ITEM_COOKIES] = resources.getString(R.string.accept_cookies_title);
        itemTitles[locationIndex()] = resources.getString(R.string.enable_location_title);
        itemTitles[ITEM_SAVE_FORM] = resources.getString(R.string.save_form_data_title);
        if(DeviceFeatureFlags.enableWallpaperSetting) {
            itemTitles[ITEM_PASSWORDS] = resources.getString(R.string.category_manage_saved_passwords);
        }
        itemStates[ITEM_COOKIES] = settingsModel.isAcceptCookies();
        itemStates[locationIndex()] = settingsModel.isAllowGeolocation();
        itemStates[ITEM_SAVE_FORM] = settingsModel.isSaveFormDataEnabled();
        if(DeviceFeatureFlags.enableWallpaperSetting) {
            itemStates[ITEM_PASSWORDS] = settingsModel.isRememberPassword();
        }
    }

    /**
     * Returns true when the SDK is below KitKat or ProjectConfig matches any of the listed device
     * names, and false otherwise.
     */
    public boolean initListView() {
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT || new ProjectConfig(this).matchesAnyDevice("P653S10",
                "V_P653S10","P653N30", "P653T30", "V_P653T30", "P635N30", "P635T30", "V_P635T30")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < itemStates.length; i++) {
                    if (itemStates[i]) {
                        View view = lv_data.getChildAt(i);
                        if (view != null) {
                            view.findViewById(R.id.data_icon).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, 500);
    }
}
