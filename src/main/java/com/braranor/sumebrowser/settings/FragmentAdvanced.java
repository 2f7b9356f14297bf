/*
 * Shows the advanced settings page: five toggles backed by the shared ISettingsModel, plus ad
 * blocking, night mode and a restore-to-defaults entry. Each toggle row is a layout holding a
 * title and a SwitchButton; the switch starts from the stored value and its change listener writes
 * each new state back, while a tap on the row flips the switch so the same listener does the
 * writing. onCreate must run before onCreateView, because the init methods read mSettings and
 * mCommConfig. Restoring defaults resets the model, re-syncs five of the switches and notifies the
 * host activity if it implements OnRestoreSettingsListener.
 */
package com.braranor.sumebrowser.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.base.BaseFragment;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

public class FragmentAdvanced extends BaseFragment implements View.OnClickListener {

    /**
     * Settings store from WebEngine; the switches read their start state from it and write every
     * change back to it, except night mode, which reads its start state from mCommConfig.
     */
    private ISettingsModel mSettings;
    /**
     * Used only to read the night-mode start state; changes to night mode go through mSettings.
     */
    private ThemeManager mCommConfig;

    /**
     * Stays null when the host activity does not implement the listener; the restore flow then
     * skips the notification.
     */
    private OnRestoreSettingsListener mCallback;

    private View mSaveFromDataLayout;
    private TextView mSaveFromDataTitle;
    private SwitchButton mSaveFromDataSwitch;

    private View mAcceptCookiesLayout;
    private TextView mAcceptCookiesTitle;
    private SwitchButton mAcceptCookiesSwitch;

    private View mSavePasswordLayout;
    private TextView mSavePasswordTitle;
    private SwitchButton mSavePasswordSwitch;

    private View mRestoreTabsLayout;
    private TextView mRestoreTabsTitle;
    private SwitchButton mRestoreTabsSwitch;

    private View mClearHistoryLayout;
    private TextView mClearHistoryTitle;
    private SwitchButton mClearHistorySwitch;
    private View mAdblockLayout;
    private TextView mAdblockTitle;
    private SwitchButton mAdblockSwitch;
    private View mNightModeLayout;
    private TextView mNightModeTitle;
    private SwitchButton mNightModeSwitch;

    private View mRestoreSettingsLayout;
    private TextView mRestoreSettingsTitle;


    public static FragmentAdvanced newInstance() {
        return new FragmentAdvanced();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The check is made on the activity passed in; a host without the interface leaves
        // mCallback null.
        if (activity instanceof OnRestoreSettingsListener) {
            mCallback = (OnRestoreSettingsListener) mActivity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate so both fields are set before onCreateView runs any init method that
        // reads them.
        mSettings = WebEngine.getInstance().getSettingsModel();
        mCommConfig = ThemeManager.getInstance(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The init methods run only on first inflation, so on reuse the switches keep their
        // listeners and current states and are not re-read from the model.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_settings_advanced, container, false);

            initSaveFromData();
            initAcceptCookies();
            initSavePassword();
            // Each init method touches only its own row, so their order does not matter.
            initRestoreSettings();
            initRestoreTabs();
            initClearHistory();
            initAdblock();
            initNightMode();

        } else {
            // Reuse the cached root view, detached from its previous parent
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            // A View can have only one parent; re-adding the cached view while it is still
            // attached elsewhere throws IllegalStateException.
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initSaveFromData() {
        mSaveFromDataLayout = mRootView.findViewById(R.id.layout_saveformdata);
        mSaveFromDataTitle = (TextView) mSaveFromDataLayout.findViewById(R.id.tv_title);
        mSaveFromDataSwitch = (SwitchButton) mSaveFromDataLayout.findViewById(R.id.switch_button);

        mSaveFromDataTitle.setText(R.string.setting_save_formdata);
        // The start value is set before the listener is attached, so loading the stored value
        // never writes it back to the model.
        mSaveFromDataSwitch.setCheckedImmediately(mSettings.isSaveFormDataEnabled());

        mSaveFromDataLayout.setOnClickListener(this);
        // Runs both when the switch itself is toggled and when a row tap calls setChecked,
        // persisting each new value at once.
        mSaveFromDataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSettings.setSaveFormDataEnabled(isChecked);
            }
        });
    }

