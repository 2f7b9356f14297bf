package com.braranor.bookmarks.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.braranor.bookmarks.R;

/**
 * A bookmark list view supporting drag-and-drop reordering of items.
 *
 * This ListView adds a callback {@link DropListener} that is invoked
 * upon the completion of a drag-and-drop operation.
 *
 * Each item in the ListView can specify a drag handle, described in
 * {@link #onInterceptTouchEvent(MotionEvent)}.
 */
public class BookmarkDragListView extends ListView {
    /**
     * Touch slop, used to widen the initial scrolling regions around the touch point
     */
    private int touchSlop;

    /**
     * Vertical height covered by the item currently being dragged
     */
    private int dragItemHeight;

    /**
     * @see #onInterceptTouchEvent
     */
    private ViewGroup dragItemView;

    /**
     * The drag-and-drop image management component.
     * Maintains a View seen by the user during the drag-and-drop.
     */
    private ImageView dragImageView;
    /**
     * Snapshot shown in the floating image; kept so cleanupDrag can recycle it after the image
     * window is removed.
     */
    private Bitmap dragBitmap;
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragLayoutParams;

    /**
     * Location of the touch event within the dragged list item.
     */
    private int touchOffsetY;

    /**
     * Offset between screen and list coordinates of the touch. The floating window is placed in
     * screen space, so list-relative y values are shifted by this.
     */
    private int rawTouchOffset;

    /**
     * Position in list where dragged item was originally found.
     */
    private int originalPosition;

    /**
     * Projected position in list where dragged item should be dropped.
     * Frequently updated while the drag-and-drop is in progress.
     */
    private int currentPosition;

    /**
     * Optional callback to notify clients when the current drop position changes.
     */
    private DragListener dragListener;

    /**
     * Component to notify clients when a drag-and-drop completes.
     */
    private DropListener dropListener;

    /**
     * Optional callback to provide the count of fixed items sitting on top of the list.
     */
    private FixedItemsListener fixedItemsListener;

    /**
     * Temporary rectangle to hold item hit testing results.
     * Used only in {@link #findPositionAt}.
     */
    private Rect hitRect = new Rect();

    /**
     * Scrolling regions
     */
    private int listHeight;
    /**
     * Auto-scroll runs while the pointer is above upperBound or below lowerBound. At drag start
     * these are pushed past the touch point by the touch slop so the list does not scroll at once.
     */
    private int upperBound;
    private int lowerBound;

    /**
     * Vertical offset applied to the touch point when resolving positions
     */
    private int dragOffset;

    /**
     * Height of the gap shown at the projected drop position
     */
    private int gapHeight;

    /**
     * While true, both touch handlers defer to ListView, so no drag can start or continue.
     */
    private boolean locked;

    public BookmarkDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Pixels taken off the dragged item's top before hit testing. Also added to the no-drop
        // zone above the fixed items in onTouchEvent.
        dragOffset = 32;

