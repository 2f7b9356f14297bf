/*
 * Lists saved offline pages, showing each page's favicon and title. pages may be null, and then
 * the count is zero and getItem returns null. setPages swaps in a new list reference. Rows are
 * recycled through a holder stored in the view's tag.
 */
package com.braranor.bookmarks.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.bookmarks.R;
import com.braranor.bookmarks.image.SyncImageLoader;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.sumebrowser.core.db.OfflinePage;

import java.util.ArrayList;

public class OfflinePageAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<OfflinePage> pages;
	
	/**
	 * Works like the history callback, but it sets the image drawable rather than the background,
	 * falling back to the default web icon on failure.
	 */
	SyncImageLoader.ImageCallback iconCallback = new SyncImageLoader.ImageCallback() {
		@Override
		public void onLoadFailed(ImageView imageView) {
			if (imageView != null) {
				imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.slidemenu_bookmark_icon_web));
			}
		}

		@Override
		public void onImageLoaded(ImageView imageView, Drawable drawable) {
			if (imageView != null) {
				imageView.setImageDrawable(drawable);
			}
		}
	};
	
	public OfflinePageAdapter(Context context, ArrayList<OfflinePage> pages) {
		this.inflater = LayoutInflater.from(context);
		this.pages = pages;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView never asks getView for a row in that
		// case.
		return pages != null ? pages.size() : 0;	
	}

	@Override
	public Object getItem(int position) {
		return pages != null ? pages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfflineViewHolder holder;
		if (convertView == null){
			convertView = inflater.inflate(R.layout.slidemenu_offline_listitem, null);
			holder = new OfflineViewHolder();
			holder.favicon = (ImageView) convertView.findViewById(R.id.favicon);
			View innerWrapper = convertView.findViewById(R.id.innerWrapper);
			holder.title = (TextView) innerWrapper.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (OfflineViewHolder) convertView.getTag();
		}
		// No null check on pages is needed here: getView is only called for positions below
		// getCount, which is zero when pages is null.
		byte[] favicon = pages.get(position).getFavicon();
		// A missing favicon gets the default icon for the current day or night theme, set as the
		// background.
		if (favicon == null) {
			if (isNightMode()) {
				holder.favicon.setBackgroundResource(R.drawable.slidemenu_bookmark_icon_web_night);
			} else {
				holder.favicon.setBackgroundResource(R.drawable.slidemenu_bookmark_icon_web);
			}
		} else {
            // The bytes are decoded on every bind and wrapped with the Resources so the bitmap
            // matches the display density.
            Bitmap bitmap = BitmapFactory.decodeByteArray(favicon, 0, favicon.length);
            Resources res = context.getResources();
            Drawable drawable = new BitmapDrawable(res, bitmap);
			holder.favicon.setBackground(drawable);
		}
		holder.title.setText(pages.get(position).getTitle());
		return convertView;
	}
	
	public void setPages(ArrayList<OfflinePage> pages) {
		// Only the reference changes; the row count and contents follow the new list on the next
		// layout pass.
		this.pages = pages;
	}
	
    private static class OfflineViewHolder {
        ImageView favicon;
        TextView title;
        long id;
    }

	private boolean isNightMode() {
		return ThemeManager.getInstance(context.getApplicationContext()).isNightMode();
	}

}
