/*
 * Groups visited pages by recency for an expandable list. The constructor and setBookmarks both
 * fill groupTitles and groupChildren as parallel lists, so the title at index i names the children
 * list at index i. Groups are added only when non-empty, in the order today, yesterday, older, so
 * a given group position does not always mean the same day. Header views flip the arrow and record
 * the last expanded group. Child views show the favicon, or a default icon that matches the theme,
 * along with the title and url.
 */
package com.braranor.bookmarks.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.bookmarks.R;
import com.braranor.bookmarks.image.SyncImageLoader;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.sumebrowser.core.db.Bookmark;
import com.braranor.sumebrowser.core.db.BrowserDBService;

import java.util.ArrayList;
import java.util.Calendar;

public class HistoryAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> groupTitles;
    /**
     * Indexed by group position in step with groupTitles; each inner list keeps the order of the
     * source bookmarks.
     */
    private ArrayList<ArrayList<Bookmark> > groupChildren;
    private ArrayList<Bookmark> bookmarks;
    private BrowserDBService dbService;
    /**
     * Set in getGroupView whenever an expanded header is drawn, so it holds the last expanded
     * header that was rendered.
     */
    private int expandedGroup = 0;
    
    /**
     * On failure the default web icon becomes the view's background, on success the loaded
     * drawable does; a null view is ignored in both cases.
     */
    SyncImageLoader.ImageCallback iconCallback = new SyncImageLoader.ImageCallback() {
	        @Override
	        public void onLoadFailed(ImageView imageView) {
	            if (imageView != null) {
	                imageView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.slidemenu_bookmark_icon_web));
	            }
	        }

	        @Override
	        public void onImageLoaded(ImageView imageView, Drawable drawable) {
	            if (imageView != null) {
	                imageView.setBackgroundDrawable(drawable);
	            }
	        }
	    };

    public HistoryAdapter(Context context, ArrayList<Bookmark> bookmarks) {
        this.context = context;
        groupTitles = new ArrayList<>();
        groupChildren = new ArrayList<>();
        dbService = BrowserDBService.getInstance();
        this.bookmarks = bookmarks;
        inflater = LayoutInflater.from(context);
        // Must come last, because buildGroups reads context and bookmarks and appends to the two
        // lists created above.
        buildGroups();
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupChildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the index within its group, so children of different groups share ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPositon, boolean isExpand, View convertView, ViewGroup parent) {
        HistoryGroupHolder groupHolder = null;
        if (convertView == null){
            groupHolder = new HistoryGroupHolder();
            convertView = inflater.inflate(R.layout.slidemenu_history_header, null);
            groupHolder.arrow = (ImageView)convertView.findViewById(R.id.history_expandle_list_arrow);
            groupHolder.title = (TextView)convertView.findViewById(R.id.history_group_listitem);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (HistoryGroupHolder)convertView.getTag();
        }
        groupHolder.title.setText(groupTitles.get(groupPositon));
        groupHolder.title.setPadding(20, 0, 0, 0);

        // A header's title carries its group position and -1 under the scroll key, which marks it
        // as a header rather than a child.
        groupHolder.title.setTag(R.id.expandhistory_listlayout, groupPositon);
        groupHolder.title.setTag(R.id.scroll, -1);
        if (isExpand) {
            this.expandedGroup = groupPositon;
            groupHolder.arrow.setImageResource(R.drawable.common_arrow_top_white);
        } else {
            groupHolder.arrow.setImageResource(R.drawable.common_arrow_btm_white);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPos, int childPos, boolean bool, View convertView, ViewGroup parent) {
        HistoryChildHolder childHolder = null;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.slidemenu_history_item, null);
            childHolder = new HistoryChildHolder();
            childHolder.favicon = (ImageView) convertView.findViewById(R.id.favicon);
            childHolder.visits = (TextView) convertView.findViewById(R.id.visits);
            View innerWrapper = convertView.findViewById(R.id.innerWrapper);
            childHolder.title = (TextView) innerWrapper.findViewById(R.id.title);
            childHolder.url = (TextView) innerWrapper.findViewById(R.id.url);
            childHolder.addToBookmark = (ImageView) convertView.findViewById(R.id.addtobookmark);
            convertView.setTag(childHolder);
        } else {
            childHolder = (HistoryChildHolder) convertView.getTag();
        }
        View divider = convertView.findViewById(R.id.dividor);
        
        // Child rows carry their group and child positions under the same two keys the header
        // uses.
        convertView.setTag(R.id.expandhistory_listlayout, groupPos);
        convertView.setTag(R.id.scroll, childPos);
        Bookmark bookmark = groupChildren.get(groupPos).get(childPos);
        // With no stored favicon, the default icon is chosen per bind from the current night mode
        // setting.
        if (bookmark.getFavicon() == null) {
        	if (isNightMode()) {
        		childHolder.favicon.setBackgroundResource(R.drawable.slidemenu_bookmark_icon_web_night);
        	} else {
        		childHolder.favicon.setBackgroundResource(R.drawable.slidemenu_bookmark_icon_web);
        	}
        } else {
            // The stored bytes are decoded on every bind; wrapping the bitmap with the Resources
            // gives it the display's density.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bookmark.getFavicon(), 0, bookmark.getFavicon().length);
            Resources res = context.getResources();
            Drawable drawable = new BitmapDrawable(res, bitmap);
            childHolder.favicon.setBackground(drawable);
        }
        childHolder.title.setText(groupChildren.get(groupPos).get(childPos).getTitle());
        childHolder.url.setText(groupChildren.get(groupPos).get(childPos).getUrl());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // Splits the history into today, yesterday and older groups
    private void buildGroups () {
        if (bookmarks != null) {
            ArrayList<Bookmark> todayBookmarks = new ArrayList<>();
            ArrayList<Bookmark> yesterdayBookmarks = new ArrayList<>();
            ArrayList<Bookmark> olderBookmarks = new ArrayList<>();
            for (Bookmark bookmark : bookmarks) {
                // Strictly later than local midnight counts as today; getTodayStartMillis is
                // recomputed for each comparison.
                if (bookmark.getDate() > getTodayStartMillis()) {
                    todayBookmarks.add(bookmark);
                } else if (bookmark.getDate() > getTodayStartMillis() - (1000 * 60 * 60 * 24)) {
                    yesterdayBookmarks.add(bookmark);
                } else {
                    olderBookmarks.add(bookmark);
                }
            }
            // Empty groups are skipped, so group counts range from zero to three.
            if (todayBookmarks.size() > 0) {
                groupTitles.add(context.getResources().getString(R.string.history_group_today));
                groupChildren.add(todayBookmarks);
            }
            if (yesterdayBookmarks.size() > 0) {
                groupTitles.add(context.getResources().getString(R.string.history_group_yesterday));
                groupChildren.add(yesterdayBookmarks);
            }
            if (olderBookmarks.size() > 0) {
                groupTitles.add(context.getResources().getString(R.string.history_group_twodaysago));
                groupChildren.add(olderBookmarks);
            }
        }
    }

    /**
     * Zeroing the four time fields of the current moment gives local midnight in the default time
     * zone; at 15:42:10.500 it returns 00:00:00.000 of the same day.
     */
    public long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public boolean hasTodayGroup() {
        if (groupTitles != null && !groupTitles.isEmpty()) {
            // Today can only be at index 0 because it is always added first, so checking the first
            // title is enough.
            return groupTitles.get(0).equals(context.getResources().getString(R.string.history_group_today)) ? true : false;
        }
        return false;
    }
    
    public void setBookmarks(ArrayList<Bookmark> bookmarks) {
    	this.bookmarks = bookmarks;
    	// Both lists are cleared first; otherwise buildGroups would append a second set of groups.
    	groupTitles.clear();
    	groupChildren.clear();
    	buildGroups();
    }

    class HistoryGroupHolder {
        private TextView title;
        private ImageView arrow;
    }

    class HistoryChildHolder {
        ImageView favicon;
        TextView title;
        TextView url;
        TextView visits;
        ImageView addToBookmark;
        long id;
    }
    
    private boolean isNightMode() {
    	return ThemeManager.getInstance(context.getApplicationContext()).isNightMode();
    }
}
