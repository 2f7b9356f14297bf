/*
 * Binds each view field of HomePageViewManager.PageViewHolder to a view looked up by id inside a
 * given source view, and unbind() clears those fields again. The constructor fills all nine fields
 * in one pass, so the holder is usable as soon as it returns, and unbind() may run only once per
 * binding.
 */
package com.braranor.homeview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranor.homeview.holder.ScrollInterceptFrameLayout;
import com.braranor.homeview.holder.TableInterceptFrameLayout;

public class HomePageViewManager$PageViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind(); a null value marks the bindings as already cleared.
   */
  private HomePageViewManager.PageViewHolder holder;

  @UiThread
  public HomePageViewManager$PageViewHolder_ViewBinding(HomePageViewManager.PageViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup searches the source view for the id and casts the result to the given class;
    // when the view is missing or of another type, ButterKnife throws and the quoted field
    // description appears in its message.
    holder.mPullDownNoticeView = Utils.findRequiredViewAsType(source, R.id.pull_down_notice_container, "field 'mPullDownNoticeView'", RelativeLayout.class);
    holder.mReleaseUpNoticeView = Utils.findRequiredViewAsType(source, R.id.release_up_notice_view, "field 'mReleaseUpNoticeView'", LinearLayout.class);
    holder.mDateLine1View = Utils.findRequiredViewAsType(source, R.id.date_line1_view, "field 'mDateLine1View'", TextView.class);
    holder.mDateLine2View = Utils.findRequiredViewAsType(source, R.id.date_line2_view, "field 'mDateLine2View'", TextView.class);
    holder.mTextPullRelease = Utils.findRequiredViewAsType(source, R.id.txt_pull_release, "field 'mTextPullRelease'", TextView.class);
    holder.mBlurImage = Utils.findRequiredViewAsType(source, R.id.blur_image, "field 'mBlurImage'", ImageView.class);
    holder.mStillContainer = Utils.findRequiredViewAsType(source, R.id.page_home_still_container_view, "field 'mStillContainer'", ScrollInterceptFrameLayout.class);
    holder.mNewsflowView = Utils.findRequiredViewAsType(source, R.id.page_home_news_flow_container_view, "field 'mNewsflowView'", TableInterceptFrameLayout.class);
    holder.container = Utils.findRequiredViewAsType(source, R.id.page_home_news_flow_linear_container_view, "field 'container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageViewManager.PageViewHolder holder = this.holder;
    // A second call fails here, so each binding clears its holder at most once.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so this object no longer points at
    // the holder.
    this.holder = null;

    holder.mPullDownNoticeView = null;
    holder.mReleaseUpNoticeView = null;
    holder.mDateLine1View = null;
    holder.mDateLine2View = null;
    holder.mTextPullRelease = null;
    holder.mBlurImage = null;
    holder.mStillContainer = null;
    holder.mNewsflowView = null;
    holder.container = null;
  }
}
