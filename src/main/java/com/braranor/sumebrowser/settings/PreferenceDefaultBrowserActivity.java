/*
 * Screen that lets the user make this app the system's default browser, or clear whichever browser
 * is currently the default. On every resume, resolveDefaultBrowser asks the package manager which
 * activity handles an http view intent and stores that package in a static field. onResume
 * combines that result with DefaultBrowserHelper to either close the screen or show one of the
 * panels. Button taps reach onClick through ButterKnife, which either opens the system chooser or
 * clears the default, depending on whether the stored package is this app. onCreate must set the
 * layout, bind views and set context before the action bar and theme code use them.
 */
package com.braranor.sumebrowser.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置默认浏览器
 */

public class PreferenceDefaultBrowserActivity extends Activity{

    @BindView(R.id.scroll_default_browser)ScrollView scrollDefault;         // 单元界面ScrollView
    /**
     * Exactly one of the three panel layouts is visible at a time: showStartBindingView,
     * showClearOtherView and showUnbindView each show one panel and hide the other two.
     */
    @BindView(R.id.linear_start_binding)LinearLayout startUmeSet;           // 绑定按钮
    @BindView(R.id.linear_unbinding_top)LinearLayout unBindUmeSet;          // 取消绑定按钮
    @BindView(R.id.linear_default_not_ume_setting)LinearLayout clearOtherSet;   // 取消其他浏览器绑定按钮
    @BindView(R.id.btn_start_setting)Button bindSet;                        // 绑定按钮
    @BindView(R.id.btn_clear_default)Button unBindSet;                      // 取消绑定按钮
    @BindView(R.id.btn_clear_default_browser)Button clearSet;               // 取消其他浏览器绑定按钮
    @BindView(R.id.default_browser_img1)LinearLayout image1;
    @BindView(R.id.default_browser_img2)LinearLayout image2;
    @BindView(R.id.default_browser_text)LinearLayout text;
    @BindView(R.id.image_view1)ImageView imageView1;
    @BindView(R.id.image_view2)ImageView imageView2;

    /**
     * String values of the platform's default and browsable categories, used in both the browse
     * intent and the browse filter so that the two describe the same kind of link.
     */
    public static final String CATEGORY_DEFAULT = "android.intent.category.DEFAULT";
    public static final String CATEGORY_BROWSABLE = "android.intent.category.BROWSABLE";
    /**
     * Sample http address for the browse intent; resolving it finds the handler that would open an
     * ordinary web link.
     */
    public static final String UME_WEB_URL="http://www.browser.example";
    /**
     * Names used by openAppDetails to open the system app details page; the extra keys and the
     * explicit settings class are used only below API 9.
     */
    private static final String PACKAGE_SCHEME = "package";
    private static final String APP_PKG_EXTRA = "com.android.settings.ApplicationPkgName";
    private static final String PKG_EXTRA_LEGACY = "pkg";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String INSTALLED_APP_DETAILS_CLASS = "com.android.settings.InstalledAppDetails";
    /**
     * Package of the resolved default handler. It is static, so it outlives this activity
     * instance. It is written only when resolveDefaultBrowser finds a default and is never reset.
     */
    private static String defaultBrowserPackage = null;
    /**
     * Set in onCreate; the action bar code and the button handlers reach ThemeManager and the
     * package manager through it.
     */
    Context context;
    protected View contentView;

    View actionBarView;

