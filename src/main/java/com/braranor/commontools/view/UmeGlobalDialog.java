/*
 * An activity shown as a dialog window. It reads a GlobalDialogDataBean from the "data" extra,
 * inflates the dialog layout, sizes the window, applies day or night colours, and then fills the
 * icon, title, content and buttons from the bean. onCreate relies on this order: the title feature
 * is requested before the content exists, initData runs before initTheme because initTheme reads
 * the night flag and the bean, and initView creates the ViewHolder that initTheme fills. Clicks on
 * the title area or content open the bean's URL. The positive button opens a fixed page, and the
 * negative button only closes the dialog.
 */
package com.braranor.commontools.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braranor.commontools.R;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.commontools.util.IntentLauncher;
import com.braranor.usercenter.model.GlobalDialogDataBean;

public class UmeGlobalDialog extends AppCompatActivity {
    /**
     * The container that receives the inflated dialog view at the end of initTheme.
     */
    @BindView(R.id.global_dialog_container)
    LinearLayout mContainer;
    private Context mContext;
    /**
     * Despite its name, this holds the activity's Window, not a WindowManager.
     */
    private Window mWindowManager;
    private View mInflateView;
    private boolean mIsNightMode = false;
    private ViewHolder mViewHolder;
    /**
     * Null when the launching intent has no "data" extra. In that case the layout keeps its
     * default texts and clicks on the content do nothing.
     */
    private GlobalDialogDataBean mGlobalDialogDataBea;
    private int scale = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so it comes before
        // setContentView, here even before super.onCreate.
        firstInit();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ume_global_dialog);
        // Binds only mContainer; the ViewHolder fields are bound separately when initView creates
        // the holder.
        ButterKnife.bind(this);
        mContext = this;
        mWindowManager = getWindow();
        initData();
        initView();
        initTheme();
    }

    private void initData() {
        mIsNightMode = ThemeManager.getInstance(mContext).isNightMode();
        // getSerializableExtra returns null when the extra is absent. An extra of another type
        // fails this cast with a ClassCastException.
        mGlobalDialogDataBea = (GlobalDialogDataBean) getIntent().getSerializableExtra("data");
    }

    public void firstInit() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void initView() {
        // 加载布局文件
        mInflateView = getLayoutInflater().inflate(R.layout.ume_global_dialog, null, false);
        // Creating the holder binds all of its fields right away, so this must happen before
        // initTheme uses them.
        mViewHolder = new ViewHolder(mInflateView);

        //设置对话框显示的位置
        mWindowManager.setGravity(Gravity.CENTER);

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The density is rounded to the nearest integer; for example, 2.75 becomes (int) 3.25 = 3.
        scale = (int) (dm.density + 0.5f);
        // Zero decor padding lets the width set below be the dialog's full visible width.
        mWindowManager.getDecorView().setPadding(0, 0, 0, 0);
        // 修改对话框的宽度 Window.getAttributes()--> WindowManager.LayoutParams
        WindowManager.LayoutParams attributes = mWindowManager.getAttributes();
        // Uses the shorter screen side, so the width is the same in portrait and landscape, minus
        // 35dp on each side. On a 1080x1920 screen where 35dp is 105 px, the width is 1080 - 210 =
        // 870 px.
        attributes.width = Math.min(DisplayUtils.getScreenWidth(mContext), DisplayUtils.getScreenHeight(mContext)) - DisplayUtils.dpToPx(mContext, 35.0F) * 2;

        // The window fills the height. Clicks on the root view reach onClick, but its id matches
        // no branch there, so they do nothing.
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindowManager.setAttributes(attributes);
    }


    private void initTheme() {
        // Night mode switches the title, both buttons and both divider lines to the night colours.
        // Bean-supplied button colours set later override these.
        mViewHolder.mTitleView.setTextColor(mIsNightMode ? ContextCompat.getColor(mContext, R.color.umedialog_title_night) : ContextCompat.getColor(mContext, R.color.umedialog_title_day));
        mViewHolder.mPositiveButton.setTextColor(mIsNightMode ? ContextCompat.getColor(mContext, R.color.umedialog_title_night) : ContextCompat.getColor(mContext, R.color.umedialog_title_day));
        mViewHolder.mNegativeButton.setTextColor(mIsNightMode ? ContextCompat.getColor(mContext, R.color.umedialog_title_night) : ContextCompat.getColor(mContext, R.color.umedialog_title_day));
        mViewHolder.centerLine.setBackgroundColor(mIsNightMode ? ContextCompat.getColor(mContext, R.color.umedialog_line_night) : ContextCompat.getColor(mContext, R.color.umedialog_line_day));
        mViewHolder.buttonLine.setBackgroundColor(mIsNightMode ? ContextCompat.getColor(mContext, R.color.umedialog_line_night) : ContextCompat.getColor(mContext, R.color.umedialog_line_day));
        /*设置背景图片*/
        mViewHolder.mRootView.setBackgroundResource(mIsNightMode ? R.drawable.cleardata_dialog_night : R.drawable.cleardata_dialog_day);

        // Everything that depends on the bean is skipped when it is null, including the
        // touch-outside setting.
        if (mGlobalDialogDataBea != null) {
            // A zero resource id means no icon. The icon and the placeholder below are then both
            // hidden; otherwise both are shown.
            if (mGlobalDialogDataBea.getTitleImageRes() != 0) {
                mViewHolder.mDialogIcon.setImageResource(mGlobalDialogDataBea.getTitleImageRes());
            }
            mViewHolder.mDialogIcon.setVisibility(mGlobalDialogDataBea.getTitleImageRes() != 0 ? View.VISIBLE : View.GONE);
            mViewHolder.mPlaceHolder.setVisibility(mGlobalDialogDataBea.getTitleImageRes() == 0 ? View.GONE : View.VISIBLE);
            //  设置标题
            mViewHolder.mTitleView.setText(mGlobalDialogDataBea.getTitle());
            //  设置内容
            if (!TextUtils.isEmpty(mGlobalDialogDataBea.getContent())) {
                TextView textView = new TextView(mContext);
                textView.setText(mGlobalDialogDataBea.getContent() + ">>>");
                mViewHolder.mContentContainer.addView(textView);


            }
            // Null or empty button text falls back to the string resources bound into the holder.
            mViewHolder.mNegativeButton.setText(TextUtils.isEmpty(mGlobalDialogDataBea.getNegativeButtonText()) ? mViewHolder.mNegativeTitle : mGlobalDialogDataBea.getNegativeButtonText());
            mViewHolder.mPositiveButton.setText(TextUtils.isEmpty(mGlobalDialogDataBea.getPositiveButtonText()) ? mViewHolder.mPositiveTitle : mGlobalDialogDataBea.getPositiveButtonText());
            // The colour values are resource ids, and 0 keeps the theme colour set above. Because
            // this runs after the theme colours, a bean colour always wins.
            if (mGlobalDialogDataBea.getNegativeButtonTextColor() != 0) {
                mViewHolder.mNegativeButton.setTextColor(ContextCompat.getColor(mContext, mGlobalDialogDataBea.getNegativeButtonTextColor()));
            }
            if (mGlobalDialogDataBea.getPositiveButtonTextColor() != 0) {
                mViewHolder.mPositiveButton.setTextColor(ContextCompat.getColor(mContext, mGlobalDialogDataBea.getPositiveButtonTextColor()));
            }
            // Whether a touch outside the dialog closes the activity is controlled by the bean.
            setFinishOnTouchOutside(mGlobalDialogDataBea.isFinishOnTouchOutside());
        }
        // Added last, so the view enters the window already fully filled.
        mContainer.addView(mInflateView);
    }


    /**
     * An inner, non-static class, so onClick can call finish, start activities and read
     * mGlobalDialogDataBea from the activity.
     */
    public class ViewHolder {

        @BindView(R.id.umedialog_icon)
        ImageView mDialogIcon;
        @BindView(R.id.umedialog_place_holder)
        View mPlaceHolder;
        @BindView(R.id.umedialog_title)
        TextView mTitleView;
        @BindView(R.id.umedialog_content)
        LinearLayout mContentContainer;
        @BindView(R.id.positive_button)
        TextView mPositiveButton;
        @BindView(R.id.negative_button)
        TextView mNegativeButton;
        @BindView(R.id.umedialog_title_container2)
        LinearLayout mTitleContainer;
        @BindView(R.id.umedialog_button_container)
        View mButtonContainer;
        @BindView(R.id.umedialog_root_view)
        View mRootView;
        @BindString(R.string.alert_dialog_title)
        String mTitle;
        @BindString(R.string.alert_dialog_button1)
        String mPositiveTitle;
        @BindString(R.string.alert_dialog_button2)
        String mNegativeTitle;
        @BindView(R.id.umedialog_center_line)
        TextView centerLine;
        @BindView(R.id.button_line)
        TextView buttonLine;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * The root view is in this id list only so it consumes clicks; no branch below handles its
         * id.
         */
        @OnClick({R.id.umedialog_root_view, R.id.umedialog_title_container2, R.id.negative_button, R.id.positive_button,
                R.id.umedialog_content, R.id.umedialog_title})
        public void onClick(View view) {
            // The negative button closes the dialog without opening anything.
            if (view.getId() == R.id.negative_button) {

                finish();
            } else if (view.getId() == R.id.umedialog_title_container2 || view.getId() == R.id.umedialog_content || view.getId() == R.id.umedialog_title) {
                if (mGlobalDialogDataBea != null) {
                    String strUrl = mGlobalDialogDataBea.getUrl();
                    // An empty URL or one without "#full_screen#" goes to the detail page
                    // activity. A URL that contains the marker is handed to IntentLauncher
                    // instead.
                    if (TextUtils.isEmpty(strUrl) || !strUrl.contains("#full_screen#")) {
                        goToBrowserActivity(strUrl);
                    } else {
                        IntentLauncher.openUrl(UmeGlobalDialog.this, strUrl);
                    }
                    // The dialog closes only when a bean is present; without a bean these clicks
                    // leave it open.
                    finish();
                }
            } else if (view.getId() == R.id.positive_button) {

                // The positive button ignores the bean's URL and opens a fixed page, but it still
                // does nothing when no bean was passed.
                if (mGlobalDialogDataBea != null) {
          /*设置进入聊多多，并直接打开热聊页面*/
                    IntentLauncher.openUrl(UmeGlobalDialog.this, "http://portal.example/liaoduoduo/mypage/page/hot.html");
                    finish();
                }
            }

        }
    }

    /**
     * The target activity is found by its action string through an implicit intent. startActivity
     * throws ActivityNotFoundException if nothing handles that action. FLAG_ACTIVITY_NEW_TASK
     * starts it in a new task.
     */
    private void goToBrowserActivity(String url) {
        Intent intent = new Intent();
        intent.setAction("com.braranor.liaoduoduo.LiaoduoDetailPageActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("isFromHot", true);
        intent.putExtra("isNormalUrl", true);
        intent.putExtra("isFromNotification", false);
        startActivity(intent);
    }
}
