package com.ixvirex.sdk.news.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvirex.sdk.news.utils.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the news SDK: the MultiTypeDelegate picks each item's type and layout, and
 * convert binds an item to its holder. A subclass whose holder type is not DragViewHolder itself
 * must override createHolder.
 */
public abstract class NewsAdapter<T, VH extends DragViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> data;
    private MultiTypeDelegate<T> multiTypeDelegate;

    /**
     * A null list becomes an empty one. Any other list is kept by reference, so a caller that
     * changes it must also notify the adapter.
     */
    public NewsAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(VH helper, T item);

    public void setMultiTypeDelegate(MultiTypeDelegate<T> multiTypeDelegate) {
        this.multiTypeDelegate = multiTypeDelegate;
    }

    public MultiTypeDelegate<T> getMultiTypeDelegate() {
        return multiTypeDelegate;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Returns null for any position out of range instead of throwing.
     */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * With no delegate every item has type 0.
     */
    @Override
    public int getItemViewType(int position) {
        return multiTypeDelegate != null ? multiTypeDelegate.getItemViewType(data, position) : 0;
    }

    /**
     * setMultiTypeDelegate must be called before the list shows, because the layout always comes
     * from the delegate.
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(multiTypeDelegate.getLayoutRes(viewType), parent, false);
        return createHolder(view);
    }

    @SuppressWarnings("unchecked")
    protected VH createHolder(View view) {
        return (VH) new DragViewHolder(view);
    }

    /**
     * convert receives the item at position exactly, with no bounds check.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, data.get(position));
    }
}
