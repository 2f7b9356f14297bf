/*
 * Activity that lists download records, lets the user open, retry, re-download, delete or clear
 * them, and shows an area of suggested apps below the list. Records are read into mDownloadList
 * once at creation, and DownloadListAdapter is built over that list. After that the base-class
 * hooks (progress refresh, item queued, item dequeued) copy fresh values from the download DAO
 * into the same entries. A long press or the edit button switches to multi-choice mode through
 * setListViewEditMode, which calls changeListViewMode. Selection lives in each record's
 * actionSelected flag, and changeSelectedNums recounts it to update the title, the select-all
 * label and the delete and restart buttons. Each destructive action asks for confirmation in a
 * UmeDialog, then walks the list from the end and removes rows one by one.
 */
package com.braranor.download.list;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.view.UmeDialog;
import com.braranor.configcenter.dao.EAdContent;
import com.braranor.configcenter.dao.ESuggestApp;
import com.braranor.configcenter.rest.ConfigCenterClient;
import com.braranor.configcenter.rest.model.AdsContentResp;
import com.braranor.download.DownloadConstants;
import com.braranor.download.DownloadManager;
import com.braranor.download.R;
import com.braranor.download.dao.EDownloadInfo;
import com.braranor.download.util.SystemServiceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen for the download list. It handles its own button clicks, and the base class drives its
 * create and refresh hooks.
 */
