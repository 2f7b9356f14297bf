/*
 * Lists the user agent choices from ua_selection_strings and marks the current one with the row's
 * data_icon; a tap marks the tapped row and saves its index. The list, settings model, app context
 * and action bar come from PreferenceListActivity.
 */
package com.braranor.sumebrowser.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.util.UiHandler;
import com.braranor.sumebrowser.R;

/**
 * description user agent about settings
 */
public class PreferenceAgentActivity extends PreferenceListActivity {
    private String[] userAgentStrings;
    int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userAgentStrings = appContext.getResources().getStringArray(R.array.ua_selection_strings);
        selectedPosition = settings.getUserAgentType();
        // A stored index outside the array, for example 5 with three entries, marks the first row
        // instead.
        if (selectedPosition < 0 || selectedPosition >= userAgentStrings.length) {
            selectedPosition = 0;
        }
        actionBarModel.actionTitle.setText(R.string.user_agent_title);
        lv_data.setAdapter(new SettingsItemAdapter(appContext, userAgentStrings));
        // Delayed because the ListView has no child rows until it has been laid out; getChildAt
        // counts laid-out rows, so the index matches the position while the list starts at its
        // first item.
        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = lv_data.getChildAt(selectedPosition);
                if (view != null) {
                    view.findViewById(R.id.data_icon).setVisibility(View.VISIBLE);
                }
            }
        },200);

        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already marked does nothing; otherwise every laid-out
                // row is unmarked before the tapped row is marked and saved.
                if (view.findViewById(R.id.data_icon).getVisibility() != View.VISIBLE) {
                    for (int i = 0; i < lv_data.getChildCount(); i++) {
                        View view1 = lv_data.getChildAt(i);
                        view1.findViewById(R.id.data_icon).setVisibility(View.INVISIBLE);
                    }
                    view.findViewById(R.id.data_icon).setVisibility(View.VISIBLE);
                    settings.setUserAgentType(position);
                    // The choice is saved both through setUserAgentType and under the "userAgent"
                    // preference key.
                    PreferenceUtils.put(appContext, "userAgent", position);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The stored type is read again and its row is re-marked after 500 ms, once the list has
        // been laid out again; an index with no laid-out row leaves the list unmarked.
        final int position = settings.getUserAgentType();
        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = lv_data.getChildAt(position);
                if (view != null) {
                    view.findViewById(R.id.data_icon).setVisibility(View.VISIBLE);
                }
            }
        }, 500L);

    }
}
