/*
 * Binds a list of strings to setting rows, each showing a title, an icon and a bottom divider,
 * colored for day or night mode.
 */
package com.braranor.sumebrowser.settings;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.sumebrowser.R;

import java.util.List;

public class PreferenceAdapterV2 extends BaseQuickAdapter<String> {
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // All binding goes through bindItem, which subclasses can override.
        bindItem(helper,item);
    }

    public PreferenceAdapterV2(@Nullable List<String> data) {
        // Every row inflates preference_data_container_item, which must hold root_view,
        // data_title, data_icon and prefreence_bottomline.
        super(R.layout.preference_data_container_item, data);
    }

    protected void bindItem(BaseViewHolder baseViewHolder, String titem) {
        // The night check runs for each row as it is bound, so rows bound after a theme switch
        // pick up the new colors.
        if (ThemeManager.getInstance(mContext).isNightMode()) {
            baseViewHolder.setBackgroundColor(R.id.root_view, ContextCompat.getColor(mContext, R.color.setting_item_night_bg));
            baseViewHolder.setTextColor(R.id.data_title, ContextCompat.getColor(mContext, R.color.setting_title_night));
            baseViewHolder.setImageResource(R.id.data_icon, R.drawable.setting_more_bg_night);
            baseViewHolder.setBackgroundColor(R.id.prefreence_bottomline, ContextCompat.getColor(mContext, R.color.setting_item_line_night));
        } else {
            baseViewHolder.setBackgroundColor(R.id.root_view, ContextCompat.getColor(mContext, R.color.setting_item_day_bg));
            baseViewHolder.setTextColor(R.id.data_title, ContextCompat.getColor(mContext, R.color.setting_title_day));
            baseViewHolder.setImageResource(R.id.data_icon, R.drawable.setting_more_bg);
            baseViewHolder.setBackgroundColor(R.id.prefreence_bottomline, ContextCompat.getColor(mContext, R.color.setting_item_line_day));
        }
        baseViewHolder.setText(R.id.data_title, titem);
        // The divider under the final row is hidden: a list of n items hides it at position n - 1,
        // for example the third row of three.
        if (baseViewHolder.getLayoutPosition() == getData().size() - 1) {
            baseViewHolder.setVisible(R.id.prefreence_bottomline, false);
        }
    }


}
