/*
 * Lets the user create a bookmark folder or rename an existing one. onCreate reads the intent
 * extras ("edit", "parentId", "name", "id") into fields, prefills the form and wires the
 * listeners. The folder button opens BookmarkFolders, and onActivityResult writes the chosen
 * parent back into mCurrentParent. The text watcher keeps the confirm button, the clear icon and
 * isChange in step with the name field. The confirm listener calls saveFolder, posts a bus event
 * and closes the screen unless the save was refused.
 */
package com.braranor.bookmarks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.bookmark.cache.BookmarksController;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.base.BaseActivity;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.db.Bookmarks;
import com.braranor.shortcut.ShortcutHelper;

import java.util.List;

public class FolderActivity extends BaseActivity implements OnClickListener {

	private BookmarksController mBookmarksController;
	/**
	 * Parent folder id the folder is saved under. It is 0 when the "parentId" extra is absent, and
	 * the picker's result replaces it.
	 */
	private long mCurrentParent = 0;
	/**
	 * Read from the "edit" extra. It picks the title text, the initial confirm state, the bus
	 * event code and which duplicate check in saveFolder applies.
	 */
	private boolean isEdit = false;
	public static final String EDIT = "edit";
	private View mRootLayout;
	private View mTitleLayout;
	private View mNewDirTitleLayout;
	private View mNewDirLayout;
	private TextView mLocationTextView;
	private ImageView mNextImageView;
	/**
	 * Cleared in onCreate when a non-empty "name" extra arrives, and saveFolder then updates
	 * folderId instead of inserting. It follows the name extra, not isEdit.
	 */
	boolean isNew = true;
	private long folderId = 0;
	public static final int DIRECTORY_OPTION = 10;
	TextView txtTitle;
	ImageView ivClearTitle;
	TextView btnFolder, txtCancle, txtConfim;
	EditText edtName;
	TextView txtWarn;
	private ThemeManager mCommConfig;
	/**
	 * The name passed in. The text watcher only marks the form changed when this is non-empty.
	 */
	String orgName;
	/**
	 * Set by the text watcher and never reset. saveFolder uses it to tell a name typed back to the
	 * folder's own from an untouched duplicate.
	 */
	boolean isChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the inflated views use
		// it.
		setTheme(R.style.AppSunTheme, R.style.AppNightTheme);
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());

		mCommConfig = ThemeManager.getInstance(this.getApplicationContext());
		int color = mCommConfig.isNightMode() ? R.color.black_1d252d
				: R.color.white_ffffffff;
		initStatusBar(color);

		isEdit = getIntent().getBooleanExtra(EDIT, false);
		mCurrentParent = getIntent().getLongExtra("parentId", 0);
		mBookmarksController = BookmarksController
				.getInstance(getApplicationContext());

		mRootLayout = findViewById(R.id.root_layout);
		mTitleLayout = findViewById(R.id.title_layout);
		mNewDirTitleLayout = findViewById(R.id.new_dir_title_layout);
		mNewDirLayout = findViewById(R.id.rel_folder);
		mLocationTextView = (TextView) findViewById(R.id.txt_local);
		mNextImageView = (ImageView) findViewById(R.id.iv_folder);
		btnFolder = (TextView) findViewById(R.id.folder);
		txtCancle = (TextView) findViewById(R.id.txt_cancel);
		txtConfim = (TextView) findViewById(R.id.txt_confim);
		edtName = (EditText) findViewById(R.id.edt_folder);
		edtName.setBackgroundDrawable(null);
		txtWarn = (TextView) findViewById(R.id.txt_warn);
		txtTitle = (TextView) findViewById(R.id.tv_folder_title);
		ivClearTitle = (ImageView) findViewById(R.id.iv_clear_title);
		if (isEdit) {
			txtTitle.setText(R.string.edit_directory);
			ivClearTitle.setVisibility(View.VISIBLE);
			// In edit mode confirm starts enabled because the name is prefilled. In create mode it
			// stays disabled until the watcher sees text.
			txtConfim.setEnabled(true);
		} else {
			txtTitle.setText(R.string.create_new_folder);
			ivClearTitle.setVisibility(View.GONE);
			txtConfim.setEnabled(false);
			edtName.setHint("标题");
			// The parent's title goes on the picker button only when a non-zero parent was passed
			// and its title is non-empty.
			if (mCurrentParent != 0) {
				String folderName = mBookmarksController
						.getTitleById(mCurrentParent);
				if (!TextUtils.isEmpty(folderName))
					btnFolder.setText(folderName);
			}
		}
		ivClearTitle.setOnClickListener(this);

		// Prefill the name when an existing folder is edited
		String name = getIntent().getStringExtra("name");
		orgName = name;
		if (!name.equals("")) {
			edtName.setText(name);
			// The parent picker row is hidden when an existing name is prefilled, so a rename
			// keeps the parent it was opened with.
			findViewById(R.id.rel_folder).setVisibility(View.INVISIBLE);
			edtName.setSelection(name.length());
			isNew = false;
			folderId = getIntent().getLongExtra("id", 0);

		}
		initAction();
		setTheme();

	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_newfolder;
	}

	private void initAction() {
		btnFolder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent slect = new Intent(FolderActivity.this,
						BookmarkFolders.class);
				slect.putExtra("current_folder", mCurrentParent);
				// Request code 4 must match the check in onActivityResult.
				startActivityForResult(slect, 4);
			}
		});
		txtCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		txtConfim.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				long result = 0;
				if (!TextUtils.isEmpty(edtName.getText().toString())) {
					result = saveFolder(FolderActivity.this, edtName.getText()
							.toString(), folderId, isNew, mCurrentParent);
				} else {
					// An empty field saves under a fixed default name.
					result = saveFolder(FolderActivity.this, "新目录", folderId,
							isNew, mCurrentParent);
				}
				// The event is posted whatever saveFolder returned, including -1.
				if (isEdit) {
					EventBus.getInstance().post(
							new BusEventData(290));

				} else {

					EventBus.getInstance().post(
							new BusEventData(286));

				}
				// -1 means a duplicate was found and txtWarn is showing, so the screen stays open
				// for another name. 0 or an id closes it.
				if (result != -1) {
					finish();
				}

			}
		});

		edtName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(edtName.getText().toString())
						|| edtName.getText().toString().length() <= 0) {
					ivClearTitle.setVisibility(View.GONE);
					txtConfim.setEnabled(false);

				} else {
					ivClearTitle.setVisibility(View.VISIBLE);
					txtConfim.setEnabled(true);
				}
				// The confirm text colour follows the enabled state, with the same four colours as
				// setTheme().
				if (txtConfim.isEnabled()) {
					if (mCommConfig.isNightMode()) {
						txtConfim.setTextColor(ContextCompat.getColor(mContext, R.color.gray_596067));
					} else {
						txtConfim.setTextColor(ContextCompat.getColor(mContext, R.color.black_ff222323));
					}
				} else {
					if(mCommConfig.isNightMode()){
						txtConfim.setTextColor(ContextCompat.getColor(mContext,
								R.color.gray_ff353a3f));
					}else{
						txtConfim.setTextColor(ContextCompat.getColor(mContext,
								R.color.gray_ffb9b9b9));
					}
					
				}
				// Only a screen opened with a non-empty name can set isChange here, and nothing
				// clears it afterwards.
				if(orgName!=null && !orgName.equals("")&& edtName.getText()!=null){
					if (orgName != edtName.getText().toString())
						isChange = true;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4 with result code 5 is handled. Any other result leaves the chosen
		// parent unchanged.
		if (requestCode != 4
				|| resultCode != 5) {
			return;
		}

		setVisible(true);
		if (data == null) {
			return;
		}

		Bundle extras = data.getExtras();
		if (extras == null) {
			return;
		}
		btnFolder.setText(extras.getString("foldername"));
		// A result without "folderid" moves the folder to parent 0.
		mCurrentParent = extras.getLong("folderid", 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns -1 when a folder with this title already exists under parentid and the save is
	 * refused. Returns 0 when that folder is the one being renamed and the name was changed,
	 * without writing anything. Otherwise it returns the new or updated folder id, or 0 if the insert
	 * returned null.
	 */
	private long saveFolder(Context context, String title, long folderid,
			boolean isNew, long parentid) {
		// check the title does not exist yet, then add
		Bookmarks bookmarks = null;
		// Only the first record with this title is compared with parentid.
		List<Bookmarks> bookmarks_temp = mBookmarksController
				.findByTitleAndFolder(title, 1);
		long result = 0;
		if (bookmarks_temp.size() != 0) {
			bookmarks = bookmarks_temp.get(0);
		}

		// When creating, a match under the same parent refuses the save. Because this branch
		// catches every same-parent match when isEdit is false, the next check only applies when
		// editing.
		if ((!isEdit && bookmarks != null)
				&& bookmarks.getParent() == parentid) {
			txtWarn.setVisibility(View.VISIBLE);
			result = -1;
		} else {

			// Example: folder 7 named "A" under parent 3 is edited. Typing "AB" and then "A" sets
			// isChange, and the lookup returns folder 7 under 3, so the result is 0 and the screen
			// closes without a write. Leaving "A" untouched gives -1 and the warning.
			if (bookmarks != null && bookmarks.getParent() == parentid) {

				// When editing, an unchanged name that matches an existing folder is refused, and
				// so is a new name that another folder already has. A name changed back to the
				// folder's own returns 0 and saves nothing.
				if (!isChange || bookmarks.getId() != folderid) {
					txtWarn.setVisibility(View.VISIBLE);
					result = -1;
				} else {
					result = 0;
				}
			} else {
				if (isNew) {
					long now = System.currentTimeMillis();
					// Created and modified times both get the same now.
					// incrementBookmarkTableVersion runs after either branch writes, even when the
					// insert returned null.
					bookmarks = mBookmarksController.addOrEditBookmark(null,
							title, "", null, now, now, true, null, parentid,
							null, 1);
					if (bookmarks != null) {
						result = bookmarks.getId();

					}
					ShortcutHelper.incrementBookmarkTableVersion(this);
				} else {
					long now = System.currentTimeMillis();
					// The rename also passes parentid, so a parent chosen through the picker is
					// saved together with the title.
					mBookmarksController.updateTitle(folderid, title, now,
							parentid);
					ShortcutHelper.incrementBookmarkTableVersion(this);
					result = folderid;
				}
			}

		}
		return result;
	}

	@Override
	public void onClick(View view) {
		// Registered only on ivClearTitle. Clearing the text also runs the watcher, which hides
		// the icon and disables confirm.
		edtName.setText("");
		view.setVisibility(View.GONE);
	}

	/**
	 * The watcher is attached after the prefilled setText in onCreate, so this gives confirm its
	 * first colour, using the same rule as the watcher.
	 */
	private void setTheme() {
		if (txtConfim != null) {
			if (txtConfim.isEnabled()) {
				if (mCommConfig.isNightMode()) {
					txtConfim.setTextColor(ContextCompat.getColor(mContext, R.color.gray_596067));
				} else {
					txtConfim.setTextColor(ContextCompat.getColor(mContext, R.color.black_ff222323));
				}
			} else {
				if (mCommConfig.isNightMode()) {
					txtConfim.setTextColor(ContextCompat.getColor(mContext,
							R.color.gray_ff353a3f));
				} else {
					txtConfim.setTextColor(ContextCompat.getColor(mContext,
							R.color.gray_ffb9b9b9));
				}

			}
		}
	}
}
