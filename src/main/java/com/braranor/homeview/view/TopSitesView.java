/*
 * Builds the home screen's grid of shortcut sites with page dots, a rotating daily recommendation
 * strip and an optional row of fixed government links, and keeps them in step with stored
 * configuration. The constructor loads sites, recommendations and the image URL on a pool thread
 * under the TopSiteRepository class lock, appends a trailing "more" tile and signals the base
 * handler. createView must run before refresh or any method that touches holder. The last element
 * of sites is that "more" tile: the add path strips it before saving, and every save, reload and
 * load appends a fresh one. Site additions and status changes arrive as bus events 15 and 53, and
 * reward callbacks raise per-site check counts.
 */
package com.braranor.homeview.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.executor.ExecutorManager;
import com.braranor.commontools.image.ImageLoader;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.BrowserUtils;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.commontools.util.HashUtils;
import com.braranor.commontools.util.IntentLauncher;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.util.UrlUtils;
import com.braranor.configcenter.TopSiteRepository;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.ETodayRecommend;
import com.braranor.configcenter.dao.ETopSite;
import com.braranor.configcenter.rest.ConfigCenterClient;
import com.braranor.configcenter.rest.model.Icon;
import com.braranor.configcenter.rest.model.TopSitesResp;
import com.braranor.homeview.R;
import com.braranor.homeview.TopSiteEditor;
import com.braranor.homeview.adapter.TopSiteAdapter;
import com.braranor.homeview.base.BaseView;
import com.braranor.homeview.ui.CustomDotView;
import com.braranor.homeview.ui.ScrollLayout;
import com.braranor.homeview.ui.autoswitchtext.VerticalTextView;
import com.braranor.selfspread.config.TopSiteRewardManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The view is its own listener for tile clicks, page changes, the scroll layout's refresh request
 * and reward results; the constructor's bus and reward registrations are undone in cancel.
 */
public class TopSitesView extends BaseView implements TopSiteAdapter.OnSiteClickListener, ScrollLayout.OnPageChangedListener, ScrollLayout.OnSkipToAddListener, TopSiteRewardManager.RewardObserver {

    private Activity activity;
    /**
     * Shared by reference with the adapter and the reward manager, and replaced as a whole on
     * edits and status-change reloads.
     */
    List<ETopSite> sites;
    private TopSiteAdapter siteAdapter;
    /**
     * Page index last reported by onPageChanged; it keeps the dots on the same page after data
     * changes and opens the editor there.
     */
    private int currentPage;
    private View rootView;
    Context context;
    private ViewGroup container;
    String recommendImageUrl;
    private boolean hasRecommend;
    List<ETodayRecommend> todayRecommends;

    TopSitesViewHolder holder;
    /**
     * Set by showOverlay and cleared by the editor's listener; isOverlayShowing also asks the
     * editor whether it is visible.
     */
    TopSiteEditor overlay;
    private TopSiteRewardManager spreadManager;
    private Callback2 callback;
    private ArrayList<TextView> siteTextViews;
    /**
     * Parallel to siteUrls; only entries before the last URL are read.
     */
    private String[] siteNames;
    private String[] siteUrls;
    private ImageView moreIcon;

    /**
     * Bound from the root view in createView; every refresh step reads its views, so it must exist
     * first.
     */
    class TopSitesViewHolder {
        @BindView(R.id.scroll_layout)
        ScrollLayout mScrollLayout;
        @BindView(R.id.ll_guide_points)
        LinearLayout mGuidePointsLL;
        @BindView(R.id.layout_center_web)
        LinearLayout layoutCenterView;
        @BindView(R.id.ll_recommend)
        LinearLayout mRecommendLL;
        @BindView(R.id.topsites_baseLine)
        View topsitesBaseLineView;
        @BindView(R.id.iv_recommend)
        ImageView mRecommendIv;
        @BindView(R.id.iv_recommend_go)
        ImageView mRecommendGoIv;
        @BindView(R.id.vertical_text)
        VerticalTextView mVerticalTextView;

        TopSitesViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    /**
     * context must be an Activity: it is cast here for starting activities and for the reward
     * manager and editor, while everything else keeps the application context.
     */
    public TopSitesView(Context context) {
        super();
        EventBus.getInstance().register(this);
        this.activity = (Activity) context;
        this.context = context.getApplicationContext();
        spreadManager = TopSiteRewardManager.getInstance(activity);
        spreadManager.registerObserver(this);
        loadSitesAsync();
    }

    private void loadSitesAsync() {
        // The class lock orders this load against the icon update and any other code that locks
        // TopSiteRepository.class.
        ExecutorManager.getThreadPool().execute(() -> {
            synchronized (TopSiteRepository.class) {
                sites = ConfigCenterManager.getInstance().getConfigItemHandler().getTopSites(context);
                recommendImageUrl = ConfigCenterManager.getInstance().getNotifyConfigHandler().getTodayImageUrl();
                todayRecommends = ConfigCenterManager.getInstance().getNotifyConfigHandler().getActiveTodayRecommends();
                addMoreSite();
                // The UI signal goes out before the icon refresh, so the grid is not held up by
                // the network request made there.
                handler.sendEmptyMessage(0);
                // This still runs inside the lock, and the nested synchronized block in
                // refreshIconsIfOutdated re-enters the same monitor without blocking.
                refreshIconsIfOutdated();
            }
        });
    }

    /**
     * Puts the more tile at index size, e.g. seven sites give it position 7. A second call without
     * removing the first tile leaves two. The full list, more tile included, goes to the reward
     * manager.
     */
    final void addMoreSite() {
        if (sites == null) {
            sites = new ArrayList<>();
        }

        //添加更多站点
        ETopSite more = new ETopSite();
        more.setPosition(sites.size());
        more.setLink(ConfigCenterManager.getInstance().getConfigItemHandler().getTopSitesUrl(context));
        more.setImage("hot_sites_more.png");
        more.setLock("1");
        more.setDeletable("1");

        sites.add(more);
        spreadManager.setSites(sites);
    }

    @Override
    public View createView() {
        // Inflates and binds only once; later calls return the same root, so holder stays tied to
        // this view.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_top_sites_item, null);
            holder = new TopSitesViewHolder(rootView);
        }
        return rootView;
    }

    @Override
    public void refresh() {
        // The scroll layout is built first because updateGuidePoints reads its page count; the
        // dots start on page 0.
        setupScrollLayout();
        updateGuidePoints(0);
        setupRecommendView();
        setupCenterSites();
    }

    /**
     * Re-reads only the recommendation data; the site grid is left as it is.
     */
    public void reloadData() {
        recommendImageUrl = ConfigCenterManager.getInstance().getNotifyConfigHandler().getTodayImageUrl();
        todayRecommends = ConfigCenterManager.getInstance().getNotifyConfigHandler().getActiveTodayRecommends();
        refreshRecommend();
    }

    /**
     * 政府网站区域
     */
    private void setupCenterSites() {
        if (ThemeManager.getInstance(context).isGovernmentSitesEnabled()) {
            holder.layoutCenterView.setVisibility(View.VISIBLE);
            siteNames = context.getResources().getStringArray(R.array.government_site_name);
            siteUrls = context.getResources().getStringArray(R.array.government_site_url);

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Cleared first so repeated refresh calls do not stack duplicate rows.
            holder.layoutCenterView.removeAllViews();
            siteTextViews = new ArrayList<>();
            // Screen width minus 52dp, split into six slots: a 1080px screen at density 3 loses
            // 156px and gives 924 / 6 = 154px per item, and weight 1 lets each item share any
            // leftover width.
            int screenWidth = (int) ((float) DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 52));
            int baseWidth = screenWidth / 6;

            // Loops over URLs, so siteNames needs an entry for every index except the last.
            for (int i = 0, len = siteUrls.length; i < len; i++) {
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(baseWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParam.weight = 1;
                String viewUrl = siteUrls[i];

                View view;

                //添加更多政府网站
                if (i == len - 1) {
                    view = layoutInflater.inflate(R.layout.center_website_image, null);
                    moreIcon = (ImageView) view.findViewById(R.id.iv_more);
                    moreIcon.setImageResource(R.mipmap.home_tab_more_img_drawable_day);

                    layoutParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    layoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    layoutParam.gravity = Gravity.CENTER;

                    view.setLayoutParams(layoutParam);
                    // viewUrl is local to each pass, so every listener keeps its own URL.
                    moreIcon.setOnClickListener(v -> BrowserUtils.openUrl(context, viewUrl, false));

                } else {
                    view = layoutInflater.inflate(R.layout.center_website, null);
                    TextView tvCenter = (TextView) view.findViewById(R.id.txt_center_web);
                    layoutParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    tvCenter.setText(siteNames[i]);

                    view.setLayoutParams(layoutParam);

                    siteTextViews.add(tvCenter);
                    tvCenter.setOnClickListener(v -> BrowserUtils.openUrl(context, viewUrl, false));
                }

                holder.layoutCenterView.addView(view);
            }

            // The labels are created without a theme color; this applies the current mode.
            applyNightMode(ThemeManager.getInstance(context).isNightMode());
        } else {
            holder.layoutCenterView.setVisibility(View.GONE);
        }
    }

