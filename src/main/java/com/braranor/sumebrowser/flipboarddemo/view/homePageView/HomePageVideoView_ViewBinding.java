/*
 * Implements ButterKnife's Unbinder for HomePageVideoView: six children are looked up by id in the
 * source view and stored in the target, and unbind sets them back to null. Each lookup throws on a
 * missing id or a wrong view type.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.demo.gudd.liaoduo.R;

public class HomePageVideoView_ViewBinding implements Unbinder {
  private HomePageVideoView target;

  @UiThread
  public HomePageVideoView_ViewBinding(HomePageVideoView target) {
    this(target, target);
  }

  @UiThread
  public HomePageVideoView_ViewBinding(HomePageVideoView target, View source) {
    this.target = target;

    // This layout uses the ids image and title, not iv_image and tv_title as the other cards do.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'mSource'", TextView.class);
    target.mPlayerStart = Utils.findRequiredViewAsType(source, R.id.iv_player_start, "field 'mPlayerStart'", ImageView.class);
    target.mCirclePoint = Utils.findRequiredView(source, R.id.circle_point, "field 'mCirclePoint'");
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageVideoView target = this.target;
    // Calling unbind twice throws, because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTitle = null;
    target.mSource = null;
    target.mPlayerStart = null;
    target.mCirclePoint = null;
    target.mTime = null;
  }
}
