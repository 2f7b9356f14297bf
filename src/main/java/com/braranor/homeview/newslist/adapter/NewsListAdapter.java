/*
 * Feeds a ListView of news rows from a static list of NewsBaseBean items that all instances share.
 * addNews appends or prepends a batch and notifies the list. getItemViewType maps each item's
 * display code and ad type to one of five row layouts, and getView inflates or reuses a row and
 * keeps a per-layout holder in the row's tag. Each holder fills its own image or text views, then
 * calls bindCommonViews for the summary, relative timestamp, popularize view and source. The
 * holders are static, so they read items and the shared context directly rather than through the
 * adapter instance.
 */
package com.braranor.homeview.newslist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.homeview.R;
import com.braranor.homeview.newslist.bean.NewsBaseBean;
import com.braranor.homeview.newslist.config.NewsConstants;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.homeview.newslist.util.NewsImageLoader;
import com.ixvirex.sdk.news.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    public static final String NO_PIC_MARKER = "ZTE_NO_PIC";
    /**
     * Shared by every instance and every holder for inflation, screen size and image loading; each
     * constructor call replaces it.
     */
    private static Context context;

    /**
     * Static, so all adapter instances and all holders read and change one list; the positions
     * passed to the holders index into it.
     */
    public static List<NewsBaseBean> items = new ArrayList<NewsBaseBean>();

    public static List<NewsBaseBean> pendingItems = new ArrayList<NewsBaseBean>();

    public NewsListAdapter(Context context) {
        NewsListAdapter.context = context;
    }

    /**
     * Flags 1 and 2 append the batch and need a non-null list. Flag 3 inserts each entry at its
     * own index, so news [a, b] on top of [x] gives [a, b, x] with the batch order kept. Any other
     * flag adds nothing, but the list is still notified.
     */
    public void addNews(final List<NewsBaseBean> news, int flag) {
        switch (flag) {
            case 1:
            case 2: {
                items.addAll(news);
                break;
            }
            case 3: {
                if (news != null) {
                    for (int i = 0; i < news.size(); i++) {
                        items.add(i, news.get(i));
                    }
                }
                break;
            }
        }
        if(NewsConstants.enabled){
            for (int i = 0; i < items.size(); i++) {
                NewsBaseBean newdata = items.get(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Must stay above every value getItemViewType returns, which here is 0 to 4; ListView keeps a
     * separate pool of reusable rows per type.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are positions, so prepending with flag 3 shifts the id of every existing item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Display 1 gives plain (2), 2 gives one image (1) and 8 gives banner (0). Any other display
     * code, or a null item, stays plain.
     */
    @Override
    public int getItemViewType(int position) {
        NewsBaseBean bean = items.get(position);
        int itemType = 2;
        if (bean != null) {
            switch (bean.getDisplay()) {
                case 1:
                    itemType = 2;
                    break;
                case 2:
                    itemType = 1;
                    break;
                // For display 4, a non-ad, a null image list or more than three images picks the
                // three-image row (3). Otherwise no images gives plain and one to three images
                // gives one image. For example, adtype 5 with two images gives 1, while adtype 0
                // gives 3 whatever its images hold.
                case 4:
                    if (bean.getAdtype() == 0
                            || bean.getImages() == null || bean.getImages().size() > 3){
                        itemType = 3;
                    }else{
                        if (bean.getImages().size() < 1) {
                            itemType = 2;
                        } else {
                            itemType = 1;
                        }
                    }

                    break;
                case 8:
                    itemType = 0;
                    break;

            }
            // An ad with a banner display uses the wide banner layout (4) instead.
            if(bean.getAdtype() != 0 && itemType==0){
                itemType=4;
            }
        }
        return itemType;
    }

    /**
     * Each branch inflates a row only when ListView has none to reuse, and stores the holder as
     * the row's tag. ListView hands back a convertView of the same view type, so the tag cast
     * matches the branch.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) { //Banner
            BannerHolder holder;
            if (convertView == null) {
                holder = new BannerHolder();
                // With a null parent, the layout_ attributes on the row layout's root are not
                // applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item_banner, null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (BannerHolder) convertView.getTag();
            }
            holder.bind(position);
        } else if (type == 1) { //One Image
            OneImageHolder holder;
            if (convertView == null) {
                holder = new OneImageHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item_one, null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (OneImageHolder) convertView.getTag();
            }
            holder.bind(position);
        } else if (type == 2) { //Plain
            PlainHolder holder;
            if (convertView == null) {
                holder = new PlainHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item_plain, null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PlainHolder) convertView.getTag();
            }
            holder.bind(position);
        } else if (type == 3) {//Multi Images
            ThreeImageHolder holder;
            if (convertView == null) {
                holder = new ThreeImageHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item_three, null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ThreeImageHolder) convertView.getTag();
            }
            holder.bind(position);
        } else if (type == 4) {
            WideBannerHolder holder;
            if (convertView == null) {
                holder = new WideBannerHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item_banner1, null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (WideBannerHolder) convertView.getTag();
            }
            holder.bind(position);
        } else {
            // getItemViewType yields only 0 to 4, so this is reached only if that mapping gains a
            // type without a branch here.
            throw new IllegalArgumentException("something wrong occurred !");
        }
        return convertView;
    }

    /**
     * Holds views looked up once per inflated row; bind refills them for whatever position the row
     * now shows.
     */
    private static class BannerHolder {
        TextView summaryView;
        ImageView bannerImage;
        TextView popularizeView;
        TextView timestampView;
        TextView sourceView;

        private void bindViews(View view) {
            summaryView = (TextView) view.findViewById(R.id.news_list_item_summary);
            popularizeView = (TextView) view.findViewById(R.id.popularize_tv);
            sourceView = (TextView) view.findViewById(R.id.news_source_tv);
            timestampView = (TextView) view.findViewById(R.id.news_timestamp_tv);
            bannerImage = (ImageView) view.findViewById(R.id.news_list_item_banner_iv);
        }

        public void bind(int position) {
            // getImageAt gives "" when the item has no first image, and the loader receives that
            // value as is.
            String imageUrl = getImageAt(position);
            NewsImageLoader.getInstance(context).loadImage(bannerImage, imageUrl);
            bindCommonViews(position, timestampView, popularizeView, sourceView, summaryView);
        }
    }

    private static class WideBannerHolder {
        TextView summaryView;
        ImageView bannerImage;
        TextView popularizeView;
        TextView timestampView;
        TextView sourceView;

        private void bindViews(View view) {
            summaryView = (TextView) view.findViewById(R.id.news_list_item_summary);
            popularizeView = (TextView) view.findViewById(R.id.popularize_tv);
            sourceView = (TextView) view.findViewById(R.id.news_source_tv);
            timestampView = (TextView) view.findViewById(R.id.news_timestamp_tv);
            bannerImage = (ImageView) view.findViewById(R.id.news_list_item_banner_iv);
        }

        public void bind(int position) {
            String imageUrl = getImageAt(position);
            // Width is the screen width less 15 dp on each side, and the height follows the image.
            // With a 1080 px screen where dpToPx turns 15 dp into 45 px, the width is 990 px and
            // the height is capped at 0.6 × 1080 = 648 px.
            ViewGroup.LayoutParams params = bannerImage.getLayoutParams();
            int width = DisplayUtils.getScreenWidth(context);
            params.width = width - 2 * DisplayUtils.dpToPx(context, 15.0F);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bannerImage.setLayoutParams(params);
            bannerImage.setMaxWidth(width);
            bannerImage.setMaxHeight((int) (0.6 * width));
            NewsImageLoader.getInstance(context).loadImageWithTransform(
                    bannerImage, imageUrl, "1");
            bindCommonViews(position, timestampView, popularizeView, sourceView, summaryView);
        }
    }

    private static class OneImageHolder {
        TextView summaryView;
        ImageView image;
        TextView popularizeView;
        TextView timestampView;
        TextView sourceView;

        void bindViews(View view) {
            summaryView = (TextView) view.findViewById(R.id.news_list_item_summary);
            popularizeView = (TextView) view.findViewById(R.id.popularize_tv);
            sourceView = (TextView) view.findViewById(R.id.news_source_tv);
            timestampView = (TextView) view.findViewById(R.id.news_timestamp_tv);
            image = (ImageView) view.findViewById(R.id.news_list_item_iv);
        }

        void bind(int position) {
            String imageUrl = getImageAt(position);
            NewsImageLoader.getInstance(context).loadImage(image, imageUrl);
            bindCommonViews(position, timestampView, popularizeView, sourceView, summaryView);
        }
    }

    private static class PlainHolder {
        TextView summaryView;
        TextView popularizeView;
        TextView timestampView;
        TextView sourceView;

        void bindViews(View view) {
            summaryView = (TextView) view.findViewById(R.id.news_list_item_summary);
            popularizeView = (TextView) view.findViewById(R.id.popularize_tv);
            sourceView = (TextView) view.findViewById(R.id.news_source_tv);
            timestampView = (TextView) view.findViewById(R.id.news_timestamp_tv);
        }

        /**
         * bindCommonViews runs next and sets or hides summaryView again, so its outcome decides
         * what the row shows; for ads that is the first summary, not the first title.
         */
        void bind(int position) {
            String title = getTitleAt(position);
            summaryView.setText(title);
            bindCommonViews(position, timestampView, popularizeView, sourceView, summaryView);
        }
    }

    private static class ThreeImageHolder {
        private ImageView image0;
        private ImageView image1;
        private ImageView image2;
        private TextView summaryView;
        private TextView popularizeView;
        private TextView timestampView;
        private TextView sourceView;

        void bindViews(View view) {
            summaryView = (TextView) view.findViewById(R.id.news_list_item_summary);
            image0 = (ImageView) view.findViewById(R.id.news_list_item_iv0);
            image1 = (ImageView) view.findViewById(R.id.news_list_item_iv1);
            image2 = (ImageView) view.findViewById(R.id.news_list_item_iv2);
            popularizeView = (TextView) view.findViewById(R.id.popularize_tv);
            sourceView = (TextView) view.findViewById(R.id.news_source_tv);
            timestampView = (TextView) view.findViewById(R.id.news_timestamp_tv);
        }

        /**
         * Images appear only when the list has at least three entries and none of them is null.
         * Every entry is checked, not just the first three, so a null fifth URL hides all three
         * views.
         */
        void bind(int position) {
            NewsBaseBean item = items.get(position);
            if (item != null) {
                List<String> images;
                if (item.getAdtype() == 0) {
                    images = item.getImages();
                } else {
                    images = item.getImages();
                }
                if (images != null && images.size() >= 3) {
                    boolean nullFlag = false;
                    // nullFlag holds the result for the last entry checked, and the break stops at
                    // the first null, so after the loop it is true only if some entry is null.
                    for (String image : images) {
                        nullFlag = image == null;
                        if (nullFlag) break;
                    }
                    if (nullFlag) {
                        hideImages();
                    } else {
                        bindImages(images);
                    }
                } else {
                    hideImages();
                }
            } else {
                hideImages();
            }
            bindCommonViews(position, timestampView, popularizeView, sourceView, summaryView);
        }

        /**
         * Needs at least three entries. bind hides the images for shorter lists. The views are made
         * visible again, so a reused row hidden earlier shows its images.
         */
        private void bindImages(List<String> images) {
            image0.setVisibility(View.VISIBLE);
            image1.setVisibility(View.VISIBLE);
            image2.setVisibility(View.VISIBLE);
            NewsImageLoader.getInstance(context).loadImage(image0, images.get(0));
            NewsImageLoader.getInstance(context).loadImage(image1, images.get(1));
            NewsImageLoader.getInstance(context).loadImage(image2, images.get(2));
        }

        /**
         * GONE frees the image views' layout space when the item has no usable images.
         */
        private void hideImages() {
            image0.setVisibility(View.GONE);
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the views that every layout shares from the item at position. For a null item nothing
     * is touched, so the views keep what a reused row last showed. A null sourceView skips the
     * source step.
     */
    private static void bindCommonViews(final int position, TextView timestampView,
                                        TextView popularizeView, TextView sourceView,
                                        TextView summaryView) {
        if (items.get(position) != null) {
            items.get(position).isHasRead();
            // Ads show their first summary and other items show their title; either way the view
            // is hidden when there is nothing to show.
            if (items.get(position).getAdtype() != 0) {
                List<String> titles = items.get(position).getSummarys();
                // A null or empty list hides summaryView.
                if (titles != null && !titles.isEmpty() && titles.get(0) != null) {
                    summaryView.setText(titles.get(0));
                    summaryView.setVisibility(View.VISIBLE);
                } else {
                    summaryView.setVisibility(View.GONE);
                }
            } else {
                String title = items.get(position).getTitle();
                if (title != null) {
                    summaryView.setText(title);
                    summaryView.setVisibility(View.VISIBLE);
                } else {
                    summaryView.setVisibility(View.GONE);
                }
            }
            String timestamp = items.get(position).getPubtime();
            final String timeStr = timestamp;
            // A null pubtime or "0" hides timestampView. Any other value is shown as a relative
            // time.
            if (timeStr == null) {
                timestampView.setVisibility(View.GONE);
            } else if (timeStr.equals("0")) {
                timestampView.setVisibility(View.GONE);
            } else {
                // A value that isn't a whole number makes parseLong throw, and the catch hides the
                // view instead.
                try {
                    timestampView.setText(TimeFormatUtils.formatRelativeTime(Long.parseLong(timeStr)));
                    timestampView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    timestampView.setVisibility(View.GONE);
                }
            }
            // popularizeView is shown exactly for ads, and the source step below reads that
            // visibility, so this must run first.
            int adType = items.get(position).getAdtype();
            if (popularizeView != null) {
                if (adType == 0) {
                    popularizeView.setVisibility(View.GONE);
                } else {
                    popularizeView.setVisibility(View.VISIBLE);
                }
            }
            if (sourceView != null) {
                String source = items.get(position).getSource();
                // TextUtils.isEmpty is true for both null and "", so either hides the source.
                if (TextUtils.isEmpty(source)) {
                    sourceView.setVisibility(View.GONE);
                } else {
                    // Next to a visible popularize view the source gets an 8 dp left margin; the
                    // cast assumes that sourceView's parent is a LinearLayout.
                    if (popularizeView.getVisibility() == View.VISIBLE) {
                        LinearLayout.LayoutParams layoutParams
                                = (LinearLayout.LayoutParams) sourceView.getLayoutParams();
                        layoutParams.leftMargin = DisplayUtils.dpToPx(context, 8.0F);
                    }
                    sourceView.setVisibility(View.VISIBLE);
                    sourceView.setText(source);
                }
            }
        }

    }

    /**
     * Returns "" for a null item or a missing title. Ad items use the first entry of getTitles,
     * and an empty list gives "".
     */
    private static String getTitleAt(int position) {
        String title = "";
        if (items.get(position) != null) {
            if (items.get(position).getAdtype() != 0) {
                if (items.get(position) != null
                        && items.get(position).getTitles() != null
                        && !items.get(position).getTitles().isEmpty()
                        && items.get(position).getTitles().get(0) != null) {
                    title = items.get(position).getTitles().get(0);
                }
            } else {
                if (items.get(position) != null
                        && items.get(position).getTitle() != null) {
                    title = items.get(position).getTitle();
                }
            }
        }
        return title;
    }

    /**
     * Returns "" when there is no image. Both branches read the first image, and an empty images
     * list gives "".
     */
    private static String getImageAt(int position) {
        String imgUrl = "";
        if (items.get(position) != null) {
            if (items.get(position).getAdtype() != 0) {
                if (items.get(position).getImages() != null
                        && !items.get(position).getImages().isEmpty()
                        && items.get(position).getImages().get(0) != null) {
                    imgUrl = items.get(position).getImages().get(0);
                }
            } else {
                if (items.get(position).getImages() != null
                        && !items.get(position).getImages().isEmpty()
                        && items.get(position).getImages().get(0) != null) {
                    imgUrl = items.get(position).getImages().get(0);
                }
            }
        }
        return imgUrl;
    }

}
