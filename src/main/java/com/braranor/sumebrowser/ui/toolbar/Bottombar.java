/*
 * Bottom navigation bar of the browser: a vertical LinearLayout that inflates its button row,
 * binds the views and repaints icons and enabled flags from a BottomState, the night-mode flag,
 * login status and a home-tab "fortune" preference. Button taps are routed by state: web pages
 * drive the current Tab, the home page calls the BottomBarDelegate, and the two news states call
 * the NewsListListener. A MenuPopManager is created on first use and reports numeric item ids to
 * MenuActionListener, which runs the matching private action; most actions then close the menu.
 * The bar also owns a screen wake lock and two startup popups, a session-restore bar and a
 * default-browser prompt, each of which has a dismissal scheduled 12 seconds after it appears. The
 * host must hand over the tab model, delegate, current tab and page url or title through the
 * setters before the paths that read them run.
 */
package com.braranor.sumebrowser.ui.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braranor.bookmark.cache.BookmarksController;
import com.braranor.browser.scrawl.ScreenCaptures;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.LoginChecker;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.util.UiHandler;
import com.braranor.commontools.view.UmeDialog;
import com.braranor.download.DownloadManager;
import com.braranor.homeview.NightModeToggler;
import com.braranor.homeview.view.TopSitesView;
import com.braranor.selfspread.H5DetailPageActivity;
import com.braranor.selfspread.SelfSpreadMainActivity;
import com.braranor.selfspread.view.SafeguardEyesColorSettingManager;
import com.braranor.shortcut.ShortcutHelper;
import com.braranor.sumebrowser.BrowserActivity;
import com.braranor.sumebrowser.NativeNewsListActivity;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.core.impl.util.ThumbnailHelper;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.ActivityTabModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;
import com.braranor.sumebrowser.libumsharesdk.UMShareTools;
import com.braranor.sumebrowser.libumsharesdk.UmengShareCallback;
import com.braranor.sumebrowser.settings.AppUpdater;
import com.braranor.sumebrowser.settings.DefaultBrowserHelper;
import com.braranor.sumebrowser.settings.PreferenceDefaultBrowserActivity;
import com.braranor.sumebrowser.settings.SettingsActivity;
import com.braranor.sumebrowser.ui.sniffer.SnifferResultNotice;
import com.braranor.sumebrowser.utils.exitdialog.ExitCallback;
import com.braranor.sumebrowser.utils.exitdialog.ExitDialogUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;

public class Bottombar extends LinearLayout implements View.OnClickListener {
    /**
     * Preference key holding the epoch-millisecond time the default-browser prompt was last shown;
     * shouldSkipDefaultBrowserPrompt compares it with the current time to allow at most one prompt
     * every three days.
     */
    private static final String SET_DEFAULT_TIME_KEY = "set_default_time";
    /**
     * Preference key set to true once the user opens the default-browser settings from the prompt;
     * after that shouldSkipDefaultBrowserPrompt always returns true and the prompt stops
     * appearing.
     */
    private static final String SET_DEFAULT_CLICKED_KEY = "set_default_clicked";

    /**
     * The bound views are filled by ButterKnife.bind in initView, so they are null until the
     * constructor has run initView. Each button's meaning depends on state: first is back, second
     * is forward, refresh, stop, coin or night toggle, third is the menu or favorite.
     */
    @BindView(R.id.nav_first)
    ImageView mNavFirst;
    @BindView(R.id.nav_second)
    ImageView mNavSecond;
    @BindView(R.id.nav_third)
    ImageView mNavThird;
    /**
     * Typed as a plain View rather than an ImageView; it is visible in the web states and hidden
     * in the two news states, where mNavShare takes its place.
     */
    @BindView(R.id.nav_forth)
    View mNavForth;
    @BindView(R.id.nav_fifth)
    ImageView mNavFifth;
    @BindView(R.id.nav_share)
    ImageView mNavShare;
    /**
     * Shows the tab count as text. In fortune mode on the home page its background becomes the
     * home icon and its text colour becomes fully transparent, so the count disappears without
     * changing the text.
     */
    @BindView(R.id.nav_tabcount)
    TextView mTabCount;
    @BindView(R.id.line_up_bottom)
    View mLine;

    /**
     * icon, url and title are the page data used for bookmarking and sharing. The host sets them,
     * but menuShare and shareCurrentPage overwrite them, so after a share they hold the shared
     * values rather than the host's.
     */
    private Bitmap icon;
    private String url;
    private String title;
    /**
     * Only setState writes this. showLoadingState and showForwardState never move the bar out of
     * NEWS_DETAIL, but refreshNavigation and direct setState calls can.
     */
    private BottomState state = BottomState.FORWARD_ENABLE;

    /**
     * The wake lock is created once in the constructor and is toggled from the menu through
     * acquireWakeLock and releaseWakeLock.
     */
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    private BottomBarDelegate bottomBarDelegate;

    /**
     * Read from ThemeManager at construction and changed only through setNightMode, which repaints
     * the bar through setState.
     */
    private boolean nightMode;

    Context context;
    private ISettingsModel settingsModel;
    private ThemeManager readingSettings;
    private View captureView;
    /**
     * Created on the first menu tap. dismissMenu() sets it back to null only when the menu was
     * showing, so a later tap builds a new one. The menu actions call it without a null check
     * because they run from its own item listener.
     */
    private MenuPopManager toolbarMenu;
    private TabModelSelector tabModel;
    private SnifferResultNotice snifferController;
    private Tab currentTab;
    /**
     * Whether the news-detail url is bookmarked; setState(NEWS_DETAIL) re-reads it from the
     * bookmark store, and setNewsMode uses it as the favorite button's selected state.
     */
    private boolean newsCollected;
    private NewsListListener newsListListener;
    private FullScreenListener fullScreenListener;

    /**
     * Delayed task that closes a popup. It holds weak references so the pending handler post does
     * not keep the activity or the window reachable. It only closes a window that still shows
     * inside a BrowserActivity; in any other host the popup is left open.
     */
    public static class PopupDismissTask implements Runnable {
        WeakReference<Context> contextRef;
        WeakReference<PopupWindow> windowRef;

        PopupDismissTask(Context context, PopupWindow window) {
            contextRef = new WeakReference<>(context);
            windowRef = new WeakReference<>(window);
        }

