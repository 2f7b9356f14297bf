/*
 * Builds the basic settings page as a fragment of label-and-value rows for search engine, font
 * size, user agent, download location and clearing browsing data. onCreate fetches the shared
 * settings model from WebEngine, onCreateView inflates the layout once, and each init method binds
 * a row's title, its current value and this fragment as click listener. onClick routes a row tap
 * to a MaterialDialog picker or, for the download row, to FileVolumActivity; dialog callbacks
 * write the choice to the settings model and update the row's value text. onResume re-reads the
 * download directory, so it relies on the views from onCreateView already being in place.
 */
package com.braranor.sumebrowser.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.commontools.util.DefaultPaths;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.base.BaseFragment;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.apis.BrowserDataCleaner;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

import java.io.File;
import java.util.ArrayList;

/**
 * 基本设置
 */

public class FragmentBasic extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for launching FileVolumActivity through the host activity's
     * startActivityForResult.
     */
    private static final int REQUEST_CODE = 1;
    private ISettingsModel mSettings;
    /**
     * Index of the checked engine in mSearchEngineNameList; it preselects the search engine dialog
     * and is updated on each pick.
     */
    private int mDefaultEnginePosition;
    /**
     * Engine names offered by the search engine dialog; the dialog opens only while this list
     * holds at least one name.
     */
    private ArrayList<String> mSearchEngineNameList = new ArrayList<>();

    private View mSearchEngineLayout;
    private TextView mSearchEngineTitle;
    private TextView mSearchEngineValue;

    private View mFontLayout;
    private TextView mFontTitle;
    private TextView mFontValue;

    private View mUALayout;
    private TextView mUATitle;
    private TextView mUAValue;

    private View mDownloadLayout;
    private TextView mDownloadTitle;
    private TextView mDownloadValue;

    private View mClearBrowserDataLayout;
    private TextView mClearBrowserDataTitle;

    public static FragmentBasic newInstance() {
        return new FragmentBasic();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here, before onCreateView, because the init methods and getFontSizeString read it
        // while building the rows.
        mSettings = WebEngine.getInstance().getSettingsModel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a download directory changed while the fragment was paused is
        // shown when it returns; mDownloadValue must already exist, which holds because
        // onCreateView precedes onResume.
        resetDownloadPath();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated and bound only once and then kept across view re-creation, so
        // the rows keep their listeners and texts.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_settings_basic, container, false);
            initSearchEngine();
            initFontSize();
            initUserAgent();
            initDownloadLocation();
            initClearBrowserData();
        } else {
            // A reused root may still be attached to its former container; it is detached first
            // because a View that already has a parent cannot be added to a new one.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    /**
     * 搜索引擎
     */
    private void initSearchEngine() {
        mSearchEngineLayout = mRootView.findViewById(R.id.layout_searchengine);
        mSearchEngineTitle = mSearchEngineLayout.findViewById(R.id.tv_title);
        mSearchEngineValue = mSearchEngineLayout.findViewById(R.id.tv_value);
        mSearchEngineTitle.setText(R.string.setting_default_search_engine);
        mSearchEngineLayout.setOnClickListener(this);
    }

    /**
     * 网页字体
     */
    private void initFontSize() {
        mFontLayout = mRootView.findViewById(R.id.layout_font);
        mFontTitle = mFontLayout.findViewById(R.id.tv_title);
        mFontValue = mFontLayout.findViewById(R.id.tv_value);
        mFontTitle.setText(R.string.setting_font_size);
        mFontValue.setText(getFontSizeString());
        mFontLayout.setOnClickListener(this);
    }

    private String getFontSizeString() {
        // Example: with four entries in webpage_text_size_strings, index 2 shows the third entry,
        // while -1 or 4 falls back to font_size_normal.
        int fontSizeIndex = mSettings.getFontSizeLegacy();
        String fontSizeStrings[] = mContext.getResources().getStringArray(R.array.webpage_text_size_strings);
        return fontSizeIndex >= 0 && fontSizeIndex < fontSizeStrings.length ?
                fontSizeStrings[fontSizeIndex] : mContext.getString(R.string.font_size_normal);
    }

    /**
     * UA设置
     */
    private void initUserAgent() {
        mUALayout = mRootView.findViewById(R.id.layout_useragent);
        mUATitle = mUALayout.findViewById(R.id.tv_title);
        mUAValue = mUALayout.findViewById(R.id.tv_value);
        mUATitle.setText(R.string.setting_user_agent);
        mUAValue.setText(getUserAgentString());
        mUALayout.setOnClickListener(this);
    }

    /**
     * The index comes from getUserAgentType and is checked against ua_selection_strings; out of range
     * shows user_agent_android. PreferenceAgentActivity and showUADialog read the same getter, so
     * all three must stay in step.
     */
    private String getUserAgentString() {
        int uaIndex = mSettings.getUserAgentType();
        String uaStrings[] = mContext.getResources().getStringArray(R.array.ua_selection_strings);
        return uaIndex >= 0 && uaIndex < uaStrings.length ? uaStrings[uaIndex] : mContext.getString(R.string.user_agent_android);
    }


    private void initDownloadLocation() {
        mDownloadLayout = mRootView.findViewById(R.id.layout_download);
        mDownloadTitle = mDownloadLayout.findViewById(R.id.tv_title);
        mDownloadValue = mDownloadLayout.findViewById(R.id.tv_value);
        mDownloadTitle.setText(R.string.preference_basic_downloadpath);
        // The value text is not set here; resetDownloadPath fills it in from onResume.
        mDownloadLayout.setOnClickListener(this);
    }

    private void initClearBrowserData() {
        mClearBrowserDataLayout = mRootView.findViewById(R.id.layout_clear_browserdata);
        mClearBrowserDataTitle = mClearBrowserDataLayout.findViewById(R.id.tv_title);
        mClearBrowserDataTitle.setText(R.string.setting_clear_user_data);
        mClearBrowserDataLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by their layout ids; any other id is ignored.
        switch (v.getId()) {
            case R.id.layout_searchengine: {
                showSearchEngineDialog();
                break;
            }
            case R.id.layout_font: {
                showFontSizeDialog();
                break;
            }
            case R.id.layout_useragent: {
                showUADialog();
                break;
            }
            case R.id.layout_download: {
                Intent intent = new Intent(getActivity(), FileVolumActivity.class);
                getActivity().startActivityForResult(intent, REQUEST_CODE);
                break;
            }
            case R.id.layout_clear_browserdata:
                showClearUserDataDialog();
                break;
        }
    }


    /**
     * 设置默认搜索引擎
     */
    private void showSearchEngineDialog() {
        // With a null or empty list no dialog appears and the tap does nothing.
        if (mSearchEngineNameList != null && mSearchEngineNameList.size() > 0) {
            new MaterialDialog.Builder(mActivity)
                    .negativeText(R.string.cancel)
                    .items(mSearchEngineNameList)
                    .itemsCallbackSingleChoice(mDefaultEnginePosition, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // Only the label and mDefaultEnginePosition change here; the next time
                            // the dialog opens it preselects this index.
                            mSearchEngineValue.setText(mSearchEngineNameList.get(which));
                            mDefaultEnginePosition = which;
                            return true;
                        }
                    })
                    .show();
        }
    }


    /**
     * Refreshes only the font size and user agent labels from the settings model; it uses the
     * value views, so it must not be called before onCreateView has run.
     */
    public void resetDefaultSettings() {
        mFontValue.setText(getFontSizeString());
        mUAValue.setText(getUserAgentString());
    }

    private void showFontSizeDialog() {
        final String fontSizeStrings[] = mContext.getResources().getStringArray(R.array.webpage_text_size_strings);
        new MaterialDialog.Builder(mActivity)
                .negativeText(R.string.cancel)
                .items(fontSizeStrings)
                .itemsCallbackSingleChoice(mSettings.getFontSizeLegacy(), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        mFontValue.setText(fontSizeStrings[which]);
                        mSettings.setTextZoomLegacy(which);
                        return true;
                    }
                })
                .show();
    }

    private void showUADialog() {
        final String uaStrings[] = mContext.getResources().getStringArray(R.array.ua_selection_strings);
        int uaIndex = mSettings.getUserAgentType();
        // For a bad index getUserAgentString shows user_agent_android, but the dialog preselects
        // the first entry instead: a stored 7 with three strings preselects 0.
        uaIndex = uaIndex >= 0 && uaIndex < uaStrings.length ? uaIndex : 0;
        new MaterialDialog.Builder(mActivity)
                .negativeText(R.string.cancel)
                .items(uaStrings)
                .itemsCallbackSingleChoice(uaIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        mUAValue.setText(uaStrings[which]);
                        // The choice is saved with setUserAgentType and read back with getUserAgentType;
                        // changing one without the other breaks the round trip.
                        mSettings.setUserAgentType(which);
                        return true;
                    }
                })
                .show();
    }

    private void showClearUserDataDialog() {
        final BrowserDataCleaner cleaner = WebEngine.getInstance().getDataCleaner();
        final String[] argArr = {mContext.getString(R.string.setting_clear_history), mContext.getString(R.string.setting_clear_cache),
                mContext.getString(R.string.setting_clear_location), mContext.getString(R.string.setting_clear_pwd), mContext.getString(R.string.setting_clear_cookie)};
        // History and cache, indexes 0 and 1, are checked when the dialog opens.
        final Integer[] defaultSelections = {0, 1};
        new MaterialDialog.Builder(mActivity)
                .title(R.string.setting_clear_user_data)
                .items(argArr)
                .positiveText(R.string.clear)
                .negativeText(R.string.cancel)
                .itemsCallbackMultiChoice(defaultSelections, new MaterialDialog.ListCallbackMultiChoice() {

                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // Indexes follow argArr order. Choosing passwords (3) clears both
                        // passwords and form data, and cookies (4) are cleared through the
                        // engine's cookie store rather than the cleaner.
                        for (int i = 0; i < which.length; i++) {
                            if (which[i] == 0) {
                                cleaner.clearHistory();
                            } else if (which[i] == 1) {
                                cleaner.clearCache();
                            } else if (which[i] == 2) {
                                cleaner.clearLocationAccess();
                            } else if (which[i] == 3) {
                                cleaner.clearPasswords();
                                cleaner.clearFormData();
                            } else if (which[i] == 4) {
                                WebEngine.getInstance().getCookieStore().clearCookies();
                            }
                        }
                        return true;
                    }
                })
                .show();
    }


    private void resetDownloadPath() {
        // If the saved directory does not exist, the default download path is both shown and
        // written back, so later reads of the setting get the default.
        File iFile = new File(mSettings.getDownloadDirectory());
        if (iFile.exists()) {
            mDownloadValue.setText(iFile.getAbsolutePath());
        } else {
            mDownloadValue.setText(DefaultPaths.getDefaultDownloadPath());
            mSettings.setDownloadPath(DefaultPaths.getDefaultDownloadPath());
        }
    }
}
