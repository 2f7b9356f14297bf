/*
 * Keeps the browser chrome in step with the current tab. It colours the top bar, bottom bar,
 * container and status bar for night mode, a plain white look, or a cached wallpaper image. It
 * also switches between normal and fullscreen layout. Fullscreen sets the window fullscreen flag,
 * hides the bottom bar, removes the compositor's bottom margin and shows a floating drag button
 * whose tap, through FullscreenToggleListener, restores the bars. Scroll moves in the middle of
 * the screen trigger auto-hide, guarded by the package-visible autoHidden flag that the tap
 * listener resets.
 */
package com.braranor.sumebrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.braranor.commontools.cache.CacheCleaner;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.homeview.HomePageViewManager;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;
import com.braranor.sumebrowser.ui.compositor.CompositorViewHolder;
import com.braranor.sumebrowser.ui.fullscreen.DragImageButton;
import com.braranor.sumebrowser.ui.fullscreen.FullscreenToolbarController;
import com.braranor.sumebrowser.ui.sniffer.SnifferResultNotice;
import com.braranor.sumebrowser.ui.toolbar.Bottombar;
import com.braranor.sumebrowser.ui.toolbar.Toolbar;

public class ToolbarController {
    private Context appContext;
    private BrowserActivity activity;
    private TabModelSelector tabModelSelector;

    private Bottombar bottombar;
    private Toolbar toolbar;
    private ViewGroup container;
    private CompositorViewHolder compositorHolder;
    private DragImageButton dragButton;
    private HomePageViewManager homePageManager;
    private FullscreenToolbarController fullscreenListener;
    private SnifferResultNotice snifferListener;

    private boolean nightMode;
    /**
     * Despite the name, true means no cached wallpaper image exists (cachedImage is null) and the
     * plain white look is used; false means the wallpaper bitmaps are in use.
     */
    private boolean hasCustomBackground;

    /**
     * These are the wallpaper variants for the light and dark themes, loaded only when a cached
     * image exists and recycled by releaseBitmaps.
     */
    private Bitmap lightBackground;
    private Bitmap darkBackground;

    /**
     * The bar heights come in pixels from dimension resources; together with the screen height
     * they bound the middle band checked by onTouchMove.
     */
    private int screenHeight;
    private float toolbarHeight;
    private float bottombarHeight;

    /**
     * Set once a scroll has auto-hidden the bars, so that repeated moves do not relayout again;
     * the drag button's tap listener clears it.
     */
    boolean autoHidden;

