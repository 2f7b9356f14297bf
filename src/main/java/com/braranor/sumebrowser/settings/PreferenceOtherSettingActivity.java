/*
 * Builds the other-settings page: a one-row list that opens the about page, a contact block with
 * two tappable links, the installed version, and a logo that calls ChannelInfo.clearData after
 * five quick taps. onCreate loads the row text and then runs three setup steps. initView sets up
 * the list, text colours, links, version and logo handler, initActionBar installs a custom bar
 * with a back icon, and initPageBg colours the logo strip and container. initView dereferences the
 * bound view fields, so they must already be set when it runs. Night or day colours follow the
 * inherited mNightMode flag, except in the action bar, which asks the settings model.
 */
package com.braranor.sumebrowser.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.braranor.commontools.base.BaseActivity;
import com.braranor.commontools.state.ChannelInfo;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.BrowserUtils;
import com.braranor.commontools.util.IntentLauncher;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.libumsharesdk.UMShareTools;

import java.util.Arrays;

public class PreferenceOtherSettingActivity extends BaseActivity {
    private View actionBarView;
    private TextView actionBarBacktitle;
    private ImageView actionBarBackIcon;
    protected View dataContainer;
    private Context mContext;
    private String[] data;
    private Drawable itemBg;

    /**
     * mLast holds the time in milliseconds of the last counted logo tap, or 0 when no run of taps
     * is in progress. mCount counts the taps in the current run.
     */
    private long mLast;     // 上次点击的时间
    private int mCount;     // 点击次数

    private String product;
    private String share;
    private PreferenceAdapterV2 mAdapter;
    @BindView(R.id.listview_data_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_contact_us_title)
     AppCompatTextView title;
    @BindView(R.id.tv_contact_us_context)
    AppCompatTextView context;
    @BindView(R.id.tv_copyright_owner)
    AppCompatTextView copyright;
    @BindView(R.id.preference_about_version)
    TextView version;
    @BindView(R.id.ll_category_logo)
    LinearLayout ll_logo;
    @BindView(R.id.ll_category_container)
    LinearLayout ll_container;
    @BindView(R.id.category_logo)
    ImageView categoryLoge;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        product = getApplication().getResources().
                getString(R.string.browser_introduce);
        share = getApplication().getResources().
                getString(R.string.preference_share);
        // Row positions index this array, so product is row 0, which the click listener maps to
        // the about page.
        data = new String[]{product};

