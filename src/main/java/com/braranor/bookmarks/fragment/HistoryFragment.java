/*
 * Shows browsing history in an expandable list and lets the user open an entry, delete it, or add
 * a site shortcut for it. onCreateView wires the list to an adapter that has no data yet, then
 * posts mLoadDataRunnable one second later. That runnable's loadData copies the database history
 * into mHistoryList, refreshes the adapter, clears isLoading and reruns setListVisibility. A long
 * press stores the chosen Bookmark in mSelectedEntity and opens a PopupMenuManager menu. Its label
 * callback, onClick(String), acts on that entry and reloads, and the two clear methods delete rows
 * and reload the same way.
 */
package com.braranor.bookmarks.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.bookmarks.R;
import com.braranor.bookmarks.adapter.HistoryAdapter;
import com.braranor.bookmarks.pop.PopupMenuManager;
import com.braranor.bookmarks.pop.SlidemenuPopMenuView;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.util.BrowserUtils;
import com.braranor.shortcut.ShortcutHelper;
import com.braranor.sumebrowser.core.db.Bookmark;
import com.braranor.sumebrowser.core.db.BrowserDBService;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment
        implements  AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener,SlidemenuPopMenuView.MenuPickListener {

    private View mRootView;

    private HistoryAdapter mAdapter;
    private TextView emptyText;
    private RelativeLayout mEmpty;
    private ExpandableListView mExpandableListView;
    /**
     * loadData clears and refills this same list on every reload rather than creating a new one.
     */
    private ArrayList<Bookmark> mHistoryList;
    private BrowserDBService mBrowserDBService;
    /**
     * Set by the last long press and read by onClick and addQuick, so it must be assigned before
     * the popup can report a pick.
     */
    private Bookmark mSelectedEntity;

    private PopupMenuManager mPopMenuMgr;
    /**
     * Stays true until the first loadData finishes; while true, setListVisibility shows the empty
     * layout without setting the empty-history text.
     */
    private boolean isLoading=true;
    /**
     * A Handler built with no arguments runs posted work on the looper of the thread that created
     * the fragment.
     */
    private Handler mHandler=new Handler();

    public static HistoryFragment newInstance(){
        HistoryFragment fragment=new HistoryFragment();
        return fragment;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.slidemenu_history, null);
        mHistoryList = new ArrayList<Bookmark>();
        mBrowserDBService = BrowserDBService.getInstance();
        // The adapter starts with no bookmarks, so the first setListVisibility call sees it as
        // empty.
        mAdapter = new HistoryAdapter(getActivity(), null);

        mEmpty = (RelativeLayout) mRootView.findViewById(R.id.history_empty_layout);
        emptyText= (TextView) mRootView.findViewById(R.id.history_empty_text);
        // Must run after mEmpty and emptyText are found, because it ends in setListVisibility,
        // which changes both.
        populateViewList();
        // The history load is delayed by 1000 ms, so the view first appears with the empty layout
        // and no empty text.
        mHandler.postDelayed(mLoadDataRunnable,1000);
        return mRootView;
    }

    private Runnable mLoadDataRunnable=new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };
    private void loadData(){
        // The returned rows are copied into mHistoryList, so the adapter is always handed the same
        // list object.
        mHistoryList.clear();
        List<Bookmark> list = mBrowserDBService.getAllHistory();
        for (Bookmark bookmark : list) {
            mHistoryList.add(bookmark);
        }
        mAdapter.setBookmarks(mHistoryList);
        mAdapter.notifyDataSetChanged();
        isLoading=false;
        setListVisibility();
    }

    private void populateViewList() {

        mExpandableListView = (ExpandableListView) mRootView.findViewById(R.id.scroll);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnChildClickListener(this);
        mExpandableListView.setOnItemLongClickListener(this);
        mExpandableListView.setGroupIndicator(null);

        setListVisibility();
    }

    /**
     * When the adapter is empty, this hides the list and posts 279 and 281. Otherwise it shows the
     * list, expands group 0 and posts 280, then posts 282 if the adapter reports a today group and
     * 281 if not.
     */
    private void setListVisibility() {

        if (mAdapter.isEmpty()) {
            mExpandableListView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
            if(!isLoading){
                emptyText.setText(R.string.empty_history);
            }
            EventBus.getInstance().post(new BusEventData(279));
            EventBus.getInstance().post(new BusEventData(281));
        } else {
            mExpandableListView.setVisibility(View.VISIBLE);
            // Only the first group is opened, and this happens each time the list becomes visible.
            mExpandableListView.expandGroup(0);
            mEmpty.setVisibility(View.GONE);
            EventBus.getInstance().post(new BusEventData(280));
            if (mAdapter.hasTodayGroup()) {
                EventBus.getInstance().post(new BusEventData(282));
            } else {
                EventBus.getInstance().post(new BusEventData(281));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private String getResourceName(int resourceid){
        return getActivity().getResources().getString(resourceid);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // group and child positions are stored as view tags
        Object groupPos = view.getTag(R.id.expandhistory_listlayout);
        Object childPos = view.getTag(R.id.scroll);
        if (groupPos != null && childPos != null) {
            int group = (Integer) groupPos;
            int child = (Integer) childPos;
            // A child tag of -1 shows no menu and returns false, so the press is left unconsumed.
            if (child == -1) {
                return false;
            }
            mSelectedEntity = (Bookmark) mAdapter.getChild(group, child);
            if (mSelectedEntity == null) {
                return false;
            }
            // The menu shows this array's labels, but onClick acts only on labels equal to the
            // single slidingmenu_addshortcut or remove_history_item strings.
            String menuTitles[] = getActivity().getResources().getStringArray(R.array.history_popup_content);
            String[] data = new String[1];
            data[0] = getResourceName(R.string.remove_history_item);
            // The manager is created lazily and reused for later presses.
            if (mPopMenuMgr == null) {
                mPopMenuMgr = new PopupMenuManager(getActivity());
            }
            mPopMenuMgr.showPopupMenu(view, false, false, menuTitles);
            // The listener is attached after showPopupMenu because each show builds a new menu
            // view.
            mPopMenuMgr.getMenuView().setMenuPickListener(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        Bookmark bookmark = (Bookmark) mAdapter.getChild(groupPosition, childPosition);
        if (bookmark != null) {
            String url = bookmark.getUrl();
            // A bookmark with an empty URL opens nothing, but the click is still consumed by
            // returning true.
            if (!TextUtils.isEmpty(url)) {
                BrowserUtils.openDetailPage(getActivity(), url, true);
            }
        }

        return true;
    }

    @Override
    public void onClick(String label) {
        // Labels are compared as text against the current resources; a label that matches neither
        // string only closes the popup.
        if (label.equals(getResourceName(R.string.slidingmenu_addshortcut))) {
            addQuick();
        } else if (label.equals(getResourceName(R.string.remove_history_item))) {
            mBrowserDBService.deleteHistory(mSelectedEntity);
            // Reloading after the delete refreshes both the list and the bus events posted by
            // setListVisibility.
            loadData();
        }
        if (mPopMenuMgr != null) {
            mPopMenuMgr.dismissPopup();
        }
    }

    private void addQuick() {
        String url = mSelectedEntity.getUrl();
        String title = mSelectedEntity.getTitle();
        ShortcutHelper.addSiteShortcut(getActivity(), url, title);
    }


    public void clearTodayButtonClick() {
        // Passes the adapter's start-of-today time to the service, then reloads so the list
        // matches the database.
        mBrowserDBService.deleteTodayHistory(mAdapter.getTodayStartMillis());
        loadData();
    }

    public void clearButtonClick() {
        mBrowserDBService.deleteAllHistory();
        loadData();
    }


}
