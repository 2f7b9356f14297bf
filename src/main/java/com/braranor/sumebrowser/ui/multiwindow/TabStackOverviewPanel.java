/*
 * Shows and hides a tab-stack overview inside a host container. Each time it opens, it inflates a
 * fresh TabStacksScrollLayout behind a full-size snapshot of the current tab. show() captures the
 * current tab into jumpView and builds the stacks layout. When the layout reports an opened tab,
 * hideOverview() tears the layout down and animates the snapshot from the tapped card's rectangle
 * back to full size, then hides the whole shell. While that animation runs, the shared animating
 * flag makes both show() and hideOverview() return without doing anything. Orientation changes
 * rebuild the stacks layout after a short delay.
 */
package com.braranor.sumebrowser.ui.multiwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.commontools.util.UiHandler;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;
import com.braranor.sumebrowser.ui.appmenu.AppMenuHandler;

public class TabStackOverviewPanel implements TabStacksScrollLayout.StackActionListener {

    /**
     * Set by show() and relayoutForConfiguration(), cleared by hideOverview(), and reported
     * through isVisible().
     */
    private boolean visible = false;
    /**
     * True from the start of the jump animation until its end callback, and checked at the top of
     * show() and hideOverview().
     */
    private boolean animating = false;
    private TabModelSelector tabModelSelector;
    private Context context;
    private FrameLayout overviewContainer;
    private ImageView jumpView;
    /**
     * Replaced by a newly inflated instance on every show() and relayout; null until show() first
     * runs.
     */
    private TabStacksScrollLayout stacksLayout;

    /**
     * Inflates the static overview shell once and attaches it to container for the panel's
     * lifetime; only the stacks layout is swapped in and out later.
     */
    public TabStackOverviewPanel(Context context, ViewGroup container, TabModelSelector selector, AppMenuHandler menuHandler) {

        this.context = context;
        tabModelSelector = selector;

        // Inflated without a parent, so the root's layout_* attributes are dropped and container
        // supplies default layout params in addView.
        overviewContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.static_overview_layout, null);

        container.addView(overviewContainer);
        jumpView = (ImageView) overviewContainer.findViewById(R.id.jump_view);

