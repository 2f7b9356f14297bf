/*
 * Shows a folder tree as a flat, indented ListView. The constructor flattens the bookmarks around
 * a selected folder id into items, then derives visibleItems from it, and every count and position
 * the adapter reports refers to visibleItems. A click toggles a folder's expanded flag, rebuilds
 * visibleItems, refreshes the list and then reports the item to the optional listener. Subclasses
 * build each row in createItemView, and getView adds the depth indentation on top.
 */
package com.braranor.bookmarks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.braranor.bookmarks.custom.BookmarkItem;
import com.braranor.bookmarks.custom.BookmarkTreeHelper;
import com.braranor.db.Bookmarks;

import java.util.List;

public abstract class BookmarkTreeAdapter extends BaseAdapter {
	private Context context;
	private List<BookmarkItem> visibleItems;
	private List<BookmarkItem> items;
	protected LayoutInflater inflater;
	private int selectedPosition = -1;
    private ItemSelectListener listener;

	public BookmarkTreeAdapter(ListView listView, Context context,
			List<Bookmarks> bookmarks, int selectedFolderId) {
		this.context = context;
		items = BookmarkTreeHelper.buildFlatList(bookmarks, selectedFolderId);
		visibleItems = BookmarkTreeHelper.filterVisibleNodes(items);
		inflater = LayoutInflater.from(context);
		// The adapter takes over the ListView's item click listener, so the constructor must run
		// before anything else sets one, or that listener replaces this one.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				toggleExpand(position);
				if (listener != null) {
					// This runs after toggleExpand, so visibleItems here is already the rebuilt
					// list.
					listener.onItemSelected(visibleItems.get(position), position, v);
				}
			}
		});
	}
	
	private void toggleExpand(int position) {
		BookmarkItem item = visibleItems.get(position);
		// Leaves and null entries have nothing to expand, so a click on them only reaches the
		// listener.
		if (item == null || item.isLeaf()) {
			return;
		}
		
		item.setExpanded(!item.isExpanded());
		// Rebuild the visible list after expanding or collapsing a folder
		visibleItems = BookmarkTreeHelper.filterVisibleNodes(items);
		notifyDataSetChanged();
	}

	public void setListener(ItemSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return visibleItems.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		BookmarkItem item;
		if (pos >= visibleItems.size()) {
			// A position past the end falls back to the last visible item instead of throwing.
			item = visibleItems.get(visibleItems.size() - 1);
		} else {
			item = visibleItems.get(pos);
		}
		
		// Padding is set after the subclass builds the view, so it overrides any padding the
		// layout gave; an item at level 2 gets 72 px on the left.
		View v = createItemView(item, pos, convertView, parent);
		// Indent each item by its depth in the tree
		v.setPadding(36 * item.getLevel(), 3, 3, 3);
		
		return v;
	}

	public abstract View createItemView(BookmarkItem item, int pos, View v, ViewGroup parent);
	
	public interface ItemSelectListener {
		void onItemSelected(BookmarkItem item, int position, View view);
	}

}
