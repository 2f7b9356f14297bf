/*
 * Decides what a back press does and builds the exit confirmation dialog. handleBackPress shows
 * the dialog until the user has ticked the no-remind box. After that it either exits at once or,
 * when a double press is required, asks for a second press within two seconds. showExitDialog
 * starts a fetch of a promoted item, whose first entry is cached in preferences, and fills the
 * dialog from the last cached item. It also sizes the checkboxes for the current display. On
 * confirm it saves the no-remind choice, optionally clears history and calls the ExitCallback. The
 * single instance keeps the time of the last prompting press between calls.
 */
package com.braranor.sumebrowser.utils.exitdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braranor.browser.scrawl.ScreenCaptures;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.BrowserUtils;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.view.UmeDialog;
import com.braranor.configcenter.AdScheduleFacedWrapper;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.EAdContent;
import com.braranor.configcenter.rest.model.SelfAdsContentResp;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExitDialogUtils {
    private static ExitDialogUtils instance;

    /**
     * Time in milliseconds of the last press that showed the press-again toast. It starts at 0, so
     * the first qualifying press always prompts.
     */
    private long lastBackPressTime = 0;

    /**
     * Lazily creates the one shared instance, checking for null again under the class lock before
     * constructing it.
     */
    public static ExitDialogUtils getInstance() {
        if (instance == null) {
            synchronized (ExitDialogUtils.class) {
                if (instance == null) {
                    instance = new ExitDialogUtils();
                }
            }
        }

        return instance;
    }

    private ExitDialogUtils() {
    }

    public void handleBackPress(Activity activity,
                                boolean needDoubleBack,
                                boolean isNightMode,
                                ExitCallback callback) {
        // 未勾选“不再提醒”时弹出退出确认框
        if (!(Boolean) PreferenceUtils.getValue(activity, "back_app_no_mind", false)) {
            showExitDialog(activity, isNightMode, callback);
            return;
        }

        // Reached only once no-remind is stored. Example with needDoubleBack: if the last prompt
        // was at 50000 ms, a press at 53000 is 3000 apart, which is at least 2000, so it records
        // 53000 and shows the toast. A press at 54000 is then 1000 apart, so the callback runs.
        // Without needDoubleBack, every press goes straight to the callback. With a null callback,
        // the fast second press does nothing.
        long now = System.currentTimeMillis();
        if (needDoubleBack && now - lastBackPressTime >= 2000L) {
            lastBackPressTime = now;
            Toast.makeText(activity, R.string.clcik_again_exit_app, Toast.LENGTH_SHORT).show();
        } else if (callback != null) {
            callback.onExit();
        }
    }

    /**
     * On a response with a non-empty list, stores the first entry's title, url, id, type and trace
     * in preferences for showExitDialog to read. A null body or an empty list leaves the stored
     * values as they were.
     */
    private void loadExitAd(final Context context) {
        AdScheduleFacedWrapper adWrapper = ConfigCenterManager.getInstance().getAdScheduleWrapper();
        if (adWrapper != null) {
            String url = "https://ads.vendor.example/api/ads/list?type={adType}&version={version}&channel={channel}";
            String type = "12";
            adWrapper.requestSelfAdsContent(context, url, type, new Callback<SelfAdsContentResp>() {
                @Override
                public void onResponse(Call<SelfAdsContentResp> call, Response<SelfAdsContentResp> response) {
                    SelfAdsContentResp resp = response.body();
                    if (resp != null) {
                        List<EAdContent> data = resp.getData();
                        if (data != null && !data.isEmpty()) {
                            EAdContent ad = data.get(0);
                            PreferenceHelper.putString(context, "ad_exit_title", ad.getAdTitle());
                            PreferenceHelper.putString(context, "ad_exit_url", ad.getUrlContent());
                            PreferenceHelper.putInt(context, "ad_exit_id", ad.getAdvID().intValue());
                            PreferenceHelper.putInt(context, "ad_exit_type", ad.getAdvType().intValue());
                            PreferenceHelper.putString(context, "ad_exit_trace", ad.getAdTrace());
                        }
                    }
                }

                // A failed request writes nothing, so the item cached earlier stays in use.
                @Override
                public void onFailure(Call<SelfAdsContentResp> call, Throwable t) {}
            });
        }
    }

    /**
     * Returns without showing anything when the activity is null.
     */
    public void showExitDialog(Activity activity, boolean isNightMode, ExitCallback callback) {
        if (activity == null)
            return;

        // Preferences, colors, drawables, inflation and the news click use the application
        // context. The dialog, the display check and the sp conversions use the activity.
        final Context appContext = activity.getApplicationContext();
        loadExitAd(appContext);
        // The dialog's own theme follows ThemeManager, while the text colors and checkbox
        // drawables below follow the isNightMode argument.
        final UmeDialog dialog = new UmeDialog(activity, ThemeManager.getInstance(appContext).isNightMode());
        dialog.setTitle(R.string.exit_popup_dialog_title);
        View contentView = LayoutInflater.from(appContext).inflate(R.layout.back_app_dialog, null);
        // Building the holder fills its five view fields, so it must happen before any of them is
        // used.
        final BackAppDialogHolder holder = new BackAppDialogHolder(contentView);
        holder.clearHistoryCb.setTextColor(ContextCompat.getColor(appContext,
                isNightMode ? R.color.gray_596067 : R.color.gray_7f7f7f));
        holder.noRemindCb.setTextColor(ContextCompat.getColor(appContext,
                isNightMode ? R.color.gray_596067 : R.color.gray_7f7f7f));

        // 新闻栏目适配夜间模式
        holder.mNewsTitle.setTextColor(ContextCompat.getColor(appContext, isNightMode ?
                R.color.blue_0f668a : R.color.blue_00acea));
        holder.mNewsContent.setTextColor(ContextCompat.getColor(appContext, isNightMode ?
                R.color.black_393a3a : R.color.black_2a2c2e));

        // 新闻推广
        final String newsTitle = PreferenceHelper.getString(appContext, "ad_exit_title", (String) null);
        // These values come from whatever response was stored earlier. The fetch started above
        // writes only through its callback, which need not have run by now.
        final String newsUrl = PreferenceHelper.getString(appContext, "ad_exit_url", (String) null);
        PreferenceHelper.getString(appContext, "ad_exit_trace", (String) null);
        PreferenceHelper.getInt(appContext, "ad_exit_id", 0);
        PreferenceHelper.getInt(appContext, "ad_exit_type", 0);

        // The news row is shown only when a cached title exists, and each showing is tracked. For
        // example, the title "Top story" is displayed as "Top story >>>". With no title the row is
        // GONE and cannot be clicked.
        if (!TextUtils.isEmpty(newsTitle)) {
            holder.mNewsContainer.setVisibility(View.VISIBLE);
            holder.mNewsContent.setText(String.format("%s >>>", newsTitle));
            AnalyticsEvents.trackEvent(appContext, "show_exit_news");
        } else {
            holder.mNewsContainer.setVisibility(View.GONE);
        }

        // Each checkbox gets its own Drawable from a separate getDrawable call, so setting bounds
        // on one leaves the other unchanged.
        int drawableId = isNightMode ? R.drawable.cleardata_checkbox_night : R.drawable.cleardata_checkbox;
        Drawable clearHistoryDrawable = appContext.getResources().getDrawable(drawableId);
        Drawable noRemindDrawable = appContext.getResources().getDrawable(drawableId);

        int drawableSize;
        // On a secondary display the icons are 8 dp, labels are set to 13 sp and the news line to
        // 17 sp (converted to pixels here), and the paddings are 5 raw pixels. Elsewhere the icons
        // are 16 dp and the text keeps the layout's sizes.
        if (ScreenCaptures.isOnSecondaryDisplay(activity)) {
            drawableSize = DisplayUtils.dipToPx(appContext, 8.0F);
            DisplayUtils.dipToPx(appContext, 1.0F);
            holder.mNewsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.spToPx(activity, 13.0F));
            holder.clearHistoryCb.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.spToPx(activity, 13.0F));
            holder.noRemindCb.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.spToPx(activity, 13.0F));
            holder.mNewsContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.spToPx(activity, 17.0F));
            holder.clearHistoryCb.setPadding(5, 0, 0, 0);
            holder.noRemindCb.setPadding(5, 0, 0, 0);
            holder.clearHistoryCb.setCompoundDrawablePadding(5);
            holder.noRemindCb.setCompoundDrawablePadding(5);
        } else {
            drawableSize = DisplayUtils.dipToPx(appContext, 16.0F);
            DisplayUtils.dipToPx(appContext, 1.0F);
        }

        // setCompoundDrawables draws each Drawable at its existing bounds, so the square size
        // chosen above has to be set first.
        clearHistoryDrawable.setBounds(0, 0, drawableSize, drawableSize);
        noRemindDrawable.setBounds(0, 0, drawableSize, drawableSize);
        holder.clearHistoryCb.setCompoundDrawables(clearHistoryDrawable, null, null, null);
        holder.noRemindCb.setCompoundDrawables(noRemindDrawable, null, null, null);

        // 回写勾选状态
        holder.clearHistoryCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                holder.clearHistoryCb.setChecked(isChecked);
            }
        });
        holder.noRemindCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                holder.noRemindCb.setChecked(isChecked);
            }
        });

        // Opens the cached url only when one exists, then always dismisses the dialog without
        // running the exit callback.
        holder.mNewsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(newsUrl)) {
                    AnalyticsEvents.trackEvent(appContext, "click_exit_news");
                    BrowserUtils.openUrl(appContext, newsUrl, false);
                }
                dialog.dismiss();
            }
        });

        // Confirm dismisses the dialog before calling the exit callback. Cancel only dismisses.
        dialog.setCallback(new UmeDialog.ButtonCallback() {
            @Override
            public void doSure() {
                // Only ever written as true here. Once stored, later back presses skip this dialog
                // in handleBackPress.
                if (holder.noRemindCb.isChecked()) {
                    PreferenceUtils.putValue(appContext, "back_app_no_mind", true);
                }

                if (holder.clearHistoryCb.isChecked()) {
                    WebEngine.getInstance().getDataCleaner().clearHistory();
                }

                dialog.dismiss();
                if (callback != null) {
                    callback.onExit();
                }
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Inner holder whose package-visible fields are assigned by the generated binding class when
     * ButterKnife.bind runs.
     */
    public class BackAppDialogHolder {

        @BindView(R.id.cb_clear_history) CheckBox clearHistoryCb;
        @BindView(R.id.cb_no_remind) CheckBox noRemindCb;
        @BindView(R.id.back_news) LinearLayout mNewsContainer;
        @BindView(R.id.news_title) TextView mNewsTitle;
        @BindView(R.id.news_content) TextView mNewsContent;

        public BackAppDialogHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
