/*
 * Lists every search engine from the config center's log config handler as list rows and marks the
 * current engine after a 200 ms delay. Tapping a row saves that engine and reports the change. The
 * engines and engineNames arrays share positions, so a tapped row position picks the engine at the
 * same index. The current engine is matched by name, and the same delayed marking runs again after
 * a configuration change.
 */
package com.braranor.sumebrowser.settings;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.UiHandler;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.ESearchEngine;
import com.braranor.sumebrowser.R;

import java.util.List;

public class PreferenceSearchEngineActivity extends PreferenceListActivity {

	private SharedPreferences prefs;

	private static final String SEARCH_ENGINE_KEY = "searchengine";

	/**
	 * engineNames[i] holds the name of engines.get(i), and the adapter shows the rows in this
	 * order.
	 */
	private String[] engineNames;
	private List<ESearchEngine> engines;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarModel.actionTitle
				.setText(R.string.setting_default_search_engine_switch);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		initListView();
	}

	private void initListView() {
		engines = ConfigCenterManager.getInstance().getLogConfigHandler()
				.getAllEngines(this);
		engineNames = new String[engines.size()];
		for (int i = 0; i < engines.size(); i++) {
			engineNames[i] = engines.get(i).getName();
		}
		lv_data.setAdapter(new SettingsItemAdapter(this, engineNames));
		// Mark the current engine once the list rows have been laid out
		UiHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				// When no engine name matches, findCurrentIndex returns -1 and every row stays
				// unmarked.
				int index = findCurrentIndex();
				if (index >= 0) {
					// getChildAt counts only child views that have been laid out, so v is null
					// when the row at index has no view.
					View v = lv_data.getChildAt(index);
					if (v != null) {
						v.findViewById(R.id.data_icon).setVisibility(
								View.VISIBLE);
					}
				}
			}
		}, 200);
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// A tap on the row that is already marked returns early, so the same engine is not
				// saved or reported a second time.
				if (v.findViewById(R.id.data_icon).getVisibility() == View.VISIBLE) {
					return;
				}
				// Only laid-out child views are cleared. The tapped row view is then marked.
				for (int i = 0; i < lv_data.getChildCount(); i++) {
					lv_data.getChildAt(i).findViewById(R.id.data_icon)
							.setVisibility(View.INVISIBLE);
				}
				v.findViewById(R.id.data_icon)
						.setVisibility(View.VISIBLE);

				// An exception from saving or reporting is caught and logged, and the mark set
				// above is left in place.
				try {
					ConfigCenterManager.getInstance().getLogConfigHandler()
							.saveSearchEngine(appContext, engines.get(pos));
					AnalyticsEvents.reportSearchEngineChange(
							getApplicationContext(), engines.get(pos).getName());
				} catch (Exception e) {
					Log.d("activeSearchEngine", "111111111111111");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Compares the handler's current engine name with each entry in engines. For example, if the
	 * current name equals engines.get(1).getName(), it returns 1, and it returns -1 when no name
	 * matches.
	 */
	private int findCurrentIndex() {
		ESearchEngine current = ConfigCenterManager.getInstance()
				.getLogConfigHandler().getCurrentEngine(this);
		String currentName = current.getName();
		for (int i = 0; i < engines.size(); i++) {
			if (engines.get(i).getName().equals(currentName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * After a configuration change, the current row is marked again after the same 200 ms delay
	 * used in initListView.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		UiHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				int index = findCurrentIndex();
				if (index >= 0) {
					View v = lv_data.getChildAt(index);
					if (v != null) {
						v.findViewById(R.id.data_icon).setVisibility(
								View.VISIBLE);
					}
				}
			}
		}, 200);
	}
}
