/*
 * ButterKnife binder for PreferenceListActivity. It assigns the three bound fields by looking up
 * their ids in a source view, and unbind clears them again.
 */
package com.braranor.sumebrowser.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranor.sumebrowser.R;

public class PreferenceListActivity_ViewBinding implements Unbinder {
    private PreferenceListActivity target;

    @UiThread
    public PreferenceListActivity_ViewBinding(PreferenceListActivity target) {
        // With no explicit source, views are looked up in the activity's decor view, so
        // setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PreferenceListActivity_ViewBinding(PreferenceListActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is absent or the view has another type.
        target.dataContainer = Utils.findRequiredViewAsType(source, R.id.preference_data_container, "field 'dataContainer'", LinearLayout.class);
        target.lv_data = Utils.findRequiredViewAsType(source, R.id.listview_data_list, "field 'lv_data'", PreferenceListView.class);
        target.scrollData = Utils.findRequiredViewAsType(source, R.id.scroll_data_container, "field 'scrollData'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PreferenceListActivity target = this.target;
        // unbind works once; the target reference is cleared first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dataContainer = null;
        target.lv_data = null;
        target.scrollData = null;
    }
}
