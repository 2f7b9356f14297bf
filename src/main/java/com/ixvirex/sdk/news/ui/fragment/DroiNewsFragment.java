/*
 * Builds a tabbed pager with one NewsHomeFragment for each channel in DroiNews's UI configuration.
 * The keys of the channel map, in the map's iteration order, become UIBean objects. Each bean's
 * title labels its tab, and its name sets the child's category. The tab strip is hidden when the
 * config's isShowTab returns false. The context of the most recently created view is kept in a
 * static field that getMyContext returns.
 */
package com.ixvirex.sdk.news.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvirex.sdk.news.DroiNews;
import com.ixvirex.sdk.news.configs.UIBean;
import com.ixvirex.sdk.news.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DroiNewsFragment extends Fragment{

	private TabLayout mTabTl;
	private ViewPager mContentVp;
	private List<String> tabIndicators;
	private List<Fragment> tabFragments;
	private TabPagerAdapter contentAdapter;
	/**
	 * Because it is static, it holds the context of the last fragment whose view was created and
	 * keeps it referenced after that fragment is gone.
	 */
	private static Context myContext;
	
	public static Context getMyContext() {
		return myContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(ResourceUtils.getLayoutId("fragment_tab_content"), null);
		// isHide is true when the config says to show tabs; only a false value hides the tab
		// layout.
		boolean isHide = DroiNews.getUIConfig().isShowTab();
		mTabTl = (TabLayout) rootView.findViewById(ResourceUtils.getId("tl_tab"));
		if(!isHide){
			mTabTl.setVisibility(View.GONE);
		}
		mContentVp = (ViewPager) rootView.findViewById(ResourceUtils.getId("vp_content"));
		// initContent must run first, because setupWithViewPager in initTab builds its tabs from
		// the adapter's page titles, and the adapter is set only in initContent.
		initContent();
		initTab();
		setMyContext(getContext());
		return rootView;
	}

	private void initContent() {
        Set<String> sets = DroiNews.getUIConfig().getChannel().keySet();
        Iterator<String> it = sets.iterator();
        List<UIBean> channels = new ArrayList<>();
        while (it.hasNext()) {
            String key = it.next();
            // Each key is paired with its map value cast to String, so a value of any other type
            // throws ClassCastException here.
            UIBean bean = new UIBean(key, (String) DroiNews.getUIConfig().getChannel().get(key));
            channels.add(bean);
        }
		tabIndicators = new ArrayList<>();
		// tabIndicators and tabFragments are filled from the same channel list in the same order,
		// so index i in each refers to the same channel; the adapter relies on this.
		for (UIBean tab : channels) {
			tabIndicators.add(tab.getTitle());
		}
		tabFragments = new ArrayList<>();
        for (UIBean c : channels) {
            NewsHomeFragment fragment;
            fragment = NewsHomeFragment.newInstance(c.getName());
            tabFragments.add(fragment);
        }
		contentAdapter = new TabPagerAdapter(getChildFragmentManager());
		mContentVp.setAdapter(contentAdapter);
	}


	private void initTab() {
		mTabTl.setTabMode(TabLayout.MODE_FIXED);
		mTabTl.setTabTextColors(ContextCompat.getColor(getContext(), ResourceUtils.getColorId("translucent")),
				ContextCompat.getColor(getContext(), ResourceUtils.getColorId("white")));
		mTabTl.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), ResourceUtils.getColorId("white")));
		// ViewCompat.setElevation takes pixels, so 10 here is 10 px, not 10 dp.
		ViewCompat.setElevation(mTabTl, 10);
		mTabTl.setupWithViewPager(mContentVp);
	}
	
 	private static void setMyContext(Context context) {
 		myContext = context;
	}

	class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return tabFragments.get(position);
		}

		@Override
		public int getCount() {
			// The count comes from the title list, which equals the size of tabFragments because
			// both are built from the same channels.
			return tabIndicators.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabIndicators.get(position);
		}

	}
	@Override
	public void onResume() {
		super.onResume();
	}
 
	@Override
	public void onStop() {
		super.onStop();
	}
}
