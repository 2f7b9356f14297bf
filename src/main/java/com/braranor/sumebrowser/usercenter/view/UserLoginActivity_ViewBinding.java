/*
 * Binds UserLoginActivity's annotated fields and its click handler to the views of the inflated
 * layout. The constructor finds each required view under source, casts it to the field's type and
 * gives the six clickable views debounced listeners that all call target.onClick. It then builds
 * mLogin and mLoginOther in the order the activity indexes them. unbind nulls the fields and
 * detaches every listener, and it may run only once per binding.
 */
package com.braranor.sumebrowser.usercenter.view;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranor.commontools.view.DrawableLeftWithTextViewCenter;
import com.braranor.usercenter.R;

public class UserLoginActivity_ViewBinding implements Unbinder {
    private UserLoginActivity target;

    /**
     * Clickable views are kept here so unbind can remove their listeners after the target's fields
     * have been nulled.
     */
    private View viewTitleBack;
    private View viewLoginOtherQq;
    private View viewLoginWx;
    private View viewLoginQq;
    private View viewLoginSina;
    private View viewLoginUme;

    @UiThread
    public UserLoginActivity_ViewBinding(UserLoginActivity target) {
        // Uses the window's decor view as the root, so any id in the activity's content can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserLoginActivity_ViewBinding(final UserLoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description when the id is missing, so a renamed
        // layout id fails at bind time rather than later with a null.
        view = Utils.findRequiredView(source, R.id.btn_more_return, "field 'mTitleBack' and method 'onClick'");
        target.mTitleBack = Utils.castView(view, R.id.btn_more_return, "field 'mTitleBack'", ImageView.class);
        viewTitleBack = view;
        // DebouncingOnClickListener ignores further clicks that arrive before the pending one is
        // handled, which keeps one tap from starting two logins.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mLoginUmeLogo = Utils.findRequiredViewAsType(source, R.id.login_reward, "field 'mLoginUmeLogo'", TextView.class);
        target.mLoginOtherTip = Utils.findRequiredViewAsType(source, R.id.tv_login_other_tips, "field 'mLoginOtherTip'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.rl_content_login_new, "field 'mContent'", RelativeLayout.class);
        target.mNavigationTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mNavigationTitle'", RelativeLayout.class);
        target.mLine = Utils.findRequiredView(source, R.id.line_divide_login_new, "field 'mLine'");
        // login_wx is looked up here only for its listener; the same view is fetched again below
        // as mLogin's first element.
        view = Utils.findRequiredView(source, R.id.login_wx, "method 'onClick'");
        viewLoginWx = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_qq, "method 'onClick'");
        viewLoginQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_ume_new, "method 'onClick'");
        viewLoginUme = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_sina_new, "method 'onClick'");
        viewLoginSina = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_qq, "method 'onClick'");
        viewLoginOtherQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The order wx then qq must match the BindViews annotation, because onClick treats index 0
        // as WeChat and index 1 as QQ.
        target.mLogin = Utils.listOf(
            Utils.findRequiredViewAsType(source, R.id.login_wx, "field 'mLogin'", DrawableLeftWithTextViewCenter.class),
            Utils.findRequiredViewAsType(source, R.id.login_qq, "field 'mLogin'", DrawableLeftWithTextViewCenter.class));
        // The order is QQ, Sina, then the ume entry, matching the indexes that onClick and
        // initNightMode use.
        target.mLoginOther = Utils.listOf(
            Utils.findRequiredViewAsType(source, R.id.tv_login_qq, "field 'mLoginOther'", TextView.class),
            Utils.findRequiredViewAsType(source, R.id.tv_login_sina_new, "field 'mLoginOther'", TextView.class),
            Utils.findRequiredViewAsType(source, R.id.tv_login_ume_new, "field 'mLoginOther'", TextView.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        // Nulling target first makes a second unbind fail with IllegalStateException instead of
        // touching already cleared views.
        UserLoginActivity t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        t.mTitleBack = null;
        t.mTitle = null;
        t.mLoginUmeLogo = null;
        t.mLoginOtherTip = null;
        t.mContent = null;
        t.mNavigationTitle = null;
        t.mLine = null;
        t.mLogin = null;
        t.mLoginOther = null;

        // Listeners are removed so the views no longer hold a reference to the activity through
        // target.onClick.
        viewTitleBack.setOnClickListener(null);
        viewTitleBack = null;
        viewLoginWx.setOnClickListener(null);
        viewLoginWx = null;
        viewLoginQq.setOnClickListener(null);
        viewLoginQq = null;
        viewLoginUme.setOnClickListener(null);
        viewLoginUme = null;
        viewLoginSina.setOnClickListener(null);
        viewLoginSina = null;
        viewLoginOtherQq.setOnClickListener(null);
        viewLoginOtherQq = null;
    }
}
