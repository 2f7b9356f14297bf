/*
 * Turns touch moves into two effects. Vertical drags slide the top toolbar out of view and back in
 * while moving the page content by the same amount. Horizontal drags that start near a screen edge
 * pull out arrows that go back or forward in the current tab's history. handleTabSwipe scrolls the
 * toolbar and reports when an edge swipe may start; handleSwipeDrag tracks that swipe and
 * navigates on release. Both use the shared lastX, lastY and downX touch fields, and content
 * offset goes through an optional ContentOffsetListener.
 */
package com.braranor.sumebrowser.ui.fullscreen;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.UmeApplication;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;

public class FullscreenToolbarController {
    private final ISettingsModel settingsModel;
    private final TabModelSelector tabModelSelector;
    /**
     * Read from the dimension resource passed in; the toolbar slides between translation 0 and
     * minus this value.
     */
    private final int toolbarHeight;
    private final View toolbarView;
    private final View bottomView;
    private final int bottomBarHeight;
    private final int progressHeight;
    private final int touchSlop;
    private int toolbarOffsetY;
    private int contentOffset;
    /**
     * X of the latest down, used to decide whether a swipe started in the left or the right eighth
     * of the screen.
     */
    private int downX;
    private int lastX;
    private int lastY;

    private ContentOffsetListener contentOffsetListener;

    private View arrowBackView;
    private View arrowForwardView;
    /**
     * Measured once after the first layout. It is both how far the arrows hide off screen and how
     * far a swipe must travel to navigate.
     */
    private int arrowBackWidth;
    private int screenWidth;
    private int screenHeight;
    /**
     * Running sum of horizontal move deltas since the down; positive means a rightward drag.
     */
    private int swipeDeltaX;
    private boolean backSwipeActive = false;
    private boolean forwardSwipeActive = false;

