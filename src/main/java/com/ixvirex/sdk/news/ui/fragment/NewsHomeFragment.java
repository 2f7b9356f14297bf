/*
 * Shows one category's news channels as a tab bar over a ViewPager of NewsListFragment pages, and
 * lets the user reorder, add and remove channels through ChannelDialog. The selected and
 * unselected channel lists are read from NewsPrefs as JSON under keys ending in the category. When
 * the stored lists are missing or their sizes don't fit, every channel DroiNews gives for the
 * category starts as selected. While the dialog is open, it calls onItemMove, onItemInserted and
 * onItemRemoved, which edit selectedChannels and fragments at the same indexes. On dismiss, the
 * pager and tabs are refreshed and both lists are written back.
 */
package com.ixvirex.sdk.news.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvirex.sdk.news.DroiNews;
import com.ixvirex.sdk.news.base.BaseFragment2;
import com.ixvirex.sdk.news.base.BasePresenter;
import com.ixvirex.sdk.news.listener.OnItemChangeListener;
import com.ixvirex.sdk.news.model.PriorityItem;
import com.ixvirex.sdk.news.presenter.ChannelPresenter;
import com.ixvirex.sdk.news.ui.adapter.NewsFragmentPagerAdapter;
import com.ixvirex.sdk.news.ui.view.ChannelDialog;
import com.ixvirex.sdk.news.ui.view.colortrackview.ColorTrackTabLayout;
import com.ixvirex.sdk.news.utils.DensityUtils;
import com.ixvirex.sdk.news.utils.NewsPrefs;
import com.ixvirex.sdk.news.utils.ResourceUtils;
import com.ixvirex.sdk.news.view.ChannelCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class NewsHomeFragment extends BaseFragment2 implements View.OnClickListener, ChannelCallback, OnItemChangeListener {

    private ColorTrackTabLayout tabLayout;
    private ImageView categoryIcon;
    private ViewPager viewPager;

    /**
     * selectedChannels.get(i) is the channel of fragments.get(i); each callback below changes both
     * lists at the same index to keep them aligned.
     */
    public List<PriorityItem> selectedChannels = new ArrayList<>();
    public List<PriorityItem> unselectedChannels = new ArrayList<>();
    private NewsFragmentPagerAdapter pagerAdapter;
    private List<BaseFragment2> fragments;
    private Gson gson = new Gson();
    private String category;

    /**
     * The category travels in the "data" argument, which initViewPager reads back, so instances
     * must be created through this method.
     */
    public static NewsHomeFragment newInstance(String category) {
        NewsHomeFragment newsHomeFragment = new NewsHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", category);
        newsHomeFragment.setArguments(bundle);
        return newsHomeFragment;
    }

    /**
     * The element is removed before it is inserted, so toPosition counts positions in the
     * shortened list: moving 0 to 2 in [A, B, C, D] gives [B, C, A, D].
     */
    private void moveItem(List list, int fromPosition, int toPosition) {
        Object temp = list.get(fromPosition);
        list.remove(fromPosition);
        list.add(toPosition, temp);
    }

    private void loadChannels(String category) {
        String selectedJson = NewsPrefs.getString("explore_title_selected" + category, "");
        String unselectedJson = NewsPrefs.getString("explore_title_unselected" + category, "");
        List<String> channels = DroiNews.getNewsCategory(category);

        // Defaults are used when either stored string is empty. This path saves only the selected
        // list and leaves the unselected key empty, so each load takes this path again until a
        // dialog dismissal stores both lists.
        if (TextUtils.isEmpty(selectedJson) || TextUtils.isEmpty(unselectedJson)) {
            for (int i = 0; i < channels.size(); i++) {
                String title = channels.get(i);
                selectedChannels.add(new PriorityItem(title));
            }

            selectedJson = gson.toJson(selectedChannels);
            NewsPrefs.putString("explore_title_selected" + category, selectedJson);
        } else {
            List<PriorityItem> selected = gson.fromJson(selectedJson, new TypeToken<List<PriorityItem>>() {
            }.getType());
            List<PriorityItem> unselected = gson.fromJson(unselectedJson, new TypeToken<List<PriorityItem>>() {
            }.getType());

            // Stored lists are used only if their combined size equals the current channel count;
            // names are not compared. With 5 selected and 2 unselected stored, a category of 7
            // channels keeps the saved order. If the category now has 8, every channel is reset to
            // selected and the unselected entry is cleared.
            if (selected.size() + unselected.size() == channels.size()) {
                selectedChannels.addAll(selected);
                unselectedChannels.addAll(unselected);
            } else {
                for (int i = 0; i < channels.size(); i++) {
                    String title = channels.get(i);
                    selectedChannels.add(new PriorityItem(title));
                }

                selectedJson = gson.toJson(selectedChannels);
                NewsPrefs.putString("explore_title_selected" + category, selectedJson);
                NewsPrefs.putString("explore_title_unselected" + category, "");
            }
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        moveItem(selectedChannels, fromPosition, toPosition);

        moveItem(fragments, fromPosition, toPosition);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        tabLayout = rootView.findViewById(ResourceUtils.getId("tab"));
        categoryIcon = rootView.findViewById(ResourceUtils.getId("icon_category"));
        viewPager = rootView.findViewById(ResourceUtils.getId("vp"));
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
    }

    @Override
    public void onItemInserted(int fromPosition, int toPosition) {
        // The channel leaves unselectedChannels and gets a new NewsListFragment at the same index
        // it takes in selectedChannels.
        PriorityItem channel = unselectedChannels.remove(fromPosition);
        selectedChannels.add(toPosition, channel);

        NewsListFragment newsListFragment = NewsListFragment.newInstance(channel.name, category);
        fragments.add(toPosition, newsListFragment);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        categoryIcon.setOnClickListener(this);
    }

    @Override
    public void onItemRemoved(int fromPosition, int toPosition) {
        PriorityItem channel = selectedChannels.remove(fromPosition);
        unselectedChannels.add(toPosition, channel);

        // The removed channel's fragment is dropped, and adding the channel back later creates a
        // new one.
        fragments.remove(fromPosition);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId("fragment_home");
    }

    @Override
    protected void initData() {
        initViewPager();
    }

    protected ChannelPresenter newPresenter() {
        return new ChannelPresenter(this);
    }

    protected void initViewPager() {
        // Channels are loaded before the fragments are built, giving one page per selected channel
        // in stored order.
        category = getArguments().getString("data");
        loadChannels(category);
        fragments = new ArrayList<>();
        for (int i = 0; i < selectedChannels.size(); i++) {
            NewsListFragment newsListFragment = NewsListFragment.newInstance(selectedChannels.get(i).name, category);
            fragments.add(newsListFragment);
        }
        pagerAdapter = new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments, selectedChannels);
        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit equal to the page count keeps every page alive instead of recreating
        // pages as the user swipes.
        viewPager.setOffscreenPageLimit(selectedChannels.size());
        tabLayout.setTabPadding(DensityUtils.dpToPx(10.0F), DensityUtils.dpToPx(10.0F));
        tabLayout.setupWithViewPager(viewPager);
        // Posted so it runs after layout, when measured widths are available; the tab strip's
        // minimum width is widened by the category icon's width.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                tabStrip.setMinimumWidth(tabStrip.getMeasuredWidth() + categoryIcon.getMeasuredWidth());
            }
        });
        // A height of zero hides the selected-tab indicator.
        tabLayout.setSelectedTabIndicatorHeight(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId("icon_category")) {
            ChannelDialog dialog = ChannelDialog.newInstance(selectedChannels, unselectedChannels);
            dialog.setOnItemChangeListener(this);
            // Edits made in the dialog reach this fragment through the OnItemChangeListener
            // callbacks above.
            dialog.show(getChildFragmentManager(), "CHANNEL");

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The callbacks edited selectedChannels and fragments in place, so the pager
                    // is told its data changed, and the offscreen limit is reset to the new page
                    // count.
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setOffscreenPageLimit(selectedChannels.size());
                    tabLayout.setCurrentItem(tabLayout.getSelectedTabPosition());

                    ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
                    // The minimum width is reset to 0 before measure(0, 0), which uses unspecified
                    // specs, so the strip reports its natural width for the current tabs rather
                    // than the old minimum. The icon width is then added again.
                    tabs.setMinimumWidth(0);
                    tabs.measure(0, 0);
                    tabs.setMinimumWidth(tabs.getMeasuredWidth() + categoryIcon.getMeasuredWidth());

                    String selectedJson = gson.toJson(selectedChannels);
                    String unselectedJson = gson.toJson(unselectedChannels);
                    // Saving both lists here also makes the stored unselected entry non-empty, so
                    // later loads can pass the size check and keep this order.
                    NewsPrefs.putString("explore_title_selected" + category, selectedJson);
                    NewsPrefs.putString("explore_title_unselected" + category, unselectedJson);
                }
            });
        }
    }
}
