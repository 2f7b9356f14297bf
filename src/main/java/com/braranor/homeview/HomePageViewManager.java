/*
 * Drives a two-state home page sheet. A header (weather, banner, search box) and a still area of
 * top sites sit above a news-flow container, which rests either expanded below them or collapsed
 * just under the search bar. Touch listeners on the still and news containers turn drags into
 * setScrollOffset calls; on release, settleAfterDrag picks a state, and moveToState animates to it
 * through animateTo, with each frame passing back through setScrollOffset. setScrollOffset moves
 * the header, search row, still area and pull-down notice, fades backgrounds and reports progress.
 * Dimensions from initDimensions must exist before initViews lays views out, and theme, keyboard,
 * status bar and bus events adjust the same shared fields.
 */
package com.braranor.homeview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.ETodayRecommend;
import com.braranor.homeview.holder.ScrollInterceptFrameLayout;
import com.braranor.homeview.holder.TableInterceptFrameLayout;
import com.braranor.homeview.magicindicator.MagicIndicator;
import com.braranor.homeview.tab.NativeNewsViewProxy;
import com.braranor.homeview.tab.TabManager;
import com.braranor.homeview.util.DateTextHelper;
import com.braranor.homeview.view.InterceptTouchLinearLayout;
import com.braranor.homeview.view.MyTouchViewPager;
import com.braranor.homeview.view.SearchBoxView;
import com.braranor.homeview.view.TopSitesView;
import com.braranor.homeview.view.WeatherView;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.newtab.NewTabPage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the animator listener for the tab container's slide animations and as the weather
 * view's banner show and hide listener.
 */
public class HomePageViewManager implements Animator.AnimatorListener, WeatherView.OnWeatherHeightUpdateListener {

    /**
     * The banner height is part of the header height, so both banner callbacks rebuild it from its
     * three parts and relayout; mSwitchThreshold, which also uses the banner height, keeps its
     * earlier value.
     */
    @Override
    public void onShowBannerView() {
        mBannerHeight = mBannerShowHeight;
        mHeaderHeight = mWeatherHeight + mSearchShowHeight + mBannerHeight;
        updateHeaderLayout();
    }

    @Override
    public void onHideBannerView() {
        mBannerHeight = mBannerHideHeight;
        mHeaderHeight = mWeatherHeight + mSearchShowHeight + mBannerHeight;
        updateHeaderLayout();
    }

    /**
     * Recomputes the expanded offset from the new header height, resizes the header and moves top
     * sites to just below it. When the sheet rests expanded, the news flow jumps straight to the
     * new offset without animation so it stays against the still area.
     */
    private void updateHeaderLayout() {
        mExpandedOffset = mHeaderHeight + mStillHeight;
        mHeaderView.getLayoutParams().height = (int) mHeaderHeight;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTopSitesContainer.getLayoutParams();
        params.topMargin = (int) mHeaderHeight;
        mTopSitesContainer.setLayoutParams(params);

        if (mState == STATE_BOTTOM) {
            mHolder.mNewsflowView.setTranslationY(mExpandedOffset);
        }
    }

    /**
     * initDimensions recomputes the still height, which the today-recommend row and
     * government-site row can change, then the top-sites container is resized, the news flow is
     * re-placed if expanded, and the top-sites data reloads.
     */
    private void resetTopSites() {

        initDimensions(mContext);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTopSitesContainer.getLayoutParams();
        params.topMargin = (int) mHeaderHeight;
        params.height = (int) mStillHeight;
        mTopSitesContainer.setLayoutParams(params);

        if (mState == STATE_BOTTOM) {
            mHolder.mNewsflowView.setTranslationY(mExpandedOffset);
        }
        mTopSitesView.reloadData();
    }

    /**
     * onStateChanged fires on every moveToState, before any animation finishes; onProgress
     * receives a fraction from setScrollOffset that never exceeds 1.
     */
    public interface StateListener {
        void onStateChanged(boolean atTop);

        void onProgress(float progress);
    }

    /**
     * Every moveToState call passes one of these two values, and mState starts at STATE_BOTTOM;
     * isAtTop and the interceptors test mState arithmetically against them.
     */
    private static final int STATE_TOP = 0;
    private static final int STATE_BOTTOM = 2;
    /**
     * Set back to false in deactivateTabs and reset(); it is static, so one value is shared by
     * every instance.
     */
    public static boolean sPageLocked = false;
    private float mWeatherHeight;
    private float mSearchShowHeight;
    private float mBannerShowHeight;
    private float mBannerHideHeight;
    private float mBannerHeight;
    private float mHeaderHeight;
    private float mStillHeight;
    /**
     * Height of the search bar row; the collapsed news flow stops this far from the top, directly
     * below the pinned search row.
     */
    private float mSearchBarOffset;
    /**
     * News-flow translationY for STATE_TOP and STATE_BOTTOM respectively.
     */
    private float mCollapsedOffset;
    private float mExpandedOffset;
    /**
     * An upward drag longer than this settles in STATE_TOP; a shorter one snaps back to
     * STATE_BOTTOM.
     */
    private float mHalfWeatherHeight;
    /**
     * Downward drag distance beyond which settleAfterDrag switches state; for example, a 40 px
     * banner and a 300 px still area give 40 + 300 / 3 = 140 px.
     */
    private float mSwitchThreshold;
    /**
     * Upward travel past which the top sites are made invisible; with a 200 px weather area and a
     * 300 px still area it is 7 * 500 / 8 = 437.5 px.
     */
    private float mTopSitesHideThreshold;
    private FrameLayout mRootView;
    private View mTopSitesContainer;
    private View mHeaderView;
    private WeatherView mWeatherView;
    private TopSitesView mTopSitesView;
    private SearchBoxView mSearchBoxView;
    private PageViewHolder mHolder;
    private ViewPager mViewPager;
    private MagicIndicator mIndicator;
    private boolean mAtTop;
    /**
     * True only while reset() runs, so onPageSelected does not collapse the sheet during the tab
     * reset.
     */
    private boolean mResetting;
    private TabActionListener mNewsCallback;
    /**
     * Latest ViewPager scroll state from onPageScrollStateChanged; 0 means idle, and container
     * slides start only then.
     */
    int mScrollState = 0;
    /**
     * True from start to end of the tab container's slide animation; the pager's motion callback
     * ignores gestures meanwhile.
     */
    boolean mAnimating = false;
    private StateListener mStateListener;
    private Context mContext;
    TabManager mTabManager;
    private boolean mDarkMode;
    private boolean mLightBackground;
    private View mSearchView;
    private RelativeLayout mSearchBoxContainer;
    private View mWeatherMask;
    TextView mRefreshTextView;
    public static final int TAB_RECOMMEND = 0;
    private int mIndicatorHeight;
    private int mTouchSlop;
    private final int mStateTop = STATE_TOP;
    private final int mStateBottom = STATE_BOTTOM;
    private int mState = STATE_BOTTOM;
    /**
     * True when the tab container sits at translation 0 with the indicator showing;
     * collapseContainer clears it, and expandContainer, deactivateTabs and reset() set it again.
     */
    private boolean mContainerAtRest = true;
    /**
     * Direction of the most recent container slide, read by onAnimationEnd to pin the final
     * position.
     */
    private boolean mAnimatingUp;
    /**
     * Root height from the previous adjustForKeyboard call; 0 until the first call records a
     * baseline.
     */
    private int mLastRootHeight = 0;
    private int mKeyboardDelta = 0;
    private int mContainerHeight;
    /**
     * First non-zero top of the visible display frame, used by adjustForStatusBar as the status
     * bar height.
     */
    private int mStatusBarTop = 0;
    private SharedPreferences mPrefs;
    private DateTextHelper mDateHelper;

