/*
 * List adapter that shows one row per string in items, inflating a fresh row for each call and
 * colouring it for day or night mode from ThemeManager.
 */
package com.braranor.sumebrowser.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.sumebrowser.R;

public class SettingsItemAdapter extends BaseAdapter {
	
	public String[] items;
	Context context;
	/**
	 * Overwritten on each getView call, so these hold only the most recently built row.
	 */
	TextView titleView;
	ImageView iconView;
	
	public SettingsItemAdapter(Context context, String[] itemArray){
		items = itemArray;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the string; the text is read from items.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call inflates and themes a new row.
		View view = View.inflate(context, R.layout.preference_data_container_item, null);
		titleView = (TextView) view.findViewById(R.id.data_title);
		iconView = (ImageView) view.findViewById(R.id.data_icon);
		ThemeManager tm = ThemeManager.getInstance(context);
		if (tm.isNightMode()) {
			view.setBackgroundColor(context.getResources().getColor(R.color.setting_item_night_bg));
			titleView.setTextColor(context.getResources().getColor(R.color.setting_title_night));
			iconView.setBackgroundResource(R.drawable.pagemode_checked_night);
			view.findViewById(R.id.prefreence_bottomline).setBackgroundColor(context.getResources().getColor(R.color.setting_item_line_night));
		} else {
			view.setBackgroundColor(context.getResources().getColor(R.color.setting_item_day_bg));
			titleView.setTextColor(context.getResources().getColor(R.color.setting_title_day));
			iconView.setBackgroundResource(R.drawable.pagemode_checked);
			view.findViewById(R.id.prefreence_bottomline).setBackgroundColor(context.getResources().getColor(R.color.setting_item_line_day));
		}
		titleView.setText(items[position]);
		// The last row hides its bottom divider, e.g. with three items only position 2 loses it.
		if (position == items.length - 1) {
			view.findViewById(R.id.prefreence_bottomline).setVisibility(View.GONE);
		}

		// The icon is themed above but then hidden; INVISIBLE still reserves its layout space.
		iconView.setVisibility(View.INVISIBLE);
		return view;
	}

}
