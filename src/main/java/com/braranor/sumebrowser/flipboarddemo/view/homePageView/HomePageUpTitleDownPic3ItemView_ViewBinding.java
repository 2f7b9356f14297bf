/*
 * Implements ButterKnife's Unbinder for HomePageUpTitleDownPic3ItemView: each child found by id is
 * stored in the target's fields, and unbind clears them again. The three picture ids are gathered
 * into one array in pic1, pic2, pic3 order, which sets the slot order that bind fills. Any missing
 * id or wrong view type makes the constructor throw.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.demo.gudd.liaoduo.R;

public class HomePageUpTitleDownPic3ItemView_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind throws.
   */
  private HomePageUpTitleDownPic3ItemView target;

  @UiThread
  public HomePageUpTitleDownPic3ItemView_ViewBinding(HomePageUpTitleDownPic3ItemView target) {
    this(target, target);
  }

  @UiThread
  public HomePageUpTitleDownPic3ItemView_ViewBinding(HomePageUpTitleDownPic3ItemView target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'mSource'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
    target.mCirclePoint = Utils.findRequiredView(source, R.id.circle_point, "field 'mCirclePoint'");
    target.mShareNum = Utils.findRequiredViewAsType(source, R.id.tv_share_num, "field 'mShareNum'", TextView.class);
    target.mMore = Utils.findRequiredViewAsType(source, R.id.ib_more, "field 'mMore'", ImageButton.class);
    target.mNewsType = Utils.findRequiredViewAsType(source, R.id.tv_news_type, "field 'mNewsType'", TextView.class);
    // Utils.arrayOf puts the three lookups into one ImageView array; all three report errors under
    // the same field name.
    target.mNewsPic = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.iv_news_pic1, "field 'mNewsPic'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_news_pic2, "field 'mNewsPic'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_news_pic3, "field 'mNewsPic'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageUpTitleDownPic3ItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSource = null;
    target.mTime = null;
    target.mCirclePoint = null;
    target.mShareNum = null;
    target.mMore = null;
    target.mNewsType = null;
    // The whole array reference is dropped, not each element.
    target.mNewsPic = null;
  }
}
