/*
 * Builds and shows the browser's bottom menu as a full-width dialog, in two variants: a main grid
 * and a tools grid. The constructor builds both item lists once from string arrays and icon
 * tables. showMainMenu or showToolMenu points currentItems at one list, inflates the matching
 * layout, binds its views and opens a new dialog, while MenuAdapter reads currentItems to build
 * the grid cells. Grid taps go out as action types to the MenuItemClickListener. Taps on the main
 * layout's own views (account area, ad, blank space) are handled by onClick here. Two ad sources
 * fill separate image views: a locally queried ad cached in adContent, and a network ad requested
 * on each main-menu show.
 */
package com.braranor.sumebrowser.ui.toolbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixvirex.sdk.core.DroiFile;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.executor.ExecutorManager;
import com.braranor.commontools.image.ImageLoader;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.BrowserUtils;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.commontools.util.LoginChecker;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.util.UiHandler;
import com.braranor.configcenter.AdScheduleFacedWrapper;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.EAdContent;
import com.braranor.configcenter.rest.model.SelfAdsContentResp;
import com.braranor.homeview.util.UrlDispatcher;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.settings.AppUpdater;
import com.braranor.sumebrowser.usercenter.view.UserLoginActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the Context passed in for its whole lifetime and keeps the last created dialog and the
 * last inflated views in fields, so each show replaces them.
 */
class MenuPopManager implements View.OnClickListener {
    private final String TAG = "dev_MenuPopManager";

    /**
     * Action types 0 to 9 match the order of mainMenuIcons, because initMenuItems gives each main
     * item its index as its action type.
     */
    public static final int ITEM_TYPE_ADD = 0;
    public static final int ITEM_TYPE_BOOKMARK_HISTORY = 1;
    public static final int ITEM_TYPE_NIGHT_MODE = 2;
    public static final int ITEM_TYPE_REFRESH = 3;
    public static final int ITEM_TYPE_SHARE = 4;
    public static final int ITEM_TYPE_TOOLS = 5;
    public static final int ITEM_TYPE_DOWNLOAD = 6;
    public static final int ITEM_TYPE_SETTINGS = 7;
    public static final int ITEM_TYPE_SCREEN_CAPTURE = 8;
    public static final int ITEM_TYPE_BACK = 9;

    /**
     * Tool action types follow the main ones. initMenuItems gives tool item i the value i plus the
     * main name count, so 10 to 18 line up only when menu_item_name has ten entries.
     */
    public static final int ITEM_TYPE_FULL_SCREEN = 10;
    public static final int ITEM_TYPE_NO_PICTURE = 11;
    public static final int ITEM_TYPE_NO_STEP = 12;
    public static final int ITEM_TYPE_FINDING = 13;
    public static final int ITEM_TYPE_PLACE_TO_DESK = 14;
    public static final int ITEM_TYPE_SAVE = 15;
    public static final int ITEM_TYPE_TURN_PAGE = 16;
    public static final int ITEM_TYPE_LOCK = 17;
    public static final int ITEM_TYPE_ALWAYS_LIGHT = 18;


