/*
 * Connects HomePageFullScreenNewsView's nine view fields to the child views of its layout, and
 * later disconnects them. The constructor looks up each id under the source view and writes the
 * result straight into the target's package-private fields. unbind nulls those same fields, drops
 * the target and may run only once.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.demo.gudd.liaoduo.R;

public class HomePageFullScreenNewsView_ViewBinding implements Unbinder {
    private HomePageFullScreenNewsView target;

    @UiThread
    public HomePageFullScreenNewsView_ViewBinding(HomePageFullScreenNewsView target) {
        // With a single argument, the view itself is the root that is searched for the child ids.
        this(target, target);
    }

    @UiThread
    public HomePageFullScreenNewsView_ViewBinding(HomePageFullScreenNewsView target, View source) {
        this.target = target;

        // Each required lookup throws when its id is absent from source, and the field description
        // given here appears in the error message.
        target.mImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mImage'", ImageView.class);
        target.mNewsBody = Utils.findRequiredViewAsType(source, R.id.ll_news_body, "field 'mNewsBody'", LinearLayout.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_subTitle, "field 'mSubTitle'", TextView.class);
        target.mSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'mSource'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
        // The dot stays a plain View, so only its presence is checked, not its class.
        target.mCirclePoint = Utils.findRequiredView(source, R.id.circle_point, "field 'mCirclePoint'");
        target.mShareNum = Utils.findRequiredViewAsType(source, R.id.tv_share_num, "field 'mShareNum'", TextView.class);
        target.mMore = Utils.findRequiredViewAsType(source, R.id.ib_more, "field 'mMore'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomePageFullScreenNewsView target = this.target;
        // The first unbind sets target to null, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImage = null;
        target.mNewsBody = null;
        target.mTitle = null;
        target.mSubTitle = null;
        target.mSource = null;
        target.mTime = null;
        target.mCirclePoint = null;
        target.mShareNum = null;
        target.mMore = null;
    }
}
