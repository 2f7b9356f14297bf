/*
 * Lists pages saved for offline reading, opens one in the browser on tap, and deletes one page or
 * all of them. onCreateView fills an OfflinePageAdapter directly from BrowserDBService and
 * registers the item click and long-click handlers. After any deletion, resetAdapter queries the
 * database again and calls setListVisibility, so the empty view and the posted bus event follow
 * the data. A long press keeps the page in mSelectedEntity for the popup callback onClick(String),
 * which deletes it only when the picked label equals the deleteroot_folder string.
 */
package com.braranor.bookmarks.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.bookmarks.R;
import com.braranor.bookmarks.adapter.OfflinePageAdapter;
import com.braranor.bookmarks.pop.PopupMenuManager;
import com.braranor.bookmarks.pop.SlidemenuPopMenuView;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.util.BrowserUtils;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.db.OfflinePage;

import java.io.File;

public class OfflineFragment extends BaseFragment implements View.OnClickListener,
      AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
      SlidemenuPopMenuView.MenuPickListener
{
   private View mRootView;

   private BrowserDBService mDbService;

   private OfflinePageAdapter mAdapter;

   private ListView mListView;

   private TextView mEmpty;
   private RelativeLayout mOfflinelistlayout;

   private PopupMenuManager mPopMenuMgr;

   /**
    * The page from the last long press, which the delete action in onClick removes.
    */
   private OfflinePage mSelectedEntity;

   public static OfflineFragment newInstance()
   {
      OfflineFragment fragment = new OfflineFragment();
      return fragment;
   }

   @Override
   public void onClick(View v)
   {
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater,
         @Nullable ViewGroup container,
         @Nullable Bundle savedInstanceState)
   {
      // Inflated with attachToRoot false, so the fragment framework attaches the view to the
      // container.
      mRootView = inflater.inflate(R.layout.slidemenu_offline, container, false);
      mDbService=BrowserDBService.getInstance();
      mOfflinelistlayout = (RelativeLayout) mRootView.findViewById(R.id.offline_layout);
      mListView = (ListView) mRootView.findViewById(R.id.scroll);
      // The adapter is filled by a synchronous database query while the view is being built.
      mAdapter = new OfflinePageAdapter(getActivity(), mDbService.queryAllOfflines());
      mListView.setAdapter(mAdapter);
      mListView.setOnItemClickListener(this);
      mListView.setOnItemLongClickListener(this);
      mEmpty = (TextView) mRootView.findViewById(R.id.empty);
      // Must come after mEmpty is found, since setListVisibility changes its visibility.
      setListVisibility();
      return mRootView;
   }

   /**
    * Switches between the list and the empty view and posts 277 (empty) or 278 (non-empty).
    */
   private void setListVisibility()
   {
      if (mAdapter.isEmpty())
      {
         mListView.setVisibility(View.GONE);
         mEmpty.setVisibility(View.VISIBLE);
         EventBus.getInstance().post(new BusEventData(277));
      } else
      {
         mListView.setVisibility(View.VISIBLE);
         mEmpty.setVisibility(View.GONE);
         EventBus.getInstance().post(new BusEventData(278));
      }
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      OfflinePage entity=(OfflinePage)mAdapter.getItem(position);
      if(entity==null){
         return;
      }
      String tagUrl = entity.getSavepath();
      if (!TextUtils.isEmpty(tagUrl))
      {
         File file = new File(tagUrl);
         String url = "ume://" + Uri.fromFile(file).toString();
         BrowserUtils.openUrl(getActivity(), url, false);
         // The hosting activity is finished after the URL is handed to BrowserUtils.
         getActivity().finish();
      }
   }

   @Override
   public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
   {
      // The long press is always consumed by returning true, so no item click follows it.
      mSelectedEntity = (OfflinePage) mAdapter.getItem(position);
      if (mPopMenuMgr == null)
      {
         mPopMenuMgr = new PopupMenuManager(getActivity());
      }
      String menuTitles[] = getActivity().getResources().getStringArray(R.array.bookmarksavepage_popup_content);
      // Passing isOffLine as true makes the manager add 30 px per item to its height estimate when
      // it places the menu.
      mPopMenuMgr.showPopupMenu(view, false, true, menuTitles);
      mPopMenuMgr.getMenuView().setMenuPickListener(this);
      return true;
   }

   public void clearyButtonClick()
   {
      mDbService.deleteAllOfflines();
      // Deletes all saved pages, then refreshes the list from the database.
      resetAdapter();
   }

   private void resetAdapter()
   {
      // The list is queried again instead of being edited in place, so the adapter reflects
      // whatever is left in the database.
      mAdapter.setPages(mDbService.queryAllOfflines());
      mAdapter.notifyDataSetChanged();
      setListVisibility();
   }

   @Override
   public void onClick(String label)
   {
      String resName;
      resName = getActivity().getResources().getString(R.string.deleteroot_folder);
      // Only the deleteroot_folder label deletes the page; any other label just closes the popup.
      if (label.equals(resName))
      {
         mDbService.deleteItemOffline(mSelectedEntity);
         resetAdapter();
      }
      if (mPopMenuMgr != null)
      {
         mPopMenuMgr.dismissPopup();
      }
   }
}
