/*
 * Binds one HomeResource into a card with the title above a row of three images, plus source,
 * time, a comment/share count label and a more button. bind sets texts, colors and sizes, fills
 * the three image slots from the resource's image list, and installs click listeners for the card
 * and the more button. Advertisements swap the more button and time for a type label. ButterKnife
 * fills the view fields in onFinishInflate, which must run before bind.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.demo.gudd.liaoduo.R;
import com.google.gson.Gson;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;
import com.braranor.sumebrowser.flipboarddemo.view.ResourceItemListener;

import java.util.List;

public class HomePageUpTitleDownPic3ItemView extends FrameLayout implements ResourceItemListener {
    /**
     * Tag for the error log written when the resource has no images.
     */
    private static String TAG = "HomeNewsStyle2";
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

    @BindView(R.id.tv_news_type)
    TextView mNewsType;

    /**
     * Exactly three slots in pic1, pic2, pic3 order; the image loop in bind walks this array.
     */
    @BindViews({R.id.iv_news_pic1, R.id.iv_news_pic2, R.id.iv_news_pic3})
    ImageView[] mNewsPic;

    public HomePageUpTitleDownPic3ItemView(@NonNull Context context) {
        super(context);
    }

    public HomePageUpTitleDownPic3ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePageUpTitleDownPic3ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(HomeResource resource, ResourceItemCallback callback) {
        if (resource != null){
            mTitle.setText(resource.getTitle());
            mSource.setText(resource.getSource());
            // Unlike the other cards, the time comes from getMouthDayFormatTimeString, and an
            // empty value does not hide mTime.
            mTime.setText(resource.getMouthDayFormatTimeString());
            mSource.setTextColor(ContextCompat.getColor(getContext(),R.color._787878));
            mTime.setTextColor(ContextCompat.getColor(getContext(),R.color._bbbbbb));
            // The value DisplayUtils.toPx returns for 10 is applied as raw pixels to both source
            // and time.
            mSource.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.toPx(getContext(),10.0F));
            mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.toPx(getContext(),10.0F));
            mMore.setImageResource(R.mipmap.icon_more_black);
            // Same count rules as the cover card: comment 0 and share 4 gives "4分享"; both zero or
            // less leaves the label INVISIBLE, keeping its space.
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
                mShareNum.setVisibility(INVISIBLE);
            }
            List<String> imgs = resource.getImgs();
            if (imgs != null && !imgs.isEmpty()){
                // with fewer than three images, they are repeated to fill every slot
                for (int i=0;i<mNewsPic.length;i++){
                    // i % size picks the image: with two URLs the slots get images 0, 1, 0; with
                    // four or more, only the first three are shown.
                    String imgUrl = imgs.get(i%imgs.size());
                    // A slot whose URL is empty gets neither VISIBLE nor a new load, so it keeps
                    // its earlier visibility and picture.
                    if (!TextUtils.isEmpty(imgUrl)){
                        mNewsPic[i].setVisibility(VISIBLE);
                        Glide.with(getContext()).load(imgUrl).into(mNewsPic[i]);
                    }
                }
            }else {
                Log.e(TAG,"no image "+new Gson().toJson(resource));
                // Without images, every slot's drawable is cleared, but its visibility is left as
                // it was.
                for (ImageView pic : mNewsPic){
                    pic.setImageDrawable(null);
                }
            }
            // Both listeners are rebuilt on each bind, so clicks report the resource shown now.
            setOnClickListener(UpTitleDownPic3ClickListener.create(callback,resource));
            mMore.setOnClickListener(UpTitleDownPic3MoreClickListener.create(callback,resource));
            // An advertisement shows the type label and hides the more button and time; other
            // items reverse all three, undoing an earlier advertisement bind.
            if (resource.isAdvertisement()){
                mNewsType.setVisibility(VISIBLE);
                mMore.setVisibility(GONE);
                mTime.setVisibility(GONE);
            }else {
                mNewsType.setVisibility(GONE);
                mMore.setVisibility(VISIBLE);
                mTime.setVisibility(VISIBLE);
            }

        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are found only after inflation; bind before this point would meet null fields.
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
