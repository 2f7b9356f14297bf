/*
 * Runs a full-screen search box. A background thread loads the current search engine and, outside
 * incognito mode, the saved search history, then posts an empty message to a weak-reference
 * Handler that builds the views on the main thread and opens the keyboard. Typed text is debounced
 * by 300 ms: empty text restores history, hot words and two suggested apps, while non-empty text
 * may filter the app pool and fetch completions from the engine's suggest URL. Those completions
 * replace the shared list mSearchHotList that the list adapter shows. Hot words are shown six at a
 * time and cycled through mCurrentIndex, history rows can be swiped away, and a long press on the
 * box opens copy and paste popups.
 */
package com.braranor.homeview.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.base.BaseActivity;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.executor.ExecutorManager;
import com.braranor.commontools.image.ImageLoader;
import com.braranor.commontools.http.NetworkClient;
import com.braranor.commontools.http.TextCallback;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.BrowserUtils;
import com.braranor.commontools.util.KeyboardUtils;
import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.util.UrlUtils;
import com.braranor.commontools.view.ClearEdittext;
import com.braranor.commontools.view.DrawableRightWithTextViewCenter;
import com.braranor.commontools.view.UmeDialog;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.EHotWord;
import com.braranor.configcenter.dao.ESearchEngine;
import com.braranor.configcenter.dao.ESearchHistory;
import com.braranor.configcenter.dao.ESuggestApp;
import com.braranor.homeview.R;
import com.braranor.homeview.adapter.SearchRecommendAppAdapter;
import com.braranor.homeview.adapter.SearchSuggestAdapter;
import com.braranor.homeview.adapter.SearchSuggestAdapter.SearchItemHolder;
import com.braranor.homeview.util.ViewHelper;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.downloadprovider.system.DownloadDialog;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

