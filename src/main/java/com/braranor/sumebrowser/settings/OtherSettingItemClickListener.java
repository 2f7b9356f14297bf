/*
 * Adapts BaseQuickAdapter item clicks for PreferenceOtherSettingActivity: create wraps the
 * activity, and onItemClick passes the activity, adapter, clicked view and position unchanged to
 * the activity's static _lambda$initView$0. The adapter is a raw type, so no item type is checked
 * here.
 */
package com.braranor.sumebrowser.settings;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

final class OtherSettingItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private final PreferenceOtherSettingActivity activity;

    private OtherSettingItemClickListener(PreferenceOtherSettingActivity activity) {
        this.activity = activity;
    }

    public static BaseQuickAdapter.OnItemClickListener create(PreferenceOtherSettingActivity activity) {
        return new OtherSettingItemClickListener(activity);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Forwards the click to the activity's lambda body
        PreferenceOtherSettingActivity._lambda$initView$0(activity, adapter, view, position);
    }
}
