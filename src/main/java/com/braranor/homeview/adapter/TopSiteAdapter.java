/*
 * Supplies the top-site tiles that ScrollLayout pages through, keeping three lists in step: the
 * full list, the sites whose isDelete is not 1, and those whose isDelete is 1. getView, getCount,
 * moveSite and removeSite work on visible positions. After each move or removal, the full list is
 * refilled as visible sites followed by hidden ones. The list given to the constructor or setSites
 * is kept and mutated in place, not copied.
 */
package com.braranor.homeview.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.UrlUtils;
import com.braranor.configcenter.dao.ETopSite;
import com.braranor.homeview.R;
import com.braranor.homeview.WebSiteItemView;
import com.braranor.homeview.ui.ScrollLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 网址收藏夹适配器
 */
public class TopSiteAdapter implements ScrollLayout.PageAdapter {

    private LayoutInflater inflater;
    /**
     * Holds the list the caller passed in; visibleSites and hiddenSites are derived from it by
     * rebuildLists and then edited in step with it.
     */
    private List<ETopSite> sites = new ArrayList<>();
    private List<ETopSite> visibleSites = new ArrayList<>();
    private List<ETopSite> hiddenSites = new ArrayList<>();
    private boolean labelVisible;
    private boolean editMode;

    private Context context;
    private HashMap<Integer, SoftReference<Drawable>> iconCache;

    private OnSiteClickListener clickListener;
    private OnSitesChangedListener changeListener = null;

