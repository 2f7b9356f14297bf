package com.braranor.commontools.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.braranor.commontools.statusbar.StatusBarHelper;
import com.braranor.commontools.theme.ThemeManager;

/**
 * Base of the app's AppCompat screens. onCreate reads the night mode flag, sets the layout from
 * getLayoutResId and binds the ButterKnife fields, so subclasses find their views right after
 * super.onCreate. The status bar helpers match those of the user center's BaseActivity.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public Activity mContext;
    protected boolean mNightMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: AppCompat requires super.onCreate before setContentView.
        super.onCreate(savedInstanceState);
        mContext = this;
        // Read once here; mNightMode does not follow later changes until onCreate runs again.
        mNightMode = ThemeManager.getInstance(this).isNightMode();
        // A screen returning 0 supplies no layout.
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            setContentView(layoutResId);
            // Binding needs the inflated views, so it runs only after setContentView and only when
            // a layout was given.
            ButterKnife.bind(this);
        }
    }

    @LayoutRes
    public abstract int getLayoutResId();

    /**
     * Sets the day or night theme, following ThemeManager. Must be called before the layout is
     * inflated, i.e. before super.onCreate or from getLayoutResId.
     */
    public void setTheme(@StyleRes int dayTheme, @StyleRes int nightTheme) {
        setTheme(ThemeManager.getInstance(this).isNightMode() ? nightTheme : dayTheme);
    }

    public void initStatusBar(@ColorRes int color) {
        // Translucent status exists from KitKat (API 19); earlier versions keep the plain bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the window draw under the status bar, where the tint view is laid.
            setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(color);
            // Tint alpha 0 leaves the tint view fully transparent.
            tintManager.setStatusBarAlpha(0.0f);
            // Keeps light icons by clearing the API 23 light-bar flag; no effect below that level.
            tintManager.setStatusBarDarkMode(false, this);
        }
    }

    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // Sets or clears only this flag and keeps the window's other flags.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            // Changed attributes take effect only once they are set back on the window.
            win.setAttributes(winParams);
        }
    }
}
