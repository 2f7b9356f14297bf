/*
 * Builds and drives the home page's news tabs. setupTabs() inflates the pager and indicator,
 * creates one NewsItemPage per config-center content tab, and wires a pager adapter, page listener
 * and title navigator over tabItems and pageViews, two lists that stay index-aligned. One shared
 * TabEventListener forwards URL loads and page changes to the ManagerCallback, so setCallback() is
 * needed before pages report them. Host lifecycle, night mode, image blocking and activation go to
 * every page. A floating ad is also shown through the WindowManager; event-bus codes 28 and 29 and
 * the ad's own close and tap control it.
 */
package com.braranor.homeview.tab;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.EAdContent;
import com.braranor.configcenter.dao.EContentTab;
import com.braranor.homeview.HomePageViewManager;
import com.braranor.homeview.R;
import com.braranor.homeview.magicindicator.MagicIndicator;
import com.braranor.homeview.magicindicator.ViewPagerBinder;
import com.braranor.homeview.magicindicator.buildins.UiUtils;
import com.braranor.homeview.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.braranor.homeview.magicindicator.buildins.commonnavigator.base.IPagerIndicator;
import com.braranor.homeview.magicindicator.buildins.commonnavigator.base.IPagerTitleView;
import com.braranor.homeview.magicindicator.buildins.commonnavigator.base.NavigatorAdapter;
import com.braranor.homeview.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.braranor.homeview.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.braranor.homeview.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.braranor.homeview.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.braranor.homeview.util.UrlDispatcher;
import com.braranor.homeview.view.MyTouchViewPager;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.ArrayList;
import java.util.List;

public class TabManager {

    /**
     * Null until setCallback(); the listener in loadTabs() uses it without a check.
     */
    private ManagerCallback callback;

    private Context context;

    private HomePageViewManager homeViewManager;
    /**
     * Null until setupTabs() runs initViews(). Only getDisplayPosition() and getViewPager() allow
     * for that; the other pager methods need setupTabs() first.
     */
    private MyTouchViewPager viewPager = null;
    /**
     * Page views in tab order; position i belongs to tabItems.get(i), and the adapter depends on
     * that alignment.
     */
    private List<View> pageViews = new ArrayList<View>();

    private View containerView;
    private View indicatorView;

    private PagerAdapter pagerAdapter;

    private CommonNavigator navigator;
    private NavigatorAdapter navigatorAdapter;
    private MagicIndicator magicIndicator;

    private LayoutInflater inflater;

    /**
     * Read at the end of setupTabs(); while it is null, showAdWindow() does nothing.
     */
    private EAdContent adContent;
    /**
     * View of the latest ad; each showAdWindow() call replaces it with a freshly inflated one.
     */
    private View adView;

    /**
     * True only between a successful addView() and the matching removeView(), so the window is
     * never removed twice.
     */
    private boolean adWindowShown = false;
    private WindowManager windowManager;
    /**
     * Private, and no code in this class sets it back to true, so once the user closes or taps the
     * ad, showAdWindow() does nothing.
     */
    private boolean adEnabled = true;

    /**
     * Whether refreshTabs() re-creates the ad; onAccept() turns it on with code 28 and off with
     * code 29.
     */
    boolean autoShow = true;

    /**
     * Title and indicator colours, resolved once; the night or day pair is chosen each time a
     * title view or indicator is built.
     */
    private int nightNormalColor;
    private int dayNormalColor;
    private int nightSelectedColor;
    private int daySelectedColor;
    private int transparentColor;

    /**
     * One page per content tab, rebuilt by loadTabs(); list order gives each page its index and
     * pager position.
     */
    private List<NewsItemPage> tabItems = new ArrayList<NewsItemPage>();

