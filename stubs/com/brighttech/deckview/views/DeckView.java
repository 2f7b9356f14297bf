/*
 * Stands in for DeckView of the "deckview" card-stack library (com.brighttech.deckview, a shrunk
 * fork of DeckView), which is not served from any registry. Own code with only the members the
 * project uses, under the shrunk names it calls them by:
 *   a(callback)  hands the deck its callback (initialize) and shows the callback's data,
 *   n()          rebuilds the cards from the callback's list (notifyDataSetChanged),
 *   b(index)     scrolls the card at index into view (scrollToChild),
 *   d(child)     takes a card and its data item out of the deck without calling the callback,
 *   setTabCount  tells the deck how many items the list now holds.
 * Cards are laid out top to bottom in list order, each overlapping the one before it, so child i
 * is the card of item i. A vertical drag scrolls the deck; dragging a card sideways past a third
 * of the deck's width dismisses it and reports it through the callback's b(item). A tap on a card
 * reports it through a(item, card).
 */
package com.brighttech.deckview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DeckView<T> extends FrameLayout {

    /** The deck's callback (DeckView.Callback in the library). */
    public interface a_2<T> {
        /** The data list the deck shows; the deck may remove items from it. */
        ArrayList<T> a();

        /** Binds an item into its card. */
        void a(WeakReference<DeckChildView<T>> card, T item);

        /** The card of item is being taken down. */
        void a(T item);

        /** The user swiped the card of item away; the callback removes the item. */
        void b(T item);

        /** The card of item was tapped. */
        void a(T item, DeckChildView card);

        /** The deck has no cards left. */
        void b();

        /** Makes the content view of a new card. */
        View a(Context context);
    }

    /** Fraction of the deck's height a card takes, and the part of a card left showing under the next. */
    private static final float CARD_HEIGHT = 0.75f;
    private static final float CARD_STEP = 0.3f;

    private a_2<T> callback;
    private int tabCount;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private boolean scrolling;
    private DeckChildView<T> swipedCard;
    /** Card to scroll to once the deck has a size, or -1. */
    private int pendingIndex = -1;

    public DeckView(Context context) {
        this(context, null);
    }

    public DeckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void a(a_2<T> callback) {
        this.callback = callback;
        n();
    }

    public void n() {
        if (callback == null) {
            return;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            callback.a(card(i).data);
        }
        removeAllViews();
        ArrayList<T> items = callback.a();
        for (T item : items) {
            final DeckChildView<T> card = new DeckChildView<>(getContext(), callback.a(getContext()));
            card.data = item;
            card.setOnClickListener(v -> callback.a(card.data, card));
            addView(card);
            callback.a(new WeakReference<>(card), item);
        }
        tabCount = items.size();
        if (items.isEmpty()) {
            callback.b();
        }
        scrollTo(0, clampScroll(getScrollY()));
    }

    public void b(int index) {
        pendingIndex = index;
        if (getHeight() > 0) {
            scrollToPending();
        }
    }

    private void scrollToPending() {
        if (pendingIndex >= 0 && pendingIndex < getChildCount()) {
            scrollTo(0, clampScroll(pendingIndex * step()));
        }
        pendingIndex = -1;
    }

    @SuppressWarnings("unchecked")
    public void d(DeckChildView child) {
        int index = indexOfChild(child);
        if (index < 0) {
            return;
        }
        removeViewAt(index);
        if (callback != null) {
            callback.a().remove(child.data);
            callback.a((T) child.data);
        }
        tabCount = getChildCount();
        scrollTo(0, clampScroll(getScrollY()));
    }

    public void setTabCount(int count) {
        if (count != tabCount) {
            n();
        }
    }

    @SuppressWarnings("unchecked")
    private DeckChildView<T> card(int i) {
        return (DeckChildView<T>) getChildAt(i);
    }

    private int cardHeight() {
        return Math.round(getHeight() * CARD_HEIGHT);
    }

    private int step() {
        return Math.round(cardHeight() * CARD_STEP);
    }

    private int clampScroll(int y) {
        int max = Math.max(0, (getChildCount() - 1) * step() + cardHeight() - getHeight());
        return Math.max(0, Math.min(y, max));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Like the library, which reads the callback's list lazily, a list filled after a(callback)
        // gets its cards here.
        if (callback != null && getChildCount() != callback.a().size()) {
            n();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int cardSpec = MeasureSpec.makeMeasureSpec(Math.round(height * CARD_HEIGHT), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), cardSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int step = Math.round(getMeasuredHeight() * CARD_HEIGHT * CARD_STEP);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, i * step, child.getMeasuredWidth(), i * step + child.getMeasuredHeight());
        }
        if (pendingIndex >= 0) {
            scrollToPending();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                scrolling = false;
                swipedCard = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    scrolling = true;
                    return true;
                }
                if (Math.abs(dx) > touchSlop) {
                    swipedCard = cardAt(downX, downY);
                    return swipedCard != null;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (swipedCard != null) {
                    swipedCard.setTranslationX(ev.getX() - downX);
                } else if (scrolling || Math.abs(ev.getY() - downY) > touchSlop) {
                    scrolling = true;
                    scrollTo(0, clampScroll(getScrollY() + Math.round(lastY - ev.getY())));
                }
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swipedCard != null) {
                    DeckChildView<T> card = swipedCard;
                    swipedCard = null;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(card.getTranslationX()) > getWidth() / 3f) {
                        removeView(card);
                        tabCount = getChildCount();
                        scrollTo(0, clampScroll(getScrollY()));
                        if (callback != null) {
                            callback.b(card.data);
                        }
                    } else {
                        card.setTranslationX(0);
                    }
                }
                scrolling = false;
                return true;
            default:
                return true;
        }
    }

    /** The topmost card under a point given in this view's coordinates. */
    private DeckChildView<T> cardAt(float x, float y) {
        float contentY = y + getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && contentY >= child.getTop()
                    && contentY < child.getBottom()) {
                return card(i);
            }
        }
        return null;
    }
}