    /**
     * Starts true, so loading-dependent items look disabled until showMainMenu passes the real
     * state. showToolMenu reuses whatever value was set last.
     */
    private boolean pageLoading = true;
    /**
     * Points at mainMenuItems or toolMenuItems, not at a copy. MenuAdapter reads it on every
     * getCount and getView.
     */
    private List<MenuItem2> currentItems = new ArrayList<>();//当前界面的菜单列表
    private List<MenuItem2> mainMenuItems = new ArrayList<>();//列表1
    private List<MenuItem2> toolMenuItems = new ArrayList<>();//列表2
    Context context;
    private AlertDialog dialog;
    private LayoutInflater inflater;
    private GridView gridView;
    private MenuAdapter adapter;
    private ISettingsModel settingsModel;
    private TextView accountTitleView;
    private TextView accountSubtitleView;
    private ImageView accountAvatar;
    private LinearLayout accountInfoLayout;
    private ImageView menuAdView;
    /**
     * Target of the network ad from requestMenuAd, separate from menuAdView, which shows the
     * cached adContent.
     */
    ImageView menuAdView2;
    private AdScheduleFacedWrapper adWrapper;
    private String adUrl;
    /**
     * First ad from the local query in initMenuItems. It is set on the main thread and read by
     * showMenuAd.
     */
    EAdContent adContent;
    private MenuItemClickListener itemClickListener;
    ThemeManager themeManager;
    private String[] mainMenuNames;
    private String[] toolMenuNames;
    /**
     * Index-aligned with the menu_item_name string array. initMenuItems may overwrite the settings
     * entry with its dotted variant, and because the array belongs to this instance the change
     * lasts for its lifetime.
     */
    private int[] mainMenuIcons = {
            R.drawable.selector_icon_menu_add,
            R.mipmap.icon_menu_bookmark_history,
            R.drawable.selector_icon_menu_night_mode,
            R.mipmap.icon_menu_refresh,
            R.mipmap.icon_menu_share,
            R.mipmap.icon_menu_tools,
            R.mipmap.icon_menu_download,
            R.mipmap.icon_menu_setting,
            R.mipmap.icon_menu_screen_capture,
            R.mipmap.icon_menu_back,
    };
    /**
     * Index-aligned with menu_tools_item_name: nine entries, one for each tool action type from 10
     * to 18.
     */
    private int[] toolMenuIcons = {
            R.drawable.selector_icon_menu_full_screen,
            R.drawable.selector_icon_menu_no_picture,
            R.drawable.selector_icon_menu_no_step,
            R.drawable.selector_icon_menu_tool_finding,
            R.drawable.selector_icon_menu_place_to_desk,
            R.drawable.selector_icon_menu_tool_save,
            R.drawable.selector_icon_menu_turn_page,
            R.drawable.selector_icon_menu_tool_lock,
            R.drawable.selector_icon_menu_tool_always_light,

    };

    /**
     * Builds both item lists at once, so the string arrays and icon tables must have matching
     * lengths at construction time. Nothing is shown until showMainMenu or showToolMenu is called.
     */
    public MenuPopManager(Context activity) {
        WeakReference<Context> weakReference = new WeakReference<Context>(activity);
        context = weakReference.get();
        inflater = LayoutInflater.from(context);
        this.settingsModel = WebEngine.getInstance().getSettingsModel();
        themeManager = ThemeManager.getInstance(context);
        initMenuItems();
    }

    private void initMenuItems() {
        // Ad contents are read off the main thread. The result is applied through UiHandler
        // because showMenuAd touches views. If the fetch finishes before any layout is inflated,
        // showMenuAd does nothing and the ad is shown when the main menu is inflated.
        ExecutorManager.getThreadPool().execute(() -> {
            // Only the first returned ad is used. A null or empty result leaves adContent
            // unchanged.
            List<EAdContent> adContents = ConfigCenterManager.getInstance().getAdConfigHandler().queryAdContentsByType(7);
            if (adContents != null && !adContents.isEmpty()) {
                UiHandler.post(() -> {
                    adContent = adContents.get(0);
                    showMenuAd();
                });
            }
        });

        mainMenuNames = context.getResources().getStringArray(R.array.menu_item_name);
        toolMenuNames = context.getResources().getStringArray(R.array.menu_tools_item_name);
        int size1 = mainMenuNames.length;
        for (int i = 0; i < size1; i++) {
            // The update check runs for every main item, but only the settings icon is replaced by
            // its dotted variant when an update is available.
            if (AppUpdater.getInstance().checkUpdateAvailable(context) && mainMenuIcons[i] == R.mipmap.icon_menu_setting) {
                mainMenuIcons[i] = R.mipmap.icon_menu_setting_dot;
            }
            // The loop index becomes the action type, so the order of the arrays decides which
            // constant an entry triggers.
            MenuItem2 item = new MenuItem2(mainMenuNames[i], mainMenuIcons[i], i);
            mainMenuItems.add(item);
        }
        int length = toolMenuNames.length;
        for (int i = 0; i < length; i++) {
            // Offsetting by size1 keeps tool action types apart from main ones. With ten main
            // names, the first tool item gets 10, which is ITEM_TYPE_FULL_SCREEN.
            MenuItem2 item = new MenuItem2(toolMenuNames[i], toolMenuIcons[i], i + size1);
            toolMenuItems.add(item);
        }
    }

