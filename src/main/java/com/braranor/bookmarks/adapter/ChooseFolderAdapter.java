/*
 * Builds folder-picker rows for the tree adapter: a recycled row is reused through the holder kept
 * in its tag, then its icon, expand/collapse image and title are filled from the item.
 */
package com.braranor.bookmarks.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.bookmarks.R;
import com.braranor.bookmarks.custom.BookmarkItem;
import com.braranor.db.Bookmarks;

import java.util.List;

public class ChooseFolderAdapter extends BookmarkTreeAdapter {
	public ChooseFolderAdapter(ListView listView, Context context, List<Bookmarks> folders, int dpi) {
		// The value named dpi is passed to the base class as its selectedFolderId.
		super(listView, context, folders, dpi);
	}
	
	@Override
	public View createItemView(BookmarkItem item, int pos, View v, ViewGroup parent) {
		FolderViewHolder holder;
		if (v == null) {
			holder = new FolderViewHolder();
			v = inflater.inflate(R.layout.bm_choose_folder_item, parent, false);
			holder.icon = (ImageView) v.findViewById(R.id.bm_choose_folder_icon);
			holder.openOrClose = (ImageView) v.findViewById(R.id.bm_choose_folder_openorclose);
			holder.title = (TextView) v.findViewById(R.id.bm_choose_folder_icon_title);
			v.setTag(holder);
		} else {
			holder = (FolderViewHolder) v.getTag();
		}
		
    	// An icon id of -1 means no icon; INVISIBLE hides it but keeps its space in the layout.
    	if(item.getIconResId() == -1) {
    		holder.icon.setVisibility(View.INVISIBLE);
    	} else {
    		holder.icon.setVisibility(View.VISIBLE);
    		holder.icon.setImageResource(item.getIconResId());
    	}
    	
    	// The secondary image is set on every bind, so a recycled row never keeps a stale image.
    	holder.openOrClose.setImageResource(item.getSecondaryIconResId());
    	holder.title.setText(item.getTitle());
		
		return v;
	}

	private final class FolderViewHolder {
		ImageView icon;
		ImageView openOrClose;
		TextView title;
	}
}
