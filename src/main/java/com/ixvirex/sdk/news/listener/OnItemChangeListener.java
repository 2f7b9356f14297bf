package com.ixvirex.sdk.news.listener;

/**
 * Position events for a reorderable list; counts give how many consecutive items are affected.
 */
public interface OnItemChangeListener {
    /**
     * item交换
     *
     * @param fromPosition 被拖动的item位置
     * @param toPosition   目标位置
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * item删除
     *
     * @param position 被删除的item位置
     * @param count    删除数量
     */
    void onItemRemoved(int position, int count);

    /**
     * item插入
     *
     * @param position 插入的item位置
     * @param count    插入的item数量
     */
    void onItemInserted(int position, int count);
}
