/*
 * Builds the About settings page: it inflates a layout once, gives three rows (version, user
 * agreement, feedback) their titles and the installed version name, and sends all their taps to
 * one click handler. The root view is kept across view recreations, so the init steps run only on
 * first creation. Tapping the version row hands the update check to VersionDialog, the agreement
 * row opens UserAgreenmentActivity, and the feedback row does nothing. The remaining fields and
 * the three getServer methods switch the texts, icon and right-button visibility of a
 * version-state display between no-network, new-version and failure states.
 */
package com.braranor.sumebrowser.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.commontools.util.AppVersionUtil;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.base.BaseFragment;
import com.braranor.sumebrowser.update.VersionDialog;
import com.braranor.ui.widget.BodyTextView;

public class FragmentAbout extends BaseFragment implements View.OnClickListener {
    private BodyTextView mAgreementText;
    private View mAgreementView;
    private BodyTextView mFeedbackText;
    private View mFeedbackView;
    private View mVersionView;
    private BodyTextView mVersionText;
    private TextView mTextVersionNumber;

    public static FragmentAbout newInstance() {
        return new FragmentAbout();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_settings_about, container, false);
            // initData must run before initVersion, because initVersion shows mCurrentVersionName;
            // in the other order the row would show the text "null".
            initData();
            initVersion();
            initUserAgreement();
            initFeedback();
        } else {
            // Reuse the cached root view, detached from its previous parent
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            // A View can have only one parent, so adding the cached view to a new container while
            // it is still attached to the old one throws IllegalStateException.
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

        return mRootView;
    }

    private String mCurrentVersionName;

    private void initData() {
        // Read only when the root view is first inflated; a reused view keeps the value read then.
        mCurrentVersionName = AppVersionUtil.getVersionName(getActivity());
    }

    private void initFeedback() {
        mFeedbackView = mRootView.findViewById(R.id.setting_about_feedback);
        mFeedbackText = (BodyTextView) mFeedbackView.findViewById(R.id.tv_title);
        mFeedbackText.setText(R.string.preference_about_contact);
        mFeedbackView.setOnClickListener(this);
    }

    private void initUserAgreement() {
        mAgreementView = mRootView.findViewById(R.id.setting_about_agreement);
        mAgreementText = (BodyTextView) mAgreementView.findViewById(R.id.tv_title);
        mAgreementText.setText(R.string.setting_about_agreenment);
        mAgreementView.setOnClickListener(this);
    }

    private void initVersion() {
        mVersionView = mRootView.findViewById(R.id.setting_about_version);
        mVersionText = (BodyTextView) mVersionView.findViewById(R.id.tv_title);
        mTextVersionNumber = (TextView) mVersionView.findViewById(R.id.tv_title_2);
        // The second title slot is made visible here because, of the rows built on this page, only
        // the version row uses it, to hold the version number.
        mTextVersionNumber.setVisibility(View.VISIBLE);

        mVersionText.setText(R.string.version_title_gp);
        // String.valueOf turns a null version name into the text "null" instead of throwing.
        mTextVersionNumber.setText(String.valueOf(mCurrentVersionName));

        mVersionView.setOnClickListener(this);
    }

    private AlertDialog dialog;
    private ImageView mImageVersionState;
    private TextView mTextVersionState;
    private TextView mTextVersionLeft;
    private TextView mTextVersionRight;


    @Override
    public void onClick(View v) {
        // Taps are matched by view identity rather than by id, so each branch only fires for the
        // exact View object stored by its init method.
        if (v == mVersionView) {
            // The update check and any dialog it shows are handled entirely by VersionDialog.
            VersionDialog.notifyUpdate(getActivity(),false);
        } else if (v == mAgreementView) {
            Intent intent = new Intent(getActivity(),UserAgreenmentActivity.class);
            getActivity().startActivity(intent);
        } else if (v == mFeedbackView) {
            // Feedback entry has no action
        } else if (v == mTextVersionLeft) {
            // Guarded because the close button can be tapped when no dialog has been stored.
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (v == mTextVersionRight) {
            // The download URL comes from AppVersionUtil and goes straight to startDownload, after
            // which the dialog is closed.
            String url = AppVersionUtil.getDownloadUrl(getActivity());
            AppVersionUtil.startDownload(getActivity(), url);
            dialog.dismiss();
        }
    }

    /**
     * No-network state: the left button becomes a close button, the right button is hidden, and a
     * fixed message is shown.
     */
    private void getServerNotNetwork() {
        mTextVersionLeft.setText(R.string.setting_about_close);
        mTextVersionRight.setVisibility(View.GONE);
        mImageVersionState.setBackgroundResource(R.mipmap.icon_settings_updates_sucess);
        mTextVersionState.setText(R.string.setting_about_notnetwork);
    }

    /**
     * New-version state: the right button is shown as a download button and the version is put
     * into the message template, e.g. "2.1" replaces the %s placeholder of
     * setting_about_newversion.
     */
    private void getServerSuccess(String version) {
        mTextVersionRight.setVisibility(View.VISIBLE);
        mTextVersionRight.setText(R.string.setting_about_download);
        mImageVersionState.setBackgroundResource(R.mipmap.icon_settings_update_icon);
        String content = String.format(getActivity().getResources().getString(R.string.setting_about_newversion), version);
        mTextVersionState.setText(content);
    }

    /**
     * Same layout as the no-network state, except the message is built by formatting the error
     * text into the setting_about_versioncode template.
     */
    private void getServerFailed(String error) {
        mTextVersionLeft.setText(R.string.setting_about_close);
        mTextVersionRight.setVisibility(View.GONE);
        mImageVersionState.setBackgroundResource(R.mipmap.icon_settings_updates_sucess);
        String content = String.format(getActivity().getResources().getString(R.string.setting_about_versioncode), error);
        mTextVersionState.setText(content);
    }
}