public class UmeDownloadActivity extends BaseDownloadActivity implements
		View.OnClickListener {

	/**
	 * Records shown by the list, newest inserted at index 0. This list is passed to
	 * DownloadListAdapter, and every add or remove after creation is followed by a notify call on
	 * that adapter.
	 */
	private List<EDownloadInfo> mDownloadList = new ArrayList<>();
	private List<ESuggestApp> mSuggestAppList = new ArrayList<>();
	private LinearLayout bottomBar;
	private TextView availableVolumeView;
	private TextView emptyView;
	private TextView clear;
	private TextView edit;
	private TextView selectAllView;
	private TextView restart;
	private TextView delete;
	private TextView complete;
	private TextView titleView;
	private TextView moreDownloadInfo;
	private TextView moreRecommendInfo;

	private View appLayout;

	RecyclerView mSizeOrderedListView;
	RecyclerView mSuggestAppListView;

	private LinearLayout editBottomBar;

	/**
	 * True while the list is in multi-choice mode. Only changeListViewMode writes it, and only
	 * when the requested mode differs from the current one.
	 */
	private boolean isMultiChoiceMode;
	private DownloadListAdapter mSizeSortedAdapter;
	private SuggestAppAdapter appRecyclerAdapter;

	/**
	 * Written only by changeSelectedNums. It is true only when at least one record exists and
	 * every record is selected, and selectOrUnselectAll uses it to pick between selecting and
	 * clearing.
	 */
	private boolean isAllSelected;

	@Override
	protected int getLayoutResourceId() {
		// Picks the day and night styles as a side effect of reporting the layout id.
		setTheme(R.style.day_download, R.style.night_download);
		return R.layout.activity_download_list;
	}

	@Override
	protected void initOnCreate() {

		titleView = (TextView) findViewById(R.id.download_list_title_text);
		emptyView = (TextView) findViewById(R.id.empty);
		findViewById(R.id.download_list_title).setOnClickListener(this);

		bottomBar = (LinearLayout) findViewById(R.id.download_list_bottomtoolbar);
		availableVolumeView = (TextView) findViewById(R.id.avaiable_volume);
		// First value for the free-space label, measured on the external storage root;
		// setListViewEditMode(false) at the end of this method measures it again using the saved
		// download path.
		availableVolumeView.setText(Formatter.formatShortFileSize(this,
				getDirAvailableStorageSize(Environment.getExternalStorageDirectory())));
		clear = (TextView) findViewById(R.id.download_clear);
		edit = (TextView) findViewById(R.id.download_edit);
		delete = (TextView) findViewById(R.id.download_delete);
		restart = (TextView) findViewById(R.id.download_restart);
		complete = (TextView) findViewById(R.id.download_complete);
		editBottomBar = (LinearLayout) findViewById(R.id.download_list_bottomtoolbar_edit);
		selectAllView = (TextView) findViewById(R.id.download_select_all);

		selectAllView.setOnClickListener(this);
		clear.setOnClickListener(this);
		edit.setOnClickListener(this);
		delete.setOnClickListener(this);
		restart.setOnClickListener(this);
		complete.setOnClickListener(this);
		mSizeOrderedListView = (RecyclerView) findViewById(R.id.size_ordered_list);
		mSizeOrderedListView.setLayoutManager(new LinearLayoutManager(this));
		// Turns off the change animation so the frequent notifyItemChanged calls from progress
		// refreshes redraw rows without a fade.
		mSizeOrderedListView.getItemAnimator().setChangeDuration(0);

		appLayout = findViewById(R.id.app_layout);
		moreDownloadInfo = (TextView) findViewById(R.id.more);
		moreRecommendInfo = (TextView) findViewById(R.id.more_recommend);
		moreDownloadInfo.setOnClickListener(this);
		moreRecommendInfo.setOnClickListener(this);

		mSuggestAppListView = (RecyclerView) findViewById(R.id.recommed_app_list);
		mSuggestAppListView.setLayoutManager(new LinearLayoutManager(this));
		mSuggestAppListView.getItemAnimator().setChangeDuration(0);

		//初始化推荐列表
		{
			appRecyclerAdapter = new SuggestAppAdapter(this, mSuggestAppList);

		}

		// The list is filled before the adapter is created, so no notify call is needed for this
		// initial load.
		mDownloadList.addAll(loadAllDownloadData());
		emptyView.setVisibility(mDownloadList.size() > 0 ? View.GONE : View.VISIBLE);

		mSizeOrderedListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mSizeSortedAdapter = new DownloadListAdapter(this, mDownloadList, new DownloadItemListener() {
			@Override
			public void onItemCompleted(int position) {
				// The position comes from the adapter callback and is also captured by the dialog
				// callbacks; the dialog's positive action downloads the file again in a new
				// record, and the negative action removes only the record.
				final EDownloadInfo info = mDownloadList.get(position);
				// The local file is located from the record's save directory plus its file name; a
				// completed record whose file is gone falls through to the lost-file dialog.
				File file = new File(info.getSave_path(), info.getFile_name());
				if (file.exists()) {
					SystemServiceHelper.openFile(UmeDownloadActivity.this, file, info.getMime_type());
				} else {
					showFailureConfirmDialog(getResources().getString(R.string.local_file_lost), new Runnable() {
						@Override
						public void run() {
							onConfirmFailure(info, true, position);
						}
					}, new Runnable() {
						@Override
						public void run() {

							onConfirmFailure(info, false, position);
						}
					});
				}
			}

			@Override
			public void onItemRetry(int position) {
				final EDownloadInfo info = mDownloadList.get(position);
				showFailureConfirmDialog(getResources().getString(R.string.file_download_failed), new Runnable() {
					@Override
					public void run() {
						onConfirmFailure(info, true, position);
					}
				}, new Runnable() {
					@Override
					public void run() {
						//只删除记录
						onConfirmFailure(info, false, position);
					}
				});
			}

			@Override
			public void onSelectionChanged(int position) {
				if (isMultiChoiceMode) {
					changeSelectedNums();
				}
			}
		});
		mSizeOrderedListView.setAdapter(mSizeSortedAdapter);
		// The gesture detector only watches for a long press; onInterceptTouchEvent returns false,
		// so taps and scrolls still reach the rows.
		mSizeOrderedListView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
			private GestureDetectorCompat gestureDetector =
					new GestureDetectorCompat(UmeDownloadActivity.this, new GestureDetector.SimpleOnGestureListener() {
						@Override
						public void onLongPress(MotionEvent e) {
							// A long press enters edit mode only when it lands on a row, not on
							// empty space below the items.
							View child = mSizeOrderedListView.findChildViewUnder(e.getX(), e.getY());
							if (child != null) {
								setListViewEditMode(true);
							}
						}
					});

			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				gestureDetector.onTouchEvent(e);
				return false;
			}
		});
		if (mDownloadList.size() <= 0) {
			bottomBar.setVisibility(View.GONE);
		}

		// Starts in normal mode. Because isMultiChoiceMode is already false, this call only
		// refreshes the title, the clickability of the edit and clear buttons, and the free-space
		// label; it does not re-bind the adapter.
		setListViewEditMode(false);
		setTranslucentStatus(mNightMode);
	}

	/**
	 * Removes the download record without deleting its file through deleteDownload; with
	 * redownload set the file is downloaded again in a new record, and the row is then dropped at
	 * the given position.
	 */
	private void onConfirmFailure(EDownloadInfo info, boolean redownload, int position) {
		DownloadManager.getInstance().deleteDownload(this, info.getId(), false);
		if (redownload) {
			DownloadManager.getInstance().redownload(this, info);
		}
		// The position was captured when the row callback fired, and the row is removed only after
		// the manager calls have been made.
		removeDownloadItem(position);
	}

	/**
	 * Two-button dialog whose positive button is labelled retry download and whose negative button
	 * is labelled delete record. Each button runs its callback first and then dismisses the
	 * dialog.
	 */
	private void showFailureConfirmDialog(String msg, final Runnable confirmCallback, final Runnable cancelCallback) {

		final UmeDialog dialog = new UmeDialog(this, ThemeManager.getInstance((Context) this).isNightMode());

		dialog.setTitle(msg);
		dialog.setPositiveTitle(getResources().getString(R.string.retry_download));
		dialog.setNegativeTitle(getResources().getString(R.string.delete_record));

		dialog.setCallback(new UmeDialog.ButtonCallback() {

			@Override
			public void doSure() {
				confirmCallback.run();
				dialog.dismiss();
			}

			@Override
			public void doCancel() {
				cancelCallback.run();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Returns true only when no record is still active, which includes an empty list. Each active
	 * record is reloaded from the DAO on every call, so the result is false as long as any
	 * download is still running.
	 */
	@Override
	protected boolean onRefreshProgressIfNeeded() {
		boolean hasRefreshed = true;
		for (EDownloadInfo info : mDownloadList) {
			if (!DownloadConstants.isInactive(info.getCurrent_status())) {
				refreshTargetInfo(info);
				hasRefreshed = false;
			}
		}
		return hasRefreshed;
	}

	/**
	 * Copies the stored fields onto the existing object instead of replacing it, so the list and
	 * the adapter keep the same instance and mDownloadList.indexOf can still find it. Only a row
	 * that the adapter reports as visible is redrawn.
	 */
	private void refreshTargetInfo(EDownloadInfo info) {
		EDownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfoDao().load((long) info.getDownloadId());
		info.setThread_no1(downloadInfo.getThread_no1());
		info.setThread_no2(downloadInfo.getThread_no2());
		info.setThread_no3(downloadInfo.getThread_no3());
		info.setTotal_bytes(downloadInfo.getTotal_bytes());
		info.setMime_type(downloadInfo.getMime_type());
		info.setLast_modification_time(downloadInfo.getLast_modification_time());
		info.setSave_path(downloadInfo.getSave_path());
		info.setFile_name(downloadInfo.getFile_name());
		info.setCurrent_status(downloadInfo.getCurrent_status());

		int idx = mDownloadList.indexOf(info);
		if (mSizeSortedAdapter.isPositionVisible(idx)) {
			mSizeSortedAdapter.notifyItemChanged(idx);
		}
	}

	@Override
	protected void onDownloadItemInQueue(int downloadId) {
		// Records whether the list was empty before this event, so the empty view and the edit and
		// clear buttons can be updated after the first record arrives.
		boolean waitDataLoading = mDownloadList.size() <= 0;
		for (EDownloadInfo info : mDownloadList) {
			// Matches by download id. A record that is already shown is only refreshed, and the
			// method returns without inserting a duplicate.
			if (info.getDownloadId() - downloadId == 0) {
				refreshTargetInfo(info);
				return;
			}
		}
		EDownloadInfo info = DownloadManager.getInstance().getDownloadInfoDao().load((long) downloadId);
		// A newly queued download goes to the top. Example: with an empty list and id 7 queued,
		// the record is loaded, inserted at 0, the list size becomes 1, and the edit and clear
		// buttons become clickable.
		mDownloadList.add(0, info);
		// The position checked is the last index: when it is visible the insert is animated,
		// otherwise the whole data set is refreshed.
		if (mSizeSortedAdapter.isPositionVisible(mDownloadList.size() - 1)) {
			mSizeSortedAdapter.notifyItemInserted(0);
		} else {
			mSizeSortedAdapter.notifyDataSetChanged();
		}

		if (waitDataLoading) {
			changeListViewMode(false);
			emptyView.setVisibility(mDownloadList.size() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void onDownloadItemOutQueue(int downloadId) {
		for (EDownloadInfo info : mDownloadList) {
			if (info.getDownloadId() - downloadId == 0) {
				refreshTargetInfo(info);
				break;
			}
		}
		// Leaves edit mode once nothing is left to select.
		if (mDownloadList.size() <= 0) {
			setListViewEditMode(false);
		}
	}


	/**
	 * Returns true only if multi-choice mode was actually active and has been closed, which lets
	 * onBackPressed consume the back key in that case.
	 */
	private boolean closeEditMode() {
		boolean exitEditMode = false;
		if (isMultiChoiceMode) {
			setListViewEditMode(false);
			exitEditMode = true;
		}
		return exitEditMode;
	}

	@Override
	public void onBackPressed() {
		try {
			if (closeEditMode()) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.download_list_title) {
			// The title bar works as a back button, so it also closes edit mode first when that
			// mode is on.
			onBackPressed();
		} else if (v.getId() == R.id.download_complete) {
			setListViewEditMode(false);
		} else if (v.getId() == R.id.download_select_all) {
			selectOrUnselectAll();
		} else if (v.getId() == R.id.download_restart) {
			redownloadSelectedItems();
		} else if (v.getId() == R.id.download_delete) {
			deleteSelectedItems();
		} else if (v.getId() == R.id.download_edit) {
			setListViewEditMode(true);
		} else if (v.getId() == R.id.download_clear) {
			clearAllItems();
		} else if (v.getId() == R.id.more) {
			quitMoreApp();
		} else if (v.getId() == R.id.more_recommend) {
			viewMoreRecommendPage();
		}
	}

	/**
	 * Expands the list: hides the suggested-app area and the more button, and tells the adapter it
	 * is no longer collapsed. The adapter is re-bound only when there are more than 3 records, the
	 * same limit setListViewEditMode uses to show the more button.
	 */
	private void quitMoreApp() {
		appLayout.setVisibility(View.GONE);
		moreDownloadInfo.setVisibility(View.GONE);
		mSizeOrderedListView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
		mSizeSortedAdapter.setCollapsed(false);
		if (mDownloadList.size() > 3) {
			mSizeSortedAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Opens the recommendation page through an implicit intent with this action string, passing
	 * the page address in the url extra; the new-task flag is set on the intent.
	 */
	private void viewMoreRecommendPage() {
		Intent intent = new Intent();
		intent.setAction("com.braranor.liaoduoduo.H5DetailPageActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", getRecommendUrl());
		startActivity(intent);
	}

	private String getRecommendUrl() {
		// Reads the address saved by updateMoreRecommendConfUrl under the same preference key,
		// falling back to the default when nothing is stored.
		return PreferenceUtils.getValue(this, "moreRecommendUrl", "http://app.example").toString();
	}

	/**
	 * Removes the entry and notifies the adapter with the same index. Callers iterate from the
	 * end, so removing one row never shifts the indices still to be visited. Example: with rows 0
	 * to 4 and rows 1 and 3 selected, row 3 goes first, and row 1 still refers to the same record.
	 */
	private void removeDownloadItem(int position) {
		mDownloadList.remove(position);
		emptyView.setVisibility(mDownloadList.size() > 0 ? View.GONE : View.VISIBLE);
		mSizeSortedAdapter.notifyItemRemoved(position);
	}

	private void redownloadSelectedItems() {
		final UmeDialog dialog = new UmeDialog(this, ThemeManager.getInstance((Context) this).isNightMode());

		dialog.setTitle(getResources().getString(R.string.repeat_notice));
		dialog.setPositiveTitle(getResources().getString(R.string.confirm_notice));
		dialog.setNegativeTitle(getResources().getString(R.string.cancel_notice));
		dialog.setCallback(new UmeDialog.ButtonCallback() {

			@Override
			public void doSure() {
				// For each selected record the stored record is removed without its file, the
				// saved file is deleted separately, and a fresh download is started before the row
				// is dropped.
				for (int i = mDownloadList.size() - 1; i >= 0; i--) {
					EDownloadInfo info = mDownloadList.get(i);
					if (info.isActionSelected()) {
						DownloadManager.getInstance().deleteDownload(UmeDownloadActivity.this, info.getId(), false);
						DownloadManager.getInstance().deleteSavedFile(UmeDownloadActivity.this, info);
						DownloadManager.getInstance().redownload(UmeDownloadActivity.this, info);
						removeDownloadItem(i);
					}
				}
				// Leaves multi-choice mode after the batch, which also resets the title and the
				// button state.
				closeEditMode();
				dialog.dismiss();
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	private void clearAllItems() {
		// The dialog body holds a checkbox that decides whether downloaded files are deleted
		// together with the records.
		View dialogContent = getLayoutInflater().inflate(R.layout.dialog_check_delete_file, null);
		final CheckBox checkBox = (CheckBox) dialogContent.findViewById(R.id.download_del_files_checkbox);
		boolean nightMode = ThemeManager.getInstance((Context) this).isNightMode();
		checkBox.setTextColor(getResources().getColor(nightMode ? R.color.dialog_notice_msg_opponent : R.color.dialog_notice_msg));

		Drawable drawable = getResources().getDrawable(nightMode ? R.drawable.check_box_selector_darker : R.drawable.check_box_selector);
		int buttonSize = (int) getResources().getDimension(R.dimen.checkbox_button_size);
		// setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set
		// here or the check box image would not show at the intended size.
		drawable.setBounds(0, 0, buttonSize, buttonSize);
		checkBox.setCompoundDrawables(drawable, null, null, null);

		final UmeDialog dialog = new UmeDialog(this, nightMode);
		dialog.setTitle(getResources().getString(R.string.clear_all_notice));
		dialog.setContentView(dialogContent);
		dialog.setPositiveTitle(getResources().getString(R.string.confirm_notice));
		dialog.setNegativeTitle(getResources().getString(R.string.cancel_notice));
		dialog.setCallback(new UmeDialog.ButtonCallback() {
			@Override
			public void doSure() {
				// Every record is removed regardless of its selection flag; the checkbox state
				// read here applies to all of them.
				boolean removeFiles = checkBox.isChecked();
				for (int i = mDownloadList.size() - 1; i >= 0; i--) {
					EDownloadInfo info = mDownloadList.get(i);
					DownloadManager.getInstance().deleteDownload(UmeDownloadActivity.this, info.getId(), removeFiles);
					removeDownloadItem(i);
				}
				if (mDownloadList.size() <= 0) {
					bottomBar.setVisibility(View.GONE);
				}
				setListViewEditMode(false);
				dialog.dismiss();
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	private void deleteSelectedItems() {
		View dialogContent = getLayoutInflater().inflate(R.layout.dialog_check_delete_file, null);
		final CheckBox checkBox = (CheckBox) dialogContent.findViewById(R.id.download_del_files_checkbox);
		boolean nightMode = ThemeManager.getInstance((Context) this).isNightMode();
		checkBox.setTextColor(getResources().getColor(nightMode ? R.color.dialog_notice_msg_opponent : R.color.dialog_notice_msg));

		Drawable drawable = getResources().getDrawable(nightMode ? R.drawable.check_box_selector_darker : R.drawable.check_box_selector);
		int buttonSize = (int) getResources().getDimension(R.dimen.checkbox_button_size);
		drawable.setBounds(0, 0, buttonSize, buttonSize);
		checkBox.setCompoundDrawables(drawable, null, null, null);

		final UmeDialog dialog = new UmeDialog(this, nightMode);

		dialog.setTitle(getResources().getString(R.string.delete_selected_notice));
		dialog.setContentView(dialogContent);
		dialog.setPositiveTitle(getResources().getString(R.string.confirm_notice));
		dialog.setNegativeTitle(getResources().getString(R.string.cancel_notice));
		dialog.setCallback(new UmeDialog.ButtonCallback() {
			@Override
			public void doSure() {
				// Unlike clearAllItems, only records whose actionSelected flag is set are removed,
				// and the file choice comes from the dialog's checkbox.
				boolean removedFiles = checkBox.isChecked();
				for (int i = mDownloadList.size() - 1; i >= 0; i--) {
					EDownloadInfo info = mDownloadList.get(i);
					if (info.isActionSelected()) {
						DownloadManager.getInstance().deleteDownload(UmeDownloadActivity.this, info.getId(), removedFiles);
						removeDownloadItem(i);
					}
				}
				closeEditMode();
				if (mDownloadList.size() <= 0) {
					bottomBar.setVisibility(View.GONE);
				}
				setListViewEditMode(false);
				dialog.dismiss();
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Toggles against isAllSelected. Example: with 4 records and 2 selected, the flag is false, so
	 * all 4 are selected; changeSelectedNums then counts 4 of 4, sets the flag to true and
	 * switches the label to unselect all.
	 */
	private void selectOrUnselectAll() {
		if (isAllSelected) {
			for (EDownloadInfo info : mDownloadList) {
				info.setActionSelected(false);
			}
		} else {
			for (EDownloadInfo info : mDownloadList) {
				info.setActionSelected(true);
			}
		}
		if (mSizeSortedAdapter != null) {
			mSizeSortedAdapter.notifyDataSetChanged();
		}
		changeSelectedNums();
	}

	private void setListViewEditMode(boolean isEditMode) {
		if (isEditMode) {
			// When the list is collapsed, entering edit mode hides the suggested apps and the more
			// button so the whole list can be edited.
			if (mSizeSortedAdapter.isCollapsed()) {
				moreDownloadInfo.setVisibility(View.GONE);
				appLayout.setVisibility(View.GONE);
				mSizeOrderedListView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
			}
			editBottomBar.setVisibility(View.VISIBLE);
			// The bars are swapped with INVISIBLE rather than GONE, so the hidden bar keeps its
			// space in the layout.
			bottomBar.setVisibility(View.INVISIBLE);
		} else {
			if (mSizeSortedAdapter.isCollapsed()) {
				// After leaving edit mode the more button returns only if there are more than 3
				// records, and the suggested-app area is shown again only if it was hidden.
				moreDownloadInfo.setVisibility(mDownloadList.size() > 3 ? View.VISIBLE : View.GONE);
				if (appLayout.getVisibility() == View.GONE) {
					appLayout.setVisibility(View.VISIBLE);
					mSizeOrderedListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
				}
			}
			editBottomBar.setVisibility(View.INVISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
		}
		if (!isEditMode) {
			// Free space is measured on the download path saved in ume_settings; a missing or
			// empty value falls back to the external storage root.
			SharedPreferences settings1 = getSharedPreferences("ume_settings", 0);
			String downloadPath = settings1.getString("download_path", null);
			File file = null;
			if (downloadPath == null || "".equals(downloadPath)) {
				file = Environment.getExternalStorageDirectory();
			} else {
				file = new File(downloadPath);
			}
			availableVolumeView.setText(Formatter.formatShortFileSize(this, getDirAvailableStorageSize(file)));
		}

		changeListViewMode(isEditMode);
	}

	public long getDirAvailableStorageSize(File file) {
		try {
			// Space is measured only while external storage reports mounted; otherwise, or if
			// StatFs throws, the method returns 0.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //判断sd卡是否存在
				StatFs statFs = new StatFs(file.getPath());
				long blockSize = statFs.getBlockSize();
				long blocks = statFs.getAvailableBlocks();
				// Multiplied as long values, so large volumes do not overflow: 1,000,000 free
				// blocks of 4096 bytes give 4,096,000,000 bytes, which is beyond the int range.
				long availableSize = blocks * blockSize;
				return availableSize;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	private void changeListViewMode(boolean isEditMode) {
		if (isEditMode) {
			changeSelectedNums();
		} else {
			titleView.setText(R.string.download_title);
			// In normal mode the edit and clear buttons accept clicks only when at least one
			// record exists.
			boolean clickAction = mDownloadList.size() > 0;
			edit.setClickable(clickAction);
			clear.setClickable(clickAction);
		}
		// The adapter's selection mode is changed and re-bound only when the mode really changes,
		// so repeated calls with the same mode cost nothing.
		if (mSizeSortedAdapter != null && this.isMultiChoiceMode != isEditMode) {
			this.isMultiChoiceMode = isEditMode;
			mSizeSortedAdapter.setSelectionMode(this.isMultiChoiceMode);
			mSizeSortedAdapter.notifyDataSetChanged();
		}
	}

	private void changeSelectedNums() {
		int selectedCount = 0;
		for (EDownloadInfo info : mDownloadList) {
			// Counts the records whose actionSelected flag is set; the count is shown in the title
			// and drives the select-all label.
			selectedCount = info.isActionSelected() ? ++selectedCount : selectedCount;
		}
		int total = mDownloadList.size();
		titleView.setText(String.format(getResources().getString(R.string.selected_count_msg), selectedCount));
		// Requiring a count above zero keeps an empty list from being treated as all selected.
		if (selectedCount > 0 && selectedCount == total) {
			isAllSelected = true;
			selectAllView.setText(R.string.unselect_all_records);
		} else {
			isAllSelected = false;
			selectAllView.setText(R.string.select_all_records);
		}

		// Delete and restart stay disabled until at least one record is selected.
		delete.setEnabled(selectedCount > 0);
		restart.setEnabled(selectedCount > 0);
	}

	private static boolean isRecommendUpdated = false;
	/**
	 * Fetches the recommendation address on a new thread, because Call.execute is a blocking
	 * request. The first ad entry's URL content is stored under moreRecommendUrl and the static
	 * flag is set; any exception is only logged.
	 */
	private void updateMoreRecommendConfUrl() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Call<AdsContentResp> call = ConfigCenterClient.getInstance().getRestService().getMoreRecommedUrl(21);
				Response<AdsContentResp> res;
				try {
					res = call.execute();
					Log.i("recommend_conf", "updateMoreRecommendConfUrl res :" + res.toString());
					if (res != null && res.isSuccessful()) {
						AdsContentResp adsContentResp = res.body();
						if (adsContentResp != null && adsContentResp.getAdData() != null && adsContentResp.getAdData().size() > 0) {
							String conf = ((EAdContent) adsContentResp.getAdData().get(0)).getUrlContent();
							Log.i("recommend_conf", "updateMoreRecommendConfUrl url :" + conf);
							PreferenceUtils.putValue(UmeDownloadActivity.this, "moreRecommendUrl", conf);
							isRecommendUpdated = true;
						}
					}
				} catch (Exception e) {
					Log.i("recommend_conf", "updateMoreRecommendConfUrl error :" + e.toString());
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity with ThemeManager as a theme listener each time it resumes.
		ThemeManager.getInstance(mContext).addThemeListener(this);
	}
}
