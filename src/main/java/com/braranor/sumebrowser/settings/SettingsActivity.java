package com.braranor.sumebrowser.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.braranor.sumebrowser.R;

/**
 * Settings screen opened from the toolbar menu: the basic, advanced and about pages one under the
 * other. Restoring the defaults on the advanced page refreshes the basic page's labels.
 */
public class SettingsActivity extends FragmentActivity implements OnRestoreSettingsListener {
    private FragmentBasic mBasic;

    /** Starts the settings screen; a new task is needed when the context is not an activity. */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.permission_settings);
        setContentView(R.layout.activity_settings);
        // Fragments are added only on a fresh start. After recreation the fragment manager
        // restores them, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            mBasic = FragmentBasic.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.settings_basic, mBasic)
                    .add(R.id.settings_advanced, FragmentAdvanced.newInstance())
                    .add(R.id.settings_about, FragmentAbout.newInstance())
                    .commit();
        } else {
            // Looked up again because the restored basic page is a new object.
            mBasic = (FragmentBasic) getSupportFragmentManager().findFragmentById(R.id.settings_basic);
        }
    }

    @Override
    public void onRestoreSettings() {
        // mBasic is set on both paths of onCreate.
        mBasic.resetDefaultSettings();
    }
}
