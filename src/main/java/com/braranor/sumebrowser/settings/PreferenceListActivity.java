/*
 * Abstract base for list-style settings screens. It inflates a shared container layout holding a
 * list and a scroll view, binds them with ButterKnife, installs a themed custom action bar and
 * paints the background. Subclasses fill the container and react to the action bar's two buttons
 * by overriding onBackClick, which finishes by default, and onExtraClick, which does nothing by
 * default. The action bar takes its theme from ThemeManager, while the background reads the
 * settings model's night flag.
 */
package com.braranor.sumebrowser.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.model.ActionBarListener;
import com.braranor.sumebrowser.model.BaseActionBarModel;

public abstract class PreferenceListActivity extends Activity {
    protected ISettingsModel settings;
    protected ThemeManager themeManager;
    protected View rootView;
    protected BaseActionBarModel actionBarModel;
    protected Context appContext;
    /**
     * These bound fields are set by PreferenceListActivity_ViewBinding during ButterKnife.bind in
     * onCreate and are null until then; the binder assigns them directly, so they are not private.
     */
    @BindView(R.id.preference_data_container)
    LinearLayout dataContainer;
    @BindView(R.id.listview_data_list)
    PreferenceListView lv_data;
    @BindView(R.id.scroll_data_container)
    ScrollView scrollData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        settings = WebEngine.getInstance().getSettingsModel();
        rootView = View.inflate(appContext, R.layout.preference_data_container, null);
        themeManager = ThemeManager.getInstance(appContext);
        setContentView(rootView);
        // Binding has to follow setContentView, because the binder looks the views up in the
        // window's decor view. The three calls after it all use the bound fields.
        ButterKnife.bind(this);
        initListView();
        initActionBar();
        applyBackground();
    }

    private void initListView() {
        // A divider height of zero removes the gap between rows.
        lv_data.setDividerHeight(0);
    }

    private void initActionBar() {
        View view = getLayoutInflater().inflate(R.layout.preference_action_bar, null);
        actionBarModel = new BaseActionBarModel(view);
        if (ThemeManager.getInstance(appContext).isNightMode()) {
            view.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_night));
            actionBarModel.actionTitle.setTextColor(getResources().getColor(R.color.actionbar_title_color_night));
            actionBarModel.actionBackIcon.setImageResource(R.drawable.icon_setting_back_night);
            view.findViewById(R.id.actionbar_bottom_line).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.actionbar_bottom_line).setVisibility(View.VISIBLE);
            view.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_day));
            actionBarModel.actionTitle.setTextColor(getResources().getColor(R.color.actionbar_title_color_day));
            actionBarModel.actionBackIcon.setImageResource(R.drawable.icon_setting_back_day);
        }
        getActionBar().setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setBackgroundDrawable(null);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        // The listener's save callback is routed to onExtraClick, so subclasses override that hook
        // instead of replacing the listener.
        actionBarModel.setListener(new ActionBarListener() {
            @Override
            public void onBackClick() {
                PreferenceListActivity.this.onBackClick();
            }

            @Override
            public void onSaveClick() {
                PreferenceListActivity.this.onExtraClick();
            }
        });

    }

    /**
     * Default back handling; subclasses can override it to run their own steps before closing.
     */
    protected void onBackClick() {
        finish();
    }

    protected void onExtraClick() {
    }

    private void applyBackground() {
        if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
            dataContainer.setBackgroundColor(getResources().getColor(R.color.setting_background_night));
            scrollData.setBackgroundColor(getResources().getColor(R.color.setting_background_night));
        } else {
            dataContainer.setBackgroundColor(getResources().getColor(R.color.setting_background_day));
            scrollData.setBackgroundColor(getResources().getColor(R.color.setting_background_day));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // themeManager is assigned in onCreate; registration repeats on every resume.
        if (themeManager != null) {
            themeManager.register(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