    public TopSiteAdapter(Context context, List<ETopSite> sites) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.sites = sites;
        this.iconCache = new HashMap<>();
        rebuildLists();
    }

    public void setLabelVisible(boolean visible) {
        labelVisible = visible;
    }

    //  判断该页是否是已锁定的分页
    public boolean isPageLocked(int page, int pageSize) {
        // page is compared against site indexes. The result is true when that index is the last
        // site and starts a page of its own (pageSize 8, 17 sites, index 16), or when every site
        // on the page containing it has lock "1" and deletable "1". For example, index 10 with
        // pageSize 8 checks 8..15, clamped to the site count.
        if (visibleSites == null || visibleSites.isEmpty()) {
            return false;
        }
        int count = visibleSites.size();
        if (page == count - 1 && page % pageSize == 0) {
            return true;
        } else {
            int begin = page / pageSize * pageSize;
            int end = (page / pageSize + 1) * pageSize < count ? (page / pageSize + 1) * pageSize : count;
            for (int i = begin; i < end; i++) {
                ETopSite tmpSite = visibleSites.get(i);
                if (!"1".equals(tmpSite.getLock()) || !"1".equals(tmpSite.getDeletable())) {
                    return false;
                }
            }
            return true;
        }
    }

    private void rebuildLists() {
        visibleSites.clear();
        hiddenSites.clear();
        for (int i = 0; i < sites.size(); i++) {
            ETopSite site = sites.get(i);
            // Any isDelete value other than 1 counts as visible, and both lists keep the order of
            // the full list.
            if (site.getIsDelete() != 1) {
                visibleSites.add(site);
            } else {
                hiddenSites.add(site);
            }
        }
    }


    @Override
    public View getView(int position) {
        // Inflates a new WebSiteItemView on every call; no views are reused.
        final ETopSite site = this.visibleSites.get(position);
        String topSiteImg = site.getImage();
        WebSiteItemView itemView = new WebSiteItemView(this.inflater);
        View view = itemView.getView();
        itemView.setName(site.getName());
        // A network URL is loaded remotely, the literal "hotsite_default" or an empty image uses
        // the bundled default icon, and any other value goes to loadIconImage.
        if (!TextUtils.isEmpty(topSiteImg)) {
            if (UrlUtils.isNetworkUrl(topSiteImg)) {
                itemView.loadIcon(site.getImage());
            } else if ("hotsite_default".equals(topSiteImg)) {
                itemView.setIconBackground(R.mipmap.topsite_default);
            } else {
                itemView.loadIconImage(view.getContext(), site.getImage());
            }
        } else {
            itemView.setIconBackground(R.mipmap.topsite_default);
        }
        // Tiles at index 12 and beyond use a name size of 10.
        if (position >= 12) {
            itemView.setNameSize(10);
        }
        // The delete badge appears only in edit mode, and only for sites whose deletable is "0".
        if (this.editMode && "0".equals(site.getDeletable())) {
            itemView.setDeleteVisible(true);
        } else {
            itemView.setDeleteVisible(false);
        }

        long upDateTime = site.getUpdateTime();
        int checkTime = site.getCheckTimes();
        boolean showWelfare = "1".equals(site.getRewardType());
        boolean showSummary = "2".equals(site.getIconType());
        // The badge reads the update time and check count, and shows welfare for reward type "1"
        // and summary for icon type "2".
        itemView.updateBadge(upDateTime, checkTime, showWelfare, showSummary);
        itemView.applyTheme(this.context, this.labelVisible);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics are sent only when a click listener is set. The last visible tile is
                // tracked as use_cool_web, and every other tile reports its index and name. The
                // index is captured when the view is built, so views must be rebuilt after a move.
                if (TopSiteAdapter.this.clickListener != null) {
                    TopSiteAdapter.this.clickListener.onSiteClick(site, position);
                    if (position == (TopSiteAdapter.this.visibleSites.size() - 1)) {
                        AnalyticsEvents.trackEvent(TopSiteAdapter.this.context, "use_cool_web");
                    } else {
                        AnalyticsEvents.reportHotsiteClick(context,String.valueOf(position),site.getName());
                    }
                }
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        return this.visibleSites == null ? 0 : this.visibleSites.size();
    }

    @Override
    public void moveSite(int from, int to) {
        // The to index applies after removal: visible [A,B,C,D] with moveSite(0,2) becomes
        // [B,C,A,D].
        ETopSite item = this.visibleSites.get(from);
        this.visibleSites.remove(from);
        this.visibleSites.add(to, item);
        this.sites.clear();
        this.sites.addAll(this.visibleSites);
        this.sites.addAll(this.hiddenSites);
    }

    public void removeSite(int position) {
        if (position < getCount()) {
            ETopSite site = this.visibleSites.get(position);
            // A user-added site is dropped from every list. Any other site is flagged isDelete 1
            // and moved to hidden, so it stays in the full list.
            if (site.getIsByUserAdd() == 1) {
                this.visibleSites.remove(position);
            } else {
                site.setIsDelete(1);
                this.visibleSites.remove(position);
                this.hiddenSites.add(site);
            }
            this.sites.clear();
            this.sites.addAll(this.visibleSites);
            this.sites.addAll(this.hiddenSites);
            // The change listener is notified on removal only, not on moves.
            if (this.changeListener != null) {
                this.changeListener.onSitesChanged();
            }
        }
    }

    public void setSites(List<ETopSite> sites) {
        this.sites = sites;
        rebuildLists();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void addSite(ETopSite site) {
        // Appends only to the full list, so getCount and getView see the new site only after
        // setSites rebuilds the split.
        this.sites.add(site);
    }

    public ETopSite getSite(int position) {
        // Indexes the full list, not the visible list, so the two match only while the visible
        // sites come first.
        return this.sites.get(position);
    }

    public List<ETopSite> getSites() {
        // Returns the live list that moves and removals refill.
        return this.sites;
    }

    public List<ETopSite> getVisibleSites() {
        return this.visibleSites;
    }

    public void setChangeListener(OnSitesChangedListener listener) {
        this.changeListener = listener;
    }

    public void setClickListener(OnSiteClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnSiteClickListener {
        void onSiteClick(ETopSite site, int position);
    }

    public interface OnSitesChangedListener {
        void onSitesChanged();
    }

}
