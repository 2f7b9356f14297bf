/*
 * Shows search history titles in a RecyclerView inside the search dialog, and turns a tapped entry
 * into an app link, a browser load or a shortcut intent. A tap on a SearchItemHolder row goes to
 * searchOrOpen. That method saves the keyword to history unless incognito is on, tries an app link
 * for text that is not a URL, and otherwise builds a search URL and opens it before finishing the
 * dialog. Both open methods cast the adapter's Context to SearchDialogActivity. Taps and deletions
 * are also announced as EventBus posts with numeric codes. Setters supply the typed keyword, the
 * footer flag, the engine name and the shortcut mode, which binding, clicks and opening read
 * later.
 */
package com.braranor.homeview.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.AppLinkUtils;
import com.braranor.commontools.util.BrowserUtils;
import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.commontools.util.UrlUtils;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.ESearchHistory;
import com.braranor.homeview.R;
import com.braranor.homeview.SearchUrlBuilder;
import com.braranor.homeview.activity.SearchDialogActivity;
import com.braranor.sumebrowser.core.WebEngine;

import java.util.ArrayList;

/**
 * @description 搜索提示适配器
 */
public class SearchSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: a plain row, a row created with the shortcut flag set (used for every position
     * when the footer is off), and the clear-history footer.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_ITEM_WITH_ICON = 1;
    private static final int TYPE_FOOTER = 2;

    private final Context context;
    private ArrayList<ESearchHistory> historyList;
    private LayoutInflater inflater;
    private String keyword;
    /**
     * True by default, so the last position renders as the clear-history footer until
     * setShowFooter(false) is called.
     */
    private boolean showFooter = true;
    private String searchEngineName;
    private boolean shortcutMode;
    /**
     * Optional; when it is null, taps and deletes are never treated as happening in edit mode.
     */
    private EditModeChecker editModeChecker;

    public void setEditModeChecker(EditModeChecker checker) {
        editModeChecker = checker;
    }

    public interface EditModeChecker {
        boolean isEditing();
    }

    /**
     * Theme colors are resolved once in the constructor, so onBindViewHolder only has to pick
     * between them.
     */
    int titleColorNight;
    int bgColorNight;
    int titleColorDay;
    int bgColorDay;
    int highlightColor;

    /**
     * The list is kept by reference and read directly by getItemCount and binding, so the owner
     * must notify the adapter after changing it.
     */
    public SearchSuggestAdapter(Context context, ArrayList<ESearchHistory> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.historyList = list;
        titleColorNight = ContextCompat.getColor(context,R.color._596067);
        bgColorNight = ContextCompat.getColor(context,R.color._2a2f33);
        titleColorDay = ContextCompat.getColor(context,R.color.black_212121);
        bgColorDay = ContextCompat.getColor(context,R.color.white_dddddd);
        highlightColor = ContextCompat.getColor(context,R.color.gray_999B9E);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type returns null; getItemViewType only ever returns the three constants.
        switch (viewType) {
            case TYPE_ITEM:
                return new SearchItemHolder(inflater.inflate(R.layout.dialog_search_hot_item_url, parent, false));
            case TYPE_ITEM_WITH_ICON:
                return new SearchItemHolder(inflater.inflate(R.layout.dialog_search_hot_item_url, parent, false), true);
            case TYPE_FOOTER:
                return new ClearHistoryHolder(inflater.inflate(R.layout.dialog_empty_search_history_item_url, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders have nothing to bind; only SearchItemHolder rows are filled in.
        if (holder instanceof SearchItemHolder) {
            SearchItemHolder tmpHolder = (SearchItemHolder) holder;
            Object item = historyList.get(position);
            tmpHolder.position = position;
            // Night mode is read on every bind, so rows that are rebound after a theme change pick
            // up the new colors.
            if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                tmpHolder.titleView.setTextColor(titleColorNight);
                tmpHolder.divider.setBackgroundColor(bgColorNight);
            } else {
                tmpHolder.titleView.setTextColor(titleColorDay);
                tmpHolder.divider.setBackgroundColor(bgColorDay);
            }
            if (item instanceof ESearchHistory) {
                ESearchHistory searchHistory = (ESearchHistory) item;
                tmpHolder.titleView.setText(searchHistory.getTitle());
                // An entry whose title equals the search_list string acts as a header row. It gets
                // the history icon and hides the right icon, and the holder ignores taps on it.
                if (this.context != null && this.context.getString(R.string.search_list).equals(searchHistory.getTitle())) {
                    tmpHolder.iconView.setBackgroundResource(R.drawable.history);
                    tmpHolder.rightIconView.setVisibility(View.INVISIBLE);
                } else {
                    // Any title containing "http" (which includes "https") gets the website icon;
                    // in every other case the icon is left as it is.
                    if (searchHistory.getTitle().contains("http") || searchHistory.getTitle().contains("https")) {
                        tmpHolder.iconView.setBackgroundResource(R.mipmap.website);
                    }
                }
                // History entries stop here, so the keyword highlighting below applies only to
                // String items.
                return;
            }
            String title = (String) item;
            SpannableString s = new SpannableString(title);
            // The highlight covers the first keyword.length() characters, capped at the title
            // length. For example, keyword "ab" on title "abcd" colors 0..2, and keyword "abcde"
            // on title "abc" colors 0..3. 0x21 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. setKeyword
            // must have been called before binding reaches this point.
            if (this.keyword.length() >= title.length()) {
                s.setSpan(new ForegroundColorSpan(highlightColor), 0, title.length(), 0x21);
            } else {
                s.setSpan(new ForegroundColorSpan(highlightColor), 0, this.keyword.length(), 0x21);
            }
            tmpHolder.titleView.setText(s);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With the footer on, only the last position is the footer and all others are plain rows.
        // With it off, every row is created with the shortcut flag. The footer takes a position of
        // historyList itself, so that list's last entry is rendered by ClearHistoryHolder instead
        // of as a row.
        if (this.showFooter) {
            return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
        } else {
            return TYPE_ITEM_WITH_ICON;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, and the footer adds no extra position.
        return this.historyList == null ? 0 : this.historyList.size();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The whole row and its tv_delete child have separate listeners. The clickable child consumes
     * its own taps, so the row listener runs only for taps outside it.
     */
    public class ClearHistoryHolder extends RecyclerView.ViewHolder {
        public ClearHistoryHolder(View itemView) {
            super(itemView);
            View tvDelete = itemView.findViewById(R.id.tv_delete);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the footer row posts event 18, and reports engine usage when an
                    // engine name has been set.
                    BusEventData deleteData = new BusEventData(18);
                    EventBus.getInstance().post(deleteData);
                    if (!TextUtils.isEmpty(searchEngineName)) {
                        AnalyticsEvents.reportEngineEvent(context, "use_search_engin", searchEngineName);
                    }
                }
            });
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete button posts event 16 only outside edit mode; with no checker
                    // set, it always posts.
                    if (editModeChecker == null || !editModeChecker.isEditing()) {
                        BusEventData deleteData = new BusEventData(16);
                        EventBus.getInstance().post(deleteData);
                    }
                }
            });
        }
    }


    public class SearchItemHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private TextView titleView;
        public TextView urlView;
        public View divider;
        public ImageView iconView;
        public ImageView rightIconView;
        public int position;

        public SearchItemHolder(View itemView) {
            this(itemView, false);
        }

        /**
         * The shortcut flag is captured by the click listener and decides whether event 46 is
         * posted.
         */
        public SearchItemHolder(View itemView, final boolean shortcut) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            urlView = (TextView) itemView.findViewById(R.id.tv_url);
            divider = itemView.findViewById(R.id.view_line);
            iconView = (ImageView) itemView.findViewById(R.id.img_search_icon);
            rightIconView = (ImageView) itemView.findViewById(R.id.image_icon_right);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while editing and on the search_list header row.
                    if ((editModeChecker != null && editModeChecker.isEditing()) ||
                            context.getString(R.string.search_list).equals(titleView.getText().toString())) {
                        return;
                    }
                    String tmpKeyword = titleView.getText().toString();
                    // Event 46 is posted before opening only for shortcut-created rows whose text
                    // is not a URL, and only while an engine_url preference is stored.
                    if (shortcut && isSearchable(tmpKeyword)) {
                        EventBus.getInstance().post(new BusEventData(46));
                    }
                    // searchOrOpen saves history itself and may finish the activity. The block
                    // below then runs for the same tap: it posts event 29, reports the engine and
                    // saves the title once more.
                    searchOrOpen(tmpKeyword);
                    if (!WebEngine.getInstance().getSettingsModel().isIncognito()) {
                        ESearchHistory searchHistory = new ESearchHistory();
                        searchHistory.setTitle(titleView.getText().toString());
                        searchHistory.setUrl("");
                        // 发送数据添加事件
                        BusEventData addData = new BusEventData(29);
                        EventBus.getInstance().post(addData);
                        if (!TextUtils.isEmpty(searchEngineName)) {
                            AnalyticsEvents.reportEngineEvent(context, "use_search_engin", searchEngineName);
                        }
                        // Storage failures are printed and swallowed, so the tap still completes.
                        try {
                            ConfigCenterManager.getInstance().getHostConfigHandler().saveSearchHistory(searchHistory);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public void setShowFooter(boolean show) {
        this.showFooter = show;
    }

    public void setSearchEngineName(String name) {
        this.searchEngineName = name;
    }

    public void setShortcutMode(boolean shortcutMode) {
        this.shortcutMode = shortcutMode;
    }

    public boolean isSearchable(String tmpKeyword) {
        // Text counts as searchable when it is not a URL and the "engine_url" preference, which
        // defaults to null, is non-empty.
        return !UrlUtils.isUrl(tmpKeyword) && !TextUtils.isEmpty(PreferenceHelper.getString(context,"engine_url",(String) null));
    }

    public void searchOrOpen(String keyword) {
        // Empty input only shows a short toast (duration 0 is Toast.LENGTH_SHORT) and opens
        // nothing.
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this.context, this.context.getString(R.string.please_input_something), 0).show();
        } else {
            // History is written before anything is opened and is skipped entirely in incognito;
            // the saved entry has an empty URL.
            if (!WebEngine.getInstance().getSettingsModel().isIncognito()) {
                ESearchHistory searchHistory = new ESearchHistory();
                searchHistory.setTitle(keyword);
                searchHistory.setUrl("");
                try {
                    ConfigCenterManager.getInstance().getHostConfigHandler().saveSearchHistory(searchHistory);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Precondition: the Context passed to the constructor is a SearchDialogActivity;
            // otherwise this cast throws ClassCastException.
            SearchDialogActivity activity = (SearchDialogActivity) this.context;
            // Text that is not a URL is first offered to AppLinkUtils. If an app opens, the dialog
            // just closes and no search URL is built. URLs always skip this step.
            if (!UrlUtils.isUrl(keyword) && AppLinkUtils.tryOpenAppLink(this.context, keyword)) {
                activity.finish();
            } else {
                String url = SearchUrlBuilder.buildSearchUrl(this.context, keyword, this.shortcutMode);
                // Event 43 carries the built URL and is posted even when that URL is empty.
                EventBus.getInstance().post(new BusEventData(43, url));
                // An empty URL leaves the dialog open with nothing loaded.
                if (!TextUtils.isEmpty(url)) {
                    // From a shortcut, the URL is sent as an implicit intent with the custom
                    // OPENURL action and DEFAULT category; otherwise it goes through
                    // BrowserUtils.openUrl. Both paths then finish the dialog.
                    if (activity.isFromShortCut()) {
                        Intent intent = new Intent();
                        intent.setAction("com.braranor.liaoduoduo.main.OPENURL");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        BrowserUtils.openUrl(this.context, url, false);
                        ((SearchDialogActivity) this.context).finish();
                    }
                }
            }
        }
    }

    /**
     * Follows the same flow as searchOrOpen, except that the title goes into history while the url
     * argument is what gets opened or searched. It posts no event 43, and a null built URL is
     * treated like an empty one.
     */
    public void openSearchRecord(String title, String url) {
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this.context, this.context.getString(R.string.please_input_something), 0).show();
        } else {
            if (!WebEngine.getInstance().getSettingsModel().isIncognito()) {
                ESearchHistory searchHistory = new ESearchHistory();
                searchHistory.setTitle(title);
                searchHistory.setUrl("");
                try {
                    ConfigCenterManager.getInstance().getHostConfigHandler().saveSearchHistory(searchHistory);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SearchDialogActivity activity = (SearchDialogActivity) this.context;
            if (!UrlUtils.isUrl(url) && AppLinkUtils.tryOpenAppLink(this.context, url)) {
                activity.finish();
            } else {
                String u = SearchUrlBuilder.buildSearchUrl(this.context, url, this.shortcutMode);
                if (u != null && !u.equals("")) {
                    if (activity.isFromShortCut()) {
                        Intent intent = new Intent();
                        intent.setAction("com.braranor.liaoduoduo.main.OPENURL");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setData(Uri.parse(u));
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        BrowserUtils.openUrl(this.context, u, false);
                        ((SearchDialogActivity) this.context).finish();
                    }
                }
            }
        }
    }

    public void deleteHistory(int position) {
        // The position indexes historyList. Only storage is updated here; refreshing the list and
        // the RecyclerView is left to the caller, and failures are printed.
        ESearchHistory searchHistory = historyList.get(position);
        try {
            ConfigCenterManager.getInstance().getHostConfigHandler().deleteSearchHistory(searchHistory.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