    /**
     * Handles drags that start on the still area above the news flow; they move the news flow, and
     * through setScrollOffset everything above it, then settle on release.
     */
    private ScrollInterceptFrameLayout.ScrollInterceptionListener mStillInterceptor
            = new ScrollInterceptFrameLayout.ScrollInterceptionListener() {

        private float downTranslation;
        private boolean moved;

        @Override
        public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean childIntercepted, float dx, float dy) {
            // mStateTop is 0, so this holds only in STATE_TOP, and nothing is intercepted while
            // the sheet is collapsed.
            if (mStateTop + mState == 0) {
                return false;
            }

            // When expanded, the gesture is taken once it is clearly vertical, for example dy 5
            // against dx 2 with a slop of 2. It is also taken at once while the news flow is away
            // from its rest offset, such as mid-animation or pulled down.
            if ((Math.abs(dy) > mTouchSlop && Math.abs(dy) - Math.abs(dx) > 0)
                    || mHolder.mNewsflowView.getTranslationY() - mExpandedOffset != 0) {
                return true;
            }

            return false;
        }

        @Override
        public void onDownMotionEvent(MotionEvent ev) {
            // Store the starting position when the drag starts
            downTranslation = mHolder.mNewsflowView.getTranslationY();
        }

        @Override
        public void onMoveMotionEvent(MotionEvent ev, float dx, float dy) {
            moved = true;
            // While dragging by hand, move the news flow along with the finger
            setScrollOffset(mHolder.mNewsflowView.getTranslationY() + dy, true);
        }

