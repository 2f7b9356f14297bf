/*
 * Draws a pull-down droplet: a circle that follows the pull, joined to the top edge by two
 * quadratic curves, with an icon and hint text. Each onPull stores the distance and calls
 * updateGeometry. That method derives the circle, the tail points and the status, reports the
 * status to the listener and invalidates, and onDraw paints from those fields. The refresh icon
 * spins on a HandlerThread, which bumps rotateAngle every 30 ms and posts invalidations to the UI
 * thread. The four icon bitmaps are recycled on detach and decoded again by getIcon when next
 * needed.
 */
package com.braranor.homeview.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.braranor.commontools.util.DisplayUtils;
import com.braranor.homeview.R;
import com.braranor.sumebrowser.core.WebEngine;

/**
 * 下拉刷新/回到首页的控制机。
 * <br>当用户向下滑动时, 会绘制一个水滴形状。根据{@link #slidingDistance}的距离, 分成三个状态: <br>
 * {@link SlidingStatus#CANCEL}: 使用引导文字提示用户继续下拉。<br>
 * {@link SlidingStatus#DO_REFRESH}: 绘制刷新ICON, 松手执行刷新<br>
 * {@link SlidingStatus#BACK_HOME}: 绘制首页ICON, 松手会返回到首页<br><br>
 * <pre>使用{@link #onPull}更新下拉距离。
 *      使用{@link #reset}复位到初始状态
 *      使用{@link #setShowHint(boolean)}设置是否显示引导文字。</pre>
 */
public class PullWithDropView extends View {

    private OnStatusChangeListener listener;

    /**
     * Messages for the spinner thread: ROTATE repeats while refreshing is set, ROTATE_IDLE repeats
     * while the view is visible and pulled, and STOP resets the angle and quits the thread.
     */
    private static final int MSG_ROTATE          = 1;
    private static final int MSG_ROTATE_IDLE     = 2;
    private static final int MSG_STOP            = 3;
    private static final int FRAME_DELAY_MS      = 30;
    /**
     * Added to the drawn rotation. The spinner thread raises it by 10 degrees every 30 ms, about
     * 333 degrees per second, and drawIcon reads it on the UI thread.
     */
    private int              rotateAngle         = 0;
    private Bitmap           refreshBitmap;
    private Bitmap           refreshBitmapNg;
    private Bitmap           homeBitmap;
    private Bitmap           homeBitmapNg;
    /**
     * Set while a capped pull runs the ROTATE loop; clearing it stops that loop at its next
     * message.
     */
    private boolean          refreshing          = false;
    /**
     * Created lazily by ensureHandler and set back to null by MSG_STOP, so a null handler means no
     * spinner thread is running.
     */
    private Handler          handler;
    private HandlerThread    handlerThread;

    /**
     * maxSlidingDistance caps the pull only when going home is disabled; refreshThreshold sets
     * every size derived in updateGeometry.
     */
    private int             maxSlidingDistance;
    private int             slidingDistance;
    private int             refreshThreshold;
    private Paint           paint;

    private Paint   pathPaint;
    private Path    path;
    private Point   centerPoint;
    private Point   anchorPoint;
    private Point   leftEndPoint;
    private Point   leftHandlePoint;
    private Point   leftControlPoint;
    /**
     * Half the tail's width at the top edge. It shrinks as the pull grows, and once it is negative
     * the tail narrows to a single tip.
     */
    private int     halfSpan;

    private Point   rightEndPoint;
    private Point   rightHandlePoint;
    private Point   rightControlPoint;
    private int     circleRadius;
    /**
     * Three times halfSpan, so it turns negative when halfSpan does; the tail tip then sits
     * -arcHeight px below the top edge.
     */
    private int     arcHeight;
    private boolean showHint = true;
    private Paint   textPaint;

    public enum SlidingStatus {
        CANCEL,
        DO_REFRESH,
        BACK_HOME,
    }

