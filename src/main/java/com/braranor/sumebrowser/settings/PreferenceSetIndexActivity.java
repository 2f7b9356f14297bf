/*
 * Lets the user pick the home page from three rows: the new tab page, the operator home page URL,
 * or a custom URL typed into an edit field. The titles and urls arrays share positions 0 to 2, and
 * selectedIndex starts from matching settingsModel's current home page against urls. Choosing a
 * fixed row writes the home page and its stored position right away. The custom row only shows the
 * edit field and the save action, and onExtraClick saves it after a web URL check. onBackClick
 * applies the stored custom URL again when the custom position is stored.
 */
package com.braranor.sumebrowser.settings;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.commontools.util.UiHandler;
import com.braranor.configcenter.OperatorConfigManager;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.downloadprovider.files.FileNameUtils;

/**
 * 设置 -> 主页
 */
public class PreferenceSetIndexActivity extends PreferenceListActivity {

    /**
     * This is the built-in new tab page URL, and at start it is the value that selects row 0.
     */
    public static final String NEW_TAB_URL = "ume://newtab/";
	private SharedPreferences prefs;

	private TextView saveAction;

	private EditText urlEdit;

	/**
	 * It has the same value as INDEX_CUSTOM, so both constants name the custom row, the third
	 * entry in titles and urls.
	 */
	private static final int INDEX_USER = 2;

	/**
	 * Preference key for the stored row position, which onBackClick reads with INDEX_SURF as the
	 * default.
	 */
	public static final String INDEX_USER_SETTED_KEY = "index_user_setted";

	private String savedUrl;

	private View otherView;

	/**
	 * Set by any row tap, and it makes onBackClick apply the stored choice again and show the
	 * saved toast.
	 */
	private boolean modified = false;

	private String USER_URL_KEY = "index_user_url";

	private ISettingsModel settingsModel;

	private static final int INDEX_NAVIGATION = 0;

	private static final int INDEX_SURF = 1;

	/**
	 * Read once, when the class is initialised, and used as the URL of the operator row.
	 */
	public static final String surfUrl = OperatorConfigManager.getHomePageUrl();

	private static final int INDEX_CUSTOM = 2;

	private String[] titles;

	/**
	 * urls[INDEX_CUSTOM] follows the edit field's text, so it can differ from the stored custom
	 * URL until the user saves.
	 */
	private String[] urls;