        gapHeight = 128;
    }

    /**
     * We need this to intercept touch events ourselves.
     * Starts a drag event when a drag handle is touched.
     *
     * Drag handles are views with the id attribute set to
     * R.id.drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With neither listener set there is nobody to report a reorder to, so this behaves as a
        // plain ListView.
        if (dragListener == null && dropListener == null) return super.onInterceptTouchEvent(ev);

        if (locked)
            return super.onInterceptTouchEvent(ev);

        switch (ev.getAction()) {
            // Monitor each child's touch events...
            case MotionEvent.ACTION_DOWN:
                // Save the touch state when an event occurs on the drag handle
                int x = (int) ev.getX();
                int y = (int) ev.getY();

                // This is an adapter position; subtracting getFirstVisiblePosition below turns it
                // into a child index.
                int itemPosition = pointToPosition(x, y);
                if (itemPosition != INVALID_POSITION) {

                    // Start dragging only if the touched child owns a drag handle
                    dragItemView = (ViewGroup) getChildAt(itemPosition - getFirstVisiblePosition());

                    // Only start dragging when the touch hits the drag view within the item view
                    View dragView = dragItemView.findViewById(R.id.drag);
                    if (dragView != null &&
                            dragView.getVisibility() == View.VISIBLE && x >= dragView.getLeft()) {

                        // Adjusting for relative position of touch point
                        touchOffsetY = y - dragItemView.getTop();

                        // For example, raw y 900 and local y 300 give 600, the list's top on
                        // screen.
                        rawTouchOffset = (int) ev.getRawY() - y;

                        // Create our drag-view seen by the user
                        dragItemView.setDrawingCacheEnabled(true);

                        // Create a copy of the dragged item's drawing cache, into which we can draw it
                        Bitmap bm = Bitmap.createBitmap(dragItemView.getDrawingCache());

                        currentPosition = itemPosition;
                        originalPosition = currentPosition;

                        // Precompute scrolling regions
                        listHeight = getHeight();
                        dragItemHeight = dragItemView.getHeight();
                        int touchSlop = this.touchSlop;
                        // With listHeight 900, slop 16 and a touch at y 100: min(84, 300) gives
                        // 84, so scrolling up starts only above the touch. A touch at y 500 gives
                        // 300.
                        upperBound = Math.min(y - touchSlop, listHeight / 3);
                        // Likewise max(y + slop, 600): a touch at 700 gives 716, and a touch at
                        // 200 gives 600.
                        lowerBound = Math.max(y + touchSlop, listHeight * 2 / 3);

                        // startDrag sets dragImageView, which is what lets onTouchEvent take over
                        // the following events.
                        startDrag(bm, y);

                        // Disallow intercepting of touch events until user lifts the pointer from the screen
                        return false;
                    }
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Finds the adapter position of the child view at the given point.
     *
     * @param x Point in the list, relative to the container
     * @param y Point in the list, relative to the container
     *
     * @return The position in the adapter, or {@link #INVALID_POSITION}
     */
    private int findPositionAt(int x, int y) {
        final Rect frame = hitRect;

        // Above the list, hit test one item height lower and step back one position. Dragging past
        // the top then still yields the item above the first visible child.
        if (y < 0) {

            // Touch out of bounds: Return the position of the upper item
            int position = findPositionAt(x, y + dragItemHeight);
            if (position > 0) {
                return position - 1;
            }

        }

        final int count = getChildCount();
        // Children are scanned from last to first, and the first hit rectangle containing the
        // point wins.
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            child.getHitRect(frame);
            if (frame.contains(x, y)) {
                return i + getFirstVisiblePosition();
            }
        }

        return INVALID_POSITION;
    }

    private int resolveDropPosition(int y) {
        final int mainIndent = 0;
        // Hit testing uses the dragged item's top, raised by dragOffset, rather than the finger.
        // For example, y 400, touchOffsetY 40 and dragOffset 32 give 328.
        y -= touchOffsetY + dragOffset;

        // Resolve drop position
        int itemPosition = findPositionAt(mainIndent, y);
        if (itemPosition >= 0) {

            // Example with original position 5: a hit on 3 gives 4, a hit on 7 stays 7.
            if (itemPosition <= originalPosition) {
                // Positions at or above the original position are shifted down by one
                itemPosition += 1;
            }

        } else if (y < 0) {

            // No child was hit and the point is above the list, so clamp to the first position.
            // Otherwise INVALID_POSITION is returned and the caller ignores the move.
            itemPosition = 0;
        }

        return itemPosition;
    }

    /**
     * Once the pointer enters the middle third, the slop-widened bounds drop back to the plain
     * thirds. With listHeight 900, y at or past 300 sets upperBound to 300.
     */
    private void updateScrollBounds(int y) {
        // Update scrolling regions
        if (y >= listHeight / 3)
            upperBound = listHeight / 3;

        if (y <= listHeight * 2 / 3)
            lowerBound = listHeight * 2 / 3;

    }

    /**
     * Remove any excess height used to show the item being dragged
     */
    private void resetChildLayouts(boolean reset) {
        // Runs until no child exists even after a fresh layout. Each child gets the uniform item
        // height and becomes visible again, undoing the gap and the hidden slot.
        for (int j = 0; true; j++) {
            View v = getChildAt(j);
            if (v == null) {
                if (reset) {
                    // The adapter is set again, and the first visible position with its top offset
                    // is restored, so the rebuilt rows keep their scroll place.
                    int firstPosition = getFirstVisiblePosition();
                    v = getChildAt(0);
                    int top = v.getTop();
                    setAdapter(getAdapter());
                    setSelectionFromTop(firstPosition, top);
                }

                // Shrinking heights can leave room for more rows, so layout runs and the same
                // index is tried once more before stopping.
                layoutChildren();
                v = getChildAt(j);
                if (v == null) break;
            }

            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = dragItemHeight;
            v.setLayoutParams(layoutParams);
            v.setVisibility(View.VISIBLE);
        }
    }

    private void updateItemVisibility() {
        // Child index that receives the gap. When the item moves down, its own slot still sits
        // above the target, so the gap goes one index lower.
        int insertPosition = currentPosition - getFirstVisiblePosition();
        if (currentPosition > originalPosition)
            insertPosition += 1;

        // When the original row is scrolled out of view no child is returned, so no child matches
        // it in the loop.
        View currentItem = getChildAt(originalPosition - getFirstVisiblePosition());

        for (int j = 0; true; j++) {
            View child = getChildAt(j);
            if (child == null) break;

            int visibility = View.VISIBLE;

            // Every other child goes back to the uniform height, clearing the gap left at the
            // previous position.
            int childHeight = dragItemHeight;

            if (child.equals(currentItem)) {
                // Current item is hiding
                if (currentPosition == originalPosition) {
                    // Stationary: No item should be visible
                    visibility = View.INVISIBLE;
                } else {
                    // In motion: Just a hint as to where this item should go
                    childHeight = 1;
                }
            } else if (j == insertPosition && currentPosition < getCount() - 1) {
                // Insert gap
                childHeight = gapHeight;
            }

            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            layoutParams.height = childHeight;
            child.setLayoutParams(layoutParams);

            child.setVisibility(visibility);
        }
    }

    /**
     * Handles scrolling and dropping a dragged item.
     *
     * - If the touch is down then the item will be moved around
     *   as the pointer moves.
     * - If the touch is lifted then the drop is reported for the
     *   projected drop position.
     * - Both of the above events will be published to the optional
     *   listeners.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked && dragImageView != null) {
            cleanupDrag();
            resetChildLayouts(false);
        }
        if (dragListener == null && dropListener == null || dragImageView == null || locked)
            return super.onTouchEvent(ev);

        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Fallthrough
            case MotionEvent.ACTION_MOVE: {
                // Get the current position of the pointer
                int x = (int) ev.getX();
                int y = (int) ev.getY();

                // Rows for the fixed items, plus dragOffset, form a zone at the top that ignores
                // moves. For example, 2 fixed items of 100 px with dragOffset 32 give getTop() +
                // 232.
                final int FIXED_POSITION_COUNT = (fixedItemsListener != null) ? fixedItemsListener.getFixedItemCount() : 0;
                final int TOP_BOUND = getTop() + FIXED_POSITION_COUNT * dragItemHeight + dragOffset;
                // Moves in the fixed zone or at the bottom are dropped entirely; the floating
                // image does not follow them either.
                if (y <= TOP_BOUND || y >= getBottom())
                    break;

                moveDragView(x, y);

                int itemPosition = resolveDropPosition(y);
                if (itemPosition >= 0) {
                    // ACTION_DOWN always refreshes the rows even when the position is unchanged,
                    // so the original slot is hidden as the drag starts.
                    if (action == MotionEvent.ACTION_DOWN || itemPosition != currentPosition) {
                        if (dragListener != null)
                            dragListener.onItemMoved(currentPosition, itemPosition);

                        currentPosition = itemPosition;
                        updateItemVisibility();
                    }

                    updateScrollBounds(y);

                    // Automatically scroll the list

                    int speed = 0;

                    // Example with listHeight 900 and lowerBound 600: y up to 750 scrolls 4 px per
                    // event, and beyond that 16. Going up with upperBound 300, below 150 gives
                    // -16, otherwise -4.
                    if (y > lowerBound) {

                        // Scroll down
                        speed = y > (listHeight + lowerBound) / 2 ? 16 : 4;

                    } else if (y < upperBound) {

                        // Scroll up
                        speed = y < upperBound / 2 ? -16 : -4;

                    }

                    if (speed != 0) {
                        // Scrolling re-selects the row at the middle of the list with its top
                        // moved by speed, shifting the content by speed pixels per move event.
                        int ref = pointToPosition(0, listHeight / 2);
                        if (ref == INVALID_POSITION) {
                            // No item at the middle of the list, probe slightly lower
                            ref = pointToPosition(0, listHeight / 2 + getDividerHeight() + 64);
                        }
                        // When ref is still INVALID_POSITION no child is found, and this event
                        // does not scroll.
                        View refView = getChildAt(ref - getFirstVisiblePosition());
                        if (refView != null) {
                            int pos = refView.getTop();

                            setSelectionFromTop(ref, pos - speed);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // Fallthrough
            case MotionEvent.ACTION_CANCEL: {
                cleanupDrag();

                // The drop is reported on cancel too, and also when nothing moved; from then
                // equals to.
                if (dropListener != null && currentPosition >= 0 && currentPosition < getCount())
                    dropListener.onItemDropped(originalPosition, currentPosition);

                // false: the rows are only restored in place; the adapter is not set again.
                resetChildLayouts(false);
                break;
            }
        }

        // Every event is consumed while a drag is active, so the list's own scrolling and clicks
        // do not run.
        return true;
    }

    /**
     * Starts an image-based drag operation.
     *
     * @param bm Snapshot of the dragged item
     * @param y Pixel on display where the operation was started
     */
    private void startDrag(Bitmap bm, int y) {
        // Removes any floating image left from an earlier drag, so only one window is ever added.
        cleanupDrag();

        // Create our drag-view seen by the user
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP;
        dragLayoutParams.x = 0;
        // Same formula as moveDragView: the dragged item's top in screen coordinates.
        dragLayoutParams.y = y - touchOffsetY + rawTouchOffset;
        dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window is not touchable or focusable, so touches keep reaching the list beneath. The
        // screen-layout flags let the image follow the finger anywhere.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;

        Context context = getContext();
        ImageView v = new ImageView(context);
        v.setImageBitmap(bm);

        dragBitmap = bm;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(v, dragLayoutParams);
        dragImageView = v;
    }

    /**
     * Moves the floating image of the item being dragged.
     */
    private void moveDragView(int x, int y) {
        dragLayoutParams.y = y - touchOffsetY + rawTouchOffset;

        windowManager.updateViewLayout(dragImageView, dragLayoutParams);
    }

    /**
     * Removes the floating drag image, and recycles the resources.
     */
    private void cleanupDrag() {
        if (dragImageView != null) {
            // Removed immediately rather than queued, so the bitmap recycled below is no longer
            // drawn.
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeViewImmediate(dragImageView);
            dragImageView.setImageDrawable(null);
            dragImageView = null;
        }

        if (dragItemView != null) {
            // Releases the drawing cache that was enabled to snapshot the row.
            dragItemView.setDrawingCacheEnabled(false);
            dragItemView = null;
        }

        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
    }

    /**
     * Clients of this class implement this interface to be notified of drags.
     */
    public static interface DragListener {

        /**
         * The projected drop position has changed
         * @param from the previous projected position
         * @param at the new projected position
         */
        void onItemMoved(int from, int at);
    }

    /**
     * Clients of this class implement this interface to be notified of drops.
     */
    public static interface DropListener {

        /**
         * Called when the drag-and-drop operation has finished
         *
         * @param from Which position the item being dragged originally came from
         * @param to The projected drop position
         */
        void onItemDropped(int from, int to);
    }

    /**
     * The reported count sets the top no-drop zone in onTouchEvent.
     */
    public static interface FixedItemsListener {

        /**
         * @return The number of items fixed at the top of the list which are not draggable
         */
        int getFixedItemCount();
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setFixedItemsListener(FixedItemsListener fixedItemsListener) {
        this.fixedItemsListener = fixedItemsListener;
    }

    /**
     * Checked on every event, so locking also stops a drag that is in progress.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
