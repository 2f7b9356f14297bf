/*
 * Connects UmeDialog's eleven view fields to views found under a source view, routes positive and
 * negative button clicks to the dialog's onClick and fills its title and button-label strings from
 * resources. UmeDialog binds against its inflated layout while it is being constructed, so these
 * strings act as defaults that its setters may replace later. unbind clears the view fields and
 * the two click listeners but leaves the three strings in place.
 */
package com.braranor.commontools.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranor.commontools.R;

public class UmeDialog_ViewBinding implements Unbinder {
    private UmeDialog target;

    private View positiveButtonView;
    private View negativeButtonView;

    @UiThread
    public UmeDialog_ViewBinding(UmeDialog target) {
        // Searches from the window's decor view; the two-argument form lets a caller pass another
        // root, as UmeDialog does with its inflated layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UmeDialog_ViewBinding(final UmeDialog target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an error naming the field if the layout lacks the id or
        // the view has the wrong type.
        target.mDialogIcon = Utils.findRequiredViewAsType(source, R.id.umedialog_icon, "field 'mDialogIcon'", ImageView.class);
        target.mPlaceHolder = Utils.findRequiredView(source, R.id.umedialog_place_holder, "field 'mPlaceHolder'");
        // Each button is also kept in its own field so unbind can remove its listener after the
        // dialog's references are cleared.
        view = Utils.findRequiredView(source, R.id.positive_button, "field 'mPositiveButton' and method 'onClick'");
        target.mPositiveButton = Utils.castView(view, R.id.positive_button, "field 'mPositiveButton'", TextView.class);
        positiveButtonView = view;
        // The debouncing listener ignores a click that follows too closely on a previous one, so a
        // quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.negative_button, "field 'mNegativeButton' and method 'onClick'");
        target.mNegativeButton = Utils.castView(view, R.id.negative_button, "field 'mNegativeButton'", TextView.class);
        negativeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.umedialog_content, "field 'mContentContainer'", LinearLayout.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.umedialog_title, "field 'mTitleView'", TextView.class);
        target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.umedialog_title_container2, "field 'mTitleContainer'", LinearLayout.class);
        target.mButtonContainer = Utils.findRequiredView(source, R.id.umedialog_button_container, "field 'mButtonContainer'");
        target.mRootView = Utils.findRequiredView(source, R.id.umedialog_root_view, "field 'mRootView'");
        target.mInstanceButton = Utils.findRequiredViewAsType(source, R.id.umedialog_instance_button, "field 'mInstanceButton'", Button.class);
        target.mClose = Utils.findRequiredViewAsType(source, R.id.umedialog_close, "field 'mClose'", ImageView.class);

        // The strings come from the source view's context, so they follow that context's locale
        // and configuration.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mTitle = res.getString(R.string.alert_dialog_title);
        target.mPositiveTitle = res.getString(R.string.alert_dialog_button1);
        target.mNegativeTitle = res.getString(R.string.alert_dialog_button2);
    }

    @Override
    @CallSuper
    public void unbind() {
        UmeDialog target = this.target;
        // Unbinding twice fails here instead of dereferencing cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDialogIcon = null;
        target.mPlaceHolder = null;
        target.mPositiveButton = null;
        target.mNegativeButton = null;
        target.mContentContainer = null;
        target.mTitleView = null;
        target.mTitleContainer = null;
        target.mButtonContainer = null;
        target.mRootView = null;
        target.mInstanceButton = null;
        target.mClose = null;

        // Removing the listeners stops the buttons from calling into the dialog after unbind.
        positiveButtonView.setOnClickListener(null);
        positiveButtonView = null;
        negativeButtonView.setOnClickListener(null);
        negativeButtonView = null;
    }
}
