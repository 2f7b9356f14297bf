/*
 * Attaches HomePageHalfPicView's eight view fields to the children found under a source view, and
 * detaches them again. The constructor writes each lookup straight into the target's
 * package-private fields. unbind clears the same fields and may be called only once.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.demo.gudd.liaoduo.R;

public class HomePageHalfPicView_ViewBinding implements Unbinder {
    private HomePageHalfPicView target;

    @UiThread
    public HomePageHalfPicView_ViewBinding(HomePageHalfPicView target) {
        // The view itself serves as the search root for the child ids.
        this(target, target);
    }

    @UiThread
    public HomePageHalfPicView_ViewBinding(HomePageHalfPicView target, View source) {
        this.target = target;

        // Each lookup throws when its id is missing from source, and the field name appears in the
        // error message.
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mNewsType = Utils.findRequiredViewAsType(source, R.id.tv_news_type, "field 'mNewsType'", TextView.class);
        target.mSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'mSource'", TextView.class);
        // The dot is fetched only as a View, with no class check.
        target.mCirclePoint = Utils.findRequiredView(source, R.id.circle_point, "field 'mCirclePoint'");
        target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
        target.mShareNum = Utils.findRequiredViewAsType(source, R.id.tv_share_num, "field 'mShareNum'", TextView.class);
        target.mMore = Utils.findRequiredViewAsType(source, R.id.ib_more, "field 'mMore'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomePageHalfPicView target = this.target;
        // target is nulled on the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.mTitle = null;
        target.mNewsType = null;
        target.mSource = null;
        target.mCirclePoint = null;
        target.mTime = null;
        target.mShareNum = null;
        target.mMore = null;
    }
}
