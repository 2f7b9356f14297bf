/*
 * A centered alert dialog that wraps a caller-supplied view in a fixed layout with a close icon.
 * The constructor inflates the layout, binds its views and sizes the window. setCustomView and
 * setCanceledOnTouchOutside only store values that show applies, so both must be called before
 * show. Tapping the close icon dismisses the dialog.
 */
package com.braranor.commontools.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braranor.commontools.R;

public class LiaoDuoDialog extends AlertDialog {

    private Window window;
    private Context context;
    private LayoutInflater inflater;
    private int density = 0;
    /**
     * Defaults to false, so outside taps do not cancel the dialog unless the caller opts in.
     */
    private boolean canceledOnTouchOutside = false;
    private View dialogView;
    @BindView(R.id.container)
    LinearLayout mContainer;
    @BindView(R.id.iv_close)
    ImageView mClose;
    private View customView;

    public LiaoDuoDialog(@NonNull Context context) {
        this(context, R.style.cleardata_dialog);
    }

    public LiaoDuoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The window is taken before initView, which sizes it.
        this.window = getWindow();
        initView();
    }

    private void initView() {
        this.inflater = LayoutInflater.from(this.context);
        this.dialogView = this.inflater.inflate(R.layout.liaoduo_dialog, null, false);
        ButterKnife.bind(this, dialogView);
        // 调整对话框View的padding
        this.window.setGravity(Gravity.CENTER);
        DisplayMetrics metrics = new DisplayMetrics();
        this.window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Rounds the display density to a whole number: 2.75 becomes 3, giving side padding of 105
        // px below.
        this.density = (int) (metrics.density + 0.5F);
        this.window.getDecorView().setPadding(35 * this.density, 0, 35 * this.density, 0);
        WindowManager.LayoutParams p = this.window.getAttributes();
        // Full width minus the decor view's side padding, which leaves a margin on each side.
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.window.setAttributes(p);
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    private void addCustomViewToContainer() {
        if (customView != null) {
            // Cleared first so that showing the dialog again does not add the view a second time.
            mContainer.removeAllViews();
            // The view must not already belong to another parent, or addView throws.
            mContainer.addView(customView);
        }
    }

    /**
     * 设置点击背景是否能取消Dialog
     */
    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // Only stored; show hands it to the dialog.
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    public void show() {
        addCustomViewToContainer();
        setView(this.dialogView);
        // Passing the stored flag here makes the caller's choice reach the dialog only when it is
        // shown.
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        super.show();
    }

    @OnClick(R.id.iv_close)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }


}
