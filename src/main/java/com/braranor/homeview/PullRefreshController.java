/*
 * Drives a pull-down refresh header that is inserted into a parent ViewGroup and shown above one
 * or more target views. Touch code feeds drag heights through onPullHeight and onPullRelease.
 * Programmatic refreshes go through startRefreshWith* and sendStateMessage, which post messages to
 * a main-thread handler. Both paths share currentState, mode, refreshing and the header's layout
 * height, and both end in resetRunnable, which collapses the header and clears the state. attach
 * or attachWithParams must run first, since it inflates the header and the views the other methods
 * touch.
 */
package com.braranor.homeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.commontools.util.DisplayUtils;
import com.braranor.homeview.view.PullWithDropView;
import com.braranor.sumebrowser.core.WebEngine;

import java.util.ArrayList;
import java.util.List;

public class PullRefreshController {

    /**
     * Views moved down with the header while pulling and checked by isAtTop; the list object is
     * kept by reference, so setTargetView empties and refills whatever list was last passed in.
     */
    private List<View> targetViews;
    private ViewGroup parentGroup;
    private Context context;
    private View headerView;
    private PullWithDropView pullView;
    private TextView subTextView;
    private ImageView pullImage;
    private TextView finishTextView;

    private View refreshNoticeView;
    private View doneNoticeView;

    /**
     * -1 means no refresh cycle is active; startRefreshWith* sets 0 and setState then stores a
     * NoticeState value. sendHeightMessage and sendStateMessage do nothing while it is negative.
     */
    private int currentState = -1;

    private Animation rotateAnimation;
    private ValueAnimator heightAnimator;

    private int mode = LayoutState.MODE_PULL;
    private PullWithDropView.SlidingStatus slidingStatus = PullWithDropView.SlidingStatus.CANCEL;
    private boolean refreshing = false;

    /**
     * Header height in pixels for 45dp, used while the READY and DONE notices show.
     */
    private int refreshOffset;

    private ColorStateList dayTextColor;
    private ColorStateList nightTextColor;

    /**
     * Modes are compared by order (>=, >, <) as well as by equality, so MODE_PULL must stay below
     * MODE_REFRESH.
     */
    public class LayoutState {
        // 刷新模式
        public static final int MODE_PULL = 4;
        public static final int MODE_REFRESH = 16;
    }

    // 刷新状态
    public class NoticeState {
        public static final int IDLE = 0;
        public static final int PULLING = 1;
        public static final int READY = 2;
        public static final int DONE = 3;
    }

    public void attach(ViewGroup parent, View targetView) {
        List<View> views = new ArrayList<View>();
        if (targetView != null) {
            views.add(targetView);
        }

        attachWithParams(parent, null, views);
    }

