/*
 * Wires a Bottombar's views to its fields and its click handling, as a Butter Knife Unbinder. The
 * constructor looks up each required view in the source view and stores it on the target. For the
 * six navigation views it also installs a debouncing listener that forwards every click to the
 * single target.onClick, so that method must tell the buttons apart by the view it receives. The
 * binding keeps its own references to those six views so that unbind can detach the listeners
 * later, and unbind may run only once.
 */
package com.braranor.sumebrowser.ui.toolbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranor.sumebrowser.R;

public class Bottombar_ViewBinding implements Unbinder {
  private Bottombar target;

  /**
   * The six View fields below exist only so unbind can clear their click listeners; the target's
   * own fields are nulled separately.
   */
  private View navFirstView;

  private View navSecondView;

  private View navThirdView;

  private View navForthView;

  private View navShareView;

  private View navFifthView;

  @UiThread
  public Bottombar_ViewBinding(Bottombar target) {
    // Uses the Bottombar itself as the tree to search, so every id must be found inside its own
    // hierarchy.
    this(target, target);
  }

  @UiThread
  public Bottombar_ViewBinding(final Bottombar target, View source) {
    this.target = target;

    View view;
    target.mLine = Utils.findRequiredView(source, R.id.line_up_bottom, "field 'mLine'");
    // findRequiredView throws if the id is absent, and castView throws if the view is not an
    // ImageView, so a wrong layout fails here at construction rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.nav_first, "field 'mNavFirst' and method 'onClick'");
    target.mNavFirst = Utils.castView(view, R.id.nav_first, "field 'mNavFirst'", ImageView.class);
    navFirstView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_second, "field 'mNavSecond' and method 'onClick'");
    target.mNavSecond = Utils.castView(view, R.id.nav_second, "field 'mNavSecond'", ImageView.class);
    navSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_third, "field 'mNavThird' and method 'onClick'");
    target.mNavThird = Utils.castView(view, R.id.nav_third, "field 'mNavThird'", ImageView.class);
    navThirdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_forth, "field 'mNavForth' and method 'onClick'");
    // Stored without a cast, unlike the other navigation views, so any View type with this id is
    // accepted.
    target.mNavForth = view;
    navForthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_share, "field 'mNavShare' and method 'onClick'");
    target.mNavShare = Utils.castView(view, R.id.nav_share, "field 'mNavShare'", ImageView.class);
    navShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_fifth, "field 'mNavFifth' and method 'onClick'");
    target.mNavFifth = Utils.castView(view, R.id.nav_fifth, "field 'mNavFifth'", ImageView.class);
    navFifthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound by type only; it gets no click listener, so the binding does not track it for unbind.
    target.mTabCount = Utils.findRequiredViewAsType(source, R.id.nav_tabcount, "field 'mTabCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Bottombar target = this.target;
    // Clearing target first makes a second unbind throw here instead of touching views that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLine = null;
    target.mNavFirst = null;
    target.mNavSecond = null;
    target.mNavThird = null;
    target.mNavForth = null;
    target.mNavShare = null;
    target.mNavFifth = null;
    target.mTabCount = null;

    // Removing each listener drops the anonymous listener's reference to the target before the
    // binding forgets the view.
    navFirstView.setOnClickListener(null);
    navFirstView = null;
    navSecondView.setOnClickListener(null);
    navSecondView = null;
    navThirdView.setOnClickListener(null);
    navThirdView = null;
    navForthView.setOnClickListener(null);
    navForthView = null;
    navShareView.setOnClickListener(null);
    navShareView = null;
    navFifthView.setOnClickListener(null);
    navFifthView = null;
  }
}
