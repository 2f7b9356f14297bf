/*
 * Progress panel inflated from a layout, with a title, a message, a rotating image and optional
 * cancel and OK buttons, configured through chained setters. show adds rootView, not this object,
 * to a parent that the caller supplies. dismiss removes it again, and the showing flag together
 * with attachedParent track where it currently sits.
 */
package com.braranor.bookmarks.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.bookmarks.R;

public class ShowProgressView extends ViewGroup {
    private Context context;

    /**
     * This inflated tree is what gets attached to and removed from the parent in show and dismiss.
     */
    public ViewGroup rootView;
    private LinearLayout wholeLayout;

    private LinearLayout titleLayout;
    private ImageView dividerView;
    private TextView titleView;

    private LinearLayout contentLayout;
    private TextView messageView;
    private ImageView animationView;

    private LinearLayout buttonLayout;
    private Button cancelButton;
    private Button okButton;

    private ViewGroup attachedParent;
    private boolean showing = false;

    public ShowProgressView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so no layout params come from the layout root; show supplies
        // MATCH_PARENT params when attaching.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cloud_backup_progress, null);

        wholeLayout = (LinearLayout) rootView.findViewById(R.id.whole_linear);

        titleLayout = (LinearLayout) rootView.findViewById(R.id.title_linear);
        dividerView = (ImageView) rootView.findViewById(R.id.titleDivider);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_linear);
        titleView = (TextView) rootView.findViewById(R.id.progress_title);
        messageView = (TextView) rootView.findViewById(R.id.progress_message);
        animationView = (ImageView) rootView.findViewById(R.id.progress_animation);

        buttonLayout = (LinearLayout) rootView.findViewById(R.id.control_buttons);
        cancelButton = (Button) rootView.findViewById(R.id.cancel);
        okButton = (Button) rootView.findViewById(R.id.ok);

        onInitialized();

        // Horizontal padding scales with display width at 110/1080 per side: a width of 1080 px
        // gives 110 px, and 720 px gives 73 px after integer division.
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
       rootView.setPadding(width * 110 / 1080, 0, width * 110 / 1080, 0);
    }

    /**
     * Nothing is positioned here because the content lives in rootView, which is laid out by
     * whatever parent show attaches it to.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    private void onInitialized() {
    }

    public ShowProgressView setTitle(int titleRes) {
        titleView.setText(titleRes);
        return this;
    }

    public ShowProgressView setMessage(int messageRes) {
        messageView.setText(messageRes);
        return this;
    }

    /**
     * Makes the button row visible as well, so setting either button is enough to reveal the row.
     */
    public ShowProgressView setCancelButton(View.OnClickListener listener) {
        buttonLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(listener);
        return this;
    }

    /**
     * The text is applied first, then the listener overload handles visibility and the click
     * listener.
     */
    public ShowProgressView setCancelButton(int textRes, View.OnClickListener listener) {
        cancelButton.setText(textRes);
        return setCancelButton(listener);
    }

    public ShowProgressView setOkButton(View.OnClickListener listener) {
        buttonLayout.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(listener);
        return this;
    }

    public ShowProgressView setOkButton(int textRes, View.OnClickListener listener) {
        okButton.setText(textRes);
        return setOkButton(listener);
    }

    /**
     * GONE takes the image out of the layout entirely. show checks this visibility before starting
     * the rotation, so call this before show.
     */
    public ShowProgressView setAnimationVisible(boolean visible) {
        animationView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * A null parent is ignored. When already showing, the panel is first detached from its
     * previous parent, because a view with a parent cannot be added to another.
     */
    public void show(ViewGroup parent) {
        if (parent == null) return;
        if (isShowing()) dismiss();

        attachedParent = parent;
        // The rotation runs with a linear interpolator, so its speed stays even through each turn.
        if (animationView.getVisibility() == View.VISIBLE){
            Animation rotation = AnimationUtils.loadAnimation(context, R.anim.cloud_custom_progress);
            if (rotation != null) {
                rotation.setInterpolator(new LinearInterpolator());
                animationView.startAnimation(rotation);
            }
        }
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        attachedParent.addView(rootView, params);
        showing = true;
    }

    /**
     * Calling this when nothing is shown, or before any show, does nothing.
     */
    public void dismiss() {
        if (!showing) return;
        if (attachedParent == null) return;

        attachedParent.removeView(rootView);
        showing = false;
    }
}
