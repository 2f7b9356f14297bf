/*
 * Compound view for a dialog body with an app logo, name, subtitle, three step lines and two
 * buttons. The constructor inflates its layout into itself and then binds the child views with
 * ButterKnife, so every field is set before any setter or getter can run. Callers either fill in
 * content through the text, image and background setters, or take the child views through the
 * getters and style them with the color and drawable helpers.
 */
package com.braranor.sumebrowser.flipboarddemo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.demo.gudd.liaoduo.R;

public class WelfareDialogContentView extends LinearLayout {


    @BindView(R.id.app_logo)
    ImageView mAppLogo;
    @BindView(R.id.app_name)
    TextView mAppName;
    @BindView(R.id.app_subname)
    TextView mAppSubname;
    @BindView(R.id.app_step1)
    TextView mAppStep1;
    @BindView(R.id.app_step2)
    TextView mAppStep2;
    @BindView(R.id.app_step3)
    TextView mAppStep3;
    @BindView(R.id.app_btn_1)
    TextView mAppBtn1;
    @BindView(R.id.app_btn_2)
    TextView mAppBtn2;

    public WelfareDialogContentView(Context context) {
        // Both shorter constructors chain to the three-argument one, so inflation and binding
        // happen on every construction path.
        this(context,null);
    }

    public WelfareDialogContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WelfareDialogContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before bind, because binding looks the ids up among the children
        // just attached to this view.
        LayoutInflater.from(context).inflate(R.layout.welfare_dialog_content_view,this);
        ButterKnife.bind(this);
    }

    public void setTextColorRes(TextView textView,int resId) {
        // resId is a color resource id resolved through this view's context, not a raw ARGB value.
        textView.setTextColor(ContextCompat.getColor(getContext(),resId));
    }


    public void setLeftDrawableRes(TextView textView,int resId) {
        // Sets a drawable resource on the left of the text at its intrinsic size; passing 0
        // removes it, and top, right and bottom drawables are always cleared.
        textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public ImageView getmAppLogo() {
        return mAppLogo;
    }

    public TextView getmAppName() {
        return mAppName;
    }

    public TextView getmAppSubname() {
        return mAppSubname;
    }

    public TextView getmAppBtn1() {
        return mAppBtn1;
    }

    public TextView getmAppBtn2() {
        return mAppBtn2;
    }

    public void setAppName(String appName) {
        mAppName.setText(appName);
    }

    public void setAppSubname(String mAppSubname) {
        this.mAppSubname.setText(mAppSubname);
    }

    /**
     * Bitmap counterpart of setAppLogo, which takes a drawable resource id instead.
     */
    public void setmAppLogo(Bitmap bitmap) {
        mAppLogo.setImageBitmap(bitmap);
    }

    public void setAppLogo(int res) {
        mAppLogo.setImageResource(res);
    }

    public void setAppBtn1Text(String txt) {
        mAppBtn1.setText(txt);
    }

    public void setAppBtn2Text(String txt) {
        mAppBtn2.setText(txt);
    }

    /**
     * bgRes is a drawable or color resource id applied as the button's whole background.
     */
    public void setAppBtn1Background(int bgRes) {
        mAppBtn1.setBackgroundResource(bgRes);
    }

    public void setAppBtn2Background(int bgRes) {
        mAppBtn2.setBackgroundResource(bgRes);
    }

    public TextView getmAppStep1() {
        return mAppStep1;
    }

    public TextView getmAppStep2() {
        return mAppStep2;
    }

    public TextView getmAppStep3() {
        return mAppStep3;
    }
}
