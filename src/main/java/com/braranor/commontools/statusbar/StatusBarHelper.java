package com.braranor.commontools.statusbar;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the status bar of a window with a translucent status bar by laying a view of status bar
 * height over the top of the decor view. The tint view is shared by every helper made for the
 * same window, so repeated tinting does not stack views.
 */
public class StatusBarHelper {
    private static final String TINT_VIEW_TAG = "status_bar_tint_view";

    private final View mStatusBarTintView;

    public StatusBarHelper(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Finding the tagged view first makes a second helper reuse it instead of adding another.
        View tintView = decorView.findViewWithTag(TINT_VIEW_TAG);
        if (tintView == null) {
            tintView = new View(activity);
            tintView.setTag(TINT_VIEW_TAG);
            // Height falls to 0 if the platform dimen is missing, which leaves the tint invisible.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            params.gravity = Gravity.TOP;
            tintView.setLayoutParams(params);
            // Hidden until setStatusBarTintEnabled(true).
            tintView.setVisibility(View.GONE);
            // Added last, so it draws above the decor view's other children.
            decorView.addView(tintView);
        }
        mStatusBarTintView = tintView;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(@ColorRes int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }

    public void setStatusBarAlpha(float alpha) {
        mStatusBarTintView.setAlpha(alpha);
    }

    /**
     * Dark mode draws the status bar icons and text dark, for light tints. The platform supports
     * this from API 23; earlier versions keep their light icons.
     */
    public void setStatusBarDarkMode(boolean darkMode, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (darkMode) {
                // Only the light-bar bit changes; other system UI flags stay.
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's own dimen by name, since no public constant gives the height.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
