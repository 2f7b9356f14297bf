/*
 * Shows the ad-interception screen: a switch that turns ad blocking on or off, a running total of
 * intercepted items and a button that resets the total. onCreate binds the views, builds a custom
 * action bar, colors the body for day or night and then shows the stored total. applyTheme and
 * showInterceptCount rely on the fields that initViews sets, so that order must be kept. Both the
 * switch and the reset dialog write straight to the settings model shared through WebEngine, and
 * onResume reapplies the ThemeManager theme on each return.
 */
package com.braranor.sumebrowser.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.view.UmeDialog;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

public class PreferenceAdvInterceptActivity extends Activity {
    private CheckBox interceptSwitch;

    private View actionBarView;
    private ImageView backIcon;
    private TextView backTitle;


    private RelativeLayout interceptItem1Layout, interceptItem2Layout;
    private TextView interceptItem1Text, interceptItem2Text;
    private TextView clearTotalInterceptText;
    private TextView totalInterceptText, totalInterceptUnitText;

    private LinearLayout interceptContainer;
    /**
     * Settings model shared through WebEngine; every read and write on this screen goes through
     * it.
     */
    private ISettingsModel settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisement_intercept);
        settings = WebEngine.getInstance().getSettingsModel();
        initViews();
        initActionBar();
        applyTheme();
        showInterceptCount();
    }


    private void initViews() {
        interceptContainer = findViewById(R.id.adver_intercept_container);
        interceptItem1Layout = findViewById(R.id.container_intercept_item1);
        interceptItem2Layout = findViewById(R.id.container_intercept_item2);
        interceptItem1Text = findViewById(R.id.text_intercept_item1);
        interceptItem2Text = findViewById(R.id.text_intercept_item2);
        interceptSwitch = (CheckBox) findViewById(R.id.intercept_switch);
        totalInterceptText = findViewById(R.id.total_intecept);
        totalInterceptUnitText = findViewById(R.id.total_intecept_unit);
        clearTotalInterceptText = (TextView) findViewById(R.id.clear_total_intecept);
        // The switch's initial state comes from isAdBlockEnabled, while changes are stored with
        // setAdBlockEnabled; these two must refer to the same setting for the switch to reflect what
        // was saved.
        interceptSwitch.setChecked(settings.isAdBlockEnabled());
        // The listener is attached after setChecked, so setting the initial state does not write
        // it back; each later toggle is saved at once.
        interceptSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setAdBlockEnabled(isChecked);
            }
        });


        // Resetting the total is confirmed in a dialog first; see showClearDialog.
        clearTotalInterceptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });

    }

    private void initActionBar() {
        // Inflated without a parent because it is handed to the action bar as a custom view
        // further down.
        actionBarView = getLayoutInflater().inflate(R.layout.preference_action_bar, null);
        View relativeLayout = actionBarView.findViewById(R.id.preference_back);

        backIcon = actionBarView.findViewById(R.id.action_back_icon);
        backTitle = actionBarView.findViewById(R.id.action_back_title);

        // In night mode the bottom line is hidden; in day mode it is shown explicitly.
        if (ThemeManager.getInstance(this).isNightMode()) {
            actionBarView.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_night));
            backTitle.setTextColor(getResources().getColor(R.color.actionbar_title_color_night));
            backIcon.setImageResource(R.drawable.icon_setting_back_night);
            actionBarView.findViewById(R.id.actionbar_bottom_line).setVisibility(View.GONE);
        } else {
            actionBarView.findViewById(R.id.actionbar_bottom_line).setVisibility(View.VISIBLE);
            actionBarView.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_day));
            backTitle.setTextColor(getResources().getColor(R.color.actionbar_title_color_day));
            backIcon.setImageResource(R.drawable.icon_setting_back_day);
        }

        backTitle.setText(R.string.advertisement_intercept);
        getActionBar().setCustomView(actionBarView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setBackgroundDrawable(null);
        // The mask 0x1a covers DISPLAY_SHOW_CUSTOM, DISPLAY_SHOW_TITLE and DISPLAY_SHOW_HOME, and
        // the value 0x10 sets only DISPLAY_SHOW_CUSTOM, so the custom view is shown while the
        // title and home icon are hidden.
        getActionBar().setDisplayOptions(0x10, 0x1a);

        // The back icon is the only view here that gets a click listener; it closes this screen.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void applyTheme() {
        // The night branch is chosen by isNightMode, unlike initActionBar which uses
        // ThemeManager.isNightMode, so the body and action bar can differ in theme.
        if (settings.isNightMode()) {
            // Both branches style the same set of views, so a view added to one branch needs a
            // matching entry in the other.
            clearTotalInterceptText.setBackgroundResource(R.drawable.clear_intecept_night);
            clearTotalInterceptText.setTextColor(getResources().getColor(R.color.setting_adver_clearnum_night));
            interceptSwitch.setBackgroundResource(R.drawable.setting_checkbox_night);
            totalInterceptText.setTextColor(getResources().getColor(R.color.setting_adver_totalnum_night));
            totalInterceptUnitText.setTextColor(getResources().getColor(R.color.setting_adver_totalnum_night));
            interceptContainer.findViewById(R.id.middle_line).setBackgroundColor(getResources().getColor(R.color.setting_background_night));
            interceptContainer.setBackgroundColor(getResources().getColor(R.color.setting_background_night));
            interceptItem1Layout.setBackgroundColor(getResources().getColor(R.color.setting_item_night_bg));
            interceptItem2Layout.setBackgroundColor(getResources().getColor(R.color.setting_item_night_bg));
            interceptItem1Text.setTextColor(getResources().getColor(R.color.setting_title_night));
            interceptItem2Text.setTextColor(getResources().getColor(R.color.setting_title_night));
        } else {
            clearTotalInterceptText.setBackgroundResource(R.drawable.clear_intecept);
            interceptSwitch.setBackgroundResource(R.drawable.setting_checkbox);
            clearTotalInterceptText.setTextColor(getResources().getColor(R.color.setting_adver_clearnum_day));
            totalInterceptText.setTextColor(getResources().getColor(R.color.setting_adver_totalnum_day));
            totalInterceptUnitText.setTextColor(getResources().getColor(R.color.setting_adver_totalnum_day));
            interceptContainer.findViewById(R.id.middle_line).setBackgroundColor(getResources().getColor(R.color.setting_background_day));
            interceptContainer.setBackgroundColor(getResources().getColor(R.color.setting_background_day));
            interceptItem1Layout.setBackgroundColor(getResources().getColor(R.color.setting_item_day_bg));
            interceptItem2Layout.setBackgroundColor(getResources().getColor(R.color.setting_item_day_bg));
            interceptItem1Text.setTextColor(getResources().getColor(R.color.setting_title_day));
            interceptItem2Text.setTextColor(getResources().getColor(R.color.setting_title_day));
        }
    }

    private void showInterceptCount() {
        // The total is read with getCacheExpiry and narrowed from long to int, so a stored value
        // above Integer.MAX_VALUE would show as a wrapped number; the reset writes 0L through
        // setCacheExpiry, so both calls must refer to the same value.
        int num = (int) settings.getCacheExpiry();
        totalInterceptText.setText(num + "");
    }

    private void showClearDialog() {
        // The dialog follows ThemeManager's night flag, as the action bar does, rather than the
        // flag that applyTheme reads.
        final UmeDialog dialog = new UmeDialog(this, ThemeManager.getInstance(this).isNightMode());
        dialog.setTitle(R.string.clear_adblock_number_message);
        dialog.setCallback(new UmeDialog.ButtonCallback() {
            @Override
            public void doSure() {
                // Confirming zeroes the stored total and sets the label to "0" directly instead of
                // reading the value back; either button dismisses the dialog.
                settings.setCacheExpiry(0L);
                totalInterceptText.setText("0");
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only the ThemeManager theme is applied on resume; the explicit colors from initActionBar
        // and applyTheme stay as they were set in onCreate.
        ThemeManager.getInstance(this).applyTheme(this);
    }
}
