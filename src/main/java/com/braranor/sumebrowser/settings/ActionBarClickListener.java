/*
 * Adapts a View click into a call on PreferenceOtherSettingActivity: create wraps the given
 * activity, and onClick passes that activity and the clicked view to the activity's static
 * _lambda$initActionBar$2.
 */
package com.braranor.sumebrowser.settings;

import android.view.View;

final class ActionBarClickListener implements View.OnClickListener {
    private final PreferenceOtherSettingActivity activity;

    private ActionBarClickListener(PreferenceOtherSettingActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PreferenceOtherSettingActivity activity) {
        return new ActionBarClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        // Forwards the click to the activity's lambda body
        PreferenceOtherSettingActivity._lambda$initActionBar$2(activity, view);
    }
}
