/*
 * Static helpers that a refresh layout can use to tell whether a scrolling child (RecyclerView,
 * AbsListView, ScrollView, WebView or any view that scrolls by scrollY) sits at its top or bottom
 * edge, and to move some of them to the bottom. The list bottom checks look up the nearest
 * enclosing BGAStickyNavLayout with findStickyNavLayout. When one exists, they compare on-screen
 * coordinates against that layout's bottom edge, because the list itself can reach beyond what the
 * sticky layout shows. The scroll-to-bottom helpers post their work to the view, so it runs on the
 * UI thread after the work already queued there.
 */
package com.ixvirex.sdk.news.uikit.refreshlayout.scroll;

import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.ixvirex.sdk.news.uikit.refreshlayout.BGAStickyNavLayout;

import java.lang.reflect.Field;

public class ScrollChecker {

    /**
     * 判断 RecyclerView 是否滚动到了顶部
     */
    public static boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        // A null RecyclerView falls through to false. A missing layout manager or zero items
        // returns true, so an empty list counts as being at the top.
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null || layoutManager.getItemCount() == 0) {
                return true;
            }

            int itemHeightOfFirstVisibleChild = 0;
            // GridLayoutManager extends LinearLayoutManager, so grids also take this branch.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) layoutManager);
                if (recyclerView.getChildCount() > 0) {
                    View childView = recyclerView.getChildAt(0);
                    // A first child at least as tall as the RecyclerView may never be completely
                    // visible, so the position test below could never pass. Instead the check asks
                    // whether the view can still scroll up (direction -1).
                    if (null != childView
                            && childView.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                        // 垂直方向
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            return !ViewCompat.canScrollVertically(recyclerView, -1)
                                    && recyclerView.getScrollY() <= 0;
                        } else {
                            return !ViewCompat.canScrollVertically(recyclerView, -1);
                        }
                    } else {
                        View firstChild = recyclerView.getChildAt(0);
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) firstChild.getLayoutParams();
                        // This is the first child's offset from the padded content start, after
                        // removing its top margin and decoration inset. For example, paddingTop
                        // 10, topMargin 4, inset 2 and child top 16 give 0, which means it is
                        // flush. After scrolling 5 px the top is 11 and the offset is -5.
                        itemHeightOfFirstVisibleChild = firstChild.getTop() - layoutParams.topMargin - getDecorInsetTop(layoutParams) - recyclerView.getPaddingTop();
                    }
                }
                // The test "< 1" accepts position 0 and also -1 (NO_POSITION, when no item is
                // fully visible). The offset must also be exactly 0, so a first item that is
                // partly scrolled off fails the test.
                return linearLayoutManager.findFirstCompletelyVisibleItemPosition() < 1 && itemHeightOfFirstVisibleChild == 0;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = ((StaggeredGridLayoutManager) layoutManager);
                // Only the first span's entry is tested. Layout managers of any other type end at
                // false.
                return staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null)[0] < 1;
            }
        }
        return false;
    }

    /**
     * Reads RecyclerView.LayoutParams' private mDecorInsets field by reflection to get the top
     * space added by item decorations. If anything in the reflection throws, it returns 0 and the
     * offset is computed without the inset.
     */
    private static int getDecorInsetTop(RecyclerView.LayoutParams layoutParams) {
        try {
            Field decorInset = RecyclerView.LayoutParams.class.getDeclaredField("mDecorInsets");
            decorInset.setAccessible(true);
            Rect rect = (Rect) decorInset.get(layoutParams);
            return rect.top;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 判断 ScrollView 等控件通过 getScrollY 方法获取已经滚动的位置的控件是否滚动到了顶部
     */
    public static boolean isViewAtTop(View view) {
        // The value must be exactly 0, so a negative scrollY from overscroll does not count as
        // top.
        return view != null && view.getScrollY() == 0;
    }

    /**
     * 判断 WebView 是否滚动到了底部
     */
    public static boolean isWebViewAtBottom(WebView webView) {
        // getContentHeight is in content units, and getScale converts it to view pixels. For
        // example, content 1000 at scale 2.0 gives 2000, which matches scrollY 1200 plus height
        // 800.
        return webView != null && (webView.getContentHeight() * webView.getScale() == webView.getScrollY() + webView.getMeasuredHeight());
    }

    /**
     * 判断 AbsListView 是否滚动到了顶部
     */
    public static boolean isAbsListViewAtTop(AbsListView absListView) {
        // The offset stays 0 when the list has no children, so only the first visible position
        // decides the result then.
        int itemHeightOfFirstVisibleChild = 0;
        if (absListView != null) {
            if (absListView.getChildCount() > 0) {
                // The first child's top is measured relative to the list's top padding. A value of
                // 0 means the first row is flush with the content start.
                itemHeightOfFirstVisibleChild = absListView.getChildAt(0).getTop() - absListView.getPaddingTop();
            }
            return absListView.getFirstVisiblePosition() == 0 && itemHeightOfFirstVisibleChild == 0;
        }
        return false;
    }

    /**
     * 判断 ScrollView 是否滚动到了底部
     */
    public static boolean isScrollViewAtBottom(ScrollView scrollView) {
        // The visible content height (measured height minus vertical padding) plus the scroll must
        // equal the height of the single child. For example, child 1500, height 600 and padding
        // 20/20 reach the bottom at scrollY 940. The method expects the ScrollView to hold its
        // child.
        return scrollView != null && (scrollView.getScrollY() + scrollView.getMeasuredHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom() == scrollView.getChildAt(0).getMeasuredHeight());
    }

    /**
     * Both must hold: the sticky layout itself is unscrolled, and it reports that its own content
     * is at the top.
     */
    public static boolean isStickyNavAtTop(BGAStickyNavLayout stickyNav) {
        return isViewAtTop(stickyNav) && stickyNav.isContentScrolledToTop();
    }

    /**
     * Walks up the parent chain and returns the closest BGAStickyNavLayout ancestor, or null once
     * the root is passed. contentView must be non-null.
     */
    public static BGAStickyNavLayout findStickyNavLayout(View contentView) {
        ViewParent viewParent = contentView.getParent();
        while (viewParent != null) {
            if (viewParent instanceof BGAStickyNavLayout) {
                return (BGAStickyNavLayout) viewParent;
            }
            viewParent = viewParent.getParent();
        }
        return null;
    }

    /**
     * Posting defers the jump until pending layout has run, so fullScroll(FOCUS_DOWN) sees the
     * child's current height.
     */
    public static void scrollScrollViewToBottom(final ScrollView scrollView) {
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * 判断 RecyclerView 是否滚动到了底部
     */
    public static boolean isRecyclerViewAtBottom(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Unlike the top check, an empty list or a missing layout manager counts as not at the
            // bottom.
            if (layoutManager == null || layoutManager.getItemCount() == 0) {
                return false;
            }
            if (layoutManager instanceof LinearLayoutManager) {
                View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                // A last child at least as tall as the RecyclerView may never be completely
                // visible, so the check asks whether the view can still scroll down (direction 1).
                if (null != lastChild
                        && lastChild.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                    // 垂直方向
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        return !ViewCompat.canScrollVertically(recyclerView, 1)
                                && recyclerView.getScrollY() >= 0;
                    } else {
                        return !ViewCompat.canScrollVertically(recyclerView, 1);
                    }
                } else {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // The last completely visible position must be the last adapter index.
                    // Otherwise control falls through to false at the end.
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {
                        BGAStickyNavLayout stickyNavLayout = findStickyNavLayout(recyclerView);
                        if (stickyNavLayout != null) {
                            // Inside a sticky layout, being the last item is not enough: its
                            // on-screen bottom must not extend past the sticky layout's bottom.
                            // For example, an item top of 900 plus height 100 gives 1000, and a
                            // sticky layout with top 200 and height 800 also ends at 1000, so the
                            // result is true.
                            View lastVisibleChild = linearLayoutManager.findViewByPosition(linearLayoutManager.findLastCompletelyVisibleItemPosition());
                            if (lastVisibleChild != null) {
                                int[] location = new int[2];
                                lastVisibleChild.getLocationOnScreen(location);
                                int lastVisibleChildTop = location[1];
                                int lastVisibleChildBottom = lastVisibleChildTop + lastVisibleChild.getMeasuredHeight();

                                // The location array is reused, which works because the child's
                                // values were already copied out.
                                stickyNavLayout.getLocationOnScreen(location);
                                int stickyTop = location[1];
                                int stickyBottom = stickyTop + stickyNavLayout.getMeasuredHeight();

                                return lastVisibleChildBottom <= stickyBottom;
                            }
                        }
                        // Reached when there is no sticky ancestor or the view for that position
                        // was not found.
                        return true;
                    }
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] lastPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                int itemCount = staggeredGridLayoutManager.getItemCount();
                // Any span whose last completely visible item is the final index is enough.
                for (int pos : lastPositions) {
                    if (pos == itemCount - 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断 AbsListView 是否滚动到了底部
     */
    public static boolean isAbsListViewAtBottom(AbsListView absListView) {
        // Requires an adapter, at least one laid-out child, and the last visible position equal to
        // the final adapter index.
        if (absListView != null && absListView.getAdapter() != null && absListView.getChildCount() > 0 && absListView.getLastVisiblePosition() == absListView.getAdapter().getCount() - 1) {
            View lastVisibleChild = absListView.getChildAt(absListView.getChildCount() - 1);
            BGAStickyNavLayout stickyNavLayout = findStickyNavLayout(absListView);
            if (stickyNavLayout != null) {
                int[] location = new int[2];
                lastVisibleChild.getLocationOnScreen(location);
                int lastVisibleChildTop = location[1];
                int lastVisibleChildBottom = lastVisibleChildTop + lastVisibleChild.getMeasuredHeight();

                stickyNavLayout.getLocationOnScreen(location);
                int stickyTop = location[1];
                int stickyBottom = stickyTop + stickyNavLayout.getMeasuredHeight();
                // The list's bottom padding is added, so the padding area must also fit above the
                // sticky layout's bottom edge.
                return lastVisibleChildBottom + absListView.getPaddingBottom() <= stickyBottom;
            } else {
                // Without a sticky ancestor, the last child's bottom (relative to the list) must
                // lie within the list's measured height.
                return lastVisibleChild.getBottom() <= absListView.getMeasuredHeight();
            }
        }
        return false;
    }

    /**
     * Needs an adapter with at least one item. The item count is read again inside run, so items
     * added before the post executes are included.
     */
    public static void scrollRecyclerViewToBottom(final RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                }
            });
        }
    }

    public static void scrollAbsListViewToBottom(final AbsListView absListView) {
        if (absListView != null && absListView.getAdapter() != null && absListView.getAdapter().getCount() > 0) {
            absListView.post(new Runnable() {
                @Override
                public void run() {
                    // setSelection jumps straight to the last item without animation, unlike the
                    // RecyclerView helper's smooth scroll.
                    absListView.setSelection(absListView.getAdapter().getCount() - 1);
                }
            });
        }
    }
}
