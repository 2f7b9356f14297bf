/*
 * Pages through prebuilt fragments, each under a tab titled with a PriorityItem name. The page
 * count comes from the tab list, but each page is the fragment at the same index. Both lists must
 * therefore stay aligned, and the fragment list must be at least as long as the tab list.
 */
package com.ixvirex.sdk.news.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvirex.sdk.news.base.BaseFragment2;
import com.ixvirex.sdk.news.model.PriorityItem;

import java.util.List;

public class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final FragmentManager fragmentManager;
    private List<BaseFragment2> fragments;
    private List<PriorityItem> tabs;
    public NewsFragmentPagerAdapter(FragmentManager fm,List<BaseFragment2> fragments,List<PriorityItem> tabs) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.tabs = tabs;
    }

    public BaseFragment2 getItemAt(int index) {
        return fragments.get(index);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // changed tab or fragment list shows up.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs==null ? "" :tabs.get(position).name;
    }
}
