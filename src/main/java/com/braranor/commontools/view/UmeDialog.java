/*
 * A themed confirmation dialog with a title, a content area, positive and negative buttons and an
 * optional update-style layout. Construction inflates the layout, binds its views, which also
 * loads default title and button strings, and applies day or night colors. Title, message, custom
 * view, button texts and colors are only stored and take effect when show calls bindContent.
 * Visibility and icon setters change bound views at once. Button clicks go to an optional
 * ButtonCallback and do not dismiss the dialog themselves.
 */
package com.braranor.commontools.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braranor.commontools.R;
import com.braranor.commontools.util.DisplayUtils;

public class UmeDialog extends AlertDialog {

    /**
     * Marks that no title rule was set, so the message falls back to CENTER_HORIZONTAL.
     */
    private static final int NO_RULE = -1000;
    /**
     * Marks an unset button color; since -1 is also opaque white, that color cannot be chosen
     * explicitly.
     */
    private static final int NO_COLOR = -1;
    @BindView(R.id.umedialog_icon)
    ImageView mDialogIcon;
    @BindView(R.id.umedialog_place_holder)
    View mPlaceHolder;
    @BindView(R.id.positive_button)
    TextView mPositiveButton;
    @BindView(R.id.negative_button)
    TextView mNegativeButton;
    @BindView(R.id.umedialog_content)
    LinearLayout mContentContainer;
    @BindView(R.id.umedialog_title)
    TextView mTitleView;
    @BindView(R.id.umedialog_title_container2)
    LinearLayout mTitleContainer;
    @BindView(R.id.umedialog_button_container)
    View mButtonContainer;
    @BindView(R.id.umedialog_root_view)
    View mRootView;
    @BindView(R.id.umedialog_instance_button)
    Button mInstanceButton;
    @BindView(R.id.umedialog_close)
    ImageView mClose;
    @BindString(R.string.alert_dialog_title)
    String mTitle;
    @BindString(R.string.alert_dialog_button1)
    String mPositiveTitle;
    @BindString(R.string.alert_dialog_button2)
    String mNegativeTitle;

    private int titleRule = NO_RULE;
    private int positiveTextColor = NO_COLOR;
    private int negativeTextColor = NO_COLOR;
    private boolean guideColorEnabled = false;
    private int density = 0;
    private boolean nightMode;
    private Context context;
    /**
     * Field initializers run after the superclass constructor, so the dialog's window already
     * exists here for initWindow.
     */
    private Window window = this.getWindow();
    private View customView;
    private String message;
    private View dialogLayout;
    private ButtonCallback callback;

    public UmeDialog(Activity context, boolean mNightMode) {
        this(context, R.style.cleardata_dialog, mNightMode);
    }

    public UmeDialog(Context context, boolean mNightMode) {
        this(context, R.style.cleardata_dialog, mNightMode);
    }

    private UmeDialog(Context context, int themeResId, boolean nightMode) {
        super(context, themeResId);
        this.context = context;
        this.nightMode = nightMode;
        initWindow();
        // applyTheme must follow initWindow because it colors views that exist only once the
        // layout is bound.
        applyTheme();
    }

    private void initWindow() {
        this.dialogLayout = this.getLayoutInflater().inflate(R.layout.ume_dialog, (ViewGroup) null, false);
        // Binding also fills mTitle and both button titles with resource defaults, so setters
        // called later replace them.
        ButterKnife.bind(this, dialogLayout);
        this.window.setGravity(Gravity.CENTER);
        DisplayMetrics metrics = new DisplayMetrics();
        this.window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Rounds density to a whole number (2.75 becomes 3); setUpdateStyle multiplies by this
        // value.
        this.density = (int) (metrics.density + 0.5F);
        this.window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams p = this.window.getAttributes();
        // Uses the smaller screen size minus twice DisplayUtils.dip2px(35); if that call returns
        // 105 and the smaller size is 1080 px, the width is 870 px.
        p.width = Math.min(DisplayUtils.getScreenWidth(this.context), DisplayUtils.getScreenHeight(this.context)) - DisplayUtils.dip2px(this.context, 35.0F) * 2;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.window.setAttributes(p);
    }

