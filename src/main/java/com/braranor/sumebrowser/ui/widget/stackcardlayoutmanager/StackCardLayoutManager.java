package com.braranor.sumebrowser.ui.widget.stackcardlayoutmanager;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the items of a RecyclerView out as a stack of cards along one axis. Scrolling moves the
 * stack; every getItemScrollSize() pixels of scroll bring the next item to the centre. A
 * StackStrategy places, scales and fades each card by its distance, in items, from the centre
 * item (negative behind it, positive in front), and later items are drawn over earlier ones.
 */
public class StackCardLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Gives the geometry of every card. It is asked once per card on every layout pass, and
     * direction is the stack's orientation.
     */
    public interface StackStrategy {
        /** Scale of every card for the stack's size; may switch the layout mode. */
        float getScale(@NonNull StackCardLayoutManager lm, int direction);

        /** Distance in pixels of the centre item from the stack's start edge. */
        int getOffset(@NonNull StackCardLayoutManager lm, int direction);

        /** Placement of a card itemCenterPos items away from the centre item. */
        ItemTransform getItemTransform(@NonNull StackCardLayoutManager lm, float itemCenterPos, int direction);
    }

    /** In layout mode 2 the stack is laid out from the far edge instead of the start edge. */
    private static final int LAYOUT_MODE_FROM_END = 2;

    /**
     * Fixed at construction; it decides which scroll callbacks RecyclerView uses and which axis
     * the cards move along.
     */
    private final int orientation;
    private final StackStrategy strategy;
    private int layoutMode = 1;
    /**
     * Scroll in pixels along the stack. layoutCards keeps it within 0 to (count - 1) *
     * getItemScrollSize().
     */
    private int scrollOffset;
    /**
     * Taken from item 0 in each layout pass, before getScale and getOffset, so the strategy can
     * read it there.
     */
    private int cardWidth;
    private int cardHeight;

    /**
     * @param orientation RecyclerView.VERTICAL or RecyclerView.HORIZONTAL, the axis of the stack
     */
    public StackCardLayoutManager(int orientation, StackStrategy strategy) {
        this.orientation = orientation;
        this.strategy = strategy;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return orientation == RecyclerView.VERTICAL
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == RecyclerView.VERTICAL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == RecyclerView.HORIZONTAL;
    }

    public int getScrollOrientation() {
        return orientation;
    }

    public int getStackWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public int getStackHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** Measured height of a card (0 before the first layout). */
    public int getVerticalCardSize() {
        return cardHeight;
    }

    /** Measured width of a card (0 before the first layout). */
    public int getHorizontalCardSize() {
        return cardWidth;
    }

    /**
     * Any value other than 2 lays the stack out from its start edge.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /** 1 while the stack is laid out from its start edge, -1 in layout mode 2. */
    public int getLayoutSign() {
        return layoutMode == LAYOUT_MODE_FROM_END ? -1 : 1;
    }

    /** Direction the stack moves for a positive scroll: always forward here. */
    public int getScrollSign() {
        return 1;
    }

    /** Scroll distance from one item to the next: a third of the stack's length, at least 1. */
    public int getItemScrollSize() {
        int size = orientation == RecyclerView.VERTICAL ? getStackHeight() : getStackWidth();
        // A 900 px stack gives 300 px per item. The floor of 1 keeps the divisions in
        // getCenterItemPosition and layoutCards off zero while the stack is under 3 px, as before
        // the first layout.
        return Math.max(1, size / 3);
    }

    /** Current scroll, from 0 (first item at the centre) to (count - 1) item scroll sizes. */
    public int getScrollOffset() {
        return scrollOffset;
    }

    public int getCenterItemPosition() {
        // Rounds to the nearest item: offset 450 with item size 300 gives 1.5, so item 2. The
        // result is then clamped to a real position.
        int position = Math.round(scrollOffset / (float) getItemScrollSize());
        return Math.max(0, Math.min(position, getItemCount() - 1));
    }

    /** Scroll that brings the view's item to the centre, as a smooth scroller takes it (negated). */
    public int getOffsetForView(View view) {
        // Item 4 with size 300 at offset 600 gives -600, so a forward scroll of 600 brings it to
        // the centre.
        return getScrollSign() * (scrollOffset - getPosition(view) * getItemScrollSize());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, all views are recycled and the scroll goes back to 0, so the next data
        // set starts at its first item.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            return;
        }
        layoutCards(recycler, state.getItemCount());
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    /** Scrolls within the items' range and returns the part of delta used. */
    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0 || delta == 0) {
            return 0;
        }
        // Five items of 300 px give a range of 0 to 1200.
        int max = (count - 1) * getItemScrollSize();
        int target = Math.max(0, Math.min(max, scrollOffset + delta * getScrollSign()));
        // Less than delta is returned at either end, which is how RecyclerView learns that the
        // edge was hit.
        int consumed = (target - scrollOffset) * getScrollSign();
        scrollOffset = target;
        layoutCards(recycler, count);
        return consumed;
    }

    private void layoutCards(RecyclerView.Recycler recycler, int count) {
        // Each pass scraps every view and rebuilds the whole stack from the current scroll alone.
        detachAndScrapAttachedViews(recycler);
        int itemSize = getItemScrollSize();
        // Clamped again because the stack size, and with it the item size, may have changed since
        // the last scroll.
        scrollOffset = Math.max(0, Math.min(scrollOffset, (count - 1) * itemSize));
        boolean vertical = orientation == RecyclerView.VERTICAL;
        int stackSize = vertical ? getStackHeight() : getStackWidth();
        int crossSize = vertical ? getStackWidth() : getStackHeight();
        float scale = 1;
        int centreOffset = 0;
        // Views are added in position order, so later items are drawn over earlier ones unless a
        // zIndex says otherwise.
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            // Only item 0 is measured for the card size, so every card is taken to share it.
            if (i == 0) {
                cardWidth = w;
                cardHeight = h;
                scale = strategy.getScale(this, orientation);
                centreOffset = strategy.getOffset(this, orientation);
            }
            // Distance from the centre in items: item 3 with size 300 at offset 600 gives (900 -
            // 600) / 300 = 1.0, one item in front.
            ItemTransform transform = strategy.getItemTransform(this, (i * itemSize - scrollOffset) / (float) itemSize,
                    orientation);
            int size = vertical ? h : w;
            int along = centreOffset + (vertical ? transform.offsetY : transform.offsetX);
            // From the far edge, the card's end sits along pixels from that edge: stack 900, along
            // 100, size 200 gives start 600.
            int start = getLayoutSign() > 0 ? along : stackSize - along - size;
            // Cards that are fully transparent or lie wholly outside the stack go back to the
            // recycler and are never added.
            if (transform.alpha <= 0 || start >= stackSize || start + size <= 0) {
                recycler.recycleView(view);
                continue;
            }
            addView(view);
            // Centres the card across the stack.
            int cross = (crossSize - (vertical ? w : h)) / 2;
            int left = getPaddingLeft() + (vertical ? cross : start);
            int top = getPaddingTop() + (vertical ? start : cross);
            layoutDecoratedWithMargins(view, left, top, left + w, top + h);
            // Scaling works around the view's pivot, the centre by default, so the laid out bounds
            // stay as they are.
            view.setScaleX(scale * transform.scaleX);
            view.setScaleY(scale * transform.scaleY);
            view.setAlpha(transform.alpha);
            // A negative zIndex leaves the view's Z as it is.
            if (transform.zIndex >= 0) {
                ViewCompat.setZ(view, transform.zIndex);
            }
        }
    }
}
