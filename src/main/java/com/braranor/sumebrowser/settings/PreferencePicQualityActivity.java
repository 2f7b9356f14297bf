/*
 * Lets the user pick one of five image-quality options, stored in the settings model as a row
 * index. onCreate builds the labels and hands them to a list adapter, then marks the saved row
 * after 200 ms. A tap on an unmarked row clears every visible mark, marks the tapped row and saves
 * its position through setTrafficBoost. A configuration change marks the saved row again after 500
 * ms.
 */
package com.braranor.sumebrowser.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.braranor.commontools.util.UiHandler;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

public class PreferencePicQualityActivity extends PreferenceListActivity {
    private ISettingsModel settingsModel;
    private String[] qualityNames;
    /**
     * The activity itself, used as the context for resources and for the adapter.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsModel = WebEngine.getInstance().getSettingsModel();
        context = PreferencePicQualityActivity.this;
        initQualityNames();
        initListView();
    }

    private void initListView() {
        actionBarModel.actionTitle.setText(context.getResources().getString(R.string.cloud_speed_dialog_title));
        SettingsItemAdapter adapter = new SettingsItemAdapter(context, qualityNames);
        lv_data.setAdapter(adapter);
        // The checked row comes from getTrafficBoost(), which reads what clicks store through
        // setTrafficBoost(). Negative values leave no row marked.
        final int savedQuality = settingsModel.getTrafficBoost();
        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // getChildAt counts laid-out rows, so the saved index maps to a row only while the
                // list shows its first row at the top; a null child is skipped. Example: a saved
                // value of 2 marks the third row's icon.
                if (savedQuality >= 0) {
                    View view = lv_data.getChildAt(savedQuality);
                    if (view != null) {
                        view.findViewById(R.id.data_icon).setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 200);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already marked does nothing, so the same value is not
                // written again.
                if (view.findViewById(R.id.data_icon).getVisibility() != View.VISIBLE) {
                    for (int i = 0; i < lv_data.getChildCount(); i++) {
                        lv_data.getChildAt(i).findViewById(R.id.data_icon).setVisibility(View.INVISIBLE);
                    }

                    view.findViewById(R.id.data_icon).setVisibility(View.VISIBLE);

                    settingsModel.setTrafficBoost(position);
                }
            }
        });
    }

    /**
     * Builds the five option labels. It must run before initListView, which hands them to the
     * adapter.
     */
    private void initQualityNames() {
        qualityNames = new String[5];
        for (int i = 0; i < qualityNames.length; i++) {
            qualityNames[i] = getQualityName(i);
        }
    }

    /**
     * Indices 0 to 3 have their own labels, and any other index, here 4, takes the auto label. The
     * initial close label is replaced in every case.
     */
    private String getQualityName(int quality) {
        String qulityName = context.getResources().getString(R.string.cloud_speed_close);
        switch (quality) {
            case 0:
                qulityName = context.getResources().getString(R.string.cloud_speed_original_pic);
                break;

            case 1:
                qulityName = context.getResources().getString(R.string.cloud_speed_colorful_pic);
                break;

            case 2:
                qulityName = context.getResources().getString(R.string.cloud_speed_standard_pic);
                break;

            case 3:
                qulityName = context.getResources().getString(R.string.cloud_speed_lowcolor_pic);
                break;

            default:
                qulityName = context.getResources().getString(R.string.cloud_speed_auto_pic);
                break;
        }

        return qulityName;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The saved value is read again at this point, so it includes any tap made since onCreate.
        final int savedQuality = settingsModel.getTrafficBoost();
        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (savedQuality >= 0) {
                    View view = lv_data.getChildAt(savedQuality);
                    if (view != null) {
                        view.findViewById(R.id.data_icon).setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 500);
    }
}