        overviewContainer.findViewById(R.id.overview_tab_switcher_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissOverview(null);
            }
        });

        overviewContainer.findViewById(R.id.new_tab_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String url = WebEngine.getInstance().getSettingsModel().getNewTabUrl();
                // getModel(false) is the regular model, so this button always opens a
                // non-incognito tab at the configured new-tab URL.
                tabModelSelector.getModel(false).createNewTab(url, TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW);
                // With no snapshot the overview closes at once, without the jump animation and
                // without the bus event that dismissOverview posts.
                hideOverview(null, null);

                AnalyticsEvents.trackEvent(context.getApplicationContext(), "new_window");
            }
        });
        applyTheme(overviewContainer);
    }

    /**
     * Chooses night or day icons and colours from the settings model's night-mode flag. It runs
     * only from the constructor, so a later mode change shows only in a newly built panel.
     * new_tab_layout is cast to ImageButton, so the layout must declare it as one or this throws
     * ClassCastException.
     */
    private void applyTheme(View rootView) {
        ImageView ivTabAdd = (ImageButton) rootView.findViewById(R.id.new_tab_layout);
        ImageView ivBack = (ImageView) rootView.findViewById(R.id.overview_tab_switcher_container);
        View contentContainer = rootView.findViewById(R.id.multi_tab_content_container);
        View contentBtnContainer = rootView.findViewById(R.id.multi_tab_button_container);
        if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
            ivTabAdd.setImageResource(R.mipmap.multi_tab_add_night);
            ivBack.setImageResource(R.mipmap.multi_tab_back_night);
            contentContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.multi_tab_container_night));
            contentBtnContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.multi_tab_btn_container_night));
        } else {
            ivTabAdd.setImageResource(R.mipmap.multi_tab_add_day);
            ivBack.setImageResource(R.mipmap.multi_tab_back_day);
            contentContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.multi_tab_container_day));
            contentBtnContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.multi_tab_btn_container_day));
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Ignored while the closing animation runs. containerWidth and containerHeight size both the
     * snapshot and the tab cards, and must be positive because Bitmap.createBitmap rejects zero
     * sizes.
     */
    public void show(int containerWidth, int containerHeight) {
        if (animating) {
            return;
        }
        visible = true;
        stacksLayout = (TabStacksScrollLayout) LayoutInflater.from(context)
                .inflate(R.layout.tab_stacks_overview, null);
        overviewContainer.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Leaves a toolbar-height strip free at the bottom of the shell.
        lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        // Index 0 places the stacks beneath the shell's existing children such as jumpView, so the
        // snapshot draws on top of them.
        overviewContainer.addView(stacksLayout, 0, lp);

        applyStackMode(tabModelSelector.isIncognitoSelected());

        // RGB_565 uses two bytes per pixel. If the tab returns no snapshot, a blank bitmap of the
        // same size is used, so jumpView always has an image to animate.
        Bitmap bitmap = tabModelSelector.getCurrentTab().captureBitmap(Bitmap.Config.RGB_565, containerWidth, containerHeight);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(containerWidth, containerHeight, Bitmap.Config.RGB_565);
        }
        jumpView.setImageBitmap(bitmap);

        float stacksMargin = context.getResources().getDimension(R.dimen.tabs_stacks_margin);
        boolean incognito = stacksLayout.refreshTabs(tabModelSelector, containerWidth, containerHeight);
        stacksLayout.setActionListener(this);
        // Card height keeps the container's aspect ratio at the reduced width. For example, a
        // 1080x1920 container with a 24 px margin gives width 1032 and height 1032*1920/1080 ≈
        // 1834.7.
        float width = containerWidth - 2 * stacksMargin;
        float height = width * containerHeight / (float) containerWidth;

        resetJumpView(incognito, stacksMargin, height);
    }

    private void applyStackMode(boolean incog) {
    }

    void cancelJumpAnimation() {
        jumpView.clearAnimation();
    }

    /**
     * Scales and translates the snapshot onto rect, then animates it back to identity over 300 ms,
     * so it appears to grow out of the tapped card. With a null rect the current transform is
     * kept, so the animation only delays the final hide by 300 ms.
     */
    private void animateJumpTo(Rect rect) {
        cancelJumpAnimation();
        if (rect != null) {
            // Worked example: for a 1080x1920 jumpView and rect (100,200)-(640,1160), both scales
            // are 540/1080 = 960/1920 = 0.5. translateX is 370-540 = -170 and translateY is
            // 680-960 = -280. The halves use integer division.
            float scaleX = rect.width() * 1F / jumpView.getWidth();
            float scaleY = rect.height() * 1F / jumpView.getHeight();
            int translateX = rect.left + (rect.right - rect.left) / 2 - jumpView.getWidth() / 2;
            int translateY = rect.top + (rect.bottom - rect.top) / 2 - jumpView.getHeight() / 2;
            ViewCompat.setPivotX(jumpView, (rect.right - rect.left) / 2);
            ViewCompat.setPivotY(jumpView, (rect.bottom - rect.top) / 2);
            ViewCompat.setScaleX(jumpView, scaleX);
            ViewCompat.setScaleY(jumpView, scaleY);
            ViewCompat.setTranslationX(jumpView, translateX);
            ViewCompat.setTranslationY(jumpView, translateY);
        }
        // Makes opaque the snapshot that resetJumpView left transparent.
        jumpView.setAlpha(1f);
        jumpView.animate()
                .setInterpolator(new LinearInterpolator())
                .setDuration(300)
                .translationX(0)
                .translationY(0)
                .scaleX(1)
                .scaleY(1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        jumpView.setVisibility(View.GONE);
                        jumpView.setImageBitmap(null);
                        overviewContainer.setVisibility(View.GONE);
                    }
                })
                .start();
        // The end listener runs on a later frame, so the flag is already true when that callback
        // clears it.
        animating = true;
    }


    /**
     * Makes jumpView visible but transparent and the stacks opaque, so the snapshot is already
     * laid out when animateJumpTo later reveals it.
     */
    private void resetJumpView(boolean isGone, float tabMargin, float tabHeight) {
        jumpView.clearAnimation();
        // keep the jump view transparent until a tab is opened
        jumpView.setAlpha(0f);
        stacksLayout.setAlpha(1f);
        jumpView.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the selected model's tab count to whichever stack view, incognito or regular, matches
     * the current selection.
     */
    private void refreshTabCount() {
        boolean incognito = tabModelSelector.isIncognitoSelected();
        int count = tabModelSelector.getCurrentModel().getCount();
        (incognito ? stacksLayout.getIncognitoView() : stacksLayout.getNormalView()).setTabCount(count);
    }

    /**
     * Needs show() to have run first, because stacksLayout is only created there. The listener is
     * detached before removal so the discarded layout can no longer call back into this panel. A
     * non-null bitmap is animated from rect; a null bitmap hides everything at once.
     */
    public void hideOverview(Bitmap bitmap, Rect rect) {
        if (animating) {
            return;
        }
        visible = false;
        stacksLayout.setActionListener(null);
        stacksLayout.removeAllViews();
        overviewContainer.removeView(stacksLayout);
        if (bitmap != null) {
            jumpView.setImageBitmap(bitmap);
            animateJumpTo(rect);
        } else {
            jumpView.setAlpha(0f);
            jumpView.setVisibility(View.GONE);
            jumpView.setImageBitmap(null);
            overviewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides first, then posts the bus event, then clears the tab cards of the layout that was just
     * detached.
     */
    public void dismissOverview(Bitmap bitmap) {
        hideOverview(bitmap, null);
        postOverviewEvent();
        stacksLayout.clearTabs();
    }

    private void postOverviewEvent() {
        // Other components learn that the overview was dismissed only through this bus event.
        BusEventData ed = new BusEventData(28);
        EventBus.getInstance().post(ed);
    }

    @Override
    public void onTabOpened(Bitmap bitmap, Rect rect) {
        // A recycled bitmap can't be drawn, so it is treated as no snapshot and the overview
        // closes without animation.
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap = null;
        }
        hideOverview(bitmap, rect);
    }

    @Override
    public void onTabCountChanged(int count) {
        //do nothing
    }

    @Override
    public void onNoTabs() {
        // When the stacks report no tabs, a default regular tab is created before dismissing, so
        // the browser is left with at least one tab.
        tabModelSelector.getModel(false).createDefaultTab();
        dismissOverview(null);
    }

    public void switchToRegular() {
        stacksLayout.hideIncognitoStack();
        tabModelSelector.selectModel(false);
        applyStackMode(false);
    }

    @Override
    public void onShowIncognitoStack() {
        boolean incog = tabModelSelector.isIncognitoSelected();
        if (incog) {
            tabModelSelector.selectModel(false);
        }
        applyStackMode(false);
    }

    public void switchToIncognito() {
        stacksLayout.hideRegularStack();
        tabModelSelector.selectModel(true);
        applyStackMode(true);
    }

    @Override
    public void onShowRegularStack() {
        boolean incog = tabModelSelector.isIncognitoSelected();
        if (!incog) {
            tabModelSelector.selectModel(true);
        }
        applyStackMode(true);
    }

    @Override
    public void onConfigChanged(final Configuration configuration) {
        UiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                relayoutForConfiguration(configuration);
            }
        }, 100);
    }

    /**
     * In landscape, the screen width and height from DisplayUtils are used swapped. For example, a
     * reported 1080x1920 becomes width 1920 and height 1080, before the toolbar height is
     * subtracted.
     */
    private void relayoutForConfiguration(Configuration configuration) {
        int width;
        int height;
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = DisplayUtils.getScreenHeight(context);
            width = DisplayUtils.getScreenWidth(context);
        } else {
            height = DisplayUtils.getScreenWidth(context);
            width = DisplayUtils.getScreenHeight(context);
        }
        overviewContainer.removeView(stacksLayout);
        // Subtracts the same toolbar height used as the layout's bottom margin below, so the cards
        // are sized for the area actually available.
        height -= (int) context.getResources().getDimension(R.dimen.toolbar_height);
        visible = true;
        stacksLayout = (TabStacksScrollLayout) LayoutInflater.from(context)
                .inflate(R.layout.tab_stacks_overview, null);
        stacksLayout.refreshTabs(tabModelSelector, width, height);
        overviewContainer.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        overviewContainer.addView(stacksLayout, 0, lp);
        stacksLayout.setActionListener(this);
        // Posted so it runs after the new layout is attached. It hides the snapshot again and
        // updates the tab count on the new stack views.
        stacksLayout.post(new Runnable() {
            @Override
            public void run() {
                jumpView.setAlpha(0.0F);
                refreshTabCount();
                stacksLayout.setAlpha(1.0F);
                jumpView.setVisibility(View.VISIBLE);
            }
        });
    }
}
