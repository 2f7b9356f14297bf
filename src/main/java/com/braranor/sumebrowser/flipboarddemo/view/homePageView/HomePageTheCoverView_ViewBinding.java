/*
 * Implements ButterKnife's Unbinder for HomePageTheCoverView. The constructor looks up each child
 * by id in a source view and stores it in the target's fields, and unbind later sets them all back
 * to null. The one-argument constructor searches the target itself. Each lookup throws when its id
 * is missing or the view has another type, so the layout must hold all ten ids.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.demo.gudd.liaoduo.R;

public class HomePageTheCoverView_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind; once it is null the bindings count as cleared.
   */
  private HomePageTheCoverView target;

  @UiThread
  public HomePageTheCoverView_ViewBinding(HomePageTheCoverView target) {
    this(target, target);
  }

  @UiThread
  public HomePageTheCoverView_ViewBinding(HomePageTheCoverView target, View source) {
    this.target = target;

    // The view with root_view must itself be a HomePageTheCoverView, as the lookup checks the
    // type.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", HomePageTheCoverView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mImage'", ImageView.class);
    target.mNewsLayout = Utils.findRequiredViewAsType(source, R.id.news_layout, "field 'mNewsLayout'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'mSource'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
    // circle_point is fetched as a plain View, so any view type passes.
    target.mCirclePoint = Utils.findRequiredView(source, R.id.circle_point, "field 'mCirclePoint'");
    target.mShareNum = Utils.findRequiredViewAsType(source, R.id.tv_share_num, "field 'mShareNum'", TextView.class);
    target.mMore = Utils.findRequiredViewAsType(source, R.id.ib_more, "field 'mMore'", ImageButton.class);
    target.mAd = Utils.findRequiredViewAsType(source, R.id.tv_advertisement, "field 'mAd'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageTheCoverView target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases every view reference the target's fields held.
    target.mRootView = null;
    target.mImage = null;
    target.mNewsLayout = null;
    target.mTitle = null;
    target.mSource = null;
    target.mTime = null;
    target.mCirclePoint = null;
    target.mShareNum = null;
    target.mMore = null;
    target.mAd = null;
  }
}
