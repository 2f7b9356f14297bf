/*
 * Shows the home news list as full-page flips: the constructor inflates a layout, binds its views,
 * fills a HomePageAdapter from the list HomeDataManager holds, and attaches a FlipLayoutManager,
 * FlipSnapHelper and FlipScrollListener to the FlingRecyclerView. Scroll callbacks (onRefresh,
 * onLoadMore, the progress callbacks, onFingerUp) start loads through HomeDataManager, and each
 * load result goes to handleNewsResult, which shows a message and posts bus event 58 tagged "up"
 * or "down". notifyDataChanged copies HomeDataManager's list into the adapter. For "up" it
 * appends, and for other actions it replaces. If an "up" arrives while a non-silent scroll is in
 * progress, the copy waits for onFingerUp. The flags isLoading, hasMore, isSilent and
 * scrollEndNeedsUpdate are shared between these paths.
 */
package com.braranor.sumebrowser.flipboarddemo.tab;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;

import rx.m;

public class MainNewsViewProxy implements TabItem, HomePageAdapter.OnItemActionListener,
        FlipScrollListener.FlipScrollCallback {
    private static final String TAG = "GankFragment";
    private static final String TYPE_KEY = "type";

    /**
     * These four fields are set by ButterKnife.bind in the constructor and are set back to null by
     * release.
     */
    @BindView(R.id.recycler_view)
    FlingRecyclerView recyclerView;

    @BindView(R.id.refresh_hint)
    TextView refreshHint;
    @BindView(R.id.refresh_icon)
    ImageView refreshIcon;
    @BindView(R.id.end_hint)
    TextView endHint;


    private View rootView;
    private Unbinder unbinder;

    private BaseActivity activity;
    private DataManager dataManager;
    private m subscription;

    private HomePageAdapter newsAdapter;
    private FlipScrollListener scrollListener;



    /**
     * Becomes false when an "up" load succeeds with no resources. Nothing in this class sets it
     * back, so onLoadMore then stops loading for good.
     */
    private boolean hasMore = true;
    private int clickedPosition = -1;
    /**
     * Taken from onLoadMore's argument and cleared by onRefresh. While it is set, the "newest
     * data" and failure messages are hidden and "up" updates apply without repositioning.
     */
    private boolean isSilent = false;
    private String newsTitle;
    private String newsSource;

    private String pendingAction;

    /**
     * The context must be a BaseActivity, because it is cast directly and a ClassCastException is
     * thrown otherwise.
     */
    public MainNewsViewProxy(Context context) {
        super();
        activity = (BaseActivity) context;

        dataManager = DataManager.getInstance(context);

        rootView = ((BaseActivity) context).getLayoutInflater().inflate(R.layout.fragment_gank, null);
        unbinder = ButterKnife.bind(this, rootView);

        // Initial loading starts only when HomeDataManager is not already active. The callback
        // posts event 58 with "init" when the load succeeds with resources, or whenever styles
        // came back, even on failure.
        if (!HomeDataManager.getInstance(context).isActive()) {
            HomeDataManager.getInstance(context).loadInitialData(new HomeDataManager.HomeDataCallback() {
                @Override
                public void onResult(boolean success, List<HomeResource> resources, List<PageStyle> styles) {
                    if ((success && null != resources && !resources.isEmpty()) || (null != styles && !styles.isEmpty())) {
                        EventBus.getInstance().post(new BusEventData(58, "init"));
                    }
                }
            });
        }

        // This is always true inside the constructor, so the adapter starts with whatever list
        // HomeDataManager holds at this moment.
        if (null == newsAdapter) {
            newsAdapter = new HomePageAdapter(context, this);
            newsAdapter.appendItems(HomeDataManager.getInstance(context).getHomePageDataList());
        }

        recyclerView.setAdapter(newsAdapter);

        // setRecyclerView links the manager to the list. The later scrollToPosition and isAtTop
        // calls all go through this manager.
        layoutManager = new FlipLayoutManager(context);
        layoutManager.setRecyclerView(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        FlipSnapHelper snapHelper = new FlipSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        if (null == scrollListener) {
            scrollListener = new FlipScrollListener(this);
        }
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Returns the same root view on every call and ignores both arguments.
     */
    @Override
    public View createView(TabEventListener tabEventListener, boolean attached) {
        return rootView;
    }

    @Override
    public void onShown() {
        
    }

    @Override
    public void refresh() {
        if (null != newsAdapter) {
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Always answers false to the tab host. onRefresh checks layoutManager.isAtTop instead.
     */
    @Override
    public boolean isAtTop() {
        return false;
    }

    /**
     * The bound views become null after unbind, and a second release throws IllegalStateException
     * from the binding. This method also calls destroy on the shared HomeDataManager instance.
     */
    @Override
    public void release() {
        unbinder.unbind();
        if (null != subscription) {
            subscription.unsubscribe();
        }
        isLoading = false;
        HomeDataManager.getInstance(activity).destroy();
    }

    @Override
    public void reset() {

    }

    @Override
    public void setImageBlockMode(ISettingsModel.BlockImageMode mode) {

    }

    /**
     * Only redraws the rows. The adapter exists from the constructor onward, so no null check is
     * needed.
     */
    @Override
    public void setNightMode(boolean enable) {
        Log.i("kestrel","MainNewsViewProxy onNightModeChange:"+enable);
        ContextCompat.getColor(activity, R.color.ll_back_color);
        newsAdapter.notifyDataSetChanged();
    }

    @Override
    public void setActive(boolean isActive) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void clear() {

    }

    @Override
    public void setCallTopPositionedNews(boolean isCall) {

    }

    /**
     * A local guard against overlapping loads from onRefresh and onLoadMore. onFingerUp checks
     * HomeDataManager.isLoading instead.
     */
    private boolean isLoading;

    /**
     * Started from onLoadMore. It calls loadOlderData and reports the result as "up". A success
     * with no resources sets hasMore to false and hides the adapter's loading row.
     */
    private void loadNewerNews() {
        isLoading = true;
        HomeDataManager.getInstance(activity).loadOlderData(new HomeDataManager.HomeDataCallback() {
            @Override
            public void onResult(boolean success, List<HomeResource> resources, List<PageStyle> styles) {
                isLoading = false;
                if (success && (null == resources || resources.isEmpty())) {
                    hasMore = false;
                    newsAdapter.setLoadingVisible(false);
                }
                handleNewsResult(success, resources, styles, "up");
            }
        });
    }

    /**
     * Started from onRefresh at the top. It calls loadNewerData and reports the result as "down".
     */
    private void loadOlderNews() {
        isLoading = true;
        HomeDataManager.getInstance(activity).loadNewerData(new HomeDataManager.HomeDataCallback() {
            @Override
            public void onResult(boolean success, List<HomeResource> resources, List<PageStyle> styles) {
                isLoading = false;
                handleNewsResult(success, resources, styles, "down");
            }
        });
    }

    /**
     * Always clears the activity's loading state and always posts event 58 with the action, even
     * on failure. On failure, loadfail is shown unless the load was silent.
     */
    private void handleNewsResult(boolean success, List<HomeResource> resources, List<PageStyle> styles, String action) {
        if (null != activity) {
            activity.setLoading(false);
        }

        if (success && null != action) {
            if (null == resources || resources.isEmpty()) {
                if (isSilent && action.equals("up")) {

                } else {
                    activity.showInfo(activity.getString(R.string.isnewestdata));
                }
            } else {
                // A positive difference means HomeDataManager holds items the adapter lacks. For
                // "down" the message counts resources.size(), not this difference. For example,
                // with 25 against 20 and 8 resources it shows 8. For "up" nothing is shown.
                if ((HomeDataManager.getInstance(activity).getHomePageDataList().size() - newsAdapter.getDataSize()) > 0) {
                    if (action.equals("down")) {
                        activity.showInfo(activity.getString(R.string.newsizeis, resources.size()));
                    }
                } else {
                    if (isSilent && action.equals("up")) {

                    } else {
                        activity.showInfo(activity.getString(R.string.isnewestdata));
                    }
                }
            }
        } else {
            if (!isSilent) {
                activity.showInfo(activity.getString(R.string.loadfail));
            }
        }
        EventBus.getInstance().post(new BusEventData(58, action));
    }

    /**
     * Set by notifyDataChanged when it defers an "up" update during scrolling. It is consumed by
     * onFingerUp.
     */
    private boolean scrollEndNeedsUpdate = false;

    @Override
    public void onFingerUp() {
        Log.i("kestrel", "onLoadMoreFingerUp :" + HomeDataManager.getInstance(activity).isLoading() + " scrollEndNeedToUpdateViews :" + scrollEndNeedsUpdate);
        // The adapter is rebuilt from the full list only when no load is running and an update is
        // pending. Example: oldSize 20 growing to 30 scrolls to 20, the first new page. With no
        // growth (20 to 20) it scrolls to 19.
        if (!HomeDataManager.getInstance(activity).isLoading() && scrollEndNeedsUpdate) {
            scrollEndNeedsUpdate = false;
            int oldSize = newsAdapter.getDataSize();
            newsAdapter.clear();
            newsAdapter.appendItems(HomeDataManager.getInstance(activity).getHomePageDataList());
            if (oldSize < newsAdapter.getDataSize()) {
                layoutManager.scrollToPosition(oldSize);
            } else {
                layoutManager.scrollToPosition(oldSize - 1);
            }
        }

    }

    @Override
    public void onFingerDown() {

    }

    /**
     * A null action only clears the pending flag. Otherwise it first hides the refresh and end
     * hints. Actions other than "up", including "down" and "init", replace the adapter contents
     * and jump to page 0.
     */
    public void notifyDataChanged(boolean resetPosition, String action) {
        Log.i("kestrel", "notifyDataChanged isSilent: " + isSilent + " action : " + action + " isScrolling :" + scrollListener.isScrolling());
        scrollEndNeedsUpdate = false;
        if (null != action) {
            boolean isUp = action.equals("up");

            if (refreshIcon.getVisibility() == View.VISIBLE) {
                refreshIcon.setVisibility(View.GONE);
                refreshHint.setVisibility(View.GONE);
            }

            if (endHint.getVisibility() == View.VISIBLE) {
                endHint.setVisibility(View.GONE);
            }

            // Applies now if the load was silent, the list is not scrolling, or the action is not
            // "up". Otherwise the update is deferred.
            if (isSilent || !scrollListener.isScrolling() || !isUp) {
                int oldSize = newsAdapter.getDataSize();
                List items = HomeDataManager.getInstance(activity).getHomePageDataList();
                int newSize = items.size();
                if (isUp) {
                    if (newSize > oldSize) {
                        List added = new ArrayList<>();
                        // Copies only the tail past oldSize, which assumes the adapter already
                        // holds a prefix of the list. Example: oldSize 20 and newSize 26 append
                        // indexes 20 to 25.
                        for (int i = oldSize; i < newSize; i++) {
                            added.add(items.get(i));
                        }
                        newsAdapter.appendItems(added);
                    }
                } else {
                    newsAdapter.clear();
                    newsAdapter.appendItems(items);
                }

                if (!isUp) {
                    layoutManager.scrollToPosition(0);
                } else {
                    if (!isSilent) {
                        // With growth it lands on the first new item: 20 to 26 lands on 20.
                        // Without growth it stays on the last page: 20 to 20 lands on 19.
                        layoutManager.scrollToPosition(oldSize >= newsAdapter.getDataSize() ? oldSize - 1 : oldSize);
                    }

                }
            } else {
                // the list is still scrolling; the update is applied once the finger is lifted
                scrollEndNeedsUpdate = true;
            }
        }
    }

    /**
     * Refreshes only at the top with no local load running. Clearing isSilent makes the result
     * messages visible.
     */
    @Override
    public void onRefresh() {

        if (layoutManager.isAtTop() && !isLoading) {
            isSilent = false;
            loadOlderNews();
            if (null != activity) {
                activity.setLoading(true);
            }
        }
    }

    @Override
    public void onPullProgress(float progress, boolean refreshData) {
        if (null != refreshHint && null != rootView) {
            // refreshData selects the release hint instead of the pull hint.
            if (refreshData) {
                refreshHint.setText(R.string.pop_for_newest_data);
            } else {
                refreshHint.setText(R.string.pull_for_newest_data);
            }

            // grey background that brightens with the pull progress
            int value = (int) (progress * 0x30);
            // Example: progress 0.5 gives value 24 (0x18) and color 0xFF181818. Progress 1.0 gives
            // 0xFF303030.
            int color = 0xFF000000 | (value << 16) | (value << 8) | value;
            rootView.setBackgroundColor(color);
            // The icon turns with the pull; for example, 0.25 gives 90 degrees.
            refreshIcon.setRotation(progress * 360);
            if (refreshIcon.getVisibility() == View.GONE) {
                refreshIcon.setVisibility(View.VISIBLE);
                refreshHint.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadMoreProgress(float progress) {
        int value = (int) (progress * 0x30);
        // Uses the same grey mapping as onPullProgress, so 0.5 gives 0xFF181818.
        int color = 0xFF000000 | (value << 16) | (value << 8) | value;
        rootView.setBackgroundColor(color);
        if (endHint.getVisibility() == View.GONE) {
            endHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assigned in the constructor.
     */
    private FlipLayoutManager layoutManager;

    @Override
    public void onLoadMore(boolean isSilent) {
        Log.i("kestrel","onLoadMore :"+isSilent);
        // isSilent is stored only when a load actually starts. Calls made during a load, or after
        // hasMore turns false, are ignored.
        if (!isLoading && hasMore) {
            this.isSilent = isSilent;
            loadNewerNews();
        }
    }


    @Override
    public void onUrlClick(String url) {
        if (null != activity) {
            activity.showInfo(url);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only records the position. Nothing in this class reads it.
        clickedPosition = position;
    }

    public void scrollByChildBottom(boolean up, boolean down) {
        // The distance is the bottom edge of the first attached child, so at least one child must
        // be attached. Up alone gives a positive distance, down alone a negative one, and both or
        // neither leave the raw value.
        int scrollDistance = recyclerView.getChildAt(0).getBottom();
        if (up && !down) {
            scrollDistance = Math.abs(scrollDistance);
        } else if (!up && down) {
            scrollDistance = -1 * scrollDistance;
        }
        recyclerView.smoothScrollBy(0, scrollDistance);
    }

}
