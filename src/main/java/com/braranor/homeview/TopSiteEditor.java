/*
 * Shows a full-screen editor for the top-site grid over a parent container and reports the edited
 * list when it closes. setParentContainer must be called before show. show inflates the layout,
 * drops the last site from the given list and lays the sites out on a paged six-by-two grid in
 * edit mode. Page changes from the grid update currentPage and the row of guide dots. Tapping the
 * bottom bar dismisses the overlay and hands the adapter's sites and the current page to the
 * EditFinishListener.
 */
package com.braranor.homeview;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.configcenter.dao.ETopSite;
import com.braranor.homeview.ui.CustomDotView;
import com.braranor.homeview.ui.ScrollLayout;

import java.util.List;

public class TopSiteEditor implements View.OnClickListener,
		com.braranor.homeview.adapter.TopSiteAdapter.OnSitesChangedListener, ScrollLayout.OnAddPageListener,
		ScrollLayout.OnPageChangedListener {

	private Context context;

	private View rootView;

	private ViewGroup parentContainer;

	private LinearLayout bottomBar;

	private LinearLayout guidePointsContainer;

	private ScrollLayout pageContainer;

	/**
	 * Index of the visible grid page; it is forced to 0 whenever the grid has at most one page.
	 */
	private int currentPage;

	private com.braranor.homeview.adapter.TopSiteAdapter pageAdapter;

	private List<ETopSite> topSites;

	private int topMargin = 0;

	private EditFinishListener editListener;

	private boolean nightMode;

	private View divider;

	private TextView titleView;

	private TextView tipView;

	/**
	 * True from show until dismiss.
	 */
	private boolean visible;

	public TopSiteEditor(Context context) {
		this.context = context;
	}

	public void setEditListener(EditFinishListener editListener) {
		this.editListener = editListener;
	}

	public void setParentContainer(ViewGroup parentContainer) {
		this.parentContainer = parentContainer;
	}

	public void show(List<ETopSite> topSites, int currentPage, int topMargin) {
		this.topMargin = topMargin;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
		rootView = LayoutInflater.from(context).inflate(
				R.layout.layout_edit_top_site, null);
		// The overlay consumes every touch, so views beneath it do not react while editing.
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		parentContainer.addView(rootView, params);
		ThemeManager mThemeManager = ThemeManager.getInstance(context);
		nightMode = mThemeManager.isNightMode();
		visible = true;
		this.currentPage = currentPage;
		this.topSites = topSites;
		// Removes the last element from the caller's own list in place, so the caller sees the
		// shorter list. An empty list makes this call throw IndexOutOfBoundsException.
		this.topSites.remove(this.topSites.size() - 1);
		initViews();
	}

	private void initViews() {
		bottomBar = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
		tipView = (TextView) rootView.findViewById(R.id.tv_tip);
		divider = rootView.findViewById(R.id.divider);
		titleView = (TextView) rootView.findViewById(R.id.tv_name);
		titleView.setText(R.string.compelete);
		bottomBar.setOnClickListener(this);
		pageContainer = (ScrollLayout) rootView.findViewById(R.id.container);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageContainer
				.getLayoutParams();
		params.topMargin = topMargin;
		pageContainer.setLayoutParams(params);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tipView
				.getLayoutParams();
		// Puts the tip above the grid by taking its own measured height and 12 dp off the grid's
		// top margin. For example, a 300 px margin, a 40 px tip and 12 dp = 36 px at 3x density
		// gives 224 px.
		params2.topMargin = topMargin - tipView.getMeasuredHeight()
				- DisplayUtils.dpToPx(context, 12.0f);
		tipView.setLayoutParams(params2);
		// The adapter is reused on later shows only while it still holds the site list being
		// shown; a different list gets a new adapter.
		if (pageAdapter == null || pageAdapter.getSites() != topSites) {
			pageAdapter = new com.braranor.homeview.adapter.TopSiteAdapter(context,
					topSites);
		}
		pageAdapter.setLabelVisible(nightMode);
		pageAdapter.setChangeListener(this);
		pageContainer.setOnAddPage(this);
		pageContainer.setOnPageChangedListener(this);
		// The adapter is attached and the grid refreshed before the column count, row count and
		// edit mode are set. The saved page is then restored and its dots are drawn.
		pageContainer.setSaAdapter(pageAdapter);
		pageContainer.refreshView();
		pageContainer.setColCount(6);
		pageContainer.setRowCount(2);
		pageContainer.setEdit(true);
		pageContainer.applyEditMode();
		pageContainer.setCurScreen(currentPage);
		pageContainer.scrollToCurrentScreen();
		updateGuidePoints(currentPage);
		onConfigurationChanged(context.getResources().getConfiguration());
		applyTheme();
	}

	/**
	 * Colours the root, bottom bar, title and divider for the night state captured in show; that
	 * state is not re-read later.
	 */
	private void applyTheme() {
		if (nightMode) {
			rootView.setBackgroundResource(R.color.black_172027);
			bottomBar.setBackgroundResource(R.color.black_1c252e);
			titleView.setTextColor(ContextCompat.getColor(
					context, R.color.gray_596067));
			divider.setBackgroundResource(R.color.black_172027);
		} else {
			rootView.setBackgroundResource(R.drawable.shape_edit_gradient);
			bottomBar.setBackgroundResource(R.color.white_ffffff);
			titleView.setTextColor(ContextCompat.getColor(context,
					R.color.gray_787878));
			divider.setBackgroundResource(R.color.gray_d1d1d1);
		}
	}

	private void updateGuidePoints(int pagerIndex) {
		guidePointsContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_guide_points);
		// Cleared first so repeated calls do not stack dots. One 4 dp dot is built per page, with
		// a 4 dp gap before every dot except the first. With 3 pages and index 1, the middle dot
		// is selected.
		guidePointsContainer.removeAllViews();
		int pageSize = pageContainer.getPages();
		if (pageSize <= 1) {
			guidePointsContainer.setVisibility(View.GONE);
			currentPage = 0;
		} else {
			guidePointsContainer.setVisibility(View.VISIBLE);
			currentPage = pagerIndex;
			for (int i = 0; i < pageSize; i++) {
				CustomDotView dotView = new CustomDotView(context);
				if (i == pagerIndex) {
					dotView.setSelected(true);
				} else {
					dotView.setSelected(false);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DisplayUtils.dpToPx(context, 4.0f), DisplayUtils.dpToPx(
								context, 4.0f));
				if (i != 0) {
					params.leftMargin = DisplayUtils.dpToPx(context, 4.0f);
				}
				dotView.setLayoutParams(params);
				guidePointsContainer.addView(dotView);
			}
		}
	}

	@Override
	public void onSitesChanged() {
		pageContainer.refreshView();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_bottom) {
			dismiss();
		}
	}

	public void dismiss() {
		// visible and rootView are cleared before the listener runs, so isVisible already returns
		// false inside onEditFinished.
		visible = false;
		parentContainer.removeView(rootView);
		rootView = null;
		if (editListener != null) {
			editListener.onEditFinished(pageAdapter.getSites(), currentPage);
		}
	}

	@Override
	public void onPageChanged(int index, int newPage) {
		currentPage = newPage;
		updateGuidePoints(newPage);
	}

	@Override
	public void onScrollFinished() {
	}

	@Override
	public void onPageCountChanged(int index, boolean isAdd) {
		if (!isAdd) {
			updateGuidePoints(index - 1);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Receives the adapter's final site list and the page showing when the editor is dismissed.
	 */
	public interface EditFinishListener {
		public void onEditFinished(List<ETopSite> sites, int currentPage);
	}
}
