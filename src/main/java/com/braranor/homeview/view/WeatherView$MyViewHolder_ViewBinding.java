/*
 * Wires a WeatherView.MyViewHolder to the views of an inflated weather layout. The constructor
 * looks up each view by resource id, casts it to the field's type and stores it in the holder. It
 * also attaches click listeners to the weather block, the center ad and the right ad image, and
 * all three forward to the holder's onClick. unbind reverses this once: it clears the holder's
 * fields and detaches the three listeners it kept references to.
 */
package com.braranor.homeview.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranor.homeview.R;

/**
 * ButterKnife.bind finds this class by adding _ViewBinding to the holder's class name, so the name
 * must match WeatherView$MyViewHolder.
 */
public class WeatherView$MyViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind sees null and throws.
     */
    private WeatherView.MyViewHolder target;

    /**
     * The three clickable views are kept here only so unbind can remove their listeners; the
     * holder's own fields for them are nulled separately.
     */
    private View relWeatherView;
    private View centerAdView;
    private View rightAdView;

    /**
     * Every lookup is required: when an id is absent from source the call throws, and the quoted
     * description names the field in that error.
     */
    @UiThread
    public WeatherView$MyViewHolder_ViewBinding(final WeatherView.MyViewHolder target, View source) {
        this.target = target;

        View view;
        target.mWeatherBgView = Utils.findRequiredView(source, R.id.view_bg, "field 'mWeatherBgView'");
        target.mTxtTempture = Utils.findRequiredViewAsType(source, R.id.weather_condition_tempture, "field 'mTxtTempture'", TextView.class);
        target.mTxtAqiTip = Utils.findRequiredViewAsType(source, R.id.weather_condition_aqiTip, "field 'mTxtAqiTip'", TextView.class);
        target.mTxtLocation = Utils.findRequiredViewAsType(source, R.id.weather_condition_info, "field 'mTxtLocation'", TextView.class);
        target.mTxtWeather = Utils.findRequiredViewAsType(source, R.id.weather_info, "field 'mTxtWeather'", TextView.class);
        // Looked up once as a plain View so the same instance can be cast into the holder field
        // and given the click listener; the other two clickable views follow the same three steps.
        view = Utils.findRequiredView(source, R.id.layout_weather_info, "field 'mRelWeather' and method 'onClick'");
        target.mRelWeather = Utils.castView(view, R.id.layout_weather_info, "field 'mRelWeather'", RelativeLayout.class);
        relWeatherView = view;
        // All three listeners call the same target.onClick, which tells them apart by view id; the
        // debouncing base class drops further clicks until the next main-loop pass re-enables it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mTxtLogo = Utils.findRequiredViewAsType(source, R.id.txt_temperature_logo, "field 'mTxtLogo'", TextView.class);
        target.mImgSeparate = Utils.findRequiredViewAsType(source, R.id.weather_condition_seperate_view, "field 'mImgSeparate'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.layout_center_ad, "field 'mLayoutMiddleAd' and method 'onClick'");
        target.mLayoutMiddleAd = Utils.castView(view, R.id.layout_center_ad, "field 'mLayoutMiddleAd'", RelativeLayout.class);
        centerAdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mImgMiddleAd = Utils.findRequiredViewAsType(source, R.id.img_middle_ad, "field 'mImgMiddleAd'", ImageView.class);
        target.mLayoutRightAd = Utils.findRequiredViewAsType(source, R.id.weather_ad_container, "field 'mLayoutRightAd'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.weather_ad_book, "field 'mImgRightAd' and method 'onClick'");
        target.mImgRightAd = Utils.castView(view, R.id.weather_ad_book, "field 'mImgRightAd'", ImageView.class);
        rightAdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mBannerNoticeContainerView = Utils.findRequiredView(source, R.id.banner_notice_container_view, "field 'mBannerNoticeContainerView'");
        target.mBannerNotice1View = Utils.findRequiredViewAsType(source, R.id.banner_notice_first_view, "field 'mBannerNotice1View'", TextView.class);
        target.mBannerNotice2View = Utils.findRequiredViewAsType(source, R.id.banner_notice_second_view, "field 'mBannerNotice2View'", TextView.class);
        target.mBannerNotice3View = Utils.findRequiredViewAsType(source, R.id.banner_notice_third_view, "field 'mBannerNotice3View'", TextView.class);
    }

    /**
     * Clears target before the fields, so the binding counts as cleared from the first step;
     * calling it twice throws IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        WeatherView.MyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWeatherBgView = null;
        target.mTxtTempture = null;
        target.mTxtAqiTip = null;
        target.mTxtLocation = null;
        target.mTxtWeather = null;
        target.mRelWeather = null;
        target.mTxtLogo = null;
        target.mImgSeparate = null;
        target.mLayoutMiddleAd = null;
        target.mImgMiddleAd = null;
        target.mLayoutRightAd = null;
        target.mImgRightAd = null;
        target.mBannerNoticeContainerView = null;
        target.mBannerNotice1View = null;
        target.mBannerNotice2View = null;
        target.mBannerNotice3View = null;

        // Removing the listeners drops the anonymous classes' hold on target, so these views no
        // longer keep the holder reachable.
        relWeatherView.setOnClickListener(null);
        relWeatherView = null;
        centerAdView.setOnClickListener(null);
        centerAdView = null;
        rightAdView.setOnClickListener(null);
        rightAdView = null;
    }
}
