package com.braranor.commontools.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braranor.commontools.R;

/**
 * A dialog with a title, a custom content view and a negative and a positive button, in day or
 * night colours. The positive button only reports the click, so the listener decides when to
 * dismiss; the negative button reports the click and then dismisses the dialog.
 */
public class CommonDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private Window window;
    private View dialogView;
    private TextView mTitleView;
    private ViewGroup mContentContainer;
    private TextView mPositiveButton;
    private TextView mNegativeButton;
    private OnButtonClickListener listener;

    public CommonDialog(Context context, boolean nightMode) {
        super(context, R.style.cleardata_dialog);
        this.context = context;
        // Dialog creates its window in the constructor, so it can be set up before show.
        this.window = getWindow();
        // applyTheme uses the views found in initView, so initView must run first.
        initView();
        applyTheme(nightMode);
    }

    private void initView() {
        // Inflated without a parent; setView places it in the dialog's own layout.
        this.dialogView = LayoutInflater.from(this.context).inflate(R.layout.common_dialog, null, false);
        mTitleView = (TextView) dialogView.findViewById(R.id.common_dialog_title);
        mContentContainer = (ViewGroup) dialogView.findViewById(R.id.common_dialog_content);
        mPositiveButton = (TextView) dialogView.findViewById(R.id.common_dialog_positive);
        mNegativeButton = (TextView) dialogView.findViewById(R.id.common_dialog_negative);
        mPositiveButton.setOnClickListener(this);
        mNegativeButton.setOnClickListener(this);
        // Must be called before the dialog is first shown, because AlertDialog builds its content
        // on creation.
        setView(dialogView);

        this.window.setGravity(Gravity.CENTER);
        DisplayMetrics metrics = new DisplayMetrics();
        this.window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Density rounded to a whole number: 35 dp each side at a density of 2.75 is 105 px.
        int density = (int) (metrics.density + 0.5F);
        // The padding on the decor view keeps the MATCH_PARENT width 35 dp away from each screen
        // edge.
        this.window.getDecorView().setPadding(35 * density, 0, 35 * density, 0);
        WindowManager.LayoutParams p = this.window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The changed attributes take effect only once they are set back on the window.
        this.window.setAttributes(p);
    }

    private void applyTheme(boolean nightMode) {
        int textColor = ContextCompat.getColor(context,
                nightMode ? R.color.umedialog_title_night : R.color.umedialog_title_day);
        dialogView.findViewById(R.id.common_dialog_root).setBackgroundResource(
                nightMode ? R.drawable.cleardata_dialog_night : R.drawable.cleardata_dialog_day);
        mTitleView.setTextColor(textColor);
        mPositiveButton.setTextColor(textColor);
        mNegativeButton.setTextColor(textColor);
    }

    /**
     * An empty title hides the title line.
     */
    public void setTitleText(CharSequence title) {
        mTitleView.setText(title);
        // A null title also counts as empty.
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * Colours both buttons with the colour resource.
     */
    public void setButtonTextColor(int colorResId) {
        int color = ContextCompat.getColor(context, colorResId);
        mPositiveButton.setTextColor(color);
        mNegativeButton.setTextColor(color);
    }

    /**
     * Replaces the content with the view, which must not have a parent yet.
     */
    public void setCustomView(View view) {
        mContentContainer.removeAllViews();
        // addView throws IllegalStateException if the view still has a parent.
        mContentContainer.addView(view);
    }

    public void setGravity(int gravity) {
        // Replaces the CENTER gravity set in initView.
        this.window.setGravity(gravity);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        // With null, the positive button does nothing and the negative button only dismisses.
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.common_dialog_positive) {
            if (listener != null) {
                // With no listener, a positive click leaves the dialog open.
                listener.onPositiveClick();
            }
        } else if (id == R.id.common_dialog_negative) {
            if (listener != null) {
                listener.onNegativeClick();
            }
            // Dismissed after the callback, so the listener still sees the dialog showing.
            dismiss();
        }
    }

    public interface OnButtonClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