    public ToolbarController(BrowserActivity activity, TabModelSelector tabModelSelector, Bottombar bottombar, Toolbar toolbar,
                             ViewGroup container, CompositorViewHolder compositorHolder, DragImageButton dragButton,
                             HomePageViewManager homePageManager, FullscreenToolbarController fullscreenListener,
                             SnifferResultNotice snifferListener) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.tabModelSelector = tabModelSelector;
        this.bottombar = bottombar;
        this.toolbar = toolbar;
        this.container = container;
        this.compositorHolder = compositorHolder;
        this.dragButton = dragButton;
        this.homePageManager = homePageManager;
        this.fullscreenListener = fullscreenListener;
        this.snifferListener = snifferListener;
        // Dimensions are read once here and are not refreshed by onConfigurationChanged.
        readDimensions();
    }

    private void readDimensions() {
        screenHeight = DisplayUtils.getScreenHeight(appContext);
        toolbarHeight = appContext.getResources().getDimension(R.dimen.toolbar_height);
        bottombarHeight = appContext.getResources().getDimension(R.dimen.bottombar_height);
    }

    /**
     * Recomputes night mode and wallpaper state, then styles both bars, the container and the home
     * page. newTab is only forwarded to the home page manager.
     */
    public void applyTheme(boolean newTab) {
        nightMode = ThemeManager.getInstance(appContext).isNightMode();
        // loadCachedImages must run first so that cachedImage reflects the stored wallpaper before
        // the null check.
        CacheCleaner.loadCachedImages(appContext);
        hasCustomBackground = CacheCleaner.cachedImage == null;
        if (!hasCustomBackground) {
            lightBackground = CacheCleaner.loadCachedImage(appContext, false);
            darkBackground = CacheCleaner.loadCachedImage(appContext, true);
        }
        // updateBackground runs before the bar colours below, so any bottom-bar colour it chose is
        // overwritten by the theme colours set here.
        updateBackground();
        if (nightMode) {
            bottombar.setmLineVisibility(View.GONE);
            bottombar.setBackgroundResource(R.color.black_1c252e);
            toolbar.setBackgroundResource(R.color.black_1c252e);
        } else {
            if (!hasCustomBackground) {
                bottombar.setmLineVisibility(View.GONE);
                bottombar.setBackgroundResource(R.color.white_44eaeaea);
                toolbar.setBackgroundResource(R.color.search_box_outside_bg_transparent);
            } else {
                bottombar.setmLineVisibility(View.VISIBLE);
                bottombar.setBackgroundResource(R.color._ffffff);
                toolbar.setBackgroundResource(R.color.search_box_outside_bg);
            }
        }
        bottombar.setNightMode(nightMode);
        toolbar.applyTheme(nightMode, hasCustomBackground);
        if (homePageManager != null) {
            homePageManager.applyTheme(nightMode, newTab, hasCustomBackground,lightBackground, darkBackground);
        }
        if (snifferListener != null) {
            snifferListener.applyTheme(nightMode);
        }
    }

    /**
     * Does nothing without a current tab. Night mode uses one dark colour. The plain look uses
     * white, except on a home page scrolled off the top, which gets blue. With a wallpaper, the
     * blurred image is used at the home-page top or on any other page, and the sharp image only on
     * a scrolled home page. The status bar is left unchanged in the wallpaper case.
     */
    public void updateBackground() {
        Tab tab = tabModelSelector.getCurrentTab();
        if (tab != null) {
            nightMode = ThemeManager.getInstance(appContext).isNightMode();
            if (nightMode) {
                container.setBackgroundResource(R.color.black_212121);
                activity.initStatusBar(R.color.black_212121);
            } else {
                if (hasCustomBackground) {
                    if (tab.isHomePage()) {
                        bottombar.setBackgroundResource(R.color._ffffff);
                        bottombar.setmLineVisibility(View.VISIBLE);
                        if (homePageManager != null && homePageManager.isAtTop()) {
                            container.setBackgroundResource(R.color._ffffff);
                            activity.initStatusBar(R.color._ffffff);
                        } else {
                            container.setBackgroundResource(R.color._0091ea);
                            activity.initStatusBar(R.color._0091ea);
                        }
                    } else {
                        bottombar.setBackgroundResource(R.color._ffffff);
                        bottombar.setmLineVisibility(View.VISIBLE);
                        container.setBackgroundResource(R.color._ffffff);
                        activity.initStatusBar(R.color._ffffff);
                    }
                } else {
                    Drawable background;
                    if ((homePageManager != null && homePageManager.isAtTop()) || !tab.isHomePage()) {
                        background = new BitmapDrawable(appContext.getResources(), CacheCleaner.cachedBlurImage);
                    } else {
                        background = new BitmapDrawable(appContext.getResources(), CacheCleaner.cachedImage);
                    }
                    container.setBackground(background);
                    bottombar.setmLineVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Always lets the drag button's visibility follow the mode. Calling layoutBars with notify
     * false leaves the button alone on non-home pages.
     */
    public void updateBars(boolean fullscreen) {
        layoutBars(fullscreen, true);
    }

    public void layoutBars(boolean fullscreen, boolean notify) {
        updateBackground();
        setFullscreenFlag(fullscreen);
        if (fullscreenListener != null) {
            // The top toolbar is hidden on the home page as well as in fullscreen, and is shown
            // otherwise.
            if ((tabModelSelector.getCurrentTab() != null && tabModelSelector.getCurrentTab().isHomePage())
                    || fullscreen) {
                fullscreenListener.hideToolbarImmediately();
            } else {
                fullscreenListener.forceShowToolbar();
            }
        }

        // When no button was passed in, it is created on the first layout, fills the container and
        // is wired to the tap listener.
        if (dragButton == null) {
            dragButton = new DragImageButton(activity);
            dragButton.setOnClickListener(FullscreenToggleListener.create(this));

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(dragButton, layoutParams);
        }

        // The cast requires the compositor holder to sit in a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) compositorHolder.getLayoutParams();
        // Only a non-home tab goes fullscreen. A home page, or no tab at all, shows the bottom bar
        // and hides the button whatever fullscreen says.
        if (tabModelSelector.getCurrentTab() != null && !tabModelSelector.getCurrentTab().isHomePage()) {
            if (fullscreen) {
                lp.bottomMargin = 0;
                bottombar.setVisibility(View.INVISIBLE);
                if (notify) {
                    dragButton.setVisibility(View.VISIBLE);
                }
            } else {
                // On API 17 and above, a bottom bar on the default display reserves its full pixel
                // height. On another display the height is divided by density: 144 px at density 3
                // gives 48. If the metrics are null, the margin is left unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Display display = bottombar.getDisplay();
                    if (display != null && display.getDisplayId() == Display.DEFAULT_DISPLAY) {
                        lp.bottomMargin = (int) bottombarHeight;
                    } else {
                        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
                        if (dm != null) {
                            float density = dm.density;
                            lp.bottomMargin = (int) (bottombarHeight / density);
                        }
                    }
                } else {
                    lp.bottomMargin = (int) bottombarHeight;
                }
                bottombar.setVisibility(View.VISIBLE);
                if (notify) {
                    dragButton.setVisibility(View.GONE);
                }
            }
        } else {
            bottombar.setVisibility(View.VISIBLE);
            dragButton.setVisibility(View.GONE);
        }
        if (snifferListener != null) {
            snifferListener.setBottomMargin(fullscreen);
        }
    }

    /**
     * Sets or clears FLAG_FULLSCREEN in the window attributes and passes them back with
     * setAttributes so the window applies the change.
     */
    private void setFullscreenFlag(boolean enabled) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if (enabled) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
        }
    }

    /** After a rotation the floating button is kept on the new screen. */
    public void onConfigurationChanged() {
        if (dragButton != null) {
            dragButton.refreshBounds();
        }
    }

    /**
     * Recycled bitmaps can no longer be drawn, so this should follow the last use of the
     * wallpaper; applyTheme loads them again.
     */
    public void releaseBitmaps() {
        if (lightBackground != null && !lightBackground.isRecycled()) {
            lightBackground.recycle();
            lightBackground = null;
        }
        if (darkBackground != null && !darkBackground.isRecycled()) {
            darkBackground.recycle();
            darkBackground = null;
        }
    }

    /**
     * Auto-hides the bars once, when a move lands strictly between the top bar and the bottom bar,
     * auto-hide is enabled and the tab is not the home page. For example, with a 2000 px screen, a
     * 150 px toolbar and a 144 px bottom bar, only y between 150 and 1856 counts.
     */
    public void onTouchMove(MotionEvent ev) {
        float screenY = ev.getY();
        if (screenY > toolbarHeight && screenY < screenHeight - bottombarHeight) {
            if (ThemeManager.getInstance(appContext).isAutoHideEnabled()
                    && tabModelSelector.getCurrentTab() != null
                    && !tabModelSelector.getCurrentTab().isHomePage()) {
                if (!autoHidden) {
                    autoHidden = true;
                    updateBars(true);
                }
            }
        }
    }
}