    private void applyNightMode(boolean nightMode) {
        // With no government labels the method also leaves moreIcon unchanged.
        if (siteTextViews == null || siteTextViews.isEmpty()) {
            return;
        }

        final int c = siteTextViews.size();
        for (int i = 0; i < c; ++i) {
            siteTextViews.get(i).setTextColor(ContextCompat.getColor(context, nightMode ? R.color.gray_596067 : R.color.gray_464646));
        }

        if (moreIcon != null) {
            moreIcon.setImageResource(nightMode ? R.mipmap.home_tab_more_img_drawable_night : R.mipmap.home_tab_more_img_drawable_day);
        }
    }

    public boolean hasTodayRecommend() {
        // Shown only when the "today_recommend" preference, true by default, is on and at least
        // one active item was loaded.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("today_recommend", true) && todayRecommends!= null && !todayRecommends.isEmpty();
    }

    private void setupRecommendView() {
        holder.mVerticalTextView.setTextSize(13);
        holder.mVerticalTextView.setTextStillTime(3000);
        holder.mVerticalTextView.setAnimTime(350);

        // Both the scrolling text and the arrow icon open whichever item is on screen.
        holder.mVerticalTextView.setOnItemClickListener(position -> onRecommendClick());
        holder.mRecommendGoIv.setOnClickListener(v -> onRecommendClick());

        refreshRecommend();

    }

    private void refreshRecommend() {
        boolean nightMode = ThemeManager.getInstance(context).isNightMode();
        // The strip and the baseline divider are shown one at a time, and hasRecommend records
        // which one for applyRecommendTheme.
        if (!hasTodayRecommend()) {
            hasRecommend = false;
            holder.mRecommendLL.setVisibility(View.GONE);
            holder.topsitesBaseLineView.setVisibility(View.VISIBLE);
        } else {
            hasRecommend = true;
            holder.mRecommendLL.setVisibility(View.VISIBLE);
            holder.topsitesBaseLineView.setVisibility(View.GONE);

            // The image loads only while the view has no drawable, so later refreshes keep the
            // first image even if recommendImageUrl changes; the bundled icon is used when the URL
            // is empty or fails UrlUtils.isUrl.
            if (holder.mRecommendIv.getDrawable() == null) {
                if (!TextUtils.isEmpty(recommendImageUrl) && UrlUtils.isUrl(recommendImageUrl)) {
                    ImageLoader.loadImage(context.getApplicationContext(), recommendImageUrl, holder.mRecommendIv);
                } else {
                    holder.mRecommendIv.setImageResource(R.mipmap.icon_recemmoned);
                }
            }

            holder.mVerticalTextView.setTextList(todayRecommends);
            holder.mVerticalTextView.startAutoScroll();
        }

        applyRecommendTheme(nightMode, false, TextUtils.isEmpty(ThemeManager.getInstance(context).getBackgroundPath()));
    }

