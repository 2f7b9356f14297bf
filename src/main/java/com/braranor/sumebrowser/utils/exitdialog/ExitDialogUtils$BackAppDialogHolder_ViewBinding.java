/*
 * Fills a BackAppDialogHolder's view fields from an inflated back_app_dialog layout and clears
 * them again later. ButterKnife.bind in the holder's constructor reaches this class. Its
 * constructor looks up each view by id and casts it to the field's type. unbind releases the same
 * five fields and can be called once per binding.
 */
package com.braranor.sumebrowser.utils.exitdialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranor.sumebrowser.R;

public class ExitDialogUtils$BackAppDialogHolder_ViewBinding implements Unbinder {
    private ExitDialogUtils.BackAppDialogHolder target;

    @UiThread
    public ExitDialogUtils$BackAppDialogHolder_ViewBinding(ExitDialogUtils.BackAppDialogHolder target, View source) {
        // The target is kept so that unbind clears the same holder. Each lookup below fails with
        // an error naming the quoted field when the view is missing or has another type.
        this.target = target;

        target.clearHistoryCb = Utils.findRequiredViewAsType(source, R.id.cb_clear_history, "field 'clearHistoryCb'", CheckBox.class);
        target.noRemindCb = Utils.findRequiredViewAsType(source, R.id.cb_no_remind, "field 'noRemindCb'", CheckBox.class);
        target.mNewsContainer = Utils.findRequiredViewAsType(source, R.id.back_news, "field 'mNewsContainer'", LinearLayout.class);
        target.mNewsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'mNewsTitle'", TextView.class);
        target.mNewsContent = Utils.findRequiredViewAsType(source, R.id.news_content, "field 'mNewsContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExitDialogUtils.BackAppDialogHolder target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.clearHistoryCb = null;
        target.noRemindCb = null;
        target.mNewsContainer = null;
        target.mNewsTitle = null;
        target.mNewsContent = null;
    }
}
