/*
 * Hosts two card decks, regular and incognito, side by side as pages and lets the user swipe or
 * tap between them. refreshTabs must run after inflation: it reads both tab models, fills the two
 * card lists, shows or hides each deck and picks the starting page. The deck callbacks share those
 * lists and report removals through updateRegularStack and updateIncognitoStack, which close the
 * tab in its model and tell the StackActionListener what to show. Paging shares currentPage, a
 * Scroller and drag state between the two touch handlers; with one visible deck, touches go to
 * FrameLayout.
 */
package com.braranor.sumebrowser.ui.multiwindow;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.brighttech.deckview.views.DeckView;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelUtils;

import java.util.ArrayList;

public class TabStacksScrollLayout extends FrameLayout {

    /**
     * Callbacks to the host for switching stacks, opening a tab with its thumbnail and screen
     * rect, running out of tabs, configuration changes and count changes.
     */
    public interface StackActionListener {
        void onShowIncognitoStack();

        void onShowRegularStack();

        void onTabOpened(Bitmap thumbnail, Rect rect);

        void onNoTabs();

        void onConfigChanged(Configuration newConfiguration);

        void onTabCountChanged(int size);
    }

    /**
     * Computed once in initView from the screen width and stored in every card built by
     * refreshTabs.
     */
    private double cardScale;
    /**
     * Horizontal gap in pixels from the tabs_stacks_margin dimension; it sets child width, child
     * positions and the page scroll distance.
     */
    private float pageMargin;

    private Scroller scroller;
    private VelocityTracker velocityTracker;

    /**
     * Page index among visible children; setCurrentPage clamps it to 0 .. visible count - 1.
     */
    private int currentPage;
    private float lastTouchX;
    private int touchSlop;

    /**
     * Owned here and shared by reference with the deck callbacks, which remove cards from them.
     */
    ArrayList<TabCardData> regularTabs = new ArrayList<>();
    ArrayList<TabCardData> incognitoTabs = new ArrayList<>();

    TabDeckView<TabCardData> regularDeckView;
    TabDeckView<TabCardData> incognitoDeckView;

    private TabDeckCallback regularCallback;
    private TabDeckCallback incognitoCallback;

    TabModel regularModel;
    TabModel incognitoModel;

    StackActionListener actionListener;

    /**
     * Reused for the screen-rect hit test on the other deck in onInterceptTouchEvent.
     */
    Rect hitRect = new Rect();

    private static final int NORMAL_PAGE = 0;
    private static final int INCOGNITO_PAGE = 1;
    /**
     * Fling speed in pixels per second, matching computeCurrentVelocity(1000).
     */
    private static final int FLING_THRESHOLD = 600;
    /**
     * 0 when idle, 1 once a drag past the slop or a running scroll makes this layout intercept
     * touches.
     */
    private int dragState = 0;
    private int initialPage = 0;
    /**
     * Set to the new page by every scroll in setCurrentPage that moves; onInterceptTouchEvent uses
     * it to leave drags past the first or last page to the children.
     */
    private int maxPageReached = 0;

    public TabStacksScrollLayout(Context context) {
        super(context);
        initView(context);
    }