    private void initAcceptCookies() {
        mAcceptCookiesLayout = mRootView.findViewById(R.id.layout_acceptcookies);
        mAcceptCookiesTitle = (TextView) mAcceptCookiesLayout.findViewById(R.id.tv_title);
        mAcceptCookiesSwitch = (SwitchButton) mAcceptCookiesLayout.findViewById(R.id.switch_button);

        mAcceptCookiesTitle.setText(R.string.setting_accept_cookies);
        // Same pattern as save form data: set the stored state first, then attach the listener
        // that writes changes.
        mAcceptCookiesSwitch.setCheckedImmediately(mSettings.isAcceptCookies());

        mAcceptCookiesLayout.setOnClickListener(this);
        mAcceptCookiesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSettings.setAcceptCookies(isChecked);
            }
        });
    }

    private void initSavePassword() {
        mSavePasswordLayout = mRootView.findViewById(R.id.layout_savepasswords);
        mSavePasswordTitle = (TextView) mSavePasswordLayout.findViewById(R.id.tv_title);
        mSavePasswordSwitch = (SwitchButton) mSavePasswordLayout.findViewById(R.id.switch_button);

        mSavePasswordTitle.setText(R.string.setting_save_passwords);
        // Stored password preference loaded before the listener exists, so the initial state is
        // not written back.
        mSavePasswordSwitch.setCheckedImmediately(mSettings.isRememberPassword());

        mSavePasswordLayout.setOnClickListener(this);
        mSavePasswordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSettings.setRememberPassword(isChecked);
            }
        });
    }

    private void initRestoreTabs() {
        mRestoreTabsLayout = mRootView.findViewById(R.id.layout_restore_tabs_on_startup);
        mRestoreTabsTitle = (TextView) mRestoreTabsLayout.findViewById(R.id.tv_title);
        mRestoreTabsSwitch = (SwitchButton) mRestoreTabsLayout.findViewById(R.id.switch_button);

        mRestoreTabsTitle.setText(R.string.setting_restore_tab_on_startup);
        // Same pattern as the other toggles: stored value first, then the listener that writes
        // changes.
        mRestoreTabsSwitch.setCheckedImmediately(mSettings.isRestoreTabOnStart());

        mRestoreTabsLayout.setOnClickListener(this);
        mRestoreTabsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSettings.setRestoreTabOnStart(isChecked);
            }
        });
    }

    private void initClearHistory() {
        mClearHistoryLayout = mRootView.findViewById(R.id.layout_clear_history_on_exit);
        mClearHistoryTitle = (TextView) mClearHistoryLayout.findViewById(R.id.tv_title);
        mClearHistorySwitch = (SwitchButton) mClearHistoryLayout.findViewById(R.id.switch_button);

        mClearHistoryTitle.setText(R.string.setting_clear_history_on_exit);
        // Same pattern as the other toggles: stored value first, then the listener that writes
        // changes.
        mClearHistorySwitch.setCheckedImmediately(mSettings.isClearHistoryOnExit());

        mClearHistoryLayout.setOnClickListener(this);
        mClearHistorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSettings.setClearHistoryOnExit(isChecked);
            }
        });
    }

    private void initAdblock() {
        mAdblockLayout = mRootView.findViewById(R.id.layout_adblock);
        mAdblockTitle = (TextView) mAdblockLayout.findViewById(R.id.tv_title);
        mAdblockSwitch = (SwitchButton) mAdblockLayout.findViewById(R.id.switch_button);

        // The title comes from a literal string rather than a string resource.
        mAdblockTitle.setText("广告拦截");
        mAdblockSwitch.setCheckedImmediately(mSettings.isAdBlockEnabled());

        mAdblockLayout.setOnClickListener(this);
        mAdblockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSettings.setAdBlockEnabled(isChecked);
            }
        });
    }

    private void initNightMode() {
        mNightModeLayout = mRootView.findViewById(R.id.layout_nightmode);
        mNightModeTitle = (TextView) mNightModeLayout.findViewById(R.id.tv_title);
        mNightModeSwitch = (SwitchButton) mNightModeLayout.findViewById(R.id.switch_button);

        mNightModeTitle.setText("夜间模式");
        // The start state comes from ThemeManager, while changes go through
        // mSettings.setNightMode.
        mNightModeSwitch.setCheckedImmediately(mCommConfig.isNightMode());

        mNightModeLayout.setOnClickListener(this);
        mNightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSettings.setNightMode(isChecked);
            }
        });

    }

    /**
     * This row has no switch; a tap opens the confirmation dialog instead.
     */
    private void initRestoreSettings() {
        mRestoreSettingsLayout = mRootView.findViewById(R.id.layout_restore_settings);
        mRestoreSettingsTitle = (TextView) mRestoreSettingsLayout.findViewById(R.id.tv_title);

        mRestoreSettingsTitle.setText(R.string.setting_restore_to_default);
        mRestoreSettingsLayout.setOnClickListener(this);
    }

    /**
     * Re-reads the five toggles from the model after a reset; the ad-block and night-mode switches
     * are not re-read here.
     */
    private void resetDefaultSettings() {
        mSaveFromDataSwitch.setCheckedImmediately(mSettings.isSaveFormDataEnabled());
        mAcceptCookiesSwitch.setCheckedImmediately(mSettings.isAcceptCookies());
        mSavePasswordSwitch.setCheckedImmediately(mSettings.isRememberPassword());
        mRestoreTabsSwitch.setCheckedImmediately(mSettings.isRestoreTabOnStart());
        mClearHistorySwitch.setCheckedImmediately(mSettings.isClearHistoryOnExit());
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The ad-block and night-mode rows have no case and reach default,
        // so only their switches change those settings.
        switch (v.getId()) {
            case R.id.layout_saveformdata:
                // CompoundButton.setChecked notifies the listener when the state changes, so the
                // model is updated through it: a checked switch, tapped, becomes
                // setChecked(false), which calls setSaveFormDataEnabled(false).
                mSaveFromDataSwitch.setChecked(!mSaveFromDataSwitch.isChecked());
                break;
            case R.id.layout_acceptcookies:
                mAcceptCookiesSwitch.setChecked(!mAcceptCookiesSwitch.isChecked());
                break;
            case R.id.layout_savepasswords:
                mSavePasswordSwitch.setChecked(!mSavePasswordSwitch.isChecked());
                break;
            case R.id.layout_restore_tabs_on_startup:
                mRestoreTabsSwitch.setChecked(!mRestoreTabsSwitch.isChecked());
                break;
            case R.id.layout_clear_history_on_exit:
                mClearHistorySwitch.setChecked(!mClearHistorySwitch.isChecked());
                break;
            case R.id.layout_restore_settings:
                showRestoreSettingsDialog();
            default:
                break;
        }
    }


    private void showRestoreSettingsDialog() {
        // The dialog is built on mActivity, which is expected to be set once the fragment is
        // attached.
        new MaterialDialog.Builder(mActivity)
                .title(R.string.setting_restore_to_default_title)
                .content(R.string.setting_restore_to_default_message)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // onAny is called for every button, so only POSITIVE acts; cancel just
                        // closes the dialog.
                        if (which == DialogAction.POSITIVE) {
                            // The model must be reset before resetDefaultSettings, because that
                            // method reads the values back from the model.
                            mSettings.resetSettings();
                            resetDefaultSettings();

                            if (mCallback != null) {
                                // Lets the host activity react to the reset; skipped when no
                                // listener was attached.
                                mCallback.onRestoreSettings();
                            }

                            // Snackbar is anchored on the restore row, from which it finds a
                            // parent to show in.
                            Snackbar.make(mRestoreSettingsLayout, R.string.setting_restore_default_toast, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }
}
