/*
 * Binds and clears the eight view fields of a TopSitesView.TopSitesViewHolder for ButterKnife. The
 * constructor looks up each id under the source view and stores the typed view in the holder.
 * unbind nulls all eight fields and drops the holder reference, so a second unbind throws
 * IllegalStateException.
 */
package com.braranor.homeview.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranor.homeview.R;
import com.braranor.homeview.ui.ScrollLayout;
import com.braranor.homeview.ui.autoswitchtext.VerticalTextView;

public class TopSitesView$TopSitesViewHolder_ViewBinding implements Unbinder {
  private TopSitesView.TopSitesViewHolder target;

  @UiThread
  public TopSitesView$TopSitesViewHolder_ViewBinding(TopSitesView.TopSitesViewHolder target,
      View source) {
    // Keeping the target lets unbind clear the same holder that was bound.
    this.target = target;

    // Each required lookup throws, quoting the field description, when the id is absent or the
    // view has another class, so the layout must contain all eight ids.
    target.mScrollLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'mScrollLayout'", ScrollLayout.class);
    target.mGuidePointsLL = Utils.findRequiredViewAsType(source, R.id.ll_guide_points, "field 'mGuidePointsLL'", LinearLayout.class);
    target.layoutCenterView = Utils.findRequiredViewAsType(source, R.id.layout_center_web, "field 'layoutCenterView'", LinearLayout.class);
    target.mRecommendLL = Utils.findRequiredViewAsType(source, R.id.ll_recommend, "field 'mRecommendLL'", LinearLayout.class);
    // The baseline is kept as a plain View, so no type check applies to it.
    target.topsitesBaseLineView = Utils.findRequiredView(source, R.id.topsites_baseLine, "field 'topsitesBaseLineView'");
    target.mRecommendIv = Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'mRecommendIv'", ImageView.class);
    target.mRecommendGoIv = Utils.findRequiredViewAsType(source, R.id.iv_recommend_go, "field 'mRecommendGoIv'", ImageView.class);
    target.mVerticalTextView = Utils.findRequiredViewAsType(source, R.id.vertical_text, "field 'mVerticalTextView'", VerticalTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopSitesView.TopSitesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, which is what makes a repeated unbind fail at
    // the null check.
    this.target = null;

    target.mScrollLayout = null;
    target.mGuidePointsLL = null;
    target.layoutCenterView = null;
    target.mRecommendLL = null;
    target.topsitesBaseLineView = null;
    target.mRecommendIv = null;
    target.mRecommendGoIv = null;
    target.mVerticalTextView = null;
  }
}
