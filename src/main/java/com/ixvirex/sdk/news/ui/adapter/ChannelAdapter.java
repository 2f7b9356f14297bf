package com.ixvirex.sdk.news.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvirex.sdk.news.base.DragViewHolder;
import com.ixvirex.sdk.news.listener.OnItemEventListener;
import com.ixvirex.sdk.news.model.PriorityItem;
import com.ixvirex.sdk.news.utils.DensityUtils;

import java.util.List;

/**
 * The channel editor's list. The view type is the item's priority: 1 the "my channels" header,
 * 2 the "more channels" header, 3 a chosen channel, 4 a channel not chosen. A tap moves a channel
 * to the other group (listener.onItemRemoved(index among chosen, index among the others) or
 * onItemInserted(index among the others, index among chosen)); a long press on a chosen channel
 * asks the listener to start dragging it (onBind).
 */
public class ChannelAdapter extends RecyclerView.Adapter<DragViewHolder> {
    public static final int TYPE_MY_HEADER = 1;
    public static final int TYPE_MORE_HEADER = 2;
    public static final int TYPE_MY_CHANNEL = 3;
    public static final int TYPE_OTHER_CHANNEL = 4;

    private final List<PriorityItem> data;
    private OnItemEventListener listener;

    public ChannelAdapter(List<PriorityItem> data) {
        this.data = data;
    }

    public void setOnItemEventListener(OnItemEventListener listener) {
        this.listener = listener;
    }

    /**
     * The view type is the item's priority as it stands. Only priorities 1 to 4 are shown;
     * onCreateViewHolder styles anything else as a channel.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).getPriority();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public DragViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell is a bare TextView, so onBindViewHolder can cast itemView to TextView.
        TextView view = new TextView(parent.getContext());
        int padding = DensityUtils.dpToPx(8);
        view.setPadding(padding, padding, padding, padding);
        // Headers are left-aligned and one sp larger. Channel cells are centred, and unchosen ones
        // are gray.
        boolean header = viewType == TYPE_MY_HEADER || viewType == TYPE_MORE_HEADER;
        view.setGravity(header ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, header ? 15 : 14);
        view.setTextColor(viewType == TYPE_OTHER_CHANNEL ? Color.GRAY : Color.DKGRAY);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DragViewHolder(view);
    }

    /**
     * Holders are reused across types, so both listeners are set or cleared on every bind.
     * Otherwise a header could keep a channel's handler.
     */
    @Override
    public void onBindViewHolder(final DragViewHolder holder, int position) {
        PriorityItem item = data.get(position);
        ((TextView) holder.itemView).setText(item.name);
        int type = item.getPriority();
        if (type == TYPE_MY_CHANNEL || type == TYPE_OTHER_CHANNEL) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, because moves shift items after
                    // binding. NO_POSITION means the item is being removed or re-laid out.
                    int at = holder.getAdapterPosition();
                    if (at != RecyclerView.NO_POSITION) {
                        switchGroup(at);
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
        if (type == TYPE_MY_CHANNEL) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onBind(holder);
                    }
                    // Returning true consumes the long press, so no tap also fires on release.
                    return true;
                }
            });
        } else {
            holder.itemView.setOnLongClickListener(null);
        }
    }

    /** Index among the items of the same priority before position. */
    private int indexInGroup(int position) {
        // For example, with header, A, B, header, C, D, the position of D (5) gives 1, since C
        // comes before it in the same group.
        int priority = data.get(position).getPriority();
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (data.get(i).getPriority() == priority) index++;
        }
        return index;
    }

    private int countOf(int priority) {
        int count = 0;
        for (PriorityItem item : data) {
            if (item.getPriority() == priority) count++;
        }
        return count;
    }

    /** Where the first item of the other channels goes: right after the "more" header, or the end. */
    private int firstOtherSlot() {
        for (int i = 0; i < data.size(); i++) {
            // If there is no "more" header, the channel goes to the end of the list.
            if (data.get(i).getPriority() == TYPE_MORE_HEADER) return i + 1;
        }
        return data.size();
    }

    /** Where a newly chosen channel goes: after the last chosen one, or after the "my" header. */
    private int nextMySlot() {
        // The last chosen channel or "my" header wins, so a new chosen channel is appended to its
        // group. With neither present the slot is 0.
        int slot = 0;
        for (int i = 0; i < data.size(); i++) {
            int priority = data.get(i).getPriority();
            if (priority == TYPE_MY_CHANNEL || priority == TYPE_MY_HEADER) slot = i + 1;
        }
        return slot;
    }

    /**
     * The item is removed before the target slot is found, so every slot and count below refers to
     * the list without it.
     */
    private void switchGroup(int position) {
        PriorityItem item = data.get(position);
        int from = indexInGroup(position);
        data.remove(position);
        int to;
        if (item.getPriority() == TYPE_MY_CHANNEL) {
            item.setPriority(TYPE_OTHER_CHANNEL);
            int slot = firstOtherSlot();
            data.add(slot, item);
            notifyItemMoved(position, slot);
            // Its priority changed and the cell's text colour is set by view type, so the moved
            // cell is rebound as well.
            notifyItemChanged(slot);
            // A dropped channel always becomes the first of the others.
            to = 0;
            if (listener != null) listener.onItemRemoved(from, to);
        } else {
            item.setPriority(TYPE_MY_CHANNEL);
            // Counted while the item is out of the list, this gives the number of chosen channels
            // already there. That number is the new channel's index at the end of the group.
            to = countOf(TYPE_MY_CHANNEL);
            int slot = nextMySlot();
            data.add(slot, item);
            notifyItemMoved(position, slot);
            notifyItemChanged(slot);
            if (listener != null) listener.onItemInserted(from, to);
        }
    }
}
