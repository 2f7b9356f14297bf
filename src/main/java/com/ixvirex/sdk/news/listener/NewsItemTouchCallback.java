/*
 * Sets how a RecyclerView reacts to touch when items are dragged. Long-press drag and swipe are
 * both reported as off, so with ItemTouchHelper a drag starts only through startDrag, and nothing
 * can be swiped. While dragging, getMovementFlags picks the allowed directions from the layout
 * manager, and onMove passes each swap between items of the same view type to the listener.
 */
package com.ixvirex.sdk.news.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

public class NewsItemTouchCallback extends ItemTouchHelper.Callback {

    private OnItemEventListener listener;

    public NewsItemTouchCallback(OnItemEventListener listener) {
        this.listener = listener;
    }

    /**
     * 是否允许长按拖拽排序
     *
     * @return 不允许，直接返回false
     */
    @Override
    public boolean isLongPressDragEnabled() {
        //关闭长按拖拽
        return false;
    }

    /**
     * 是否允许侧滑
     * @return 不允许，直接返回false
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        //关闭侧滑
        return false;
    }

    /**
     * 设置item拖拽和划动的方向
     *
     * @return 通过makeMovementFlags设置的方向标志
     * 第一个参数设置拖拽的方向
     * 第二个参数设置划动删除的方向
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int dragFlags;
        // Grid layouts have neighbours on both axes, so all four directions are allowed. A linear
        // list only moves up and down.
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        //不设置侧滑方向
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            //如果你的item有多种类型，那么做上面的判断处理，只有相同类型的item才可以交换位置
            return false;
        }
        if (listener != null) {
            // The move counts as accepted even when there is no listener. The listener gets the
            // two adapter positions as they stand at this step, with the dragged item first.
            listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    /**
     * 侧滑未开启，不做处理
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }


}
