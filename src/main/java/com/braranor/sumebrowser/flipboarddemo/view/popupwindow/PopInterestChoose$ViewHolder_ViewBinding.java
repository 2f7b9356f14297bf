/*
 * Connects a PopInterestChoose.ViewHolder to its inflated layout. The constructor looks up the
 * title, the commit button and the four interest views by id, stores them in the holder, and
 * routes clicks on all five clickable views to the holder's single onClick. Its own references to
 * those views let unbind detach their listeners and clear every field. unbind may be called only
 * once.
 */
package com.braranor.sumebrowser.flipboarddemo.view.popupwindow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.demo.gudd.liaoduo.R;

public class PopInterestChoose$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind call is detected.
   */
  private PopInterestChoose.ViewHolder target;

  private View commitView;

  private View interest0View;

  private View interest1View;

  private View interest2View;

  private View interest3View;

  @UiThread
  public PopInterestChoose$ViewHolder_ViewBinding(PopInterestChoose.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if source lacks the id or the view is of the wrong type, so a
    // layout missing any of these ids fails here, at construction.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.pop_title, "field 'mTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.commit, "field 'mCommit' and method 'onClick'");
    target.mCommit = Utils.castView(view, R.id.commit, "field 'mCommit'", TextView.class);
    commitView = view;
    // Clicks pass through a debouncing wrapper, which drops rapid repeat clicks, and then reach
    // the holder's onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.interest_0, "method 'onClick'");
    interest0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.interest_1, "method 'onClick'");
    interest1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.interest_2, "method 'onClick'");
    interest2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.interest_3, "method 'onClick'");
    interest3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The interest views are looked up a second time to fill the array in id order, so interest[i]
    // is the view with id interest_i.
    target.interest = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.interest_0, "field 'interest'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.interest_1, "field 'interest'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.interest_2, "field 'interest'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.interest_3, "field 'interest'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    PopInterestChoose.ViewHolder target = this.target;
    // A second unbind therefore fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mCommit = null;
    target.interest = null;

    // Listeners are removed before the view references are dropped, so these views stop calling
    // into the released holder.
    commitView.setOnClickListener(null);
    commitView = null;
    interest0View.setOnClickListener(null);
    interest0View = null;
    interest1View.setOnClickListener(null);
    interest1View = null;
    interest2View.setOnClickListener(null);
    interest2View = null;
    interest3View.setOnClickListener(null);
    interest3View = null;
  }
}
