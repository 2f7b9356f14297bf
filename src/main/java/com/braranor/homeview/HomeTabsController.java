/*
 * Links a ViewPager of news tabs, driven by a TabPagerManager, to the home page around it. The
 * constructor registers on the event bus, builds the tab manager and installs a touch interceptor
 * on the container, so onDestroy is needed to unregister and release the manager. Page-load
 * callbacks from the manager go to the TabActionListener given to setCallback. Bus events re-apply
 * night mode or ask for a refresh. A downward drag on the container is passed to the current
 * native news page as a pull gesture, and showUpdateNotice slides a result tip in and schedules
 * its exit.
 */
package com.braranor.homeview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.homeview.magicindicator.MagicIndicator;
import com.braranor.homeview.tab.NativeNewsViewProxy;
import com.braranor.homeview.tab.NewsItemPage;
import com.braranor.homeview.tab.TabItem;
import com.braranor.homeview.tab.TabPagerManager;
import com.braranor.homeview.view.LiaoDuoContainerLayout;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.KWebView;
import com.braranor.sumebrowser.core.impl.newtab.NewTabPage;

import java.util.Calendar;

/**
 * 新闻Tab页面管理
 */
public class HomeTabsController {

	public interface ScrollListener {
		void onTranslationChanged(float delta);

		void onVisibilityChanged(boolean shown);
	}

	private Context appContext;
	private RelativeLayout headerLayout;
	private LiaoDuoContainerLayout container;
	private ViewPager viewPager;
	private View contentView;
	private ScrollListener scrollListener;
	private boolean isLoading;
	private boolean showingFallback;
	/**
	 * Pixels of downward travel from the touch-down point that a drag must exceed before it counts
	 * as a pull; it is compared with raw screen coordinates.
	 */
	private int minDragDistance = 50;
	private boolean dragging;
	/**
	 * Raw screen position of the last ACTION_DOWN. Both touch callbacks measure from it, so it
	 * must be set before any ACTION_MOVE arrives.
	 */
	private PointF touchStart;
	private TabActionListener callback;
	/**
	 * Package-visible, so HideGuideRunnable in the same package can read it; showUpdateNotice
	 * fills and animates it.
	 */
	TextView refreshTip;
	private SharedPreferences prefs;
	public boolean tabSwitching = false;
	public boolean enabled = true;
	private TabPagerManager tabManager;
	private MagicIndicator indicator;

