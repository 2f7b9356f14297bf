/*
 * Wires the search box holder's seven view fields to the views found by id under a root view.
 * Clicks on the input, scan and ad views are routed to the holder's onClick. The constructor does
 * all the binding. unbind reverses it once, nulling the holder's fields and detaching the three
 * click listeners whose views it kept.
 */
package com.braranor.homeview.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranor.homeview.R;

public class SearchBoxView$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private SearchBoxView.ViewHolder target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View searchInputView;

  private View scanView;

  private View adView;

  @UiThread
  public SearchBoxView$ViewHolder_ViewBinding(final SearchBoxView.ViewHolder target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and kept in view, so the same object gets both the field cast and
    // the click listener. The description text is used in the error raised if the id is absent.
    view = Utils.findRequiredView(source, R.id.home_search_input_id, "field 'mHomeSearchInput' and method 'onClick'");
    target.mHomeSearchInput = Utils.castView(view, R.id.home_search_input_id, "field 'mHomeSearchInput'", TextView.class);
    searchInputView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself, so a fast
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mHomeSearchText = Utils.findRequiredViewAsType(source, R.id.home_search_input_text_id, "field 'mHomeSearchText'", TextView.class);
    target.mHomeSearchBtn = Utils.findRequiredViewAsType(source, R.id.home_search_btn_id, "field 'mHomeSearchBtn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.home_search_scan_id, "field 'mHomeSearchScanBar' and method 'onClick'");
    target.mHomeSearchScanBar = Utils.castView(view, R.id.home_search_scan_id, "field 'mHomeSearchScanBar'", ImageView.class);
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mHomeSearchView = Utils.findRequiredViewAsType(source, R.id.home_search_view_id, "field 'mHomeSearchView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_ad, "field 'mLlHotNews' and method 'onClick'");
    target.mLlHotNews = Utils.castView(view, R.id.ll_ad, "field 'mLlHotNews'", LinearLayout.class);
    adView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mHotSearch = Utils.findRequiredViewAsType(source, R.id.image_ad, "field 'mHotSearch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and clearing the field first makes a second unbind throw instead of
    // touching views again.
    SearchBoxView.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomeSearchInput = null;
    target.mHomeSearchText = null;
    target.mHomeSearchBtn = null;
    target.mHomeSearchScanBar = null;
    target.mHomeSearchView = null;
    target.mLlHotNews = null;
    target.mHotSearch = null;

    searchInputView.setOnClickListener(null);
    searchInputView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    adView.setOnClickListener(null);
    adView = null;
  }
}
