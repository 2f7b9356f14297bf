package com.braranor.bookmarks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.bookmark.cache.BookmarksController;
import com.braranor.bookmarks.adapter.ChooseFolderAdapter;
import com.braranor.bookmarks.custom.BookmarkItem;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.shortcut.BookmarkConstants;

/**
 * Folder picker. The first row is the top level (id 0); below it the folder tree. Tapping a folder
 * without subfolders picks it, tapping one with subfolders opens or closes it, and a long press
 * picks any folder. The choice ("foldername", "folderid") goes back both as result code 5 (for
 * FolderActivity, request 4) and as bus event 292 (for the shortcut screens).
 */
public class BookmarkFolders extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extra the current folder is 0, the top level.
		long current = getIntent().getLongExtra(BookmarkConstants.EXTRA_CURRENT_FOLDER, 0);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		final TextView top = new TextView(this);
		top.setText(R.string.bookmark_folders_root);
		top.setPadding(36, 36, 36, 36);
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The top row returns id 0, named by its own displayed text.
				choose(top.getText().toString(), 0);
			}
		});
		final ListView list = new ListView(this);
		root.addView(top);
		// Height 0 with weight 1 lets the list fill the space left under the top row.
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		ChooseFolderAdapter adapter = new ChooseFolderAdapter(list, this,
				BookmarksController.getInstance(getApplicationContext()).getByFolder(1), (int) current);
		adapter.setListener(new ChooseFolderAdapter.ItemSelectListener() {
			@Override
			public void onItemSelected(BookmarkItem item, int position, View view) {
				if (item.isLeaf()) {
					choose(item.getTitle(), item.getBookmarkId());
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				BookmarkItem item = (BookmarkItem) parent.getItemAtPosition(position);
				choose(item.getTitle(), item.getBookmarkId());
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		list.setAdapter(adapter);
	}

	private void choose(String name, long folderId) {
		Bundle extras = new Bundle();
		extras.putString(BookmarkConstants.EXTRA_FOLDER_NAME, name);
		extras.putLong(BookmarkConstants.EXTRA_FOLDER_ID, folderId);
		// setResult has to come before finish(), or the caller gets no result.
		setResult(5, new Intent().putExtras(extras));
		// The same extras also go on the bus, for screens that did not start this one for a
		// result.
		EventBus.getInstance().post(new BusEventData(292, extras));
		finish();
	}
}