    /**
     * Keeps the tools entry's dot in step with the first_click_toolbox preference. While it is
     * false, the plain tools icon is swapped for the dotted one; once it is true, a dotted icon
     * goes back to plain. Each branch stops at the first matching item, and the change is stored
     * in the MenuItem2 itself, so it persists across shows.
     */
    private void updateToolboxDot() {
        int size = mainMenuItems.size();
        for (int i = 0; i < size; i++) {
            MenuItem2 item = mainMenuItems.get(i);
            if (!(boolean) PreferenceUtils.get(context, "first_click_toolbox", false)) {
                if (item.iconRes == R.mipmap.icon_menu_tools) {
                    item.iconRes = R.mipmap.icon_menu_tools_dot;
                    break;
                }
            } else {
                if (!(boolean) PreferenceUtils.get(context, "first_click_toolbox", false)) {
                    break;
                }
                if (item.iconRes == R.mipmap.icon_menu_tools_dot) {
                    item.iconRes = R.mipmap.icon_menu_tools;
                    break;
                }
            }
        }
    }

    /**
     * Fetches a network ad each time the main layout is inflated and draws the first entry's image
     * into menuAdView2. dismissMenu cancels the request through cancelAdRequest. Nothing happens
     * when the config center returns no schedule wrapper.
     */
    private void requestMenuAd() {
        adWrapper = ConfigCenterManager.getInstance().getAdScheduleWrapper();
        if (adWrapper != null) {
            adWrapper.requestSelfAdsContent(context, "http://ads.example/api/ads/list?type={adType}&version={version}&channel={channel}", "16", new Callback<SelfAdsContentResp>() {
                @Override
                public void onResponse(Call<SelfAdsContentResp> call, Response<SelfAdsContentResp> response) {
                    String info = response.isSuccessful() ? "response is successful !!" : "response isn't successful !!";
                    Log.d(TAG, info);

                    // The body is read even when the response is not successful. A null body or an
                    // empty list leaves menuAdView2 untouched.
                    SelfAdsContentResp resp = response.body();
                    if (resp != null) {
                        List<EAdContent> adContents = resp.getData();
                        if (adContents != null && !adContents.isEmpty()) {
                            final EAdContent content = adContents.get(0);
                            String imagePath = content.getUrlImage();
                            // The image load is skipped when the ad has no image URL.
                            if (!TextUtils.isEmpty(imagePath) && context != null) {
                                Glide.with(context)
                                        .load(imagePath)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                showBitmap(resource, glideAnimation);
                                            }

                                            public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                // menuAdView2 holds the view from the most recent
                                                // inflation, so the image lands in whichever layout
                                                // is current when the load finishes, or nowhere if
                                                // that layout has no such view.
                                                if (menuAdView2 != null) {
                                                    if (resource != null) {
                                                        menuAdView2.setVisibility(View.VISIBLE);
                                                        menuAdView2.setImageBitmap(resource);

                                                        // The click handler captures this ad's content, so
                                                        // it opens this ad's link even if a later request
                                                        // replaces the image.
                                                        menuAdView2.setOnClickListener(v -> {
                                                            UrlDispatcher.openUrl(content.getUrlContent(), context);
                                                            dismissMenu();
                                                        });

                                                        // Dimmed to half opacity in night mode, like the
                                                        // cached ad and the grid icons.
                                                        if (themeManager.isNightMode()) {
                                                            menuAdView2.setAlpha(0.5f);
                                                        } else {
                                                            menuAdView2.setAlpha(1.0f);
                                                        }
                                                    } else {
                                                        menuAdView2.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SelfAdsContentResp> call, Throwable t) {

                }
            });
        }
    }

    /**
     * This is a no-op until a cached ad exists and a layout with the ad view has been inflated.
     * An ad past its show time is hidden rather than loaded.
     */
    final void showMenuAd() {
        // The ad and the view can arrive in either order. The background query and the layout
        // inflation both call this method, and only the later caller finds both set.
        if (adContent != null && menuAdView != null) {
            if (!adContent.isShowTimeOut()) {
                ImageLoader.load(context.getApplicationContext(), adContent.getUrlImage(), menuAdView);
                // onClick opens adUrl for iv_menu_ad. It is only set while a non-expired ad is
                // shown.
                adUrl = adContent.getUrlContent();
                menuAdView.setVisibility(View.VISIBLE);
                // Sends taps to onClick, which records an analytics event before opening adUrl.
                menuAdView.setOnClickListener(this);
                if (themeManager.isNightMode()) {
                    menuAdView.setAlpha(0.5f);
                } else {
                    menuAdView.setAlpha(1.0f);
                }
            } else {
                menuAdView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 显示主菜单
     */
    public void showMainMenu(boolean pageLoading) {
        // Stored for createMenuItemView, which disables add, find, place-to-desktop and save while
        // the page is loading.
        this.pageLoading = pageLoading;
        // The dot refresh must run before inflation, because the adapter reads iconRes when it
        // builds each cell.
        updateToolboxDot();
        currentItems = mainMenuItems;
        inflateMenuLayout(R.layout.bottombar_menu);
    }

    /**
     * 显示工具箱
     */
    public void showToolMenu() {
        // Leaves pageLoading as it is, so the tool grid reuses the loading state from the last
        // showMainMenu call.
        currentItems = toolMenuItems;
        inflateMenuLayout(R.layout.bottombar_menu_tool);
    }

    /**
     * Inflates a fresh view tree on every call and overwrites all view fields, so the fields
     * always refer to the latest layout. Both layouts must contain ll_bg, iv_arrow, ll_bottom and
     * grid_view, because those are used in either case. The account views, divider, top area and
     * empty_view are used only with the main layout.
     */
    private void inflateMenuLayout(int layoutId) {
        View dialogView = inflater.inflate(layoutId, null);
        gridView = (GridView) dialogView.findViewById(R.id.grid_view);
        accountTitleView = (TextView) dialogView.findViewById(R.id.tv_account_desc);
        accountSubtitleView = (TextView) dialogView.findViewById(R.id.tv_account_subtitle);
        accountInfoLayout = (LinearLayout) dialogView.findViewById(R.id.user_info);
        accountAvatar = (ImageView) dialogView.findViewById(R.id.iv_account);
        menuAdView = (ImageView) dialogView.findViewById(R.id.iv_menu_ad);
        menuAdView2 = (ImageView) dialogView.findViewById(R.id.iv_menu_ad_2);

        View empty = dialogView.findViewById(R.id.empty_view);
        LinearLayout bottomLayout = (LinearLayout) dialogView.findViewById(R.id.ll_bottom);
        LinearLayout ll_bg = (LinearLayout) dialogView.findViewById(R.id.ll_bg);
        RelativeLayout top_menu_layout = (RelativeLayout) dialogView.findViewById(R.id.ll_top_menu);

        View divider = dialogView.findViewById(R.id.divider);
        ImageView arrowView = (ImageView) dialogView.findViewById(R.id.iv_arrow);
        if (layoutId == R.layout.bottombar_menu) {
            if (ThemeManager.getInstance(context).isNightMode()) {
                top_menu_layout.setBackgroundResource(R.color.black_1d252d);
                bottomLayout.setBackgroundResource(R.color.black_1d252d);
                divider.setBackgroundResource(R.color.blue_262a2e);

                // bindAccountInfo overwrites this title color further down, where the final colors
                // are set.
                accountTitleView.setTextColor(ContextCompat.getColor(context, R.color.gray_596067));
                accountAvatar.setBackgroundResource(R.mipmap.icon_user_unlogin_night);
            } else {
                top_menu_layout.setBackgroundResource(R.color.white);
                bottomLayout.setBackgroundResource(R.color.white);
                divider.setBackgroundResource(R.color.white_efefef);

                accountTitleView.setTextColor(ContextCompat.getColor(context, R.color.white));
                accountAvatar.setBackgroundResource(R.mipmap.icon_user_unlogin);
            }
            setTopMenuStyle(top_menu_layout);

            // Called here so that an ad cached before this inflation appears now. requestMenuAd
            // then starts the network ad.
            showMenuAd();
            requestMenuAd();

            bindAccountInfo();

            accountAvatar.setOnClickListener(this);
            accountInfoLayout.setOnClickListener(this);
            empty.setOnClickListener(this);
        }
        if (!themeManager.isNightMode()) {
            ll_bg.setBackgroundResource(R.color.white);
            arrowView.setAlpha(1.0f);

        } else {
            ll_bg.setBackgroundResource(R.color.black_1d252d);
            arrowView.setAlpha(0.5f);
        }
        // Tapping the bottom area closes the menu in both layouts, through the ll_bottom case in
        // onClick.
        bottomLayout.setOnClickListener(this);

        // The adapter is set before the dialog is shown, so the grid is filled on first display.
        setupGridAdapter();
        showMenuDialog(dialogView);
    }

    /**
     * Fills the account header. A logged-in user gets a nickname, a subtitle and an avatar; anyone
     * else gets sign-in prompts. The CONFIG_SWITCHER preference, true by default, chooses between
     * two sets of texts in both cases. Colors are applied last, after both branches.
     */
    private void bindAccountInfo() {
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        // An anonymous user is logged out before the logged-in check below.
        if (user != null && user.isAnonymous()) {
            user.logout();
        }
        if (user != null && user.isLoggedIn()) {
            accountSubtitleView.setVisibility(View.VISIBLE);
            boolean isEADOn = (boolean) PreferenceUtils.get(context, "CONFIG_SWITCHER", true);
            accountSubtitleView.setText(isEADOn ? "进入财富账户" : "设置个人信息");
            String nickName = "";
            if (!TextUtils.isEmpty(user.Nickname)) {
                nickName = user.Nickname;
            } else {
                String uuid = "";
                // Without a nickname, the name is a fixed prefix plus the last six characters of
                // the object id: for id abc123456 the suffix is 123456. A shorter id is used
                // whole, and an empty id leaves only the prefix.
                if (!TextUtils.isEmpty(user.getObjectId()) && user.getObjectId().length() >= 6) {
                    uuid = user.getObjectId().substring(user.getObjectId().length() - 6, user.getObjectId().length());
                } else if (!TextUtils.isEmpty(user.getObjectId()) && user.getObjectId().length() < 6) {
                    uuid = user.getObjectId();
                }
                nickName = "微友" + uuid;
            }
            accountTitleView.setText(nickName);
            //头像
            DroiFile droiFile = user.Icon;
            if (droiFile != null) {
                Uri imgUri = droiFile.getUri();
                if (imgUri != null) {
                    // Decoded as RGB_565 and cached on disk with DiskCacheStrategy.ALL. The
                    // unlogged-in icon shows while loading and on error.
                    Glide.with(context).load(imgUri)
                            .asBitmap()
                            .placeholder(R.mipmap.icon_user_unlogin)
                            .error(R.mipmap.icon_user_unlogin)
                            .format(DecodeFormat.PREFER_RGB_565)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    showBitmap(resource, glideAnimation);
                                }

                                public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    if (resource != null) {
                                        accountAvatar.setImageBitmap(resource);
                                    }
                                }
                            });
                }
            } else {
                // With no Icon file, LoginChecker loads the avatar.
                LoginChecker.loadAvatar(accountAvatar, context);
            }

        } else {
            boolean isEADOn = (boolean) PreferenceUtils.get(context, "CONFIG_SWITCHER", true);
            if (isEADOn) {

                accountTitleView.setText("登录账号赚零钱");
                accountSubtitleView.setText("邀请好友赚更多");
            } else {
                accountTitleView.setText("登录账号");
                accountSubtitleView.setText("书签永不丢失");
            }
        }
        // These final colors replace the title color set in inflateMenuLayout.
        accountTitleView.setTextColor(!themeManager.isNightMode() ? ContextCompat.getColor(context, R.color._2f2f2f) : ContextCompat.getColor(context, R.color._596067));
        accountSubtitleView.setTextColor(!themeManager.isNightMode() ? ContextCompat.getColor(context, R.color._6a6b6c) : ContextCompat.getColor(context, R.color._44494f));
    }

    private void setTopMenuStyle(RelativeLayout top_menu_layout) {
    }

    /**
     * Creates a new dialog on every show and keeps only the latest in the dialog field, which
     * dismissMenu and isMenuShowing use.
     */
    private void showMenuDialog(View dialogView) {
        dialog = new AlertDialog.Builder(context, R.style.bottombar_menu_dialog)
                .setView(dialogView)
                .create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //去除默认的padding
        View decorView = window.getDecorView();
        // Zero decor padding together with MATCH_PARENT width lets the menu span the full screen
        // width at the bottom.
        decorView.setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.dialog_style);
        //设置宽度占满全屏
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度充满全屏
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The attributes are written back before show, so the size applies on first display.
        window.setAttributes(params);


        dialog.show();

    }

    private void setupGridAdapter() {
        adapter = new MenuAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * Cancels the pending network ad before closing. It can be called before any show: both steps
     * are skipped while adWrapper or dialog is null.
     */
    public void dismissMenu() {
        cancelAdRequest();
        if (dialog != null) {
            Log.d(TAG, "menu pop dialog dismissed....");
            dialog.dismiss();
        }
    }

    /**
     * Returns false until the first dialog has been created.
     */
    public boolean isMenuShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    private void cancelAdRequest() {
        if (adWrapper != null) {
            adWrapper.cancelSelfAdsRequest();
            Log.d(TAG, "cancel web page ad async.....");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the main layout registers the account, ad and empty views here, while ll_bottom is
        // registered in both layouts. Every handled tap closes the menu.
        switch (v.getId()) {
            case R.id.ll_bottom:
            case R.id.empty_view:
                dismissMenu();
                break;
            case R.id.iv_menu_ad:
                // With no adUrl, the tap only dismisses the menu, without tracking or opening
                // anything.
                if (!TextUtils.isEmpty(adUrl)) {
                    AnalyticsEvents.trackEvent(context, "click_menu_ad");
                    BrowserUtils.openUrl(context, adUrl, false);
                }
                dismissMenu();
                break;
            case R.id.iv_account:
            case R.id.user_info:
                openAccountPage();
                dismissMenu();
                break;
        }
    }

    /**
     * Logged-in users go to the activity for the com.braranor.browser.spread action, with the
     * CONFIG_URL preference as the url extra, empty if it is unset. Everyone else goes to the
     * login screen with -1.
     */
    private void openAccountPage() {

        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        if (user != null && user.isLoggedIn()) {
            String url = (String) PreferenceUtils.get(context, "CONFIG_URL", "");
            Intent intent = new Intent("com.braranor.browser.spread");
            intent.putExtra("url", url);
            context.startActivity(intent);
        } else {
            UserLoginActivity.goToLoginActivity(context, -1);
        }
    }


    /**
     * Without a listener, grid taps do nothing.
     */
    public void setItemClickListener(MenuItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Receives the ITEM_TYPE value of the tapped grid cell.
     */
    interface MenuItemClickListener {
        void onItemClick(int actionType);
    }

    /**
     * Plain holder. iconRes is mutable so that updateToolboxDot can swap the tools icon in place.
     */
    class MenuItem2 {
        public String title;
        public int iconRes;
        public int actionType;

        MenuItem2(String title, int iconRes, int actionType) {
            this.title = title;
            this.iconRes = iconRes;
            this.actionType = actionType;
        }
    }

    /**
     * Reads currentItems live, so pointing that field at another list changes what the grid shows
     * on its next refresh.
     */
    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return currentItems == null ? 0 : currentItems.size();
        }

        public MenuItem2 getItemAt(int position) {
            return currentItems.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored: each call inflates a new cell through createMenuItemView.
            MenuItem2 item = getItemAt(position);
            return createMenuItemView(item);
        }
    }

    /**
     * Builds one grid cell and applies per-action state. Toggle items show as selected from theme
     * or settings state, and add, find, place-to-desktop and save are disabled while pageLoading
     * is true. The night-mode alpha below depends on the enabled state set in the switch, so the
     * switch must run first.
     */
    private View createMenuItemView(MenuItem2 item) {
        View view = inflater.inflate(R.layout.bottombar_menu_item, null);
        ImageView iconImage = (ImageView) view.findViewById(R.id.iv_icon);
        TextView titleText = (TextView) view.findViewById(R.id.tv_name);
        titleText.setText(item.title);
        iconImage.setImageResource(item.iconRes);
        int padding = DisplayUtils.dp2px(context, 2f);
        iconImage.setPadding(padding, padding, padding, padding);
        titleText.setTextSize(12f);
        view.setPadding(0, DisplayUtils.dp2px(context, 16f), 0, DisplayUtils.dp2px(context, 4f));
        switch (item.actionType) {
            case ITEM_TYPE_NIGHT_MODE:
                iconImage.setSelected(themeManager.isNightMode());
                // In night-mode's case, the title follows the current mode and replaces the
                // string-array title.
                titleText.setText(themeManager.isNightMode() ? "日间" : "夜间");
                break;
            case ITEM_TYPE_ADD:
                iconImage.setEnabled(!pageLoading);
                titleText.setEnabled(!pageLoading);
                break;
            //工具箱部分
            case ITEM_TYPE_FULL_SCREEN:
                iconImage.setSelected(themeManager.isFullScreen());
                break;
            case ITEM_TYPE_LOCK:
                // Any nonzero lock mode counts as selected.
                iconImage.setSelected(themeManager.getLockMode() != 0);
                break;
            case ITEM_TYPE_ALWAYS_LIGHT:
                iconImage.setSelected(themeManager.isAlwaysLight());
                break;
            case ITEM_TYPE_NO_PICTURE:
                ISettingsModel.BlockImageMode blockImageMode = settingsModel.getBlockImageMode();
                boolean checked = false;
                // Both BlockImage and BlockImageMobileNet show as selected; every other mode does
                // not.
                if (blockImageMode == ISettingsModel.BlockImageMode.BlockImage
                        || blockImageMode == ISettingsModel.BlockImageMode.BlockImageMobileNet) {
                    checked = true;
                }
                iconImage.setSelected(checked);
                break;
            case ITEM_TYPE_NO_STEP:
                iconImage.setSelected(settingsModel.isIncognito());
                break;
            case ITEM_TYPE_TURN_PAGE:
                iconImage.setSelected(themeManager.isTurnPageEnabled());
                break;
            case ITEM_TYPE_FINDING:
                iconImage.setEnabled(!pageLoading);
                titleText.setEnabled(!pageLoading);
                break;
            case ITEM_TYPE_PLACE_TO_DESK:
                iconImage.setEnabled(!pageLoading);
                titleText.setEnabled(!pageLoading);
                break;
            case ITEM_TYPE_SAVE:
                iconImage.setEnabled(!pageLoading);
                titleText.setEnabled(!pageLoading);
                break;
        }
        // Day mode keeps full opacity. Night mode uses 0.5 for enabled icons and 0.1 for disabled
        // ones.
        if (!themeManager.isNightMode()) {
            iconImage.setAlpha(1.0f);
            titleText.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_color_menu));
        } else {
            if (iconImage.isEnabled()) {
                iconImage.setAlpha(0.5f);

            } else {
                iconImage.setAlpha(0.1f);
            }
            titleText.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_color_menu_night));
        }
        // The enabled flag is set only on the icon and the title, so the cell still passes taps to
        // the listener while they look disabled.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item.actionType);
                }
            }
        });
        return view;
    }

}