    public interface OnStatusChangeListener {
        void onStatusChanged(SlidingStatus status);
    }

    private SlidingStatus status         = SlidingStatus.CANCEL;
    /**
     * When false, BACK_HOME is never reached, and a pull beyond maxSlidingDistance is capped and
     * starts the spinner instead.
     */
    private boolean       canGoHome      = true;
    private float         rotation;

    public PullWithDropView(Context context) {
        this(context, null);
    }

    public PullWithDropView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullWithDropView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
        initPaints();
    }

    private void initResources() {
        // At density 3, 25dp is 75 px, so the cap is 375 px; the worked numbers below use these
        // values.
        refreshThreshold = DisplayUtils.dip2px(getContext(), 25.0F);
        maxSlidingDistance = 5 * refreshThreshold;
        slidingDistance = 0;

        centerPoint = new Point();
        anchorPoint = new Point();

        leftEndPoint = new Point();
        leftHandlePoint = new Point();
        leftControlPoint = new Point();

        rightEndPoint = new Point();
        rightHandlePoint = new Point();
        rightControlPoint = new Point();

        path = new Path();

        refreshBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_refresh_c);
        refreshBitmapNg = BitmapFactory.decodeResource(getResources(), R.drawable.img_refresh_c_ng);

        homeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_home);
        homeBitmapNg = BitmapFactory.decodeResource(getResources(), R.drawable.img_home_ng);

    }

    private void initPaints() {
        int color = getResources().getColor(WebEngine.getInstance().getSettingsModel().isNightMode() ? R.color.pull_with_drop_dark : R.color.pull_with_drop);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setDither(true);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setColor(color);
        pathPaint.setStyle(Paint.Style.FILL_AND_STROKE);


        int textCol = getResources().getColor(WebEngine.getInstance().getSettingsModel().isNightMode() ? R.color.pull_refresh_txt_ng : R.color.pull_refresh_txt_day);
        textPaint = new Paint();
        textPaint.setColor(textCol);//设置字体颜色
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F, getResources().getDisplayMetrics()));//设置字体大小
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The drop hangs from the top centre, with y at 0, so the anchor's y equals the pull
        // distance.
        centerPoint.set(width / 2, 0);
        anchorPoint.set(centerPoint.x, centerPoint.y);
        updateGeometry();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateGeometry() {
        anchorPoint.y = centerPoint.y + slidingDistance;
        // halfSpan reaches zero at about 1.52 times the threshold: with 75 px, a pull of 114 gives
        // (int)(75 - 75.24) = 0.
        halfSpan = (int) (refreshThreshold - 0.66 * slidingDistance);
        arcHeight = 3 * halfSpan;
        status = SlidingStatus.CANCEL;

        // circleRadius here still holds the previous call's value. With a 75 px threshold and
        // radius 50 from a pull of 180, a pull of 181 gives halfSpan -44 and arcHeight -132, and
        // 181 - 132 - 50 = -1, so the status turns to DO_REFRESH.
        if (halfSpan <= 0 && anchorPoint.y + arcHeight - circleRadius <= 0) {
            //可以开始刷新了
            if (circleRadius < 0.6 * refreshThreshold) {
                // From here on the radius no longer follows the pull: it is raised to at least 0.6
                // of the threshold (45 px here) and otherwise stays frozen.
                circleRadius = (int) (0.6 * refreshThreshold);
            }
            status = SlidingStatus.DO_REFRESH;
        } else {
            // Below the refresh point the radius grows 0.28 px per px of pull, e.g. 50 at 180.
            circleRadius = (int) (0.28 * slidingDistance);
        }

        if (halfSpan < 0 && anchorPoint.y + circleRadius + arcHeight < 0) {
            // Clamps the tail so its tip lands on the bottom of the circle, at anchor y plus the
            // radius.
            arcHeight = -anchorPoint.y - circleRadius;
            //可以开始返回了
            if (canGoHome && anchorPoint.y - circleRadius * 8 > 0) {
                status = SlidingStatus.BACK_HOME;
            }
        }

        // While halfSpan is non-negative the tail starts at two points on the top edge; after that
        // both ends meet in one tip below it.
        if (halfSpan >= 0) {
            leftEndPoint.set(centerPoint.x - halfSpan, centerPoint.y);
            rightEndPoint.set(centerPoint.x + halfSpan, centerPoint.y);
        } else {
            leftEndPoint.set(centerPoint.x, centerPoint.y - arcHeight);
            rightEndPoint.set(centerPoint.x, centerPoint.y - arcHeight);
        }

        leftHandlePoint.set(anchorPoint.x - circleRadius, anchorPoint.y);
        rightHandlePoint.set(anchorPoint.x + circleRadius, anchorPoint.y);

        // Each control point sits at its handle's x, halfway between the end point and the handle
        // in y, which bends the curve outward to the circle's side.
        leftControlPoint.set(leftHandlePoint.x, (leftEndPoint.y + leftHandlePoint.y) / 2);
        rightControlPoint.set(rightHandlePoint.x, (rightEndPoint.y + rightHandlePoint.y) / 2);
        // The listener is called on every update, whether or not the status changed.
        if (listener != null) {
            listener.onStatusChanged(status);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order puts the icon over the drop and the hint last.
        drawBackground(canvas);
        drawIcon(canvas);
        if (showHint) {
            drawHint(canvas);
        }
    }

    /**
     * 绘制引导文字.
     */
    private void drawHint(Canvas canvas) {
        if (slidingDistance > 0) {
            // The colour is read on each draw, so a change of night mode shows without rebuilding
            // the paints.
            int textCol = getResources().getColor(WebEngine.getInstance().getSettingsModel().isNightMode() ? R.color.pull_refresh_txt_ng : R.color.pull_refresh_txt_day);
            textPaint.setColor(textCol);
            String text = "";
            switch (status) {
                case CANCEL:
                    text = getResources().getString(R.string.pull_refresh_view);
                    break;
                case DO_REFRESH:
                    text = getResources().getString(R.string.release_refresh_view);
                    break;
                case BACK_HOME:
                    text = getResources().getString(R.string.release_back_home);
                    break;
            }
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);

            // Centres the text under the circle, with its baseline 1.25 text heights below the
            // circle's bottom.
            float x = anchorPoint.x - bounds.width() / 2;
            int y = anchorPoint.y + circleRadius + bounds.height() * 5 / 4;
            canvas.drawText(text, x, y, textPaint);
        }
    }

    private synchronized void drawIcon(Canvas canvas) {
        if (status != SlidingStatus.CANCEL) {
            boolean isRefresh = (status == SlidingStatus.DO_REFRESH);
            Bitmap bitmap = getIcon(isRefresh, WebEngine.getInstance().getSettingsModel().isNightMode());
            float refreshWidth = bitmap.getWidth();
            float refreshHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();

            float scale = 0;
            // Scales the icon so its longer side equals circleRadius, half the circle's diameter.
            if (refreshWidth > refreshHeight) {
                scale = circleRadius / refreshWidth;
            } else {
                scale = circleRadius / refreshHeight;
            }

            //当处于刷新状态, 需要调整角度
            if (isRefresh) {
                // The icon makes one full turn per threshold of pull, so a 75 px pull with a 75 px
                // threshold gives 360 degrees, plus the spinner's angle.
                float alpha = (float) slidingDistance / refreshThreshold;
                if (slidingDistance != 0) {
                    rotation = 360 * alpha;
                    //加速
                    rotation += rotateAngle;
                    matrix.setRotate(rotation, refreshWidth / 2, refreshHeight / 2);
                }
            }

            // Rotation and scale both pivot on the bitmap centre, and the translate then puts that
            // centre on the anchor.
            matrix.postScale(scale, scale, refreshWidth / 2, refreshHeight / 2);
            matrix.postTranslate(anchorPoint.x - refreshWidth / 2, anchorPoint.y - refreshHeight / 2);

            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, matrix, null);
            }
        }
    }

    private void drawBackground(Canvas canvas) {
        // Both paints take the current day or night colour before drawing.
        int color = getResources().getColor(WebEngine.getInstance().getSettingsModel().isNightMode() ? R.color.pull_with_drop_dark : R.color.pull_with_drop);
        paint.setColor(color);
        pathPaint.setColor(color);

        canvas.drawCircle(anchorPoint.x, anchorPoint.y, circleRadius, paint);

        path.reset();
        // The path runs from the right tail end, curves to the circle's right side, goes straight
        // across through its centre, and curves up to the left end; the fill closes it back to the
        // start.
        path.moveTo(rightEndPoint.x, rightEndPoint.y);
        path.quadTo(rightControlPoint.x, rightControlPoint.y, rightHandlePoint.x, rightHandlePoint.y);
        path.lineTo(leftHandlePoint.x, leftHandlePoint.y);
        path.quadTo(leftControlPoint.x, leftControlPoint.y, leftEndPoint.x, leftEndPoint.y);
        canvas.drawPath(path, pathPaint);
    }

    /**
     * 响应下拉事件.
     *
     * @param distance 下拉的距离
     * @param listener 状态监听器
     */
    public void onPull(int distance, OnStatusChangeListener listener) {
        // A non-positive distance resets only while the drop is shown, so repeated zero calls
        // cause no updates or listener calls.
        if (distance <= 0) {
            if (slidingDistance > 0) {
                setSlidingDistance(0);
            }
        } else {
            // The listener passed with the latest positive pull replaces the previous one.
            this.listener = listener;
            // The cap applies only when going home is disabled, and the refreshing guard starts
            // the ROTATE loop just once.
            if (!canGoHome && distance > maxSlidingDistance) {
                slidingDistance = maxSlidingDistance;
                if (!refreshing) {
                    refreshing = true;
                    ensureHandler();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_ROTATE, FRAME_DELAY_MS);
                    }
                }
            } else {
                // Falling back within the cap clears refreshing, which ends the ROTATE loop at its
                // next message.
                refreshing = false;
                slidingDistance = distance;
            }
            updateGeometry();
        }
    }

    public void setCanGoHome(boolean canGoHome) {
        this.canGoHome = canGoHome;
    }

    /**
     * 重置控制机.
     */
    public void reset() {
        // Clears only the state fields: the drawn points keep their last values, and no redraw is
        // requested until the next updateGeometry.
        status = SlidingStatus.CANCEL;
        slidingDistance = 0;
        circleRadius = 0;
    }

    /**
     * 是否显示引导文字.
     */
    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }

    public void release() {
        // The listener is detached first, so the final reset to zero is not reported.
        listener = null;
        setSlidingDistance(0);
    }

    private void animateSlidingDistance(int finalDistance) {
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "slidingDistance", finalDistance, 0);
        animator.setDuration(300);
        animator.start();
    }

    private void setSlidingDistance(int distance) {
        slidingDistance = distance;
        updateGeometry();
    }

    public void startRefreshing() {
        // ensureHandler drops any queued spin messages, leaving only the IDLE loop posted here.
        ensureHandler();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_ROTATE_IDLE, FRAME_DELAY_MS);
        }
    }

    public void stopRefreshing() {
        // A null handler means no thread is running, so there is nothing to stop; both loops are
        // removed before STOP is queued.
        if (handler != null) {
            handler.removeMessages(MSG_ROTATE);
            handler.removeMessages(MSG_ROTATE_IDLE);
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    private void ensureHandler() {
        if (handler == null) {
            // Each new handler gets a fresh thread, because MSG_STOP quits the previous one's
            // looper.
            handlerThread = new HandlerThread("loading");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Runs on the spinner thread; postInvalidate hands the redraw to the UI
                    // thread.
                    int what = msg.what;
                    switch (what) {
                        case PullWithDropView.MSG_ROTATE:
                            rotateAngle += 10;
                            PullWithDropView.this.postInvalidate();
                            if (refreshing) {
                                handler.sendEmptyMessageDelayed(what, FRAME_DELAY_MS);
                            }
                            break;
                        case PullWithDropView.MSG_ROTATE_IDLE:
                            // Spinning continues only while the view is visible and still pulled;
                            // otherwise control falls through into the stop case.
                            if (PullWithDropView.this.getVisibility() == View.VISIBLE && slidingDistance > 0) {
                                rotateAngle += 10;
                                PullWithDropView.this.postInvalidate();
                                handler.sendEmptyMessageDelayed(what, FRAME_DELAY_MS);
                                break;
                            }
                            // 不可见或已复位时继续执行停止逻辑
                        case PullWithDropView.MSG_STOP:
                            rotateAngle = 0;
                            handler.getLooper().quit();
                            // Nulling the handler makes the next ensureHandler start a new thread.
                            handler = null;
                            break;
                    }
                }
            };
        } else {
            // With a handler already running, pending loops are removed, so the call leaves room
            // only for the loop the caller is about to post.
            handler.removeMessages(PullWithDropView.MSG_ROTATE);
            handler.removeMessages(PullWithDropView.MSG_ROTATE_IDLE);
        }
    }

    /**
     * 获得当前模式的显示图标. 会自动处理{@link #refreshBitmap} {@link #homeBitmap}是否已经被回收
     *
     * @param isRefresh     true获得刷新图标{@link #refreshBitmap}, false获得返回图标{@link #homeBitmap}
     * @param isNightMode   true获得黑夜模式图标{@link #homeBitmapNg} {@link #refreshBitmapNg}, false获得白天图标{@link #homeBitmap} {@link #refreshBitmap}
     * @return 当前模式的显示图标
     */
    private Bitmap getIcon(boolean isRefresh, boolean isNightMode) {
        Bitmap bitmap;
        if (isRefresh) {
            if(isNightMode){
                bitmap = refreshBitmapNg;
            } else {
                bitmap = refreshBitmap;
            }
        } else {
            if(isNightMode){
                bitmap = homeBitmapNg;
            } else {
                bitmap = homeBitmap;
            }
        }
        // After onDetachedFromWindow has recycled the bitmaps, only the icon actually needed is
        // decoded again, and its field is replaced so later draws reuse it.
        if (bitmap == null || bitmap.isRecycled()) {
            Log.i("PullWithDropView", "loadBitmap fail get :" + bitmap);
            if (isRefresh) {
                if (isNightMode) {
                    refreshBitmapNg = BitmapFactory.decodeResource(getResources(), R.drawable.img_refresh_c_ng);
                    bitmap = refreshBitmapNg;
                } else {
                    refreshBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_refresh_c);
                    bitmap = refreshBitmap;
                }
            } else {
                if (isNightMode) {
                    homeBitmapNg = BitmapFactory.decodeResource(getResources(), R.drawable.img_home_ng);
                    bitmap = homeBitmapNg;
                } else {
                    homeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_home);
                    bitmap = homeBitmap;
                }
            }
        }
        return bitmap;
    }

    @Override
    protected void onDetachedFromWindow() {
        // refreshing is cleared before stopping, so a ROTATE message in progress does not post
        // another.
        refreshing = false;
        stopRefreshing();
        // All four bitmaps are recycled, including ones never drawn; getIcon reloads whichever one
        // is needed next.
        recycleBitmap(homeBitmap);
        recycleBitmap(refreshBitmap);
        recycleBitmap(homeBitmapNg);
        recycleBitmap(refreshBitmapNg);
        super.onDetachedFromWindow();
    }

    public void recycleBitmap(Bitmap bitmap){
        // Accepts null; a recycled bitmap must not be drawn afterwards.
        if(bitmap != null){
            bitmap.recycle();
        }
    }

}
