/*
 * A home tab that shows news pages in a flip-style RecyclerView and keeps its adapter in step with
 * the page list held by HomeDataManager. FlipScrollListener callbacks start loads: pulling down
 * calls loadNewest ("down"), reaching the end calls loadOlder ("up"). handleLoadResult reports
 * each outcome and posts bus event 58 with the action. onEvent then passes it to
 * refreshWithAction, which appends the new tail for "up" and rebuilds the adapter otherwise. The
 * loading, silent, hasMore and scrollEndNeedUpdate flags, shared across these steps, decide when a
 * load may start and when the adapter may change.
 */
package com.braranor.sumebrowser.flipboarddemo.tab;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.demo.gudd.liaoduo.R;
import com.braranor.HomeDataManager;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.homeview.tab.TabEventListener;
import com.braranor.homeview.tab.TabItem;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.flipboarddemo.activity.BaseActivity;
import com.braranor.sumebrowser.flipboarddemo.adapter.HomePageAdapter;
import com.braranor.sumebrowser.flipboarddemo.data.DataManager;
import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;
import com.braranor.sumebrowser.flipboarddemo.data.PageStyle;
import com.braranor.sumebrowser.flipboarddemo.view.flipview.FlingRecyclerView;
import com.braranor.sumebrowser.flipboarddemo.view.flipview.FlipLayoutManager;
import com.braranor.sumebrowser.flipboarddemo.view.flipview.FlipScrollListener;
import com.braranor.sumebrowser.flipboarddemo.view.flipview.FlipSnapHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 翻页新闻
 */