        @Override
        public void run() {
            try {
                if (contextRef == null || windowRef == null) {
                    return;
                }

                Context context = contextRef.get();
                PopupWindow window = windowRef.get();
                if (context != null
                        && context instanceof BrowserActivity
                        && window != null
                        && window.isShowing()) {
                    window.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Bottombar(Context context) {
        this(context, null);
    }

    public Bottombar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Settings are loaded before the views so nightMode is known, and the wake lock is made last.
     * No state is painted here, so the icons stay as the layout defines them until the host calls
     * setCurrentTab, a state setter or setNightMode.
     */
    public Bottombar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOrientation(VERTICAL);
        this.context = context;
        exitDialogUtils = ExitDialogUtils.getInstance();
        initSettings();
        initView();
        initWakeLock();
    }

    private void initSettings() {
        settingsModel = WebEngine.getInstance().getSettingsModel();
        readingSettings = ThemeManager.getInstance(context);
        nightMode = readingSettings.isNightMode();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout; bind then fills the @BindView fields and connects the @OnClick handler.
        LayoutInflater.from(context).inflate(R.layout.bottombar, this);
        ButterKnife.bind(this);
    }

    public void setTabModel(TabModelSelector tabModel) {
        this.tabModel = tabModel;
    }

    public void setTabCountText(int count) {
        // The count is turned into a String first, because TextView.setText(int) would treat the
        // number as a string resource id.
        mTabCount.setText("" + count);
    }

    public void showLoadingState() {
        // A page-load start during news detail leaves the bar unchanged, so web loading callbacks
        // cannot replace the news buttons.
        if (state != BottomState.NEWS_DETAIL) {
            setState(BottomState.LOADING);
        }
    }

    public void showForwardState() {
        if (state != BottomState.NEWS_DETAIL) {
            setState(BottomState.FORWARD_ENABLE);
        }
    }

    /**
     * A null tab is ignored and the previous tab stays current. The delegate is told about the
     * change only after the buttons have been repainted for the new tab.
     */
    public void setCurrentTab(Tab currentTab) {
        if (currentTab != null) {
            this.currentTab = currentTab;
            refreshNavigation(currentTab);
            if (bottomBarDelegate != null) {
                bottomBarDelegate.onTabChanged();
            }
        }
    }

    /**
     * 更新当前tab，不通知BottomBarDelegate。
     */
    public void updateCurrentTab(Tab currentTab) {
        if (currentTab != null) {
            this.currentTab = currentTab;
            refreshNavigation(currentTab);
        }
    }

    /**
     * Always paints FORWARD_ENABLE first, which sets back and forward enablement from the tab, and
     * then switches to REFRESH when the tab is the home tab and the delegate reports the home
     * page. For example, on a home tab showing the home page the second button ends up as refresh.
     * This runs even when the bar was in a news state.
     */
    private void refreshNavigation(Tab currentTab) {
        setState(BottomState.FORWARD_ENABLE);
        if (currentTab != null
                && currentTab.isHomeTab()
                && bottomBarDelegate != null
                && bottomBarDelegate.isHomePage()) {
            setState(BottomState.REFRESH);
        }
    }

    public void setmLineVisibility(int visibility) {
        mLine.setVisibility(visibility);
    }

    @OnClick({R.id.nav_share,
            R.id.nav_first,
            R.id.nav_second,
            R.id.nav_third,
            R.id.nav_fifth,
            R.id.nav_forth})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_first:
                // In the news states, back is handed to the news listener instead of the tab, and
                // the sniffer notice is not touched.
                if (state == BottomState.NEWS_DETAIL
                        || state == BottomState.NEWS_LIST) {
                    if (newsListListener != null) {
                        newsListListener.onBackRequested();
                    }
                    break;
                }
                if (currentTab != null) {
                    // After going back, landing on the home page turns the second button into
                    // refresh; in every other case the state stays as it was.
                    currentTab.goBack();
                    if (bottomBarDelegate != null
                            && currentTab != null
                            && currentTab.isHomeTab()
                            && bottomBarDelegate.isHomePage()) {
                        setState(BottomState.REFRESH);
                    }
                }

                // Any navigation from the bar closes the sniffer result notice.
                if (snifferController != null) {
                    snifferController.dismiss();
                }
                break;
            case R.id.nav_second:
                handleSecondButton();
                break;
            case R.id.nav_third:
                switch (state) {
                    case NEWS_DETAIL:
                        // The bookmark store is changed first. setState(state) then re-reads
                        // newsCollected with hasUrl(url) before the favorite icon's selected state
                        // is painted, so the icon follows the store rather than the returned
                        // value.
                        if (newsCollected) {
                            newsCollected = BookmarksController.getInstance(context).deleteByUrl(url);
                        } else {
                            newsCollected = saveNewsRecord();
                        }
                        setState(state);
                        break;
                    case NEWS_LIST:
                        // In the news list the menu is opened with the home flag true. In the web
                        // states it is opened with the tab's own home flag, and only when a tab is
                        // set.
                        if (toolbarMenu == null) {
                            toolbarMenu = new MenuPopManager(context);
                            toolbarMenu.setItemClickListener(new MenuActionListener());
                        }
                        toolbarMenu.showMainMenu(true);
                        break;
                    default:
                        if (toolbarMenu == null) {
                            toolbarMenu = new MenuPopManager(context);
                            toolbarMenu.setItemClickListener(new MenuActionListener());
                        }
                        if (currentTab != null) {
                            toolbarMenu.showMainMenu(currentTab.isHomeTab());
                        }
                        break;
                }
                break;
            case R.id.nav_forth:
                // In fortune mode on the home page this button opens the tab switcher, because the
                // fifth button then leads to the fortune page. Otherwise it opens a new tab,
                // except in news detail, where it does nothing.
                if (isFortuneEnabled() && bottomBarDelegate != null && bottomBarDelegate.isHomePage()) {
                    if (bottomBarDelegate != null) {
                        bottomBarDelegate.openTabSwitcher();
                    }
                } else {
                    if (state != BottomState.NEWS_DETAIL && bottomBarDelegate != null) {
                        bottomBarDelegate.openNewTab();
                    }
                }
                if (snifferController != null) {
                    snifferController.dismiss();
                }
                break;
            case R.id.nav_share:
                // The share button is only visible in the news states (setNewsMode). News detail
                // shares the stored url and title, and in the news list the same button is the
                // night-mode toggle. Any other state shares the current tab.
                if (state == BottomState.NEWS_DETAIL) {
                    shareCurrentPage(false);
                    break;
                }
                if (state == BottomState.NEWS_LIST) {
                    NightModeToggler.toggleNightMode(context);
                    break;
                }

                if (currentTab != null) {
                    currentTab.shareCurrent();
                }
                if (snifferController != null) {
                    snifferController.dismiss();
                }
                break;
            case R.id.nav_fifth:
                // News detail opens the eye-protection colour settings by constructing their
                // manager. The news list closes the host when it is an Activity. Fortune mode
                // opens the wealth page, and every other case opens the tab switcher.
                if (state == BottomState.NEWS_DETAIL) {
                    SafeguardEyesColorSettingManager safeguardEyesColorSettingManager =
                            new SafeguardEyesColorSettingManager(context);
                    break;
                }
                if (state == BottomState.NEWS_LIST) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    break;
                }

                if (isFortuneEnabled()) {
                    SelfSpreadMainActivity.goToMainSpreadActivity(context, "http://browser.example/v6/app/wealth.html");
                    break;
                }
                if (bottomBarDelegate != null) {
                    bottomBarDelegate.openTabSwitcher();
                }
                if (snifferController != null) {
                    snifferController.dismiss();
                }
                break;
        }
    }

    /**
     * Returns true only when both url and title are non-empty; the bookmark is then added with the
     * current time unless it already exists. Because addBookmarkIfAbsent is used, the result is
     * also true when the url was already stored.
     */
    private boolean saveNewsRecord() {
        BookmarksController controller = BookmarksController.getInstance(context.getApplicationContext());

        boolean result = false;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            long time = System.currentTimeMillis();
            controller.addBookmarkIfAbsent(url, title, time);
            result = true;
        }

