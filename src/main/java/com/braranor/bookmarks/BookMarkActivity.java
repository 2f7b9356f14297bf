/*
 * Hosts a SlideMenuWindow that fills the bookmark layout and opens at the page named by the
 * intent. Back presses, activity results and destruction are handed to that window. The root
 * background follows night mode. Each resume and pause is also reported to the theme manager and
 * to Umeng analytics.
 */
package com.braranor.bookmarks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.braranor.commontools.base.BaseActivity;
import com.braranor.commontools.theme.ThemeManager;
import com.umeng.analytics.MobclickAgent;

public class BookMarkActivity extends BaseActivity {

	SlideMenuWindow bookMarkWindow;
	LinearLayout layoutBookMark;
	private View mRootLayout;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// "goto" picks the start page (0 bookmarks, 1 history, 2 saved pages); without it the
		// bookmarks open.
		int gotoPage = getIntent().getIntExtra("goto", 0);

		setTheme(R.style.AppSunTheme, R.style.AppNightTheme);
		super.onCreate(savedInstanceState);
		setTranslucentStatus(mNightMode);
		
		
		layoutBookMark = (LinearLayout) findViewById(R.id.layout_bookmark);
		mRootLayout = findViewById(R.id.bookmark_root_layout);
		// The window is built after super.onCreate so it is added into the inflated
		// layout_bookmark container.
		bookMarkWindow = new SlideMenuWindow(BookMarkActivity.this, gotoPage);
		layoutBookMark.addView(bookMarkWindow, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		setRootBackground();
		
		
	}

	/**
	 * 	初始化背景色
	 */
	private void setRootBackground(){

		// Night mode uses a dark colour from the selfspread module's resources; day mode uses the
		// platform white.
		if (mNightMode) {
			mRootLayout.setBackgroundResource(com.braranor.selfspread.R.color.black_212121);
		} else {
			mRootLayout.setBackgroundResource(android.R.color.white);
		}

	}

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bookmark;
    }

	@Override
	public void onBackPressed() {
		// 后退时先处理书签窗口内部的返回和对话框
		if (bookMarkWindow != null){
			try {
				// A position of -1 returns the window to its first position, and -2 closes its
				// bookmark dialog; both consume the back press. Any other value, or an exception,
				// falls through to the default back handling.
				int position = bookMarkWindow.getCurrentPoisition();
				if (position == -1) {
					bookMarkWindow.backToPoisitionOne();
					return;
				}else if(position == -2) {
					bookMarkWindow.dismissBookmarkDialog();
					return;
				}

			} catch (Exception e) {
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guarded by a null check, since the window may not exist if onCreate stopped early.
		if (bookMarkWindow != null) {
			bookMarkWindow.destroy();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded with no filtering by request code.
		bookMarkWindow.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The theme manager is told about each resume, not only the first one.
		ThemeManager.getInstance(this).onActivityResume(this);
		MobclickAgent.onResume(this);		
	        
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so Umeng can time the visit to this page.
		MobclickAgent.onPause(this);		
	}
}