	/**
	 * Holds the position of the marked row, and the delayed runnables read it to decide which row
	 * gets the icon.
	 */
	private int selectedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		initListView();
		initActionBar();
	}

	private void initListView() {
		settingsModel = WebEngine.getInstance().getSettingsModel();
		titles = new String[3];
		urls = new String[3];
		savedUrl = prefs.getString(USER_URL_KEY, "http://");
		titles[INDEX_NAVIGATION] = getResources().getString(
				R.string.index_navigation);
		titles[INDEX_SURF] = getResources().getString(R.string.index_surf);
		titles[INDEX_CUSTOM] = getResources().getString(R.string.index_user);
		urls[INDEX_NAVIGATION] = NEW_TAB_URL;
		urls[INDEX_SURF] = surfUrl;
		urls[INDEX_CUSTOM] = savedUrl;
		String currentIndex = settingsModel.getHomePage();
		if (urls[INDEX_NAVIGATION].equals(currentIndex)) {
			selectedIndex = INDEX_NAVIGATION;
		} else if (urls[INDEX_CUSTOM].equals(currentIndex)) {
			selectedIndex = INDEX_CUSTOM;
		} else {
			selectedIndex = INDEX_SURF;
		}
		saveAction = actionBarModel.actionSave;
		otherView = rootView.findViewById(R.id.other_view);
		urlEdit = (EditText) rootView.findViewById(R.id.setting_index_url);
		// The edit field and the save action are shown here only when the custom row is selected;
		// otherwise they keep their layout visibility.
		if (selectedIndex == INDEX_USER) {
			saveAction.setVisibility(View.VISIBLE);
			otherView.setVisibility(View.VISIBLE);
		}
		TextView titleTv = (TextView)rootView.findViewById(R.id.setting_index_title);
		if (themeManager.isNightMode()) {
			titleTv.setTextColor(getResources().getColor(R.color.setting_summer_night));
			urlEdit.setTextColor(getResources().getColor(R.color.setting_summer_night));
			urlEdit.setBackgroundColor(getResources().getColor(R.color.setting_item_night_bg));
			if (selectedIndex == INDEX_USER) {
				saveAction
				.setTextColor(getResources().getColor(
						R.color.setting_title_night));
			}
		} else {
			titleTv.setTextColor(getResources().getColor(R.color.setting_summer_day));
			urlEdit.setTextColor(getResources().getColor(R.color.setting_summer_day));
			urlEdit.setBackgroundColor(getResources().getColor(R.color.setting_item_day_bg));
			if (selectedIndex == INDEX_USER) {
				saveAction
				.setTextColor(getResources().getColor(
						R.color.setting_title_day));
			}
		}
	}

	private void initActionBar() {
		actionBarModel.actionTitle.setText(getResources().getString(
				R.string.setting_index));

		// Mark the selected entry once the list rows have been laid out
		UiHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (selectedIndex == INDEX_USER) {
					lv_data.getChildAt(INDEX_USER)
							.findViewById(R.id.data_icon)
							.setVisibility(View.VISIBLE);
					urlEdit.setText(urls[INDEX_USER]);
					urlEdit.requestFocus();
				} else {
					lv_data.getChildAt(selectedIndex)
							.findViewById(R.id.data_icon)
							.setVisibility(View.VISIBLE);
				}
			}
		}, 200);

		lv_data.setAdapter(new SettingsItemAdapter(this, titles));
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				modified = true;
				selectedIndex = pos;
				// Walks all three positions, marking the tapped row and hiding the icon on the
				// other two.
				for (int i = 0; i < titles.length; i++) {
					if (i == pos) {
						lv_data.getChildAt(i)
								.findViewById(R.id.data_icon)
								.setVisibility(View.VISIBLE);
						if (i == INDEX_USER) {
							otherView.setVisibility(View.VISIBLE);
							saveAction.setVisibility(View.VISIBLE);
							urlEdit.setText(urls[INDEX_USER]);
							// An empty custom URL greys out the save action's text so it looks
							// disabled.
							if (TextUtils.isEmpty(urls[INDEX_USER])) {
								if (themeManager.isNightMode()) {
									saveAction
											.setTextColor(getResources()
													.getColor(
															R.color.setting_title_night_disable));
								} else {
									saveAction
											.setTextColor(getResources()
													.getColor(
															R.color.setting_title_day_disable));
								}
							}
							urlEdit.requestFocus();
						} else {
							otherView.setVisibility(View.GONE);
							saveAction.setVisibility(View.GONE);
							// Choosing the new tab page or the operator page takes effect at once.
							// The custom entry waits for the save button, which stores its position.
							settingsModel.setHomePage(urls[pos]);
							// commit writes the position synchronously, so onBackClick reads it
							// straight after.
							prefs.edit().putInt(INDEX_USER_SETTED_KEY, pos).commit();
						}
					} else {
						lv_data.getChildAt(i)
								.findViewById(R.id.data_icon)
								.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		urlEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field disables the save action and clears the pending custom URL. Any
				// other text enables the save action again and becomes urls[INDEX_USER].
				if (TextUtils.isEmpty(s)) {
					saveAction.setEnabled(false);
					if (themeManager.isNightMode()) {
						saveAction.setTextColor(getResources().getColor(
								R.color.setting_title_night_disable));
					} else {
						saveAction.setTextColor(getResources().getColor(
								R.color.setting_title_day_disable));
					}
					urls[INDEX_USER] = "";
				} else {
					if (themeManager.isNightMode()) {
						saveAction.setTextColor(getResources().getColor(
								R.color.setting_title_night));
					} else {
						saveAction.setTextColor(getResources().getColor(
								R.color.setting_title_day));
					}
					saveAction.setEnabled(true);
					urls[INDEX_USER] = s.toString();
				}
			}
		});
	}

	@Override
	protected void onBackClick() {
		if (modified) {
			// Fixed rows were already written when tapped, so only the custom case is applied
			// here. It uses the last saved custom URL, not unsaved edits in the field.
			int index = prefs.getInt(INDEX_USER_SETTED_KEY, INDEX_SURF);
			if (index == INDEX_USER) {
				settingsModel.setHomePage(prefs.getString(USER_URL_KEY,
						""));
				prefs.edit().putInt(INDEX_USER_SETTED_KEY, INDEX_USER).commit();
			}
			Toast.makeText(appContext,
					R.string.setting_index_saved,
					Toast.LENGTH_SHORT).show();
		}
		this.finish();
	}

	@Override
	protected void onExtraClick() {
		// The home page, the position and the URL are stored only when FileNameUtils.isWebUrl
		// accepts the URL. Otherwise an error toast is shown and the activity stays open for
		// correction.
		String url = urls[INDEX_USER];
		if (FileNameUtils.isWebUrl(url)) {
			settingsModel.setHomePage(url);
			prefs.edit().putInt(INDEX_USER_SETTED_KEY, INDEX_USER).commit();
			prefs.edit().putString(USER_URL_KEY, urls[INDEX_USER]).commit();
			Toast.makeText(appContext,
					R.string.setting_index_saved,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(appContext, R.string.setting_index_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * After a configuration change this repeats the delayed marking from initActionBar, including
	 * refilling and focusing the custom URL field.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		UiHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (selectedIndex == INDEX_USER) {
					lv_data.getChildAt(INDEX_USER)
							.findViewById(R.id.data_icon)
							.setVisibility(View.VISIBLE);
					urlEdit.setText(urls[INDEX_USER]);
					urlEdit.requestFocus();
				} else {
					lv_data.getChildAt(selectedIndex)
							.findViewById(R.id.data_icon)
							.setVisibility(View.VISIBLE);
				}
			}
		}, 200);
	}
}
