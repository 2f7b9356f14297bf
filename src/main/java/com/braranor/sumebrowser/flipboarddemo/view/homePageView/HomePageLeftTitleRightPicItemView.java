/*
 * Fills a list row with title and source text beside a single thumbnail, and adjusts it for
 * advertisements, videos and items without images. bind chooses either one count label or the date
 * for the bottom line, shows or removes the thumbnail frame, and shifts the bottom tag row when
 * there is no image. Because rows are reused, the tag row's first layout params are kept in a
 * field and restored whenever an item with images follows one without. The whole row forwards
 * clicks to onResourceClick, and the more button forwards them to onItemClick.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.demo.gudd.liaoduo.R;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;
import com.braranor.sumebrowser.flipboarddemo.view.ResourceItemListener;

public class HomePageLeftTitleRightPicItemView extends FrameLayout implements ResourceItemListener {

    private static final String TAG = "NormalItem";

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.tv_source)
    TextView mSource;

    @BindView(R.id.tv_time)
    TextView mNewsTime;

    @BindView(R.id.iv_news_single_img)
    ImageView mNewsSingleImg;

    @BindView(R.id.circle_point)
    View mCirclePoint;

    @BindView(R.id.tv_share_num)
    TextView mShareNum;

    @BindView(R.id.ib_more)
    ImageButton mMore;

    @BindView(R.id.tv_news_type)
    TextView mNewsType;

    @BindView(R.id.iv_player_start)
    ImageView mPlayerStart;

    @BindView(R.id.fl_image)
    FrameLayout mFrameLayout;

    @BindView(R.id.rl_bottom_tag)
    RelativeLayout mBottomTag;

    /**
     * Original layout params of mBottomTag, saved the first time an imageless item is bound and
     * null until then. The imageless case installs a new params object instead of editing this
     * one, so the saved object stays unchanged for restoring.
     */
    private ViewGroup.LayoutParams mBottomTagParams;

    public HomePageLeftTitleRightPicItemView(Context context) {
        super(context);
    }

    public HomePageLeftTitleRightPicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePageLeftTitleRightPicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the @BindView fields; bind relies on them and must not run before inflation ends.
        ButterKnife.bind(this);
    }

    @Override
    public void bind(HomeResource bean, ResourceItemCallback callback) {
        if (null != bean) {
            title.setText(bean.getTitle());
            mSource.setText(bean.getSource());
            mNewsTime.setText(bean.getMouthDayFormatTimeString());
            // The dot is made INVISIBLE on every bind, so it still takes up its space.
            mCirclePoint.setVisibility(View.INVISIBLE);

            mMore.setImageResource(com.demo.gudd.liaoduo.R.mipmap.icon_more_black);
            boolean isAdvertisement = bean.isAdvertisement();
            // With both counts above zero only the larger is shown, and a tie favours comments:
            // comment 4 and share 9 give a max of 9, which is not 4, so "9" with the share label
            // appears; 5 and 5 give the comment label. Any shown count hides the date.
            if (bean.getComment_count() > 0 && bean.getShare_count() > 0) {
                int maxCount = Math.max(bean.getComment_count(), bean.getShare_count());
                mShareNum.setVisibility(View.VISIBLE);
                mNewsTime.setVisibility(View.GONE);
                if (maxCount == bean.getComment_count()) {
                    mShareNum.setText(bean.getComment_count() + "评论");
                } else {
                    mShareNum.setText(bean.getShare_count() + "分享");
                }
            } else if (bean.getComment_count() > 0) {
                mShareNum.setVisibility(View.VISIBLE);
                mShareNum.setText(bean.getComment_count() + "评论");
                mNewsTime.setVisibility(View.GONE);
            } else if (bean.getShare_count() > 0) {
                mShareNum.setVisibility(View.VISIBLE);
                mShareNum.setText(bean.getShare_count() + "分享");
                mNewsTime.setVisibility(View.GONE);
            } else {
                mShareNum.setVisibility(View.INVISIBLE);
                // With no counts the date is shown, except for advertisements.
                mNewsTime.setVisibility(isAdvertisement ? GONE : VISIBLE);
            }
            // The code checks only whether the list has entries; the first entry is loaded as is,
            // centre-cropped, with a placeholder until Glide finishes.
            if (bean.getImgs() != null && !bean.getImgs().isEmpty()) {
                mNewsSingleImg.setVisibility(View.VISIBLE);
                // A recycled row may have had its frame hidden and the tag margins changed by an
                // item without images, so both are put back here.
                if (null != mFrameLayout) {
                    mFrameLayout.setVisibility(VISIBLE);
                }
                // Restores the saved params object, with its original margins, when an imageless
                // item was bound earlier.
                if (null != mBottomTagParams) {
                    mBottomTag.setLayoutParams(mBottomTagParams);
                }
                Glide.with(getContext()).load(bean.getImgs().get(0)).placeholder(R.drawable.drawable_placeholder).centerCrop().into(mNewsSingleImg);
            } else {
                mNewsSingleImg.setVisibility(View.GONE);
                if (null != mFrameLayout) {
                    mFrameLayout.setVisibility(GONE);
                }
                if (null == mBottomTagParams) {
                    mBottomTagParams = mBottomTag.getLayoutParams();
                }
                // The copy is built from a ViewGroup.LayoutParams, so it takes only width and
                // height; the left margin becomes 15dp in pixels and the other margins 0.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mBottomTag.getLayoutParams());
                lp.setMargins(DisplayUtils.dp2px(getContext(), 15f), 0, 0, 0);
                mBottomTag.setLayoutParams(lp);
            }

            boolean isVideo = bean.isVideo();
            // Advertisements show the type tag and drop the source and the more button; the play
            // icon depends only on isVideo.
            mNewsType.setVisibility(isAdvertisement ? VISIBLE : GONE);
            mSource.setVisibility(isAdvertisement ? GONE : VISIBLE);
            mMore.setVisibility(isAdvertisement ? GONE : VISIBLE);
            mPlayerStart.setVisibility(isVideo ? VISIBLE : GONE);
        } else {
            // For a null bean only the title and source are cleared; the other views keep the
            // previous item's state.
            title.setText("");
            mSource.setText("");
        }
        // Listeners are set even when bean is null, and in that case a tap passes null to the
        // callback.
        setOnClickListener(view -> callback.onResourceClick(bean));
        mMore.setOnClickListener(view -> callback.onItemClick(view, bean));
    }

}
