package com.braranor.homeview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.braranor.homeview.R;

/**
 * A grid of colCount x rowCount items per page, with the pages side by side and swiped
 * horizontally. Outside edit mode a long press asks for the editor overlay; in edit mode an item
 * can be long-pressed and dropped on another cell to move it, and a visible delete badge
 * (R.id.iv_delete) removes its item.
 */
public class ScrollLayout extends ViewGroup {

    public interface PageAdapter {
        View getView(int position);

        int getCount();

        void moveSite(int from, int to);

        void removeSite(int position);

        void setEditMode(boolean editMode);
    }

    public interface OnPageChangedListener {
        void onPageChanged(int oldPage, int newPage);
    }

    public interface OnAddPageListener {
        void onScrollFinished();

        /**
         * index is the page that was added or removed.
         */
        void onPageCountChanged(int index, boolean isAdd);
    }

    public interface OnSkipToAddListener {
        /**
         * The user dragged on past the last page.
         */
        void onRefresh();

        void showOverlay();
    }

    /**
     * Pixels per second (velocity is computed per 1000 ms) beyond which a swipe turns the page.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private PageAdapter adapter;
    private OnPageChangedListener pageChangedListener;
    private OnAddPageListener addPageListener;
    private OnSkipToAddListener skipToAddListener;
    /**
     * Default grid is 6 x 2, which gives 12 items a page.
     */
    private int colCount = 6;
    private int rowCount = 2;
    private int curScreen;
    /**
     * At least 1, even with no items.
     */
    private int pages = 1;
    private boolean edit;
    private boolean scrolling;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * Pixels dragged past the end of the last page in the current gesture.
     */
    private float overScroll;
    private View dragView;
    /**
     * Adapter position of the dragged item, -1 when none.
     */
    private int dragFrom = -1;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Needed for getChildDrawingOrder to be used.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setSaAdapter(PageAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageChangedListener = listener;
    }

    public void setOnAddPage(OnAddPageListener listener) {
        this.addPageListener = listener;
    }

    public void setOnSkipToAddListener(OnSkipToAddListener listener) {
        this.skipToAddListener = listener;
    }

    public void setColCount(int colCount) {
        // At least 1, since it divides widths and positions.
        this.colCount = Math.max(1, colCount);
        requestLayout();
    }

    public void setRowCount(int rowCount) {
        this.rowCount = Math.max(1, rowCount);
        requestLayout();
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
        if (adapter != null) {
            adapter.setEditMode(edit);
        }
    }

    /**
     * Re-applies the edit flag to the adapter and rebuilds the items with it.
     */
    public void applyEditMode() {
        // The long-press and delete listeners depend on the mode and are set only in refreshView.
        setEdit(edit);
        refreshView();
    }

    public void initLayout() {
        // Stops any animation so computeScroll cannot move the view off page 0 again.
        scroller.forceFinished(true);
        curScreen = 0;
        scrollTo(0, 0);
    }

    public int getPages() {
        return pages;
    }

    private int pageSize() {
        return colCount * rowCount;
    }

    /**
     * Recounts the pages, keeps the current page in range and reports a changed count.
     */
    public void setupPages() {
        int count = adapter == null ? 0 : adapter.getCount();
        int oldPages = pages;
        // Rounds up and is at least 1: 13 items at 12 a page give 2 pages, and 0 items give 1.
        pages = Math.max(1, (count + pageSize() - 1) / pageSize());
        if (pages != oldPages && addPageListener != null) {
            // Reports the new last page when pages grew and the old last page when they shrank; 2
            // to 3 and 3 to 2 both report 2.
            addPageListener.onPageCountChanged(pages > oldPages ? pages - 1 : oldPages - 1, pages > oldPages);
        }
        // After removals the current page may no longer exist; jump to the new last page without
        // animation.
        if (curScreen >= pages) {
            int old = curScreen;
            curScreen = pages - 1;
            scrollToCurrentScreen();
            if (pageChangedListener != null) {
                pageChangedListener.onPageChanged(old, curScreen);
            }
        }
    }