        @Override
        public void onUpOrCancelMotionEvent(MotionEvent ev) {
            // The user has released their finger, so decide whether we should settle up or down

            if (moved) {
                // The difference from the touch-down position is positive for a downward drag and
                // negative for an upward one; a tap with no move settles nothing.
                settleAfterDrag(mHolder.mNewsflowView.getTranslationY() - downTranslation);
            }

            moved = false;
        }
    };

    /**
     * Handles drags on the news flow itself. In STATE_TOP it chooses between moving the whole
     * sheet, letting the pager scroll, and handing a pull gesture to the current native news page;
     * handlingNews records that choice for the following move and up events.
     */
    private TableInterceptFrameLayout.TableInterceptionListener mNewsInterceptor
            = new TableInterceptFrameLayout.TableInterceptionListener() {

        private float downTranslation;
        private boolean moved;
        private boolean handlingNews = false;
        private NativeNewsViewProxy currentProxy = null;

        @Override
        public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean childIntercepted, float dx, float dy) {
            // Cleared on every check, so only the check just made can route later events to the
            // news page.
            handlingNews = false;
            if (isAtTop()) {

                // For a ready tab, a mostly downward drag is left to the pager while the container
                // is slid up, and falls through to interception while it is at rest. Any other
                // drag is intercepted only while the news flow is off its collapsed offset.
                if (mTabManager.isCurrentReady()) {
                    if (dy > 0 && dy - Math.abs(dx) > 0) {
                        if (!mContainerAtRest) {
                            // let ViewPager handle scrolling animation itself
                            return false;
                        }
                    } else {
                        return mHolder.mNewsflowView.getTranslationY() - mCollapsedOffset != 0;
                    }
                } else if (mTabManager.isCurrentEnabled()) {
                    // The page is cast, so an enabled tab's page must be a NativeNewsViewProxy or
                    // this throws ClassCastException.
                    currentProxy = (NativeNewsViewProxy) mTabManager.getCurrentTab().getPage();
                    // For an idle native page the downward rule is the same as above; other drags
                    // stay with the page when the flow rests collapsed and are intercepted
                    // otherwise.
                    if (currentProxy.isCurrentPageIdle()) {
                        if (dy > 0 && dy - Math.abs(dx) > 0) {
                            if (!mContainerAtRest) {
                                // let ViewPager handle scrolling animation itself
                                return false;
                            }
                        } else {
                            if (mHolder.mNewsflowView.getTranslationY() - mCollapsedOffset == 0) {
                                return false;
                            }
                        }
                    } else if (mHolder.mNewsflowView.getTranslationY() - mCollapsedOffset == 0) {
                        if (dy > 0 && dy - Math.abs(dx) > 0) {
                            if (mContainerAtRest) {
                                // enable pull down to refresh
                                handlingNews = true;
                            } else {
                                return false;
                            }
                        } else {
                            if (currentProxy == null || currentProxy.checkPullState()) {
                                // let ViewPager handle scrolling animation itself
                                return false;
                            }
                            handlingNews = true;
                        }
                    }
                } else {
                    return false;
                }

                // Every at-top case not returned above moves the sheet, including a busy page
                // whose flow is off the collapsed offset.
                return true;
            }

            // Any state value other than the two known ones is always intercepted.
            if (STATE_BOTTOM - mState != 0) {
                return true;
            }

            // When expanded and resting, small or mostly horizontal moves stay with the children,
            // for example dy 1 with a slop of 2. Everything else drags the sheet, as does any move
            // while the flow is off its rest offset.
            if ((Math.abs(dy) < mTouchSlop || Math.abs(dy) - Math.abs(dx) < 0)
                    && mHolder.mNewsflowView.getTranslationY() - mExpandedOffset == 0) {
                return false;
            }

            return true;
        }

        @Override
        public void onDownMotionEvent(MotionEvent ev) {
            // Store the starting position when the drag starts
            if (!handlingNews) {
                // Forwarded gestures do not move the sheet, so their start position is not
                // recorded.
                downTranslation = mHolder.mNewsflowView.getTranslationY();
            }
        }

        @Override
        public void onMoveMotionEvent(MotionEvent ev, float dx, float dy) {
            if (handlingNews) {
                // deliver to native news flow page to handle
                if (currentProxy != null) {
                    // dy is truncated to whole pixels for the page.
                    currentProxy.dispatchTouch(ev, (int) dy);
                }
            } else {
                moved = true;
                // While dragging by hand, move the news flow along with the finger
                setScrollOffset(mHolder.mNewsflowView.getTranslationY() + dy, true);
            }
        }

        @Override
        public void onUpOrCancelMotionEvent(MotionEvent ev) {
            if (handlingNews) {
                // deliver to native news flow page to handle
                if (currentProxy != null && currentProxy.onPullRelease()) {
                    reset();
                    currentProxy = null;
                }
            } else {
                if (moved) {
                    // The user has released their finger, so decide whether we should settle up or
                    // down
                    settleAfterDrag(mHolder.mNewsflowView.getTranslationY() - downTranslation);
                }

                moved = false;
            }
        }
    };

    /**
     * The application context is kept, while child views are built from the activity. mPrefs must
     * exist before initDimensions reads the today-recommend flag, and dimensions must exist before
     * initViews sizes views from them.
     */
    public HomePageViewManager(Activity context) {
        mContext = context.getApplicationContext();
        // Paired with unregister in onDestroy; bus events arrive in onAccept.
        EventBus.getInstance().register(this);

        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        initDimensions(mContext);

        initViews(context);

        // A tenth of the platform slop with integer division: a scaled slop of 24 px gives 2 px,
        // so almost any vertical movement counts.
        mTouchSlop = ViewConfiguration.get(context.getApplicationContext()).getScaledTouchSlop() / 10;
    }

    /**
     * Computes the header and still heights and every offset and threshold derived from them; it
     * runs from the constructor and again from resetTopSites.
     */
    private void initDimensions(Context context) {
        float heightCorrection = 0;
        List<ETodayRecommend> todayRecommends = ConfigCenterManager.getInstance().getNotifyConfigHandler().getActiveTodayRecommends();
        boolean hasSite = ThemeManager.getInstance(mContext).hasGovernmentSite();

        // Resource sizes are read only on the first call. Later calls keep the current
        // mBannerHeight, so a banner hidden earlier stays hidden when the heights are recomputed.
        if (mWeatherHeight == 0) {
            mWeatherHeight = context.getResources().getDimension(R.dimen.weather_height);
            mSearchShowHeight = context.getResources().getDimension(R.dimen.search_show_bg_height);
            mBannerShowHeight = context.getResources().getDimension(R.dimen.banner_height);
            mBannerHideHeight = DisplayUtils.dpToPx(mContext, 15);
            mBannerHeight = mBannerShowHeight;
            mSearchBarOffset = context.getResources().getDimension(R.dimen.search_show_bg_height);
        }

        mHeaderHeight = mWeatherHeight + mSearchShowHeight + mBannerHeight;

        if (hasSite) {
            // The government-site row adds to the still area only when the theme reports one.
            heightCorrection = context.getResources().getDimension(R.dimen.government_site_height);
        }

        // The today-recommend row adds 34 dp (187 against 153) when config has active entries and
        // the preference, true by default, is on; a null or empty list uses the shorter height.
        if (todayRecommends != null && !todayRecommends.isEmpty() && mPrefs.getBoolean("today_recommend", true)) {
            mStillHeight = heightCorrection + DisplayUtils.dpToPx(mContext, 187);
        } else {
            mStillHeight = heightCorrection + DisplayUtils.dpToPx(mContext, 153);
        }

        mCollapsedOffset = mSearchBarOffset;
        mExpandedOffset = mHeaderHeight + mStillHeight;

        mHalfWeatherHeight = mWeatherHeight / 2;
        mSwitchThreshold = mBannerHeight + mStillHeight / 3;
        mTopSitesHideThreshold = 7 * (mWeatherHeight + mStillHeight) / 8;

        // Created once with the current time; later calls keep the first helper.
        if(mDateHelper == null) {
            Date date = new Date();
            mDateHelper = new DateTextHelper(date);
        }
    }

    /**
     * Builds the view tree. The header, the search row and the top sites are added in code at
     * offsets from initDimensions; then the news flow is placed expanded, and both touch listeners
     * and the tabs are attached.
     */
    private void initViews(Activity activity) {

        mRootView = (FrameLayout) LayoutInflater.from(mContext).
                inflate(R.layout.page_home_view_layout, null);
        mHolder = new PageViewHolder(mRootView);

        mWeatherView = new WeatherView(activity, this);
        mTopSitesView = new TopSitesView(activity);
        mSearchBoxView = new SearchBoxView(activity);
        // Top sites can request the news flow, which collapses the sheet to STATE_TOP with
        // animation.
        mTopSitesView.setCallback(() -> moveToState(mStateTop, true));

        mHeaderView = mWeatherView.createView();
        mTopSitesContainer = mTopSitesView.createView();
        mSearchView = mSearchBoxView.createView();
        mSearchBoxContainer = mSearchBoxView.getSearchView();

        if (mWeatherView != null) {
            mWeatherView.refresh();
            mWeatherMask = mWeatherView.getBgView();
            // With the marquee off, the banner shrinks to its 15 dp hidden height before anything
            // is sized, so the header and expanded offset are computed with that height.
            if (!mWeatherView.isMarqueeEnabled()) {
                mBannerHeight = mBannerHideHeight;
                mHeaderHeight = mWeatherHeight + mSearchShowHeight + mBannerHeight;
                mExpandedOffset = mHeaderHeight + mStillHeight;
            }
        }

        // Added first, so later children of the root are drawn above the header.
        mRootView.addView(mHeaderView,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        (int) mHeaderHeight));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int) mSearchBarOffset);
        // The search row starts right below the weather area; updateSearchTranslation lifts it by
        // at most the weather height, which pins it at the top.
        params.topMargin = (int) mWeatherHeight;
        mRootView.addView(mSearchView, params);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int) mStillHeight
        );
        params2.topMargin = (int) mHeaderHeight;
        // Index 0 keeps the top sites beneath the still container's other children.
        mHolder.mStillContainer.addView(mTopSitesContainer, 0, params2);

        // The pull-down notice starts at the header's bottom edge; setScrollOffset grows its
        // height while the flow is pulled past expanded.
        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) mHolder.mPullDownNoticeView.getLayoutParams();
        params3.topMargin = (int) mHeaderHeight;
        mHolder.mPullDownNoticeView.setLayoutParams(params3);

        mHolder.mStillContainer.setScrollInterceptionListener(mStillInterceptor);

        // This initial placement matches the initial mState of STATE_BOTTOM.
        mHolder.mNewsflowView.setTranslationY(mExpandedOffset);
        mHolder.mNewsflowView.setScrollInterceptionListener(mNewsInterceptor);

        initTabs(activity, mHolder.container);
    }

    /**
     * Keeps only the text view, so showRefreshMessage depends on this having run.
     */
    private void addRefreshItem(LinearLayout tabLinearLayout) {

        View hinderView = LayoutInflater.from(mContext).inflate(R.layout.layout_refresh_item, null);

        mRefreshTextView = (TextView) hinderView.findViewById(R.id.txt_refresh);

        tabLinearLayout.addView(hinderView);
    }

    /**
     * Fills the tab container with the indicator, the refresh message row and the ViewPager, in
     * that order. It also wires tab callbacks, the pager's vertical-motion hook and page selection
     * to the sheet state.
     */
    private void initTabs(Activity activity, LinearLayout tabLinearLayout) {

        mTabManager = new TabManager(activity, this

        );
        mTabManager.setupTabs();
        mIndicator = mTabManager.getMagicIndicator();
        mIndicatorHeight = activity.getResources().getDimensionPixelSize(R.dimen.indicator_height);
        // -2 is WRAP_CONTENT; the height equals mIndicatorHeight.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-2, activity.getResources().getDimensionPixelSize(R.dimen.indicator_height));
        int margin_padding = activity.getResources().getDimensionPixelSize(R.dimen.indicator_margin);
        mIndicator.setPadding(margin_padding, 0, margin_padding, 0);
        tabLinearLayout.addView(mIndicator, linearLayoutParams);
        addRefreshItem(tabLinearLayout);
        mTabManager.setCallback(new TabManager.ManagerCallback() {

            @Override
            public void onLoadUrl(String url, boolean fromUser) {
                // A null URL is dropped here, while onLoadUrlWithTitle forwards its URL unchecked;
                // both use mNewsCallback without a null check, so setNewsCallback must come before
                // any load.
                if (url != null) {
                    mNewsCallback.onOpenChannel(url, fromUser);
                }
            }

            @Override
            public void onLoadUrlWithTitle(String url, String title, boolean fromUser) {
                mNewsCallback.onOpenUrl(url, title, fromUser);
            }

            @Override
            public void onPageChanged(int page, int channel) {
                // The page value arrives as count and the channel value as resultCode.
                showRefreshMessage(page, channel);
            }
        });
        mViewPager = mTabManager.getViewPager();

        ((MyTouchViewPager) mViewPager).setTouchViewPagerMotionEvent((scrollUp, verticalMove) -> {
            // Container slides run only when the sheet is collapsed, no layout is intercepting,
            // the pager and the native news list are both idle, and no slide is in progress;
            // scrolling up hides the indicator and scrolling down shows it.
            if (isAtTop() && !InterceptTouchLinearLayout.intercepting && mScrollState == 0
                    && NativeNewsViewProxy.scrollState == 0 && !mAnimating) {
                if (verticalMove) {
                    if (scrollUp) {
                        collapseContainer();
                    } else {
                        expandContainer();
                    }
                } else if (!mTabManager.isCurrentEnabled() && mTabManager.isCurrentReady()) {
                }
            }
            return false;
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs while expanded collapses the sheet, except during reset(), which
                // switches tabs itself.
                if (!isAtTop() && !mResetting) {
                    moveToState(mStateTop, true);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
            }
        });
        // -1 is MATCH_PARENT.
        tabLinearLayout.addView(mViewPager, new LinearLayout.LayoutParams(-1, -1));

        ViewTreeObserver vto = tabLinearLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once because the listener removes itself on the first layout. It then makes
                // the container taller by the indicator height plus 20 px, and collapseContainer
                // later shifts it up by that same indicator height.
                tabLinearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mContainerHeight = mHolder.container.getHeight();
                FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) tabLinearLayout.getLayoutParams();
                linearLayoutParams.height = mContainerHeight + mIndicatorHeight + 20;
                tabLinearLayout.setLayoutParams(linearLayoutParams);
            }
        });
    }

    /**
     * The first call only stores a baseline height. After that, a height change is added to the
     * tab container: a root shrinking from 1800 to 1100 px gives a delta of -700, so a 1500 px
     * container is set to 800 px.
     */
    public void adjustForKeyboard(ViewGroup root) {
        int rootHeight = root.getHeight();

        if (mLastRootHeight == 0) {
            mLastRootHeight = rootHeight;
        }

        if (mLastRootHeight != rootHeight) {
            mKeyboardDelta = rootHeight - mLastRootHeight;
            mContainerHeight = mHolder.container.getHeight();
            FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) mHolder.container.getLayoutParams();
            linearLayoutParams.height = mContainerHeight + mKeyboardDelta;
            mHolder.container.setLayoutParams(linearLayoutParams);
            mLastRootHeight = rootHeight;
        }
    }

    /**
     * The first status bar inset seen is cached. When shown, the container grows by it in night
     * mode and shrinks by it otherwise; hiding applies the opposite change.
     */
    public void adjustForStatusBar(Activity activity, boolean show) {

        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // A zero top is not cached, so the frame is read again on later calls until a non-zero
        // value appears.
        if (mStatusBarTop == 0) {
            mStatusBarTop = rect.top;
        }

        FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) mHolder.container.getLayoutParams();
        // Starts from the current height, so repeated calls with the same flag keep adding or
        // subtracting.
        int height = mHolder.container.getHeight();
        if (ThemeManager.getInstance(mContext).isNightMode()) {
            linearLayoutParams.height = show ? height + mStatusBarTop : height - mStatusBarTop;
        } else {
            linearLayoutParams.height = show ? height - mStatusBarTop : height + mStatusBarTop;
        }

        mHolder.container.setLayoutParams(linearLayoutParams);
    }

    public int getCurrentTabIndex() {
        return mTabManager.getDisplayPosition();
    }

    /**
     * Also refreshes mAtTop; true only in STATE_TOP.
     */
    public boolean isAtTop() {
        mAtTop = mState + 0 == 0;
        return mAtTop;
    }

    /**
     * Snaps the news flow to the nearest defined state once the user has released a drag.
     */
    private void settleAfterDrag(float diff) {
        // Downward from STATE_TOP, a drag past mSwitchThreshold expands and a shorter one stays
        // collapsed. Downward from STATE_BOTTOM, a drag past it goes to STATE_TOP and reloads the
        // current tab, and a shorter one springs back. Upward, more than half the weather height
        // collapses: with a 200 px weather area, -150 collapses and -80 returns to expanded. A
        // zero difference moves nothing.
        if (0f < diff) {
            if (mState == 0) {
                moveToState(mSwitchThreshold < diff ? STATE_BOTTOM : mStateTop, true);
            } else {
                moveToState(mSwitchThreshold < diff ? mStateTop : STATE_BOTTOM, true);
                if (mSwitchThreshold < diff) {
                    refreshCurrentTab();
                }
            }
        } else if (diff < 0) {
            moveToState(diff < -mHalfWeatherHeight ? mStateTop : STATE_BOTTOM, true);
        }
    }

    /**
     * Picks the target offset for the state, then stores the state and notifies the listener
     * before moving, so listeners see the new state while any animation is still running.
     */
    private void moveToState(int state, boolean autoAnimate) {
        float dest = 0;
        switch (state) {
            case STATE_TOP:
                dest = mCollapsedOffset;
                break;
            case STATE_BOTTOM:
                dest = mExpandedOffset;
                break;
        }

        mState = state;
        if (mStateListener != null) {
            mStateListener.onStateChanged(mState == mStateTop);
        }

        if (autoAnimate) {
            animateTo(dest);
        } else {
            // Without animation the flow jumps straight to the target.
            setScrollOffset(dest, false);
        }
    }

    /**
     * newOffset is the news flow's translationY. diff is its distance from the expanded offset:
     * negative when pushed up toward collapsed, positive when pulled down into the pull-down
     * notice.
     */
    private void setScrollOffset(float newOffset, boolean animated) {

        // Offsets above the collapsed position are dropped, so no drag or animation frame lifts
        // the flow past the search row.
        if (newOffset - mCollapsedOffset < 0) {
            return;
        }

        // Tabs are switched only when the offset equals a rest offset exactly; positions in
        // between change nothing.
        if (newOffset - mExpandedOffset == 0) {
            deactivateTabs();
        } else if (newOffset - mCollapsedOffset == 0) {

            activateTabs();
        }

        mHolder.mNewsflowView.setTranslationY(newOffset);
        float diff = newOffset - mExpandedOffset;
        updateSearchTranslation(diff);
        mHolder.mStillContainer.setTranslationY(diff);
        // When pushed up or at rest, the header follows the flow and the notice is kept at height
        // 0. When pulled down, the notice grows to the pull distance, for example 120 px for a 120
        // px pull, and the date text is refreshed.
        if (newOffset - mExpandedOffset <= 0) {
            mHeaderView.setTranslationY(diff);

            if (mHolder.mPullDownNoticeView.getLayoutParams().height > 0) {
                mHolder.mPullDownNoticeView.getLayoutParams().height = 0;
                mHolder.mPullDownNoticeView.requestLayout();
            }
        } else {
            mHolder.mPullDownNoticeView.getLayoutParams().height = (int) diff;
            mHolder.mPullDownNoticeView.requestLayout();
            updateDateText();
        }
        updateHeaderAlpha(diff);

        if (mStateListener != null) {
            // Progress is the share of header height travelled: 150 px of travel with a 300 px
            // header gives 0.5. Beyond the header height the method returns, leaving listener and
            // blur alpha at their last values, and blur alpha changes only while a listener is
            // set.
            float progress = Math.abs(diff) / mHeaderHeight;
            if (progress > 1.f) {
                return; // 非法 不改变透明度
            }
            mStateListener.onProgress(progress);
            if (!mLightBackground) {
                mHolder.mBlurImage.setAlpha(progress);
            }
        }
    }

    public boolean mTabHidden = false;
    public boolean mTabIdle = true;

    /**
     * Runs on arrival at the expanded offset. This pair flips mTabIdle and mTabHidden together, so
     * each acts once per arrival; this one is skipped while already idle, and it also resets the
     * container slide and the page lock.
     */
    private void deactivateTabs() {
        if (mTabIdle) {
            // already hidden
            return;
        }

        mTabHidden = false;
        mTabIdle = true;
        if (mTabManager != null) {
            mTabManager.hideAdWindow();
            mTabManager.deactivateTabs();
        }
        mContainerAtRest = true;
        mHolder.container.setTranslationY(0);
        sPageLocked = false;
    }

    /**
     * Runs on arrival at the collapsed offset and is skipped while the tabs are already active.
     */
    private void activateTabs() {
        if (mTabHidden) {
            // already shown
            return;
        }

        mTabHidden = true;
        mTabIdle = false;

        if (mTabManager != null) {
            mTabManager.showAdWindow();
            mTabManager.activateTabs();
        }
    }

    /**
     * Once the search row is lifted, it follows diff, clamped at -mWeatherHeight, and a positive
     * translation left that way is reset to 0 on the next call. From rest, only a negative diff
     * moves it. With a 200 px weather area, diff -150 gives -150 and diff -300 gives -200.
     */
    private void updateSearchTranslation(float diff) {
        float involk = mSearchView.getTranslationY();
        if (involk < 0) {
            if (diff < -mWeatherHeight) {
                mSearchView.setTranslationY(-mWeatherHeight);
            } else {
                mSearchView.setTranslationY(diff);
            }
        } else if (involk > 0) {
            mSearchView.setTranslationY(0);
        } else if (diff < 0) {
            if (diff < -mWeatherHeight) {
                mSearchView.setTranslationY(-mWeatherHeight);
            } else {
                mSearchView.setTranslationY(diff);
            }
        }
    }


    private void applyStickyTranslation(View view, float diff) {
        float involk = view.getTranslationY();
        if (involk < 0) {
            view.setTranslationY(diff);
        } else if (involk > 0) {
            view.setTranslationY(0);
        } else if (diff < 0) {
            view.setTranslationY(diff);
        }
    }

    public void updateHeaderAlpha(float diff) {
        // Top sites hide once upward travel passes mTopSitesHideThreshold.
        if (diff < 0 && Math.abs(diff) > mTopSitesHideThreshold) {
            mTopSitesContainer.setVisibility(View.INVISIBLE);
        } else {
            mTopSitesContainer.setVisibility(View.VISIBLE);
        }

        // The indicator gets a solid background when pulled down or pushed up by at least the
        // whole header, and stays transparent in between; the color depends on dark mode and light
        // background.
        if (diff > 0 || Math.abs(diff) >= mHeaderHeight) {
            if (mLightBackground) {
                mIndicator.setBackgroundResource(mDarkMode ? R.color.black_1b252e : R.color.search_box_outside_bg);
            } else {
                mIndicator.setBackgroundResource(mDarkMode ? R.color.black_1b252e : R.color.search_box_outside_bg_transparent);
            }
        } else {
            mIndicator.setBackgroundResource(android.R.color.transparent);
        }

        int height = mSearchView.getMeasuredHeight();
        // height / 2 is integer division. Within the first half of the search row's height, the
        // weather mask shows fully on a light background. Over the second half it fades, and
        // beyond a full height the mask is hidden and the search row gets a solid background.
        if (diff >= -(height / 2)) {
            if (mLightBackground) {
                mWeatherMask.setAlpha(1.f);
            } else {
                mWeatherMask.setAlpha(0.f);
            }
            mSearchView.setBackgroundResource(android.R.color.transparent);
        } else if (diff <= -(height / 2) && diff >= -height) {
            // A 120 px row and diff -90 give (90 - 60) / 60 = 0.5, so the mask alpha becomes 0.5
            // on a light background; the clamp keeps the value inside 0..1.
            float progress = (Math.abs(diff) - (height / 2)) / (float) (height / 2);
            if (progress < 0) {
                progress = 0;
            } else if (progress > 1) {
                progress = 1;
            }
            if (mLightBackground) {
                mWeatherMask.setAlpha(1.f - progress);
            } else {
                mWeatherMask.setAlpha(0.f);
            }
            mSearchView.setBackgroundResource(android.R.color.transparent);
        } else {
            mWeatherMask.setAlpha(0.f);
            if (mLightBackground) {
                mSearchView.setBackgroundResource(mDarkMode ? R.color.black_1b252e : R.color.search_box_outside_bg);
            } else {
                mSearchView.setBackgroundResource(mDarkMode ? R.color.black_1b252e : R.color.search_box_outside_bg_transparent);
            }

        }
    }


    /**
     * Duration scales with distance against the full span between the two rest offsets, 300 ms for
     * a full trip: with offsets 700 and 100, moving 300 px takes 300 * 300 / 600 = 150 ms. Equal
     * start and end return without calling setScrollOffset, so no tab switch runs for that move.
     */
    private void animateTo(float dest) {
        float src = mHolder.mNewsflowView.getTranslationY();
        if (src == dest) {
            return;
        }
        int offset = (int) (300 * (Math.abs(src - dest) * 1f / (mExpandedOffset - mCollapsedOffset)));

        ValueAnimator animator = ValueAnimator.ofFloat(src, dest).setDuration(offset);
        // Each frame goes through setScrollOffset, so animated moves update everything a drag
        // does.
        animator.addUpdateListener(animation ->
                setScrollOffset(Float.valueOf(animation.getAnimatedValue().toString()).floatValue(), true));
        animator.start();
    }

    public View getRootView() {
        return mRootView;
    }

    public void onConfigurationChanged(Configuration config) {

        handleOrientation(config);

        mTopSitesView.onConfigurationChanged(config);

        mTabManager.refreshTabs();
    }

    public void handleOrientation(Configuration config) {
        if (config.orientation != Configuration.ORIENTATION_PORTRAIT) {
            return;

        }

    }

    /**
     * Returns to the expanded state with tabs and top sites at their first pages. mResetting is
     * true only while the tab reset and the move start, so onPageSelected does not collapse the
     * sheet meanwhile; the animated move outlives the flag.
     */
    public void reset() {
        mResetting = true;
        mTopSitesView.scrollToFirstPage();
        mTabManager.resetPosition();

        moveToState(mStateBottom, true);
        mResetting = false;
        mHolder.container.setTranslationY(0);
        sPageLocked = false;
        mContainerAtRest = true;
    }

    public void onResume() {
        if (mTabManager != null) {
            mTabManager.onHostResume();
        }
    }

    public void onPause() {
        if (mTabManager != null) {
            mTabManager.onHostPause();
        }

        if (mWeatherView != null) {
            mWeatherView.stopBannerNotice();
        }
    }

    public void refreshCurrentTab() {
        // Reloads the current tab and then calls its onStop.
        mTabManager.reloadCurrent();
        mTabManager.getCurrentTab().onStop();
    }

    public void setTopSitesParent(ViewGroup viewGroup) {
        mTopSitesView.setContainer(viewGroup);
    }

    public void setStateListener(StateListener stateListener) {
        mStateListener = stateListener;
    }

    public void showFirstTab() {
        mViewPager.setCurrentItem(TAB_RECOMMEND);
        moveToState(mStateTop, false);
    }

    public void selectTab(int channelPosition) {
        // Only positions 0 to 3 are used; any other value, such as 5 or -1, selects the first tab.
        // The sheet then jumps to STATE_TOP without animation.
        if(channelPosition < 0 || channelPosition >= 4) {
            channelPosition = 0;
        }
        mViewPager.setCurrentItem(channelPosition);
        moveToState(mStateTop, false);
    }

    public void selectTabWithQuery(int channelPosition, String query) {
        selectTab(channelPosition);
        if (mTabManager != null) {
            // The current page is cast, so it must be a NativeNewsViewProxy.
            NativeNewsViewProxy proxy = ((NativeNewsViewProxy)mTabManager.getCurrentTab().getPage());
            proxy.scrollToTab(query);
        }
    }

    /**
     * Undoes the constructor's bus registration and releases the child views and tabs.
     */
    public void onDestroy() {
        mTopSitesView.cancel();
        mSearchBoxView.cancel();
        EventBus.getInstance().unregister(this);

        mTabManager.release();
        mWeatherView.cancel();
    }

    public boolean isTopSitesVisible() {
        return mTopSitesView != null && mTopSitesView.isOverlayShowing();
    }

    public TopSitesView getTopSitesView() {
        return mTopSitesView;
    }

    public boolean isFirstTabAtTop() {
        // && binds tighter than ||, so this is true when there is no pager, or when the first tab
        // is selected and the sheet is not in STATE_TOP.
        return mViewPager == null || mViewPager.getCurrentItem() == 0 && !isAtTop();
    }

    /**
     * Shares one callback with tab loads, top sites and the weather view.
     */
    public void setNewsCallback(TabActionListener callback) {
        mNewsCallback = callback;
        mTopSitesView.setController(mNewsCallback);
        mWeatherView.setController(mNewsCallback);
    }

    /**
     * There are three looks. Night uses fixed dark colors, light uses white with a gradient
     * weather mask, and otherwise bgBitmap becomes the root background and bmp goes on the blur
     * image. The search row and indicator backgrounds depend on whether the sheet is collapsed,
     * and later scrolling overwrites them in updateHeaderAlpha.
     */
    public void applyTheme(boolean night, boolean force, boolean light, Bitmap bgBitmap, Bitmap bmp) {
        mAtTop = isAtTop();
        mDarkMode = night;
        mLightBackground = light;
        NewTabPage.captureSnapshot(false);
        mHolder.mBlurImage.setVisibility(View.GONE);




        if (night) {
            mRootView.setBackgroundResource(R.color.black_172027);
            mWeatherMask.setBackgroundResource(R.color.transparent);
            mHeaderView.setBackgroundResource(R.color.black_1b252e);
            mIndicator.setBackgroundResource(mAtTop ? R.color.black_1b252e : android.R.color.transparent);
            mSearchView.setBackgroundResource(mAtTop ? R.color.black_1b252e : android.R.color.transparent);
            mSearchBoxContainer.setBackgroundResource(R.drawable.shape_search_box_view_ng);
            mWeatherMask.setAlpha(1.f);
            mHolder.mBlurImage.setVisibility(View.GONE);
        } else {
            if (!light) {
                mWeatherMask.setAlpha(0.f);
                BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bgBitmap);
                mRootView.setBackground(bd);
                mHolder.mBlurImage.setVisibility(View.VISIBLE);
                // The blur image starts transparent; setScrollOffset raises its alpha with
                // progress only in this non-light theme.
                mHolder.mBlurImage.setAlpha(0.f);
                mHolder.mBlurImage.setBackground(new BitmapDrawable(mContext.getResources(), bmp));

                mHeaderView.setBackgroundResource(android.R.color.transparent);

                // compensate
                mIndicator.setBackgroundResource(mAtTop ? R.color.search_box_outside_bg_transparent : android.R.color.transparent);
                mSearchView.setBackgroundResource(mAtTop ? R.color.search_box_outside_bg_transparent : android.R.color.transparent);
                mSearchBoxContainer.setBackgroundResource(R.drawable.shape_search_box_view_white_translate);
            } else {
                mRootView.setBackgroundResource(R.color.white_ffffff);
                mHeaderView.setBackgroundResource(R.color.search_box_outside_bg);
                mWeatherMask.setBackgroundResource(R.drawable.shape_gradient);
                mSearchBoxContainer.setBackgroundResource(R.drawable.shape_search_box_view);
                // compensate
                mSearchView.setBackgroundResource(mAtTop ? R.color.search_box_outside_bg : android.R.color.transparent);
                mIndicator.setBackgroundResource(mAtTop ? R.color.search_box_outside_bg : android.R.color.transparent);
                mWeatherMask.setAlpha(mAtTop ? 0.f : 1.f);
            }

        }
        if (mTabManager != null) {
            mTabManager.setNightMode(night);
        }

        if (mWeatherView != null){
            // dark text on the plain light header only; light text at night and on a wallpaper
            mWeatherView.setDarkMode(!night && light);
        }

        if (mSearchBoxView != null) {
            mSearchBoxView.refreshTheme();
        }

        // Top sites are re-themed only when force is true.
        if (!force || mTopSitesView == null) {
            return;
        }
        mTopSitesView.setNightMode(night, light);

    }

    public void showRefreshMessage(int count, int resultCode) {

        // The message slides in from one own height above its place over 500 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);

        translateAnimation.setDuration(500);

        // findViewById on a view matches the view itself first, so this is mRefreshTextView.
        View view = mRefreshTextView.findViewById(R.id.txt_refresh);

        view.setVisibility(View.VISIBLE);

        if (WebEngine.getInstance().getSettingsModel().isNightMode()) {

            mRefreshTextView.setTextColor(mContext.getResources().getColor(R.color._3b6d8c));

        } else {

            mRefreshTextView.setTextColor(mContext.getResources().getColor(R.color._4CABDF));

        }

        // Code 0 shows the count between two strings; the other listed codes pick fixed messages,
        // and any unknown code gets the no-data text.
        if (resultCode == 0) {
            mRefreshTextView.setText("" + mContext.getResources().getText(R.string.update_notes) + count + mContext.getResources().getText(R.string.update_note_account));
        } else if (resultCode == -20014 || resultCode == -20013) {
            mRefreshTextView.setText(mContext.getResources().getText(R.string.update_notes_nodata));
        } else if (resultCode == 470000) {
            mRefreshTextView.setText(mContext.getResources().getText(R.string.update_notes_network_error));
        } else if (resultCode == 470006) {
            mRefreshTextView.setText(mContext.getResources().getText(R.string.update_note_time_error));
        } else {
            mRefreshTextView.setText(mContext.getResources().getText(R.string.update_notes_nodata));
        }

        view.startAnimation(translateAnimation);
        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        translateAnimation2.setDuration(500);

        // One second after the slide-in starts, the slide-out begins and the text is set GONE; the
        // Handler binds to the calling thread's looper.
        new Handler().postDelayed(() -> {
            mRefreshTextView.startAnimation(translateAnimation2);
            mRefreshTextView.setVisibility(View.GONE);
        }, 1000);
    }

    /**
     * Otto delivers bus events here. Three codes re-read night mode from settings for the tabs,
     * one refreshes through the news callback and resets the sheet, two start banner notices, and
     * one rebuilds top sites.
     */
    @com.squareup.otto.Subscribe
    public void onAccept(BusEventData busEventData) {
        switch (busEventData.getCode()) {
            case 21:
                if (mTabManager != null) {
                    mTabManager.setNightMode(WebEngine.getInstance().getSettingsModel().isNightMode());
                }
                break;
            case 23:

                if (mNewsCallback != null) {
                    mNewsCallback.onRefresh();
                }
                reset();
                break;
            case 26:
                if (mTabManager != null) {
                    mTabManager.setNightMode(WebEngine.getInstance().getSettingsModel().isNightMode());
                }
                break;
            case 27:
                if (mTabManager != null) {
                    mTabManager.setNightMode(WebEngine.getInstance().getSettingsModel().isNightMode());
                }
                break;
            case 32:
                if (mWeatherView != null) {
                    mWeatherView.startBannerNotice();
                }
                break;
            case 33:
                if (mWeatherView != null) {
                    mWeatherView.startNoticeLoop();
                }
                break;
            case 51:
                resetTopSites();
                break;
        }
    }

    /**
     * Uses Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday; any other value yields an
     * empty string.
     */
    public static String getWeekDay() {
        String weekDay;
        switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            case 1:
                weekDay = "\u661f\u671f\u65e5";
                break;
            case 2:
                weekDay = "\u661f\u671f\u4e00";
                break;
            case 3:
                weekDay = "\u661f\u671f\u4e8c";
                break;
            case 4:
                weekDay = "\u661f\u671f\u4e09";
                break;
            case 5:
                weekDay = "\u661f\u671f\u56db";
                break;
            case 6:
                weekDay = "\u661f\u671f\u4e94";
                break;
            case 7:
                weekDay = "\u661f\u671f\u516d";
                break;
            default:
                weekDay = "";
                break;
        }
        return weekDay;
    }

    /**
     * Joins year, zero-based month and day with no separators or padding, so the first month
     * appears as 0.
     */
    public String getDateString() {
        Calendar calendar = Calendar.getInstance();
        long year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return Long.toString(year) + Integer.toString(month) + Integer.toString(day);
    }

    /**
     * Fills the pull-down notice with today's formatted date plus entries 1 and 2 from the date
     * helper. Any exception, such as a texts array shorter than three, is printed and leaves the
     * remaining text and colors unchanged.
     */
    private void updateDateText() {
        String[] dateTexts = mDateHelper.getDateTexts();
        String today = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5").format(new Date(System.currentTimeMillis()));
        try {
            mHolder.mDateLine1View.setText(today + "  " + dateTexts[1]);
            mHolder.mDateLine2View.setText(dateTexts[2]);
            if (mDarkMode) {
                mHolder.mDateLine1View.setTextColor(ContextCompat.getColor(mContext, R.color._596067));
                mHolder.mDateLine2View.setTextColor(ContextCompat.getColor(mContext, R.color._596067));
                mHolder.mTextPullRelease.setTextColor(ContextCompat.getColor(mContext, R.color._44494f));
            } else {
                mHolder.mDateLine1View.setTextColor(ContextCompat.getColor(mContext, R.color._4e4f50));
                mHolder.mDateLine2View.setTextColor(ContextCompat.getColor(mContext, R.color._4e4f50));
                mHolder.mTextPullRelease.setTextColor(ContextCompat.getColor(mContext, R.color._989898));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Only container slides use this listener, so the flag covers exactly those animations.
        mAnimating = true;

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Pins the container at the end of the slide in the direction of the last animation. After
        // an expand, a current tab that reports itself at top has onStop called.
        if (mAnimatingUp) {
            mHolder.container.setTranslationY(-mIndicatorHeight);
        } else {
            mHolder.container.setTranslationY(0f);
            if(mTabManager.getCurrentTab().isAtTop()) {
                mTabManager.getCurrentTab().onStop();
            }
        }
        mAnimating = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    /**
     * Slides the container from -mIndicatorHeight back to 0 over 500 ms when it was slid up;
     * otherwise only mAnimatingUp changes.
     */
    final void expandContainer() {
        mAnimatingUp = false;
        if (!mContainerAtRest) {
            mContainerAtRest = true;
            mHolder.container.setTranslationY(-mIndicatorHeight);
            mHolder.container.animate()
                    .translationY(0f)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setStartDelay(0)
                    .setDuration(500)
                    .setListener(this)
                    .start();
        }
    }

    /**
     * Slides the container up by the indicator height over 500 ms when it was at rest; otherwise
     * only mAnimatingUp changes.
     */
    final void collapseContainer() {
        mAnimatingUp = true;
        if (mContainerAtRest) {
            mContainerAtRest = false;
            mHolder.container.setTranslationY(0f);
            mHolder.container.animate()
                    .translationY(-mIndicatorHeight)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setStartDelay(0)
                    .setDuration(500)
                    .setListener(this)
                    .start();
        }
    }

    /**
     * ButterKnife fills these fields through the generated binding class when the holder is
     * constructed over the inflated root.
     */
    class PageViewHolder {
        @BindView(R.id.pull_down_notice_container)
        RelativeLayout mPullDownNoticeView;

        @BindView(R.id.release_up_notice_view)
        LinearLayout mReleaseUpNoticeView;

        @BindView(R.id.date_line1_view)
        TextView mDateLine1View;

        @BindView(R.id.date_line2_view)
        TextView mDateLine2View;

        @BindView(R.id.txt_pull_release)
        TextView mTextPullRelease;

        @BindView(R.id.blur_image)
        ImageView mBlurImage;

        @BindView(R.id.page_home_still_container_view)
        ScrollInterceptFrameLayout mStillContainer;

        @BindView(R.id.page_home_news_flow_container_view)
        TableInterceptFrameLayout mNewsflowView;

        @BindView(R.id.page_home_news_flow_linear_container_view)
        LinearLayout container;

        PageViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
