/*
 * Builds the bookmarks screen: a three-page tab pager (bookmarks, history, offline) inside a
 * FrameLayout, with a bottom bar that shows one button group for the current page and the bookmark
 * management mode. The two-argument constructor needs a BookMarkActivity as its context. It
 * inflates both layouts, wires the pager and tabs, creates a Handler for sync progress, and
 * registers on the event bus, so destroy must unregister later. Bottom-bar buttons open
 * confirmation dialogs or call into the fragments. The two cloud buttons set mOperation and then
 * pass through a debounce, a network check, a login check, an optional overwrite prompt and a user
 * fetch before a BookmarkSync starts. Sync progress comes back as Messages routed by
 * processBackupMsg, and bus events carrying integer codes enable or disable bottom buttons.
 */
package com.braranor.bookmarks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.squareup.otto.Subscribe;
import com.braranor.bookmarks.custom.IndexViewPager;
import com.braranor.bookmarks.custom.ShowProgressView;
import com.braranor.bookmarks.fragment.BaseFragment;
import com.braranor.bookmarks.fragment.BookmarkFragment;
import com.braranor.bookmarks.fragment.HistoryFragment;
import com.braranor.bookmarks.fragment.OfflineFragment;
import com.braranor.cloudsync.BookmarkSync;
import com.braranor.cloudsync.HandlerSyncCallback;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.log.Logger;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.view.UmeDialog;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.usercenter.view.UserLoginActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SlideMenuWindow extends FrameLayout implements View.OnClickListener {
    private final static String TAG = "SlideMenuWindow";
    /**
     * Set from the context in the two-argument constructor. It stays null for instances made from
     * XML attributes, which build no child views.
     */
    private BookMarkActivity mParentActivity = null;
    private final int SET_TURNON_STUTAS = 100;
    private final int SET_HIDE_TOP_STUTAS = 101;
    private final int SET_SHOW_TOP_STUTAS = 102;
    private View mContainerView = null;
    RelativeLayout relTopTitle;
    /**
     * Filled by the SlideMenuAdapter constructor, not here. Index 0 is bookmarks, 1 is history and
     * 2 is offline, matching the tab indices getTabView tags.
     */
    private List<BaseFragment> mFragments;
    public FragmentManager mSupportManager;
    private IndexViewPager mViewPager;
    private ImageView mIbCancel;
    private TextView mTitleTextView;
    /**
     * Tab title string ids, in the same order as mFragments, read by getPageTitle.
     */
    private int[] mViewpager_title;
    private BookmarkFragment mBookmarkFragment;
    private HistoryFragment mHistoryFragment;
    private OfflineFragment mOfflineFragment;
    /**
     * Refers to this instance from the two-argument constructor until destroy clears it.
     */
    public SlideMenuWindow intance;
    private Context mContext;
    /**
     * Wraps the Handler from createBackupHandler and is handed to each BookmarkSync that
     * startCloudBackup builds.
     */
    private HandlerSyncCallback backupReporter = null;
    /**
     * Null until the first sync starts. startCloudBackup replaces it when the signed-in user
     * changes.
     */
    private BookmarkSync mCloudBackupStack;
    /**
     * Starting page for the pager, also passed to drawbottom so the matching bottom group appears
     * at once.
     */
    private int mDefaultPage;
    private ISettingsModel mISettingsModel;
    // 用户账户管理
    private UMeUser currentUser;
    // 按钮响应时间
    private long upDown = 0;
    /**
     * Looked up in initBottomView; setBottomClickLisenter gives each one its listener.
     */
    public Button mLogin_toServer, mLogin_fromServer, mManagerBookmark, mCompleted, mClearToadyHistory,
            mClearHistory, mBtnDeleteBookMark, mNewFolder, mClearOffline,mAllBookmark;
    private ThemeManager mCommConfig;
    /**
     * Read once in the constructor. Every day/night colour choice below follows this snapshot
     * rather than later theme changes.
     */
    private boolean mIsNight;
    /**
     * Title and tip string ids are stored by cloudBackupBookmark and only shown when
     * handleBackupMsgStart runs on the start message.
     */
    private int mProgressTitleRes = 0;
    private int mProgressTipRes = 0;
    /**
     * Sync progress overlay, created on first use by showProgressDialog and then reused.
     */
    private ShowProgressView mProgressView;
    private RelativeLayout mRootView;
    private RelativeLayout buttomLin;
    private TabLayout mTabLayout;
    private View mBookmarkView;
    private View mHistoryView;
    private View mOfflinesView;

    // 确认是否覆盖
    private ShowProgressView mChooseView;
    /**
     * Values of mOperation: OP_BACKUP sends local bookmarks up, OP_RESTORE pulls them down.
     */
    private static final int OP_BACKUP = 1;

    private static final int OP_RESTORE = 2;

    private SlideMenuAdapter mAdapter;

    private Activity mActivity;

    /**
     * Set by whichever cloud button was pressed. cloudBackupBookmark reads it to choose the
     * restore or backup path and the progress text.
     */
    private int mOperation = OP_BACKUP;

    /**
     * Constructor used for XML inflation. It stores only the context, so no pager, bottom bar or
     * bus registration exists for instances made this way.
     */
    public SlideMenuWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public Context getcontext() {
        return mContext;
    }

    /**
     * Undoes the bus registration from the two-argument constructor and drops the overlays and the
     * context. Sync messages that arrive afterwards skip their toasts because those handlers check
     * mContext for null.
     */
    public void destroy() {
        EventBus.getInstance().unregister(this);
        this.mProgressView = null;
        this.mChooseView = null;
        intance = null;
        mContext = null;
    }

    /**
     * The cast needs the context to be a BookMarkActivity; any other Activity type throws
     * ClassCastException here.
     */
    public SlideMenuWindow(Context context, int defaultPage) {
        super(context);
        mContext = context;
        mDefaultPage = defaultPage;
        intance = this;
        mParentActivity = (BookMarkActivity) mContext;
        mISettingsModel = WebEngine.getInstance().getSettingsModel();
        mCommConfig = ThemeManager.getInstance(mContext.getApplicationContext());
        mIsNight = mCommConfig.isNightMode();
        if (mParentActivity != null) {
            mSupportManager = mParentActivity.getSupportFragmentManager();
            initView();
        }
        // Registration lets the @Subscribe method setBtnDeleteBookMark receive BusEventData;
        // destroy removes it.
        EventBus.getInstance().register(this);
    }

    /**
     * The order matters. The content view is added first so the bottom bar, added next, is drawn
     * above it. initBottomView must run before initViewPager, because initViewPager calls
     * drawbottom, which reads buttomLin.
     */
    void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initContentView(inflater);
        initBottomView(inflater);
        initViewPager();
        backupReporter = new HandlerSyncCallback(createBackupHandler());
    }

    /**
     * The adapter is built here, and its constructor creates the three fragments, so
     * mBookmarkFragment exists only after this runs.
     */
    private void initViewPager() {
        mViewPager = (IndexViewPager) mContainerView.findViewById(R.id.slideframent);
        mTabLayout = (TabLayout) mContainerView.findViewById(R.id.tab_layout);
        mAdapter = new SlideMenuAdapter(mParentActivity.getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // A limit of 2 with three pages keeps every page instantiated while any one is shown, so
        // bottom buttons can call into fragments that are not on screen.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(mDefaultPage);
        // Called directly because the page-change listener is added after setCurrentItem and would
        // not fire for the starting page.
        drawbottom(mDefaultPage);
        // Creates the tabs from the adapter's page titles, so getTabView has to run after this.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                drawbottom(position);
            }
        });
        getTabView();
    }

    /**
     * Reaches each tab's view through the TabLayout.Tab field named "view" (support library 28) by reflection, so the
     * views can be tagged with their index and toggled clickable later. If the field is missing or
     * unreadable, the exception is only printed and that tab keeps no view reference. A null view
     * stops the whole loop, so later tabs stay unassigned too.
     */
    private void getTabView() {
        int max = mTabLayout.getTabCount();
        for (int i = 0; i < max; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // A missing tab ends the loop with break, while a null view below returns from the
            // method. Either way, the remaining tab view fields stay null.
            if (tab == null) {
                break;
            }
            Class<?> clazz = tab.getClass();
            try {
                Field tabView = null;
                tabView = clazz.getDeclaredField("view");
                tabView.setAccessible(true);
                final View view = (View) tabView.get(tab);
                if (view == null) {
                    return;
                }
                view.setTag(i);
                if (i == 0) {
                    mBookmarkView = view;
                } else if (i == 1) {
                    mHistoryView = view;
                } else if (i == 2) {
                    mOfflinesView = view;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The bar is added with MATCH_PARENT size and bottom gravity on top of the content view. Its
     * delete button starts disabled until bus code 274 enables it.
     */
    private void initBottomView(LayoutInflater inflater) {
        buttomLin = (RelativeLayout) inflater.inflate(R.layout.slidemenu_menu_bottom, null);
        mLogin_toServer = (Button) buttomLin.findViewById(R.id.btn_login_toServer);
        mLogin_fromServer = (Button) buttomLin.findViewById(R.id.btn_login_fromServer);
        mManagerBookmark = (Button) buttomLin.findViewById(R.id.managebookmark);
        mCompleted = (Button) buttomLin.findViewById(R.id.btn_complete);
        mNewFolder = (Button) buttomLin.findViewById(R.id.btn_newfolder);
        mAllBookmark = (Button) buttomLin.findViewById(R.id.btn_bookmark_all);
        mBtnDeleteBookMark = (Button) buttomLin.findViewById(R.id.btn_delete);
        mClearOffline = (Button) buttomLin.findViewById(R.id.clearOffline);
        mClearToadyHistory = (Button) buttomLin.findViewById(R.id.clearTodayHistory);
        mClearHistory = (Button) buttomLin.findViewById(R.id.clearHistory);
        LayoutParams ChildWindowLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        ChildWindowLayoutParams.gravity = Gravity.BOTTOM;
        addView(buttomLin, ChildWindowLayoutParams);
        buttomLin.requestLayout();
		/* default disable delete button */
        delBookmarkOff();
        // 判断是否为匿名登录
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);

        // An anonymous current user is logged out whenever this bottom bar is built.
        if (user != null && user.isAnonymous()) {
            user.logout();
        }

        setBottomTheme();
        setBottomClickLisenter();
    }

    /**
     * Only the cancel icon uses this view as its click listener, which is why onClick checks for
     * nothing else.
     */
    private void initContentView(LayoutInflater inflater) {
        mContainerView = inflater.inflate(R.layout.slidemenu_left_content, null);
        mRootView = (RelativeLayout) mContainerView.findViewById(R.id.container);
        relTopTitle = (RelativeLayout) mContainerView.findViewById(R.id.top_title);
        mTitleTextView = (TextView) relTopTitle.findViewById(R.id.tv_top_title);
        mIbCancel = (ImageView) mContainerView.findViewById(R.id.ib_cancel);
        mIbCancel.setOnClickListener(this);
        addView(mContainerView);
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so construction must
     * happen on a thread that has one. Messages that processBackupMsg rejects fall through to the
     * default handleMessage.
     */
    private Handler createBackupHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!processBackupMsg(msg)) {
                    super.handleMessage(msg);
                }
            }
        };
    }

    /**
     * Maps message codes to actions. Code 0 shows progress, 4 only toasts success, 6 and 7 dismiss
     * progress and then toast success, and 11 dismisses and toasts failure. Codes 1, 2, 3, 5, 8
     * and 9 are consumed with no effect, and any other code returns false.
     */
    private boolean processBackupMsg(Message msg) {
        boolean processed = true;
        switch (msg.what) {
            case 0:
                handleBackupMsgStart(msg);
                break;
            case 1:
            case 2:
            case 3:
            case 5:
            case 8:
            case 9:
                break;
            case 4:
                handleBackupMsgCompleted(msg);
                break;

            case 6:
                dismissProgressView();
                handleBackupMsgCompleted(msg);
                break;

            case 7:
                handleCloudRestoreMsg(msg);
                break;

            case 11:
                syncBookmarkFail();
                break;

            default:
                processed = false;
                break;
        }
        return processed;
    }

    /**
     * Dismisses the overlay first so the failure toast is not hidden behind it. The toast is
     * skipped after destroy.
     */
    private void syncBookmarkFail() {
        dismissProgressView();
        if (mContext != null) {
            Toast.makeText(mContext, R.string.bookmark_sync_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * processBackupMsg only routes code 7 here. It dismisses progress and ends with the same
     * success toast as code 4.
     */
    private void handleCloudRestoreMsg(Message msg) {
        switch (msg.what) {
            case 7:
                dismissProgressView();
                if (mContext != null) {
                    // Reads the stored flag as a String, falling back to "1" when nothing is
                    // saved.
                    String str = (String) PreferenceUtils.get(mContext, "isFirstUpLoadBookMarks", "1");
                    if (str.equals("0")) {

                    } else {

                    }
                }
                handleBackupMsgCompleted(msg);
                break;

            default:
                break;
        }
    }

    /**
     * Uses the ids that cloudBackupBookmark stored before starting the sync.
     */
    private void handleBackupMsgStart(Message msg) {
        showProgressDialog(mProgressTitleRes, mProgressTipRes);
    }

    private void handleBackupMsgCompleted(Message msg) {
        if (mContext != null) {
            Toast.makeText(mContext, R.string.success_import_exportbookmarks, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reuses one overlay and sets its cancel button again on every call. That button's click ends
     * by dismissing the overlay. Any exception is logged rather than thrown, so a failed show does
     * not break message handling.
     */
    private void showProgressDialog(int titleRes, int tipRes) {
        try {
            if (mContext != null) {
                if (mProgressView == null) {
                    mProgressView = new ShowProgressView(mContext);
                }
                mProgressView.setCancelButton(R.string.cloud_backup_background, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCloudBackupStack != null) {
                            if (mOperation == OP_BACKUP) {

                            } else {

                            }
                        }
                        dismissProgressView();
                    }
                });
                mProgressView.setTitle(titleRes);
                mProgressView.setMessage(tipRes);
                // The overlay is shown over this view.
                mProgressView.show(this);
            }
        } catch (Exception ex) {
            Logger.log(TAG, "error = " + ex.getMessage());
        }
    }

    /**
     * Does nothing if no overlay has been created yet.
     */
    private void dismissProgressView() {
        if (mProgressView != null) {
            mProgressView.dismiss();
        }
    }

    /**
     * Relayout is requested only while the content view is visible; the super call then runs in
     * every case.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (isVisibility()) {
            requestLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Cancel finishes the host activity unless the bookmark fragment is in mode 1, the mode in
     * which drawbottom shows the manager bar. In that mode the click does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == mIbCancel) {
            if (mBookmarkFragment.getMode() != 1) {
                mActivity = (Activity) mContext;
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        }
    }

    public View getView() {
        return SlideMenuWindow.this;
    }

    /**
     * Checks only the content view; the bottom bar's visibility is not considered.
     */
    public boolean isVisibility() {
        return mContainerView.getVisibility() != View.GONE;
    }

    private void hideNoAnimation() {
        mContainerView.setVisibility(View.GONE);
        buttomLin.setVisibility(View.GONE);
    }

    /**
     * Both views are made visible before drawbottom, because drawbottom returns early while
     * buttomLin is GONE. The bar is then reset to the bookmark group, whatever page is current.
     */
    private void showNoAnimation() {
        mContainerView.setVisibility(View.VISIBLE);
        buttomLin.setVisibility(View.VISIBLE);
        drawbottom(0);
    }

    @Override
    protected void finalize() throws Throwable {

        super.finalize();
    }

    private void setBottomTheme() {
    }

    /**
     * Each listener delegates. Clear actions go through confirmation dialogs, while delete, new
     * folder and select-all call the bookmark fragment directly.
     */
    private void setBottomClickLisenter() {
        // 1.管理
        mManagerBookmark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                managerBookmark();
            }
        });

        // 2.完成
        mCompleted.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                completeBookmark();
            }
        });

        // 3.清除今日历史
        mClearToadyHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearTodayHistory();
            }
        });

        // 4.清除所有历史
        mClearHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });

        // 5.删除
        mBtnDeleteBookMark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBookmarkFragment.queryRemoveBookmark();
            }
        });

        // 6.新建文件夹
        mNewFolder.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mBookmarkFragment.newFolder();
            }
        });

        // 7.清除离线内容
        mClearOffline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearOffline();
            }
        });

        // 8.备份至云
        mLogin_toServer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before loginBookmark so that cloudBackupBookmark takes the backup path. The
                // value changes even when the debounce drops the call.
                mOperation = OP_BACKUP;
                loginBookmark();

            }
        });

        // 9.从云恢复
        mLogin_fromServer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects the restore path, which skips the overwrite prompt and goes straight to
                // the user fetch.
                mOperation = OP_RESTORE;
                loginBookmark();
            }
        });

        // 10.收藏全部书签
        mAllBookmark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBookmarkFragment.getAllBookMark();
            }
        });
    }

    // 登录同步至云
    private void loginBookmark() {
        // Presses within 2000 ms of the last accepted one are ignored. For example, with an
        // accepted press at t=10000, a press at 11500 gives l=1500 and returns, while one at 12000
        // gives 2000 and passes. Because upDown starts at 0, the first press passes.
        long current = System.currentTimeMillis();
        long l = current - upDown;
        if (l < 2000) {
            return;
        }
        // The timestamp is saved before the network check, so a press rejected for having no
        // network still starts a new 2000 ms window.
        upDown = current;
        // 监测网络
        if (!isNetworkAvailable()) {
            Toast.makeText(mContext,mContext.getResources().getString(R.string.feedback_network_disconnected), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Passing true makes a backup ask for overwrite confirmation first; restores ignore
            // the flag.
            cloudBackupBookmark(true);
        }
    }

    /**
     * The dialog follows the current night mode, and only its confirm button reaches the offline
     * fragment. Cancel just closes the dialog.
     */
    private void clearOffline() {
        final UmeDialog dialog = new UmeDialog((Activity) mContext, ThemeManager.getInstance(mContext.getApplicationContext())
                .isNightMode());
        dialog.setTitle(R.string.pref_privacy_clear_offline_dlg);
        dialog.setCallback(new UmeDialog.ButtonCallback() {

            @Override
            public void doSure() {
                mOfflineFragment.clearyButtonClick();
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Same confirm-then-act pattern as clearOffline, but it clears all history through the history
     * fragment.
     */
    private void clearHistory() {
        final UmeDialog dialog = new UmeDialog((Activity) mContext, ThemeManager.getInstance(mContext.getApplicationContext())
                .isNightMode());
        dialog.setTitle(R.string.pref_privacy_clear_history_dlg);
        dialog.setCallback(new UmeDialog.ButtonCallback() {

            @Override
            public void doSure() {
                mHistoryFragment.clearButtonClick();
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Same pattern again, limited to today's history through clearTodayButtonClick.
     */
    private void clearTodayHistory() {
        final UmeDialog dialog = new UmeDialog((Activity) mContext, ThemeManager.getInstance(mContext.getApplicationContext())
                .isNightMode());
        dialog.setTitle(R.string.clear_today_history_dlg);
        dialog.setCallback(new UmeDialog.ButtonCallback() {

            @Override
            public void doSure() {
                mHistoryFragment.clearTodayButtonClick();
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    // 完成
    private void completeBookmark() {
        // Disables delete first, so the button starts off the next time management mode is
        // entered.
        delBookmarkOff();

        // Toggles the fragment's mode, then reads the static BookmarkFragment.Mode. Tab colours
        // and history-tab clickability are restored only if the mode is now 0.
        mBookmarkFragment.manangeButtonClick();
        if (BookmarkFragment.Mode == 0) {
            if (mIsNight) {
                mTabLayout.setTabTextColors(ContextCompat.getColor(mContext, R.color.gray_596067), ContextCompat.getColor(mContext, R.color.blue_00acea_night));
            } else {
                mTabLayout.setTabTextColors(ContextCompat.getColor(mContext, R.color.black_2f2f2f), ContextCompat.getColor(mContext, R.color.blue_00acea_day));
            }
            mHistoryView.setClickable(true);
        }
        // Shows the normal bookmark group for mode 0, and re-enables swiping between pages.
        drawbottom(0);
        mViewPager.setScanScroll(true);
    }

    // 管理
    private void managerBookmark() {
        // Toggles the mode. If it is now 1, the tabs are dimmed and the history tab stops taking
        // clicks.
        mBookmarkFragment.manangeButtonClick();
        if (BookmarkFragment.Mode == 1) {
            if (mIsNight) {
                mTabLayout.setTabTextColors(ContextCompat.getColor(mContext, R.color.black_29323a), ContextCompat.getColor(mContext, R.color.blue_00acea_night));
            } else {
                mTabLayout.setTabTextColors(ContextCompat.getColor(mContext, R.color.gray_ffb9b9b9), ContextCompat.getColor(mContext, R.color.blue_00acea_day));
            }
            mHistoryView.setClickable(false);
        }
        // Position 3 shows the manager group whatever the mode is, and swiping is turned off so
        // the pager stays on the bookmark page.
        drawbottom(3);
        mViewPager.setScanScroll(false);
    }

    /**
     * Built once. OK dismisses and calls cloudBackupBookmark(false), which skips this prompt and
     * goes on to the user fetch; cancel only dismisses.
     */
    private void onUserChooseWhetherOverrideServerData() {
        if (mChooseView == null) {
            mChooseView = new ShowProgressView(mContext);
            mChooseView.setCancelButton(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mChooseView.dismiss();
                }
            }).setOkButton(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mChooseView.dismiss();
                    cloudBackupBookmark(false);
                }
            }).setTitle(R.string.cloud_backup_progress_title).setMessage(R.string.cloud_backup_override_hint).setAnimationVisible(false);
        }
        mChooseView.show(this);
    }

    /**
     * The path is chosen in order. With no logged-in user, it opens the login screen with code 1.
     * With a sync already running, it shows a toast and starts nothing. A backup with
     * checkServerForm set shows the overwrite prompt. Otherwise it fetches the user in the
     * background and starts the sync. For example, the backup button gives resoreFromCloud=false
     * and checkServerForm=true, so the prompt appears; restore gives true, so the fetch runs at
     * once.
     */
    private void cloudBackupBookmark(boolean checkServerForm) {
        // These ids are stored now and displayed only when the sync posts its start message.
        mProgressTitleRes = R.string.cloud_backup_progress_title;
        final boolean resoreFromCloud = mOperation == OP_RESTORE;
        mProgressTipRes = resoreFromCloud ? R.string.cloud_backup_progress_msg_toLocal
                : R.string.cloud_backup_progress_msg_toServer;
        currentUser = UMeUser.getCurrentUser(UMeUser.class);
        if (currentUser != null && currentUser.isLoggedIn()) {
            if (mCloudBackupStack != null && mCloudBackupStack.isBackupRunning()) {
                Toast.makeText(mContext, R.string.bookmark_backup_running, Toast.LENGTH_SHORT).show();
            } else {
                if (!resoreFromCloud && checkServerForm) {
                    onUserChooseWhetherOverrideServerData();

                } else {
                    currentUser.fetchInBackground(new DroiCallback<Boolean>() {
                        @Override
                        public void result(Boolean result, DroiError error) {
                            handleResult(result, error);
                        }

                        // Only a successful fetch continues; otherwise the log line is the only
                        // trace. The current user is read again so that startCloudBackup gets the
                        // fetched object.
                        public void handleResult(Boolean result, DroiError error) {
                            com.orhanobut.logger.Logger.d("cloudBackupBookmark result > " + error, new Object[0]);
                            if (error.isOk()) {
                                currentUser = UMeUser.getCurrentUser(UMeUser.class);
                                if (currentUser != null) {
                                    startCloudBackup(currentUser, resoreFromCloud);
                                } else {
                                    Toast.makeText(mContext, "账户信息有问题", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            }
        } else {
            // 跳转用户中心
            UserLoginActivity.goToLoginActivity(mContext, 1);
        }
    }

    /**
     * bExportBookmarks receives resoreFromCloud from cloudBackupBookmark and is passed straight to
     * setRestoring.
     */
    private void startCloudBackup(UMeUser user, boolean bExportBookmarks) {
        if (user != null) {
            Logger.log(TAG, "ManageBookmarks startCloudBackup UMeUser is " + user);

        }
        // A cached sync object is reused only for the same user; for a different user a fresh one
        // is built.
        if (mCloudBackupStack != null && !mCloudBackupStack.isSameUser(user)) {
            mCloudBackupStack = null;
        }

        if (mCloudBackupStack == null) {
            // The new object gets backupReporter, which wraps this view's Handler.
            mCloudBackupStack = new BookmarkSync(mContext, backupReporter, user);
        }

        mCloudBackupStack.setRestoring(bExportBookmarks);
        mCloudBackupStack.startBackup();
    }

    /**
     * Hides all four groups and then shows at most one. Position 0 shows the bookmark group in
     * mode 0 and the manager group in mode 1, with nothing shown for any other mode. Position 1
     * shows history, 2 shows offline and 3 shows the manager group. Any other value, for example
     * 4, falls back to the bookmark group.
     */
    private void drawbottom(int position) {
        // While the bar is hidden, calls leave the groups untouched.
        if (buttomLin.getVisibility() == View.GONE) {
            return;
        }
        buttomLin.findViewById(R.id.rel_bookmark).setVisibility(View.GONE);
        buttomLin.findViewById(R.id.rel_history).setVisibility(View.GONE);
        buttomLin.findViewById(R.id.rel_offline).setVisibility(View.GONE);
        buttomLin.findViewById(R.id.bookmark_manganer).setVisibility(View.GONE);
        if (position == 0) {
            if (mBookmarkFragment.getMode() == 0) {
                buttomLin.findViewById(R.id.rel_bookmark).setVisibility(View.VISIBLE);
            } else if (mBookmarkFragment.getMode() == 1) {
                buttomLin.findViewById(R.id.bookmark_manganer).setVisibility(View.VISIBLE);
            }

        } else if (position == 1) {
            buttomLin.findViewById(R.id.rel_history).setVisibility(View.VISIBLE);
        } else if (position == 2) {
            buttomLin.findViewById(R.id.rel_offline).setVisibility(View.VISIBLE);
        } else if (position == 3) {
            buttomLin.findViewById(R.id.bookmark_manganer).setVisibility(View.VISIBLE);

        } else {
            buttomLin.findViewById(R.id.rel_bookmark).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts a dimension resource id to whole pixels.
     */
    private int getTranslationTopY(int resid) {
        return getResources().getDimensionPixelSize(resid);
    }

    /**
     * Height of the activity's content area minus 6 pixels, or 0 when there is no parent activity.
     */
    protected int getScreenHeight() {
        return mParentActivity == null ? 0 : mParentActivity.getWindow().getDecorView()
                .findViewById(android.R.id.content).getHeight() - 6;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The constructor fills the outer fields mFragments, mBookmarkFragment, mHistoryFragment,
     * mOfflineFragment and mViewpager_title. getItem returns those same instances rather than new
     * ones.
     */
    public class SlideMenuAdapter extends FragmentStatePagerAdapter {
        public SlideMenuAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<>();
            mBookmarkFragment = BookmarkFragment.newInstance();
            mFragments.add(mBookmarkFragment);
            mHistoryFragment = HistoryFragment.newInstance();
            mFragments.add(mHistoryFragment);
            mOfflineFragment = OfflineFragment.newInstance();
            mFragments.add(mOfflineFragment);
            mViewpager_title = new int[]{R.string.tab_bookmarks, R.string.tab_history, R.string.offline};
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position is expected to be 0 to 2, the indices of mViewpager_title.
            return getResources().getString(mViewpager_title[position]);
        }

        @Override
        public BaseFragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 if mFragments has not been filled.
            return mFragments != null ? mFragments.size() : 0;
        }

        public List<BaseFragment> fragments() {
            return mFragments;
        }
    }

    /**
     * Returns the cached fragment for the pager's current index.
     */
    public Fragment getCurrentFragment() {
        return mAdapter.getItem(mViewPager.getCurrentItem());
    }

    /**
     * Offers back to each fragment in list order (bookmarks, history, offline), not only the page
     * on screen, and stops at the first one that consumes it.
     */
    public boolean processBack() {
        boolean processed = false;
        for (BaseFragment f : mAdapter.fragments()) {
            if (f.processBack()) {
                processed = true;
                return processed;
            }
        }
        return processed;
    }

    /**
     * Requires an active network that reports both available and connected. A missing service or
     * any exception counts as no network.
     */
    private boolean isNetworkAvailable() {
        boolean isNetworkAvailable = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
                isNetworkAvailable = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isNetworkAvailable;
    }

    /**
     * Returns the pager index, except on page 0, which returns -1 while the manager bar is visible
     * and -2 while either sync overlay is showing. For example, page 0 with the manager bar up
     * gives -1 even if an overlay is also showing, because that check comes first.
     */
    public int getCurrentPoisition() {
        int currentItem = mViewPager.getCurrentItem();
        if (currentItem == 0) {
            // 书签模式
            if (buttomLin.findViewById(R.id.bookmark_manganer).getVisibility() == View.VISIBLE) {
                return -1;
            }
            // 同步云书签删除窗口和覆盖窗口处理
            if ((mProgressView != null && mProgressView.isShowing()) || (mChooseView != null && mChooseView.isShowing())) {
                return -2;
            }
        }
        return currentItem;
    }

    /**
     * Closes whichever of the two overlays is showing and leaves the rest alone.
     */
    public void dismissBookmarkDialog() {
        // 对书签模式下的的删除和覆盖窗口做处理
        if (mProgressView != null && mProgressView.isShowing()) {
            mProgressView.dismiss();
        }
        if (mChooseView != null && mChooseView.isShowing()) {
            mChooseView.dismiss();
        }
    }

    /**
     * Toggles the fragment mode once without checking BookmarkFragment.Mode. It then always
     * restores the bookmark group, swiping, tab clickability and the normal day/night tab colours.
     */
    public void backToPoisitionOne() {
        mBookmarkFragment.manangeButtonClick();
        drawbottom(0);
        mViewPager.setScanScroll(true);
        if (mBookmarkView != null) {
            mBookmarkView.setClickable(true);
        }
        if (mHistoryView != null) {
            mHistoryView.setClickable(true);
        }
        if (mOfflinesView != null) {
        }
        if (mIsNight) {
            mTabLayout.setTabTextColors(ContextCompat.getColor(mContext, R.color.gray_596067), ContextCompat.getColor(mContext, R.color.blue_00acea_night));
        } else {
            mTabLayout.setTabTextColors(ContextCompat.getColor(mContext, R.color.black_2f2f2f), ContextCompat.getColor(mContext, R.color.blue_00acea_day));
        }
    }

    /**
     * Every result is forwarded to the bookmark fragment, whatever the request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mBookmarkFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Otto delivers each posted BusEventData here, and the code selects one toggle. 274 and 275
     * turn delete on and off. 277 and 278 turn clear-offline off and on. 279 and 280 turn
     * clear-history off and on. 281 and 282 turn clear-today off and on. 284 and 285 turn
     * select-all on and off. Any other code is ignored.
     */
    @Subscribe
    public void setBtnDeleteBookMark(BusEventData data) {
        int flag = data.getCode();
        if (flag == 274) {
            delBookmarkOn();
        } else if (flag == 275) {
            delBookmarkOff();
        } else if (flag == 277) {
            clearOfflineOff();
        } else if (flag == 278) {
            clearOfflineOn();
        } else if (flag == 279) {
            clearHistoryOff();
        } else if (flag == 280) {
            clearHistoryOn();
        } else if (flag == 281) {
            clearTodayHistoryOff();
        } else if (flag == 282) {
            clearTodayHistoryOn();

        } else if (flag == 284) {
            clearAllBookmarkOn();
        } else if (flag == 285) {
            clearAllBookmarkOff();
        }
    }

    /**
     * Gray text marks the disabled state; the grays depend on mIsNight.
     */
    private void delBookmarkOff() {
        mBtnDeleteBookMark.setEnabled(false);
        int textColor = mIsNight ? ContextCompat.getColor(mContext, R.color.gray_ff353a3f) : ContextCompat.getColor(
                mContext, R.color.gray_ffb9b9b9);
        mBtnDeleteBookMark.setTextColor(textColor);
    }

    /**
     * Enabled delete uses red text, darker in night mode.
     */
    private void delBookmarkOn() {
        mBtnDeleteBookMark.setEnabled(true);
        int textColor = mIsNight ? ContextCompat.getColor(mContext, R.color.red_7e4a4a) : ContextCompat.getColor(
                mContext, R.color.red_fa7a74);
        mBtnDeleteBookMark.setTextColor(textColor);
    }

    /**
     * The select-all pair changes only the enabled state, unlike the history and offline pairs,
     * which also set clickability.
     */
    private void clearAllBookmarkOff() {
        mAllBookmark.setEnabled(false);
        int textColor = mIsNight ? ContextCompat.getColor(mContext, R.color.gray_ff353a3f) : ContextCompat.getColor(
                mContext, R.color.gray_ffb9b9b9);
        mAllBookmark.setTextColor(textColor);
    }

    private void clearAllBookmarkOn() {
        mAllBookmark.setEnabled(true);
        int textColor = mIsNight ? ContextCompat.getColor(mContext, R.color.gray_596067) : ContextCompat.getColor(
                mContext, R.color.black_2f2f2f);
        mAllBookmark.setTextColor(textColor);
    }


    /**
     * The clear-history and clear-offline toggles below set enabled and clickable together.
     * Enabled text is dark in day mode and gray in night mode.
     */
    private void clearTodayHistoryOn() {
        mClearToadyHistory.setEnabled(true);
        mClearToadyHistory.setClickable(true);
        int textColor = mIsNight ? ContextCompat.getColor(mContext, R.color.gray_596067) : ContextCompat.getColor(
                mContext, R.color.black_2f2f2f);
        mClearToadyHistory.setTextColor(textColor);
    }

    private void clearTodayHistoryOff() {
        int textColor = mIsNight ? ContextCompat.getColor(mContext, R.color.gray_ff353a3f) : ContextCompat.getColor(
                mContext, R.color.gray_ffb9b9b9);
        mClearToadyHistory.setEnabled(false);
        mClearToadyHistory.setClickable(false);
        mClearToadyHistory.setTextColor(textColor);
    }

    private void clearHistoryOn() {
        int textColor = mIsNight ? ContextCompat.getColor(mContext, R.color.gray_596067) : ContextCompat.getColor(
                mContext, R.color.black_2f2f2f);
        mClearHistory.setEnabled(true);
        mClearHistory.setClickable(true);
        mClearHistory.setTextColor(textColor);
    }

    /**
     * Uses the same disabled grays as delBookmarkOff.
     */
    private void clearHistoryOff() {
        int textColor = mIsNight ? ContextCompat.getColor(mContext, R.color.gray_ff353a3f) : ContextCompat.getColor(
                mContext, R.color.gray_ffb9b9b9);
        mClearHistory.setEnabled(false);
        mClearHistory.setClickable(false);
        mClearHistory.setTextColor(textColor);
    }

    private void clearOfflineOn() {
        mClearOffline.setEnabled(true);
        mClearOffline.setClickable(true);
        int textColor = mIsNight ? ContextCompat.getColor(mContext, R.color.gray_596067) : ContextCompat.getColor(
                mContext, R.color.black_2f2f2f);
        mClearOffline.setTextColor(textColor);
    }

    /**
     * Switching both flags off keeps clearOffline's dialog from opening while there is nothing to
     * clear.
     */
    private void clearOfflineOff() {
        mClearOffline.setEnabled(false);
        mClearOffline.setClickable(false);
        int textColor = mIsNight ? ContextCompat.getColor(mContext, R.color.gray_ff353a3f) : ContextCompat.getColor(
                mContext, R.color.gray_ffb9b9b9);
        mClearOffline.setTextColor(textColor);
    }
}
