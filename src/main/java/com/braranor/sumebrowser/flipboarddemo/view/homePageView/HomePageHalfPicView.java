/*
 * Fills a news card with a title, source, optional date, a comment/share count line and the first
 * big image. Views are bound through ButterKnife once inflation ends. For a non-null item, each
 * bind call resets text, visibility and sizes, so a reused view shows only the new item. Image
 * taps go to onResourceClick and taps on the more button go to onItemClick, both with the bound
 * item.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.demo.gudd.liaoduo.R;
import com.google.gson.Gson;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;
import com.braranor.sumebrowser.flipboarddemo.view.ResourceItemListener;

public class HomePageHalfPicView extends FrameLayout implements ResourceItemListener {

    private static final String TAG = "HeadItem";

    @BindView(R.id.tv_news_type)
    TextView mNewsType;

    @BindView(R.id.image)
    ImageView image;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.tv_source)
    TextView mSource;

    @BindView(R.id.circle_point)
    View mCirclePoint;

    @BindView(R.id.tv_time)
    TextView mTime;

    @BindView(R.id.tv_share_num)
    TextView mShareNum;

    @BindView(R.id.ib_more)
    ImageButton mMore;

    public HomePageHalfPicView(Context context) {
        super(context);
    }

    public HomePageHalfPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePageHalfPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding after inflation is what fills the fields; bind must not run before this.
        ButterKnife.bind(this);
    }

    @Override
    public void bind(HomeResource bean, ResourceItemCallback callback) {
        // Null input leaves the previous item's text, image and listeners in place.
        if (bean == null) return;
        mTitle.setText(bean.getTitle());
        mSource.setText(bean.getSource());

        // Source and time use 10sp here, converted to pixels with DisplayUtils and applied as
        // COMPLEX_UNIT_PX, so TextView does no second scaling.
        mSource.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.sp2px(getContext(), 10f));
        mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.sp2px(getContext(), 10f));
        // Both counts above zero show the comment part, two spaces, then the share part; a single
        // nonzero count shows alone; none hides the line but keeps its space through INVISIBLE.
        if (bean.getComment_count() > 0 && bean.getShare_count() > 0) {
            mShareNum.setVisibility(VISIBLE);
            mShareNum.setText(bean.getComment_count() + "评论" + "  " + bean.getShare_count() + "分享");
        } else if (bean.getShare_count() > 0) {
            mShareNum.setVisibility(VISIBLE);
            mShareNum.setText(bean.getShare_count() + "分享");
        } else if (bean.getComment_count() > 0) {
            mShareNum.setVisibility(VISIBLE);
            mShareNum.setText(bean.getComment_count() + "评论");
        } else {
            mShareNum.setVisibility(View.INVISIBLE);
        }
        // The dot is hidden on every bind, whether or not a date follows.
        mCirclePoint.setVisibility(GONE);
        String timeString = bean.getMouthDayFormatTimeString();
        // A null or empty date string removes the time view with GONE instead of leaving blank
        // text.
        if (!TextUtils.isEmpty(timeString)) {
            mTime.setText(timeString);
            mTime.setVisibility(VISIBLE);
        } else {
            mTime.setVisibility(GONE);
        }
        // If there is no usable first image, nothing is loaded and the image view is cleared.
        if (bean.getBigImgs() == null || bean.getBigImgs().isEmpty() || TextUtils.isEmpty(bean.getBigImgs().get(0))) {
            Log.e(TAG, "no image " + new Gson().toJson(bean));
            image.setImageDrawable(null);
        } else {
            Glide.with(getContext()).load(bean.getBigImgs().get(0)).into(image);
        }
        // Only taps on the image report a resource click; bind sets no click listener on the rest
        // of the card.
        image.setOnClickListener(view -> callback.onResourceClick(bean));
        mMore.setOnClickListener(view -> callback.onItemClick(view, bean));
    }
}