        return result;
    }

    /**
     * The second button's action follows state: toggle night mode in news detail, refresh in the
     * news list, the task page or go forward in FORWARD_ENABLE, refresh home in REFRESH and stop
     * in LOADING. UPDATE_ICON takes the default branch and does nothing.
     */
    private void handleSecondButton() {
        switch (state) {
            case NEWS_DETAIL:
                NightModeToggler.toggleNightMode(context);
                break;
            case NEWS_LIST:
                if (newsListListener != null) {
                    newsListListener.onRefreshRequested();
                }
                break;
            case FORWARD_ENABLE:
                if (isFortuneEnabled()) {
                    H5DetailPageActivity.openDetailActivity("http://browser.example/v6/app/www/task.html", context);
                } else {
                    if (currentTab != null) {
                        currentTab.goForward();
                    }
                    if (snifferController != null) {
                        snifferController.dismiss();
                    }
                }
                break;
            case REFRESH:
                if (bottomBarDelegate != null) {
                    bottomBarDelegate.refreshHome();
                }
                break;
            case LOADING:
                if (currentTab != null) {
                    currentTab.stopLoading();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the state and repaints for it. For example, REFRESH in night mode first applies the
     * common icons, then enables the second button and gives it the night refresh selector.
     * LOADING uses one stop icon for day and night. UPDATE_ICON only repaints icons and leaves
     * enabled flags as they were.
     */
    public void setState(BottomState state) {
        this.state = state;
        if (this.state == BottomState.NEWS_DETAIL) {
            // url must already be set when entering NEWS_DETAIL, since the bookmark lookup uses it
            // here.
            newsCollected = BookmarksController.getInstance(context).hasUrl(url);
        }

        switch (state) {
            case NEWS_DETAIL:
            case NEWS_LIST:
                setNewsMode(state == BottomState.NEWS_LIST);
                break;
            case FORWARD_ENABLE:
                updateButtonIcons();
                if (currentTab != null) {
                    // Back enablement follows canGoBack. Forward enablement follows canGoForward
                    // only outside fortune mode, because in fortune mode the second button is the
                    // coin button and updateButtonIcons has already enabled it. Without a tab both
                    // flags are left unchanged.
                    mNavFirst.setEnabled(currentTab.canGoBack());
                    if (!isFortuneEnabled()) {
                        mNavSecond.setEnabled(currentTab.canGoForward());
                    }
                }
                // Restores the web layout after a news state: the fourth button comes back and the
                // share button is hidden.
                mNavForth.setVisibility(VISIBLE);
                mNavShare.setVisibility(GONE);
                break;
            case REFRESH:
                updateButtonIcons();
                mNavSecond.setEnabled(true);
                if (nightMode) {
                    mNavSecond.setImageResource(R.drawable.navbar_refresh_selector_night);

                } else {
                    mNavSecond.setImageResource(R.drawable.navbar_refresh_selector);
                }
                break;
            case LOADING:
                updateButtonIcons();
                mNavSecond.setEnabled(true);
                mNavSecond.setImageResource(R.drawable.navbar_stop_selector);
                break;
            case UPDATE_ICON:
                updateButtonIcons();
                break;
        }
    }

    /**
     * Picks every web-state icon from two switches, night mode and fortune mode. Fortune mode
     * enables the second button as a coin, shows the home icon on the tab count while the home
     * page is shown, and gives the fifth button a fortune icon that depends on login. Otherwise
     * the bar shows forward, the tab count and a home icon on the fifth button. The menu icon gets
     * a dot whenever an app update is available.
     */
    private void updateButtonIcons() {
        if (nightMode) {
            mNavFirst.setImageResource(R.drawable.navbar_back_selector_night);
            if (isFortuneEnabled()) {
                mNavSecond.setEnabled(true);
                mNavSecond.setImageResource(R.drawable.navbar_coin_selector_night);
                if (bottomBarDelegate != null && bottomBarDelegate.isHomePage()) {
                    mTabCount.setBackgroundResource(R.drawable.navbar_home_selector_night);
                    // 完全透明的白色，隐藏标签数
                    mTabCount.setTextColor(0x00FFFFFF);
                } else {
                    mTabCount.setBackgroundResource(R.drawable.navbar_multiple_tab_night);
                    mTabCount.setTextColor(ContextCompat.getColorStateList(context, R.color.navbar_text_color_selector_night));
                }
                if (LoginChecker.isLoggedIn()) {
                    mNavFifth.setImageResource(R.drawable.navbar_fortune_selector_night);
                } else {
                    mNavFifth.setImageResource(R.mipmap.nav_fortune_unlogin_night);
                }
            } else {
                mNavSecond.setImageResource(R.drawable.navbar_forward_selector_night);
                mTabCount.setBackgroundResource(R.drawable.navbar_multiple_tab_night);
                mTabCount.setTextColor(ContextCompat.getColorStateList(context, R.color.navbar_text_color_selector_night));
                mNavFifth.setImageResource(R.drawable.navbar_home_selector_night);
            }
            // The update check runs on every repaint, so the menu dot appears or disappears with
            // the next state change.
            if (AppUpdater.getInstance().checkUpdateAvailable(context)) {
                mNavThird.setImageResource(R.drawable.navbar_menu_dot_selector_night);
            } else {
                mNavThird.setImageResource(R.drawable.navbar_menu_selector_night);
            }
        } else {
            mNavFirst.setImageResource(R.drawable.navbar_back_selector);
            if (isFortuneEnabled()) {
                mNavSecond.setEnabled(true);
                mNavSecond.setImageResource(R.drawable.navbar_coin_selector);
                if (bottomBarDelegate != null && bottomBarDelegate.isHomePage()) {
                    mTabCount.setBackgroundResource(R.drawable.navbar_home_selector);
                    // 完全透明的白色，隐藏标签数
                    mTabCount.setTextColor(0x00FFFFFF);
                } else {
                    mTabCount.setBackgroundResource(R.drawable.navbar_multiple_tab);
                    mTabCount.setTextColor(ContextCompat.getColorStateList(context, R.color.navbar_text_color_selector));
                }
            } else {
                mNavSecond.setImageResource(R.drawable.navbar_forward_selector);
                mTabCount.setBackgroundResource(R.drawable.navbar_multiple_tab);
                mTabCount.setTextColor(ContextCompat.getColorStateList(context, R.color.navbar_text_color_selector));
            }
            if (AppUpdater.getInstance().checkUpdateAvailable(context)) {
                mNavThird.setImageResource(R.drawable.navbar_menu_dot_selector);
            } else {
                mNavThird.setImageResource(R.drawable.navbar_menu_selector);
            }
            // The day branch sets the fifth icon here, after the menu icon, while the night branch
            // sets it inside the fortune block; the resulting icons match between the two
            // branches.
            if (isFortuneEnabled()) {
                if (LoginChecker.isLoggedIn()) {
                    mNavFifth.setImageResource(R.drawable.navbar_fortune_selector);
                } else {
                    mNavFifth.setImageResource(R.mipmap.nav_fortune_unlogin_day);
                }
            } else {
                // 刷新fifth按钮状态
                mNavFifth.setImageResource(R.drawable.navbar_home_selector);
            }
        }
        updateButtonBackgrounds();
    }

    /**
     * True only when a current tab exists, it is the home tab and the "CONFIG_SWITCHER" preference
     * is on, with true as the default. For example, on any non-home tab this returns false
     * whatever the preference holds, so the web buttons keep forward and home.
     */
    private boolean isFortuneEnabled() {
        boolean fortuneEnabled = (boolean) PreferenceUtils.getValue(context, "CONFIG_SWITCHER", true);
        return currentTab != null
                && currentTab.isHomeTab()
                && fortuneEnabled;
    }

    /**
     * Ripple drawables require API 21, so on older devices the buttons keep the backgrounds from
     * the layout.
     */
    private void updateButtonBackgrounds() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (nightMode) {
                mNavFirst.setBackgroundResource(R.drawable.ripple_bg_night);
                mNavSecond.setBackgroundResource(R.drawable.ripple_bg_night);
                mNavThird.setBackgroundResource(R.drawable.ripple_bg_night);
                mNavForth.setBackgroundResource(R.drawable.ripple_bg_night);
                mNavFifth.setBackgroundResource(R.drawable.ripple_bg_night);
                mNavShare.setBackgroundResource(R.drawable.ripple_bg_night);
            } else {
                mNavFirst.setBackgroundResource(R.drawable.ripple_bg);
                mNavSecond.setBackgroundResource(R.drawable.ripple_bg);
                mNavThird.setBackgroundResource(R.drawable.ripple_bg);
                mNavForth.setBackgroundResource(R.drawable.ripple_bg);
                mNavFifth.setBackgroundResource(R.drawable.ripple_bg);
                mNavShare.setBackgroundResource(R.drawable.ripple_bg);
            }
        }
    }

    /**
     * isNews is true for NEWS_LIST and false for NEWS_DETAIL. Detail shows a night toggle on the
     * second button, a favorite on the third, share and the eye-care "more" icon. The list shows
     * refresh, the menu with its update dot, a night toggle in the share slot and a home icon that
     * closes the activity.
     */
    private void setNewsMode(boolean isNews) {
        mNavSecond.setEnabled(true);
        mNavForth.setVisibility(GONE);
        mNavShare.setVisibility(VISIBLE);

        if (!isNews) {
            // The selected flags drive the selector drawables, so the favorite shows its saved
            // look when the page is bookmarked and the night toggle shows its active look in night
            // mode.
            mNavThird.setSelected(newsCollected);
            mNavSecond.setSelected(nightMode);
        } else {
            mNavShare.setSelected(nightMode);
        }

        if (isNews) {
            if (nightMode) {
                mNavSecond.setImageResource(R.drawable.navbar_refresh_selector_night);
            } else {
                mNavSecond.setImageResource(R.drawable.navbar_refresh_selector);
            }
        } else {
            mNavSecond.setImageResource(R.drawable.selector_bottom_night_mode);
        }

        boolean showDot = AppUpdater.getInstance().checkUpdateAvailable(context);
        if (nightMode) {
            mNavFirst.setImageResource(R.drawable.navbar_back_selector_night);
            if (isNews) {
                if (showDot) {
                    mNavThird.setImageResource(R.drawable.navbar_menu_dot_selector_night);
                } else {
                    mNavThird.setImageResource(R.drawable.navbar_menu_selector_night);
                }
            } else {
                mNavThird.setImageResource(R.drawable.navbar_favorite_selector_night);
            }
            if (isNews) {
                mNavShare.setImageResource(R.drawable.selector_bottom_night_mode);
            } else {
                mNavShare.setImageResource(R.mipmap.bottom_night_share);
            }
            if (isNews) {
                mNavFifth.setImageResource(R.drawable.navbar_home_selector_night);
            } else {
                mNavFifth.setImageResource(R.mipmap.bottom_night_more);
            }
        } else {
            mNavFirst.setImageResource(R.drawable.navbar_back_selector);
            if (isNews) {
                if (showDot) {
                    mNavThird.setImageResource(R.drawable.navbar_menu_dot_selector);
                } else {
                    mNavThird.setImageResource(R.drawable.navbar_menu_selector);
                }
            } else {
                mNavThird.setImageResource(R.drawable.navbar_favorite_selector);
            }
            if (isNews) {
                mNavShare.setImageResource(R.drawable.selector_bottom_night_mode);
            } else {
                mNavShare.setImageResource(R.mipmap.bottom_sun_share);
            }
            if (isNews) {
                mNavFifth.setImageResource(R.drawable.navbar_home_selector);
            } else {
                mNavFifth.setImageResource(R.mipmap.bottom_sun_more);
            }
        }

        updateButtonBackgrounds();
    }

    /**
     * setState(NEWS_DETAIL) and the news share read this url, so it should be set before entering
     * news detail.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setSnifferController(SnifferResultNotice snifferController) {
        this.snifferController = snifferController;
    }

    /**
     * When set, page shares that are not of the main page use a full-scale thumbnail of this view
     * as the share image.
     */
    public void setCaptureView(View captureView) {
        this.captureView = captureView;
    }

    public void setBottomBarDelegate(BottomBarDelegate bottomBarDelegate) {
        this.bottomBarDelegate = bottomBarDelegate;
    }

    public void setNewsDetailDelegate(NewsListListener delegate) {
        this.newsListListener = delegate;
    }

    public void dismissMenu() {
        // A menu that is built but hidden is kept for reuse; it is only dropped after being closed
        // here.
        if (toolbarMenu != null && toolbarMenu.isMenuShowing()) {
            toolbarMenu.dismissMenu();
            toolbarMenu = null;
        }

        // The restore bar is closed and released only when the host is a BrowserActivity; in other
        // hosts it is left as it is.
        if (context != null && context instanceof BrowserActivity) {
            if (restorePopup != null) {
                if (restorePopup.isShowing()) {
                    restorePopup.dismiss();
                }
                restorePopup = null;
            }
        }
    }

    /**
     * Repaints by re-applying the current state. In NEWS_DETAIL this also re-reads the bookmark
     * status.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        setState(state);
    }

    public void setNewsListFullScreen(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    /**
     * UPDATE_ICON is a repaint request that stays stored as the current state; while it is stored,
     * handleSecondButton does nothing for the second button.
     */
    public enum BottomState {
        FORWARD_ENABLE,
        REFRESH,
        LOADING,
        NEWS_DETAIL,
        NEWS_LIST,
        UPDATE_ICON
    }

    /**
     * Set through setNewsDetailDelegate; receives back and refresh requests while the bar is in a
     * news state.
     */
    public interface NewsListListener {
        void onRefreshRequested();

        void onBackRequested();
    }

    /**
     * Set through setNewsListFullScreen; toggleFullScreen calls it after the delegate.
     */
    public interface FullScreenListener {
        void onFullScreenChanged(boolean fullScreenEnabled);
    }

    class MenuActionListener implements MenuPopManager.MenuItemClickListener {

        @Override
        public void onItemClick(int id) {
            // Maps the menu's integer ids 0 to 18 to actions; any other id does nothing and leaves
            // the menu open.
            switch (id) {
                case 0:
                    addBookmark();
                    break;
                case 1:
                    openBookmarks();
                    break;
                case 2:
                    menuToggleNightMode();
                    break;
                case 3:
                    menuReload();
                    break;
                case 4:
                    menuShare();
                    break;
                case 5:
                    markToolboxClicked();
                    break;
                case 6:
                    openDownloads();
                    break;
                case 7:
                    openSettings();
                    break;
                case 8:
                    startScreenCapture();
                    break;
                case 9:
                    showExitDialog();
                    break;
                case 10:
                    toggleFullScreen();
                    break;
                case 11:
                    showNoPicDialog();
                    break;
                case 12:
                    toggleNoHistory();
                    break;
                case 13:
                    runDelegateAction();
                    break;
                case 14:
                    showAddShortcutDialog();
                    break;
                case 15:
                    saveOffline();
                    break;
                case 16:
                    menuToggleTurnPage();
                    break;
                case 17:
                    menuToggleOrientationLock();
                    break;

                case 18:
                    menuToggleKeepScreenOn();
                    break;
            }
        }
    }

    /**
     * The three toggle wrappers change the setting first and close the menu afterwards.
     */
    private void menuToggleKeepScreenOn() {
        toggleKeepScreenOn();
        toolbarMenu.dismissMenu();
    }

    private void menuToggleOrientationLock() {
        toggleOrientationLock();
        toolbarMenu.dismissMenu();
    }

    private void menuToggleTurnPage() {
        switchTurnPage();
        toolbarMenu.dismissMenu();
    }

    private void openSettings() {
        SettingsActivity.startActivity(context);
        toolbarMenu.dismissMenu();
    }

    /**
     * Stores that the toolbox was opened, repaints icons through UPDATE_ICON, then swaps the main
     * menu for the tool menu on the same manager.
     */
    private void markToolboxClicked() {
        PreferenceUtils.putValue(context, "first_click_toolbox", true);
        setState(BottomState.UPDATE_ICON);
        toolbarMenu.dismissMenu();
        toolbarMenu.showToolMenu();
    }

    /**
     * The news list and the home tab share the browser's main-page link with its bundled image. A
     * web tab copies its url, title and favicon into the fields and shares those. With no tab
     * outside the news list, the menu just closes.
     */
    private void menuShare() {
        if (state == BottomState.NEWS_LIST) {
            shareCurrentPage(true);
        } else if (currentTab != null) {
            if (currentTab.isHomeTab()) {
                shareCurrentPage(true);
            } else {
                url = currentTab.getUrl();
                title = currentTab.getTitle();
                icon = currentTab.getIcon();
                shareCurrentPage(false);
            }
        }
        toolbarMenu.dismissMenu();
    }

    /**
     * The news list asks its listener to refresh, the home tab asks the delegate to rebuild the
     * home page, and a web tab reloads itself.
     */
    private void menuReload() {
        if (state == BottomState.NEWS_LIST) {
            if (newsListListener != null) {
                newsListListener.onRefreshRequested();
            }
        } else if (currentTab != null) {
            if (currentTab.isHomeTab()) {
                if (bottomBarDelegate != null) {
                    bottomBarDelegate.refreshHome();
                }
            } else {
                currentTab.reload();
            }
        }
        toolbarMenu.dismissMenu();
    }

    private void openBookmarks() {
        ShortcutHelper.openBookmarks(context);
        toolbarMenu.dismissMenu();
    }

    /**
     * Flips the no-history (incognito) setting; setSaveFormData stores it under that name.
     * Analytics fire only when it was off before.
     */
    private void toggleNoHistory() {
        boolean noHistory = settingsModel.isIncognito();
        if (!noHistory) {
            // The event is sent only when switching from off to on; setSaveFormData then receives
            // the negated value, so each call flips the setting.
            AnalyticsEvents.reportMenuTool(context.getApplicationContext(), "use _no_histroy");
        }
        settingsModel.setSaveFormData(!noHistory);
        toolbarMenu.dismissMenu();
    }

    private void startScreenCapture() {
        AnalyticsEvents.reportMenuTool(context.getApplicationContext(), "use_screen_capture");
        // The origin tag stays empty unless the host is NativeNewsListActivity. The cast below
        // throws ClassCastException when the host context is not an Activity.
        String from = "";
        if (context instanceof NativeNewsListActivity) {
            from = "NativeNewsListActivity";
        }

        ScreenCaptures.startCaptureActivity((Activity) context, from);
        toolbarMenu.dismissMenu();
    }

    private void openDownloads() {
        // The download list intent comes from DownloadManager and is started from the view's own
        // context.
        getContext().startActivity(DownloadManager.getInstance().createListIntent(getContext()));
        AnalyticsEvents.trackEvent(context.getApplicationContext(), "use_download_list");
        toolbarMenu.dismissMenu();
    }


    private void switchTurnPage() {
        // The toast reads the setting back after writing it, so it reports the new value.
        readingSettings.setTurnPage(!readingSettings.isTurnPageEnabled());
        if (readingSettings.isTurnPageEnabled()) {
            Toast.makeText(context, R.string.menutools_turn_page_open, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.menutools_turn_page_close, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For the main page the fields are replaced with the share link, name and bundled image.
     * Otherwise the icon becomes a thumbnail of captureView when one is set, or else the current
     * icon is kept as it is, which may be null.
     */
    private void shareCurrentPage(boolean mainPage) {
        UMShareTools.ShareBuilder builder = new UMShareTools.ShareBuilder(context, nightMode, false);
        if (mainPage) {
            url = getResources().getString(R.string.sharetips_mainpage_url);
            title = getResources().getString(R.string.share_weimi_browser);
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.share_homepage);
        } else if (captureView != null) {
            icon = ThumbnailHelper.createThumbnail(captureView, null, 1.0f);
        }
        builder.withImageBitmap(icon, "", "");
        builder.withWebLink(url, title, "", true);

        builder.withCallback(new UmengShareCallback() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                AnalyticsEvents.reportSharePlatform(context.getApplicationContext(), platform.getName());
                // state is read when the result arrives, not when the share started, so event 44
                // is posted only if the bar is still in news detail at that moment.
                if (state == BottomState.NEWS_DETAIL) {
                    BusEventData eventData = new BusEventData(44);
                    EventBus.getInstance().post(eventData);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }

            @Override
            public void notifyShareDone() {

            }
        });
        builder.open();
    }

    private void toggleFullScreen() {
        // The new value is computed once; analytics fire only when turning full screen on. The
        // value is stored, then the delegate and then the listener are told, in that order.
        boolean fullscreen = !readingSettings.isFullScreen();
        if (fullscreen) {
            AnalyticsEvents.reportMenuTool(context.getApplicationContext(), "use_fullscreen");
        }
        readingSettings.setFullScreen(fullscreen);
        if (bottomBarDelegate != null) {
            bottomBarDelegate.setFullScreen(fullscreen);
        }
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenChanged(fullscreen);
        }
        toolbarMenu.dismissMenu();
    }

    private void addBookmark() {
        // Nothing happens on the home tab or without a tab, and the menu stays open in that case.
        if (currentTab != null && !currentTab.isHomeTab()) {
            String tabUrl = currentTab.getUrl();
            String tabTitle = currentTab.getTitle();
            Bitmap favIcon = currentTab.getIcon();
            ShortcutHelper.launchAddBookmark(context, tabTitle, tabUrl, favIcon);
            AnalyticsEvents.reportMenuTool(context.getApplicationContext(), "use_add_bookmark");
            toolbarMenu.dismissMenu();
        }
    }

    /**
     * Menu item 13 (the toolbox's find in page): the host opens its find bar for a web page.
     */
    private void runDelegateAction() {
        // Find in page needs a web tab and a delegate; otherwise nothing happens and the menu
        // stays open.
        if (currentTab != null && !currentTab.isHomeTab() && bottomBarDelegate != null) {
            bottomBarDelegate.showFindInPage();
            toolbarMenu.dismissMenu();
        }
    }

    /**
     * Set in the constructor, before any menu action can use it.
     */
    private ExitDialogUtils exitDialogUtils;

    /**
     * Both known hosts show the exit dialog after closing the menu. On exit, BrowserActivity only
     * posts bus event 36, while NativeNewsListActivity finishes itself first and then posts it.
     * Any other host gets no dialog.
     */
    private void showExitDialog() {
        if (this.context instanceof BrowserActivity) {
            final BrowserActivity activity = (BrowserActivity) this.context;
            if (toolbarMenu != null) {
                toolbarMenu.dismissMenu();
            }
            exitDialogUtils.handleBackPress(activity, false, nightMode, new ExitCallback() {
                @Override
                public void onExit() {
                    EventBus.getInstance().post(new BusEventData(36));
                }
            });
        } else if (this.context instanceof NativeNewsListActivity) {
            final NativeNewsListActivity activity = (NativeNewsListActivity) this.context;
            if (toolbarMenu != null) {
                toolbarMenu.dismissMenu();
            }
            exitDialogUtils.handleBackPress(activity, false, nightMode, new ExitCallback() {
                @Override
                public void onExit() {
                    activity.finish();
                    EventBus.getInstance().post(new BusEventData(36));
                }
            });
        }
    }

    private void saveOffline() {
        // All four conditions are needed before saving, so a home tab or a page without url or
        // title is skipped and the menu stays open.
        if (currentTab != null
                && currentTab.getUrl() != null
                && currentTab.getTitle() != null
                && !currentTab.isHomeTab()) {
            String downloadTitle = context.getString(R.string.slidingmenu_saveoffline);
            ShortcutHelper.saveWebPageOffline(context, currentTab, downloadTitle);
            toolbarMenu.dismissMenu();
        }
    }

    /**
     * Builds the add-shortcut dialog with the tab's url, which cannot be edited, and its title,
     * which can. The menu is closed right after the dialog shows.
     */
    private void showAddShortcutDialog() {
        if (currentTab != null && !currentTab.isHomeTab()) {
            View directoryView = LayoutInflater.from(context).inflate(R.layout.slidemenu_shorcut_compose, null);
            final EditText directoryName = (EditText) directoryView.findViewById(R.id.url_title);
            final EditText addressview = (EditText) directoryView.findViewById(R.id.address);
            TextView titleText = (TextView) directoryView.findViewById(R.id.titleText);
            TextView addressText = (TextView) directoryView.findViewById(R.id.addressText);
            LinearLayout title_wrapper = (LinearLayout) directoryView.findViewById(R.id.title_wrapper);
            LinearLayout address_wrapper = (LinearLayout) directoryView.findViewById(R.id.address_wrapper);

            final String tabUrl = currentTab.getUrl();
            final String tabTitle = currentTab.getTitle();
            addressview.setEnabled(false);
            addressview.setText(tabUrl);
            directoryName.setText(tabTitle);
            // getTitle may still be null while the page is loading.
            directoryName.setSelection(tabTitle == null ? 0 : tabTitle.length());

            if (nightMode) {
                titleText.setTextColor(ContextCompat.getColor(context, R.color.gray_596067));
                addressText.setTextColor(ContextCompat.getColor(context, R.color.gray_596067));
                directoryName.setTextColor(ContextCompat.getColor(context, R.color.gray_596067));
                addressview.setTextColor(ContextCompat.getColor(context, R.color.gray_596067));

                title_wrapper.setBackgroundResource(R.drawable.custom_border_night);
                address_wrapper.setBackgroundResource(R.drawable.custom_border_night);

            } else {
                titleText.setTextColor(ContextCompat.getColor(context, R.color.black_2f2f2f));
                addressText.setTextColor(ContextCompat.getColor(context, R.color.black_2f2f2f));
                directoryName.setTextColor(ContextCompat.getColor(context, R.color.black_2f2f2f));
                addressview.setTextColor(ContextCompat.getColor(context, R.color.black_2f2f2f));

                title_wrapper.setBackgroundResource(R.drawable.custom_border_black);
                address_wrapper.setBackgroundResource(R.drawable.custom_border_black);
            }

            final UmeDialog dialog = new UmeDialog((Activity) context, nightMode);
            dialog.setTitle(R.string.slidingmenu_addshortcut);
            dialog.setContentView(directoryView);
            dialog.setCallback(new UmeDialog.ButtonCallback() {

                @Override
                public void doSure() {
                    // The title is trimmed. An empty result keeps the dialog open and shows an
                    // error on the field; otherwise the tab's url is posted as a top site under
                    // that title.
                    String title = directoryName.getText().toString().trim();
                    if (!TextUtils.isEmpty(title)) {
                        TopSitesView.postTopSite(tabUrl, title, null);
                        dialog.dismiss();
                    } else {
                        Resources res = getResources();
                        directoryName.setError(res.getText(R.string.dialog_title));
                    }
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            toolbarMenu.dismissMenu();
        }
    }

    private void showNoPicDialog() {
        // When either block-image mode is on, a tap turns images back on with no dialog and posts
        // bus event 26. Only the Default mode leads to the choice dialog.
        ISettingsModel.BlockImageMode blockimageMode = settingsModel.getBlockImageMode();

        // 无图模式下点击直接关闭无图模式
        if (blockimageMode == ISettingsModel.BlockImageMode.BlockImageMobileNet
                || blockimageMode == ISettingsModel.BlockImageMode.BlockImage) {
            settingsModel.setBlockImageMode(ISettingsModel.BlockImageMode.Default);
            toolbarMenu.dismissMenu();
            BusEventData eventData = new BusEventData(26);
            settingsModel.setBlockImageMode(ISettingsModel.BlockImageMode.Default);
            EventBus.getInstance().post(eventData);
            return;
        }

        // 非无图模式下点击弹出对话框
        View noPicView = LayoutInflater.from(context).inflate(R.layout.no_pic_dialog, null);
        final RadioButton automatic = (RadioButton) noPicView.findViewById(R.id.rb_no_pic_auto);
        final RadioButton always = (RadioButton) noPicView.findViewById(R.id.rb_no_pic_always);


        if (nightMode) {
            automatic.setTextColor(ContextCompat.getColor(context, R.color.gray_596067));
            always.setTextColor(ContextCompat.getColor(context, R.color.gray_596067));

            Drawable drawable;
            // setCompoundDrawables draws nothing without bounds, so each drawable gets its minimum
            // size as bounds; it is loaded separately for each of the two buttons.
            drawable = context.getResources().getDrawable(R.drawable.ume_alert_btn_check_nt);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            automatic.setCompoundDrawables(null, null, drawable, null);
            drawable = context.getResources().getDrawable(R.drawable.ume_alert_btn_check_nt);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            always.setCompoundDrawables(null, null, drawable, null);

        } else {
            automatic.setTextColor(ContextCompat.getColor(context, R.color.black_2f2f2f));
            always.setTextColor(ContextCompat.getColor(context, R.color.black_2f2f2f));

            Drawable drawable;
            drawable = context.getResources().getDrawable(R.drawable.ume_alert_btn_check);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            automatic.setCompoundDrawables(null, null, drawable, null);
            drawable = context.getResources().getDrawable(R.drawable.ume_alert_btn_check);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            always.setCompoundDrawables(null, null, drawable, null);
        }


        final UmeDialog dialog = new UmeDialog((Activity) context, nightMode);
        dialog.setTitle(R.string.nopic_mode_select);
        dialog.setContentView(noPicView);
        dialog.setCallback(new UmeDialog.ButtonCallback() {

            @Override
            public void doSure() {
                // "Automatic" blocks images on mobile networks, posts event 27 and shows a toast;
                // "always" blocks all images and posts event 21. If neither is checked the dialog
                // just closes.
                if (automatic.isChecked()) {
                    settingsModel.setBlockImageMode(ISettingsModel.BlockImageMode.BlockImageMobileNet);
                    BusEventData eventData = new BusEventData(27);
                    EventBus.getInstance().post(eventData);
                    Toast.makeText(context, R.string.twogthreeg_no_picmode_open_toast, Toast.LENGTH_SHORT).show();
                } else if (always.isChecked()) {
                    BusEventData eventData = new BusEventData(21);
                    settingsModel.setBlockImageMode(ISettingsModel.BlockImageMode.BlockImage);
                    EventBus.getInstance().post(eventData);
                }
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The analytics event is sent when the dialog opens, whatever the user chooses afterwards.
        AnalyticsEvents.reportMenuTool(context.getApplicationContext(), "use_no_picture");
        toolbarMenu.dismissMenu();
    }

    private void menuToggleNightMode() {
        NightModeToggler.toggleNightMode(context);
        toolbarMenu.dismissMenu();
    }

    private void toggleOrientationLock() {
        // ORIENTATION_UNDEFINED in the settings means no lock. Locking stores the current
        // configuration orientation, for example ORIENTATION_PORTRAIT while the device is upright,
        // and applies it to the activity. Unlocking clears the value and lets the activity rotate
        // freely again.
        int orientation = context.getResources().getConfiguration().orientation;
        if (readingSettings.getOrientationLock() == Configuration.ORIENTATION_UNDEFINED) {
            readingSettings.setOrientationLock(orientation);
            readingSettings.applyOrientation((Activity) context);
        } else {
            readingSettings.setOrientationLock(Configuration.ORIENTATION_UNDEFINED);
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    private void toggleKeepScreenOn() {
        // The setting is flipped and then read back, so the wake lock follows the newly stored
        // value.
        readingSettings.setKeepScreenOn(!readingSettings.isKeepScreenOn());
        if (readingSettings.isKeepScreenOn()) {
            acquireWakeLock();
        } else {
            releaseWakeLock();
        }
    }

    private void initWakeLock() {
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and FULL_WAKE_LOCK
        // keeps screen and keyboard bright while it is held.
        @SuppressWarnings("deprecation")
        int levelAndFlags = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;

        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(levelAndFlags, "for debug purpose tag");
        // Not reference counted, so a single release ends the lock however many times acquire was
        // called.
        wakeLock.setReferenceCounted(false);
    }

    public void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    public void acquireWakeLock() {
        if (wakeLock != null) {
            // 最多保持10分钟
            wakeLock.acquire(600000L);
        }
    }

    /**
     * Null when no restore bar exists. restoreDismissed becomes true after the user restores a
     * session, and it stops the default-browser prompt from following the bar.
     */
    PopupWindow restorePopup;
    boolean restoreDismissed = false;


    /**
     * Loads the last session and, when one can be restored and the "restore tab on startup"
     * setting is on, shows a 40dp restore bar above the bottom bar. If nothing is restorable, it falls
     * back to the default-browser prompt. Throws ClassCastException unless the tab model set
     * earlier is an ActivityTabModel.
     */
    public void showRestorePopup(View parent) {
        final ActivityTabModel tabModel2 = (ActivityTabModel) tabModel;
        // The last session must be loaded before hasRestorableSession can report anything.
        tabModel2.loadLastSession();
        if (tabModel2.hasRestorableSession()) {

            // 打开上次浏览的页面开关
            if (WebEngine.getInstance().getSettingsModel().isRestoreTabOnStart()) {
                try {
                    View contentView = LayoutInflater.from(context).inflate(R.layout.pop_window, null);
                    TextView restoreUrl = (TextView) contentView.findViewById(R.id.txt_restore_url);
                    ImageView imgShutdown = (ImageView) contentView.findViewById(R.id.img_shutdown_restore);
                    ImageView imgUrl = (ImageView) contentView.findViewById(R.id.img_restore_url);
                    // The window is built as focusable and then made non-focusable below, so it
                    // does not take key input from the page.
                    restorePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 40), true);

                    if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                        contentView.setBackgroundColor(ContextCompat.getColor(context, R.color.pop_window_night));
                        restoreUrl.setTextColor(ContextCompat.getColor(context, R.color.pop_window_txt_color_night));
                        imgUrl.setBackgroundResource(R.drawable.img_restore_bg);
                        imgShutdown.setBackgroundResource(R.drawable.img_close_ng);
                    } else {
                        contentView.setBackgroundColor(ContextCompat.getColor(context, R.color.pop_window_day));
                        restoreUrl.setTextColor(ContextCompat.getColor(context, R.color.pop_window_txt_color));
                        imgShutdown.setBackgroundResource(R.drawable.img_close);
                        imgUrl.setBackgroundResource(R.drawable.img_restore);
                    }

                    // A background drawable is set so that outside touches are delivered to the
                    // popup on platform versions that require one.
                    restorePopup.setBackgroundDrawable(new ColorDrawable(0));

                    int inWindowHeight = restorePopup.getContentView().getMeasuredHeight(); //获取菜单布局高度

                    restorePopup.setTouchable(true);
                    restorePopup.setFocusable(false);
                    // The click and dismiss handlers are built by the listener factories with this
                    // bar as their target.
                    restoreUrl.setOnClickListener(RestoreClickListener.create(this, tabModel2));
                    imgShutdown.setOnClickListener(ShutdownClickListener.create(this));
                    restorePopup.setOutsideTouchable(true);
                    restorePopup.setOnDismissListener(DismissListener.create(this));

                    int[] location = new int[2];
                    parent.getLocationOnScreen(location);     //获取锚点相对于当前窗口的坐标
                    // Bottom gravity with a y offset of bottombar_height places the bar directly
                    // above the bottom bar, horizontally at the anchor's screen x.
                    restorePopup.showAtLocation(parent, Gravity.BOTTOM, location[0],
                            (int) context.getResources().getDimension(R.dimen.bottombar_height));        //第一个Gravity是以当前窗口对齐的

                    // The delayed dismissal fires 12 × 1000 = 12000 ms after showing.
                    UiHandler.postDelayed(AutoDismissTask.create(this), 12 * 1000);
                } catch (Exception e) {

                }
            }
        } else {
            // 如果是当前浏览器不是默认浏览器，展示设置为默认浏览器弹窗
            if (!shouldSkipDefaultBrowserPrompt()) {
                showDefaultBrowserPopup();
            }
        }
    }

    /** Restore link of the restore bar: reopens the last session and closes the bar. */
    void onRestoreClicked(ActivityTabModel tabModel2, View v) {
        // restoreDismissed is set before dismiss() so onRestorePopupDismissed sees it and does not
        // follow the restore with the default-browser prompt.
        tabModel2.restoreLastSession(true);
        restoreDismissed = true;
        restorePopup.dismiss();
    }

    /** Close button of the restore bar. */
    void onRestoreCloseClicked(View v) {
        if (restorePopup != null && restorePopup.isShowing()) {
            restorePopup.dismiss();
        }
    }

    /**
     * Runs once the restore bar closes, by tap or by timeout, and shows the default-browser prompt
     * unless the user restored or the prompt is to be skipped.
     */
    void onRestorePopupDismissed() {
        if (context != null && !shouldSkipDefaultBrowserPrompt() && !restoreDismissed) {
            showDefaultBrowserPopup();
        }
    }

    /**
     * Dismisses the restore bar 12 seconds after it showed if it is still up. Only a
     * BrowserActivity host is handled. Any exception is ignored because the window may already be
     * detached.
     */
    void dismissRestorePopupIfShowing() {
        try {
            if (context != null && context instanceof BrowserActivity
                    && restorePopup != null && restorePopup.isShowing()) {
                restorePopup.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /** A tap on the default-browser bar outside its button closes it. */
    static void dismissPopup(PopupWindow popup, View v) {
        // Static because it only needs the popup passed in; a popup that is already closed is left
        // alone.
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * The default-browser bar's button opens the default-browser settings. Once the user opens
     * them, the prompt is suppressed permanently through SET_DEFAULT_CLICKED_KEY.
     */
    void onSetDefaultClicked(PopupWindow popup, SharedPreferences sp, View v) {
        if (context != null) {
            context.startActivity(new Intent(context, PreferenceDefaultBrowserActivity.class));
            if (popup.isShowing()) {
                popup.dismiss();
            }
            // commit writes synchronously, so the flag is stored before any later check can read
            // it.
            sp.edit().putBoolean(SET_DEFAULT_CLICKED_KEY, true).commit();
        }
    }

    final boolean shouldSkipDefaultBrowserPrompt() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns true when any condition holds. Example: shown at time T and checked at T plus
        // two days, 172800000 < 259200000 ms, so it skips; at T plus four days that test fails and
        // the other two decide. With no stored time the default 0 gives the full epoch time, which
        // passes the test.
        long setDefaultTime = sp.getLong(SET_DEFAULT_TIME_KEY, 0);
        // 三天内最多提示一次
        return System.currentTimeMillis() - setDefaultTime < 259200000L
                || sp.getBoolean(SET_DEFAULT_CLICKED_KEY, false)
                || DefaultBrowserHelper.isDefaultBrowser(context);
    }

    /**
     * Shows a 60dp prompt in the same position as the restore bar, stores the time for the
     * three-day gap, and schedules a PopupDismissTask. Like that task, the automatic close only
     * applies in a BrowserActivity.
     */
    final void showDefaultBrowserPopup() {
        try {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            View contentView = LayoutInflater.from(context).inflate(R.layout.pop_default_browser, null);
            TextView title = (TextView) contentView.findViewById(R.id.pop_default_title);
            TextView setDefaultView = (TextView) contentView.findViewById(R.id.pop_default_set);

            final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 60), true);

            if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                contentView.setBackgroundColor(ContextCompat.getColor(context, R.color.pop_window_night));
                title.setTextColor(ContextCompat.getColor(context, R.color.pop_window_txt_color_night));
                setDefaultView.setTextColor(ContextCompat.getColor(context, R.color.pop_default_set_night));
                setDefaultView.setBackground(ContextCompat.getDrawable(context, R.drawable.pop_default_button_night));
            } else {
                contentView.setBackgroundColor(ContextCompat.getColor(context, R.color.pop_window_day));
                title.setTextColor(ContextCompat.getColor(context, R.color.pop_window_txt_color));
                setDefaultView.setTextColor(ContextCompat.getColor(context, R.color.pop_default_set_day));
                setDefaultView.setBackground(ContextCompat.getDrawable(context, R.drawable.pop_default_button));
            }


            title.setText(R.string.pop_default_title);
            setDefaultView.setText(R.string.pop_default_set);

            popup.setBackgroundDrawable(new ColorDrawable(0));
            popup.setTouchable(true);
            popup.setFocusable(false);
            popup.setOutsideTouchable(true);

            int[] location = new int[2];
            // Anchored on this bar itself rather than a parent passed in by the caller.
            getLocationOnScreen(location);     //获取锚点相对于当前窗口的坐标
            popup.showAtLocation(this, Gravity.BOTTOM, location[0], (int) context.getResources().getDimension(R.dimen.bottombar_height));        //第一个Gravity是以当前窗口对齐的

            // The time is saved only after showAtLocation returns, so if showing throws, the
            // prompt may be tried again on the next call.
            sp.edit().putLong(SET_DEFAULT_TIME_KEY, System.currentTimeMillis()).commit();

            // A tap anywhere on the prompt closes it; the set button has its own handler, which
            // opens the settings and stores the clicked flag.
            contentView.setOnClickListener(DefaultPopupClickListener.create(popup));
            setDefaultView.setOnClickListener(DefaultSetClickListener.create(this, popup, sp));
            UiHandler.postDelayed(new PopupDismissTask(context, popup), 12 * 1000);
        } catch (Exception e) {

        }
    }

    /**
     * Converts dp to whole pixels, rounding to nearest. Example: 40dp at density 2.0 gives 80.5,
     * which truncates to 80. With a null context it falls back to a factor of 2.2 without
     * rounding, so 40dp gives 88.
     */
    public static int dpToPx(Context context, float dp) {
        int result;

        if (context != null) {
            float scale = context.getResources().getDisplayMetrics().density;
            result = (int) (dp * scale + 0.5f);
        } else {
            result = (int) (dp * 2.2);
        }
        return result;
    }
}