    public TabStacksScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TabStacksScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (actionListener != null) {
            actionListener.onConfigChanged(newConfig);
        }
    }

    public void setActionListener(StackActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain both deck ids; the callbacks and lists are wired here,
        // so refreshTabs relies on inflation having finished.
        regularDeckView = (TabDeckView<TabCardData>) findViewById(R.id.regular_tabs_stack_view);
        incognitoDeckView = (TabDeckView<TabCardData>) findViewById(R.id.incognito_tabs_stack_view);

        incognitoCallback = new TabDeckCallback(incognitoTabs, incognitoDeckView, this, new TabClickListener() {
            @Override
            public void onTabRemoved(int pos) {

            }

            @Override
            public void onTabClicked(int index, Rect rect) {
                // An out-of-range index throws; when it is -1 and cards exist, the first card's
                // thumbnail is used instead, and any other failure is dropped.
                try {
                    if (actionListener != null) {
                        actionListener.onTabOpened(incognitoTabs.get(index).getThumbnail(), rect);
                    }
                } catch (Exception e) {
                    if (index == -1 && incognitoTabs != null && incognitoTabs.size() > 0) {
                        actionListener.onTabOpened(incognitoTabs.get(0).getThumbnail(), rect);
                    }
                }
            }
        }, false, getContext());

        regularCallback = new TabDeckCallback(regularTabs, regularDeckView, this, new TabClickListener() {
            @Override
            public void onTabRemoved(int pos) {

            }

            @Override
            public void onTabClicked(int index, Rect rect) {
                try {
                    if (actionListener != null) {
                        actionListener.onTabOpened(regularTabs.get(index).getThumbnail(), rect);
                    }
                } catch (Exception e) {
                    if (index == -1 && regularTabs != null && regularTabs.size() > 0) {
                        actionListener.onTabOpened(regularTabs.get(0).getThumbnail(), rect);
                    }
                }
            }
        }, true, getContext());

        regularDeckView.a(regularCallback);
        incognitoDeckView.a(incognitoCallback);
    }

    /**
     * Called by the regular deck's callback with the index of a removed or closed card: closes
     * that tab in the regular model, reports to the listener by the remaining list sizes, and
     * hides the deck once its list is empty.
     */
    void updateRegularStack(int index) {
        if (regularModel != null) {
            TabModelUtils.closeTab(regularModel, index);
        }
        if (actionListener != null) {
            // Both lists empty gives onNoTabs, only this list empty gives onShowRegularStack,
            // otherwise the new count is reported.
            if (regularTabs.size() <= 0) {
                if (incognitoTabs.size() <= 0) {
                    actionListener.onNoTabs();
                } else {
                    actionListener.onShowRegularStack();
                }
            } else {
                actionListener.onTabCountChanged(regularTabs.size());
            }
        }

        if (regularTabs.size() <= 0) {
            if (regularDeckView.getVisibility() != GONE) {
                regularDeckView.setVisibility(GONE);
            }
        }
    }

    /**
     * Mirror of updateRegularStack for the incognito list and model.
     */
    void updateIncognitoStack(int index) {
        if (incognitoModel != null) {
            TabModelUtils.closeTab(incognitoModel, index);
        }
        if (actionListener != null) {
            if (incognitoTabs.size() <= 0) {
                if (regularTabs.size() <= 0) {
                    actionListener.onNoTabs();
                } else {
                    actionListener.onShowIncognitoStack();
                }
            } else {
                actionListener.onTabCountChanged(incognitoTabs.size());
            }
        }

        if (incognitoTabs.size() <= 0) {
            if (incognitoDeckView.getVisibility() != GONE) {
                incognitoDeckView.setVisibility(GONE);
            }
        }
    }


    /**
     * Clears only the card list, not the tab model, and does nothing when the deck is already
     * gone.
     */
    public void hideRegularStack() {
        if (regularDeckView.getVisibility() != GONE) {
            if (regularTabs.size() > 0) {
                regularTabs.clear();
            }
            regularDeckView.setVisibility(GONE);
        }
    }

    public void hideIncognitoStack() {
        if (incognitoDeckView.getVisibility() != GONE) {
            if (incognitoTabs.size() > 0) {
                incognitoTabs.clear();
            }
            incognitoDeckView.setVisibility(GONE);
        }
    }

    /**
     * Rebuilds both card lists from the selector's models, with RGB_565 thumbnails at width x
     * height, and returns true only when both models have tabs; only then is the starting page set
     * from the selected model.
     */
    public boolean refreshTabs(TabModelSelector tabModelSelector, int width, int height) {
        boolean pager = false;
        regularModel = tabModelSelector.getTabModel(false);
        incognitoModel = tabModelSelector.getTabModel(true);
        incognitoCallback.setTabModel(incognitoModel);
        regularCallback.setTabModel(regularModel);

        regularTabs.clear();
        incognitoTabs.clear();

        int normalTabCounts = regularModel.getCount();
        int incognitoTabCounts = incognitoModel.getCount();

        if (normalTabCounts > 0 && incognitoTabCounts > 0) {
            pager = true;
        }

        for (int i = 0; i < normalTabCounts; i++) {
            Tab tab = regularModel.getTab(i);
            Bitmap thumbBitmap = tab.getThumbnail(Bitmap.Config.RGB_565, width, height);
            TabCardData tabCardData = new TabCardData(tab.getTitle(), thumbBitmap, tab.getFavicon(), tab.isIncognito(), cardScale);
            regularTabs.add(tabCardData);
        }

        if (regularTabs.size() > 0) {
            regularDeckView.setVisibility(VISIBLE);
            regularDeckView.b(regularModel.getIndex());
        } else {
            regularDeckView.setVisibility(GONE);
        }

        for (int i = 0; i < incognitoTabCounts; i++) {
            Tab tab = incognitoModel.getTab(i);
            Bitmap thumbBitmap = tab.getThumbnail(Bitmap.Config.RGB_565, width, height);
            TabCardData tabCardData = new TabCardData(tab.getTitle(), thumbBitmap, tab.getFavicon(), tab.isIncognito(), cardScale);
            incognitoTabs.add(tabCardData);
        }

        if (incognitoTabs.size() > 0) {
            incognitoDeckView.setVisibility(VISIBLE);
            incognitoDeckView.b(incognitoModel.getIndex());
        } else {
            incognitoDeckView.setVisibility(GONE);
        }
        if (pager) {
            // The page is set after the lists are filled and visibility updated, so it is clamped
            // against the current child visibility.
            setCurrentPage(tabModelSelector.isIncognitoSelected() ? 1 : 0, false);
        }
        return pager;
    }

    private void initView(Context context) {
        scroller = new Scroller(context);
        currentPage = initialPage;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        pageMargin = context.getResources().getDimension(R.dimen.tabs_stacks_margin);
        // With 20dp at 60px and a 1080px screen: 120/1080 = 0.1111, plus 0.06666 is 0.1778, 1 -
        // 0.1778 = 0.8222, divided by 0.6 is 1.3704, plus 0.02 gives about 1.39.
        double scale = (1 - ((2 * DisplayUtils.dpToPx(context, 20.0F) * 1.0f)
                / DisplayUtils.getScreenWidth(context) + 0.06666)) / 0.6 + 0.02;
        cardScale = scale;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left;
        int childCount = getVisibleChildCount();
        if (childCount <= 1) {
            left = Math.round(pageMargin);
        } else {
            left = Math.round(pageMargin / 2);
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                child.layout(left, getPaddingTop(), left + childWidth, childHeight);
                left = left * 2 + childWidth;
            }
        }
        setCurrentPage(currentPage, false);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int childWidthSize = Math.round(width - 2 * pageMargin);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * Animated page change over 200 ms, clamped to the visible decks.
     */
    public void scrollToPage(int page) {
        setCurrentPage(page, true);
    }

    private void setCurrentPage(int page, boolean isAnimation) {
        // One page scrolls by the width less two and a half margins; e.g. width 1080 and margin 40
        // give 1080 - 100 = 980, so page 1 sits at scrollX 980.
        int scrollDistance = getWidth() - Math.round(5.0f * pageMargin / 2);
        // With no visible child, min gives -1 and max raises it to 0.
        int newPage = Math.max(0, Math.min(page, getVisibleChildCount() - 1));
        if (getScrollX() != newPage * scrollDistance) {
            int delta = newPage * scrollDistance - getScrollX();
            if (!isAnimation) {
                // The instant case still goes through the Scroller with zero duration, so the
                // offset is applied in computeScroll on the next draw.
                scroller.startScroll(getScrollX(), 0, delta, 0, 0);
            } else {
                scroller.startScroll(getScrollX(), 0, delta, 0, 200);
            }
            currentPage = newPage;
            if (currentPage > maxPageReached) {
                maxPageReached = newPage;
            } else if (currentPage < maxPageReached) {
                maxPageReached = newPage;
            }

            invalidate();
        } else {
            currentPage = newPage;
        }
        // Page above 0 reports onShowRegularStack; page 0 reports onShowIncognitoStack when
        // regular cards exist and onShowRegularStack otherwise, even when the page did not change.
        if (actionListener != null) {
            if (currentPage > 0) {
                actionListener.onShowRegularStack();
            } else {
                if (regularTabs.size() > 0) {
                    actionListener.onShowIncognitoStack();
                } else {
                    actionListener.onShowRegularStack();
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    int getVisibleChildCount() {
        int count = 0;
        for (int i = 0, c = getChildCount(); i < c; i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        int childCount = getVisibleChildCount();
        if (childCount <= 1) {
            result = super.onTouchEvent(event);
        } else {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }

            velocityTracker.addMovement(event);

            int action = event.getAction();
            float x = event.getX();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    lastTouchX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int deltaX = (int) (lastTouchX - x);
                    lastTouchX = x;
                    scrollBy(deltaX, 0);
                    break;
                case MotionEvent.ACTION_UP:
                    VelocityTracker velocityTracker = this.velocityTracker;
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocityX = (int) velocityTracker.getXVelocity();
                    // Positive velocity is a rightward fling and goes back a page; e.g. +800 px/s
                    // on page 1 goes to page 0, while a slower release snaps back to the current
                    // page.
                    if (velocityX > FLING_THRESHOLD && currentPage > 0) {
                        scrollToPage(currentPage - 1);
                    } else if (velocityX < -FLING_THRESHOLD && currentPage < getVisibleChildCount() - 1) {
                        scrollToPage(currentPage + 1);
                    } else {
                        scrollToPage(currentPage);
                    }

                    // The tracker is released on each up so the next gesture starts fresh; a
                    // cancel keeps it.
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                    dragState = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    dragState = 0;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = true;
        int childCount = getVisibleChildCount();
        if (childCount <= 1) {
            result = super.onInterceptTouchEvent(ev);
        } else {
            if (currentPage > 0) {
                getScreenRect(regularDeckView, hitRect);
                if (hitRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    scrollToPage(NORMAL_PAGE);
                    return result;
                }
            } else {
                getScreenRect(incognitoDeckView, hitRect);
                if (hitRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    scrollToPage(INCOGNITO_PAGE);
                    return result;
                }
            }

            int action = ev.getAction();
            float x = ev.getX();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = x;
                    dragState = scroller.isFinished() ? 0 : 1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = lastTouchX - x;

                    // Drags toward a side with no further page stay with the children, e.g. a
                    // rightward move while the last scroll went to page 0.
                    if ((deltaX < 0 && maxPageReached <= 0) || (deltaX > 0 && maxPageReached >= getVisibleChildCount() - 1)) {
                        break;
                    }

                    if (Math.abs(deltaX) - touchSlop > 0) {
                        dragState = 1;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    dragState = 0;
                    break;
                default:
                    break;
            }
            result = dragState != 0;
        }
        return result;
    }

    /**
     * Absolute screen bounds, comparable with the raw event coordinates used for the hit test.
     */
    private void getScreenRect(View view, Rect rect) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * The model's selected index is used as the child index in the deck; left and right come from
     * the card's visible rect on screen, while top and bottom come from its hit rect in the deck's
     * coordinates.
     */
    public Rect getSelectedTabRect(boolean isIncognitoTab) {
        Rect tabRect = new Rect();
        if (isIncognitoTab) {
            incognitoDeckView.getChildAt(incognitoModel.getIndex()).getGlobalVisibleRect(tabRect);
            Rect rect = new Rect();
            incognitoDeckView.getChildAt(incognitoModel.getIndex()).getHitRect(rect);
            tabRect.top = rect.top;
            tabRect.bottom = rect.bottom;
        } else {
            regularDeckView.getChildAt(regularModel.getIndex()).getGlobalVisibleRect(tabRect);
            Rect rect = new Rect();
            regularDeckView.getChildAt(regularModel.getIndex()).getHitRect(rect);
            tabRect.top = rect.top;
            tabRect.bottom = rect.bottom;
        }
        return tabRect;
    }

    /**
     * Recycles only the thumbnails of both lists, then empties them; System.gc only requests a
     * collection.
     */
    void clearTabs() {
        recycleBitmaps(incognitoTabs);
        recycleBitmaps(regularTabs);
        incognitoTabs.clear();
        regularTabs.clear();
        System.gc();
    }

    private void recycleBitmaps(final ArrayList<TabCardData> tabs) {
        for (TabCardData tabCard: tabs) {
            Bitmap bitmap = tabCard.getThumbnail();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    TabModel getNormalModel() {
        return regularModel;
    }

    TabModel getIncognitoModel() {
        return incognitoModel;
    }

    DeckView getNormalView() {
        return regularDeckView;
    }

    DeckView getIncognitoView() {
        return incognitoDeckView;
    }

    public interface TabClickListener {
        void onTabRemoved(int pos);

        void onTabClicked(int index, Rect rect);
    }

}