        initView();
        initActionBar();
        initPageBg();
    }
    @Override
    public int getLayoutResId() {
        return R.layout.activity_categor_other_settings;
    }
    private void initView(){

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so it can skip a relayout for them.
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new PreferenceAdapterV2(Arrays.asList(data));
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            switch (position) {
                case 0:
                    // Row 0 opens the about page through BrowserUtils, using the application
                    // context rather than the activity.
                    BrowserUtils.openUrl(getApplicationContext(),
                            "http://browser.example/about.html", false);
                    break;
                case 1:
                    String url = getResources().getString(R.string.sharetips_mainpage_url);
                    String title =getResources().getString(R.string.share_weimi_browser);

                    Bitmap Icon= BitmapFactory.decodeResource(
                            getResources(),
                            R.drawable.share_homepage);

                // isNightMode() is passed as the share builder's second argument; it is the same
                // call that picks night colours in initActionBar.
                UMShareTools.ShareBuilder shareBuilder = new UMShareTools.ShareBuilder(mContext,
                            WebEngine.getInstance().getSettingsModel().isNightMode(), false);
                    shareBuilder.withImageBitmap(Icon,"","");
                    shareBuilder.withWebLink(url, title,"" , true);
                    shareBuilder.open();
                    break;
                default:
                    break;
            }
        });
        mRecyclerView.setAdapter(mAdapter);


        title.setTextColor(mNightMode? ContextCompat.getColor(mContext,R.color.setting_title_night)
                :ContextCompat.getColor(mContext,R.color._2f2f2f));
        context.setTextColor(mNightMode?ContextCompat.getColor(mContext,R.color.setting_summer_night)
                :ContextCompat.getColor(mContext,R.color._787878));
        copyright.setTextColor(mNightMode?ContextCompat.getColor(mContext,R.color.setting_summer_night)
                :ContextCompat.getColor(mContext,R.color._787878));
        // The contact block is one spannable string with one line per channel, ending in "\n ".
        // The link spans below are placed by character offsets into it, so editing any of these
        // strings moves the link ranges.
        SpannableStringBuilder builder = new SpannableStringBuilder("官 方 微 博 ：示例号微博")
                .append("\n")
                .append("微信公众号：示例号")
                .append("\n")
                .append("官方扣扣群：100000000")
                .append("\n")
                .append("官 方 电 话 ：000-00000000-0000")
                .append("\n")
                .append("官 方 邮 箱 ：support@browser.example")
                .append("\n")
                .append("官 方 网 站 ：")
                .append("http://www.browser.example")
                .append("\n ");
        // Link on the Weibo line
        builder.setSpan(new ClickableSpan() {
            // This span runs from offset 9, just after the full-width colon at offset 8 of the
            // first line, to exclusive offset 16. A tap launches the profile link through
            // IntentLauncher, and updateDrawState drops the underline and picks the link colour
            // for night or day.
            @Override
            public void onClick(View widget) {
                IntentLauncher.launch(mContext,"https://m.weibo.cn/u/0000000000?&jumpfrom=weibocom");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mNightMode? ContextCompat.getColor(mContext,R.color._3e7292)
                        :ContextCompat.getColor(mContext,R.color._00acea));
            }
        }, 9, 16, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The site link covers exactly the address. Its end is builder.length() minus the 2
        // characters of the trailing "\n ", and its start is that end minus the address's 26
        // characters. Because it counts from the end, it keeps covering the address if the lines
        // above change length.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentLauncher.launch(mContext, "http://www.browser.example");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mNightMode? ContextCompat.getColor(mContext,R.color._3e7292)
                        :ContextCompat.getColor(mContext,R.color._00acea));

            }
        }, builder.length() - "\n ".length() - "http://www.browser.example".length(), builder.length() - "\n ".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod passes taps on to the ClickableSpans, and the transparent highlight
        // hides the pressed-link tint.
        context.setMovementMethod(LinkMovementMethod.getInstance());
        context.setHighlightColor(Color.TRANSPARENT);
        context.setText(builder);
        // If the package lookup fails, versionNo stays null and the concatenation below shows the
        // text null after the label.
        String versionNo = null;
        PackageManager packageManager=mContext.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo("com.braranor.browser",0);
            versionNo = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version.setText(mContext.getString(R.string.zte_versioncode)+ versionNo);
        // Five quick taps on the logo clear the channel data
        ll_logo.setOnClickListener((v) -> {
            // A tap counts when it starts a run (mLast is 0) or comes less than 600 ms after the
            // previous counted tap. A slower tap resets the run without counting itself. Example:
            // five taps 400 ms apart count 1 to 5, and the fifth calls clearData and sets mCount
            // back to 0. mLast is kept, so a sixth quick tap starts counting again at 1.
            long click = System.currentTimeMillis();
            if (mLast == 0 || (click - mLast < 600)) {
                mLast = click;
                mCount++;
            } else {
                mLast = 0;
                mCount = 0;
            }
            if (mCount >= 5) {
                mCount = 0;
                ChannelInfo.getInstance().clearData();
            }
        });
    }

    private void initActionBar() {
        // The bar is inflated without a parent and handed to the support action bar below as a
        // full-width custom view.
        actionBarView = getLayoutInflater().inflate(
                R.layout.preference_action_bar, null);
        actionBarView.findViewById(R.id.preference_back);
        actionBarBackIcon = (ImageView) actionBarView
                .findViewById(R.id.action_back_icon);
        actionBarBacktitle = (TextView) actionBarView
                .findViewById(R.id.action_back_title);
        actionBarBacktitle.setText(R.string.category_other_settings);

        // isNightMode() picks night colours for the bar here, while the page body uses mNightMode.
        if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
            actionBarView.setBackgroundColor(getResources()
                    .getColor(R.color.actionbar_bg_night));
            actionBarBacktitle.setTextColor(getResources().getColor(
                    R.color.actionbar_title_color_night));
            actionBarBackIcon.setImageResource(R.drawable.icon_setting_back_night);
            actionBarView.findViewById(R.id.actionbar_bottom_line).setVisibility(View.GONE);
        } else {
            actionBarView.findViewById(R.id.actionbar_bottom_line).setVisibility(View.VISIBLE);
            actionBarView.setBackgroundColor(getResources().getColor(
                    R.color.actionbar_bg_day));
            actionBarBacktitle.setTextColor(getResources().getColor(
                    R.color.actionbar_title_color_day));
            actionBarBackIcon.setImageResource(R.drawable.icon_setting_back_day);
        }

        // setDisplayOptions keeps the custom view shown and turns off the default title and home
        // icon. The back icon in the custom bar calls finish().
        getSupportActionBar().setCustomView(actionBarView,
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.WRAP_CONTENT));
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(null);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE
                        | ActionBar.DISPLAY_SHOW_HOME);
        actionBarBackIcon.setOnClickListener((v) -> finish());
    }

    private void initPageBg() {
        // Night mode swaps the logo drawable, changes the backgrounds of the logo strip and
        // container, and colours the version text to match.
        if (mNightMode) {
            ll_logo.setBackgroundColor(getResources().getColor(R.color.setting_item_night_bg));
            categoryLoge.setBackgroundResource(R.drawable.category_logo_night);
            ll_container.setBackgroundColor(getResources().getColor(R.color.setting_background_night));
            version.setTextColor(getResources().getColor(R.color.setting_title_night));
        } else { // 白天模式
            ll_logo.setBackgroundColor(getResources().getColor(R.color.setting_item_day_bg));
            categoryLoge.setBackgroundResource(R.drawable.logo1);
            ll_container.setBackgroundColor(getResources().getColor(R.color.setting_background_day));
            version.setTextColor(getResources().getColor(R.color.setting_title_day));

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ThemeManager is applied on every resume, not only at creation.
        ThemeManager.from(this).apply(this);
    }
}
