package com.ixvirex.sdk.news.ui.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvirex.sdk.news.base.DragViewHolder;
import com.ixvirex.sdk.news.listener.NewsItemTouchCallback;
import com.ixvirex.sdk.news.listener.OnItemChangeListener;
import com.ixvirex.sdk.news.listener.OnItemEventListener;
import com.ixvirex.sdk.news.model.PriorityItem;
import com.ixvirex.sdk.news.ui.adapter.ChannelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the channel choice: the chosen channels (drag to reorder, tap to drop) above the other
 * channels (tap to choose). The caller's lists are not changed here; every change is reported to
 * the OnItemChangeListener with indices into those lists, in the order the changes happen.
 */
public class ChannelDialog extends DialogFragment implements OnItemEventListener {
    private final List<PriorityItem> items = new ArrayList<>();
    private OnItemChangeListener onItemChangeListener;
    private DialogInterface.OnDismissListener onDismissListener;
    private ItemTouchHelper itemTouchHelper;
    private ChannelAdapter adapter;

    public static ChannelDialog newInstance(List<PriorityItem> selected, List<PriorityItem> unselected) {
        ChannelDialog dialog = new ChannelDialog();
        dialog.items.add(new PriorityItem(ChannelAdapter.TYPE_MY_HEADER, "我的频道"));
        for (PriorityItem item : selected) {
            dialog.items.add(new PriorityItem(ChannelAdapter.TYPE_MY_CHANNEL, item.name));
        }
        dialog.items.add(new PriorityItem(ChannelAdapter.TYPE_MORE_HEADER, "更多频道"));
        for (PriorityItem item : unselected) {
            dialog.items.add(new PriorityItem(ChannelAdapter.TYPE_OTHER_CHANNEL, item.name));
        }
        return dialog;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        onItemChangeListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists and listeners come only from the caller, so a dialog the system rebuilds, as
        // after a rotation, has neither: it is closed, and the editor button opens a new one.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        adapter = new ChannelAdapter(items);
        adapter.setOnItemEventListener(this);
        GridLayoutManager manager = new GridLayoutManager(inflater.getContext(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                return type == ChannelAdapter.TYPE_MY_CHANNEL || type == ChannelAdapter.TYPE_OTHER_CHANNEL ? 1 : 4;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        itemTouchHelper = new ItemTouchHelper(new NewsItemTouchCallback(this));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        return recyclerView;
    }

    /** Index of the chosen channel at adapter position, counting chosen channels only. */
    private int chosenIndex(int position) {
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (items.get(i).getPriority() == ChannelAdapter.TYPE_MY_CHANNEL) index++;
        }
        return index;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (items.get(fromPosition).getPriority() != ChannelAdapter.TYPE_MY_CHANNEL
                || items.get(toPosition).getPriority() != ChannelAdapter.TYPE_MY_CHANNEL) {
            return;
        }
        int from = chosenIndex(fromPosition);
        int to = chosenIndex(toPosition);
        items.add(toPosition, items.remove(fromPosition));
        adapter.notifyItemMoved(fromPosition, toPosition);
        if (onItemChangeListener != null) {
            onItemChangeListener.onItemMove(from, to);
        }
    }

    @Override
    public void onItemRemoved(int position, int count) {
        if (onItemChangeListener != null) {
            onItemChangeListener.onItemRemoved(position, count);
        }
    }

    @Override
    public void onItemInserted(int position, int count) {
        if (onItemChangeListener != null) {
            onItemChangeListener.onItemInserted(position, count);
        }
    }

    @Override
    public void onBind(DragViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