    Drawable defaultDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detault_browser_ztesetting);
        // setContentView must come first because binding looks the views up in the window. context
        // is assigned after binding and before initActionBar, which hands it to ThemeManager.
        ButterKnife.bind(this);
        context = this;
        initActionBar();
        applyThemeColors();
    }

    /**
     * Holder for the custom action bar. It binds its own fields against the inflated bar view,
     * separately from the activity's fields, and closes the activity when the back icon is tapped.
     */
    public class TitleBarViewHolder {
        @BindView(R.id.action_back_icon)ImageView actionBarBackIcon;
        @BindView(R.id.action_back_title) TextView actionBarBacktitle;

        public TitleBarViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.action_back_icon)
        public void onClick(View view) {
            // Only the back icon is registered for clicks, so this switch has a single case.
            switch (view.getId()) {
                case R.id.action_back_icon:
                    finish();
            }
        }
    }

    private void initActionBar() {
        // Inflated without a parent; its size comes from the LayoutParams passed to setCustomView
        // below.
        actionBarView = getLayoutInflater().inflate(R.layout.preference_action_bar, null);
        TitleBarViewHolder holder = new TitleBarViewHolder(actionBarView);
        // Night mode hides the bar's bottom divider and uses the night colours and back icon; day
        // mode shows the divider again.
        if(ThemeManager.getInstance(context).isNightMode()){
            actionBarView.setBackgroundColor(this.getResources().getColor(R.color.actionbar_bg_night));
            holder.actionBarBacktitle.setTextColor(this.getResources().getColor(R.color.actionbar_title_color_night));
            holder.actionBarBackIcon.setImageResource(R.drawable.icon_setting_back_night);
            actionBarView.findViewById(R.id.actionbar_bottom_line).setVisibility(View.GONE);

        }else{
            actionBarView.findViewById(R.id.actionbar_bottom_line).setVisibility(View.VISIBLE);
            actionBarView.setBackgroundColor(this.getResources().getColor(R.color.actionbar_bg_day));
            holder.actionBarBacktitle.setTextColor(this.getResources().getColor(R.color.actionbar_title_color_day));
            holder.actionBarBackIcon.setImageResource(R.drawable.icon_setting_back_day);
        }
        holder.actionBarBacktitle.setText(R.string.default_browser_title);

        getActionBar().setCustomView(actionBarView,
                new ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setBackgroundDrawable(null);
        // The options value turns DISPLAY_SHOW_CUSTOM on, and the mask lets the same call turn the
        // title and home off, so only the inflated bar is shown.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
    }

    private void applyThemeColors() {
        // Night mode is read here from the web engine's settings model, not from ThemeManager as
        // in initActionBar, and only at creation time.
        if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
            image1.setBackgroundColor(getResources().getColor(R.color.setting_item_night_bg));
            image2.setBackgroundColor(getResources().getColor(R.color.setting_item_night_bg));
            text.setBackgroundColor(getResources().getColor(R.color.setting_item_night_bg));
            imageView1.setImageResource(R.drawable.always_set_default_night);
            imageView2.setImageResource(R.drawable.category_logo_night);
            bindSet.setBackgroundResource(R.drawable.default_browser_setting_night);
            unBindSet.setBackgroundResource(R.drawable.default_browser_setting_night);
            clearSet.setBackgroundResource(R.drawable.default_browser_setting_night);
            bindSet.setTextColor(this.getResources().getColor(R.color.setting_title_night));
            unBindSet.setTextColor(this.getResources().getColor(R.color.setting_title_night));
            clearSet.setTextColor(this.getResources().getColor(R.color.setting_title_night));
            scrollDefault.setBackgroundColor(this.getResources().getColor(R.color.setting_background_night));
        } else {
            image1.setBackgroundColor(getResources().getColor(R.color.setting_item_day_bg));
            image2.setBackgroundColor(getResources().getColor(R.color.setting_item_day_bg));
            text.setBackgroundColor(getResources().getColor(R.color.setting_item_day_bg));
            imageView1.setImageResource(R.drawable.always_set_default);
            imageView2.setImageResource(R.drawable.logo1);
            bindSet.setBackgroundResource(R.drawable.default_browser_setting);
            unBindSet.setBackgroundResource(R.drawable.default_browser_setting);
            clearSet.setBackgroundResource(R.drawable.default_browser_setting);
            bindSet.setTextColor(this.getResources().getColor(R.color.default_browser_set_day));
            unBindSet.setTextColor(this.getResources().getColor(R.color.default_browser_set_day));
            clearSet.setTextColor(this.getResources().getColor(R.color.default_browser_set_day));
            scrollDefault.setBackgroundColor(this.getResources().getColor(R.color.setting_background_day));
        }
    }

    /**
     * 获取系统默认浏览器
     */
    private boolean resolveDefaultBrowser() {
        // Returns true and stores the package only when a concrete default exists. For example, if
        // the handler resolves to "com.android.browser" with no preferred entry, the result is
        // false and the static field keeps its earlier value.
        boolean result = false;

        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            if (pm != null) {
                Intent browseIntent = createBrowseIntent();
                ResolveInfo resolveInfo = pm.resolveActivity(browseIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo != null) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    // A handler in package "android" is the system chooser itself, which means no
                    // single app has been chosen as the default.
                    if (packageName.equals("android")) {
                        result = false;
                    } else {
                        // The stock browser counts only when the package manager holds a
                        // preferred-activity entry for it; any other package counts as soon as it
                        // is resolved.
                        if (packageName.equals("com.android.browser")) {
                            List<ComponentName> componentNames = queryPreferredActivities(packageName);
                            if (componentNames.size() > 0) {
                                result = true;
                                defaultBrowserPackage = packageName;
                            }
                        } else {
                            result = true;
                            defaultBrowserPackage = packageName;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * 创建短匹配intent
     */
    private Intent createBrowseIntent() {
        // Same action and categories that a link tapped in a page carries, so the result matches
        // what the system would open for a web link.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(CATEGORY_BROWSABLE);
        intent.addCategory(CATEGORY_DEFAULT);
        Uri uri = Uri.parse(UME_WEB_URL);//设置scheme规则
        // Passing a null type leaves resolution to depend on the http data alone.
        intent.setDataAndType(uri, null);
        return intent;
    }

    /**
     * 查询已绑定的首选Activity
     */
    private List<ComponentName> queryPreferredActivities(String preferredPackage) {
        // The package manager appends the package's preferred activities to outFilters, which
        // holds component names despite its name. An empty list means that package has no stored
        // preference.
        IntentFilter intentFilter = createBrowseFilter();
        List<IntentFilter> intentFilters = new ArrayList<>();
        intentFilters.add(intentFilter);
        PackageManager packageManager = context.getPackageManager();
        List<ComponentName> outFilters = new ArrayList<>();
        packageManager.getPreferredActivities(intentFilters, outFilters, preferredPackage);
        return outFilters;
    }

    /**
     * 创建浏览器过滤器
     */
    private IntentFilter createBrowseFilter() {
        // Matches only http view intents carrying both categories; https links are not covered by
        // this filter.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.VIEW");
        intentFilter.addCategory(CATEGORY_DEFAULT);
        intentFilter.addCategory(CATEGORY_BROWSABLE);
        intentFilter.addDataScheme("http");
        return intentFilter;
    }

    @OnClick({R.id.btn_start_setting, R.id.btn_clear_default, R.id.btn_clear_default_browser})
    public void onClick(View v) {
        // Both clear buttons lead to the same method, which decides from the stored package
        // whether to clear directly or to send the user to settings.
        int id = v.getId();
        switch (id) {
            case R.id.btn_start_setting:
                openDefaultAppChooser();
                break;
            case R.id.btn_clear_default:
                clearDefaultBrowser();
                break;
            case R.id.btn_clear_default_browser:
                clearDefaultBrowser();
                break;
        }
    }

    /**
     * 解除默认浏览器绑定
     */
    private void clearDefaultBrowser() {
        // clearPackagePreferredActivities acts only on the caller's own package. So when this app
        // is the default it clears itself and returns to the binding panel; for any other browser
        // the user is sent to that app's details page to clear it there.
        if (defaultBrowserPackage.equals("com.braranor.sumebrowser")) {
            PackageManager pm = context.getPackageManager();
            pm.clearPackagePreferredActivities("com.braranor.sumebrowser");
            showStartBindingView();
            Toast.makeText(context, context.getResources().getString(R.string.setting_defbrowsesr_delete), Toast
                    .LENGTH_LONG).show();
        } else {
            openAppDetails(context, defaultBrowserPackage);
        }
    }

    /**
     * 打开程序选择器，让用户选择
     */
    private void openDefaultAppChooser() {
        try {
            // Points the browse intent explicitly at the platform resolver activity so the user
            // picks a handler from the chooser. If that component cannot be started, the catch
            // shows the unsupported toast.
            Intent intent = createBrowseIntent();
            ComponentName compName;
            compName = new ComponentName("android", "com.android.internal.app.ResolverActivity");
            intent.setComponent(compName);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string
                    .setting_defbrowsesr_unsupport), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static, so it can be called with any context. For example, on API 9 or later, "a.b" becomes
     * the data URI "package:a.b" on the details action. On API 8 the name goes into the "pkg"
     * extra, and below that into the settings extra, with the intent naming the settings details
     * class directly.
     */
    public static void openAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
        final int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts(PACKAGE_SCHEME, packageName, null));
        } else  {
            final String appPkgName = (apiVersion == 8 ? PKG_EXTRA_LEGACY : APP_PKG_EXTRA);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_CLASS);
            intent.putExtra(appPkgName, packageName);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after the chooser or the details page
        // closes, so the panels follow the current default. If a default exists and it is this
        // app, there is nothing left to do and the screen finishes. If another app is the default,
        // the clear panel is shown; with no default, the binding panel is shown.
        if (resolveDefaultBrowser()) {
            if (DefaultBrowserHelper.isDefaultBrowser(getApplicationContext())) {
                finish();
            } else {
                showClearOtherView();
            }
        } else {
            showStartBindingView();
        }
        // Applied after the panels are chosen, on every resume, so the orientation follows the
        // current theme settings.
        ThemeManager.getInstance(this).applyOrientation(this);
    }

    /**
     * 显示绑定按钮和单元界面
     */
    private void showStartBindingView(){
        startUmeSet.setVisibility(View.VISIBLE);
        unBindUmeSet.setVisibility(View.GONE);
        clearOtherSet.setVisibility(View.GONE);
    }

    private void showClearOtherView(){
        startUmeSet.setVisibility(View.GONE);
        unBindUmeSet.setVisibility(View.GONE);
        clearOtherSet.setVisibility(View.VISIBLE);
    }

    private void showUnbindView(){
        startUmeSet.setVisibility(View.GONE);
        unBindUmeSet.setVisibility(View.VISIBLE);
        clearOtherSet.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