    public FullscreenToolbarController(Activity activity, TabModelSelector tabModelSelector,
                                       View controlContainer, int toolbarId,
                                       View bottomBar, int bottomBarId) {
        this.tabModelSelector = tabModelSelector;

        this.toolbarView = controlContainer;
        this.toolbarHeight = activity.getResources().getDimensionPixelSize(toolbarId);

        this.bottomView = bottomBar;
        this.bottomBarHeight = activity.getResources().getDimensionPixelSize(bottomBarId);
        this.progressHeight = activity.getResources().getDimensionPixelSize(R.dimen.toolbar_progress_height);

        this.toolbarOffsetY = 0;
        this.contentOffset = toolbarHeight;

        /* init swipe arrows */

        arrowBackView = activity.findViewById(R.id.view_arrow_back);
        arrowForwardView = activity.findViewById(R.id.view_arrow_forward);
        // The width is zero until layout, so the arrows are parked off screen from a one-shot
        // global layout listener that removes itself on its first call.
        arrowBackView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                arrowBackView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                arrowBackWidth = arrowBackView.getWidth();

                ViewCompat.setTranslationX(arrowBackView, -arrowBackWidth);
                ViewCompat.setTranslationX(arrowForwardView, arrowBackWidth);
            }
        });
        screenWidth = DisplayUtils.getScreenWidth(activity);
        screenHeight = DisplayUtils.getScreenHeight(activity);

        ViewConfiguration viewConfiguration = ViewConfiguration.get(activity);
        touchSlop = viewConfiguration.getScaledTouchSlop();

        settingsModel = WebEngine.getInstance().getSettingsModel();
    }

    public boolean handleTabSwipe(MotionEvent e) {
        boolean isSwiping = false;
        Tab currentTab = tabModelSelector.getCurrentTab();
        if (currentTab == null) {
            return isSwiping;
        }
        // With getActionMasked, a second finger's POINTER_DOWN resets the anchors just as a first
        // down does.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = (int) e.getX();
                lastY = (int) e.getY();
                downX = (int) e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, a half-scrolled toolbar is animated to fully shown or fully hidden.
                if (currentTab.canHideToolbar()) {
                    settleToolbar();
                }
                lastX = 0;
                lastY = 0;
                downX = 0;
                ViewCompat.setTranslationX(arrowBackView, -arrowBackWidth);
                ViewCompat.setTranslationX(arrowForwardView, screenWidth);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) e.getX() - lastX;
                int deltaY = (int) e.getY() - lastY;
                // A move counts as vertical only when its y change is larger, and equal changes
                // match neither branch. Vertical moves scroll the toolbar unless the tab forbids
                // hiding it or the ThemeManager reports active.
                if (Math.abs(deltaX) < Math.abs(deltaY)) {
                    if (currentTab.canHideToolbar() && !ThemeManager.getInstance(UmeApplication.getAppContext()).isActive()) {
                        scrollToolbarBy(deltaY);
                    }
                } else if (Math.abs(deltaX) > Math.abs(deltaY) && settingsModel.isAllowSlideBack()) {
                    // Left eighth means back and right eighth means forward; on a 1080 px screen,
                    // a down below x 135 can go back and one above 945 can go forward.
                    if (downX < screenWidth / 8) {
                        isSwiping = currentTab.canGoBack();
                    } else if (downX > screenWidth - screenWidth / 8) {
                        isSwiping = currentTab.canGoForward();
                    }
                }
                lastX = (int) e.getX();
                lastY = (int) e.getY();
                break;
        }
        // True only for a mostly horizontal move from an edge zone when the tab can navigate that
        // way.
        return isSwiping;
    }

    public boolean handleSwipeDrag(MotionEvent e) {
        Tab currentTab = tabModelSelector.getCurrentTab();
        if (currentTab == null) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = (int) e.getX();
                lastY = (int) e.getY();
                downX = (int) e.getX();
                swipeDeltaX = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Navigation happens only if the drag covered at least the arrow width in its
                // direction; with a 90 px arrow, a back swipe totalling 60 px just retracts the
                // arrow.
                if (backSwipeActive && swipeDeltaX >= arrowBackWidth) {
                    currentTab.goBack();
                } else if (forwardSwipeActive && swipeDeltaX <= -arrowBackWidth) {
                    currentTab.goForward();
                }

                lastX = 0;
                lastY = 0;
                downX = 0;
                swipeDeltaX = 0;
                backSwipeActive = false;
                forwardSwipeActive = false;
                ViewCompat.setTranslationX(arrowBackView, -arrowBackWidth);
                ViewCompat.setTranslationX(arrowForwardView, screenWidth);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) e.getX() - lastX;
                int deltaY = (int) e.getY() - lastY;
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    swipeDeltaX += deltaX;
                    if (downX < screenWidth / 8) {
                        if (currentTab.canGoBack() && swipeDeltaX >= 0) {
                            // The back arrow starts at minus its width and follows the finger
                            // until fully shown. With width 90, a swipeDeltaX of 30 places it at
                            // -60, and any total of 90 or more pins it at 0.
                            int offset = swipeDeltaX - arrowBackWidth;
                            if (offset > 0) offset = 0;
                            ViewCompat.setTranslationX(arrowBackView, offset);
                            backSwipeActive = true;
                        }
                    } else if (downX > screenWidth - screenWidth / 8 && currentTab.canGoForward() && swipeDeltaX <= 0) {
                        // Mirror of the back case: the forward arrow moves from plus its width
                        // toward 0 as the drag goes left.
                        int offset = swipeDeltaX + arrowBackWidth;
                        if (offset < 0) offset = 0;
                        ViewCompat.setTranslationX(arrowForwardView, offset);
                        forwardSwipeActive = true;
                    }
                }
                lastX = (int) e.getX();
                lastY = (int) e.getY();
                break;
        }
        return false;
    }

    /**
     * Moves the toolbar and the content offset by dy, each clamped to its own range: translation
     * between minus toolbarHeight and 0, offset between 0 and toolbarHeight. With height 150,
     * translation -100 and dy 80 give -20, and a further dy of 40 clamps to 0. Returns true if
     * either value changed.
     */
    private boolean scrollToolbarBy(int dy) {
        boolean isMove = false;
        if (dy != 0) {
            int toolbarTransY = (int) ViewCompat.getTranslationY(toolbarView);
            // Moves only when there is room in the drag direction, so a fully shown toolbar
            // ignores further downward drags.
            if ((dy > 0 && toolbarTransY < 0) || (dy < 0 && toolbarTransY > -toolbarHeight)) {
                isMove = true;
                toolbarTransY += dy;
                if (toolbarTransY >= 0) {
                    toolbarTransY = 0;
                } else if (toolbarTransY <= -toolbarHeight) {
                    toolbarTransY = -toolbarHeight;
                }
                ViewCompat.setTranslationY(toolbarView, toolbarTransY);
            }
            toolbarOffsetY = toolbarTransY;

            // The offset is read fresh from the listener each time, so changes made by other
            // methods are included.
            int offset = contentOffsetListener != null ? contentOffsetListener.getCurrentContentOffset() : 0;

            if ((dy > 0 && offset < toolbarHeight) || (dy < 0 && offset > 0)) {
                isMove = true;
                offset += dy;
                if (offset < 0) {
                    offset = 0;
                } else if (offset > toolbarHeight) {
                    offset = toolbarHeight;
                }

                if (contentOffsetListener != null) {
                    contentOffsetListener.setContentOffset(offset);
                }
            }

            contentOffset = offset;
        }
        return isMove;
    }

    /**
     * Does nothing when the toolbar is fully shown or fully hidden; otherwise it animates over 200
     * ms to the nearer end. With height 150, translation -60 settles to 0 and -80 settles to -150.
     */
    private void settleToolbar() {
        int toolbarTransY = (int) ViewCompat.getTranslationY(toolbarView);
        if (toolbarTransY <= -toolbarHeight || toolbarTransY >= 0) return;
        int targetY = toolbarTransY > -toolbarHeight / 2 ? 0 : -toolbarHeight;
        ValueAnimator animator = ValueAnimator.ofInt(toolbarTransY, targetY);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newY = (Integer) animation.getAnimatedValue();
                // Each frame sends the step from the current translation through scrollToolbarBy,
                // so the content offset moves along with the toolbar.
                scrollToolbarBy(newY - (int) ViewCompat.getTranslationY(toolbarView));
            }
        });
        animator.start();
    }

    /**
     * Unlike settleToolbar, this animation sets the translation directly and leaves the content
     * offset as it is.
     */
    public void showToolbar() {
        int toolbarPos = (int) ViewCompat.getTranslationY(toolbarView);
        if (toolbarPos >= 0) return;
        ValueAnimator animator = ValueAnimator.ofInt(toolbarPos, 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newPos = (Integer) animation.getAnimatedValue();
                ViewCompat.setTranslationY(toolbarView, newPos);
            }
        });
        animator.start();
    }

    /**
     * Puts the toolbar and content offset back to fully shown at once, with no animation.
     */
    public void forceShowToolbar() {
        ViewCompat.setTranslationY(toolbarView, 0);
        if (contentOffsetListener != null) {
            contentOffsetListener.setContentOffset(toolbarHeight);
        }
    }

    public void hideToolbarImmediately() {
        ViewCompat.setTranslationY(toolbarView, -toolbarHeight);
        if (contentOffsetListener != null) {
            contentOffsetListener.setContentOffset(0);
        }
    }

    /**
     * Acts only when the toolbar is already partly or fully hidden, and leaves progressHeight of
     * it showing; the content offset is not touched.
     */
    public void collapseToProgressBar() {
        int toolbarPos = (int) ViewCompat.getTranslationY(toolbarView);
        if (toolbarPos < 0) {
            ViewCompat.setTranslationY(toolbarView, -toolbarHeight + progressHeight);
        }
    }

    public void collapseToolbar() {
        int toolbarPos = (int) ViewCompat.getTranslationY(toolbarView);
        if (toolbarPos < 0) {
            ViewCompat.setTranslationY(toolbarView, -toolbarHeight);
        }
    }

    /**
     * Translates the bar to screenHeight minus its height and sets the content offset to that
     * height; hideBottomBar pushes it to screenHeight and the offset to 0.
     */
    public void showBottomBar() {
        ViewCompat.setTranslationY(bottomView, screenHeight - bottomBarHeight);

        if (contentOffsetListener != null) {
            contentOffsetListener.setContentOffset(bottomBarHeight);
        }
    }

    public void hideBottomBar() {
        ViewCompat.setTranslationY(bottomView, screenHeight);

        if (contentOffsetListener != null) {
            contentOffsetListener.setContentOffset(0);
        }
    }

    public void setContentOffsetListener(ContentOffsetListener listener) {
        contentOffsetListener = listener;
    }

    /**
     * Implemented by whatever moves the page content; scrollToolbarBy reads the current offset
     * from it and writes back the clamped new one.
     */
    public interface ContentOffsetListener {
        void setContentOffset(int offset);

        int getCurrentContentOffset();
    }
}