    public void setGravity(int gravity) {
        if (this.window != null) {
            this.window.setGravity(gravity);
        }
    }

    @Override
    public void setContentView(View view) {
        // Stores the view instead of replacing the dialog content; bindContent places it inside
        // the content area, ahead of any message.
        this.customView = view;
    }

    @Override
    public void setTitle(int resId) {
        this.setTitle(this.context.getResources().getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only stored until bindContent; a null title throws NullPointerException from toString.
        this.mTitle = title.toString();
    }

    @Override
    public void setMessage(CharSequence message) {
        // A null message throws here. If neither a message nor a custom view is set, the content
        // area keeps what the layout defines.
        this.message = message.toString();
    }

    public UmeDialog setPositiveTitle(String mPositiveTitle) {
        this.mPositiveTitle = mPositiveTitle;
        return this;
    }

    public UmeDialog setNegativeTitle(String mNegativeTitle) {
        this.mNegativeTitle = mNegativeTitle;
        return this;
    }

    public UmeDialog setTitleHidden(boolean isHidden){
        if(isHidden){
            mTitleContainer.setVisibility(View.GONE);
        }else {
            mTitleContainer.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public UmeDialog setButtonsHidden(boolean isHidden){
        if(isHidden){
            mButtonContainer.setVisibility(View.GONE);
            // The divider between the buttons is hidden and shown together with the button row.
            mRootView.findViewById(R.id.umedialog_center_line).setVisibility(View.GONE);
        }else {
            mButtonContainer.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.umedialog_center_line).setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    public void show() {
        // Content is rebound on every show, so values changed between shows are picked up.
        bindContent();
        setView(dialogLayout);
        super.show();
    }

    public UmeDialog setTitleRule(int rule) {
        this.titleRule = rule;
        return this;
    }

    public UmeDialog setPositiveTextColor(int color) {
        this.positiveTextColor = color;
        return this;
    }

    public UmeDialog setNegativeTextColor(int color) {
        this.negativeTextColor = color;
        return this;
    }

    public UmeDialog setGuideColorEnabled(boolean enabled) {
        this.guideColorEnabled = enabled;
        return this;
    }

    public UmeDialog setIconVisible(boolean visible, int iconResId) {
        // The placeholder view is toggled together with the icon.
        mDialogIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        mPlaceHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public UmeDialog setIconResource(int resId) {
        mDialogIcon.setImageResource(resId);
        return this;
    }

    private void bindContent() {
        mTitleView.setText(mTitle);
        mPositiveButton.setText(mPositiveTitle);
        mNegativeButton.setText(mNegativeTitle);
        // An explicit positive color replaces the one applyTheme set; otherwise the theme color
        // stays.
        if (positiveTextColor != NO_COLOR) {
            mPositiveButton.setTextColor(positiveTextColor);
        }
        // An explicit negative color wins. The guide color is used only when guide coloring is
        // enabled and no explicit color was set.
        if (negativeTextColor != NO_COLOR) {
            mNegativeButton.setTextColor(negativeTextColor);
        } else if (guideColorEnabled) {
            if (nightMode) {
                mNegativeButton.setTextColor(context.getResources().getColor(R.color.umedialog_button_guide_night));
            } else {
                mNegativeButton.setTextColor(context.getResources().getColor(R.color.umedialog_button_guide_day));
            }
        }
        // A custom view takes priority over the message. The container is cleared first so that
        // showing the dialog again does not add the view a second time.
        if (customView != null) {
            mContentContainer.removeAllViews();
            mContentContainer.addView(customView);
        } else if (message != null) {
            // The message goes into a new TextView colored like the title for the current mode,
            // replacing whatever the content area held.
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (titleRule != NO_RULE) {
                layoutParams.addRule(titleRule);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            textView.setLayoutParams(layoutParams);
            if (nightMode) {
                textView.setTextColor(context.getResources().getColor(R.color.umedialog_title_night));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.umedialog_title_day));
            }
            textView.setText(message);
            mContentContainer.removeAllViews();
            mContentContainer.addView(textView);
        }
    }

    @OnClick({R.id.positive_button, R.id.negative_button})
    public void onClick(View view) {
        // Only the callback is told; nothing here dismisses the dialog.
        switch (view.getId()) {
            case R.id.positive_button:
                if (callback != null) {
                    callback.doSure();
                }
                break;
            case R.id.negative_button:
                if (callback != null) {
                    callback.doCancel();
                }
                break;
        }
    }

    public UmeDialog setCallback(ButtonCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Night mode gives the title and both buttons the night title color. Day mode gives the
     * positive button its own color and the negative button the day guide color.
     */
    private void applyTheme() {
        Resources res = context.getResources();
        // Both dividers are looked up under the root view and must be TextViews, or the cast
        // fails.
        TextView middleLine = (TextView) mRootView.findViewById(R.id.umedialog_center_line);
        TextView buttonLine = (TextView) mRootView.findViewById(R.id.button_line);
        if (nightMode) {
            mTitleView.setTextColor(res.getColor(R.color.umedialog_title_night));
            mPositiveButton.setTextColor(res.getColor(R.color.umedialog_title_night));
            mNegativeButton.setTextColor(res.getColor(R.color.umedialog_title_night));
            mRootView.setBackgroundDrawable(res.getDrawable(R.drawable.cleardata_dialog_night));
            middleLine.setBackgroundColor(res.getColor(R.color.umedialog_line_night));
            buttonLine.setBackgroundColor(res.getColor(R.color.umedialog_line_night));
        } else {
            mTitleView.setTextColor(res.getColor(R.color.umedialog_title_day));
            mPositiveButton.setTextColor(ContextCompat.getColor(context, R.color.umedialog_title_day_f7974f));
            mNegativeButton.setTextColor(res.getColor(R.color.umedialog_button_guide_day));
            mRootView.setBackgroundDrawable(res.getDrawable(R.drawable.cleardata_dialog_day));
            middleLine.setBackgroundColor(res.getColor(R.color.umedialog_line_day));
            buttonLine.setBackgroundColor(res.getColor(R.color.umedialog_line_day));
        }
    }

    public UmeDialog setInstanceButtonText(String text) {
        mInstanceButton.setText(text);
        return this;
    }

    /**
     * Switches to the update layout. It forces day colors, hides the button row and the title
     * text, gives the title area a background image and a height of 118 times the rounded density
     * (354 px at density 3), and shows the update background, close icon and update button.
     */
    public UmeDialog setUpdateStyle() {
        nightMode = false;
        applyTheme();
        setButtonsHidden(true);
        // Clearing the title this way makes bindContent set empty title text at show.
        setTitle("");
        mTitleContainer.setBackground(context.getResources().getDrawable(R.mipmap.update_title_background));
        ViewGroup.LayoutParams lp = mTitleContainer.getLayoutParams();
        lp.height = 118 * density;
        mTitleContainer.setLayoutParams(lp);

        dialogLayout.findViewById(R.id.umedialog_up_background).setVisibility(View.VISIBLE);
        mInstanceButton.setVisibility(View.VISIBLE);
        mClose.setVisibility(View.VISIBLE);
        mInstanceButton.setText(R.string.alert_dialog_update);
        // These listeners bypass the ButterKnife click routing: the close icon reports a cancel
        // and the update button a confirm, and neither dismisses the dialog.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.doCancel();
                }
            }
        });
        mInstanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.doSure();
                }
            }
        });
        return this;
    }

    /**
     * Receives confirm and cancel taps from the normal buttons and from the update-style buttons.
     */
    public interface ButtonCallback {
        void doSure();

        void doCancel();
    }
}