    public void attachWithParams(ViewGroup parent, ViewGroup.LayoutParams layoutParams, List<View> targets) {
        parentGroup = parent;
        targetViews = targets;
        context = parentGroup.getContext();

        // The header and its child views are inflated only on the first attach; later calls reuse
        // them.
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.pull_down_for_refresh, null);
            refreshNoticeView = headerView.findViewById(R.id.news_refresh_notice_view);
            doneNoticeView = headerView.findViewById(R.id.news_done_notice_view);
            pullView = (PullWithDropView) headerView.findViewById(R.id.pull_with_drop_view);
            subTextView = (TextView) headerView.findViewById(R.id.pull_to_refresh_sub_text);
            pullImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
            finishTextView = (TextView) headerView.findViewById(R.id.txt_refresh_finish);
            rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.news_load_anim);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            refreshOffset = DisplayUtils.dpToPx(context, 45.0F);
            dayTextColor = context.getResources().getColorStateList(R.color.pull_refresh_txt_day);
            nightTextColor = context.getResources().getColorStateList(R.color.pull_refresh_txt_ng);
        }

        // A view can have only one parent, so the header is detached from its old parent before
        // being added to the new one.
        if (headerView.getParent() != null) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        if (layoutParams != null) {
            parentGroup.addView(headerView, layoutParams);
        } else {
            parentGroup.addView(headerView);
        }

        // In refresh mode the drop view's hint is hidden, matching setMode.
        if (mode >= LayoutState.MODE_REFRESH) {
            pullView.setShowHint(false);
        }

    }

    /**
     * A null view leaves the current targets unchanged; otherwise the existing list is emptied in
     * place and the view added, so a list handed to setTargetViews or attachWithParams changes
     * too.
     */
    public void setTargetView(final View view) {
        if (view != null) {
        	if (targetViews != null) {
        		targetViews.clear();
        	} else {
        		targetViews = new ArrayList<View>();
        	}
        	targetViews.add(view);
        }
    }

    public void setTargetViews(List<View> targets) {
        targetViews = targets;
    }

    public boolean hasNoTargets() {
        return (targetViews == null || targetViews.isEmpty());
    }

    // 获取刷新模式
    public int getMode() {
        return mode;
    }

    // 获取下拉状态
    public PullWithDropView.SlidingStatus getSlidingStatus() {
        return slidingStatus;
    }

    // 设置刷新模式
    public void setMode(final int value) {
        mode = value;
        if (value == LayoutState.MODE_REFRESH) {
            pullView.setShowHint(false);
        }
    }

    // 列表是否已经在顶部
    public boolean isAtTop() {
        boolean result = false;
        if (targetViews == null || targetViews.isEmpty()) {
            return result;
        }
        for (View target : targetViews) {
            result = isViewAtTop(target);
            if (result) {
                break;
            }
        }

        return result;
    }

    /**
     * A view that is not a ViewGroup counts as not at top.
     */
    private boolean isViewAtTop(View target) {
        boolean result = false;
        if (target instanceof ViewGroup) {
            // RecyclerView, WebView and childless groups are at top when they cannot scroll up;
            // other groups defer to their focused child, and with no focused child the result is
            // false.
            if (target instanceof RecyclerView || target instanceof WebView || ((ViewGroup) target).getChildCount() <= 0) { // 没有Child不能追踪焦点
                if (!target.canScrollVertically(-1)) {
                    result = true;
                }
            } else {
                final View child = ((ViewGroup) target).getFocusedChild();
                if (child != null) {
                    result = isViewAtTop(child);
                }
            }
        }
        return result;
    }

    // 是否正在刷新
    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Setting true shows the header and drop view, ends a running height animation (which jumps it
     * to its final value and may move the state to READY) and resets the drop view; setting false
     * only clears the flag.
     */
    public void setRefreshing(boolean refresh) {
        refreshing = refresh;
        if (refresh) {
            headerView.setVisibility(View.VISIBLE);
            pullView.setVisibility(View.VISIBLE);
            if (heightAnimator != null && heightAnimator.isRunning()) {
                heightAnimator.end();
            }
            pullView.reset();
        }
    }

    public void setCanGoHome(final boolean canGoHome) {
        pullView.setCanGoHome(canGoHome);
    }

    public boolean isDoRefresh() {
        return slidingStatus == PullWithDropView.SlidingStatus.DO_REFRESH;
    }

    // 下拉到某个高度时, 联动动画
    public void onPullHeight(final MotionEvent event, final int pullHeight) {
        // In refresh mode the content stays put and only the header grows.
        if (mode != LayoutState.MODE_REFRESH) {
            translateTargets(pullHeight);
        }
        if (headerView.getLayoutParams().height != pullHeight) {
            headerView.getLayoutParams().height = pullHeight;
            headerView.requestLayout();
        }
        // Entering PULLING hides the READY and DONE notices and drops a collapse still pending
        // from DONE.
        setState(NoticeState.PULLING, 0, 0);
        // The drop view gets 0.65 of the height: a 200px drag gives onPull(130). Its status
        // changes reach slidingStatus through slidingListener.
        pullView.onPull((int) (pullHeight * 0.65f), slidingListener);
    }

    // 释放触控时
    public void onPullRelease(final MotionEvent event) {
        // The collapse is posted to the parent, so it runs after the current event handling ends.
        parentGroup.post(resetRunnable);
    }

    public void startRefreshWithViews(List<View> targets) {
        // Starts only when no cycle runs or the state is still 0 (IDLE); the state is set to 0
        // before sending because sendHeightMessage ignores negative states.
        if (currentState <= 0) {
            setTargetViews(targets);
            currentState = 0;
            sendHeightMessage();
        }
    }

    public void startRefreshWithView(View selfView) {
        if (currentState <= 0) {
            setTargetView(selfView);
            currentState = 0;
            sendHeightMessage();
        }
    }

    // 发送高度消息来开始下拉动作
    public void sendHeightMessage() {
        // Ignored while refreshing or outside a cycle. The handler then starts the drop view's
        // spinner in refresh mode, or else animates the header to refreshOffset, which reaches
        // READY at the end.
        if (stateHandler != null && !refreshing && currentState >= 0) {
            stateHandler.sendEmptyMessage(MSG_CHECK_STATE);
        }
    }

    // 发送刷新完成消息
    public void sendStateMessage(final int itemCount, final int retCode) {
        // itemCount and retCode travel in arg1 and arg2 and become the DONE notice through
        // showUpdateNotice.
        if (stateHandler != null && !refreshing && currentState >= 0) {
            Message message = new Message();
            message.what = MSG_PULL_HEIGHT;
            message.arg1 = itemCount;
            message.arg2 = retCode;

            stateHandler.sendMessage(message);
        }
    }

    private void setState(final int state, final int itemCount, final int retCode) {
        // Acts only on a change of state, so the many PULLING calls during one drag do the work
        // once.
        if (currentState != state) {
            currentState = state;

            // Outside pull mode the state is recorded but no notice view changes.
            if (mode > LayoutState.MODE_PULL) {
                return;
            }

            refreshNoticeView.setVisibility(state == NoticeState.READY ? View.VISIBLE : View.GONE);
            doneNoticeView.setVisibility(state == NoticeState.DONE ? View.VISIBLE : View.GONE);

            // Every state except PULLING hides the drop view and fixes the header at
            // refreshOffset.
            if (state != NoticeState.PULLING) {
                pullView.setVisibility(View.INVISIBLE);
                if (headerView.getLayoutParams().height != refreshOffset) {
                    headerView.getLayoutParams().height = refreshOffset;
                    headerView.requestLayout();
                }
            }

            if (state == NoticeState.READY) {

                // Image and text color are chosen by the engine's night mode each time READY is
                // entered.
                if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                    pullImage.setBackgroundResource(R.drawable.img_pull_ng);
                    subTextView.setTextColor(nightTextColor);
                } else {
                    pullImage.setBackgroundResource(R.drawable.img_pull);
                    subTextView.setTextColor(dayTextColor);
                }
                if (pullImage != null) {
                    pullImage.startAnimation(rotateAnimation);
                }
            }

            // DONE stops the height animation and spinner, shows the result text and schedules the
            // collapse one second later; any other state removes that pending collapse.
            if (state == NoticeState.DONE) {
                if (heightAnimator != null && heightAnimator.isRunning()) {
                    heightAnimator.cancel();
                }
                rotateAnimation.cancel();

                if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                    finishTextView.setTextColor(nightTextColor);
                } else {
                    finishTextView.setTextColor(dayTextColor);
                }

                showUpdateNotice(itemCount, retCode);

                parentGroup.postDelayed(resetRunnable, 1000);
            } else {
                parentGroup.removeCallbacks(resetRunnable);
            }

        }
    }

    private static final int MSG_CHECK_STATE = 11;
    private static final int MSG_PULL_HEIGHT = 12;

    private Handler stateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_CHECK_STATE:
                    // MSG_CHECK_STATE starts a refresh: the drop view runs its own spinner in
                    // refresh mode, otherwise the header grows to refreshOffset.
                    if (mode == LayoutState.MODE_REFRESH) {
                        pullView.startRefreshing();
                    } else {
                        animateHeight(refreshOffset);
                    }
                    break;

                // MSG_PULL_HEIGHT ends one: DONE is recorded, and in refresh mode, where setState
                // skips the notice, the spinner stops and the collapse is posted at once.
                case MSG_PULL_HEIGHT:
                    final int itemCount = msg.arg1;
                    final int retCode = msg.arg2;
                    setState(NoticeState.DONE, itemCount, retCode);

                    if (mode == LayoutState.MODE_REFRESH) {
                        pullView.stopRefreshing();
                        onPullRelease(null);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Records the drop view's status during a drag for isDoRefresh; animation frames pass a null
     * listener, so they leave it unchanged.
     */
    private PullWithDropView.OnStatusChangeListener slidingListener = new PullWithDropView.OnStatusChangeListener() {
        @Override
        public void onStatusChanged(PullWithDropView.SlidingStatus status) {
            slidingStatus = status;
        }
    };

    /**
     * Ends a cycle: the header animates to 0 over 300 ms while both flags reset immediately, so a
     * new refresh can start before the collapse finishes.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                animateHeight(0);
                currentState = -1;
                refreshing = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Moves every target down by the given pixels; 0 returns them to their place.
     */
    private void translateTargets(final float translation) {
        if (targetViews != null && !targetViews.isEmpty()) {
            for (View target : targetViews) {
                target.setTranslationY(translation);
            }
        }
    }

    // 以动画方式将头部高度过渡到指定值
    private void animateHeight(final int height) {
        // Starts from the header's current layout height; if that already equals the target,
        // nothing runs and no state changes.
        final float curHeight = headerView.getLayoutParams().height;
        final float targetHeight = height;

        if (curHeight != targetHeight) {
            heightAnimator = null;
            // Growing takes 150 ms and collapsing to 0 takes 300 ms.
            heightAnimator = ValueAnimator.ofFloat(curHeight, targetHeight).setDuration(targetHeight > 0 ? 150 : 300);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float curHeight = Float.valueOf(animation.getAnimatedValue().toString());
                    // Each frame moves the targets with the header below refresh mode and feeds
                    // 0.65 of the height to a visible drop view.
                    if (mode < LayoutState.MODE_REFRESH) {
                        translateTargets(curHeight);
                    }
                    if (pullView.getVisibility() == View.VISIBLE) {
                        pullView.onPull((int) (curHeight * 0.65f), null);
                    }
                    headerView.getLayoutParams().height = (int) curHeight;
                    headerView.requestLayout();

                    // The last frame of a grow, whose value equals the target, moves the state to
                    // READY; a collapse to 0 never does.
                    if (curHeight == targetHeight && targetHeight > 0) {
                        setState(NoticeState.READY, 0, 0);
                    }
                }
            });
            heightAnimator.start();
        }
    }

    public void showUpdateNotice(int itemCount, int retCode) {
        // With retCode 0, a positive count builds update_notes + count + update_note_account, so 5
        // items puts 5 between the two strings; a count of 0 or less keeps the text already shown.
        if (retCode == 0) {
            if (itemCount > 0) {
            	finishTextView.setText("" + context.getResources().getText(R.string.update_notes) + itemCount
                        + context.getResources().getText(R.string.update_note_account));
            }
        } else if (retCode == -20014 || retCode == -20013) {
        	finishTextView.setText(context.getResources().getText(R.string.update_notes_nodata));
        } else if (retCode == 470000) {
        	finishTextView.setText(context.getResources().getText(R.string.update_notes_network_error));
        } else if (retCode == 470006) {
        	finishTextView.setText(context.getResources().getText(R.string.update_note_time_error));
        } else {
        	finishTextView.setText(context.getResources().getText(R.string.update_notes_nodata));
        }
        
        // Slides the text in from one own height above its place over 500 ms; the color set below
        // replaces the one setState applied.
        TranslateAnimation enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        enterAnimation.setDuration(500);
        if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
        	finishTextView.setTextColor(context.getResources().getColor(R.color._3b6d8c));
        } else {
        	finishTextView.setTextColor(context.getResources().getColor(R.color._4CABDF));
        }
        
        finishTextView.setVisibility(View.VISIBLE);
        finishTextView.startAnimation(enterAnimation);

        final TranslateAnimation dismissAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        dismissAnimation.setDuration(500);
        // After one second the text starts sliding up and is set GONE; new Handler() binds to the
        // calling thread's looper, the main one when reached from stateHandler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	finishTextView.startAnimation(dismissAnimation);
            	finishTextView.setVisibility(View.GONE);
            }
        }, 1000);
    }
}
