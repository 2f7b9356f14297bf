package com.braranor.homeview.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.homeview.magicindicator.buildins.commonnavigator.base.IPagerIndicator;
import com.braranor.homeview.magicindicator.buildins.commonnavigator.base.IPagerTitleView;
import com.braranor.homeview.magicindicator.buildins.commonnavigator.base.NavigatorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of titles with an indicator drawn over it. In adjust mode the titles share
 * the full width equally; otherwise they keep their own width and the strip scrolls to keep the
 * selected title in view.
 */
public class CommonNavigator extends FrameLayout {

    /**
     * The three containers are made once and reused by every rebuild.
     */
    private final LinearLayout titleContainer;
    private final FrameLayout indicatorContainer;
    private final HorizontalScrollView scrollView;
    private NavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    /**
     * Last selected page; kept across rebuilds and clamped to the new count.
     */
    private int currentIndex;
    /**
     * Last scroll state, replayed in onLayout because title bounds are known only after layout.
     */
    private int lastPosition;
    private float lastOffset;
    /**
     * The same list object is handed to the indicator, so clearing or refilling it here changes
     * what the indicator reads.
     */
    private final List<Rect> positions = new ArrayList<>();

    /**
     * notifyDataSetChanged on the adapter rebuilds all titles and the indicator.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer = new FrameLayout(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Lets the content fill the width when the titles are narrower than the view.
        scrollView.setFillViewport(true);
    }

    /**
     * Layout parameters follow it only at the next rebuild; scrollToShow reads it at once.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(NavigatorAdapter adapter) {
        // The same adapter does not rebuild; call notifyDataSetChanged to refresh it.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            // Unregistered first so the old adapter's changes stop rebuilding this navigator.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    /**
     * The container stays the same across rebuilds, so dividers set on it are kept.
     */
    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    /**
     * A view can have only one parent and addView throws otherwise; the reused containers must
     * leave the old content frame before joining the new one.
     */
    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private void rebuild() {
        removeAllViews();
        scrollView.removeAllViews();
        detach(titleContainer);
        detach(indicatorContainer);
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        // Cleared so a null adapter leaves no stale indicator behind.
        indicator = null;
        positions.clear();

        // Titles and indicator are stacked in one frame, with the indicator added last so it draws
        // on top.
        FrameLayout content = new FrameLayout(getContext());
        // WRAP_CONTENT in scroll mode so the strip can be wider than the screen.
        content.addView(titleContainer, new FrameLayout.LayoutParams(
                adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        content.addView(indicatorContainer, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView.addView(content, new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            // Titles that are not Views are skipped, which shifts child indexes against adapter
            // indexes from then on.
            if (title instanceof View) {
                // Width 0 with weight 1 splits the width equally: 4 titles on 1080px get 270px
                // each.
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) title, lp);
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Keeps the selection valid when the count shrinks: 5 with 3 titles becomes 2, and an
        // empty adapter gives 0.
        if (currentIndex >= count) {
            currentIndex = Math.max(0, count - 1);
        }
        // The new title views start unselected, so the selection is applied again.
        onPageSelected(currentIndex);
        // Positions are still empty here; the indicator and scroll catch up in onLayout.
        onPageScrolled(currentIndex, 0f, 0);
    }

    /**
     * Width of what the title shows: its text when it (or its only descendant) is a TextView.
     */
    private static int contentWidth(View view) {
        View v = view;
        // Descends only through single-child groups; a group with several children uses the full
        // width.
        while (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() == 1) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            int text = (int) tv.getPaint().measureText(tv.getText().toString());
            // Capped so clipped or ellipsised text never gives bounds wider than the title.
            return Math.min(text, view.getWidth());
        }
        return view.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            // Bounds centred on the title: a child at 200..400 with 120px of text gives 240..360.
            int center = (child.getLeft() + child.getRight()) / 2;
            int half = contentWidth(child) / 2;
            positions.add(new Rect(center - half, child.getTop(), center + half, child.getBottom()));
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
            // Replays the last scroll state, which the indicator ignored while it had no
            // positions.
            indicator.onPageScrolled(lastPosition, lastOffset, 0);
        }
        scrollToShow(lastPosition, lastOffset);
    }

    private void scrollToShow(int position, float offset) {
        if (adjustMode || positions.isEmpty()) {
            return;
        }
        // On the last page position + 1 is past the end, so next equals current and the offset has
        // no effect.
        Rect current = positions.get(Math.min(position, positions.size() - 1));
        Rect next = positions.get(Math.min(position + 1, positions.size() - 1));
        float center = current.centerX() + (next.centerX() - current.centerX()) * offset;
        // Centres the interpolated point: a centre of 900 in a 1080px-wide navigator scrolls to
        // 360; the scroll view clamps values outside its range.
        scrollView.scrollTo((int) (center - getWidth() / 2f), 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        lastPosition = position;
        lastOffset = positionOffset;
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            if (child instanceof IPagerTitleView) {
                float progress = 0f;
                // The highlight is shared between the two titles the pager is between: position 2,
                // offset 0.3 gives title 2 0.7, title 3 0.3 and the rest 0.
                if (i == position) {
                    progress = 1f - positionOffset;
                } else if (i == position + 1) {
                    progress = positionOffset;
                }
                ((IPagerTitleView) child).onSelectionProgress(i, progress);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollToShow(position, positionOffset);
    }

    /**
     * Updates the title states only; the indicator and scroll follow onPageScrolled.
     */
    public void onPageSelected(int position) {
        currentIndex = position;
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = titleContainer.getChildAt(i);
            if (child instanceof IPagerTitleView) {
                if (i == position) {
                    ((IPagerTitleView) child).onSelected(i, count);
                } else {
                    ((IPagerTitleView) child).onDeselected(i, count);
                }
            }
        }
    }
}
