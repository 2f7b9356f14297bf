/*
 * Backs a bookmark list that shows bookmarks and folders in one of three view modes. Rows come
 * from an ArrayList of Bookmarks. Selection flags live in a static map keyed by row position, and
 * a static cached folder count is shared by every adapter instance. getView inflates or recycles a
 * row and sets its favicon, then bindItem sets texts, tags and visibility for the current
 * BookmarkViewMode, and setItemClickHandlers wires the edit button. removeBookmark and
 * insertBookmark shift the selection flags so they stay aligned with positions, then refresh the
 * list.
 */
package com.braranor.bookmarks.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.bookmarks.R;
import com.braranor.bookmarks.image.SyncImageLoader;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.db.Bookmarks;
import com.braranor.shortcut.ShortcutHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarksAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private ArrayList<Bookmarks> mBookmarks;

	/**
	 * Maps row position to a selected flag. It is static, so all instances share one map and each
	 * constructor replaces it.
	 */
	private static HashMap<Integer, Boolean> sSelectedMap;

	DeleteListener mDeleteListener;

	/**
	 * Stays null until setViewMode is called. A null mode takes the non-NORMAL paths: the manage
	 * layout in getView and the last branch in bindItem.
	 */
	private BookmarkViewMode mViewMode;

	/**
	 * Number of rows whose getFolder() is 1. The constructor, replaceBookmarks and removeBookmark
	 * refresh it, but insertBookmark does not.
	 */
	private static int sFolderCount = 0;

	private long mSelectedId = 0;

	private ArrayList<Integer> mSelectedPositions = new ArrayList<Integer>();

	/**
	 * Holds a row's child views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	private static class ViewHolder {
		private long bookmarkId;

		private ImageView favicon;

		private ImageView dragHandle;

		private TextView titleView;

		private TextView urlView;

		private ImageView editButton;

		private ImageView selectButton;
	}

	public enum BookmarkViewMode {
		MANAGE, SELECT, NORMAL
	}

	public BookmarksAdapter(Context context, ArrayList<Bookmarks> bookmarks) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		mBookmarks = bookmarks;
		sSelectedMap = new HashMap<Integer, Boolean>();
		if (null != mBookmarks) {
			// Puts one false entry per position, so later unboxing reads of the map find a value.
			setAllSelected(false);

			sFolderCount = countFolders();
		}
	}

	public boolean isSelectMode() {
		return false;
	}

	public DeleteListener getDeleteListener() {
		return mDeleteListener;
	}

	public void setDeleteListener(DeleteListener deleteListener) {
		mDeleteListener = deleteListener;
	}

	public HashMap<Integer, Boolean> getSelectedMap() {
		return sSelectedMap;
	}

	/**
	 * Writes isAll only for positions 0 to size-1. Keys beyond the current size, left over from a
	 * longer list, are kept.
	 */
	public void setAllSelected(boolean isAll) {
		if (null != mBookmarks && null != sSelectedMap) {
			int size = mBookmarks.size();
			try {
				for (int i = 0; i < size; i++) {
					sSelectedMap.put(i, isAll);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public int getSelectedCount() {
		int count = 0;
		if (null != sSelectedMap) {
			int size = mBookmarks.size();
			for (int i = 0; i < size; i++) {
				// This unboxes without a null check. Every position below size must have an entry,
				// which setAllSelected(false) guarantees after construction or replaceBookmarks.
				// insertBookmark adds an entry for the new position.
				boolean bflag = sSelectedMap.get(i);
				if (bflag) {
					count++;
				}
			}
		}
		return count;
	}

	public int getFolderCount() {
		return sFolderCount;
	}

	/**
	 * A row counts as a folder when getFolder() returns 1, the same test bindItem and getView use.
	 */
	private int countFolders() {
		int result = 0;
		if (null != mBookmarks) {
			int size = mBookmarks.size();
			for (int i = 0; i < size; i++) {
				int folder = mBookmarks.get(i).getFolder();
				if (1 == folder) {
					result++;
				}
			}
		}
		return result;
	}

	public void replaceBookmarks(ArrayList<Bookmarks> bookmarks) {
		if (null != mBookmarks) {
			// The old list is cleared in place unless it is the list passed in, so a different
			// original list of the caller is emptied too. The new contents are a shallow clone of
			// the argument, and a null argument throws.
			if (mBookmarks != bookmarks) {
				mBookmarks.clear();
			}
		}
		mBookmarks = (ArrayList<Bookmarks>) bookmarks.clone();
		if (null != mBookmarks) {
			sFolderCount = countFolders();
			setAllSelected(false);
		}
	}

	/**
	 * Callback for SyncImageLoader. A failure shows the default web icon and a success shows the
	 * loaded drawable, and both ignore a null view.
	 */
	SyncImageLoader.ImageCallback mImageCallback = new SyncImageLoader.ImageCallback() {

		@Override
		public void onLoadFailed(ImageView imageView) {
			if (imageView != null) {
				Drawable drawable = ContextCompat.getDrawable(context, R.drawable.slidemenu_bookmark_icon_web);
				imageView.setImageDrawable(drawable);
			}
		}

		@Override
		public void onImageLoaded(ImageView imageView,
				Drawable loadedImage) {
			if (imageView != null) {
				imageView.setImageDrawable(loadedImage);
			}
		}
	};

	/**
	 * Tags both buttons with the row position, which the edit click handler reads back. Rows are
	 * recycled, so each branch sets the visibility of every control it relies on.
	 */
	private void bindItem(ViewHolder holder, int position) {
		Bookmarks bookmarks = mBookmarks.get(position);
		holder.bookmarkId = bookmarks.getId();
		holder.titleView.setText(bookmarks.getTitle());
		holder.urlView.setText(bookmarks.getUrl());
		holder.editButton.setTag(position);
		holder.selectButton.setTag(position);
		if (mViewMode == BookmarkViewMode.NORMAL) {
			holder.favicon.setVisibility(View.VISIBLE);
			holder.dragHandle.setVisibility(View.GONE);
			holder.selectButton.setVisibility(View.GONE);
			holder.editButton.setVisibility(View.GONE);
			// In NORMAL mode a folder row shows the edit button as a non-clickable indicator,
			// whose image getView has set.
			if (bookmarks.getFolder() == 1) {
				holder.editButton.setVisibility(View.VISIBLE);
				holder.dragHandle.setVisibility(View.GONE);
				holder.editButton.setEnabled(false);
				holder.editButton.setClickable(false);
			}
		} else if (mViewMode == BookmarkViewMode.MANAGE) {
			holder.dragHandle.setVisibility(View.VISIBLE);
			holder.favicon.setVisibility(View.VISIBLE);
			// Needs an entry for this position in sSelectedMap, as getSelectedCount does.
			if (sSelectedMap.get(position)) {

				holder.selectButton.setVisibility(View.VISIBLE);
				if (isNightMode()) {
					holder.selectButton
							.setImageResource(R.drawable.ume_bt_check_on_night);
				} else {
					holder.selectButton
							.setImageResource(R.drawable.ume_bt_check_on);
				}

			} else {
				holder.selectButton.setVisibility(View.VISIBLE);
				holder.selectButton
						.setImageResource(R.drawable.ume_alert_dialog_bt_check_off);
			}
			// MANAGE makes the edit button clickable on every row.
			holder.editButton.setVisibility(View.VISIBLE);
			holder.editButton.setEnabled(true);
			holder.editButton.setClickable(true);
			if (bookmarks.getFolder() == 1) {
				holder.urlView.setVisibility(View.GONE);
				holder.dragHandle.setVisibility(View.GONE);
			}
		} else {
			// Covers every mode other than NORMAL and MANAGE, including SELECT and null.
			holder.dragHandle.setVisibility(View.GONE);
			holder.favicon.setVisibility(View.VISIBLE);
			holder.editButton.setVisibility(View.GONE);
			if (sSelectedMap.get(position)) {

				holder.selectButton.setVisibility(View.VISIBLE);
				if (isNightMode()) {
					holder.selectButton
							.setImageResource(R.drawable.ume_bt_check_on_night);
				} else {
					holder.selectButton
							.setImageResource(R.drawable.ume_bt_check_on);
				}

			} else {
				holder.selectButton.setVisibility(View.VISIBLE);
				holder.selectButton
						.setImageResource(R.drawable.ume_alert_dialog_bt_check_off);
			}
			if (bookmarks.getFolder() == 1) {
				holder.urlView.setVisibility(View.GONE);
			}
		}

		if (bookmarks.getFolder() == 1) {
			holder.favicon.setBackgroundDrawable(null);
			holder.favicon.setVisibility(View.VISIBLE);
		}
		// This runs last, so it decides URL visibility and overrides the GONE set above. A folder
		// with a non-empty URL shows it again.
		if (bookmarks.getUrl() == null || bookmarks.getUrl().isEmpty()) {
			holder.urlView.setVisibility(View.GONE);
		} else {
			holder.urlView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A new listener is set on each bind. It reads the position from the tag, so it acts on the
	 * row currently shown.
	 */
	private void setItemClickHandlers(ViewHolder holder) {
		holder.editButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view == null)
					return;
				try {
					// The tag is the position Integer set in bindItem. A parse, index or Activity
					// cast failure is caught and printed.
					int position = Integer.parseInt(view.getTag().toString());
					Bookmarks bookmarks = mBookmarks.get(position);
					if (bookmarks != null) {
						if (bookmarks.getFolder() == 1) {
							ShortcutHelper.openEditFolder((Activity) context, bookmarks.getTitle(), bookmarks.getId(), bookmarks.getParent());
						}else{							
							ShortcutHelper.openShortcutCombinationChanges((Activity) context, bookmarks.getTitle(), bookmarks.getUrl(), bookmarks.getParent());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (null == view) {
			// The layout is chosen only when a view is inflated. A recycled view keeps the layout
			// it was first inflated with.
			if (mViewMode == BookmarkViewMode.NORMAL) {
				view = inflater.inflate(R.layout.slidemenu_bookmarks_listitem,
						null);
			} else {
				view = inflater.inflate(
						R.layout.slidemenu_bookmarks_manage_listitem, null);
			}
			holder = new ViewHolder();

			holder.favicon = (ImageView) view.findViewById(R.id.favicon);
			holder.dragHandle = (ImageView) view.findViewById(R.id.drag);

			// Title and URL are looked up inside innerWrapper, and the other views from the row
			// root.
			View inner = view.findViewById(R.id.innerWrapper);

			holder.titleView = (TextView) inner.findViewById(R.id.title);
			holder.urlView = (TextView) inner.findViewById(R.id.url);
			holder.editButton = (ImageView) view.findViewById(R.id.edit);

			holder.selectButton = (ImageView) view.findViewById(R.id.select);

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		Bookmarks bookmarks = mBookmarks.get(position);

		if (mViewMode == BookmarkViewMode.NORMAL) {
			if (bookmarks.getFolder() == 1) {
				holder.editButton.setVisibility(View.VISIBLE);
				if (!isNightMode()) {
					holder.editButton
							.setImageResource(R.drawable.folder_next_day);
				} else {
					holder.editButton
							.setImageResource(R.drawable.folder_next_day);
				}
				holder.favicon
						.setImageResource(R.drawable.slidemenu_bookmark_icon_folder);
			} else {
				byte[] faviconBits = bookmarks.getFavicon();
				if (faviconBits == null) {
					if (isNightMode()) {
						Drawable drawable = loadDrawable(R.drawable.slidemenu_bookmark_icon_web_night);
						holder.favicon.setImageDrawable(drawable);
					} else {
						Drawable drawable = loadDrawable(R.drawable.slidemenu_bookmark_icon_web);
						holder.favicon.setImageDrawable(drawable);
					}
				} else {
					// Favicon bytes are decoded on every bind. In this mode a failed decode (null
					// bitmap) falls back to the default web icon.
					Bitmap bitmap = BitmapFactory.decodeByteArray(faviconBits,
							0, faviconBits.length);
					if (bitmap != null) {
						BitmapDrawable favicon = new BitmapDrawable(
								context.getResources(), bitmap);
						holder.favicon.setImageDrawable(favicon);
					} else {
						if (isNightMode()) {
							Drawable drawable = loadDrawable(R.drawable.slidemenu_bookmark_icon_web_night);
							holder.favicon.setImageDrawable(drawable);
						} else {
							Drawable drawable = loadDrawable(R.drawable.slidemenu_bookmark_icon_web);
							holder.favicon.setImageDrawable(drawable);
						}
					}
				}
			}
		} else {
			if (bookmarks.getFolder() == 1) {
				holder.favicon
						.setImageResource(R.drawable.slidemenu_bookmark_icon_folder);
			} else {
				byte[] faviconBits = bookmarks.getFavicon();
				if (faviconBits == null) {
					if (isNightMode()) {
						Drawable drawable = loadDrawable(R.drawable.slidemenu_bookmark_icon_web_night);
						holder.favicon.setImageDrawable(drawable);
					} else {
						Drawable drawable = loadDrawable(R.drawable.slidemenu_bookmark_icon_web);
						holder.favicon.setImageDrawable(drawable);
					}
				} else {
					Bitmap bitmap = BitmapFactory.decodeByteArray(faviconBits,
							0, faviconBits.length);
					BitmapDrawable favicon = new BitmapDrawable(
							context.getResources(), bitmap);
					holder.favicon.setImageDrawable(favicon);
				}
			}
		}

		// The MANAGE images for the edit and drag buttons are set here, and bindItem decides their
		// visibility.
		if (mViewMode == BookmarkViewMode.MANAGE) {
			holder.editButton
					.setImageResource(R.drawable.slidemenu_bookmark_edit);
			holder.dragHandle
					.setImageResource(R.drawable.slidemenu_bookmark_set_order);

		}

		bindItem(holder, position);
		setItemClickHandlers(holder);

		if (mViewMode == BookmarkViewMode.NORMAL) {
			view.setMinimumHeight(48);
		} else {
			view.setMinimumHeight(48);
		}

		return view;
	}

	@Override
	public int getCount() {
		return mBookmarks != null ? mBookmarks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions at or beyond the list size.
		return mBookmarks != null && mBookmarks.size() > position ? mBookmarks
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Asks ThemeManager on each call, so a theme switch takes effect at the next bind.
	 */
	private boolean isNightMode() {
		ThemeManager manager = ThemeManager.getInstance(context
				.getApplicationContext());
		return manager.isNightMode();
	}

	public interface DeleteListener {
		void delete();
	}

	/**
	 * Removes by equals and shifts flags down. Example: flags {0:F,1:T,2:F,3:T}, removing row 1
	 * leaves size 3, the loop copies 2→1 (F) and 3→2 (T), and key 3 is dropped, giving
	 * {0:F,1:F,2:T}.
	 */
	public void removeBookmark(Bookmarks bookmark) {
		int index = mBookmarks.indexOf(bookmark);
		mBookmarks.remove(bookmark);
		// A bookmark not in the list leaves the list and map untouched, but the list is still
		// refreshed.
		if (index >= 0) {
			int size = mBookmarks.size();
			for (int i = index; i < size; i++) {
				sSelectedMap.put(i, sSelectedMap.get(i + 1));
			}
			sSelectedMap.remove(size);
			sFolderCount = countFolders();
		}
		notifyDataSetChanged();
	}

	/**
	 * A null bookmark becomes an empty Bookmarks placeholder. position must be 0 to size,
	 * otherwise add throws before the map is touched.
	 */
	public void insertBookmark(Bookmarks bookmark, int position) {
		if (bookmark == null) {
			bookmark = new Bookmarks();
		}

		mBookmarks.add(position, bookmark);
		// Shifts flags up from the end. Example: {0:T,1:F,2:T}, inserting at 1 gives size 4, and
		// the loop sets 3=T and 2=F, then 1 is set to false, giving {0:T,1:F,2:F,3:T}.
		for (int i = mBookmarks.size() - 1; i > position; i--) {
			sSelectedMap.put(i, sSelectedMap.get(i - 1));
		}
		sSelectedMap.put(position, false);
		notifyDataSetChanged();
	}

	public void setViewMode(BookmarkViewMode viewMode) {
		mViewMode = viewMode;
	}

	public BookmarkViewMode getViewMode() {
		return mViewMode;
	}

	private Drawable loadDrawable(int id) {
		return ContextCompat.getDrawable(context, id);
	}
}
