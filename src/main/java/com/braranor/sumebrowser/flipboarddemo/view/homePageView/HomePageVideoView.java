/*
 * Binds one HomeResource into a video card: a cover image from the first image URL, title, source,
 * an optional time with its dot, and a play icon shown only for video resources. A tap on the
 * image, not on the whole card, sends the resource to the callback through a VideoClickListener
 * made on each bind. ButterKnife fills the fields in onFinishInflate, and bind needs them filled.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.demo.gudd.liaoduo.R;
import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;
import com.braranor.sumebrowser.flipboarddemo.view.ResourceItemListener;

public class HomePageVideoView extends FrameLayout implements ResourceItemListener {

    @BindView(R.id.image)
    ImageView mImage;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.tv_source)
    TextView mSource;

    @BindView(R.id.iv_player_start)
    ImageView mPlayerStart;

    @BindView(R.id.circle_point)
    View mCirclePoint;

    @BindView(R.id.tv_time)
    TextView mTime;

    public HomePageVideoView(@NonNull Context context) {
        super(context);
    }

    public HomePageVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePageVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(HomeResource resource, ResourceItemCallback callback) {
        if (resource != null){
            // Only the first image is used; without one no load is started and the image is
            // cleared.
            if (resource.getImgs() != null && !resource.getImgs().isEmpty() && !TextUtils.isEmpty(resource.getImgs().get(0))){
                // No transform such as centerCrop is requested here, unlike the cover card.
                Glide.with(getContext()).load(resource.getImgs().get(0)).into(mImage);
            }else {
                mImage.setImageDrawable(null);
            }
            mTitle.setText(resource.getTitle());
            mSource.setText(resource.getSource());
            String timeString = resource.getDefaultFormatTimeString(getContext());
            // An empty time string hides the time and its dot; a non-empty one shows them.
            if (!TextUtils.isEmpty(timeString)){
                mTime.setText(timeString);
                mTime.setVisibility(VISIBLE);
                mCirclePoint.setVisibility(VISIBLE);
            }else {
                mTime.setVisibility(GONE);
                mCirclePoint.setVisibility(GONE);
            }
            // isVideo alone decides the play icon; other resources hide it with GONE.
            if (resource.isVideo()){
                mPlayerStart.setVisibility(VISIBLE);
            }else {
                mPlayerStart.setVisibility(GONE);
            }
            // Only the image gets a listener; a null resource skips bind, so the earlier listener
            // stays in place.
            mImage.setOnClickListener(VideoClickListener.create(callback,resource));
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Until this runs the @BindView fields are null.
        ButterKnife.bind(this);
    }

    // Click targets of the item's listener classes: opening the item, and the more button.
    static void onItemClick(ResourceItemCallback callback, HomeResource resource, View view) {
        callback.onResourceClick(resource);
    }
}
