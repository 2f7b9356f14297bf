/*
 * Binds one HomeResource into a full-screen news card: title, description, source, an optional
 * date with a dot, a comment/share count line and the first big image loaded with Glide. The
 * @BindView fields are filled only when inflation finishes, so bind can run only on an inflated
 * view. For a non-null resource, each bind call rewrites text, visibility, colors and sizes, so a
 * reused view carries nothing over from the previous item. Taps on the news body and on the more
 * button go to the supplied callback with the bound resource.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.demo.gudd.liaoduo.R;
import com.google.gson.Gson;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;
import com.braranor.sumebrowser.flipboarddemo.view.ResourceItemListener;

public class HomePageFullScreenNewsView extends FrameLayout implements ResourceItemListener {
    private static String TAG = HomePageFullScreenNewsView.class.getSimpleName();

    @BindView(R.id.iv_image)
    ImageView mImage;

    @BindView(R.id.ll_news_body)
    LinearLayout mNewsBody;

    @BindView(R.id.tv_title)
    TextView mTitle;

    @BindView(R.id.tv_subTitle)
    TextView mSubTitle;

    @BindView(R.id.tv_source)
    TextView mSource;

    @BindView(R.id.tv_time)
    TextView mTime;

    @BindView(R.id.circle_point)
    View mCirclePoint;

    @BindView(R.id.tv_share_num)
    TextView mShareNum;

    @BindView(R.id.ib_more)
    ImageButton mMore;

    public HomePageFullScreenNewsView(@NonNull Context context) {
        super(context);
    }

    public HomePageFullScreenNewsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePageFullScreenNewsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    public void bind(HomeResource resource, ResourceItemCallback callback) {
        // A null resource returns before anything is touched, so the view keeps the previous
        // item's content and click listeners.
        if (null == resource) {
            return;
        }
        mTitle.setText(resource.getTitle());
        mSubTitle.setText(resource.getDesc());
        mSource.setText(resource.getSource());
        // Chooses the count line from the two counts: comment 3 and share 5 gives "3" with the
        // comment label, two spaces, then "5" with the share label; comment 0 and share 5 gives
        // only the share part; both zero hides the line with INVISIBLE, so it still keeps its
        // space.
        if (resource.getComment_count() > 0 && resource.getShare_count() > 0) {
            mShareNum.setVisibility(VISIBLE);
            mShareNum.setText(resource.getComment_count() + "评论" + "  " + resource.getShare_count() + "分享");
        } else if (resource.getShare_count() > 0) {
            mShareNum.setVisibility(VISIBLE);
            mShareNum.setText(resource.getShare_count() + "分享");
        } else if (resource.getComment_count() > 0) {
            mShareNum.setVisibility(VISIBLE);
            mShareNum.setText(resource.getComment_count() + "评论");
        } else {
            mShareNum.setVisibility(View.INVISIBLE);
        }
        // Colors, the more icon and the text sizes are set again on every bind, overriding
        // whatever the layout declares.
        mShareNum.setTextColor(ContextCompat.getColor(getContext(), R.color._787878));
        String timeString = resource.getMouthDayFormatTimeString();
        // The date and the dot are shown or removed together; GONE lets the row close up when
        // there is no date.
        if (!TextUtils.isEmpty(timeString)) {
            mTime.setText(timeString);
            mCirclePoint.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_point_787878));
            mTime.setVisibility(VISIBLE);
            mCirclePoint.setVisibility(VISIBLE);
        } else {
            mTime.setVisibility(GONE);
            mCirclePoint.setVisibility(GONE);
        }
        mSource.setTextColor(ContextCompat.getColor(getContext(), R.color._787878));
        mTime.setTextColor(ContextCompat.getColor(getContext(), R.color._8f8f8f));
        mMore.setImageResource(com.demo.gudd.liaoduo.R.mipmap.icon_more_black);
        // The sp value is converted to pixels by DisplayUtils and passed with COMPLEX_UNIT_PX, so
        // TextView does not scale it a second time.
        mSource.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.sp2px(getContext(), 12.0f));
        mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.sp2px(getContext(), 12.0f));
        // A missing, empty or blank first image logs and clears the image view, so a recycled
        // card does not keep the previous item's picture.
        if (resource.getBigImgs() == null || resource.getBigImgs().isEmpty() || TextUtils.isEmpty(resource.getBigImgs().get(0))) {
            // The whole resource is serialized with Gson into the error log, which shows which
            // item had no image.
            Log.e(TAG, "no image " + new Gson().toJson(resource));
            mImage.setImageDrawable(null);
        } else {
            Glide.with(getContext()).load(resource.getBigImgs().get(0)).into(mImage);
        }
        // Listeners are replaced on each bind, and the lambdas capture this call's resource and
        // callback, so clicks report the most recently bound non-null resource.
        mNewsBody.setOnClickListener(view -> callback.onResourceClick(resource));
        mMore.setOnClickListener(view -> callback.onItemClick(view, resource));
    }
}
