/*
 * Wires a BottombarDetailView to its child views and routes clicks from six of them into that
 * view's single onClick method. The constructor looks up each child by id inside the source view
 * and stores it in the target's fields. For each clickable child it keeps its own reference and
 * attaches a listener. unbind reverses all of this, and it can run only once per binding.
 */
package com.braranor.sumebrowser.flipboarddemo.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.demo.gudd.liaoduo.R;

public class BottombarDetailView_ViewBinding implements Unbinder {
  /**
   * Holds the bound view until unbind; null afterwards, which is how a repeated unbind is
   * detected.
   */
  private BottombarDetailView target;

  /**
   * Kept separately from the target's typed fields so unbind can still detach each click listener
   * after those fields are nulled.
   */
  private View commentView;
  private View msgBoardView;
  private View favoriteView;
  private View shareView;
  private View moreView;
  private View sendView;

  @UiThread
  public BottombarDetailView_ViewBinding(BottombarDetailView target) {
    // Uses the view itself as the search root, so every id must be found inside
    // BottombarDetailView's own hierarchy.
    this(target, target);
  }

  @UiThread
  public BottombarDetailView_ViewBinding(final BottombarDetailView target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws if the id is absent, and the quoted field name goes into that
    // error message; every lookup here is mandatory.
    target.vine = Utils.findRequiredView(source, R.id.line, "field 'vine'");
    target.ll_Bottombar_container = Utils.findRequiredViewAsType(source, R.id.ll_comments_menu, "field 'll_Bottombar_container'", LinearLayout.class);
    // Fetched first as a plain View so the same instance can be both cast into the typed field and
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.et_comment, "field 'tComment_btn' and method 'onClick'");
    target.tComment_btn = Utils.castView(view, R.id.et_comment, "field 'tComment_btn'", TextView.class);
    commentView = view;
    // DebouncingOnClickListener filters rapid repeat clicks. All six clickable views share
    // target.onClick, which must tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_bottombar_comments_icon, "field 'ib_msgBoard_btn' and method 'onClick'");
    target.ib_msgBoard_btn = Utils.castView(view, R.id.detail_bottombar_comments_icon, "field 'ib_msgBoard_btn'", ImageButton.class);
    msgBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_bottombar_menu_favorite, "field 'ib_favorite_btn' and method 'onClick'");
    target.ib_favorite_btn = Utils.castView(view, R.id.detail_bottombar_menu_favorite, "field 'ib_favorite_btn'", ImageButton.class);
    favoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_bottombar_menu_share, "field 'ib_share_btn' and method 'onClick'");
    target.ib_share_btn = Utils.castView(view, R.id.detail_bottombar_menu_share, "field 'ib_share_btn'", ImageButton.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_bottombar_menu_more, "field 'fl_more_btn' and method 'onClick'");
    target.fl_more_btn = Utils.castView(view, R.id.detail_bottombar_menu_more, "field 'fl_more_btn'", FrameLayout.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views only get field assignments, so tapping them never reaches onClick.
    target.tv_commentCount = Utils.findRequiredViewAsType(source, R.id.detail_bottombar_comment_count, "field 'tv_commentCount'", TextView.class);
    target.rl_comment_container = Utils.findRequiredViewAsType(source, R.id.rl_comment, "field 'rl_comment_container'", RelativeLayout.class);
    target.et_comments = Utils.findRequiredViewAsType(source, R.id.et_comments, "field 'et_comments'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tv_send_btn' and method 'onClick'");
    target.tv_send_btn = Utils.castView(view, R.id.tv_send, "field 'tv_send_btn'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BottombarDetailView target = this.target;
    // A second unbind finds target already null and throws here, before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so even a failure further down leaves the binding
    // marked as used.
    this.target = null;

    target.vine = null;
    target.ll_Bottombar_container = null;
    target.tComment_btn = null;
    target.ib_msgBoard_btn = null;
    target.ib_favorite_btn = null;
    target.ib_share_btn = null;
    target.fl_more_btn = null;
    target.tv_commentCount = null;
    target.rl_comment_container = null;
    target.et_comments = null;
    target.tv_send_btn = null;

    // Removing each listener drops the anonymous class's reference to target, so the view
    // hierarchy no longer holds the unbound view through its children.
    commentView.setOnClickListener(null);
    commentView = null;
    msgBoardView.setOnClickListener(null);
    msgBoardView = null;
    favoriteView.setOnClickListener(null);
    favoriteView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