    final void onRecommendClick() {
        //今日推荐
        int current = holder.mVerticalTextView.getCurrentId();
        // The current id can run past the list size, so it wraps: id 7 with three items picks
        // index 1.
        int position = current % todayRecommends.size();
        ETodayRecommend recommend = todayRecommends.get(position);
        if (recommend != null) {
            AnalyticsEvents.trackEvent(context, "click_scrolling_message");
            openUrl(recommend.getUrl());
        }
    }

    private void openUrl(String url) {
        // Null or empty URLs are ignored. A "#SkipToTab#" prefix starts the detail activity by
        // action with the parsed URL and tab data; every other URL goes to BrowserUtils.
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("#SkipToTab#")) {
                Intent intent1 = new Intent("com.braranor.liaoduoduo.browserdetailactivity");
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("url", IntentLauncher.parseUrl(url));
                intent1.putExtra("skipToTabData", IntentLauncher.parseTabData(url));
                activity.startActivity(intent1);
            } else {
                BrowserUtils.openUrl(context, url, false);
            }
        }
    }

    private void applyRecommendTheme(boolean nightMode, boolean animated, boolean userBackground) {
        // Recolors only while the strip is shown; each branch swaps the arrow icon, the strip
        // background and the text color together.
        if (hasRecommend) {
            if (nightMode) {
                holder.mRecommendGoIv.setImageResource(R.mipmap.icon_recommend_go_night);
                holder.mRecommendLL.setBackgroundResource(R.drawable.shape_recommend_back_night);
                holder.mVerticalTextView.setTextColor(ContextCompat.getColor(context, R.color.gray_596067));
            } else {
                holder.mRecommendGoIv.setImageResource(R.mipmap.icon_recommend_go);
                holder.mRecommendLL.setBackgroundResource(R.drawable.shape_recommend_back);
                holder.mVerticalTextView.setTextColor(ContextCompat.getColor(context, R.color._2f2f2f));
            }
        }
    }

    private void setupScrollLayout() {
        // A new adapter wraps the current sites list on every refresh.
        siteAdapter = new TopSiteAdapter(context, sites);
        holder.mScrollLayout.setOnPageChangedListener(this);
        holder.mScrollLayout.setSaAdapter(siteAdapter);
        siteAdapter.setClickListener(this);
        // Tile labels are visible in night mode only, the same rule setNightMode applies.
        siteAdapter.setLabelVisible(ThemeManager.getInstance(context).isNightMode());
        holder.mScrollLayout.setOnSkipToAddListener(this);

        // Listeners are attached before initLayout, and the 6 by 2 grid size is set before
        // setupPages so the pages are laid out with it; refreshView then draws the tiles.
        holder.mScrollLayout.initLayout();
        holder.mScrollLayout.setColCount(6);
        holder.mScrollLayout.setRowCount(2);
        holder.mScrollLayout.setEdit(false);
        holder.mScrollLayout.setupPages();

        holder.mScrollLayout.refreshView();
    }

    /**
     * 更新滚动圆点指示灯
     */
    private void updateGuidePoints(int index) {
        // The dots are rebuilt from scratch each time, and one page or none hides the row. Each
        // dot is 4dp square with a 4dp gap before every dot except the first, and only the dot at
        // index is selected: three pages with index 1 give off, on, off.
        holder.mGuidePointsLL.removeAllViews();
        int pages = holder.mScrollLayout.getPages();
        if (pages <= 1) {
            holder.mGuidePointsLL.setVisibility(View.GONE);
        } else {
            holder.mGuidePointsLL.setVisibility(View.VISIBLE);
            for (int i = 0; i < pages; i++) {
                CustomDotView sdv = new CustomDotView(context);
                sdv.setSelected(i == index);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 4), DisplayUtils.dp2px(context, 4));
                if (i != 0) {
                    lp.leftMargin = DisplayUtils.dp2px(context, 4);
                }
                sdv.setLayoutParams(lp);
                holder.mGuidePointsLL.addView(sdv);
            }
        }
    }

    @Override
    public void onPageChanged(int workspaceId, int charId) {
        AnalyticsEvents.trackEvent(context, "hotsite_page_shift");
        // charId is taken as the page index.
        currentPage = charId;
        updateGuidePoints(charId);
    }

    @Override
    public void onRefresh() {
        // Passes the scroll layout's refresh request on to the outside callback when one is set.
        if (callback != null) {
            callback.onChanged();
        }
    }

    @Override
    public void onSiteClick(ETopSite site, int position) {
        // Taps are ignored while the editor is visible; otherwise the base controller navigates to
        // the link and the reward manager is told of the click.
        if (!isOverlayShowing()) {
            controller.onNavigate(site.getLink());
            spreadManager.onTopSiteClicked(site);
        }
    }

    @Override
    public void onRewardReady(ETopSite topSite, boolean showToast) {
        recordSiteCheck(topSite);
    }

    @Override
    public void onRewardFailed(ETopSite topSite, boolean showToast) {
        incrementCheckTimes(topSite);
    }

    /**
     * Raises the site's check count by one, stores it through markItemChecked with the item id and
     * update time, and redraws the grid; recordSiteCheck does the same steps for a ready reward.
     */
    private void incrementCheckTimes(ETopSite topSite) {
        topSite.setCheckTimes(topSite.getCheckTimes() + 1);
        ConfigCenterManager.getInstance().getConfigItemHandler().markItemChecked(topSite.getItemId(), topSite.getCheckTimes(), topSite.getUpdateTime());
        holder.mScrollLayout.refreshView();
    }

    private void recordSiteCheck(ETopSite topSite) {
        topSite.setCheckTimes(topSite.getCheckTimes() + 1);
        ConfigCenterManager.getInstance().getConfigItemHandler().markItemChecked(topSite.getItemId(), topSite.getCheckTimes(), topSite.getUpdateTime());
        holder.mScrollLayout.refreshView();
    }

    @Override
    public void showOverlay() {
        // Requires setContainer to have been called and rootView to sit in a FrameLayout, whose
        // params are cast to read the top margin. A new editor opens on currentPage with the
        // adapter's sites.
        overlay = new TopSiteEditor(activity);
        overlay.setEditListener((newSites, lastPosition) -> {
            // The edited list replaces sites and is saved with a fresh more tile, the grid jumps
            // to the editor's last page, and clearing overlay makes isOverlayShowing false.
            sites = newSites;
            saveAndRefresh();
            holder.mScrollLayout.scrollToPage(lastPosition);
            overlay = null;
        });

        overlay.setParentContainer(container);

        int topMargin = ((FrameLayout.LayoutParams) rootView.getLayoutParams()).topMargin;
        overlay.show(siteAdapter.getSites(), currentPage, topMargin);
    }

    @com.squareup.otto.Subscribe
    public void onAccept(BusEventData event) {
        // Otto delivers bus events here while the view is registered; code 15 is posted by
        // postTopSiteEvent, code 53 by refreshIconsIfOutdated among others, and other codes are
        // ignored.
        switch (event.getCode()) {
            case 15: // 添加站点
                handleSiteAdded(event);
                break;

            case 53: // 站点状态变化
                // Stored sites are read on an IO thread and applied on the main thread, and an
                // empty result keeps the current list.
                Observable.create(new ObservableOnSubscribe<List<ETopSite>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<ETopSite>> e) throws Exception {
                        if (e != null) {
                            e.onNext(ConfigCenterManager.getInstance().getConfigItemHandler().getTopSites(context));
                        }
                    }
                }).subscribeOn(Schedulers.io())          // 在IO线程读取站点
                        .observeOn(AndroidSchedulers.mainThread())   // 回到主线程 处理请求结果
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                handleResult((List<ETopSite>) o);
                            }

                            public void handleResult(List<ETopSite> newSites) throws Exception {
                                if (newSites != null && !newSites.isEmpty()) {
                                    Log.i("topsites","TOPSITE_STATUS_CHANGE  update : " + newSites.size());
                                    sites = newSites;
                                    // The fresh list is handled like the first load, so a more
                                    // tile is appended before the adapter sees it.
                                    addMoreSite();
                                    siteAdapter.setSites(sites);
                                    holder.mScrollLayout.refreshView();
                                    updateGuidePoints(currentPage);
                                }
                            }
                        });

                break;
        }
    }

    private void handleSiteAdded(BusEventData event) {
        Object obj = event.getObject();
        // Events without a non-empty link and name do nothing, and neither does a site that is
        // already present and not deleted.
        if (obj instanceof ETopSite) {
            ETopSite newTopSite = (ETopSite) obj;
            String link = newTopSite.getLink();
            String linkMd5 = newTopSite.getLinkMd5();
            String name = newTopSite.getName();

            if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(name)) {
                //查找是否已添加的控件
                ETopSite top = ConfigCenterManager.getInstance().getConfigItemHandler().findSiteByLinkOrName(linkMd5, name);

                if (top == null) {
                    newTopSite.setIsByUserAdd(1);
                } else if (top.getIsDelete() != 1) {
                    //已存在，且没有被删除的控件，不做任何处理
                    return;
                } else {
                    //已存在，且被删除的控件，先从数组中移除，再重新添加
                    sites.remove(top);
                    // The stored record replaces the incoming one, and the earlier removal uses
                    // List.remove(Object), so equals decides which entry goes.
                    newTopSite = top;
                }

                // Lock and deletable are set to "0", the opposite of the values addMoreSite gives
                // the more tile.
                newTopSite.setLock("0");
                newTopSite.setDeletable("0");
                newTopSite.setIsDelete(0);

                //先将“更多站点”移除
                sites.remove(sites.size() - 1);

                //添加到最后（“更多站点”的前面）
                newTopSite.setPosition(sites.size());
                sites.add(newTopSite);

                saveAndRefresh();
            }
        }
    }

    public List<ETopSite> getVisibleSites() {
        // Returns null when sites is null or empty. Otherwise it keeps entries with isDelete 0 and
        // drops the last one kept, the slot addMoreSite fills.
        List<ETopSite> visibleSites = null;
        if (sites != null && sites.size() > 0) {
            visibleSites = new ArrayList<>();
            for (ETopSite site : sites) {
                if (site.getIsDelete() == 0) {
                    visibleSites.add(site);
                }
            }
            visibleSites.remove(visibleSites.size() - 1);
        }
        return visibleSites;
    }

    public void saveAndRefresh() {
        // Sites are saved as they stand and a more tile is appended afterward, so callers pass a
        // list without one; the adapter, grid and dots are then redrawn on currentPage.
        ConfigCenterManager.getInstance().getConfigItemHandler().saveTopSites(sites);
        addMoreSite();
        siteAdapter.setSites(sites);
        holder.mScrollLayout.refreshView();
        updateGuidePoints(currentPage);
    }

    @Override
    public void cancel() {
        // Needs createView to have run, since holder is dereferenced. It stops the auto-scroll and
        // undoes the constructor's two registrations.
        super.cancel();
        if (holder.mVerticalTextView != null) {
            holder.mVerticalTextView.stopAutoScroll();
        }
        EventBus.getInstance().unregister(this);
        spreadManager.unregisterObserver(this);
    }


    /**
     * Image name that postTopSiteEvent uses when no image is given.
     */
    public static final String DEFAULT_IMAGE = "hotsite_default";

    public static void postTopSite(String url, String title, String img) {
        postTopSiteEvent(null, url, title, img);
    }

    /**
     * Builds the event that handleSiteAdded consumes. Without a linkMd5 the MD5 of the URL is
     * used, and findSiteByLinkOrName matches on that hash or on the name.
     */
    public static void postTopSiteEvent(String linkMd5, String url, String title, String img) {
        BusEventData event = new BusEventData(15);
        String icon;
        if (TextUtils.isEmpty(img)) {
            icon = DEFAULT_IMAGE;
        } else {
            icon = img;
        }
        ETopSite site = new ETopSite();
        site.setLink(url);
        site.setName(title);
        site.setImage(icon);

        if (!TextUtils.isEmpty(linkMd5)) {
            site.setLinkMd5(linkMd5);
        } else {
            site.setLinkMd5(HashUtils.md5(url));
        }

        event.setObject(site);
        EventBus.getInstance().post(event);
    }

    public void setNightMode(boolean nightMode, boolean userBackground) {
        // Before the first load the grid is not built yet; refresh() themes it from ThemeManager.
        if (siteAdapter == null) {
            return;
        }
        // Labels follow night mode here too, so a theme switch keeps the grid consistent with
        // setupScrollLayout.
        siteAdapter.setLabelVisible(nightMode);
        holder.mScrollLayout.refreshView();
        applyRecommendTheme(nightMode, true, userBackground);
        applyNightMode(nightMode);
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Only the editor reacts to configuration changes; the grid is not rebuilt here.
        if (overlay != null) {
            overlay.onConfigurationChanged(newConfig);
        }
    }

    public boolean isOverlayShowing() {
        return overlay == null ? false : overlay.isVisible();
    }

    public void dismissOverlay() {
        if (overlay != null) {
            overlay.dismiss();
        }
    }

    public void scrollToFirstPage() {
        holder.mScrollLayout.scrollToPage(0);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * Called through onRefresh whenever the scroll layout asks for a refresh.
     */
    public interface Callback2 {
        void onChanged();
    }

    /**
     * Runs on the pool thread from loadSitesAsync and blocks on the network call. It does nothing
     * unless the "newicon" preference is true. The flag is cleared when there are no user-added
     * sites or after an update, and it stays set after a failed response, an empty result or an
     * exception, so the next load tries again.
     */
    final void refreshIconsIfOutdated() {
        Log.i("topsites","SharedPreferencesUtil .... :" + PreferenceUtils.getData(context,"newicon", false));
        boolean refreshIcon = (Boolean)PreferenceUtils.getData(context,"newicon", false);
        if (refreshIcon) {
            TopSiteRepository configItemHandler = ConfigCenterManager.getInstance().getConfigItemHandler();
            List<ETopSite> userAddTopSites = configItemHandler.getUserAddedSites();
            Log.i("topsites","updateUserAddTopSitesIconWhenOutOfDate :" + (userAddTopSites == null ? null : userAddTopSites.size()));
            if (userAddTopSites.isEmpty()) {
                //没有添加快捷方式，不需要更新。
                PreferenceUtils.putData(context, "newicon", false);
                return;
            }

            int size = userAddTopSites.size();
            // Only the names of user-added sites are sent, and the reply is matched back by name.
            final String[] arr = new String[size];
            for (int i = 0; i < size; ++i) {
                arr[i] = userAddTopSites.get(i).getName();
            }
            Log.i("topsites","updateUserAddTopSitesIconWhenOutOfDate names :" + arr.length);

            Icon icon = new Icon();
            icon.version = "V6.1.20180625";
            icon.channel = "Default";
            icon.title = arr;
            Call<TopSitesResp> call = ConfigCenterClient.getInstance().getRestService().getTopSitesIcons(icon);
            try {
                // call.execute is synchronous, which is why this has to stay off the main thread.
                Response<TopSitesResp> response = call.execute();
                TopSitesResp resp = response.body();
                Log.i("topsites", resp.isStatusOk() + " updateUserAddTopSitesIconWhenOutOfDate response :" + response.toString());
                boolean success = response.isSuccessful() && resp.isStatusOk();
                if (!success) {
                    return;
                }
                List<ETopSite> iconResult = resp.getSites();
                if (iconResult == null || iconResult.isEmpty()) {
                    return;
                }

                // When reached from loadSitesAsync this thread already holds the lock. Each
                // returned icon updates the first user-added site with the same name, in memory
                // and in storage through updateTopSite, and icons with no match are skipped.
                synchronized (TopSiteRepository.class) {
                    for (ETopSite newIcon : iconResult) {
                        for (int m = 0; m < size; ++m) {
                            if (newIcon.getName().equals(userAddTopSites.get(m).getName())) {
                                userAddTopSites.get(m).setImage(newIcon.getImage());
                                Log.i("topsites", configItemHandler.updateTopSite(newIcon) +" updateUserAddTopSitesIconWhenOutOfDate name :" + newIcon.getName() + " image :" + newIcon.getImage());
                                break;
                            }
                        }
                    }
                }

                PreferenceUtils.putData(context, "newicon", false);

                // Event 53 is posted through handler, and onAccept then rereads every site so the
                // new icons show.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getInstance().post(new BusEventData(53));
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
