/*
 * An AlertDialog that shows a single image, or a view supplied by the caller, inside a fixed
 * layout with a close button. The constructor inflates the layout, binds its fields and sizes the
 * window. The chainable setters only store values, and show assembles the content every time it
 * runs, so settings made after show take effect on the next show. A custom view from
 * setContentView takes precedence; otherwise the image comes from a resource id, then a bitmap,
 * then a URL loaded with Glide.
 */
package com.braranor.commontools.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.braranor.commontools.R;

/**
 * 用来显示一个图片对话框，警告提示及其他需要用现有布局做展示的内容
 */

public class UmeImageDialog extends AlertDialog {
    private Window window;
    private Context context;
    private LayoutInflater inflater;
    private View dialogView;
    public final int loginBackgroundRes = R.mipmap.dialogbg_login_and_get_the_gold_coin;
    public final int invitationBackgroundRes = R.mipmap.dialogbg_invitation_friends;
    private int scale = 0;
    @BindView(R.id.ume_dialog_image_container)
    LinearLayout mImageContainer;
    private int imageResId = 0;
    private Bitmap imageBitmap = null;
    private String imageUrl = "";
    private boolean cancelOnOutsideTouch = false;
    @BindView(R.id.ume_dialog_close)
    ImageView mClose;
    private OnImageClickListener clickListener;
    private View customContentView;


    public UmeImageDialog(@NonNull Context context) {
        // Uses the library's dialog style when the caller gives no theme.
        this(context, R.style.cleardata_dialog);
    }


    public UmeImageDialog(@NonNull Context context, int theme) {
        super(context, theme);
        this.context = context;
        // getWindow is only available once the super constructor has run, so setupWindow must come
        // after it.
        this.window = getWindow();
        setupWindow();
    }

    private void setupWindow() {
        inflater = LayoutInflater.from(context);
        dialogView = inflater.inflate(R.layout.ume_image_dialog, null, false);
        // Fields are bound against the inflated layout, not the decor view, because that layout is
        // only attached to the dialog by setView in show.
        ButterKnife.bind(this, dialogView);
        //设置对话框显示的位置
        window.setGravity(Gravity.CENTER);

        //根据屏幕分辨率设置对话框显示的边框宽度
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        scale = (int) (dm.density + 0.5f);
        // Side padding is 35 times the rounded density. At density 3 that is 105 px on each side,
        // so with MATCH_PARENT width the content spans the screen width minus 210 px. Density 1.5
        // rounds to 2, giving 70 px.
        window.getDecorView().setPadding(35 * scale, 0, 35 * scale, 0);
        // 修改对话框的宽度 Window.getAttributes()--> WindowManager.LayoutParams
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;

        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }


    @Override
    public void setContentView(View customContents) {
        this.customContentView = customContents;
    }

    /**
     * Zero means unset. A non-zero id takes priority over the bitmap and the URL.
     */
    public UmeImageDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public UmeImageDialog setImageBitmap(Bitmap bitmap) {
        this.imageBitmap = bitmap;
        return this;
    }

    public UmeImageDialog setImageUrl(String strUrl) {
        this.imageUrl = strUrl;
        return this;
    }

    public UmeImageDialog setCancelOnOutsideTouch(boolean cancel) {
        this.cancelOnOutsideTouch = cancel;
        return this;
    }


    /**
     * The close button is the only bound click target; closing goes through dismiss.
     */
    @OnClick(R.id.ume_dialog_close)
    public void onClick(View view) {
        if (view.getId() == R.id.ume_dialog_close) {
            dismiss();
        }
    }


    /**
     * Called on every show, so the container always reflects the current settings.
     */
    private void fillImageContainer() {
        if (customContentView != null) {
            // Cleared first so that showing the dialog again does not add the view a second time.
            mImageContainer.removeAllViews();
            mImageContainer.addView(customContentView);
        } else {
            // A new ImageView is created on each show; it is never reused.
            final ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // If no id, bitmap or URL is set, an empty ImageView is still added and still accepts
            // clicks.
            if (imageResId != 0) {
                imageView.setImageResource(imageResId);
            } else if (imageBitmap != null) {
                imageView.setImageBitmap(imageBitmap);
            } else if (!TextUtils.isEmpty(imageUrl)) {
                // Glide loads the image asynchronously into the view, which may briefly show
                // nothing.
                Glide.with(imageView.getContext()).load(imageUrl).into(imageView);
            }
            // Clearing the container first stops a second show from stacking another image below
            // the first.
            mImageContainer.removeAllViews();
            mImageContainer.addView(imageView);
            // The listener is read when the click happens, so a listener set after show still
            // receives clicks. A custom content view never gets this listener.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onImageClick(imageView);
                    }
                }
            });
        }
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.clickListener = listener;
    }


    @Override
    public void show() {
        // The order matters: the content and the outside-touch flag are set before setView.
        // setView must come before the first super.show, which creates the dialog and installs the
        // view.
        fillImageContainer();
        setCanceledOnTouchOutside(cancelOnOutsideTouch);
        setView(dialogView);
        super.show();

    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * Receives the ImageView that was tapped; it applies only when no custom content view is set.
     */
    public interface OnImageClickListener {
        void onImageClick(View view);
    }
}