public class SearchDialogActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.relSearch)
    RelativeLayout relSearch;
    @BindView(R.id.et_search)
    ClearEdittext mSearchEt;
    @BindView(R.id.iv_delete)
    TextView mDeleteIv;
    @BindView(R.id.rel_recommend)
    LinearLayout mLayoutRecommend;
    @BindView(R.id.v_line)
    View mViewLine;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.search_page_card1)
    CardView mSearchPageCard1;
    @BindView(R.id.txt_search_recommend1)
    TextView mTxtHotWord1;
    @BindView(R.id.txt_search_recommend2)
    TextView mTxtHotWord2;
    @BindView(R.id.txt_search_recommend3)
    TextView mTxtHotWord3;
    @BindView(R.id.txt_search_recommend4)
    TextView mTxtHotWord4;
    @BindView(R.id.txt_search_recommend5)
    TextView mTxtHotWord5;
    @BindView(R.id.txt_search_recommend6)
    TextView mTxtHotWord6;
    @BindView(R.id.refresh_hot)
    DrawableRightWithTextViewCenter mRefreshHot;
    @BindView(R.id.image_search_recommend1)
    ImageView mImageRecommend1;
    @BindView(R.id.image_search_recommend2)
    ImageView mImageRecommend2;
    @BindView(R.id.image_search_recommend3)
    ImageView mImageRecommend3;
    @BindView(R.id.image_search_recommend4)
    ImageView mImageRecommend4;
    @BindView(R.id.image_search_recommend5)
    ImageView mImageRecommend5;
    @BindView(R.id.image_search_recommend6)
    ImageView mImageRecommend6;
    @BindView(R.id.rv_recommend_app)
    RecyclerView mRvRecommendApp;
    @BindView(R.id.search_page_card2)
    CardView mSearchPageCard2;
    /**
     * Index 0 and index 1 receive the icons of the first and second suggested app that
     * updateRecommendApp loads. mTxtAppName and mTxtAppIntroduce below use the same index order.
     */
    @BindViews({R.id.img_search_app_ico1, R.id.img_search_more_ico})
    List<ImageView> mImageRecommendApp;
    @BindView(R.id.rel_recommend_app)
    LinearLayout mRelRecommendApp;
    @BindView(R.id.rl_recommend_app2)
    RelativeLayout mRlRecommendApp2;
    /**
     * Root container whose background initView colors. initView declares a local variable of the
     * same name for its keyboard-height listener.
     */
    @BindView(R.id.rl_root)
    View mRootView;
    @BindView(R.id.rel_close_recommend_app)
    RelativeLayout mRlClose;
    @BindViews({R.id.tv_search_app_name1, R.id.tv_search_app_name2})
    List<TextView> mTxtAppName;
    @BindViews({R.id.tv_search_app_content1, R.id.tv_search_app_content2})
    List<TextView> mTxtAppIntroduce;
    /**
     * Shown only while the keyboard appears to be open, as measured by the global layout listener
     * set up in initView.
     */
    @BindView(R.id.sug_layout)
    LinearLayout mSugLayout;
    /**
     * Built in initView directly over mSearchHotList. Clearing or refilling that list and then
     * calling notifyDataSetChanged is how every part of this class changes the rows shown.
     */
    private SearchSuggestAdapter mSearchHotAdapter;
    /**
     * Latest suggestion callback. Each getHotWords call replaces it, and onDestroy drops it.
     */
    private SearchResultCallback mMyResultCallback;
    /**
     * Raw list shared with mSearchHotAdapter. It holds either ESearchHistory entries followed by
     * one null marker, or the suggestion strings from the engine's reply. onDestroy nulls it,
     * which is why most writers check it for null first.
     */
    private ArrayList mSearchHotList = new ArrayList<>();
    /**
     * Text from the "search_content" extra. It is null when the extra was absent, and otherwise
     * placed in the box and selected by initView.
     */
    private String mSearchContent;
    private int mTxtRecommendDayColor;
    private int mTxtRecommendNightColor;
    private int mTxtIntrdouceDayColor;
    private int mTxtIntrdouceNightColor;
    /**
     * True while the list shows history, as set by clearSearch, and false once suggestions arrive.
     * The swipe callbacks only delete or draw rows while it is true.
     */
    private boolean mSearchHistoryB = true;
    /**
     * Set by the popup's choose button. The next long press on the box then clears it and returns
     * false instead of opening a popup.
     */
    private boolean perFormLong = false;
    private List<ESuggestApp> listSuggestApp = new ArrayList<>();
    private List<TextView> mTxtHots;
    private List<ImageView> mImageRecommend;
    /**
     * Hot words in the order produced by randomList: type 2 words first, then the rest shuffled.
     */
    private List<EHotWord> mListHotWord;
    private SearchRecommendAppAdapter mRecommendAppAdapter;
    private boolean mIncognito;
    /**
     * URLs parallel to the six hot-word slots. Index i belongs to mTxtHots.get(i) and is read by
     * onClick for the matching slot.
     */
    private List<String> mHotWordUrl;
    /**
     * Index in mListHotWord of the last hot word currently shown. refreshHotWord starts the next
     * batch at mCurrentIndex + 1.
     */
    private int mCurrentIndex;
    /**
     * RxTextView.textChanges emits the current text as soon as it is subscribed. This flag lets
     * that first empty emission pass without calling resetData a second time, since initView has
     * already called it.
     */
    private boolean mIsFirstInit = true;

    /**
     * Read from the "suggest_app_type" preference in getData. It stays null for any stored value
     * other than "0", "1" or "2".
     */
    private SuggestAppType mSuggestAppType;

    private PopupWindow popupWindow;
    private ESearchEngine mSearchEngine;
    /**
     * When true, taps, bus code 0x12 and the adapter's edit-mode check call hideAnim instead of
     * doing their usual action.
     */
    private boolean mSearchEngineViewShow;
    private ActivityHandler handler;
    /**
     * Holds the text-change subscription. onDestroy clears it so debounced emissions stop reaching
     * views after the activity is gone.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Maps the preference values "0", "1" and "2" in that order. Only APP_POOL searches the app
     * pool while typing.
     */
    private enum SuggestAppType {
        APP_POOL,
        APP_RECOMMEND_CLOSE,
        APP_RECOMMEND_THIRD_PARTY
    }

    /**
     * "search_content" is only put when non-empty, so getStringExtra returns null otherwise.
     * "incognito" is always put, and isFromShortCut relies on that key to tell this launch path
     * apart. The context must be an Activity, because it is cast to turn off the transition
     * animation.
     */
    public static void startActivity(Context context, String data, boolean incognito) {
        Intent intent = new Intent(context, SearchDialogActivity.class);
        if (!TextUtils.isEmpty(data)) {
            intent.putExtra("search_content", data);
        }
        intent.putExtra("incognito", incognito);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * No views are filled here. getData loads data on a pool thread, and the handler message later
     * runs initView and then showView on the main thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen follows the theme setting rather than a fixed window style.
        if (ThemeManager.getInstance(getApplicationContext()).isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Registers onAccept for bus events. onDestroy unregisters it.
        EventBus.getInstance().register(this);
        // Must be created before getData, because the worker thread posts to it when it finishes.
        // It is created on the main thread, so handleMessage runs there and may touch views.
        handler = new ActivityHandler(this);
        getData();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_box;
    }

    /**
     * Otto subscriber. Code 0x12 hides the engine view when it is shown and otherwise closes the
     * page. Code 0x10 asks before clearing history. Any other code is ignored.
     */
    @com.squareup.otto.Subscribe
    public void onAccept(BusEventData data) {
        switch (data.getCode()) {
            case 0x12:
                if (mSearchEngineViewShow) {
                    hideAnim();
                } else {
                    finish();
                }
                break;
            case 0x10:
                // The application context passed here is only used for resource strings; the
                // dialog itself is built on this activity.
                showConfirmDeleteDialog(getApplicationContext());
                break;
        }
    }

    /**
     * Must run after initView. setAction hands mSearchHotAdapter to the editor listener, and that
     * adapter only exists once initView has built it.
     */
    private void showView() {
        mRootView.setVisibility(View.VISIBLE);
        mSearchEt.setDayAndNightModel(mNightMode);
        mSearchEt.setFocusable(true);
        mSearchEt.setFocusableInTouchMode(true);
        mSearchEt.requestFocus();
        mSearchEt.findFocus();
        mSearchEt.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is requested here and again by openKeybord below, so it opens even if
            // the first request comes before the field has a window.
            imm.showSoftInput(mSearchEt, InputMethodManager.SHOW_FORCED);
        }
        setAction();
        openKeybord(mSearchEt, this);
    }

    /**
     * The order matters. The bus is unregistered and subscriptions disposed first, queued handler
     * messages are dropped so initView cannot run on a destroyed page, InputMethodManager
     * references to this page are cleared, and finally the lists are nulled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        mCompositeDisposable.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        fixInputMethodManagerLeak(this);
        if (null != mMyResultCallback) {
            mMyResultCallback = null;
        }
        mSearchHotList = null;
        mListHotWord = null;
        mHotWordUrl = null;
        mTxtHots = null;
    }

    /**
     * Static, and holds the activity only weakly, so a queued message does not keep a finished
     * activity alive. Any message triggers initView followed by showView, and nothing happens once
     * the activity has been collected.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<SearchDialogActivity> activityRef;

        ActivityHandler(SearchDialogActivity searchDialogActivity) {
            this.activityRef = new WeakReference<>(searchDialogActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                activityRef.get().initView();
                activityRef.get().showView();
            }
        }
    }

    /**
     * The preference and intent extras are read on the main thread. Engine and history lookups run
     * on the pool thread. mSearchHotList is filled before the message is sent, so initView builds
     * the adapter over a list that is already loaded.
     */
    private void getData() {
        String suggestType = (String) PreferenceUtils.get(this, "suggest_app_type", "0");
        // With an unknown value, mSuggestAppType stays null. setAction then still enters its
        // typed-query branch but finds no apps, because only APP_POOL runs the app search.
        // Suggestions are still fetched.
        switch (suggestType) {
            case "0":
                mSuggestAppType = SuggestAppType.APP_POOL;
                break;
            case "1":
                mSuggestAppType = SuggestAppType.APP_RECOMMEND_CLOSE;
                break;
            case "2":
                mSuggestAppType = SuggestAppType.APP_RECOMMEND_THIRD_PARTY;
                break;
        }

        Intent intent = getIntent();
        mSearchContent = intent.getStringExtra("search_content");
        mIncognito = intent.getBooleanExtra("incognito", false);
        ExecutorManager.getThreadPool().execute(() -> {
            mSearchEngine = ConfigCenterManager.getInstance().getLogConfigHandler().getCurrentEngine(getApplicationContext());
            // Cleared before loading, so the list only holds what this run adds.
            if (mSearchHotList != null) {
                mSearchHotList.clear();
            }
            // In incognito mode no history is loaded. The list stays empty and initView hides the
            // second card.
            if (!mIncognito) {
                List<ESearchHistory> logList = ConfigCenterManager.getInstance().getHostConfigHandler().getSearchHistories();
                if (logList != null && logList.size() > 0) {
                    if (null != mSearchHotList) {
                        ESearchHistory history = new ESearchHistory();
                        history.setTitle(getApplicationContext().getString(R.string.search_list));
                        history.setUrl("");
                        mSearchHotList.addAll(logList);
                        // A null is appended after the history entries as a trailing marker, as
                        // clearSearch also does. For example, three saved entries give a list of
                        // size four with null last.
                        mSearchHotList.add(null);
                    }
                }
            }
            if (null != mSearchEngine) {
                // The current engine's URL is stored under "engine_url" for other readers of
                // PreferenceHelper.
                PreferenceHelper.putString(getApplicationContext(), "engine_url", mSearchEngine.getUrl());
            }
            // The message is sent last, so initView sees both mSearchEngine and the filled list.
            if (null != handler) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Builds both adapters, applies day or night colors, fills the hot words and adds the
     * keyboard-height listener. It ends with resetData, which loads history and the two suggested
     * apps.
     */
    private void initView() {
        mSearchEt.setCursorVisible(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mSearchHotAdapter = new SearchSuggestAdapter(this, mSearchHotList);
        mSearchHotAdapter.setShortcutMode(mIncognito);
        if (null != mSearchEngine) {
            mSearchHotAdapter.setSearchEngineName(mSearchEngine.getName());
        }
        // The adapter calls this checker. It returns true after hiding the engine view, telling
        // the adapter the tap was used, and false when nothing was shown.
        mSearchHotAdapter.setEditModeChecker(() -> {
            if (mSearchEngineViewShow) {
                hideAnim();
                return true;
            }
            return false;
        });
        mRecyclerView.setAdapter(mSearchHotAdapter);
        // Despite their names, day mode uses colorNightBg (white_dddddd) for the divider and night
        // mode uses colorDayBg (_2a2f33), because of the negated test below.
        int colorDayBg = ContextCompat.getColor(this, R.color._2a2f33);
        int colorNightBg = ContextCompat.getColor(this, R.color.white_dddddd);
        mRvRecommendApp.setLayoutManager(new LinearLayoutManager(this));
        mRvRecommendApp.setHasFixedSize(true);

        mRvRecommendApp.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(!mNightMode ? colorNightBg : colorDayBg)
                .size(getResources().getDimensionPixelSize(R.dimen._0_5dp))
                .margin(getResources().getDimensionPixelSize(R.dimen._15dp), getResources().getDimensionPixelSize(R.dimen._15dp))
                .build());
        // This adapter shows app-pool matches for a typed query. setAction replaces its data with
        // setNewData.
        mRecommendAppAdapter = new SearchRecommendAppAdapter(listSuggestApp, this);

        // Row click: type 1 downloads the app as "<title>.apk" into the browser's download
        // directory, and type 2 opens its URL. A null item or any other type does nothing. The
        // click is reported only when the title is non-empty.
        mRecommendAppAdapter.setOnItemClickListener((adapter, view, position) -> {

            ESuggestApp app = (ESuggestApp) adapter.getItem(position);
            if (app != null && app.getType() == 1) {
                DownloadDialog.downloadApk(this, WebEngine.getInstance().getSettingsModel().getDownloadDirectory(), app.getUrl(), app.getTitle() + ".apk");
                if (!TextUtils.isEmpty(app.getTitle())) {
                    AnalyticsEvents.reportSuggestedAppClick(this, app.getTitle());
                }
            } else if (app != null && app.getType() == 2) {
                BrowserUtils.openUrl(this, app.getUrl(), false);
                if (!TextUtils.isEmpty(app.getTitle())) {
                    AnalyticsEvents.reportSuggestedAppClick(this, app.getTitle());
                }
            }
        });

        // Only the download button of a type 1 app reacts. The keyboard is hidden before the
        // direct download starts.
        mRecommendAppAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ESuggestApp app = (ESuggestApp) adapter.getItem(position);
            if (view.getId() == R.id.tv_download_btn && app != null && app.getType() == 1) {
                KeyboardUtils.hideSoftInput(mSearchEt);
                DownloadDialog.downloadDirectly(this, WebEngine.getInstance().getSettingsModel().getDownloadDirectory(), app.getUrl(), app.getTitle() + ".apk", null, null, null, 0, null);
            }

        });

        mRvRecommendApp.setAdapter(mRecommendAppAdapter);
        // The first card starts hidden. resetData, called at the end of this method, shows it
        // again.
        mSearchPageCard1.setVisibility(View.GONE);
        // The second card starts shown only when history entries were loaded; suggestions show it
        // when they arrive.
        mSearchPageCard2.setVisibility((mSearchHotList == null || mSearchHotList.isEmpty()) ? View.GONE : View.VISIBLE);
        // itemTouchHelper is a field initialised with the instance, so it already exists here.
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        // Fades the list in over 200 ms. Fill-after keeps it at full opacity when the animation
        // ends.
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(200);
        anim.setFillAfter(true);
        mRecyclerView.setAnimation(anim);
        // Pre-filled text is selected, so the first keystroke replaces it. The go/cancel button is
        // shown.
        if (!TextUtils.isEmpty(mSearchContent)) {
            mSearchEt.setText(mSearchContent);
            mSearchEt.selectAll();
            mDeleteIv.setVisibility(View.VISIBLE);
        }
        // Slots are added in order one to six, so list index i lines up with mHotWordUrl index i
        // and with mImageRecommend index i.
        mTxtHots = new ArrayList<>();
        mImageRecommend = new ArrayList<>();
        mImageRecommend.add(mImageRecommend1);
        mImageRecommend.add(mImageRecommend2);
        mImageRecommend.add(mImageRecommend3);
        mImageRecommend.add(mImageRecommend4);
        mImageRecommend.add(mImageRecommend5);
        mImageRecommend.add(mImageRecommend6);
        mTxtHots.add(mTxtHotWord1);
        mTxtHots.add(mTxtHotWord2);
        mTxtHots.add(mTxtHotWord3);
        mTxtHots.add(mTxtHotWord4);
        mTxtHots.add(mTxtHotWord5);
        mTxtHots.add(mTxtHotWord6);
        int mRootBgNight = ContextCompat.getColor(this, R.color._191f26);
        int mViewLineNight = ContextCompat.getColor(this, R.color._2a2f33);
        int mViewLineDay = ContextCompat.getColor(this, R.color._d1d1d1);
        int mRootBgDay = ContextCompat.getColor(this, R.color.gray_eeeeee);

        int mSearchEtDay = ContextCompat.getColor(this, R.color.share_text);
        int mSearchEtNight = ContextCompat.getColor(this, R.color._596067);

        int mTxtHotWordDay = ContextCompat.getColor(this, R.color.sbc_page_number_text);
        int mTxtHotWordNight = ContextCompat.getColor(this, R.color._596067);

        int mSearchPage2Day = ContextCompat.getColor(this, R.color._f4f4f5);
        int mSearchPage2Night = ContextCompat.getColor(this, R.color._1d252d);

        // Both cards share one background color per mode.
        mSearchPageCard1.setCardBackgroundColor(mNightMode ? mSearchPage2Night : mSearchPage2Day);
        mSearchPageCard2.setCardBackgroundColor(mNightMode ? mSearchPage2Night : mSearchPage2Day);
        mRootView.setBackgroundColor(mNightMode ? mRootBgNight : mRootBgDay);
        mTxtHotWord1.setBackgroundResource(mNightMode ? R.drawable.shape_search_hot_ng : R.drawable.shape_search_hot);
        mTxtHotWord2.setBackgroundResource(mNightMode ? R.drawable.shape_search_hot_ng : R.drawable.shape_search_hot);
        mTxtHotWord3.setBackgroundResource(mNightMode ? R.drawable.shape_search_hot_ng : R.drawable.shape_search_hot);
        mTxtHotWord4.setBackgroundResource(mNightMode ? R.drawable.shape_search_hot_ng : R.drawable.shape_search_hot);
        mTxtHotWord5.setBackgroundResource(mNightMode ? R.drawable.shape_search_hot_ng : R.drawable.shape_search_hot);
        mTxtHotWord6.setBackgroundResource(mNightMode ? R.drawable.shape_search_hot_ng : R.drawable.shape_search_hot);
        mTxtHotWord1.setTextColor(mNightMode ? mTxtHotWordNight : mTxtHotWordDay);
        mTxtHotWord2.setTextColor(mNightMode ? mTxtHotWordNight : mTxtHotWordDay);
        mTxtHotWord3.setTextColor(mNightMode ? mTxtHotWordNight : mTxtHotWordDay);
        mTxtHotWord4.setTextColor(mNightMode ? mTxtHotWordNight : mTxtHotWordDay);
        mTxtHotWord5.setTextColor(mNightMode ? mTxtHotWordNight : mTxtHotWordDay);
        mTxtHotWord6.setTextColor(mNightMode ? mTxtHotWordNight : mTxtHotWordDay);

        mRefreshHot.setTextColor(mNightMode ? mTxtHotWordNight : ContextCompat.getColor(this, R.color._c2c4c6));
        mDeleteIv.setTextColor(mNightMode ? mTxtHotWordNight : mTxtHotWordDay);
        // Only a right-hand drawable is set on the refresh label; the zeros clear the other sides.
        mRefreshHot.setCompoundDrawablesWithIntrinsicBounds(0, 0, mNightMode ? R.mipmap.img_refresh_ng : R.mipmap.readset_progress_back2, 0);
        relSearch.setBackgroundResource(mNightMode ? R.drawable.shape_search_box_view_ng : R.drawable.shape_search_box_view);
        mSearchEt.setTextColor(!mNightMode ? mSearchEtDay : mSearchEtNight);
        mViewLine.setBackgroundColor(mNightMode ? mViewLineNight : mViewLineDay);
        // Recreated empty because initHotData appends to it.
        mHotWordUrl = new ArrayList<>();
        initHotData();
        ViewHelper.init(this);
        // Keyboard detection: the window root's height is compared with this layout's height. For
        // example, at density 3.0, 150 dp is 450 px, so a 2340 px root with a 1500 px layout gives
        // a difference of 840 and shows mSugLayout. The listener stays attached and runs on every
        // layout pass.
        RelativeLayout mRootView = findViewById(R.id.rl_root);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();
                if (heightDiff > dpToPx(SearchDialogActivity.this, 150)) {
                    mSugLayout.setVisibility(View.VISIBLE);
                } else {
                    mSugLayout.setVisibility(View.GONE);
                }
            }
        });
        // These four colors must be set before resetData, because updateRecommendApp reads them.
        mTxtRecommendDayColor = ContextCompat.getColor(this, R.color._2f2f2f);
        mTxtIntrdouceDayColor = ContextCompat.getColor(this, R.color._787878);

        mTxtRecommendNightColor = ContextCompat.getColor(this, R.color._596067);
        mTxtIntrdouceNightColor = ContextCompat.getColor(this, R.color._44494f);
        // The 20 px top padding is used whenever the two-app header is hidden. updateRecommendApp
        // sets it to 0 when the header shows.
        mSearchPageCard1.setContentPadding(0, 20, 0, 0);
        resetData();

    }

    /**
     * Wires the text-change stream, the keyboard search action, the list's touch handling and the
     * long-press popup. It is called once, from showView.
     */
    private void setAction() {
        // Debounce passes on only the last change after a 300 ms pause, so typing "abc" quickly
        // produces one emission. Debounce emits on a background scheduler, so observeOn switches
        // back to the main thread before views are touched. textChanges itself must be subscribed
        // on the main thread.
        Disposable disposable = RxTextView.textChanges(mSearchEt)
                .debounce(300, TimeUnit.MILLISECONDS)
                .map(v -> v.toString())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (TextUtils.isEmpty(s)) {

                        // Empty text after the first emission brings back history, hot words and
                        // the suggested apps.
                        if (!mIsFirstInit) {
                            resetData();
                        }
                        mIsFirstInit = false;

                    } else if (mSuggestAppType != SuggestAppType.APP_RECOMMEND_CLOSE
                            && mSuggestAppType != SuggestAppType.APP_RECOMMEND_THIRD_PARTY) {
                        List<ESuggestApp> resultApps = null;
                        if (mSuggestAppType == SuggestAppType.APP_POOL) {
                            resultApps = ConfigCenterManager.getInstance().getMenuConfigHandler().searchByTitleOrKeywords(s.toString());
                        }
                        // Matching apps replace the two-app header inside the first card. With no
                        // match, the whole first card is hidden.
                        if (resultApps != null && !resultApps.isEmpty()) {
                            mRelRecommendApp.setVisibility(View.GONE);
                            mRlClose.setVisibility(View.GONE);
                            mRvRecommendApp.setVisibility(View.VISIBLE);
                            mSearchPageCard1.setVisibility(View.VISIBLE);
                            mSearchPageCard1.setContentPadding(0, 0, 0, 0);
                            mRecommendAppAdapter.setNewData(resultApps);
                        } else {
                            mSearchPageCard1.setVisibility(View.GONE);
                        }
                        // The button reads go while there is text. clearSearch switches it back to
                        // cancel.
                        mDeleteIv.setText(R.string.home_search_go);
                        // Old rows are cleared at once, so history is not shown under a typed
                        // query while the suggestion request is pending.
                        if (null != mSearchHotList) {
                            mSearchHotList.clear();
                        }
                        mSearchHotAdapter.notifyDataSetChanged();
                        getHotWords(s);
                        // The hot-word area is hidden while a query is typed. resetData shows it
                        // again if any hot words exist.
                        mLayoutRecommend.setVisibility(View.GONE);
                    }
                });
        mCompositeDisposable.add(disposable);

        // The listener keeps the adapter that exists now, so this line needs initView to have run.
        EditorActionListener editorActionListener = new EditorActionListener(mSearchEt, mSearchHotAdapter);
        //设置搜索监听函数
        mSearchEt.setOnEditorActionListener(editorActionListener);
        // A down event that reaches this listener is always consumed, hiding the engine view first
        // if it is shown. All other actions fall through to the list.
        mRecyclerView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mSearchEngineViewShow) {
                        hideAnim();
                    }
                    return true;

            }
            return false;
        });
        // When perFormLong is set, it is cleared and false is returned so the field's own
        // long-press handling runs. Otherwise all clipboard items are joined as text and the popup
        // is shown, and the event is consumed.
        mSearchEt.setOnLongClickListener(v -> {
            if (perFormLong) {
                perFormLong = false;
                return false;
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            StringBuilder sb = new StringBuilder();
            if (clipboard != null && clipboard.hasPrimaryClip()) {
                ClipData clipData = clipboard.getPrimaryClip();
                // Items are joined with no separator. For example, two items "foo" and "bar" give
                // "foobar".
                int count = clipData.getItemCount();
                for (int i = 0; i < count; i++) {

                    ClipData.Item item = clipData.getItemAt(i);
                    sb.append(item.coerceToText(SearchDialogActivity.this));
                }
            }
            showPopWindow(sb.toString());
            return true;
        });


    }


    /**
     * Receives touches that no view consumed. A down event is always consumed, after hiding the
     * engine view when it is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mSearchEngineViewShow) {
                    hideAnim();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Hides the keyboard whenever the page loses the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mSearchEt != null) {
            imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
        }
    }

    /**
     * Exits with no animation, matching the zero transition used in startActivity.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    @OnClick({R.id.iv_delete, R.id.refresh_hot, R.id.txt_search_recommend1
            , R.id.txt_search_recommend2, R.id.txt_search_recommend3, R.id.txt_search_recommend4, R.id.txt_search_recommend5
            , R.id.txt_search_recommend6, R.id.label1, R.id.label2
            , R.id.label3, R.id.label4, R.id.label5, R.id.moveleft, R.id.moveright, R.id.rl_recommend_app2,
            R.id.rl_recommend_app1, R.id.rel_close_recommend_app})
    public void onClick(View v) {
        // size is the number of hot-word URLs. Each slot's index is checked against it before get,
        // so a tap on a slot with no URL does nothing.
        int id = v.getId();
        int size = 0;
        if (mHotWordUrl != null) {
            size = mHotWordUrl.size();
        }
        // With text, the go button searches or opens it, and posts bus event 46 first when the
        // adapter calls the text searchable. Without text, it closes the page.
        if (id == R.id.iv_delete) {
            if (!TextUtils.isEmpty(mSearchEt.getText())) {
                String content = mSearchEt.getText().toString();
                if (mSearchHotAdapter.isSearchable(content)) {
                    EventBus.getInstance().post(new BusEventData(46));
                }
                mSearchHotAdapter.searchOrOpen(content);
                AnalyticsEvents.reportEngineEvent(getApplicationContext(), "use_search_engin", mSearchEngine.getName());
            } else {
                if (!TextUtils.isEmpty(mSearchEt.getText())) {
                    return;
                }
                finish();
            }
        } else if (id == R.id.refresh_hot) {
            refreshHotWord();
        } else if (id == R.id.txt_search_recommend1) {
            // For example, with three hot words size is 3, so tapping slot four does nothing. A
            // slot whose URL is null or empty is also ignored.
            if (size >= 1 && !(mHotWordUrl.get(0) == null || mHotWordUrl.get(0).equals(""))) {
                mSearchHotAdapter.openSearchRecord(mTxtHotWord1.getText().toString(), mHotWordUrl.get(0));
                AnalyticsEvents.reportEngineEvent(getApplicationContext(), "use_search_engin", mSearchEngine.getName());
            }
        } else if (id == R.id.txt_search_recommend2) {
            if (size >= 2 && !(mHotWordUrl.get(1) == null || mHotWordUrl.get(1).equals(""))) {
                mSearchHotAdapter.openSearchRecord(mTxtHotWord2.getText().toString(), mHotWordUrl.get(1));
                AnalyticsEvents.reportEngineEvent(getApplicationContext(), "use_search_engin", mSearchEngine.getName());
            }
        } else if (id == R.id.txt_search_recommend3) {
            if (size >= 3 && !(mHotWordUrl.get(2) == null || mHotWordUrl.get(2).equals(""))) {
                mSearchHotAdapter.openSearchRecord(mTxtHotWord3.getText().toString(), mHotWordUrl.get(2));
                AnalyticsEvents.reportEngineEvent(getApplicationContext(), "use_search_engin", mSearchEngine.getName());
            }
        } else if (id == R.id.txt_search_recommend4) {
            if (size >= 4 && !(mHotWordUrl.get(3) == null || mHotWordUrl.get(3).equals(""))) {
                mSearchHotAdapter.openSearchRecord(mTxtHotWord4.getText().toString(), mHotWordUrl.get(3));
                AnalyticsEvents.reportEngineEvent(getApplicationContext(), "use_search_engin", mSearchEngine.getName());
            }
        } else if (id == R.id.txt_search_recommend5) {
            if (size >= 5 && !(mHotWordUrl.get(4) == null || mHotWordUrl.get(4).equals(""))) {
                mSearchHotAdapter.openSearchRecord(mTxtHotWord5.getText().toString(), mHotWordUrl.get(4));
                AnalyticsEvents.reportEngineEvent(getApplicationContext(), "use_search_engin", mSearchEngine.getName());
            }
        } else if (id == R.id.txt_search_recommend6) {
            if (size >= 6 && !(mHotWordUrl.get(5) == null || mHotWordUrl.get(5).equals(""))) {
                mSearchHotAdapter.openSearchRecord(mTxtHotWord6.getText().toString(), mHotWordUrl.get(5));
                AnalyticsEvents.reportEngineEvent(getApplicationContext(), "use_search_engin", mSearchEngine.getName());
            }
        } else if (id == R.id.label1) {
            addString(v);
        } else if (id == R.id.label2) {
            addString(v);
        } else if (id == R.id.label3) {
            addString(v);
        } else if (id == R.id.label4) {
            addString(v);
        } else if (id == R.id.label5) {
            addString(v);
        } else if (id == R.id.moveleft) {
            int start = mSearchEt.getSelectionStart();
            int end = mSearchEt.getSelectionEnd();
            if (start < end) {
                StringBuffer buffer = new StringBuffer(mSearchEt.getText().toString());
                buffer.replace(start, end, "");
                mSearchEt.setText(buffer.toString());
            }
            if (start > 0) {
                mSearchEt.setSelection(start - 1);
            }
        } else if (id == R.id.moveright) {
            int start = mSearchEt.getSelectionStart();
            int end = mSearchEt.getSelectionEnd();
            if (start < end) {
                StringBuffer buffer = new StringBuffer(mSearchEt.getText().toString());
                buffer.replace(start, end, "");
                mSearchEt.setText(buffer.toString());
            }
            if (start < mSearchEt.getText().length()) {
                mSearchEt.setSelection(start + 1);
            }
        } else if (id == R.id.rl_recommend_app1) {
            if (listSuggestApp != null && listSuggestApp.get(0).getType() == 1) {
                DownloadDialog.downloadApk(this, WebEngine.getInstance().getSettingsModel().getDownloadDirectory(), listSuggestApp.get(0).getUrl(), listSuggestApp.get(0).getTitle() + ".apk");
                if (listSuggestApp.get(0).getTitle() != null) {
                    AnalyticsEvents.reportSuggestedAppClick(this, listSuggestApp.get(0).getTitle());
                }
            } else if (listSuggestApp != null && listSuggestApp.get(0).getType() == 2) {
                BrowserUtils.openUrl(this, listSuggestApp.get(0).getUrl(), false);
                if (listSuggestApp.get(0).getTitle() != null) {
                    AnalyticsEvents.reportSuggestedAppClick(this, listSuggestApp.get(0).getTitle());
                }
            }
        } else if (id == R.id.rl_recommend_app2) {
            if (listSuggestApp != null && listSuggestApp.get(1).getType() == 1) {
                DownloadDialog.downloadApk(this, WebEngine.getInstance().getSettingsModel().getDownloadDirectory(), listSuggestApp.get(1).getUrl(), listSuggestApp.get(1).getTitle() + ".apk");
                if (listSuggestApp.get(1).getTitle() != null) {
                    AnalyticsEvents.reportSuggestedAppClick(this, listSuggestApp.get(1).getTitle());
                }
            } else if (listSuggestApp != null && listSuggestApp.get(1).getType() == 2) {
                BrowserUtils.openUrl(this, listSuggestApp.get(1).getUrl(), false);
                if (listSuggestApp.get(1).getTitle() != null) {
                    AnalyticsEvents.reportSuggestedAppClick(this, listSuggestApp.get(1).getTitle());
                }
            }
        } else if (id == R.id.rel_close_recommend_app) {
            ThemeManager.getInstance((Context) this).setRecommendAppClosed(true);
            mRelRecommendApp.setVisibility(View.GONE);
            mRlClose.setVisibility(View.GONE);
            mSearchPageCard1.setContentPadding(0, 20, 0, 0);
            if (!TextUtils.isEmpty(mSearchEt.getText())) {
                mSearchPageCard1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Night mode comes from the browser settings. On confirm, the in-memory list is cleared even
     * if clearing stored history throws, because that exception is only printed. Cancel just
     * closes the dialog.
     */
    private void showConfirmDeleteDialog(Context context) {
        final UmeDialog dialog = new UmeDialog(this, WebEngine.getInstance().getSettingsModel().isNightMode());
        dialog.setTitle(R.string.clear_all);
        dialog.setMessage(context.getResources().getText(R.string.clear_all_message));
        dialog.setPositiveTitle(context.getResources().getText(R.string.clear).toString());
        dialog.setNegativeTitle(context.getResources().getText(R.string.cancel).toString());

        dialog.setCallback(new UmeDialog.ButtonCallback() {
            @Override
            public void doSure() {
                if (null != mSearchHotList) {
                    mSearchHotList.clear();
                }
                try {
                    ConfigCenterManager.getInstance().getHostConfigHandler().clearSearchHistory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSearchHotAdapter.notifyDataSetChanged();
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
     * Restores history mode on the main thread: cancel label, history reloaded from config unless
     * incognito, trailing null marker, footer shown, then the adapter is refreshed.
     */
    private void clearSearch() {
        mDeleteIv.setText(R.string.home_search_cancel);
        if (null != mSearchHotList) {
            mSearchHotList.clear();
        }
        if (!mIncognito) {
            List<ESearchHistory> logList = ConfigCenterManager.getInstance().getHostConfigHandler().getSearchHistories();
            if (logList != null && logList.size() > 0) {
                if (null != mSearchHotList) {
                    mSearchHotList.addAll(logList);
                    mSearchHotList.add(null);
                }
            }
        }
        mSearchHistoryB = true;
        mSearchHotAdapter.setShowFooter(true);
        mSearchHotAdapter.notifyDataSetChanged();
    }

    /**
     * Gives focus and the cursor back to the box and clears mSearchEngineViewShow. After that,
     * taps, bus code 0x12 and the edit-mode checker take their normal path.
     */
    private void hideAnim() {
        mSearchEt.setFocusable(true);
        mSearchEt.setFocusableInTouchMode(true);
        mSearchEt.requestFocus();
        mSearchEt.findFocus();
        mSearchEt.setCursorVisible(true);
        ScaleAnimation searchAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        searchAnim.setDuration(800);
        searchAnim.setFillAfter(false);
        mSearchEngineViewShow = false;
        searchAnim.startNow();
    }

    /**
     * Returns to the empty-query state: history, no typed-query app matches, first card shown, hot
     * words shown when there are any, and the suggested apps reloaded.
     */
    private void resetData() {
        clearSearch();
        mRvRecommendApp.setVisibility(View.GONE);
        mSearchPageCard1.setVisibility(View.VISIBLE);
        if (null != mListHotWord && mListHotWord.size() > 0) {
            mLayoutRecommend.setVisibility(View.VISIBLE);
        }
        updateRecommendApp();
    }

    /**
     * Replaces listSuggestApp, which the two header click branches in onClick read. The header
     * only appears with at least two apps and the recommended-app setting enabled, so a result of
     * one app keeps it hidden.
     */
    private void updateRecommendApp() {
        listSuggestApp = ConfigCenterManager.getInstance().getMenuConfigHandler().getSuggestAppsLimited(2);
        if (null != listSuggestApp && !listSuggestApp.isEmpty() && listSuggestApp.size() >= 2
                && ThemeManager.getInstance((Context) this).isRecommendAppEnabled()) {
            mRelRecommendApp.setVisibility(View.VISIBLE);
            mRlClose.setVisibility(View.VISIBLE);
            mSearchPageCard1.setContentPadding(0, 0, 0, 0);
            ImageLoader.loadFromUrl(this, listSuggestApp.get(0).getIcon(), mImageRecommendApp.get(0));
            ImageLoader.loadFromUrl(this, listSuggestApp.get(1).getIcon(), mImageRecommendApp.get(1));
            mTxtAppName.get(0).setText(listSuggestApp.get(0).getTitle());
            mTxtAppName.get(1).setText(listSuggestApp.get(1).getTitle());
            if (listSuggestApp.get(0).getDetail() != null) {
                mTxtAppIntroduce.get(0).setText(listSuggestApp.get(0).getDetail());
            }
            if (listSuggestApp.get(1).getDetail() != null) {
                mTxtAppIntroduce.get(1).setText(listSuggestApp.get(1).getDetail());
            }
            if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                // ImageView.setAlpha(int) takes 0 to 255, so night icons are drawn at 100 of 255
                // and day icons at full opacity.
                mImageRecommendApp.get(0).setAlpha(100);
                mTxtAppName.get(0).setTextColor(mTxtRecommendNightColor);
                mTxtAppIntroduce.get(0).setTextColor(mTxtIntrdouceNightColor);
                mImageRecommendApp.get(1).setAlpha(100);
                mTxtAppName.get(1).setTextColor(mTxtRecommendNightColor);
                mTxtAppIntroduce.get(1).setTextColor(mTxtIntrdouceNightColor);
            } else {
                mImageRecommendApp.get(0).setAlpha(255);
                mTxtAppName.get(0).setTextColor(mTxtRecommendDayColor);
                mTxtAppIntroduce.get(0).setTextColor(mTxtIntrdouceDayColor);
                mImageRecommendApp.get(1).setAlpha(255);
                mTxtAppName.get(1).setTextColor(mTxtRecommendDayColor);
                mTxtAppIntroduce.get(1).setTextColor(mTxtIntrdouceDayColor);
            }
        } else {
            mRelRecommendApp.setVisibility(View.GONE);
            mRlClose.setVisibility(View.GONE);
            mSearchPageCard1.setContentPadding(0, 20, 0, 0);
        }
    }

    /**
     * Parses the engine reply as a JSON array and takes element 1 as the list of completions. For
     * example, ["ab",["abc","abd"]] shows the rows abc and abd, leaves history mode, hides the
     * footer and shows the second card. A parse error or a reply with fewer than two elements is
     * caught and printed.
     */
    private class SearchResultCallback extends TextCallback {

        private String query;
        private SearchSuggestAdapter adapter;

        SearchResultCallback(SearchSuggestAdapter adapter, String query) {
            this.query = query;
            this.adapter = new WeakReference<>(adapter).get();
        }

        @Override
        public void onError(Request request, Exception e) {
            // A failed request is only printed. The list stays as setAction left it, which is
            // cleared.
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response) {
            try {
                List array;
                array = JSON.parseArray(response);
                Object arrayObject = array.get(1);
                if (arrayObject instanceof List) {
                    List<String> keys = (List<String>) arrayObject;
                    if (null != mSearchHotList) {
                        mSearchHotList.clear();
                    }
                    mSearchHotList.addAll(keys);
                    adapter.setKeyword(query);
                    mSearchHistoryB = false;
                    mSearchHotAdapter.setShowFooter(false);
                    mSearchPageCard2.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Rows can be swiped left or right, and dragging is disabled by returning false from onMove. A
     * deletion is passed to the adapter and removed from the list.
     */
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0
            , ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Deletes when in history mode, or when the row is not a SearchItemHolder. If the list
            // holds three or fewer items, it is emptied entirely. For example, two entries plus
            // the null marker make three items, so one swipe clears all of them.
            if (mSearchHistoryB || !(viewHolder instanceof SearchItemHolder)) {
                int position = viewHolder.getAdapterPosition();
                mSearchHotAdapter.deleteHistory(position);
                if (null != mSearchHotList && mSearchHotList.size() <= 3) {
                    mSearchHotList.clear();
                } else {
                    mSearchHotList.remove(position);
                }
                mSearchHotAdapter.notifyDataSetChanged();
            }
        }

        // Outside history mode, this and the three drawing callbacks below return early, so a
        // swiped row is not drawn moving. In history mode they act on the holder's rootView
        // instead of the whole item view.
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (!mSearchHistoryB || viewHolder == null) {
                return;
            }
            if (viewHolder instanceof SearchItemHolder) {
                getDefaultUIUtil().clearView(((SearchItemHolder) viewHolder).rootView);
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (!mSearchHistoryB || viewHolder == null) {
                return;
            }
            if (viewHolder instanceof SearchItemHolder) {
                getDefaultUIUtil().onSelected(((SearchItemHolder) viewHolder).rootView);
            }
        }


        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (!mSearchHistoryB || viewHolder == null) {
                return;
            }
            if (viewHolder instanceof SearchItemHolder) {
                getDefaultUIUtil().onDraw(c, recyclerView, ((SearchItemHolder) viewHolder).rootView, dX, dY, actionState, isCurrentlyActive);
            }
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (!mSearchHistoryB || viewHolder == null) {
                return;
            }
            if (viewHolder instanceof SearchItemHolder) {
                getDefaultUIUtil().onDrawOver(c, recyclerView, ((SearchItemHolder) viewHolder).rootView, dX, dY, actionState, isCurrentlyActive);
            }
        }
    });

    /**
     * A string that passes UrlUtils.isUrl is loaded from the network; anything else is treated as
     * a local path.
     */
    private void setIcon(String url, ImageView imageView) {
        if (UrlUtils.isUrl(url)) {
            ImageLoader.loadFromUrl(imageView.getContext(), url, imageView);
        } else {
            ImageLoader.loadFromPath(imageView.getContext(), url, imageView);
        }
    }

    /**
     * Holds the text field weakly. The adapter is the one passed in when setAction ran.
     */
    class EditorActionListener implements TextView.OnEditorActionListener {
        private WeakReference<EditText> editTextRef;

        private SearchSuggestAdapter adapter;

        EditorActionListener(EditText editText, SearchSuggestAdapter adapter) {
            this.editTextRef = new WeakReference<>(editText);
            this.adapter = adapter;

        }

        /**
         * Only the keyboard's search action acts, doing the same as tapping go. Returning false
         * leaves the editor's default handling in place.
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String content = editTextRef.get().getText().toString();
                if (adapter.isSearchable(content)) {
                    EventBus.getInstance().post(new BusEventData(46));
                }
                adapter.searchOrOpen(content);
                AnalyticsEvents.reportEngineEvent(getApplicationContext(), "use_search_engin", mSearchEngine.getName());
            }
            return false;
        }
    }


    /**
     * Fills the engine's suggest template and requests it. For example, the query "a b" turns
     * {searchTerms} into a%20b, {inputEncoding} into UTF-8, {mkt} into a value like en_US, and
     * {device} into the model name, a space and the release. A null or empty template sends
     * nothing, so the list stays cleared. mSearchEngine must be set.
     */
    private void getHotWords(String query) {
        String url = mSearchEngine.getSuggest_url();

        if (null != url && !"".equals(url)) {
            url = url.replace("{searchTerms}", Uri.encode(query)).replace("{inputEncoding}", "UTF-8");
            url = url.replace("{mkt}", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
            url = url.replace("{device}", Build.MODEL + " " + Build.VERSION.RELEASE);
            try {
                String finalUrl = url;
                // The callback is created and the request is started on a pool thread. The reply
                // updates the list through SearchResultCallback.
                ExecutorManager.getThreadPool().execute(
                        () -> {
                            mMyResultCallback = new WeakReference<>(new SearchResultCallback(mSearchHotAdapter, query)).get();
                            NetworkClient.getInstance().getAsync(finalUrl, mMyResultCallback);
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses reflection to read three private InputMethodManager fields. Any field holding a View
     * whose context is the given context is set to null. The loop stops at the first field holding
     * a View of another context, so later fields are not checked. A missing or inaccessible field
     * is printed, and the next name is tried.
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // 清除 InputMethodManager 中仍指向本页面 View 的引用，避免内存泄漏
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f;
        Object objGet;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                objGet = f.get(imm);
                if (objGet != null && objGet instanceof View) {
                    View vGet = (View) objGet;
                    if (vGet.getContext() == destContext) {
                        f.set(imm, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * With more than six words, the first six fill the slots, their URLs are appended and type 2
     * words show their icon, leaving mCurrentIndex at 5. With six or fewer, every word fills its
     * slot in order and mCurrentIndex becomes size - 1. For example, exactly six words fill all
     * slots with mCurrentIndex 5. Slots from size up to the fourth are hidden. With no words, the
     * hot-word area is hidden.
     */
    private void initHotData() {
        mListHotWord = randomList((ArrayList<EHotWord>) ConfigCenterManager.getInstance().getHostConfigHandler().getSearchHotWords());
        if (null != mListHotWord && mListHotWord.size() > 0 && mHotWordUrl != null) {
            if (mListHotWord.size() > 6) {
                mTxtHotWord1.setText(mListHotWord.get(0).getTitle());
                mTxtHotWord2.setText(mListHotWord.get(1).getTitle());
                mTxtHotWord3.setText(mListHotWord.get(2).getTitle());
                mTxtHotWord4.setText(mListHotWord.get(3).getTitle());
                mTxtHotWord5.setText(mListHotWord.get(4).getTitle());
                mTxtHotWord6.setText(mListHotWord.get(5).getTitle());
                mHotWordUrl.add(mListHotWord.get(0).getUrl());
                mHotWordUrl.add(mListHotWord.get(1).getUrl());
                mHotWordUrl.add(mListHotWord.get(2).getUrl());
                mHotWordUrl.add(mListHotWord.get(3).getUrl());
                mHotWordUrl.add(mListHotWord.get(4).getUrl());
                mHotWordUrl.add(mListHotWord.get(5).getUrl());
                if (mListHotWord.get(0).getType() == 2) {
                    mImageRecommend1.setVisibility(View.VISIBLE);
                }
                if (mListHotWord.get(1).getType() == 2) {
                    mImageRecommend2.setVisibility(View.VISIBLE);
                }
                if (mListHotWord.get(2).getType() == 2) {
                    mImageRecommend3.setVisibility(View.VISIBLE);
                }
                if (mListHotWord.get(3).getType() == 2) {
                    mImageRecommend4.setVisibility(View.VISIBLE);
                }
                if (mListHotWord.get(4).getType() == 2) {
                    mImageRecommend5.setVisibility(View.VISIBLE);
                }
                if (mListHotWord.get(5).getType() == 2) {
                    mImageRecommend6.setVisibility(View.VISIBLE);
                }
                mCurrentIndex = 5;
            } else {
                for (int i = 0; i < mListHotWord.size(); i++) {
                    mTxtHots.get(i).setText(mListHotWord.get(i).getTitle());
                    mHotWordUrl.add(mListHotWord.get(i).getUrl());

                }
                mCurrentIndex = mListHotWord.size() - 1;
                for (int i = mListHotWord.size(); i < 4; i++) {
                    mTxtHots.get(i).setVisibility(View.GONE);
                }
            }
        } else {
            mLayoutRecommend.setVisibility(View.GONE);
        }
    }


    /**
     * With more than mCurrentIndex + 6 words, the next six are shown in order. For example, 14
     * words at index 5 show words 6 to 11 and move the index to 11. Otherwise indices wrap modulo
     * the size: 10 words at index 5 show 6 to 9, then 0 and 1, and the index becomes 1. set relies
     * on the six URL entries that initHotData adds whenever there are at least six words.
     */
    private void refreshHotWord() {
        try {
            if (null != mListHotWord && mListHotWord.size() > 0) {
                if (mListHotWord.size() > mCurrentIndex + 6) {
                    mTxtHotWord1.setText(mListHotWord.get(mCurrentIndex + 1).getTitle());
                    mTxtHotWord2.setText(mListHotWord.get(mCurrentIndex + 2).getTitle());
                    mTxtHotWord3.setText(mListHotWord.get(mCurrentIndex + 3).getTitle());
                    mTxtHotWord4.setText(mListHotWord.get(mCurrentIndex + 4).getTitle());
                    mTxtHotWord5.setText(mListHotWord.get(mCurrentIndex + 5).getTitle());
                    mTxtHotWord6.setText(mListHotWord.get(mCurrentIndex + 6).getTitle());

                    mHotWordUrl.set(0, mListHotWord.get(mCurrentIndex + 1).getUrl());
                    mHotWordUrl.set(1, mListHotWord.get(mCurrentIndex + 2).getUrl());
                    mHotWordUrl.set(2, mListHotWord.get(mCurrentIndex + 3).getUrl());
                    mHotWordUrl.set(3, mListHotWord.get(mCurrentIndex + 4).getUrl());
                    mHotWordUrl.set(4, mListHotWord.get(mCurrentIndex + 5).getUrl());
                    mHotWordUrl.set(5, mListHotWord.get(mCurrentIndex + 6).getUrl());

                    if (mListHotWord.get(mCurrentIndex + 1).getType() == 2) {
                        mImageRecommend1.setVisibility(View.VISIBLE);
                    } else {
                        mImageRecommend1.setVisibility(View.GONE);
                    }

                    if (mListHotWord.get(mCurrentIndex + 2).getType() == 2) {
                        mImageRecommend2.setVisibility(View.VISIBLE);
                    } else {
                        mImageRecommend2.setVisibility(View.GONE);
                    }

                    if (mListHotWord.get(mCurrentIndex + 3).getType() == 2) {
                        mImageRecommend3.setVisibility(View.VISIBLE);
                    } else {
                        mImageRecommend3.setVisibility(View.GONE);
                    }

                    if (mListHotWord.get(mCurrentIndex + 4).getType() == 2) {
                        mImageRecommend4.setVisibility(View.VISIBLE);
                    } else {
                        mImageRecommend4.setVisibility(View.GONE);
                    }

                    if (mListHotWord.get(mCurrentIndex + 5).getType() == 2) {
                        mImageRecommend5.setVisibility(View.VISIBLE);
                    } else {
                        mImageRecommend5.setVisibility(View.GONE);
                    }

                    if (mListHotWord.get(mCurrentIndex + 6).getType() == 2) {
                        mImageRecommend6.setVisibility(View.VISIBLE);
                    } else {
                        mImageRecommend6.setVisibility(View.GONE);
                    }

                    mCurrentIndex = mCurrentIndex + 6;
                } else {
                    // With fewer than six words there is nothing to cycle. This return also skips
                    // the updateRecommendApp call below.
                    if (mListHotWord.size() < 6) {
                        return;
                    }
                    for (int i = 1; i < 7; i++) {
                        if (mCurrentIndex + i < mListHotWord.size()) {
                            mTxtHots.get(i - 1).setText(mListHotWord.get(mCurrentIndex + i).getTitle());
                            mHotWordUrl.set(i - 1, mListHotWord.get(mCurrentIndex + i).getUrl());
                            if (mListHotWord.get(mCurrentIndex + i).getType() == 2) {
                                mImageRecommend.get(i - 1).setVisibility(View.VISIBLE);

                            } else {
                                mImageRecommend.get(i - 1).setVisibility(View.GONE);
                            }
                        } else {
                            mTxtHots.get(i - 1).setText(mListHotWord.get((mCurrentIndex + i) % mListHotWord.size()).getTitle());
                            mHotWordUrl.set(i - 1, mListHotWord.get((mCurrentIndex + i) % mListHotWord.size()).getUrl());
                            if (mListHotWord.get((mCurrentIndex + i) % mListHotWord.size()).getType() == 2) {
                                mImageRecommend.get(i - 1).setVisibility(View.VISIBLE);

                            } else {
                                mImageRecommend.get(i - 1).setVisibility(View.GONE);
                            }
                        }
                    }
                    mCurrentIndex = (mCurrentIndex + 6) % mListHotWord.size();
                }
            }
            updateRecommendApp();
        } catch (Exception ignored) {
        }

    }

    /**
     * With text in the box, the popup offers copy all, choose, paste and paste-and-search. With an
     * empty box, it offers paste and paste-and-search, but only when the clipboard text is
     * non-empty; otherwise no popup is made. Each button closes the popup and clears the field.
     */
    private void showPopWindow(String content) {
        if (!(mSearchEt.getText() == null || mSearchEt.getText().toString().equals(""))) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_window_search_choose, null);
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            Button btnCopyAll = view.findViewById(R.id.btn_copy_all);
            Button btnChoose = view.findViewById(R.id.btn_choose);
            btnCopyAll.setOnClickListener(view1 -> {
                if (mSearchEt.getText() != null) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip;
                    if (clipboard != null) {
                        clip = ClipData.newPlainText(null, mSearchEt.getText().toString());
                        clipboard.setPrimaryClip(clip);
                    }
                }
                popupWindow.dismiss();
                popupWindow = null;
            });
            btnChoose.setOnClickListener(view1 -> {
                perFormLong = true;
                // perFormLong is set first, so the long press that follows reaches the field's own
                // handling instead of reopening this popup.
                mSearchEt.Select();
                popupWindow.dismiss();
                popupWindow = null;
            });
            Button btnPaste = view.findViewById(R.id.btn_paste);
            Button btnPasteJump = view.findViewById(R.id.btn_copy_search);
            btnPaste.setOnClickListener(view1 -> {
                // Paste replaces the whole box with the clipboard text rather than inserting at
                // the cursor.
                mSearchEt.setText(content);
                popupWindow.dismiss();
                popupWindow = null;
            });
            btnPasteJump.setOnClickListener(view1 -> {
                mSearchEt.setText(content);
                mSearchHotAdapter.searchOrOpen(content);
                popupWindow.dismiss();
                popupWindow = null;
            });
        } else {
            if (!TextUtils.isEmpty(content)) {
                View view = LayoutInflater.from(this).inflate(R.layout.pop_window_search, null);
                popupWindow = new PopupWindow(view,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                Button btnPaste = view.findViewById(R.id.btn_copy);
                Button btnPasteJump = view.findViewById(R.id.btn_copy_search);
                btnPaste.setOnClickListener(view1 -> {
                    mSearchEt.setText(content);
                    popupWindow.dismiss();
                    popupWindow = null;
                });
                btnPasteJump.setOnClickListener(view1 -> {
                    mSearchEt.setText(content);
                    mSearchHotAdapter.searchOrOpen(content);
                    popupWindow.dismiss();
                    popupWindow = null;
                });
            }
        }
        // The popup is built focusable and then set non-focusable, so the text field keeps focus.
        // Touches outside it close it, and it appears below the box.
        if (null != popupWindow) {
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(false);
            popupWindow.showAsDropDown(mSearchEt);
        }
    }

    /**
     * Back on a page opened without the "incognito" extra starts the OPEN_FROM_CUT action and
     * finishes. The key is still passed to super in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isFromShortCut()) {
            Intent intent = new Intent();
            intent.setAction("ume.intent.action.OPEN_FROM_CUT");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when the intent, its extras or the "incognito" key is missing. startActivity
     * always puts that key, so launches through it return false.
     */
    public boolean isFromShortCut() {
        if (getIntent() == null
                || getIntent().getExtras() == null
                || getIntent().getExtras().get("incognito") == null) {
            return true;
        }
        return false;
    }

    /**
     * Returns a new list with type 2 words first, in their original order, followed by the other
     * words in random order. The given list is emptied along the way, and a null or empty list is
     * returned unchanged. For example, [A2, B0, C2, D1] gives A2, C2, then B0 and D1 in either
     * order.
     */
    public ArrayList<EHotWord> randomList(ArrayList<EHotWord> list) {
        if (!isEmpty(list)) {
            // 类型为2的热词排在前面，其余热词按随机顺序排在其后
            ArrayList<EHotWord> typeList = new ArrayList<>();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (list.get(i).getType() == 2) {
                    typeList.add(list.get(i));
                }
            }
            // Each pass removes a random entry. Non-type-2 entries move to the result; type 2
            // entries are dropped, since they were already added above. The loop runs until the
            // source list is empty.
            do {
                int index = Math.abs(new Random().nextInt(list.size()));
                if (list.get(index).getType() != 2) {
                    typeList.add(list.remove(index));
                } else {
                    list.remove(index);
                }
            } while (list.size() > 0);
            list = typeList;
        }
        return list;
    }

    public boolean isEmpty(ArrayList<EHotWord> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Requests the keyboard twice, through showSoftInput and then toggleSoftInput, both with
     * SHOW_FORCED.
     */
    public void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * For example, 150 dp at density 2.0 gives 300 px.
     */
    public static float dpToPx(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return px;
    }

    private void addString(View v) {
        String str = ((TextView) v).getText().toString();
        String content = mSearchEt.getText().toString();
        StringBuffer buffer = new StringBuffer(content);
        int length = str.length();
        int start = mSearchEt.getSelectionStart();
        int end = mSearchEt.getSelectionEnd();
        if (start < end) {
            buffer.replace(start, end, str);
        } else {
            buffer.insert(start, str, 0, length);
        }
        mSearchEt.setText(buffer.toString());
        try {
            mSearchEt.setSelection(start + length);
        } catch (IndexOutOfBoundsException e) {
            mSearchEt.setSelection(mSearchEt.getText().toString().length());
        }
    }
}
