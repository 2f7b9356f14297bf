/*
 * Shows a clear icon at the right edge of an editable text field while it holds text, and empties
 * the field when a tap both starts and ends on that icon. The two-argument constructor loads the
 * icon, hides it and registers the view as its own text and focus listener, so each text change
 * decides the icon's visibility through setClearIconVisible. onTouchEvent hit-tests only while
 * that right compound drawable is set.
 */
package com.braranor.commontools.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.braranor.commontools.R;

/**
 * function：具备删除功能的EditText
 */
public class ClearEdittext extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * 删除按钮的引用
     */
    private Drawable mClearDrawable;

    /**
     * 是否为夜间模式
     */
    private boolean mIsNight = false;

    /**
     * Runs the superclass long-click handling directly, as if the user had long-pressed the field.
     */
    public void Select() {
        super.performLongClick();
    }

    /**
     * Reloads the icon for the new mode and reapplies visibility at once, so a field that already
     * holds text shows the swapped icon without waiting for an edit.
     */
    public void setDayAndNightModel(boolean isNight) {
        mIsNight = isNight;
        getClearImgDrawable();
        setClearIconVisible(getText().length() > 0);
    }

    public ClearEdittext(Context context) {
        super(context);
    }

    public ClearEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getClearImgDrawable();
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }

    /**
     * function：获取删除图标的引用
     */
    private void getClearImgDrawable() {
        mClearDrawable = mIsNight ? getResources().getDrawable(
                R.mipmap.icon_input_clear_ye) : getResources().getDrawable(
                R.mipmap.icon_input_clear);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set here to
        // its intrinsic size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());
    }

    /**
     * function：设置清除图标为可见的
     */
    public void setClearIconVisible(boolean visible) {
        // 若visible==true则Drawable为{@Param mClearDrawable}否则为null
        Drawable drawable = visible ? mClearDrawable : null;
        //setCompoundDrawables(left, top, right, bottom) --> 以setCompound开头 的方法.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], drawable, getCompoundDrawables()[3]);
        //一个常量:用来表示图标和文字之间的间隔
        setCompoundDrawablePadding(10);
    }

    boolean touchable;

    /**
     * Remembers that the gesture started inside the hit zone; it is reset on every up, so each
     * clear needs a fresh down inside the zone.
     */
    boolean isClickDown = false;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * 按下和抬起时手指都位于清除图标区域内,则清空输入内容
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit-testing happens only while the icon is showing, that is, while the field holds text.
        if (getCompoundDrawables()[2] != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The zone runs from 20 px left of the icon to 20 px past the right padding
                    // edge, both ends exclusive. Example: width 600, right padding 16 and icon
                    // width 48 give 516 < x < 604.
                    touchable =
                            (event.getX() > (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth() - 20))
                                    && (event.getX() < ((getWidth() - getPaddingRight()) + 20));
                    isClickDown = touchable;
                    break;
                case MotionEvent.ACTION_UP:
                    if (isClickDown) {
                        touchable = (event.getX() > (getWidth()
                                - getPaddingRight() - mClearDrawable.getIntrinsicWidth() - 20))
                                && (event.getX() < ((getWidth() - getPaddingRight()) + 20));
                        if (touchable) {
                            // Clearing fires onTextChanged, which hides the icon again.
                            this.setText("");
                        }
                    }
                    isClickDown = false;
                    break;
            }
        }

        // The event always reaches the superclass, so cursor placement and focus still work on a
        // tap that clears.
        return super.onTouchEvent(event);
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count,
                              int after) {
        // Reads the field's current text rather than s, so any non-empty content shows the icon,
        // including text set in code.
        setClearIconVisible(getText().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
