/*
 * Item move, remove and insert callbacks, plus a bind callback that receives each DragViewHolder.
 */
package com.ixvirex.sdk.news.listener;

import com.ixvirex.sdk.news.base.DragViewHolder;

public interface OnItemEventListener extends OnItemChangeListener {
    /**
     * 数据绑定回调
     *
     * @param holder 回调item
     */
    void onBind(DragViewHolder holder);
}
