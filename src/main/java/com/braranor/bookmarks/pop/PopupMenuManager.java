/*
 * Builds a popup menu of string entries and places it near an anchor view. Each show call creates
 * a new SlidemenuPopMenuView and PopupWindow and replaces menuView and popupWindow, so callers
 * attach their MenuPickListener through getMenuView after showing. dismissPopup hides the current
 * window. release also clears the listener, detaches the view from its parent and nulls every
 * field, including context, so the manager cannot be reused after release.
 */
package com.braranor.bookmarks.pop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.braranor.bookmarks.R;
import com.braranor.commontools.theme.ThemeManager;

public class PopupMenuManager {

    public Context context;
    public SlidemenuPopMenuView menuView;

    public PopupWindow popupWindow;

    public PopupMenuManager(Context context) {
        this.context = context;

    }

    public SlidemenuPopMenuView getMenuView() {
        return menuView;
    }

    /**
     * Valid only after a show call, since popupWindow is null before the first show and after
     * release.
     */
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void release() {
        if (menuView != null) {
            menuView.setMenuPickListener(null);
            ViewGroup parent = (ViewGroup) menuView.getParent();
            if (parent != null) {
                parent.removeView(menuView);
            }
            menuView = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        context = null;
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * The menu's height is estimated so it can be drawn above a row in the lower half of the
     * screen. The per-item height comes from a dimension or from fixed large-screen values.
     * Bookmarks add 10 px per item and offline pages 30; for example, 3 offline items at height 81
     * give (81+30)*3 = 333.
     */
    public void showPopupMenu(View clickbutton, boolean isbookmark, boolean isOffLine, String[] entries) {
        Resources res = context.getResources();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        int width = (int) res.getDimension(R.dimen.bookmrkpopmenu_width);
        // A row whose top lies below half the screen height gets the menu opened upward.
        int halfheight = dm.heightPixels / 2;
        int height = (int) res.getDimension(R.dimen.search_engine_item_width);
        menuView = new SlidemenuPopMenuView(context, entries);
        if (ThemeManager.getInstance(context).isNightMode()) {
            menuView.setDivider(new ColorDrawable(Color.rgb(Integer.parseInt("5c", 16), Integer.parseInt("5d", 16), Integer.parseInt("5e", 16))));
        } else {
            menuView.setDivider(new ColorDrawable(Color.rgb(Integer.parseInt("2a", 16), Integer.parseInt("2f", 16), Integer.parseInt("33", 16))));
        }
        menuView.setDividerHeight(2);
        // fixed item heights for large screens
        if (((dm.widthPixels >= 900) && (dm.heightPixels > 1600))
                || ((dm.widthPixels > 1600) && (dm.heightPixels > 900))) {
            height = 121;
        } else if ((dm.widthPixels >= 700 && dm.heightPixels > 1000)
                || (dm.widthPixels > 1000 && dm.heightPixels > 700)) {
            if (dm.scaledDensity > 2) {
                height = 88;
            } else {
                height = 81;
            }
        }
        int totalHeight;
        // The item count comes from the new view's adapter, which holds one item per entry.
        int itemCount = menuView.getAdapter().getCount();
        if (isbookmark) {
            totalHeight = (height + 10) * itemCount;
        } else if (isOffLine) {
            totalHeight = (height + 30) * itemCount;
        } else {
            totalHeight = height * itemCount;
        }
        // The window width comes from a dimension, the height wraps its content, and the last
        // constructor argument makes it focusable.
        popupWindow = new PopupWindow(menuView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        int[] location = new int[2];
        clickbutton.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int totalX;
        int totalY;
        int buttonHeight = clickbutton.getHeight();
        int buttonWidth = clickbutton.getWidth();
        // Below mid-screen, the menu's top is set totalHeight above the row's vertical centre;
        // otherwise it starts at that centre. For example, with y=1500, a row height of 100 and
        // totalHeight 333, totalY = 50+1500-333 = 1217.
        if (y > halfheight) {
            // Both branches compute x = x+buttonWidth-width+10, which is then halved when shown.
            // For example, x=0, buttonWidth 1080 and width 400 give totalX 690, so the menu
            // appears at 345.
            totalX = buttonWidth + (x - width) + 10;
            totalY = buttonHeight / 2 + y - totalHeight;
        } else {
            totalX = x - width + buttonWidth + 10;
            totalY = buttonHeight / 2 + y;
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(clickbutton, Gravity.NO_GRAVITY, totalX / 2, totalY);
    }

    /**
     * Places a menu relative to a given point and the anchor's size rather than the anchor's
     * screen position. Unlike showPopupMenu, it uses one divider color whatever the theme and a
     * drawable resource as the window background.
     */
    public void showPopupAt(View clickbutton, int x, int y, String[] entries) {
        Resources res = context.getResources();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        int width = (int) res.getDimension(R.dimen.bookmrkpopmenu_width);
        int halfheight = dm.heightPixels / 2;
        int height = (int) res.getDimension(R.dimen.search_engine_item_width);

        menuView = new SlidemenuPopMenuView(context, entries);
        menuView.setDivider(new ColorDrawable(Color.rgb(Integer.parseInt("5c", 16), Integer.parseInt("5d", 16), Integer.parseInt("5e", 16))));
        menuView.setDividerHeight(2);

        popupWindow = new PopupWindow(menuView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        int totalX;
        int totalY;
        int buttonHeight = clickbutton.getHeight();
        int buttonWidth = clickbutton.getWidth();
        if (y > halfheight) {
            // When x+width exceeds the anchor width, the menu is shifted left by its own width;
            // otherwise it starts 30 px right of x. For example, x=200, width 400 and buttonWidth
            // 1080 give 600 ≤ 1080, so totalX is 230 and the menu is shown at 115.
            if ((x + width) > buttonWidth) {
                totalX = buttonWidth + (x - width) + 30;
            } else {
                totalX = x + 30;
            }
            totalY = y + buttonHeight - 0;
        } else {
            if ((x + width) > buttonWidth) {
                totalX = buttonWidth + (x - width) + 30;
            } else {
                totalX = x + 30;
            }
            totalY = y + buttonHeight;
        }
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.progress_web));
        popupWindow.showAtLocation(clickbutton, Gravity.NO_GRAVITY, totalX / 2, totalY);
    }

    /**
     * Reads a string through the stored context, so it cannot be used after release.
     */
    public String getResString(int resId) {
        return context.getResources().getString(resId);
    }
}