	/**
	 * Registers on the bus before the tabs exist, so onAccept checks tabManager for null. Only the
	 * application context is kept; the activity itself is passed on to the tab manager.
	 */
	public HomeTabsController(Activity activity, LiaoDuoContainerLayout container, ViewPager viewPager,
			View headerLayout) {
		this.appContext = activity.getApplicationContext();
		this.viewPager = viewPager;
		this.contentView = headerLayout;
		this.container = (LiaoDuoContainerLayout) container;
		EventBus.getInstance().register(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		initTabs(activity, headerLayout);
		bindContainerTouch();
	}

	/**
	 * Keeps the field and the tab manager pointing at the same pager once tabs have been built.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		if (tabManager != null) {
			tabManager.setViewPager(viewPager);
		}
	}

	private void initTabs(Activity activity, View headerLayout) {
		initTabsWithPager(activity, this.viewPager, headerLayout);
	}

	/**
	 * A null pager argument keeps the current field. The manager gets the pager and header view
	 * and sets up its tabs, and only then gets the callback that relays loads.
	 */
	private void initTabsWithPager(Activity activity, ViewPager viewPage, View headerLayout) {
		if (viewPage != null) {
			viewPager = viewPage;
		}
		tabManager = new TabPagerManager(activity, this);
		tabManager.setViewPager(viewPager);
		tabManager.setTabView(headerLayout);
		tabManager.setupTabs();
		tabManager.setCallback(new TabPagerManager.PagerCallback() {

			@Override
			public void onLoadUrl(String channel, boolean isChanged) {
				// Loads with a null channel are dropped. callback is used without a null check, so
				// setCallback must run before the first load.
				if (channel != null)
					callback.onOpenChannel(channel, isChanged);
			}

			@Override
			public void onLoadUrlWithTitle(String channel, String titl, boolean isChanged) {
				// Unlike onLoadUrl, this forwards even a null channel.
				callback.onOpenUrl(channel, titl, isChanged);
			}

			@Override
			public void onPageChanged(int oldIndex, int newIndex) {

			}
		});
	}

	private void bindContainerTouch() {
		// interceptTouch decides whether the container takes the gesture, and handleTouch then
		// drives the pull. currentView carries the target page from the first to the second.
		container.setTouchListener(new KWebView.TouchInterceptor() {
			private NativeNewsViewProxy currentView;
			private boolean moved;

			@Override
			public boolean interceptTouch(MotionEvent evt) {
				float distanceY;
				float distanceX;
				switch (evt.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStart = new PointF(evt.getRawX(), evt.getRawY());
					break;
				case MotionEvent.ACTION_MOVE:
					distanceY = evt.getRawY() - touchStart.y;
					distanceX = Math.abs(evt.getRawX() - touchStart.x);
					// Takes only a mainly downward drag: dy must exceed both |dx| and
					// minDragDistance, with the tab strip hidden and the current tab enabled but
					// not ready. For example, dy 80 and dx 20 passes; dy 40 fails the 50 px
					// threshold.
					if (distanceY > distanceX && distanceY > minDragDistance && !tabManager.isTabViewVisible()
							&& tabManager.isCurrentEnabled() && !tabManager.isCurrentReady()) {
						// Assumes the current tab's page is a NativeNewsViewProxy. With no page,
						// or a page that is not idle, the gesture is intercepted; an idle page is
						// cleared and the touch passes through.
						currentView = (NativeNewsViewProxy) tabManager.getCurrentTab().getPage();
						if (currentView == null || !currentView.isCurrentPageIdle()) {
							return true;
						}
						currentView = null;
					}
					Log.i("homeview_debug", "LLHomePAgeView : distanceY = "+distanceY+" , distanceX = "+distanceX+", tabManager.isAtTop() :"+tabManager.isCurrentEnabled()+" currentView:"+currentView);
					break;
				}

				return false;
			}

			@Override
			public boolean handleTouch(MotionEvent evt) {
				switch (evt.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if (!moved) {
						moved = true;
					}
					// Beyond the threshold, the move goes to the page with dy truncated to int;
					// for example, 73.6 becomes 73.
					float distanceY = evt.getRawY() - touchStart.y;
					if (distanceY > minDragDistance && currentView != null) {
						currentView.dispatchTouch(evt, (int) distanceY);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Ends the pull on the page and clears the target, so the next gesture starts
					// without one.
					if (currentView != null) {
						currentView.onPullRelease();
						currentView = null;
					}
					moved = false;
					break;
				}
				return false;
			}
		});
	}

	public int getCurrentTabIndex() {
		return tabManager.getDisplayPosition();
	}

	public TabItem getCurrentTab() {
		return tabManager.getCurrentTab().getPage();
	}

	public String getCurrentChannel() {
		return tabManager.getCurrentTab().getTitle();
	}

	public TabItem getTabAt(int index) {
		NewsItemPage holder = tabManager.getTabAt(index);

		return holder == null ? null : holder.getPage();
	}

	public TabItem getTabByChannel(String channel) {
		NewsItemPage holder = tabManager.getTabByTitle(channel);
		return holder == null ? null : holder.getPage();
	}

	/**
	 * Resets the manager's position and returns the pager to zero vertical offset.
	 */
	public void resetScroll() {
		tabManager.resetPosition();
		viewPager.setTranslationY(0);
	}

	private void applyTranslation(float pos, boolean refreshVisible) {
		viewPager.setTranslationY(pos);
	}

	public void onConfigChanged(Configuration newConfig) {
		tabManager.refreshTabs();
	}

	public void onResume() {
		if (tabManager != null)
			tabManager.onHostResume();
	}

	/**
	 * Reloads the current tab first, then calls onStop on the current tab holder.
	 */
	public void refreshTabs() {
		tabManager.reloadCurrent();
		tabManager.getCurrentTab().onStop();
	}

	public void setScrollListener(ScrollListener listener) {
		this.scrollListener = listener;
	}

	public void scrollToFirstTab() {
		viewPager.setCurrentItem(0);
	}

	/**
	 * Indexes outside 0..3 fall back to the first tab, so 5 or -1 selects 0. The bound is fixed
	 * rather than taken from the tab count.
	 */
	public void scrollToTab(int index) {
		if (index < 0 || index > 3) {
			index = 0;
		}
		viewPager.setCurrentItem(index);
	}

	/**
	 * Switches the pager page first, then asks whichever page the tab manager now reports as
	 * current to move to the channel, if that page is a native news page.
	 */
	public void scrollToChannel(int index, String channel) {
		Log.i("homeview_debug","scrollToSpecifiedTab :"+index+" channel :"+channel);
		scrollToTab(index);
		if (this.tabManager != null) {
			TabItem ti = this.tabManager.getCurrentTab().getPage();
			if (ti instanceof NativeNewsViewProxy) {
				((NativeNewsViewProxy) ti).scrollToTab(channel);
			}
		}
	}

	public void onDestroy() {
		EventBus.getInstance().unregister(this);
		tabManager.release();
	}

	public boolean canRefresh() {

		return false;
	}

	public void setCallback(TabActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Records the loading and login flags, takes a new-tab snapshot with false, and pushes the
	 * settings' night mode to the tabs; isErrorPage and both bitmaps are not read.
	 */
	public void onContentUpdated(boolean isLoading, boolean isErrorPage, boolean isLogin, Bitmap bit,
			Bitmap iconView) {
		this.isLoading = isLoading;
		this.showingFallback = isLogin;
		NewTabPage.captureSnapshot(false);
		if (isLoading || this.showingFallback) {
		}
		if (tabManager != null) {
			// The theme from settings is passed on as night mode here.
			tabManager.setNightMode(WebEngine.getInstance().getSettingsModel().isNightMode());
		}

	}

	/**
	 * Slides the tip down from one own height above over 500 ms and colours its text by night
	 * mode. The text is chosen by the result code, and the slide-out is posted on a Handler tied
	 * to the calling thread's looper.
	 */
	public void showUpdateNotice(int totalNews, int code) {
		TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		mShowAction.setDuration(500);
		refreshTip.findViewById(R.id.txt_refresh).setVisibility(View.VISIBLE);
		if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
			refreshTip.setTextColor(appContext.getResources().getColor(R.color._3b6d8c));
		} else {
			refreshTip.setTextColor(appContext.getResources().getColor(R.color._4CABDF));
		}

		// For code 0 the count sits between two strings, so totalNews 12 gives prefix + "12" +
		// suffix. Two codes and any unlisted code share the no-data text.
		if (code == 0) {
			refreshTip.setText("" + appContext.getResources().getText(R.string.update_notes) + totalNews
					+ appContext.getResources().getText(R.string.update_note_account));
		} else if (code == -20014 || code == -20013) {
			refreshTip.setText(appContext.getResources().getText(R.string.update_notes_nodata));
		} else if(code == 470000){
			refreshTip.setText(appContext.getResources().getText(R.string.update_notes_network_error));
		}else if (code == 470006) {
			refreshTip.setText(appContext.getResources().getText(R.string.update_note_time_error));
		} else {
			refreshTip.setText(appContext.getResources().getText(R.string.update_notes_nodata));
		}
		refreshTip.findViewById(R.id.txt_refresh).startAnimation(mShowAction);
		TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f);
		mHiddenAction.setDuration(500);
		// The 1000 ms delay counts from now, so the hide starts about 500 ms after the 500 ms show
		// animation ends.
		new Handler().postDelayed(HideGuideRunnable.create(this, mHiddenAction), 1000);
	}

	/**
	 * Codes 21, 26 and 27 re-apply the settings' night mode to the tabs, code 23 asks the listener
	 * to refresh when one is set, and any other code is ignored.
	 */
	@com.squareup.otto.Subscribe public void onAccept(BusEventData event) {
		switch (event.getCode()) {
		case 21:
			if (tabManager != null) {
				tabManager.setNightMode(WebEngine.getInstance().getSettingsModel().isNightMode());
			}
			break;
		case 26:
			if (tabManager != null) {
				tabManager.setNightMode(WebEngine.getInstance().getSettingsModel().isNightMode());
			}
			break;
		case 27:
			if (tabManager != null) {
				tabManager.setNightMode(WebEngine.getInstance().getSettingsModel().isNightMode());
			}
			break;
		case 23:
			if(callback!=null)callback.onRefresh();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取当天星期几
	 */
	public static String getWeekdayName() {
		// Maps Calendar.DAY_OF_WEEK, where 1 is Sunday, to a Chinese weekday name using the
		// default zone; any other value returns an empty string.
		String weabby = "";
		Calendar mCal = Calendar.getInstance();
		int i = mCal.get(Calendar.DAY_OF_WEEK);

		switch (i) {
		case 1:
			weabby = "星期日";
			break;
		case 2:
			weabby = "星期一";
			break;
		case 3:
			weabby = "星期二";
			break;
		case 4:
			weabby = "星期三";
			break;
		case 5:
			weabby = "星期四";
			break;
		case 6:
			weabby = "星期五";
			break;
		case 7:
			weabby = "星期六";
			break;
		}
		return weabby;
	}

	/**
	 * Joins the year, the zero-based month and the day with no padding or separator; for example,
	 * month index 2 and day 5 append "25" to the year.
	 */
	public String getDateKey() {
		Calendar mCal = Calendar.getInstance();
		long mCurrentYear = mCal.get(Calendar.YEAR);
		int mCurrentMonth = mCal.get(Calendar.MONTH);// 获取月份，从0开始
		int mCurrentDay_int = mCal.get(Calendar.DATE);// 天
		String mCurrentDay = Integer.toString(mCurrentDay_int);
		return Long.toString(mCurrentYear) + Integer.toString(mCurrentMonth) + mCurrentDay;

	}

}