    /**
     * Colours are resolved up front. Registering on the bus lets onAccept() receive codes 28 and
     * 29 until release() unregisters.
     */
    public TabManager(Context context, HomePageViewManager homeViewManager) {
        this.context = context;
        this.homeViewManager = homeViewManager;
        nightNormalColor = ContextCompat.getColor(context, R.color._596067);
        dayNormalColor = ContextCompat.getColor(context, R.color._1c1c1c);
        nightSelectedColor = ContextCompat.getColor(context, R.color._3b6d8c);
        daySelectedColor = ContextCompat.getColor(context, R.color._4CABDF);
        transparentColor = ContextCompat.getColor(context, R.color.transparent);

        EventBus.getInstance().register(this);
    }

    public void setCallback(ManagerCallback callback) {
        this.callback = callback;
    }

    /**
     * Inflates the pager and indicator layouts without a parent and looks up the WindowManager
     * that the ad window uses later.
     */
    private void initViews() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        containerView
                = inflater.inflate(R.layout.view_pager_tab, null);
        viewPager = (MyTouchViewPager) containerView.findViewById(R.id.view_pager_tab);
        viewPager.setTabManager(this);

        indicatorView  = inflater.inflate(R.layout.layout_tab_indicator, null);
        magicIndicator = (MagicIndicator)indicatorView.findViewById(R.id.indicator);

        windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
    }

    /**
     * Creates one NewsItemPage per content tab, in config order, and every page shares the single
     * listener built here.
     */
    private void loadTabs() {
        List<EContentTab> eContentTabs = ConfigCenterManager.getInstance().getDeviceConfigHandler().getContentTabs(context);
        TabEventListener listener = new TabEventListener() {
            @Override
            public boolean shouldIntercept() {
                // True while the home view is not scrolled to its top: a news list then starts no
                // load-more of its own (NewsListController), which it does once the flow is up.
                return !homeViewManager.isAtTop();
            }

            @Override
            public void onLoadUrl(String url, boolean useWebView) {
                // The page's useWebView flag is dropped; the callback gets isPrivateMode(), which
                // returns false.
                callback.onLoadUrl(url, isPrivateMode());
            }

            @Override
            public void onLoadUrlWithTitle(String url, String title, boolean useWebView) {
                callback.onLoadUrlWithTitle(url, title, isPrivateMode());
            }

            @Override
            public void onPageChanged(int currentIndex, int count) {
                callback.onPageChanged(currentIndex, count);
            }

            // navigatorAdapter is null-checked because setupTabs() builds it after loadTabs() has
            // already created the pages that may call this.
            @Override
            public void onDataChanged() {
                pagerAdapter.notifyDataSetChanged();
                if (navigatorAdapter != null) {
                    navigatorAdapter.notifyDataSetChanged();
                }
            }
        };
        // Clearing first means a second call replaces the pages instead of appending to them.
        tabItems.clear();

        for (EContentTab eContentTab : eContentTabs) {
            NewsItemPage newsItemPage = new NewsItemPage(eContentTab.getName(), eContentTab.getUrl(),
                    eContentTab.getPageTabsTop(), eContentTab.getPageTabsBottom(), listener);
            tabItems.add(newsItemPage);
        }
    }

    private boolean isPrivateMode() {
        return false;
    }

    /**
     * Only meaningful after setupTabs() has assigned indices; the page at index 0 is the local
     * one.
     */
    private boolean isLocalTab(NewsItemPage newsItemPage) {
        return newsItemPage.getIndex() == 0;
    }

    /**
     * Creates viewPager, pagerAdapter and navigatorAdapter, so it must run before any method that
     * uses them. The order is fixed: views, then pages, then indices and page views, then adapters
     * and the navigator, because each step uses what the one before it built.
     */
    public void setupTabs() {
        initViews();
        loadTabs();
        int index = 0;
        // Indices are set before getView() because isLocalTab() reads them. With three tabs, only
        // the first view is built with local true.
        for (NewsItemPage newsItemPage : tabItems) {
            newsItemPage.setIndex(index);
            pageViews.add(newsItemPage.getView(context, isLocalTab(newsItemPage)));
            index++;
        }
        // Only the first page gets setCallTopPositionedNews(true); the guard skips this when the
        // config yields no tabs.
        if (tabItems.size() > 0) {
            tabItems.get(0).setCallTopPositionedNews(true);
        }

        // Serves the prebuilt pageViews by position instead of creating views, so each page keeps
        // its state across destroy and instantiate.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return tabItems.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is detached from the container but stays in pageViews, ready for
                // instantiateItem().
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabItems.get(position).getTitle();
            }

            // POSITION_NONE makes every notifyDataSetChanged() destroy and re-instantiate each
            // page instead of leaving it in place.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };

        // At the first global layout, selects page 0 and resumes the first page; exceptions are
        // printed, not thrown.
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    viewPager.setCurrentItem(0);
                    if (tabItems != null && tabItems.size() > 0) {
                        NewsItemPage newsItemPage = tabItems.get(0);
                        newsItemPage.onResume();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Removed after the try block, so even a failure unregisters the listener and the
                // step does not repeat on later layouts.
                containerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Refreshes the newly shown page only if it asks for it, then reports the tab click
            // and passes the page's category and source ids to the pager. The reporting step has
            // its own catch, so its failures don't affect paging.
            @Override
            public void onPageSelected(int position) {
                final NewsItemPage newsItemPage = tabItems.get(position);
                if (newsItemPage.needsRefresh()) {
                    newsItemPage.refresh();
                }
                try {
                    AnalyticsEvents.reportFourTabClick(context, newsItemPage.getTitle());

                    if(newsItemPage.getCategoryId()!=null && newsItemPage.getSourceId()!=null){
                        viewPager.setCurrentDisInterceptZoom(newsItemPage.getCategoryId(),newsItemPage.getSourceId());
                    }
                } catch (Exception e) {e.printStackTrace();}
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        navigator = new CommonNavigator(context);
        navigator.setAdjustMode(true);
        navigatorAdapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabItems.size();
            }

            // Builds a new title view for each index. Colours are fixed when it is built, so
            // setNightMode() has to rebuild the titles through notifyDataSetChanged().
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // The isNightMode() flag picks the night colours here and in getIndicator(), and
                // setupTabs() passes the same flag to setNightMode().
                if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                    simplePagerTitleView.setNormalColor(nightNormalColor);
                    simplePagerTitleView.setSelectedColor(nightSelectedColor);
                }
                else {
                    simplePagerTitleView.setNormalColor(dayNormalColor);
                    simplePagerTitleView.setSelectedColor(daySelectedColor);
                }
                // The 14dp size is converted to pixels, so it is passed as COMPLEX_UNIT_PX; on a
                // density-2.0 screen it comes to about 28px.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dipToPx(simplePagerTitleView.getContext(), 14));
                simplePagerTitleView.setText(tabItems.get(index).getTitle());
                // index is final, so each title's click listener keeps its own position and
                // selects that page.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;

            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                    indicator.setColors(nightSelectedColor);
                }
                else {
                    indicator.setColors(daySelectedColor);
                }
                return indicator;
            }
        };

        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);
        LinearLayout titleContainer = navigator.getTitleContainer();
        // Puts a divider between neighbouring titles. A ColorDrawable with no colour set draws
        // transparent, so the divider only adds 10dp of spacing.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UiUtils.dipToPx(context, 10);
            }
        });

        ViewPagerBinder.bind(magicIndicator, viewPager);

       // Applies the current night flag to every page and rebuilds the titles; navigatorAdapter
       // must exist by this point.
       setNightMode(WebEngine.getInstance().getSettingsModel().isNightMode());

        // Ad content is read last; until then showAdWindow() does nothing.
        adContent = ConfigCenterManager.getInstance().getAdConfigHandler().touchAdContent();
    }

    /**
     * One-based position of the current page, or 0 before setupTabs(); the third page gives 3.
     */
    public int getDisplayPosition() {
        return viewPager == null ? 0 : viewPager.getCurrentItem() + 1;
    }

    public ViewPager getViewPager() {
        if (viewPager != null) {
            return viewPager;
        }
        else {
            return null;
        }
    }

    public MagicIndicator getMagicIndicator() {
        if (magicIndicator != null) {
            return magicIndicator;
        }
        else {
            return null;
        }
    }

    /**
     * Unregisters from the bus, calls onStart() on every page and drops the indicator, after which
     * getMagicIndicator() returns null.
     */
    public void release() {
        EventBus.getInstance().unregister(this);
        for (NewsItemPage newsItemPage : tabItems) {
            newsItemPage.onStart();
        }
        magicIndicator = null;
    }

    /**
     * Goes back to page 0 and calls onStop() on every page; needs setupTabs() first.
     */
    public void resetPosition() {
        viewPager.setCurrentItem(0);
        for (NewsItemPage newsItemPage : tabItems) {
            newsItemPage.onStop();
        }
    }

    /**
     * Needs at least one tab. With none, tabItems.get() throws for the pager's position 0.
     */
    public boolean isCurrentEnabled() {
        int index = viewPager.getCurrentItem();
        return tabItems.get(index).isAtTop();
    }

    /**
     * Ready only when the current page is at its top and not in news-flow state.
     */
    public boolean isCurrentReady() {
        int index = viewPager.getCurrentItem();
        NewsItemPage newsItemPage = tabItems.get(index);
        return !newsItemPage.isNewsFlow() && newsItemPage.isAtTop();
    }

    public NewsItemPage getCurrentTab() {
        int index = viewPager.getCurrentItem();
        return tabItems.get(index);
    }

    /**
     * Refreshes the current page whether or not needsRefresh() says it must.
     */
    public void reloadCurrent() {
        int index = viewPager.getCurrentItem();
        NewsItemPage newsItemPage = tabItems.get(index);
        newsItemPage.refresh();
    }

    /**
     * Every page is resumed, not only the visible one.
     */
    public void onHostResume() {
        for (NewsItemPage newsItemPage : tabItems) {
            newsItemPage.resume();
        }
    }

    /**
     * Every page is paused, including those off screen.
     */
    public void onHostPause() {
        for (NewsItemPage newsItemPage : tabItems) {
            newsItemPage.pause();
        }
    }

    /**
     * Redraws all pages and, unless code 29 switched autoShow off, re-creates the ad window by
     * hiding it and then showing it again.
     */
    public void refreshTabs() {
        pagerAdapter.notifyDataSetChanged();
        if (autoShow) {
            hideAdWindow();
            showAdWindow();
        }
    }

    /**
     * Builds window params anchored at the top end, sized from resources, with a vertical offset
     * chosen by orientation. It then inflates a new ad view and starts the image load. The view is
     * added to the window only when the image arrives, the home view's tab is hidden and no ad
     * window is shown yet.
     */
    public void showAdWindow() {
        if (adEnabled && adContent != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // FLAG_NOT_TOUCH_MODAL lets touches outside the small ad window reach the windows
            // behind it.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.gravity = Gravity.TOP | Gravity.END;
            params.width = (int)context.getResources().getDimension(R.dimen.view_flow_ad_width);
            params.height = (int)context.getResources().getDimension(R.dimen.view_flow_ad_height);
            // Portrait and landscape each take their own offset from the top.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.y = (int) context.getResources().getDimension(R.dimen.view_flow_ad_y_porrtait);
            } else {
                params.y = (int) context.getResources().getDimension(R.dimen.view_flow_ad_y_landspace);
            }
            params.format = PixelFormat.RGBA_8888;

            // A new view is inflated on every call, replacing adView. A window still showing the
            // old view is removed first so that hideAdWindow() always removes the shown view.
            hideAdWindow();
            adView = inflater.inflate(R.layout.view_flow_ad, null);
            ImageView iconView = (ImageView) adView.findViewById(R.id.img_flow_view);
            ImageView closeView = (ImageView) adView.findViewById(R.id.img_close_flow_ad);
            // Closing disables the ad for the life of this manager, then removes the window.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adEnabled = false;
                    hideAdWindow();
                }
            });
            // Tapping the ad also hides and disables it before opening its link content.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideAdWindow();
                    adEnabled = false;
                    UrlDispatcher.openUrl(adContent.getUrlContent(), context);
                }
            });

            // Glide loads asynchronously. The callback captures params, so the window uses the
            // values computed above once the image is ready.
            Glide.with(context)
                    .load(adContent.getUrlImage())
                    .into(new GlideDrawableImageViewTarget(iconView) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            super.onResourceReady(resource, transition);
                            // The tab-hidden and shown flags are checked when the image arrives,
                            // not when the call was made, since both can change while it loads.
                            if (homeViewManager != null &&
                                    homeViewManager.mTabHidden && !adWindowShown) {
                                // Made focusable so the view can receive the back key handled
                                // below.
                                adView.setFocusableInTouchMode(true);
                                // A failed addView() is ignored and leaves adWindowShown false, so
                                // hideAdWindow() will not try to remove the view.
                                try {
                                    windowManager.addView(adView, params);
                                    adWindowShown = true;
                                } catch (Exception e) {}
                            }
                        }
                    });
            // Back on the ad window resets the home view and consumes the key; other keys, or no
            // home view, fall through.
            adView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        if (homeViewManager != null) {
                            homeViewManager.reset();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Does nothing unless the current ad view is added, so repeated calls have no effect. A
     * removal error is ignored and leaves the flag set.
     */
    public void hideAdWindow() {
        if (windowManager != null && adView != null && adWindowShown) {
            try {
                windowManager.removeView(adView);
                adWindowShown = false;
            } catch (Exception e) {}
        }
    }

    /**
     * Code 28 shows the ad and turns auto-show on, code 29 hides it and turns auto-show off, and
     * other codes are ignored.
     */
    @com.squareup.otto.Subscribe
    public void onAccept(BusEventData event) {
        switch (event.getCode()) {
            case 28:
                showAdWindow();
                autoShow = true;
                break;
            case 29:
                hideAdWindow();
                autoShow = false;
                break;
        }
    }

    /**
     * Marks every page inactive.
     */
    public void deactivateTabs() {
        for (NewsItemPage newsItemPage : tabItems) {
            newsItemPage.setActive(false);
        }
    }

    public void activateTabs() {
        for (NewsItemPage newsItemPage : tabItems) {
            newsItemPage.setActive(true);
        }
    }

    /**
     * The image-block mode is applied to every page.
     */
    public void setImageBlockMode(ISettingsModel.BlockImageMode mode) {
        for (NewsItemPage newsItemPage : tabItems) {
            newsItemPage.setBlockImageMode(mode);
        }
    }

    /**
     * Updates every page, then rebuilds the titles so their colours follow. Needs setupTabs()
     * first, because navigatorAdapter is created there.
     */
    public void setNightMode(boolean nightMode) {
        for (NewsItemPage newsItemPage : tabItems) {
            newsItemPage.setNightMode(nightMode);
        }
        navigatorAdapter.notifyDataSetChanged();
    }

    /**
     * Host side of the tabs: opens URLs and tracks page changes. The boolean it receives comes
     * from isPrivateMode(), not from the page's useWebView flag.
     */
    public interface ManagerCallback {
        void onLoadUrl(String url, boolean useWebView);
        void onLoadUrlWithTitle(String url, String title,  boolean useWebView);
        void onPageChanged(int currentIndex, int count);
    }
}
