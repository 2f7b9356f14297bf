/*
 * Connects HomePageLeftTitleRightPicItemView's eleven view fields to the children found under a
 * source view, and disconnects them again. The constructor assigns each lookup directly to the
 * target's package-private fields, including the image frame and the bottom tag row that bind
 * reshapes. unbind clears every one of them and may run only once.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.demo.gudd.liaoduo.R;

public class HomePageLeftTitleRightPicItemView_ViewBinding implements Unbinder {
  private HomePageLeftTitleRightPicItemView target;

  @UiThread
  public HomePageLeftTitleRightPicItemView_ViewBinding(HomePageLeftTitleRightPicItemView target) {
    // Using the view as its own source searches the row's inflated children.
    this(target, target);
  }

  @UiThread
  public HomePageLeftTitleRightPicItemView_ViewBinding(HomePageLeftTitleRightPicItemView target,
      View source) {
    this.target = target;

    // Every lookup throws when its id is absent from source, with the field name in the message,
    // so a construction that completes leaves no field null.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.mSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'mSource'", TextView.class);
    target.mNewsTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mNewsTime'", TextView.class);
    target.mNewsSingleImg = Utils.findRequiredViewAsType(source, R.id.iv_news_single_img, "field 'mNewsSingleImg'", ImageView.class);
    // The dot is looked up as a plain View, so its class is not checked.
    target.mCirclePoint = Utils.findRequiredView(source, R.id.circle_point, "field 'mCirclePoint'");
    target.mShareNum = Utils.findRequiredViewAsType(source, R.id.tv_share_num, "field 'mShareNum'", TextView.class);
    target.mMore = Utils.findRequiredViewAsType(source, R.id.ib_more, "field 'mMore'", ImageButton.class);
    target.mNewsType = Utils.findRequiredViewAsType(source, R.id.tv_news_type, "field 'mNewsType'", TextView.class);
    target.mPlayerStart = Utils.findRequiredViewAsType(source, R.id.iv_player_start, "field 'mPlayerStart'", ImageView.class);
    // These lookups cast to FrameLayout and RelativeLayout, and a view of an unrelated class under
    // these ids fails here.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_image, "field 'mFrameLayout'", FrameLayout.class);
    target.mBottomTag = Utils.findRequiredViewAsType(source, R.id.rl_bottom_tag, "field 'mBottomTag'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageLeftTitleRightPicItemView target = this.target;
    // After the first unbind, target is null, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.mSource = null;
    target.mNewsTime = null;
    target.mNewsSingleImg = null;
    target.mCirclePoint = null;
    target.mShareNum = null;
    target.mMore = null;
    target.mNewsType = null;
    target.mPlayerStart = null;
    target.mFrameLayout = null;
    target.mBottomTag = null;
  }
}
