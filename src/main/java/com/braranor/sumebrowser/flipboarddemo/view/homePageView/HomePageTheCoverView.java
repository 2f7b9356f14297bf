/*
 * Binds one HomeResource into a cover card: a large image, then either an advertisement label or a
 * news block with title, source, time and a comment/share count, plus click handling for the card
 * and a more button. ButterKnife fills the view fields in onFinishInflate, so bind must come after
 * inflation. Clicks reach the ResourceItemCallback through objects from CoverClickListener.create
 * and CoverMoreClickListener.create, made anew on each bind. The image loads through Glide from
 * the resource's first big image URL.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

public class HomePageTheCoverView extends FrameLayout implements ResourceItemListener {
    /**
     * Tag for the error log written when a resource has no usable big image.
     */
    private static String TAG = "TheCoverItem";
    /**
     * Looked up by the root_view id and typed as this class; it receives the card-wide click
     * listener.
     */
    @BindView(R.id.root_view)
    HomePageTheCoverView mRootView;

    @BindView(R.id.iv_image)
    ImageView mImage;

    @BindView(R.id.news_layout)
    LinearLayout mNewsLayout;

    @BindView(R.id.tv_title)
    TextView mTitle;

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

    @BindView(R.id.tv_advertisement)
    TextView mAd;

    public HomePageTheCoverView(@NonNull Context context) {
        super(context);
    }

    public HomePageTheCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public HomePageTheCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Null resource leaves every child as it was. Each path shows again what another path may
     * hide, so a view reused for another item does not keep GONE state from an earlier bind.
     */
    @Override
    public void bind(HomeResource resource, ResourceItemCallback callback) {
        if (resource != null){
            // Listeners are replaced on every bind, so a reused card reports the resource it shows
            // now, not an earlier one.
            mRootView.setOnClickListener(CoverClickListener.create(callback,resource));
            mMore.setOnClickListener(CoverMoreClickListener.create(callback,resource));
            // Only the first big image is used; an absent list, empty list or empty first URL
            // skips loading, logs the resource as JSON and clears the image.
            if (resource.getBigImgs() != null && !resource.getBigImgs().isEmpty() && !TextUtils.isEmpty(resource.getBigImgs().get(0))){
                // centerCrop scales the picture to fill the image view and trims what overflows.
                Glide.with(getContext()).load(resource.getBigImgs().get(0)).centerCrop().into(mImage);
            }else {
                // Gson writes the whole resource into the message, so the log shows every field of
                // the item that lacked an image.
                Log.e(TAG,"no image "+new Gson().toJson(resource));
                // Clearing the drawable keeps a reused view from showing the previous item's
                // picture.
                mImage.setImageDrawable(null);
            }
            // Advertisements show only the ad label; the news block is hidden, and its texts keep
            // whatever an earlier bind set.
            if (resource.isAdvertisement()){
                mAd.setVisibility(VISIBLE);
                mNewsLayout.setVisibility(GONE);
            }else {
                mAd.setVisibility(GONE);
                mNewsLayout.setVisibility(VISIBLE);
                // The counts choose the label: comment 3 and share 5 gives "3评论  5分享", share 5
                // alone gives "5分享", comment 3 alone gives "3评论"; a count of zero or less is left
                // out.
                if (resource.getComment_count() > 0 && resource.getShare_count() > 0){
                    mShareNum.setVisibility(VISIBLE);
                    mShareNum.setText(resource.getComment_count()+"评论  "+resource.getShare_count()+"分享");
                }else if (resource.getShare_count() > 0){
                    mShareNum.setVisibility(VISIBLE);
                    mShareNum.setText(resource.getShare_count()+"分享");
                }else if (resource.getComment_count() > 0){
                    mShareNum.setVisibility(VISIBLE);
                    mShareNum.setText(resource.getComment_count()+"评论");
                }else {
                    // INVISIBLE rather than GONE keeps the label's space, so the row does not
                    // shift when both counts are zero or less.
                    mShareNum.setVisibility(INVISIBLE);
                }
                mTitle.setText(resource.getTitle());
                mSource.setText(resource.getSource());
                // The value DisplayUtils.toPx returns for 15 is applied as raw pixels; source and
                // time get the same size.
                mSource.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.toPx(getContext(),15.0F));
                mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.toPx(getContext(),15.0F));
                String timeString = resource.getDefaultFormatTimeString(getContext());
                // TextUtils.isEmpty is true for null as well, so a null or empty time hides both
                // the time and the dot beside it.
                if (!TextUtils.isEmpty(timeString)){
                    mTime.setVisibility(VISIBLE);
                    mCirclePoint.setVisibility(VISIBLE);
                    mTime.setText(timeString);
                }else {
                    mTime.setVisibility(GONE);
                    mCirclePoint.setVisibility(GONE);
                }
            }

        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the @BindView fields from the inflated children; until then they are null and bind
        // would throw.
        ButterKnife.bind(this);
    }

    // Click targets of the item's listener classes: opening the item, and the more button.
    static void onItemClick(ResourceItemCallback callback, HomeResource resource, View view) {
        callback.onResourceClick(resource);
    }

    static void onMoreClick(ResourceItemCallback callback, HomeResource resource, View view) {
        callback.onItemClick(view, resource);
    }
}
