/*
 * Looks up GankBottom's five text views by id and stores them in its fields, then sends clicks on
 * the url view to openUrl. The constructor performs every lookup, and unbind clears them exactly
 * once. Only the url view keeps a separate reference, so its click listener can be detached.
 */
package com.braranor.sumebrowser.flipboarddemo.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.demo.gudd.liaoduo.R;

public class GankBottom_ViewBinding implements Unbinder {
  private GankBottom target;

  private View urlView;

  @UiThread
  public GankBottom_ViewBinding(GankBottom target) {
    // The view is its own search root; each id must exist among GankBottom's children.
    this(target, target);
  }

  @UiThread
  public GankBottom_ViewBinding(final GankBottom target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    // The url view is looked up as a plain View first, so one instance serves both as the typed
    // field and as the click source.
    view = Utils.findRequiredView(source, R.id.url, "field 'url' and method 'openUrl'");
    target.url = Utils.castView(view, R.id.url, "field 'url'", TextView.class);
    urlView = view;
    // The debouncing listener drops rapid repeat taps before they reach openUrl.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openUrl();
      }
    });
    target.who = Utils.findRequiredViewAsType(source, R.id.who, "field 'who'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GankBottom target = this.target;
    // A second call sees the already-nulled target and throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.type = null;
    target.url = null;
    target.who = null;
    target.time = null;

    // Detaching the listener releases the anonymous class's reference to the unbound GankBottom.
    urlView.setOnClickListener(null);
    urlView = null;
  }
}
