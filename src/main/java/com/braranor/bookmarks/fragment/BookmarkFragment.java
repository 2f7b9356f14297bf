/*
 * Shows one folder level of the bookmark tree in a drag-sortable list and switches between a
 * browsing mode and a multi-select manage mode. Each reload goes through the same path: loadData
 * or loadDataDirect queues message 0 on a private HandlerThread, which reads the children of
 * mCurrentId from BookmarksController, and handlerBookMark then swaps the result into the adapter
 * and toggles the list, empty and spinner views. Taps, long-press menu picks, drops and bus events
 * all change the store or mCurrentId and then reload. Selection state lives in both the adapter's
 * position map and this fragment's counters, so every path that changes one also resets or updates
 * the other.
 */
package com.braranor.bookmarks.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.braranor.bookmark.cache.BookmarksController;
import com.braranor.bookmarks.R;
import com.braranor.bookmarks.adapter.BookmarksAdapter;
import com.braranor.bookmarks.custom.BookmarkDragListView;
import com.braranor.bookmarks.pop.PopupMenuManager;
import com.braranor.bookmarks.pop.SlidemenuPopMenuView;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.executor.ExecutorManager;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.BrowserUtils;
import com.braranor.commontools.util.UiHandler;
import com.braranor.commontools.view.UmeDialog;
import com.braranor.db.Bookmarks;
import com.braranor.shortcut.BookmarkConstants;
import com.braranor.shortcut.ShortcutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookmarkFragment extends BaseFragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        BookmarksAdapter.DeleteListener,
        BookmarkDragListView.DragListener,
        BookmarkDragListView.DropListener,
        BookmarkDragListView.FixedItemsListener,
        SlidemenuPopMenuView.MenuPickListener {

    /**
     * Inflated in onCreateView; initViews looks up every child view from it, so it must run after
     * inflation.
     */
    private View mRootView;

    private ImageView mRefreshcCon;
    private TextView mEmpty;

    public BookmarkDragListView mBookmarkDragListView;
    private BookmarksAdapter mAdapter;

    private RelativeLayout mFolderNav;

    private BookmarksController mBookmarksController;

    /**
     * Root folder id; code elsewhere compares mCurrentId against the literal 0 instead.
     */
    private static final int BOOKMARK_ROOT_FOLDER_ID = 0;

    /**
     * Folder whose children the background load reads; 0 is the root, and the folder-nav button is
     * hidden there.
     */
    private long mCurrentId = 0;
    private long mCurrentFolder = 0;

    private Handler mHandler;
    /**
     * A Java thread can be started only once, so onViewCreated starts it only while it is still in
     * the NEW state.
     */
    private HandlerThread handlerThread = new HandlerThread("bm");

    private ArrayList<Bookmarks> mBookmarkList = new ArrayList<Bookmarks>();

    /**
     * Adapter positions picked in manage mode, kept alongside the adapter's selected map and
     * mSelectedCnts.
     */
    private ArrayList<Integer> mSelectedItems = new ArrayList<>();

    private long mSelectedCnts = 0;

    private PopupMenuManager mPopMenuMgr = null;

    /**
     * Static, so it is shared by every instance; 0 is browsing and 1 is manage mode, and
     * onViewCreated resets it to 0.
     */
    public static int Mode = 0;

    /**
     * Select-all toggle read by getAllBookMark: 0 means the next call selects every row, 1 means
     * it clears them.
     */
    private int mSelectAll = 0;

    /**
     * Row last long-pressed; the popup-menu actions in onClick(String) act on it.
     */
    private Bookmarks mSelectedEntity;

    public static BookmarkFragment newInstance() {
        return new BookmarkFragment();
    }

    public int getMode() {
        return Mode;
    }

    public void setMode(int mode) {
        Mode = mode;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.slidemenu_bookmarks, container, false);

        return mRootView;
    }

    /**
     * Sets up the bus subscription, controller, adapter, views and background loader, then runs
     * the first load; the handler must exist before loadData, which does nothing while mHandler is
     * null.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EventBus.getInstance().register(this);

        mBookmarksController = BookmarksController.getInstance(getActivity().getApplicationContext());
        mBookmarksController = BookmarksController.getInstance(getActivity().getApplicationContext());

        mAdapter = new BookmarksAdapter(getActivity(), null);
        mAdapter.setDeleteListener(this);
        mAdapter.setViewMode(BookmarksAdapter.BookmarkViewMode.NORMAL);
        Mode = 0;

        initViews();

        if (handlerThread.getState() == Thread.State.NEW) {
            handlerThread.start();
        }

        // Loads the children of the current folder on the background thread
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // A fresh list is filled here off the main thread and handed to
                        // handlerBookMark, which makes it mBookmarkList on the main thread.
                        ArrayList<Bookmarks> loaded = new ArrayList<Bookmarks>();

                        List<Bookmarks> entities = mBookmarksController.getChildrenOf(mCurrentId);

                        if (entities != null && !entities.isEmpty()) {
                            loaded.addAll(entities);

                            entities.clear();
                        }

                        handlerBookMark.obtainMessage(0, loaded).sendToTarget();
                        break;
                }
            }
        };

        loadData();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment, which is where the adapter and views are touched.
     */
    Handler handlerBookMark = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mBookmarkList != null && msg.what == 0) {
                if (msg.obj instanceof ArrayList) {
                    // The list from the loader replaces the field instead of being copied into it,
                    // so the adapter is given a fresh list on each load.
                    mBookmarkList = (ArrayList<Bookmarks>) msg.obj;
                }
                mAdapter.replaceBookmarks(mBookmarkList);
                // Event 284 is posted when rows exist and 285 when the folder is empty; 274 and
                // 275 below likewise follow whether anything is selected.
                if (mAdapter.getCount() > 0) {
                    EventBus.getInstance().post(new BusEventData(284));
                } else {
                    EventBus.getInstance().post(new BusEventData(285));
                }

                if (mSelectedCnts > 0) {
                    EventBus.getInstance().post(new BusEventData(274));
                } else {
                    EventBus.getInstance().post(new BusEventData(275));
                }

                mAdapter.notifyDataSetChanged();

                setListVisibility();
            }
        }
    };

    private void initViews() {
        mBookmarkDragListView = (BookmarkDragListView) mRootView.findViewById(R.id.scroll);
        // Black cache hint in night mode and white otherwise, so scrolling rows match the theme
        // background.
        mBookmarkDragListView.setCacheColorHint(ThemeManager.get(getContext()).isNightMode() ? 0xff000000 : 0xffffffff);
        mBookmarkDragListView.setAdapter(mAdapter);
        mBookmarkDragListView.setOnItemClickListener(this);
        mBookmarkDragListView.setOnItemLongClickListener(this);
        mBookmarkDragListView.setDragListener(this);
        mBookmarkDragListView.setDropListener(this);
        mBookmarkDragListView.setFixedItemsListener(this);

        mBookmarkDragListView.setSelection(0);

        mFolderNav = (RelativeLayout) mRootView.findViewById(R.id.folderbtn);
        mFolderNav.setOnClickListener(this);

        mEmpty = (TextView) mRootView.findViewById(android.R.id.empty);

        mRefreshcCon = (ImageView) mRootView.findViewById(R.id.refresh_img);

        // The spinner on the refresh icon keeps running until setListVisibility clears it once the
        // first load result arrives.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.cloud_custom_progress);
        if (anim != null) {
            anim.cancel();
            anim.setInterpolator(new LinearInterpolator());
            mRefreshcCon.startAnimation(anim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCurrentId == 0)
            mFolderNav.setVisibility(View.GONE);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both branches stop and hide the loading icon; they differ only in whether the list or the
     * empty text is shown.
     */
    private void setListVisibility() {
        if (mAdapter.isEmpty()) {
            mRefreshcCon.clearAnimation();
            mRefreshcCon.setVisibility(View.GONE);
            mBookmarkDragListView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mRefreshcCon.clearAnimation();
            mRefreshcCon.setVisibility(View.GONE);
            mBookmarkDragListView.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
        }
    }


    /**
     * Dropping any pending message 0 before queuing a new one 5 ms later merges calls made close
     * together into one load.
     */
    private void loadData() {
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 5);
        }
    }

    /**
     * Toggles between mode 0 and 1; setting the adapter again makes the list rebuild its rows in
     * the new view mode, and both directions start with nothing selected. Other Mode values leave
     * everything unchanged.
     */
    public void manangeButtonClick() {
        if (Mode == 0) {
            mAdapter.setViewMode(BookmarksAdapter.BookmarkViewMode.MANAGE);
            mBookmarkDragListView.setAdapter(mAdapter);
            Mode = 1;
            mSelectedItems.clear();
            mSelectedCnts = 0;
            mSelectAll = 0;

        } else if (Mode == 1) {
            mAdapter.setViewMode(BookmarksAdapter.BookmarkViewMode.NORMAL);
            mBookmarkDragListView.setAdapter(mAdapter);
            Mode = 0;
            mSelectedItems.clear();
            mSelectedCnts = 0;
            mSelectAll = 0;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Quits the background looper and nulls mHandler so that later loadData or loadDataDirect
     * calls do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getInstance().unregister(this);

        mHandler.getLooper().quit();
        mHandler = null;
    }

    /**
     * Same as loadData but without the 5 ms delay; folder navigation uses it so the new folder
     * loads at once.
     */
    private void loadDataDirect() {
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void delete() {
    }

    /**
     * In mode 0 a folder row is entered and a bookmark row is opened. In mode 1 the row's selected
     * state flips, and the count, position list and bus event follow it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Bookmarks bk = (Bookmarks) mAdapter.getItem(position);
        if (bk != null) {
            if (Mode == 0) {
                if (bk.getFolder() == 1) {
                    mCurrentId = bk.getId();
                    mCurrentFolder = bk.getId();
                    mFolderNav.setVisibility(View.VISIBLE);
                    loadDataDirect();
                } else {
                    final String url = bk.getUrl();
                    AnalyticsEvents.trackEvent(getActivity().getApplicationContext(),
                            "use_bookmark");
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("file://") || url.startsWith("content://") || url.startsWith("about://")) {
                            BrowserUtils.openDetailPage(getActivity(),
                                    "ume://" + url, false);
                        } else {
                            BrowserUtils
                                    .openDetailPage(getActivity(), url, true);
                        }

                    }
                }
            } else if (Mode == 1) {
                if (mAdapter.getViewMode() == BookmarksAdapter.BookmarkViewMode.MANAGE) {
                    // A failure while reading or updating the selected map is printed and the list
                    // is still refreshed below.
                    try {
                        if (mAdapter.getSelectedMap().get(position)) {
                            mSelectedCnts--;
                            mAdapter.getSelectedMap().put(position, false);
                            if (mSelectedItems.contains(position)) {
                                // Cast to Integer so the value is removed, not the element at that
                                // index.
                                mSelectedItems.remove((Integer) position);
                            }
                        } else {
                            mSelectedCnts++;
                            mAdapter.getSelectedMap().put(position, true);
                            mSelectedItems.add(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mAdapter.notifyDataSetChanged();
                    if (mSelectedCnts > 0) {
                        EventBus.getInstance().post(new BusEventData(274));
                    } else {
                        EventBus.getInstance().post(new BusEventData(275));
                    }
                }
            }
        }
    }

    @Override
    public void onItemMoved(int from, int to) {

    }

    /**
     * Moves the dragged row in the adapter and stores a new modification time that places it
     * between its new neighbours. Any pending selection is cleared first because positions shift.
     */
    @Override
    public void onItemDropped(int from, int to) {
        Log.i("bookmark_drag", "drop from " + from + " to " + to);
        if (from != to) {
            // Folders occupy the first getFixedItemCount() rows, so a bookmark can't be dropped above
            // them.
            if (to < getFixedItemCount()) {
                to = getFixedItemCount();
            }

            mSelectedCnts = 0;
            mSelectAll = 0;
            mSelectedItems.clear();
            for (int i = 0;i < mAdapter.getCount();i++) {
                mAdapter.getSelectedMap().put(i, false);
            }

            // The item is removed and reinserted before the time is computed, so getItem(to - 1)
            // and getItem(to + 1) read its new neighbours.
            Bookmarks f = (Bookmarks) mAdapter.getItem(from);
            mAdapter.removeBookmark(f);
            mAdapter.insertBookmark(f, to);

            // The list is ordered by modification time, so the moved item gets a time between its neighbours
            long newModifyTime;
            // Example with 2 folders and 5 rows, where the stored order is by modification time: a
            // drop at row 4 (last) takes row 3's time minus 60000 ms; a drop at row 1 is clamped
            // to 2 and takes the current time; a drop at row 3 between times 9000 and 5000 takes
            // 7000.
            if (to == mAdapter.getCount() - 1) {
                newModifyTime = ((Bookmarks) mAdapter.getItem(to - 1)).getModified() - 1 *
                        60 * 1000;
            } else if (to <= getFixedItemCount()) {
                newModifyTime = System.currentTimeMillis();
            } else {
                newModifyTime = (((Bookmarks) mAdapter.getItem(to - 1)).getModified() +
                        ((Bookmarks) mAdapter.getItem(to + 1)).getModified()) / 2;
            }
            f.setModified(newModifyTime);

            // The new time is written to the store and also set on the in-memory item, so the list
            // matches it without a reload.
            mBookmarksController.updateModified(f, newModifyTime);

            ShortcutHelper.incrementBookmarkTableVersion(getActivity());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drag-list callback for the number of locked rows at the top, which equals the adapter's
     * folder count and is 0 before the adapter exists.
     */
    @Override
    public int getFixedItemCount() {
        return mAdapter != null ? mAdapter.getFolderCount() : 0;
    }

    /**
     * Long presses are ignored in manage mode. Otherwise a folder or bookmark popup menu opens for
     * the row, and true is returned so the press counts as consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (Mode != 1) {
            mSelectedEntity = (Bookmarks) mAdapter.getItem(position);

            if (mPopMenuMgr == null) {
                mPopMenuMgr = new PopupMenuManager(getActivity());
            }

            if (mSelectedEntity.getFolder() == 1) {
                String[] contents = getActivity().getResources()
                        .getStringArray(R.array.bookmarkfolder_popup_content);
                mPopMenuMgr.showPopupMenu(view, true, false, contents);
            } else {
                String[] contents = getActivity().getResources().getStringArray(
                        R.array.bookmark_popup_content_third_isnotpreset);
                mPopMenuMgr.showPopupMenu(view, false, false, contents);
            }

            // The listener is attached after the menu is shown, each time a menu opens.
            mPopMenuMgr.getMenuView().setMenuPickListener(this);
        }
        return true;
    }


    /**
     * Deletes every selected row after the user confirms. If nothing is selected, a toast is shown
     * and no dialog opens.
     */
    public void queryRemoveBookmark() {
        if (mSelectedCnts == 0) {
            Toast.makeText(getContext(), "没有选中任何选项", Toast.LENGTH_SHORT).show();
        } else {
            final UmeDialog dialog = new UmeDialog(getActivity(), ThemeManager.get(getActivity().getApplicationContext()).isNightMode());
            dialog.setTitle(R.string.delete_bookmark_warning_dialog);
            dialog.setCallback(new UmeDialog.ButtonCallback() {
                @Override
                public void doSure() {
                    mSelectedCnts = 0;
                    mSelectAll = 0;
                    // Positions are resolved against the adapter before the reload, so every
                    // entity read here is still the one the user picked.
                    for (Integer position : mSelectedItems) {
                        Bookmarks entity = (Bookmarks) mAdapter
                                .getItem(position);
                        // Folders are removed together with their contents through
                        // deleteBookmarkTree, and single bookmarks by id.
                        if (entity.getFolder() == 1) {
                            deleteSubFolder(entity.getId());
                        } else {
                            deleteBookmarkItem(entity.getId());
                        }
                    }
                    // The view stays in manage mode after deletion, with selection cleared and
                    // event 275 posted.
                    mAdapter.setViewMode(BookmarksAdapter.BookmarkViewMode.MANAGE);
                    EventBus.getInstance().post(new BusEventData(275));
                    mSelectedItems.clear();
                    ShortcutHelper.incrementBookmarkTableVersion(getActivity());
                    loadData();

                    dialog.dismiss();
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void deleteBookmarkItem(Long id) {
        mBookmarksController.deleteById(id);
    }

    private void deleteSubFolder(long folderId) {
        mBookmarksController.deleteBookmarkTree(folderId);
    }

    public void newFolder() {
        try {
            ShortcutHelper.openNewFolderEditor(getActivity(), mCurrentId,
                    BookmarkConstants.MODE_0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getResourceName(int resId) {
        return getActivity().getResources().getString(resId);
    }

    /**
     * Matches the picked menu label against string resources and runs that action on
     * mSelectedEntity; the popup is dismissed after any pick, matched or not.
     */
    @Override
    public void onClick(String item) {

        if (item.equals(getResourceName(R.string.contextmenu_open_in_new_bg_tab))) {
            Toast.makeText(getActivity(), "等待接口", Toast.LENGTH_SHORT).show();
        } else if (item.equals(getResourceName(R.string.contextmenu_open_in_new_top_tab))) {

            BrowserUtils.openDetailPage(getActivity(), mSelectedEntity.getUrl(), true);
            // After opening the bookmark in a new top tab, the host activity is closed.
            getActivity().finish();

        } else if (item.equals(getResourceName(R.string.remove_bookmark))) {
            queryRemoveItemBookmark(mSelectedEntity);
        } else if (item.equals(getResourceName(R.string.modify_bookmark))) {
            editBookmark();
        } else if (item.equals(getResourceName(R.string.slidingmenu_addshortcut))) {
            addQuick(mSelectedEntity);
        } else if (item.equals(getResourceName(R.string.rename_folder))) {
            renameFolder();
        } else if (item.equals(getResourceName(R.string.deleteroot_folder))) {
            queryRemoveFolder(mSelectedEntity.getId());
        } else if (item.equals(getResourceName(R.string.handleset_desktop))) {
            sendToDesktop(mSelectedEntity);
        }

        if (mPopMenuMgr != null) {
            mPopMenuMgr.dismissPopup();
        }

    }

    /**
     * Installs a desktop shortcut only when the bookmark has both a URL and a title.
     */
    private void sendToDesktop(Bookmarks bk) {
        String url = bk.getUrl();
        String title = bk.getTitle();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            ShortcutHelper.installShortcutToDesktop(getActivity(), title, url);
        }
    }

    private void editBookmark() {
        ShortcutHelper.openShortcutCombinationChanges(getActivity(),
                mSelectedEntity.getTitle(), mSelectedEntity.getUrl(), mSelectedEntity.getParent());
    }

    private void renameFolder() {
        ShortcutHelper.openEditFolder(getActivity(),
                mSelectedEntity.getTitle(), mSelectedEntity.getId(), mSelectedEntity.getParent());
    }

    /**
     * The folder tree is deleted on the executor pool. The reload is posted back through
     * UiHandler, and the table version is incremented on the pool thread.
     */
    private void queryRemoveFolder(final long folderId) {
        final UmeDialog dialog = new UmeDialog(getActivity(), ThemeManager.get(getActivity()).isNightMode());
        dialog.setTitle(R.string.delete_folder_warning_dialog);
        dialog.setPositiveTitle(getResources().getString(R.string.ok));
        dialog.setNegativeTitle(getResources().getString(R.string.cancel));
        dialog.setCallback(new UmeDialog.ButtonCallback() {
            @Override
            public void doSure() {

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mBookmarksController.deleteBookmarkTree(folderId);
                        UiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadData();
                            }
                        });
                        ShortcutHelper.incrementBookmarkTableVersion(getActivity());
                    }
                };
                ExecutorManager.getThreadPool().execute(runnable);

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
     * Unlike folder removal, this delete runs directly on the calling thread before the reload is
     * queued.
     */
    private void queryRemoveItemBookmark(final Bookmarks bookmark) {
        final UmeDialog dialog = new UmeDialog(getActivity(), ThemeManager.get(getActivity().getApplicationContext()).isNightMode());
        dialog.setTitle(R.string.delete_bookmark_warning_dialog);
        dialog.setCallback(new UmeDialog.ButtonCallback() {
            @Override
            public void doSure() {
                mBookmarksController.deleteBookmark(bookmark);
                loadData();
                ShortcutHelper.incrementBookmarkTableVersion(getActivity());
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
     * Adds a site shortcut only when both URL and title are non-empty, the same check
     * sendToDesktop uses.
     */
    private void addQuick(Bookmarks bookmark) {
        String url = bookmark.getUrl();
        String title = bookmark.getTitle();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            ShortcutHelper.addSiteShortcut(getActivity(), url, title);
        }
    }

    /**
     * Resets the selection counters and reloads for every request and result code, since any
     * editor screen may have changed the data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSelectAll = 0;
        mSelectedCnts = 0;
        loadData();
    }

    /**
     * The folder-nav button moves up one level through the controller's parent lookup and hides
     * itself on reaching root id 0.
     */
    @Override
    public void onClick(View v) {
        if (v == mFolderNav) {
            mCurrentId = mBookmarksController.getParentId(mCurrentId);
            loadData();
            if (mCurrentId == 0)
                mFolderNav.setVisibility(View.GONE);
        }
    }


    /**
     * Each subscriber receives every BusEventData and acts only on its own code; 276 just reloads.
     */
    @Subscribe
    public void backupBookmark(BusEventData data) {
        if (data.getCode() == 276) {
            loadData();
        }
    }

    /**
     * Besides resetting the counters, this clears each row in the adapter's selected map before
     * reloading.
     */
    @Subscribe
    public void newFolder(BusEventData data) {
        if (data.getCode() == 286) {
            mSelectAll = 0;
            mSelectedCnts = 0;
            mSelectedItems.clear();
            for (int i = 0;i < mAdapter.getCount();i++) {
                mAdapter.getSelectedMap().put(i, false);
            }
            loadData();
        }
    }

    @Subscribe
    public void editFolder(BusEventData data) {
        if (data.getCode() == 290) {
            mSelectAll = 0;
            mSelectedCnts = 0;
            mSelectedItems.clear();
            loadData();
        }
    }

    @Subscribe
    public void editBookmark(BusEventData data) {
        if (data.getCode() == 288) {
            mSelectAll = 0;
            mSelectedCnts = 0;
            mSelectedItems.clear();
            loadData();
        }
    }

    /**
     * Toggles select-all. The first call marks only rows that are not yet selected, so the count
     * does not double: with 4 rows and 1 selected, mSelectedCnts goes from 1 to 4 and 3 positions
     * are added. The next call unmarks every selected row. Exceptions are swallowed, so a failed
     * pass leaves whatever it had already changed.
     */
    public void getAllBookMark() {
        try {
            if (mSelectAll == 0) {
                int count = mAdapter.getCount();
                HashMap<Integer, Boolean> map = mAdapter.getSelectedMap();
                if (map != null) {
                    for (int i = 0; i < count; i++) {
                        if (map.get(i) == false) {
                            mSelectedCnts++;
                            map.put(i, true);
                            mSelectedItems.add(i);
                        }
                    }
                }
                mSelectAll = 1;
            } else {
                int count = mAdapter.getCount();
                if (mAdapter.getSelectedMap() != null) {
                    for (int i = 0; i < count; i++) {
                        if (mAdapter.getSelectedMap().get(i)) {
                            mSelectedCnts--;
                            mAdapter.getSelectedMap().put(i, false);
                            if (mSelectedItems.contains(i)) {
                                mSelectedItems.remove((Integer) i);
                            }
                        }
                    }
                }
                mSelectAll = 0;
            }

            mAdapter.notifyDataSetChanged();
            // The bus gets 274 while any row is selected and 275 otherwise, as after a single tap.
            if (mSelectedCnts > 0) {
                EventBus.getInstance().post(new BusEventData(274));
            } else {
                EventBus.getInstance().post(new BusEventData(275));
            }
        } catch (Exception e) {

        }

    }
}
