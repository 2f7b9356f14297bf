/*
 * Shows a translucent overlay window at the top of the screen with one line of text. Tapping the
 * content opens that text as a URL. A touch outside the content, or a delayed message three
 * seconds after show, removes the window unless it was already clicked. show inflates a fresh view
 * each time, adds it through the WindowManager and queues the delayed dismiss. dismiss removes the
 * window, clears the listeners and calls the PopupDismissCallback so the owner can drop its
 * reference. updateText needs show to have run first, because textView is only assigned there.
 */
package com.braranor.sumebrowser.clipboard;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.braranor.commontools.log.Logger;
import com.braranor.commontools.util.BrowserUtils;
import com.braranor.sumebrowser.R;

public class ClipPopup implements OnClickListener, OnTouchListener {

    private Context context;
    private String text;// 要显示的提示信息.
    private TextView textView;
    private ViewContainer popupView;
    private View contentView;
    private WindowManager windowManager;
    /**
     * True only between a successful addView and the matching removeView; show and dismiss read it
     * so the same window is not added twice.
     */
    private boolean showing = false;

    public interface PopupDismissCallback {
        void onDismiss();
    }

    private PopupDismissCallback dismissCallback;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ClipPopup(Context context, String text) {
        this.context = context;
        this.text = text;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
    }

    public void setDismissCallback(PopupDismissCallback callback) {
        dismissCallback = callback;
    }

    public void updateText(String text) {
        this.text = text;
        textView.setText(this.text);
    }

    /**
     * Set by onClick and never reset in this object, so every delayed auto-dismiss queued earlier
     * does nothing after a click.
     */
    private boolean clicked = false;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the popup; message 0 dismisses the popup.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!clicked) {
                switch (msg.what) {
                    case 0:
                        dismiss();
                        break;

                    default:
                        break;
                }
            }
        }

    };

    public void show() {
        try {
            // Calling show on a visible popup first removes the old window so the newly inflated
            // view replaces it; a failing removeView is only logged.
            if (showing && windowManager != null && popupView != null
                    && popupView.getParent() != null) {
                windowManager.removeView(popupView);
                showing = false;
            }
        } catch (Exception e) {
            Logger.error("error = %s", e.getMessage());
        }
        popupView = (ViewContainer) View.inflate(context, R.layout.pop_view, null);
        textView = (TextView) popupView.findViewById(R.id.pop_view_text);
        textView.setText(text);
        contentView = popupView.findViewById(R.id.pop_view_content_view);
        contentView.setOnClickListener(this);
        popupView.setOnTouchListener(this);

        int type;
        // From KitKat on the window uses the toast type, on older releases the phone overlay type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Full width, height wrapping the content, no window flags, translucent pixel format.
        final LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, type,
                0, PixelFormat.TRANSLUCENT);

        lp.gravity = android.view.Gravity.TOP;
        lp.y = 10;
        lp.windowAnimations = R.style.pop_anim;
        try {
            // Skipped while a window is still marked showing; a failing addView is swallowed and
            // leaves showing false.
            if (!showing) {
                windowManager.addView(popupView, lp);
                showing = true;
            }
        } catch (Exception e) {
        }

        // 三秒后自动关闭
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = MSG_DISMISS;
                // Goes through handleMessage so the clicked check applies; each call to show
                // queues its own delayed dismiss.
                handler.sendMessage(message);
            }
        }, 3000);
    }

    private static int MSG_DISMISS = 0;

    @Override
    public void onClick(View v) {
        clicked = true;
        dismiss();
        // Runs after the window is removed and opens whatever text the popup currently holds,
        // including text set by updateText.
        BrowserUtils.openUrl(context, text, false);
    }

    /**
     * Removes the window only while it is still attached, so a second dismiss (outside touch, then
     * timeout) skips removeView. The callback and listener clearing still run on every call.
     */
    private void dismiss() {
        if (windowManager != null && popupView != null
                && popupView.getParent() != null) {
            windowManager.removeView(popupView);
            showing = false;
        }
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
        contentView.setOnClickListener(null);
        popupView.setOnTouchListener(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        Rect rect = new Rect();
        contentView.getGlobalVisibleRect(rect);
        // Any touch whose point falls outside the content's visible rect dismisses the popup;
        // returning false leaves the event unconsumed.
        if (!rect.contains(x, y)) {
            dismiss();
        }
        return false;
    }

}
