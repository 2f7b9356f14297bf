/*
 * Fills the activity's annotated view fields from a view tree and clears them again. The
 * one-argument constructor searches the window's decor view, so the content layout must already be
 * set. Each lookup fails when its id is missing or the view has another type. unbind nulls every
 * field and throws IllegalStateException on a second call, because the first call clears target.
 */
package com.braranor.sumebrowser.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranor.sumebrowser.R;

public class PreferenceOtherSettingActivity_ViewBinding implements Unbinder {
  private PreferenceOtherSettingActivity target;

  @UiThread
  public PreferenceOtherSettingActivity_ViewBinding(PreferenceOtherSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreferenceOtherSettingActivity_ViewBinding(PreferenceOtherSettingActivity target,
      View source) {
    this.target = target;

    // The string names the field in the failure message, and the class is the type the found view
    // is cast to.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.listview_data_list, "field 'mRecyclerView'", RecyclerView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.preference_about_version, "field 'version'", TextView.class);
    target.ll_logo = Utils.findRequiredViewAsType(source, R.id.ll_category_logo, "field 'll_logo'", LinearLayout.class);
    target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_category_container, "field 'll_container'", LinearLayout.class);
    target.categoryLoge = Utils.findRequiredViewAsType(source, R.id.category_logo, "field 'categoryLoge'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_contact_us_title, "field 'title'", AppCompatTextView.class);
    target.context = Utils.findRequiredViewAsType(source, R.id.tv_contact_us_context, "field 'context'", AppCompatTextView.class);
    target.copyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright_owner, "field 'copyright'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local, checked, and only then cleared, so the fields below can still
    // be reached through the local copy.
    PreferenceOtherSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.version = null;
    target.ll_logo = null;
    target.ll_container = null;
    target.categoryLoge = null;
    target.title = null;
    target.context = null;
    target.copyright = null;
  }
}