    /**
     * Builds all items again from the adapter.
     */
    public void refreshView() {
        // All children are rebuilt, so captured positions and listeners always match the adapter
        // and the edit flag.
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            final View item = adapter.getView(i);
            if (edit) {
                View delete = item.findViewById(R.id.iv_delete);
                if (delete != null && delete.getVisibility() == View.VISIBLE) {
                    // Only a visible delete badge gets a listener; position is the item's index at
                    // build time.
                    delete.setOnClickListener(v -> adapter.removeSite(position));
                }
                item.setOnLongClickListener(v -> {
                    startDrag(item, position);
                    return true;
                });
            } else {
                item.setOnLongClickListener(v -> {
                    if (skipToAddListener != null) {
                        skipToAddListener.showOverlay();
                    }
                    return true;
                });
            }
            addView(item);
        }
        setupPages();
        requestLayout();
    }

    public void setCurScreen(int screen) {
        // Clamped to 0 .. pages - 1; it does not scroll (see scrollToCurrentScreen).
        curScreen = Math.max(0, Math.min(screen, pages - 1));
    }

    public void scrollToCurrentScreen() {
        scroller.forceFinished(true);
        scrollTo(curScreen * getWidth(), 0);
    }

    public void scrollToPage(int page) {
        snapToScreen(page);
    }

    private void snapToScreen(int screen) {
        int target = Math.max(0, Math.min(screen, pages - 1));
        int delta = target * getWidth() - getScrollX();
        // 2 ms per pixel, capped at 600 ms: 200 px takes 400 ms, and a 1080 px page 600 ms.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(600, Math.abs(delta) * 2));
        int old = curScreen;
        curScreen = target;
        invalidate();
        // Reported when the animation starts, not when it ends.
        if (old != curScreen && pageChangedListener != null) {
            pageChangedListener.onPageChanged(old, curScreen);
        }
    }

    private void snapToDestination() {
        int width = getWidth();
        // Rounds to the nearest page: width 1000 at scrollX 1500 targets page 2. Before layout
        // (width 0) the current page is kept.
        snapToScreen(width == 0 ? curScreen : (getScrollX() + width / 2) / width);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // Fires on the last animated frame; forceFinished and abortAnimation do not report.
            if (scroller.isFinished() && addPageListener != null) {
                addPageListener.onScrollFinished();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Items get exactly 1/colCount of the width and the remainder stays empty, e.g. 1000 / 6
        // gives 166 with 4 px left over.
        int itemWidth = width / colCount;
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean exact = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        // With an exact height the rows split it evenly; otherwise the tallest item sets the row
        // height and the view is that times rowCount.
        int itemHeight = exact ? height / rowCount : 0;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (exact) {
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            } else {
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(width, exact ? height : itemHeight * rowCount);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int itemWidth = width / colCount;
        // Rows split the given height evenly, whatever was measured.
        int itemHeight = (b - t) / rowCount;
        for (int i = 0; i < getChildCount(); i++) {
            // Children fill page by page, row by row: in 6 x 2, child 14 is page 1, cell 2, at
            // left = width + 2 * itemWidth.
            int page = i / pageSize();
            int cell = i % pageSize();
            int left = page * width + (cell % colCount) * itemWidth;
            int top = (cell / colCount) * itemHeight;
            getChildAt(i).layout(left, top, left + itemWidth, top + itemHeight);
        }
        // Realigned only when no animation runs, so a resize keeps the page without cutting a
        // swipe short.
        if (scroller.isFinished()) {
            scrollTo(curScreen * width, 0);
        }
    }

    /**
     * The dragged item is drawn last, over its neighbours.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int dragIndex = dragView == null ? -1 : indexOfChild(dragView);
        if (dragIndex < 0) {
            return i;
        }
        // The dragged child is drawn last and those after it move up one: with 4 children and
        // index 1 dragged, the order is 0, 2, 3, 1.
        if (i == childCount - 1) {
            return dragIndex;
        }
        return i >= dragIndex ? i + 1 : i;
    }

    private void startDrag(View item, int position) {
        dragView = item;
        dragFrom = position;
        if (getParent() != null) {
            // Keeps parents from taking the move events during the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
    }

    /**
     * Drops the dragged item on the cell under its centre, on the current page.
     */
    private void drop() {
        View view = dragView;
        int from = dragFrom;
        dragView = null;
        dragFrom = -1;
        int itemWidth = Math.max(1, getWidth() / colCount);
        int itemHeight = Math.max(1, getHeight() / rowCount);
        // The left edge is on the strip of pages, so the scroll offset is taken off to get the
        // point on screen.
        float centerX = view.getLeft() + view.getTranslationX() - getScrollX() + view.getWidth() / 2f;
        float centerY = view.getTop() + view.getTranslationY() + view.getHeight() / 2f;
        view.setTranslationX(0);
        view.setTranslationY(0);
        int col = Math.max(0, Math.min(colCount - 1, (int) (centerX / itemWidth)));
        int row = Math.max(0, Math.min(rowCount - 1, (int) (centerY / itemHeight)));
        // Only cells of the current page count, and a cell past the last item lands on the last
        // item. In 6 x 2, page 1, row 1, column 3 is 12 + 6 + 3 = 21.
        int to = Math.min(adapter.getCount() - 1, curScreen * pageSize() + row * colCount + col);
        // to is -1 only when the adapter is empty; a drop on its own cell just redraws.
        if (to != from && to >= 0) {
            adapter.moveSite(from, to);
            refreshView();
        } else {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a drag every event goes to onTouchEvent.
        if (dragView != null) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                overScroll = 0;
                // A touch during a page animation is taken at once so onTouchEvent can stop it.
                scrolling = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Only horizontal moves past the touch slop are taken; others stay with the items.
                if (!scrolling && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    scrolling = true;
                    // Restarting lastX here keeps the page from jumping by the slop.
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrolling = false;
                break;
        }
        return scrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = lastX = x;
                downY = lastY = y;
                overScroll = 0;
                // Returning true on down keeps the rest of the gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    dragView.setTranslationX(dragView.getTranslationX() + x - lastX);
                    dragView.setTranslationY(dragView.getTranslationY() + y - lastY);
                } else {
                    int maxScroll = (pages - 1) * getWidth();
                    int target = (int) (getScrollX() + lastX - x);
                    if (target > maxScroll) {
                        // Only the part past the last page adds to overScroll; the scroll itself
                        // never goes past either end.
                        overScroll += target - maxScroll;
                    }
                    scrollTo(Math.max(0, Math.min(target, maxScroll)), 0);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragView != null) {
                    drop();
                } else {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    // Dragging more than a quarter page past the end asks for a refresh, and the
                    // page still settles below.
                    if (overScroll > getWidth() / 4f && skipToAddListener != null) {
                        skipToAddListener.onRefresh();
                    }
                    // Positive velocity is a swipe to the right, which goes back a page; a fling
                    // turns only one page.
                    if (velocity > SNAP_VELOCITY && curScreen > 0) {
                        snapToScreen(curScreen - 1);
                    } else if (velocity < -SNAP_VELOCITY && curScreen < pages - 1) {
                        snapToScreen(curScreen + 1);
                    } else {
                        snapToDestination();
                    }
                }
                releaseTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragView != null) {
                    drop();
                } else {
                    snapToDestination();
                }
                releaseTracker();
                return true;
            default:
                return true;
        }
    }

    private void releaseTracker() {
        // Also clears the scrolling flag for the next gesture.
        scrolling = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
