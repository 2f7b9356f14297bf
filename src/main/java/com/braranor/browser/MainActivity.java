package com.braranor.browser;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.advertisement.AdEventTracker;
import com.braranor.advertisement.AdRuler;
import com.braranor.advertisement.SplashAd;
import com.braranor.advertisement.bean.SplashResponseAdBean;
import com.braranor.commontools.base.BaseActivityV2;
import com.braranor.commontools.permission.PermissionUtils;
import com.braranor.commontools.state.ChannelInfo;
import com.braranor.configcenter.AdScheduleFacedWrapper;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.EAdContent;
import com.braranor.configcenter.dao.EAdSchedule;
import com.braranor.sumebrowser.BrowserActivity;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.databinding.ActivitySplashBinding;
import com.braranor.sumebrowser.databinding.LayoutZteProtocolBinding;

import java.util.List;

/**
 * The splash screen, the launcher's entry. It shows the default splash image, then on first run
 * the user agreement, then asks for the permissions the browser needs (a dialog explains a
 * refusal), then shows the splash ad when the config center has one scheduled, and finally opens
 * BrowserActivity and closes itself.
 */
public class MainActivity extends BaseActivityV2<ActivitySplashBinding>
        implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String PREFS_NAME = "main_splash";
    private static final String KEY_PROTOCOL_ACCEPTED = "user_protocol_accepted";

    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final String PACKAGE_URL_SCHEME = "package:";

    /** How long the default image stays when no ad is shown. */
    private static final long DEFAULT_IMAGE_MILLIS = 1000L;
    /** How long a splash ad stays unless skipped or clicked. */
    private static final int AD_SECONDS = 3;

    /** Button indexes of the user agreement dialog (see showUserProtocol). */
    private static final int PROTOCOL_DISAGREE = 0;
    private static final int PROTOCOL_AGREE = 1;
    private static final int PROTOCOL_URL = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LayoutZteProtocolBinding mProtocolBinding;
    private AlertDialog mProtocolDialog;
    /** SplashAd holds its listener weakly, so the activity keeps it. */
    private SplashAdCallback mAdCallback;
    private boolean mBrowserOpened;

    @Override
    protected ActivitySplashBinding createBinding(LayoutInflater inflater) {
        return ActivitySplashBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding.imageDefault.setVisibility(View.VISIBLE);
        if (isProtocolAccepted()) {
            checkPermissions();
        } else {
            showUserProtocol();
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        SplashAd.cancelTimeout();
        if (mProtocolDialog != null && mProtocolDialog.isShowing()) {
            mProtocolDialog.dismiss();
        }
        if (mAdCallback != null) {
            mAdCallback.release();
        }
        super.onDestroy();
    }

    private boolean isProtocolAccepted() {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_PROTOCOL_ACCEPTED, false);
    }

    /**
     * The agreement dialog of the first run: "agree" goes on (and is remembered when "don't remind
     * again" stays checked), "disagree" and the back key leave the app, the link opens the full
     * agreement.
     */
    private void showUserProtocol() {
        mProtocolBinding = LayoutZteProtocolBinding.inflate(getLayoutInflater());
        mProtocolBinding.messageUrl.setOnClickListener(MainActivityUserProtocolClickListener.create(this, PROTOCOL_URL));
        mProtocolDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.main_protocol_title)
                .setView(mProtocolBinding.getRoot())
                .setPositiveButton(R.string.main_protocol_agree, null)
                .setNegativeButton(R.string.main_protocol_disagree, null)
                .setCancelable(false)
                .setOnKeyListener(MainActivityUserProtocolKeyListener.create(this))
                .create();
        mProtocolDialog.show();
        // Set after show(): the dialog's own listeners would close it before the choice is read.
        mProtocolDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(MainActivityUserProtocolClickListener.create(this, PROTOCOL_AGREE));
        mProtocolDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setOnClickListener(MainActivityUserProtocolClickListener.create(this, PROTOCOL_DISAGREE));
    }

    static void onProtocolButtonClick(MainActivity activity, int index, View view) {
        switch (index) {
            case PROTOCOL_AGREE:
                if (activity.mProtocolBinding.mesCbox.isChecked()) {
                    activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                            .putBoolean(KEY_PROTOCOL_ACCEPTED, true).apply();
                }
                activity.mProtocolDialog.dismiss();
                activity.checkPermissions();
                break;
            case PROTOCOL_URL:
                activity.showProtocolPage();
                break;
            default:
                activity.mProtocolDialog.dismiss();
                activity.finish();
                break;
        }
    }

    /** The full agreement, in a page over the agreement dialog. */
    private void showProtocolPage() {
        WebView page = new WebView(this);
        page.loadUrl(getString(R.string.main_protocol_url));
        new AlertDialog.Builder(this)
                .setView(page)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    static boolean onProtocolDialogKey(MainActivity activity, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            activity.finish();
        }
        return true;
    }

    private void checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || !PermissionUtils.isAnyPermissionDenied(this, PERMISSIONS)) {
            showDefault();
            return;
        }
        List<String> denied = PermissionUtils.getDeniedPermissions(this, PERMISSIONS);
        ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // A cancelled request delivers no results; that counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            showDefault();
        } else {
            showMissingPermissionDialog();
        }
    }

    private void showMissingPermissionDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.permission_help)
                .content(R.string.main_permission_help_text)
                .positiveText(R.string.permission_settings)
                .negativeText(R.string.permission_quit)
                .cancelable(false)
                .onAny(MainActivityMissingPermissionCallback.create(this))
                .show();
    }

    /**
     * Both buttons leave: "settings" first opens this app's page of the system settings, where
     * the permissions can be granted before the next start.
     */
    static void onMissingPermissionAnswer(MainActivity activity, MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse(PACKAGE_URL_SCHEME + activity.getPackageName()));
            activity.startActivity(intent);
        }
        dialog.dismiss();
        activity.finish();
    }

    private void showDefault() {
        // The ids need the storage and phone-state permissions; the reporter sends once a day.
        ChannelInfo channel = ChannelInfo.getInstance();
        channel.prepareIds();
        DailyOpenReporter.fetchSettingsThenReport(getApplicationContext(), channel.getMachineId(),
                channel.getChannelId(), channel.getOperatorCode());
        mHandler.post(MainActivityDefaultRunnable.create(this));
    }

    /**
     * Shows the splash ad of the config center's splash schedule when its rule allows one now,
     * otherwise the default image.
     */
    static void showSplashAdOrDefault(MainActivity activity) {
        if (activity.isFinishing()) {
            return;
        }
        AdScheduleFacedWrapper wrapper = ConfigCenterManager.getInstance().getAdScheduleWrapper();
        EAdSchedule schedule = wrapper == null ? null
                : wrapper.getAdScheduleByType(AdScheduleFacedWrapper.AD_TYPE_SPLASH);
        if (schedule != null && schedule.getAd_source_type() != null) {
            int rule = parseRule(schedule.getRules());
            if (AdRuler.canShowAd(activity, rule)) {
                activity.mAdCallback = new SplashAdCallback(activity, rule);
                SplashAd.showSplashAd(schedule.getAd_source_url(), schedule.getAd_source_type(), activity,
                        activity.mBinding.rlAd, activity.mAdCallback);
                return;
            }
        }
        activity.showDefaultImg();
    }

    /** The schedule's show rule (AdRuler.SHOW_RULE_*); a missing or bad value shows every time. */
    static int parseRule(String rules) {
        try {
            return Integer.parseInt(rules.trim());
        } catch (Exception e) {
            return AdRuler.SHOW_RULE_ALWAYS;
        }
    }

    private void showDefaultImg() {
        mBinding.rlAd.setVisibility(View.GONE);
        mBinding.imageDefault.setVisibility(View.VISIBLE);
        mHandler.postDelayed(MainActivityDefaultImgRunnable.create(this), DEFAULT_IMAGE_MILLIS);
    }

    static void onDefaultImageTimeout(MainActivity activity) {
        activity.openBrowser(null);
    }

    /**
     * Opens the browser once, with url in its current tab when given, and closes the splash.
     */
    void openBrowser(String url) {
        if (mBrowserOpened || isFinishing()) {
            return;
        }
        mBrowserOpened = true;
        mHandler.removeCallbacksAndMessages(null);
        SplashAd.cancelTimeout();
        Intent intent = new Intent(this, BrowserActivity.class);
        if (!TextUtils.isEmpty(url)) {
            intent.setAction("com.braranor.liaoduoduo.main.OPENURL");
            intent.setData(Uri.parse(url));
        }
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The splash ad's listener: a shown ad stays AD_SECONDS with a counting skip button, a click
     * opens the ad's page in the browser, a failure falls back to the default image. Show and
     * click are reported to the ad's own trackers, or to the ad server for the config center's
     * own ads (advId above 0).
     */
    static class SplashAdCallback implements SplashAd.SplashAdListener {
        private MainActivity activity;
        private final int rule;
        private TextView skipButton;
        private int secondsLeft;

        private final Runnable countdown = new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                if (secondsLeft <= 0) {
                    activity.openBrowser(null);
                    return;
                }
                skipButton.setText(activity.getString(R.string.main_splash_skip, secondsLeft));
                secondsLeft--;
                activity.mHandler.postDelayed(this, 1000L);
            }
        };

        SplashAdCallback(MainActivity activity, int rule) {
            this.activity = activity;
            this.rule = rule;
        }

        void release() {
            activity = null;
        }

        @Override
        public void onAdFailed() {
            final MainActivity host = activity;
            if (host != null) {
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        host.showDefaultImg();
                    }
                });
            }
        }

        @Override
        public void onAdShown(TextView skipButton, Integer advId,
                              List<SplashResponseAdBean.AdsBean.CreativeBean.EventtrackBean> eventtrack) {
            if (activity == null) {
                return;
            }
            SplashAd.cancelTimeout();
            activity.mBinding.imageDefault.setVisibility(View.GONE);
            activity.mBinding.rlAd.setVisibility(View.VISIBLE);
            this.skipButton = skipButton;
            skipButton.setOnClickListener(MainActivityButtonClickListener.create(this));
            secondsLeft = AD_SECONDS;
            countdown.run();

            AdRuler.recordAdShown(activity, true, rule);
            report(activity, advId, eventtrack, AdEventTracker.EVENT_TYPE_SHOW, AdEventTracker.ACTION_SHOW);
        }

        @Override
        public void onAdClicked(String adUrl, Integer advId, int interactionType,
                                List<SplashResponseAdBean.AdsBean.CreativeBean.EventtrackBean> eventtrack) {
            if (activity == null) {
                return;
            }
            report(activity, advId, eventtrack, AdEventTracker.EVENT_TYPE_CLICK, AdEventTracker.ACTION_CLICK);
            activity.openBrowser(adUrl);
        }

        private static void report(Context context, Integer advId,
                                   List<SplashResponseAdBean.AdsBean.CreativeBean.EventtrackBean> eventtrack,
                                   int eventType, String action) {
            if (advId != null && advId > 0) {
                AdEventTracker.postCustomAdEvent(context.getApplicationContext(), String.valueOf(advId),
                        EAdContent.AD_START_APP, action);
            } else {
                AdEventTracker.reportEventTrack(eventType, eventtrack);
            }
        }

        /** The skip button: leaves the ad at once. */
        static void onSkipClick(SplashAdCallback callback, View view) {
            if (callback.activity != null) {
                callback.activity.openBrowser(null);
            }
        }
    }
}