public class LiaoduoFlipNewsView extends RelativeLayout
        implements TabItem, HomePageAdapter.OnItemActionListener, FlipScrollListener.FlipScrollCallback{

    private static final String TAG = "GankFragment";
    private static final String TYPE_KEY = "type";

    private BaseActivity activity;
    private View rootView;
    private FlipLayoutManager layoutManager;
    private FlipScrollListener scrollListener;

    @BindView(R.id.recycler_view)
    FlingRecyclerView recyclerView;
    private Unbinder unbinder;
    private HomePageAdapter adapter;
    @BindView(R.id.refresh_hint)
    TextView refreshHint;
    @BindView(R.id.refresh_icon)
    ImageView refreshIcon;
    @BindView(R.id.end_hint)
    TextView endHint;
    @BindView(R.id.iv_drag_hint)
    ImageView mDragHint;

    /**
     * True while this view's own older or newer request is in flight; blocks starting another.
     */
    private boolean loading;
    /**
     * Cleared once an older-page load succeeds with no resources; from then on onLoadMore starts
     * nothing.
     */
    private boolean hasMore = true;
    /**
     * Last position passed to onItemClick, -1 until the first click.
     */
    private int clickedPosition = -1;
    private String source;

    private DataManager dataManager;

    /**
     * Set by onLoadMore and reset to false by onRefresh. When true, an "up" result suppresses the
     * failure and "no new data" messages, is applied even mid-scroll, and does not move the view.
     */
    private boolean silent = false;
    private Subscription subscription;
    /**
     * Set when a non-silent "up" update arrives mid-scroll; onFingerUp applies it once the finger
     * lifts.
     */
    private boolean scrollEndNeedUpdate = false;

    public LiaoduoFlipNewsView(Context context) {
        this(context, null);
    }

    public LiaoduoFlipNewsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a BaseActivity or the casts throw ClassCastException; inflating with
     * this as parent returns this view, so rootView is this view itself.
     */
    public LiaoduoFlipNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (BaseActivity) context;
        dataManager = DataManager.getInstance(context);
        rootView = ((BaseActivity) context).getLayoutInflater().inflate(R.layout.fragment_gank, this);
        unbinder = ButterKnife.bind(this, rootView);

        // init data
        if (!HomeDataManager.getInstance(context)
                .isActive()) {
            HomeDataManager.getInstance(context)
                    .loadInitialData(new HomeDataManager.HomeDataCallback() {
                        @Override
                        public void onResult(boolean success, List<HomeResource> resources,
                                             List<PageStyle> pageStyles) {
                            if ((!success || null == resources || resources.isEmpty()) &&
                                    (null == pageStyles || pageStyles.isEmpty())) {
                                return;
                            }

                            EventBus.getInstance()
                                    .post(new BusEventData(58, "init"));
                        }
                    });
        }

        // init view
        if (adapter == null) {
            adapter = new HomePageAdapter(context, this);
            // The adapter starts with whatever HomeDataManager already holds, which may be empty
            // until the "init" event arrives.
            adapter.appendItems(HomeDataManager.getInstance(context)
                    .getHomePageDataList());
        }
        recyclerView.setAdapter(adapter);
        layoutManager = new FlipLayoutManager(context);
        layoutManager.setRecyclerView(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // The snap helper works with FlipLayoutManager so a scroll settles on a whole page.
        new FlipSnapHelper().attachToRecyclerView(recyclerView);
        if (scrollListener == null) {
            scrollListener = new FlipScrollListener(this);
        }
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addOnScrollListener(scrollListener);
        // Registration lets onEvent receive bus code 58; release unregisters.
        EventBus.getInstance().register(this);
    }

    @Override
    public View createView(TabEventListener listener, boolean performClick) {
        return rootView;
    }

    @Override
    public void onShown() {

    }

    @Override
    public boolean isAtTop() {
        return false;
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reset() {
    }

    /**
     * Stops bus delivery, clears the bound view fields, cancels any subscription, resets the
     * loading flag and destroys the shared HomeDataManager.
     */
    @Override
    public void release() {
        EventBus.getInstance().unregister(this);
        unbinder.unbind();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        loading = false;
        HomeDataManager.getInstance(activity).destroy();
    }

    @Override
    public void setImageBlockMode(ISettingsModel.BlockImageMode mode) {

    }

    @Override
    public void setNightMode(boolean mIsNightMode) {
        Log.i("pagedev", "MainNewsViewProxy onNightModeChange:" + mIsNightMode);
        int colorBg = ContextCompat.getColor(activity, R.color.ll_back_color);
        // Rebinds every item so the adapter can redraw it for the new mode.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setActive(boolean active) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void clear() {
    }

    @Override
    public void setCallTopPositionedNews(boolean isCalling) {

    }

    private boolean isLoading() {
        return loading;
    }

    /**
     * Loads the pages after the last one ("up", appended). An empty successful page marks the end
     * of paging.
     */
    private void loadOlder() {
        loading = true;
        HomeDataManager.getInstance(activity)
                .loadOlderData(new HomeDataManager.HomeDataCallback() {
                    @Override
                    public void onResult(boolean success, List<HomeResource> resources,
                                         List<PageStyle> pageStyles) {
                        // The flag is reset on every outcome, success or failure, so a new load
                        // can start later.
                        loading = false;
                        // Only a successful empty reply ends paging; a failure leaves hasMore
                        // true, so a later load-more retries.
                        if (success && (resources == null || resources.isEmpty())) {
                            hasMore = false;
                            adapter.setLoadingVisible(false);
                        }
                        handleLoadResult(success, resources, pageStyles, "up");
                    }
                });
    }

    /**
     * Loads the newest pages ("down", put in front).
     */
    private void loadNewest() {
        loading = true;
        HomeDataManager.getInstance(activity)
                .loadNewerData(new HomeDataManager.HomeDataCallback() {

                    @Override
                    public void onResult(boolean success, List<HomeResource> resources,
                                         List<PageStyle> pageStyles) {
                        // Unlike loadOlder, an empty reply here never changes hasMore.
                        loading = false;
                        handleLoadResult(success, resources, pageStyles, "down");
                    }
                });
    }

    @Override
    public void onFingerUp() {
        Log.i("pagedev", "onLoadMoreFingerUp :" + HomeDataManager.getInstance(activity)
                .isLoading() + " scrollEndNeedToUpdateViews :" + scrollEndNeedUpdate);
        // Applies a deferred "up" update once HomeDataManager is idle: the adapter is rebuilt from
        // the full list and the view moves to the first new item, or to the last one if nothing
        // was added. Example: 10 shown, list now 15 → position 10; list still 10 → position 9.
        if (!HomeDataManager.getInstance(activity)
                .isLoading() && scrollEndNeedUpdate) {
            scrollEndNeedUpdate = false;
            int lastVisibleItem = adapter.getDataSize();
            adapter.clear();
            adapter.appendItems(
                    HomeDataManager.getInstance(activity)
                            .getHomePageDataList());
            if (lastVisibleItem < adapter.getDataSize()) {
                layoutManager.scrollToPosition(lastVisibleItem);
            } else {
                layoutManager.scrollToPosition(lastVisibleItem - 1);
            }
        }
    }

    @Override
    public void onFingerDown() {
        updateDragHint();
    }

    private void handleLoadResult(boolean success,
                                  List<HomeResource> result, List<PageStyle> styles, String action) {
        if (activity != null) {
            activity.setLoading(false);
        }

        // The "no new data" message appears when the reply was empty or the shared list is not
        // longer than the adapter; e.g. adapter 10, list 10 → shown, except for a silent "up". For
        // "down" with new data it shows the received resource count.
        if (success && action != null) {
            int originalSize = adapter.getDataSize();
            List dataList = HomeDataManager.getInstance(activity)
                    .getHomePageDataList();
            int newSize = dataList.size();

            if (result == null || result.isEmpty() || newSize - originalSize <= 0) {
                if (!(silent && action.equals("up"))) {
                    activity.showInfo(activity.getString(R.string.isnewestdata));
                }
            } else if (action.equals("down")) {
                activity.showInfo(
                        activity.getString(R.string.newsizeis, result.size()));
            }
        } else
        if (!silent) {
            activity.showInfo(activity.getString(R.string.loadfail));
        }

        // Posted on every outcome, so refreshWithAction runs even after a failure.
        EventBus.getInstance()
                .post(new BusEventData(58, action));
    }

    @Subscribe
    public void onEvent(BusEventData data) {
        // Events with code 58 carry the load action ("up", "down" or "init") as their object.
        if (data.getCode() == 58) {
            refreshWithAction(false, (String) data.getObject());
        }
    }

    public void refreshWithAction(boolean fromMenuClick, String action) {
        Log.i("pagedev", "notifyDataChanged isSilent: " + silent + " action : " + action +
                " isScrolling :" + scrollListener.isScrolling());
        // A null action only clears the deferred flag and changes nothing else.
        scrollEndNeedUpdate = false;
        if (action != null) {
            boolean goUp = action.equals("up");
            // Hides the pull and end hints left from the gesture.
            if (refreshIcon.getVisibility() == View.VISIBLE) {
                refreshIcon.setVisibility(View.GONE);
                refreshHint.setVisibility(View.GONE);
            }
            if (endHint.getVisibility() == View.VISIBLE) {
                endHint.setVisibility(View.GONE);
            }
            // A non-silent "up" update mid-scroll is deferred to onFingerUp so the list does not
            // shift under the finger.
            if (!silent && scrollListener.isScrolling() && goUp) {
                scrollEndNeedUpdate = true;
                return;
            }
            int visibleItem = adapter.getDataSize();
            List allItems = HomeDataManager.getInstance(activity)
                    .getHomePageDataList();
            int adapterSize = allItems.size();
            // For "up" only the tail past the adapter's size is appended, e.g. adapter 10, list 14
            // → items 10 to 13; any other action clears the adapter and reloads the full list.
            if (goUp) {
                if (adapterSize > visibleItem) {
                    List addItems = new ArrayList<>();
                    for (int i = visibleItem; i < adapterSize; i++) {
                        addItems.add(allItems.get(i));
                    }
                    adapter.appendItems(addItems);
                }
            } else {
                adapter.clear();
                adapter.appendItems(allItems);
            }
            if (!goUp) { // 重新载入之后定位到顶端
                layoutManager.scrollToPosition(0);
            } else if (!silent) {
                // A non-silent append jumps to the first new page, or to the last page when
                // nothing was added.
                layoutManager.scrollToPosition(visibleItem >= adapter.getDataSize() ? visibleItem - 1 : visibleItem);
            }
        }
    }

    @Override
    public void onRefresh() {
        updateDragHint();
        // Starts a newest-data load only if the layout manager allows refresh and none of this
        // view's loads is running; such a load is never silent.
        if (layoutManager.canRefresh()
                && !isLoading()) {
            silent = false;
            loadNewest();
            if (activity != null) {
                activity.setLoading(true);
            }
        }
    }

    @Override
    public void onPullProgress(float progress, boolean isStart) {
        if (refreshHint == null || rootView == null) {
            return;
        }

        if (isStart) {
            refreshHint.setText(R.string.pop_for_newest_data);
        } else {
            refreshHint.setText(R.string.pull_for_newest_data);
        }
        // Builds an opaque grey: alpha 0xff and the same value a in red, green and blue, with a
        // from 0 to 48 as progress goes from 0 to 1; progress 0.5 gives a = 24 and colour
        // 0xff181818.
        int nC = 0;
        nC = nC | 0xff << 24;
        int a = 0 + (int) (progress * 48);
        nC = nC | a << 16 | a << 8 | a;
        rootView.setBackgroundColor(nC);
        // One full turn of the icon per full pull.
        refreshIcon.setRotation(progress * 360);
        if (refreshIcon.getVisibility() == View.GONE) {
            refreshIcon.setVisibility(View.VISIBLE);
            refreshHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMoreProgress(float progress) {
        // Same grey shading as onPullProgress, driven by the drag past the end, and reveals the
        // end hint.
        int nC = 0;
        nC = nC | 0xff << 24;
        int a = 0 + (int) (progress * 48);
        nC = nC | a << 16 | a << 8 | a;
        rootView.setBackgroundColor(nC);
        if (endHint.getVisibility() == View.GONE) {
            endHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMore(final boolean isLoadingSilent) {
        Log.i("pagedev", "onLoadMore :" + isLoadingSilent);
        // Ignored while a load runs or after paging has ended; otherwise records whether this load
        // is silent, then fetches older pages.
        if (!isLoading() && hasMore) {
            silent = isLoadingSilent;
            loadOlder();
        }
    }

    @Override
    public void onUrlClick(String url) {
        if (activity != null) {
            activity.showInfo(url);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only records the position; no navigation happens here.
        clickedPosition = position;
    }

    /**
     * Scrolls by the bottom offset of the first visible child.
     */
    public void smoothScrollByChild(boolean toBottom, boolean toTop) {
        // Needs at least one attached child. toBottom alone scrolls down by that child's bottom
        // edge, toTop alone scrolls up by it, and any other flag pair uses the raw value; bottom
        // 800 gives +800 or −800.
        View child = recyclerView.getChildAt(0);
        int scrollDistance = child.getBottom();
        if (toBottom && !toTop) {
            scrollDistance = Math.abs(scrollDistance);
        } else if (!toBottom && toTop) {
            scrollDistance = -1 * scrollDistance;
        }
        recyclerView.smoothScrollBy(0, scrollDistance);
    }

    private void updateDragHint() {
        // Shows the drag-hint image only when the layout manager asks for it; called on finger
        // down and on refresh.
        boolean editableView = layoutManager.shouldShowDragHint();
        mDragHint.setVisibility(editableView ? View.VISIBLE : View.GONE);
    }
}
