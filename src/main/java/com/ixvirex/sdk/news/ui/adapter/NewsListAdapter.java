/*
 * Binds news items to list rows, using one of four layouts chosen from each item's style and
 * thumbnail count. The constructor installs a delegate that maps every item to a view type and
 * registers a layout for each type. convert then hides untitled rows and reports an impression
 * that depends on the item's news source. It fills in the title, author and relative time, and
 * loads the thumbnails the view type needs. For ads it swaps the time for an ad tag, and a tap
 * opens the item's URL in WebViewActivity.
 */
package com.ixvirex.sdk.news.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixvirex.sdk.news.DroiNews;
import com.ixvirex.sdk.news.NewsBean;
import com.ixvirex.sdk.news.base.DragViewHolder;
import com.ixvirex.sdk.news.base.NewsAdapter;
import com.ixvirex.sdk.news.ui.activity.WebViewActivity;
import com.ixvirex.sdk.news.uikit.UiResources;
import com.ixvirex.sdk.news.utils.DeviceUtils;
import com.ixvirex.sdk.news.utils.ImageLoader;
import com.ixvirex.sdk.news.utils.MultiTypeDelegate;
import com.ixvirex.sdk.news.utils.ResourceUtils;
import com.ixvirex.sdk.news.utils.TimeFormatUtils;

import java.util.List;

public class NewsListAdapter extends NewsAdapter<NewsBean, DragViewHolder> {
    private Context context;
    private String channel;

    public NewsListAdapter(Context context, String channel, List<NewsBean> data) {
        super(data);
        this.context = context;
        this.channel = channel;
        setMultiTypeDelegate(new MultiTypeDelegate<NewsBean>() {
            @Override
            protected int getItemType(NewsBean news) {
                // Type 1 is the fallback: styles 2, 4 and 8 with no thumbnails become plain text
                // items, while any unlisted style becomes 8. A null thumbnail list counts as empty.
                int type = 1;
                if (news.getStyle_type() == 1) {
                    type = 1;
                } else if (news.getStyle_type() == 2) {
                    // Types 2 and 8 need only one thumbnail, and type 4 is also chosen for any
                    // non-empty list. For example, style 4 with two thumbnails becomes type 4, and
                    // convert then loads none of its images because it needs at least three.
                    if (news.getThumbnails() != null && news.getThumbnails().size() != 0) {
                        type = 2;
                    }
                } else if (news.getStyle_type() == 4) {
                    if (news.getThumbnails() != null && news.getThumbnails().size() != 0) {
                        type = 4;
                    }
                } else if (news.getStyle_type() == 8) {
                    if (news.getThumbnails() != null && news.getThumbnails().size() != 0) {
                        type = 8;
                    }
                } else {
                    type = 8;
                }
                return type;
            }
        });
        // Layout ids are found by resource name at runtime. The four types registered here are
        // exactly the four values getItemType can return.
        getMultiTypeDelegate().registerItemType(1, ResourceUtils.getLayoutId("item_text_news"))
                .registerItemType(8, ResourceUtils.getLayoutId("item_center_pic_news"))
                .registerItemType(2, ResourceUtils.getLayoutId("item_pic_video_news"))
                .registerItemType(4, ResourceUtils.getLayoutId("item_three_pics_news"));

    }

    @Override
    protected void convert(DragViewHolder helper, final NewsBean item) {
        // Items without a title are hidden and left unbound, and no impression is sent.
        if (TextUtils.isEmpty(item.getTitle())) {
            helper.itemView.setVisibility(View.GONE);
            return;
        }
        // Visibility is set back on purpose, because a recycled row may have been hidden earlier
        // for an untitled item.
        helper.itemView.setVisibility(View.VISIBLE);
        // The impression report is chosen by exact source name. Each check is separate, and a
        // source that matches none of them reports nothing. It runs each time convert binds the
        // item, so binding the same item again reports again.
        if (DeviceUtils.contentEquals(item.getNews_source(),"fenvezo")){
            DroiNews.showImpressionAdFenvezo(item);
        }
        if (DeviceUtils.contentEquals(item.getNews_source(),"uc")){
            DroiNews.showImpressionAdUC(item);
        }

        if (DeviceUtils.contentEquals(item.getNews_source(),"today")){
            DroiNews.showImpressionAdToday(item);
        }

        if (DeviceUtils.contentEquals(item.getNews_source(),"mew")){
            DroiNews.showImpressionNewsYwn(item);
        }

        // Grab time is shown relative to now; the time label is hidden further down for ads.
        String txtTime = TimeFormatUtils.formatRelativeTime(item.getGrab_time());
        helper.setText(ResourceUtils.getViewId("tv_title"), item.getTitle())
                .setText(ResourceUtils.getViewId("tv_author"), item.getSource_name())
                .setText(ResourceUtils.getViewId("tv_time"), txtTime);
        // Type 1 matches no case, so text-only rows skip image loading.
        switch (helper.getItemViewType()) {
            case 8:
                // Types 8 and 2 use the first thumbnail. An unlisted style mapped to type 8 with
                // no thumbnails loads nothing.
                if (item.getThumbnails() != null && item.getThumbnails().size() > 0) {
                    ImageLoader.loadImage(context, item.getThumbnails().get(0), (ImageView) helper.getView(ResourceUtils.getViewId("iv_img")));
                }
                break;
            case 2:
                if (item.getThumbnails() != null && item.getThumbnails().size() > 0) {
                    ImageLoader.loadImage(context, item.getThumbnails().get(0), (ImageView) helper.getView(ResourceUtils.getViewId("iv_img")));
                }
                break;
            case 4:
                // All three images load only when there are at least three thumbnails. Any extra
                // thumbnails are ignored.
                if (item.getThumbnails() != null && item.getThumbnails().size() > 2) {
                    ImageLoader.loadImage(context, item.getThumbnails().get(0), (ImageView) helper.getView(ResourceUtils.getViewId("iv_img1")));
                    ImageLoader.loadImage(context, item.getThumbnails().get(1), (ImageView) helper.getView(ResourceUtils.getViewId("iv_img2")));
                    ImageLoader.loadImage(context, item.getThumbnails().get(2), (ImageView) helper.getView(ResourceUtils.getViewId("iv_img3")));
                }
                break;
        }
        //item_type为1表示广告
        boolean isAd=item.getItem_type()==1;
        // Ads show the tag and hide the time, and other items do the reverse. Both are set on
        // every bind because rows are recycled.
        helper
                .setVisible(ResourceUtils.getViewId("tv_tag"),isAd)
                .setVisible(ResourceUtils.getViewId("tv_time"),!isAd);
        // Non-ad rows get an empty tag text, so a recycled ad row does not keep its label. The
        // blue colour is set only for ads, where the tag is visible.
        String adTitle="";
        if (isAd){
            adTitle = UiResources.getString(ResourceUtils.getStringId("ad"));
            helper.setTextColor(ResourceUtils.getViewId("tv_tag"),UiResources.getColor(ResourceUtils.getColorId("news_tag_border_blue")));
        }
        helper.setText(ResourceUtils.getViewId("tv_tag"), adTitle);
        // A tap opens the item's page.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final item parameter is captured, so each click opens the URL of the item
                // bound at that time. The URL is passed as the "url" extra.
                context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", item.getUrl()));
            }
        });
    }
}
