/*
 * Shows a floating download icon over an activity's content view, animates it, and removes it
 * again. show() removes any icon still on screen, inflates a fresh one through
 * createFloatingView(), pops it in with a scale animation, and drops it from the centre toward the
 * bottom with a ValueAnimator. When the drop ends, hideAfterAnimation() plays a bounce, slide,
 * shrink and fade sequence and then removes the view. The downloadView and floatingIcon fields are
 * the shared state: each of the three removal paths (a repeated show, a tap, the end of the hide
 * sequence) detaches the view and sets downloadView back to null. Tapping the icon removes it at
 * once and opens the download list.
 */
package com.braranor.download;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.braranor.commontools.theme.ThemeManager;

public class DownloadAnimationHelper {
    /**
     * createFloatingView() sets both fields together; floatingIcon is the image inside
     * downloadView, and every animation runs on it.
     */
    private ImageView floatingIcon;
    private View downloadView;

    /**
     * Package-private, so only code in com.braranor.download can create instances.
     */
    DownloadAnimationHelper() {
    }

    private View createFloatingView(final Activity activity) {
        // Inflates only when no view is held and otherwise returns the existing view, which is why
        // show() nulls downloadView first: each show gets a fresh icon.
        if (downloadView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            downloadView = inflater.inflate(R.layout.download_animation_layout, null);
            floatingIcon = downloadView.findViewById(R.id.floating_download_img);
            // The drawable is chosen once, at inflation, from the theme's night mode; it is not
            // changed while the icon stays up.
            floatingIcon.setImageResource(ThemeManager.getInstance(activity).isNightMode() ? R.drawable.notice_download_dark_drawable : R.drawable.notice_download_drawable);
            floatingIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap tears the icon down the same way the end of hideAfterAnimation() does,
                    // but at once, and then starts the activity from the intent that
                    // DownloadManager returns.
                    floatingIcon.clearAnimation();
                    floatingIcon.setOnClickListener(null);
                    ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(downloadView);
                    downloadView = null;
                    activity.startActivity(DownloadManager.getInstance().createListIntent(activity));
                }
            });
        }
        return downloadView;
    }

    /**
     * 弹出下载图标，沿曲线下落至底部后自动隐藏
     */
    public void show(final Activity activity) {
        // All start and end coordinates below are measured against this content frame.
        final ViewGroup group = ((ViewGroup) activity.findViewById(android.R.id.content));
        // 如果存在，先清除
        if (downloadView != null) {
            // Stops any view animation still running on the old icon before the view is detached.
            floatingIcon.clearAnimation();
            group.removeView(downloadView);
            downloadView = null;
        }
        // 添加到上层
        View view = createFloatingView(activity);
        group.addView(view);

        // 开始弹出动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The pop-in scales from 10% to full size around the icon's centre over 400 ms, running
        // alongside the 700 ms drop below.
        scaleAnimation.setDuration(400);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        floatingIcon.startAnimation(scaleAnimation);

        // 图标尺寸
        final float iconSize = activity.getResources().getDimension(R.dimen.bottombar_height);
        // 起点坐标
        final float startX = (group.getWidth() - iconSize) / 2;
        // The positions come from the group's current size, so the group must already be laid out.
        // Example: for a 1080x1920 group and iconSize 150, startX = (1080 - 150) / 2 = 465 and
        // startY = (1920 - 150) / 2 = 885.
        final float startY = (group.getHeight() - iconSize) / 2;
        // 结束点坐标
        final float endX = (group.getWidth() - iconSize) / 2;
        // The end point sits two icon sizes above the bottom edge, so with the numbers above endY
        // = 1920 - 300 = 1620; startX equals endX, so the path is a straight vertical drop.
        final float endY = group.getHeight() - iconSize * 2;
        // 采用Android属性动画实现移动轨迹
        ValueAnimator tmpAnimator = new ValueAnimator();
        tmpAnimator.setDuration(700);
        // Only one value is given, and the evaluator ignores its start and end arguments and uses
        // the captured coordinates, so this value does not shape the path.
        tmpAnimator.setObjectValues(new PointF(startX, startY));
        tmpAnimator.setInterpolator(new LinearInterpolator());
        tmpAnimator.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return interpolate(fraction, (PointF) startValue, (PointF) endValue);
            }

            public PointF interpolate(float fraction, PointF start, PointF end) {
                PointF tmpPoint = new PointF();
                tmpPoint.x = startX + (endX - startX) * fraction;
                // y grows with fraction squared, so the fall starts slowly and speeds up: at
                // fraction 0.5, y = 885 + 735 * 0.25 = 1068.75, only a quarter of the way down.
                tmpPoint.y = startY + (endY - startY) * fraction * fraction; // 下坠运动，拖尾
                return tmpPoint;
            }
        });
        tmpAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Places the icon at the start point when the animator starts, before any update
                // frame moves it.
                floatingIcon.setX(startX);
                floatingIcon.setY(startY);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the pop-in animation so that the hide set starts cleanly on the same
                // icon.
                floatingIcon.clearAnimation();
                try {
                    // Any exception from the hide sequence is printed and swallowed, and the icon
                    // then stays attached.
                    hideAfterAnimation(group, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        tmpAnimator.start();
        // On each frame the icon moves to the evaluated point; setX/setY change its translation
        // relative to its layout position.
        tmpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    PointF tmpPoint = (PointF) animation.getAnimatedValue();
                    floatingIcon.setX(tmpPoint.x);
                    floatingIcon.setY(tmpPoint.y);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Timeline, measured from the start of the set: 0 to 100 ms grows to 120% around the centre,
     * 1000 to 1800 ms slides down by one icon height, and 1800 to 2200 ms shrinks to nothing and
     * fades out together. When the set ends, its listener removes the icon.
     */
    private void hideAfterAnimation(final ViewGroup group, Activity activity) {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation bounceAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        bounceAnimation.setDuration(100);
        bounceAnimation.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(bounceAnimation);

        // A RELATIVE_TO_SELF value of 1.0 on the Y end moves the icon down by its own height,
        // while X stays put.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        // Starting 1000 ms in leaves about 900 ms of rest after the 100 ms bounce.
        translateAnimation.setStartOffset(1000);
        translateAnimation.setDuration(800);
        animationSet.addAnimation(translateAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setStartOffset(1800);
        scaleAnimation.setDuration(400);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        animationSet.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setStartOffset(1800);
        alphaAnimation.setDuration(400);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 投递到消息队列后执行自清除
                group.post(new Runnable() {
                    @Override
                    public void run() {
                        floatingIcon.clearAnimation();
                        floatingIcon.setOnClickListener(null);
                        // Nulling downloadView makes the next show() inflate a new icon instead of
                        // reusing this one.
                        group.removeView(downloadView);
                        downloadView = null;
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        floatingIcon.startAnimation(animationSet);
    }
}
