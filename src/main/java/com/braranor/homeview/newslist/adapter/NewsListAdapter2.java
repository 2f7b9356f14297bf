/*
 * Displays a news feed in a RecyclerView, mixing articles and ads across five row layouts, with
 * pinned top items kept at the head of the list. The constructor and setData reorder the shared
 * newsList so that items flagged isTopPosition come first, recording them in topNewsList. For each
 * row, getItemViewType picks a layout from the bean's display code and adtype, onCreateViewHolder
 * inflates the matching holder, and the holder's bind loads images, fills text through
 * bindCommonViews, applies read colors and installs a touch listener. On a tap, the listener
 * reports click coordinates, marks the item read, and sends it either to the host's
 * NewsDataListener or to a direct download. Image blocking follows the host-set blockImageMode;
 * title colors follow the nightMode value read once at construction, while image masks and read
 * colors re-query the live settings.
 */
package com.braranor.homeview.newslist.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.configcenter.rest.ConfigCenterClient;
import com.braranor.homeview.R;
import com.braranor.homeview.newslist.bean.NewsBaseBean;
import com.braranor.homeview.newslist.config.NewsConstants;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.homeview.newslist.util.NewsImageLoader;
import com.braranor.commontools.util.NetworkUtils;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.downloadprovider.system.DownloadDialog;
import com.ixvirex.sdk.news.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Adapter for the news list.
 */

public class NewsListAdapter2 extends RecyclerView.Adapter {
    protected Context context;
    /**
     * The constructor replaces this with the caller's list reference, so reordering and clearing
     * here also change the caller's list.
     */
    public List<NewsBaseBean> newsList = new ArrayList<>();
    /**
     * Pinned items currently moved to the head of newsList; setData removes exactly these before
     * merging a new page, so it must match what sortTopNews placed there.
     */
    public List<NewsBaseBean> topNewsList = new ArrayList<>();

    /**
     * Must be set through setDataListener before the first tap, because handleItemClick calls it
     * without a null check.
     */
    public NewsDataListener listener;
    private LayoutInflater inflater;
    /**
     * Set by the host; when it is null or any mode other than the two blocking modes, images load
     * from their real URLs.
     */
    public ISettingsModel.BlockImageMode blockImageMode;

    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder;
     * getItemViewType compares against the literal 0, which is BANNER_TYPE's value.
     */
    public int BANNER_TYPE = 0;
    public int ONE_IMAGE_TYPE = 1;
    public int PLAIN_TYPE = 2;
    public int THREE_IMAGE_TYPE = 3;
    public int BANNER1_TYPE = 4;

    /**
     * Values of NewsBaseBean.getAdtype(); a plain article also has adtype 0, so it takes the same
     * path as AD_LINK_TYPE in handleItemClick.
     */
    public int AD_LINK_TYPE = 0;
    public int AD_REDIRECT_TYPE = 1;
    public int AD_DOWNLOAD_TYPE = 2;
    /**
     * Passed to NewsImageLoader in place of a URL whenever images are blocked.
     */
    public static final String NO_PIC_TAG = "ZTE_NO_PIC";

    /**
     * Read once in the constructor; bindCommonViews colors rows by this snapshot, not by the
     * current setting.
     */
    public boolean nightMode;
    /**
     * Text and divider colors resolved once in the constructor so binding does not look up
     * resources on every row.
     */
    private int readTitleDayColor;
    private int dayTitleColor;
    private int nightTitleColor;
    private int nightTopPositionColor;
    private int dayTopPositionColor;
    private int daySecondaryColor;
    private int nightSecondaryColor;
    private int nightDividerColor;
    private int dayDividerColor;
    private int readTitleNightColor;

    /**
     * Local broadcast action that registerAdReceiver listens for after a TouTiao item is tapped.
     */
    public static final String AD_DISPLAYED_ACTION = "ume.news_ad_displayed_action";
    /**
     * Non-null only while a receiver is registered; the receiver and clearData both null it after
     * unregistering.
     */
    private BroadcastReceiver adReceiver;

    /**
     * Color filters applied to cover images: the night mask in night mode, the transparent color
     * otherwise, reapplied on every bind because views are recycled.
     */
    private int transparentColor;
    private int nightMaskColor;
    private Drawable popularizeBackground;

    /**
     * The list must not be null, since sortTopNews reads its size straight away.
     */
    public NewsListAdapter2(Context context, List<NewsBaseBean> list) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.newsList = list;
        sortTopNews();//top排序

        // Only the night mode flag is taken from the settings here; other settings are read when
        // needed.
        ISettingsModel iSettingsModel = WebEngine.getInstance().getSettingsModel();
        nightMode = iSettingsModel.isNightMode();

        transparentColor = ContextCompat.getColor(context, R.color._00ffffff);
        nightMaskColor = ContextCompat.getColor(context, R.color._B32a2f33);
        nightTitleColor = ContextCompat.getColor(context, R.color._596067);
        dayTitleColor = ContextCompat.getColor(context, R.color._1c1c1c);
        nightTopPositionColor = ContextCompat.getColor(context, R.color._172027);
        dayTopPositionColor = ContextCompat.getColor(context, R.color._ffffff);
        daySecondaryColor = ContextCompat.getColor(context, R.color._787878);
        nightSecondaryColor = ContextCompat.getColor(context, R.color._44494f);
        nightDividerColor = ContextCompat.getColor(context, R.color._2a2f33);
        dayDividerColor = ContextCompat.getColor(context, R.color.gray_B9B9B9);
        readTitleDayColor = ContextCompat.getColor(context, R.color._969696);
        readTitleNightColor = ContextCompat.getColor(context, R.color._4e4f50);

        popularizeBackground = ContextCompat.getDrawable(context, R.drawable.background_popularize2);
    }

    /**
     * 刷新时 top条补排序
     */
    private void sortTopNews() {
        // Collects every top-position item into topNewsList in list order, then moves them to the
        // front; for example [A, T1, B, T2] becomes [T1, T2, A, B]. Items are appended to
        // topNewsList, so callers clear it first when re-sorting.
        if (newsList.size() > 0) {
            for (NewsBaseBean topBean : newsList) {
                if (topBean.isTopPosition()) {
                    topNewsList.add(topBean);
                }
            }
            // removeAll drops the pinned items from their old places before addAll puts them back
            // at index 0, keeping their relative order.
            if (topNewsList.size() > 0) {
                newsList.removeAll(topNewsList);
                newsList.addAll(0, topNewsList);
            }
        }
    }

    /**
     * Registers a one-shot receiver: on the first AD_DISPLAYED_ACTION broadcast it clears every
     * bean's TouTiao pending report and then unregisters itself.
     */
    private void registerAdReceiver(Context context) {
        adReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent filter already restricts the action, but the check keeps the receiver
                // from acting on any other intent.
                if (AD_DISPLAYED_ACTION.equals(intent.getAction())) {
                    if (newsList != null) {
                        for (NewsBaseBean bean : newsList) {
                            bean.clearTTPendingNewsReport();
                        }

                        // Unregistering from inside onReceive makes the receiver fire once;
                        // nulling the field tells clearData there is nothing left to remove.
                        if (adReceiver != null) {
                            LocalBroadcastManager.getInstance(NewsListAdapter2.this.context).unregisterReceiver(adReceiver);
                            adReceiver = null;
                        }
                    }
                }
            }
        };

        // Registration goes through LocalBroadcastManager, so only broadcasts sent inside this app
        // reach the receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(adReceiver, new IntentFilter(AD_DISPLAYED_ACTION));
    }

    public void setDataListener(NewsDataListener listener) {
        this.listener = listener;
    }

    /**
     * The holder was created by onCreateViewHolder for the same view type, so each cast matches;
     * the type is recomputed from the current bean.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == BANNER_TYPE) {
            ((BannerViewHolder) holder).bind(position);
        }
        if (getItemViewType(position) == ONE_IMAGE_TYPE) {
            ((OneImageViewHolder) holder).bind(position);
        }
        if (getItemViewType(position) == PLAIN_TYPE) {
            ((PlainViewHolder) holder).bind(position);
        }
        if (getItemViewType(position) == THREE_IMAGE_TYPE) {
            ((ThreeImageViewHolder) holder).bind(position);
        }
        if (getItemViewType(position) == BANNER1_TYPE) {
            ((Banner1ViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty feed instead of throwing.
        return newsList != null ? newsList.size() : 0;
    }

    /**
     * Maps the bean's display code to a layout: 1 plain, 2 one image, 4 three images, 8 banner for
     * ads and one image otherwise; any other code, or a null bean, falls back to plain text.
     */
    @Override
    public int getItemViewType(int position) {
        NewsBaseBean newsBaseBean = newsList.get(position);
        int type = PLAIN_TYPE;
        if (newsBaseBean == null) {
            type = PLAIN_TYPE;
        } else {
            int display = newsBaseBean.getDisplay();
            if (display == 1) {
                type = PLAIN_TYPE;
            } else if (display == 2) {
                type = ONE_IMAGE_TYPE;
            } else if (display == 4) {
                // fewer than three images fall back to one image or plain text; no image list means three-image layout
                if (newsBaseBean.getImages() != null && newsBaseBean.getImages().size() < 3) {
                    // Example: display 4 with two images returns ONE_IMAGE_TYPE, and with an empty
                    // list returns PLAIN_TYPE; these early returns skip the ad check below.
                    if (newsBaseBean.getImages().size() >= 1) {
                        return ONE_IMAGE_TYPE;
                    }
                    return PLAIN_TYPE;
                }
                type = THREE_IMAGE_TYPE;
            } else if (display == 8) {
                // Trace for display 8 with adtype 2: type becomes BANNER_TYPE (0) here, then the
                // check below turns it into BANNER1_TYPE (4).
                if (newsBaseBean.getAdtype() != 0) {
                    type = BANNER_TYPE;
                } else {
                    type = ONE_IMAGE_TYPE;
                }
            }
            // Any ad whose type is still 0 is switched to the banner1 layout.
            if (newsBaseBean.getAdtype() != 0 && type == 0) {
                type = BANNER1_TYPE;
            }
        }
        return type;
    }

    /**
     * Each type inflates its own layout, and the holder looks up its views once in its
     * constructor.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == BANNER_TYPE) {
            viewHolder = new BannerViewHolder(inflater.inflate(R.layout.news_list_item_banner, parent, false));
        } else if (viewType == ONE_IMAGE_TYPE) {
            viewHolder = new OneImageViewHolder(inflater.inflate(R.layout.news_list_item_one, parent, false));
        } else if (viewType == PLAIN_TYPE) {
            viewHolder = new PlainViewHolder(inflater.inflate(R.layout.news_list_item_plain, parent, false));
        } else if (viewType == THREE_IMAGE_TYPE) {
            viewHolder = new ThreeImageViewHolder(inflater.inflate(R.layout.news_list_item_three, parent, false));
        } else if (viewType == BANNER1_TYPE) {
            viewHolder = new Banner1ViewHolder(inflater.inflate(R.layout.news_list_item_banner1, parent, false));
        } else {
            // Reached only for a type code that none of the five constants matches.
            throw new IllegalArgumentException("something wrong occurred !");
        }
        return viewHolder;
    }

    /**
     * Called by the host; clears each bean's UC pending report, the same report clearing done
     * after a direct download.
     */
    public void clearUCReports() {
        if (newsList != null) {
            for (NewsBaseBean newsBaseBean : newsList) {
                newsBaseBean.clearUCPendingNewsReport();
            }
        }
    }

    /**
     * Full-width cover image row; bind sizes the image from the screen width before loading it.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {
        TextView summaryView, popularizeView, sourceView, timestampView;
        ImageView coverImage;
        LinearLayout contentLayout;
        View bottomView;
        ImageView downloadIcon;

        public BannerViewHolder(View v) {
            super(v);
            findViews(v);
        }

        private void findViews(View v) {
            summaryView = (TextView) v.findViewById(R.id.news_list_item_summary);
            popularizeView = (TextView) v.findViewById(R.id.popularize_tv);
            sourceView = (TextView) v.findViewById(R.id.news_source_tv);
            timestampView = (TextView) v.findViewById(R.id.news_timestamp_tv);
            coverImage = (ImageView) v.findViewById(R.id.news_list_item_banner_iv);
            contentLayout = (LinearLayout) v.findViewById(R.id.news_list_item_content);
            bottomView = v.findViewById(R.id.view_bottom);
            downloadIcon = (ImageView) v.findViewById(R.id.image_down);
        }

        /**
         * Binding order matters: bindCommonViews sets day/night colors and applyReadState then
         * overrides them for read items.
         */
        public void bind(final int position) {
            String imageurl = getFirstImage(position);
            ViewGroup.LayoutParams params = coverImage.getLayoutParams();
            // The image is 95% of the screen width with a 16:9 height, using integer division; for
            // a 1080 px screen, width 1026 and height 1026 * 9 / 16 = 577.
            params.width = DisplayUtils.getScreenWidth(context) * 95 / 100;
            params.height = (params.width) * 9 / 16;
            // FIT_XY stretches the image to exactly the computed box, whatever its own aspect
            // ratio.
            coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            coverImage.setLayoutParams(params);
            final NewsBaseBean newsBaseBean = newsList.get(position);

            loadImage(coverImage, imageurl);
            bindCommonViews(position, timestampView, popularizeView, sourceView, summaryView, bottomView, downloadIcon);
            applyReadState(position, timestampView, popularizeView, sourceView, summaryView, bottomView);

            // Records an impression each time the row is bound; ad rows also record one inside
            // bindCommonViews.
            newsBaseBean.showImpression();

            // Replaces any listener left from the row this recycled holder showed before, so
            // clicks use the current bean and position.
            bindTouchListener(newsBaseBean, contentLayout, position, timestampView, popularizeView, sourceView, summaryView, bottomView);
        }
    }

    /**
     * Row with one image beside the text; findViews runs in the constructor, before bind.
     */
    private class OneImageViewHolder extends RecyclerView.ViewHolder {
        TextView summaryView, popularizeView, sourceView, timestampView;
        ImageView coverImage;
        LinearLayout contentLayout;
        View bottomView;
        ImageView downloadIcon;


        public OneImageViewHolder(View v) {
            super(v);
            findViews(v);
        }

        /**
         * Read-state colors are not applied in this bind, so a read one-image row shows the normal
         * day/night colors set by bindCommonViews until it is tapped.
         */
        void bind(final int position) {
            String imageurl = getFirstImage(position);
            loadImage(coverImage, imageurl);

            bindCommonViews(position, timestampView, popularizeView, sourceView, summaryView, bottomView, downloadIcon);
            final NewsBaseBean newsBaseBean = newsList.get(position);
            newsBaseBean.showImpression();

            bindTouchListener(newsBaseBean, contentLayout, position, timestampView, popularizeView, sourceView, summaryView, bottomView);
        }

        void findViews(View v) {
            summaryView = (TextView) v.findViewById(R.id.news_list_item_summary);
            popularizeView = (TextView) v.findViewById(R.id.popularize_tv);
            sourceView = (TextView) v.findViewById(R.id.news_source_tv);
            timestampView = (TextView) v.findViewById(R.id.news_timestamp_tv);
            coverImage = (ImageView) v.findViewById(R.id.news_list_item_iv);
            contentLayout = (LinearLayout) v.findViewById(R.id.news_list_item_content);
            bottomView = v.findViewById(R.id.view_bottom);
            downloadIcon = (ImageView) v.findViewById(R.id.image_down);
        }
    }

    /**
     * Row with three images; bind hides all three when the image list is missing or holds a null
     * entry.
     */
    private class ThreeImageViewHolder extends RecyclerView.ViewHolder {
        private TextView summaryView, popularizeView, sourceView, timestampView;
        private ImageView firstImage, secondImage, thirdImage;
        LinearLayout contentLayout;
        View bottomView;
        ImageView downloadIcon;


        public ThreeImageViewHolder(View v) {
            super(v);
            findViews(v);
        }

        /**
         * Binding order matters: images first, then text and day/night colors, then read colors,
         * then the touch listener.
         */
        void bind(int position) {
            List<String> imagesUrls;
            NewsBaseBean newsBaseBean;

            // Both adtype branches read the same image list.
            if (newsList.get(position) != null) {
                if (newsList.get(position).getAdtype() == 0) {
                    imagesUrls = newsList.get(position).getImages();
                } else {
                    imagesUrls = newsList.get(position).getImages();
                }
                // One null URL hides all three images rather than showing a partial row.
                boolean hasNullImage = false;
                if (imagesUrls != null) {
                    for (String image : imagesUrls) {
                        if (image == null) {
                            hasNullImage = true;
                            break;
                        }
                    }
                    if (hasNullImage) {
                        hideImages();
                    } else {
                        // getItemViewType sends a non-null list with fewer than three entries to
                        // another layout, so a list reaching here has at least three URLs for
                        // indexes 0 to 2.
                        loadImages(imagesUrls);
                    }
                } else {
                    // A null list still maps to THREE_IMAGE_TYPE, so this branch shows the row as
                    // text only.
                    hideImages();
                }
            } else hideImages();

            bindCommonViews(position, timestampView, popularizeView, sourceView, summaryView, bottomView, downloadIcon);
            applyReadState(position, timestampView, popularizeView, sourceView, summaryView, bottomView);

            newsBaseBean = newsList.get(position);
            newsBaseBean.showImpression();
            bindTouchListener(newsBaseBean, contentLayout, position, timestampView, popularizeView, sourceView, summaryView, bottomView);
        }

        /**
         * Makes the three images visible again, since a recycled holder may have hidden them, then
         * applies the mask and picks real URLs or the no-picture tag.
         */
        private void loadImages(List<String> imagesUrls) {
            firstImage.setVisibility(View.VISIBLE);
            secondImage.setVisibility(View.VISIBLE);
            thirdImage.setVisibility(View.VISIBLE);
            // Night mode is read live from the settings here, not from the nightMode snapshot.
            ISettingsModel iSettingsModel = WebEngine.getInstance().getSettingsModel();
            if (iSettingsModel.isNightMode()) {
                firstImage.setColorFilter(nightMaskColor);
                secondImage.setColorFilter(nightMaskColor);
                thirdImage.setColorFilter(nightMaskColor);
            } else {
                firstImage.setColorFilter(transparentColor);
                secondImage.setColorFilter(transparentColor);
                thirdImage.setColorFilter(transparentColor);
            }

            // BlockImage always uses the placeholder, BlockImageMobileNet uses real URLs only on
            // Wi-Fi, and any other mode always loads them.
            if (blockImageMode == ISettingsModel.BlockImageMode.BlockImage) {
                NewsImageLoader.getInstance(context).loadImage(firstImage, NO_PIC_TAG);
                NewsImageLoader.getInstance(context).loadImage(secondImage, NO_PIC_TAG);
                NewsImageLoader.getInstance(context).loadImage(thirdImage, NO_PIC_TAG);

            } else if (blockImageMode == ISettingsModel.BlockImageMode.BlockImageMobileNet) {
                if (NetworkUtils.isWifiConnected(context)) {
                    NewsImageLoader.getInstance(context).loadImage(firstImage, imagesUrls.get(0));
                    NewsImageLoader.getInstance(context).loadImage(secondImage, imagesUrls.get(1));
                    NewsImageLoader.getInstance(context).loadImage(thirdImage, imagesUrls.get(2));
                } else {
                    NewsImageLoader.getInstance(context).loadImage(firstImage, NO_PIC_TAG);
                    NewsImageLoader.getInstance(context).loadImage(secondImage, NO_PIC_TAG);
                    NewsImageLoader.getInstance(context).loadImage(thirdImage, NO_PIC_TAG);
                }
            } else {
                NewsImageLoader.getInstance(context).loadImage(firstImage, imagesUrls.get(0));
                NewsImageLoader.getInstance(context).loadImage(secondImage, imagesUrls.get(1));
                NewsImageLoader.getInstance(context).loadImage(thirdImage, imagesUrls.get(2));
            }
        }

        /**
         * GONE also removes the images' space, so the text fills the row.
         */
        private void hideImages() {
            firstImage.setVisibility(View.GONE);
            secondImage.setVisibility(View.GONE);
            thirdImage.setVisibility(View.GONE);
        }

        void findViews(View v) {
            summaryView = (TextView) v.findViewById(R.id.news_list_item_summary);
            firstImage = (ImageView) v.findViewById(R.id.news_list_item_iv0);
            secondImage = (ImageView) v.findViewById(R.id.news_list_item_iv1);
            thirdImage = (ImageView) v.findViewById(R.id.news_list_item_iv2);
            popularizeView = (TextView) v.findViewById(R.id.popularize_tv);
            sourceView = (TextView) v.findViewById(R.id.news_source_tv);
            timestampView = (TextView) v.findViewById(R.id.news_timestamp_tv);
            bottomView = v.findViewById(R.id.view_bottom);
            contentLayout = (LinearLayout) v.findViewById(R.id.news_list_item_content);
            downloadIcon = (ImageView) v.findViewById(R.id.image_down);
        }
    }

    /**
     * Same sizing and binding as BannerViewHolder but with the banner1 layout, which
     * getItemViewType uses for ads.
     */
    private class Banner1ViewHolder extends RecyclerView.ViewHolder {
        TextView summaryView, popularizeView, sourceView, timestampView;
        ImageView coverImage;
        LinearLayout contentLayout;
        View bottomView;
        ImageView downloadIcon;

        public Banner1ViewHolder(View v) {
            super(v);
            findViews(v);
        }

        private void findViews(View v) {
            summaryView = (TextView) v.findViewById(R.id.news_list_item_summary);
            popularizeView = (TextView) v.findViewById(R.id.popularize_tv);
            sourceView = (TextView) v.findViewById(R.id.news_source_tv);
            timestampView = (TextView) v.findViewById(R.id.news_timestamp_tv);
            coverImage = (ImageView) v.findViewById(R.id.news_list_item_banner_iv);
            contentLayout = (LinearLayout) v.findViewById(R.id.news_list_item_content);
            bottomView = v.findViewById(R.id.view_bottom);
            downloadIcon = (ImageView) v.findViewById(R.id.image_down);
        }

        /**
         * Uses the same 95% width and 16:9 height rule as the banner row.
         */
        public void bind(final int position) {
            String imageurl = getFirstImage(position);
            ViewGroup.LayoutParams params = coverImage.getLayoutParams();
            params.width = DisplayUtils.getScreenWidth(context) * 95 / 100;
            params.height = (params.width) * 9 / 16;
            coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            coverImage.setLayoutParams(params);
            loadImage(coverImage, imageurl);
            bindCommonViews(position, timestampView, popularizeView, sourceView, summaryView, bottomView, downloadIcon);
            applyReadState(position, timestampView, popularizeView, sourceView, summaryView, bottomView);
            final NewsBaseBean newsBaseBean = newsList.get(position);
            newsBaseBean.showImpression();
            bindTouchListener(newsBaseBean, contentLayout, position, timestampView, popularizeView, sourceView, summaryView, bottomView);
        }
    }

    /**
     * Text-only row with no image views.
     */
    private class PlainViewHolder extends RecyclerView.ViewHolder {
        TextView summaryView, popularizeView, sourceView, timestampView;
        LinearLayout contentLayout;
        View bottomView;
        ImageView downloadIcon;

        public PlainViewHolder(View v) {
            super(v);
            findViews(v);
        }

        void bind(final int position) {
            final NewsBaseBean newsBaseBean;
            // bindCommonViews below sets the summary text again, from the title or else the
            // summary, and hides the view when both are empty.
            String summary = getItemTitle(position);
            summaryView.setText(summary);
            bindCommonViews(position, timestampView, popularizeView, sourceView, summaryView, bottomView, downloadIcon);
            applyReadState(position, timestampView, popularizeView, sourceView, summaryView, bottomView);

            newsBaseBean = newsList.get(position);
            newsBaseBean.showImpression();


            bindTouchListener(newsBaseBean, contentLayout, position, timestampView, popularizeView, sourceView, summaryView, bottomView);
        }

        void findViews(View v) {
            summaryView = (TextView) v.findViewById(R.id.news_list_item_summary);
            popularizeView = (TextView) v.findViewById(R.id.popularize_tv);
            sourceView = (TextView) v.findViewById(R.id.news_source_tv);
            timestampView = (TextView) v.findViewById(R.id.news_timestamp_tv);
            contentLayout = (LinearLayout) v.findViewById(R.id.news_list_item_content);
            bottomView = v.findViewById(R.id.view_bottom);
            downloadIcon = (ImageView) v.findViewById(R.id.image_down);
        }
    }

    /**
     * Turns a press and release on the row into a click: records where the finger went down and
     * up, sends the source-specific report, then runs handleItemClick.
     */
    private void bindTouchListener(final NewsBaseBean newsBaseBean, final LinearLayout contentLayout, final int position, final TextView timestampView, final TextView popularizeView,
                                   final TextView sourceView, final TextView summaryView, final View bottomView) {
        // The listener captures this bean and position at bind time; a rebind installs a new one.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            private Point downPoint;
            private Point rawDownPoint;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Local coordinates are relative to the row and raw ones to the screen;
                        // both are needed for the report points.
                        downPoint = new Point((int) event.getX(), (int) event.getY());
                        rawDownPoint = new Point((int) event.getRawX(), (int) event.getRawY());

                        // Returning true claims the gesture so that the matching ACTION_UP reaches
                        // this listener.
                        return true;

                    // Move and cancel events fall through to return false and leave the recorded
                    // down points in place.
                    case MotionEvent.ACTION_UP:
                        if (rawDownPoint != null && downPoint != null) {
                            // Each ReportPoint pairs the down point with the up point, for example
                            // down (10, 20) and up (12, 21) in row coordinates.
                            NewsBaseBean.ReportPoint point = new NewsBaseBean.ReportPoint(
                                    new Point(downPoint.x, downPoint.y),
                                    new Point((int) event.getX(), (int) event.getY()));
                            NewsBaseBean.ReportPoint rawPoint = new NewsBaseBean.ReportPoint(
                                    new Point(rawDownPoint.x, rawDownPoint.y),
                                    new Point((int) event.getRawX(), (int) event.getRawY()));

                            // Only one report kind runs per tap, chosen by the item's source.
                            if (newsBaseBean.isUCNews()) {
                                newsBaseBean.onUCPendingNewsReport();
                            } else if (newsBaseBean.isTouTiaoNews()) {
                                newsBaseBean.onTTPendingNewsReport();

                                // The TouTiao report stays pending until an AD_DISPLAYED_ACTION
                                // broadcast makes the receiver clear it.
                                registerAdReceiver(NewsListAdapter2.this.context);
                            } else if (newsBaseBean.isFenvezoNews()) {
                                newsBaseBean.reportFenvezoNewsClick(point, rawPoint);
                            }
                            // Clearing the points means an ACTION_UP without a new ACTION_DOWN
                            // does nothing.
                            rawDownPoint = null;
                            downPoint = null;

                            // The item's click handling runs only after the report for this tap
                            // has been sent.
                            handleItemClick(newsBaseBean, position, timestampView, popularizeView, sourceView, summaryView, bottomView, contentLayout, point, rawPoint);
                        }

                        return false;
                }
                return false;
            }
        });
    }

    /**
     * Marks the item read, repaints its colors, and routes the tap by adtype; adtype values other
     * than 0, 1 and 2 do nothing beyond the read state.
     */
    private void handleItemClick(final NewsBaseBean newsBaseBean, int position, TextView timestampView, TextView popularizeView, TextView sourceView, TextView summaryView, View bottomView, LinearLayout contentLayout, NewsBaseBean.ReportPoint point, NewsBaseBean.ReportPoint rawPoint) {
        newsBaseBean.setHasRead(true);
        // Repaints immediately, without waiting for the row to be rebound.
        applyReadState(position, timestampView, popularizeView, sourceView, summaryView, bottomView);

        // Adtype 0 covers plain articles as well as link ads, and both go to the listener with the
        // bean's own URL.
        if (newsBaseBean.getAdtype() == AD_LINK_TYPE) {
            listener.onAdClick(newsBaseBean.getUrl(), newsBaseBean.getContentid());
        } else {
            // Redirect and download ads get a URL built from the tap coordinates and row size; the
            // bean is read again from newsList by position.
            String url = buildClickUrl(newsList.get(position), contentLayout, point, rawPoint);
            if (newsBaseBean.getAdtype() == AD_REDIRECT_TYPE) {
                listener.onAdClick(url, newsBaseBean.getContentid());
            } else if (newsBaseBean.getAdtype() == AD_DOWNLOAD_TYPE) {
                // For this source the click URL is resolved through a network request before
                // anything is downloaded.
                if (newsBaseBean.isTecentNews()) {
                    loadTencentRedirect(newsBaseBean, url);
                } else {
                    // The context must be an Activity for this cast; the download goes to the
                    // directory set in the browser settings.
                    DownloadDialog.downloadDirectly((Activity) context, WebEngine.getInstance().getSettingsModel().getDownloadDirectory(), url, "",
                            "", "", 0, "");
                    newsBaseBean.clearUCPendingNewsReport();
                }
            }
        }
    }

    /**
     * Fetches the click URL asynchronously and expects JSON with ret and a data object holding
     * dstlink and clickid, then starts the download and reports the click.
     */
    private void loadTencentRedirect(final NewsBaseBean newsBaseBean, String url) {
        // enqueue returns at once; the callbacks run when the request finishes.
        ConfigCenterClient.getInstance().getRestService().loadData(url).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A missing body or malformed JSON throws here and lands in the catch below,
                    // so nothing is downloaded.
                    String string = response.body().string();
                    String dstLink = "";
                    String clickID = "";
                    JSONObject jsonObject = new JSONObject(string);
                    int ret = jsonObject.getInt("ret");
                    // When ret is not 0, dstLink and clickID stay empty strings and are still
                    // passed to the download and the report.
                    if (ret == 0) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        dstLink = dataObject.getString("dstlink");
                        clickID = dataObject.getString("clickid");
                    }

                    DownloadDialog.downloadDirectly((Activity) context, WebEngine.getInstance().getSettingsModel().getDownloadDirectory(), dstLink, "", "", "",
                            0, "");
                    newsBaseBean.reportTecentNewsClick(NewsListAdapter2.this.context, clickID, dstLink);
                } catch (Exception e) {
                    // Parse and I/O errors are only printed; the user gets no feedback.
                    e.printStackTrace();
                }
            }

            // A network failure is ignored, so the tap produces no download.
            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Shared by single-image rows; applies the same mask and blocking rules as loadImages for one
     * view.
     */
    private void loadImage(final ImageView imageView, String imageurl) {
        ISettingsModel iSettingsModel = WebEngine.getInstance().getSettingsModel();
        // The mask is reset on every call because a recycled view may still carry the filter from
        // the other mode.
        if (iSettingsModel.isNightMode()) {
            imageView.setColorFilter(nightMaskColor);
        } else {
            imageView.setColorFilter(transparentColor);
        }
        // The no-picture tag goes to the loader instead of the URL when images are blocked
        // outright or on mobile data under BlockImageMobileNet.
        if (blockImageMode == ISettingsModel.BlockImageMode.BlockImage) {
            NewsImageLoader.getInstance(context).loadImage(imageView, NO_PIC_TAG);
        } else if (blockImageMode == ISettingsModel.BlockImageMode.BlockImageMobileNet) {
            // Wi-Fi is checked at bind time, so rows bound after switching networks follow the new
            // state.
            if (NetworkUtils.isWifiConnected(context)) {
                NewsImageLoader.getInstance(context).loadImage(imageView, imageurl);
            } else {
                NewsImageLoader.getInstance(context).loadImage(imageView, NO_PIC_TAG);
            }
        } else {
            // Reached when blockImageMode is null or any non-blocking mode.
            NewsImageLoader.getInstance(context).loadImage(imageView, imageurl);
        }
    }

    /**
     * Fills the text shared by all layouts (summary, download or top badge, timestamp, ad or top
     * label, source) and sets day/night colors; applyReadState must run after it to show read
     * colors.
     */
    private void bindCommonViews(int position, TextView timestampView, TextView popularizeView, TextView sourceView, TextView summaryView, View bottomView, ImageView downloadIcon) {
        NewsBaseBean newsBaseBean = newsList.get(position);
        int adtype;
        String pubtime;
        // A null bean leaves every view as it was.
        if (newsBaseBean != null) {

            // The title is preferred; the summary is shown only when the title is empty, and the
            // view is hidden when both are empty.
            String title = newsBaseBean.getTitle();
            if (!TextUtils.isEmpty(title)) {
                summaryView.setText(title);
                summaryView.setVisibility(View.VISIBLE);
            } else {
                String summary = newsBaseBean.getSummary();
                if (!TextUtils.isEmpty(summary)) {
                    summaryView.setText(summary);
                    summaryView.setVisibility(View.VISIBLE);
                } else {
                    summaryView.setVisibility(View.GONE);
                }
            }

            // The icon is hidden first so a recycled row does not keep another item's download or
            // top badge.
            downloadIcon.setVisibility(View.GONE);
            //====add download btn============
            if (newsBaseBean.getAdtype() == AD_DOWNLOAD_TYPE) {
                downloadIcon.setBackgroundResource(nightMode ? R.mipmap.iamge_download_ng : R.mipmap.image_download);
                downloadIcon.setVisibility(View.VISIBLE);
            }
            adtype = newsBaseBean.getAdtype();
            // Timestamps appear only on non-ad, non-top items.
            if (adtype == 0 && newsBaseBean.isTopPosition() != true) {
                pubtime = newsBaseBean.getPubtime();
                // Null, "0" or a value that fails to parse hides the timestamp; for example "abc"
                // makes parseLong throw and the catch hides it.
                if (pubtime == null) {
                    timestampView.setVisibility(View.GONE);
                } else if (pubtime.equals("0")) {
                    timestampView.setVisibility(View.GONE);
                } else {
                    try {
                        // pubtime is parsed as a long and formatted as relative time by
                        // TimeFormatUtils.
                        long time = Long.parseLong(pubtime);
                        String timeStr = TimeFormatUtils.formatRelativeTime(time);
                        timestampView.setText(timeStr);
                        timestampView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        timestampView.setVisibility(View.GONE);
                    }
                }
            } else {
                timestampView.setVisibility(View.GONE);
            }

            if (popularizeView != null) {
                // Non-ad rows hide the label; ads show the ad notice and record an impression.
                if (adtype == 0) {
                    popularizeView.setVisibility(View.GONE);
                } else {
                    popularizeView.setText(R.string.ad_notice);
                    popularizeView.setVisibility(View.VISIBLE);
                    newsBaseBean.showImpression();//广告展现添加
                }
            }

            if (sourceView != null) {
                String source = newsBaseBean.getSource();
                if (TextUtils.isEmpty(source)) {
                    sourceView.setVisibility(View.GONE);
                } else {
                    // The source gets an 8 dp left margin when the label beside it is visible and
                    // none otherwise; the cast needs a LinearLayout parent.
                    if (popularizeView.getVisibility() == View.VISIBLE) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sourceView.getLayoutParams();
                        layoutParams.leftMargin = DisplayUtils.dpToPx(context, 8);
                        sourceView.setLayoutParams(layoutParams);
                    } else {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sourceView.getLayoutParams();
                        layoutParams.leftMargin = DisplayUtils.dpToPx(context, 0);
                        sourceView.setLayoutParams(layoutParams);
                    }
                    sourceView.setVisibility(View.VISIBLE);
                    // Spaces are removed from the source, so "Daily News" is shown as "DailyNews".
                    sourceView.setText(source.replace(" ", ""));
                }
            }
            // This must run after the ad label block: it reuses the download icon as the top badge
            // and makes the label visible with the top notice even for non-ads.
            if (newsBaseBean.isTopPosition() == true) {
                downloadIcon.setBackgroundResource(nightMode ? R.mipmap.news_top_position_night : R.mipmap.news_top_position);
                downloadIcon.setVisibility(View.VISIBLE);//头条图标显示
                popularizeView.setText(R.string.top_position_notice);
                popularizeView.setVisibility(View.VISIBLE);
                popularizeView.setBackgroundResource(0);
            } else {
                // Non-top rows get the label background back, since a recycled view may have had
                // it removed.
                popularizeView.setBackgroundResource(R.drawable.background_popularize);
            }


            // night / day mode colors
            if (nightMode) {
                // Uses the constructor's nightMode snapshot; top items get a distinct label color
                // resolved on each bind.
                summaryView.setTextColor(nightTitleColor);
                timestampView.setTextColor(nightSecondaryColor);
                sourceView.setTextColor(nightSecondaryColor);
                popularizeView.setTextColor(newsBaseBean.isTopPosition() == true ? ContextCompat.getColor(context, R.color.top_position_night) : nightTopPositionColor);
                bottomView.setBackgroundColor(nightDividerColor);
            } else {
                summaryView.setTextColor(dayTitleColor);
                timestampView.setTextColor(daySecondaryColor);
                sourceView.setTextColor(daySecondaryColor);
                popularizeView.setTextColor(newsBaseBean.isTopPosition() == true ? ContextCompat.getColor(context, R.color.top_position) : dayTopPositionColor);
                bottomView.setBackgroundColor(dayDividerColor);
            }
            // The size is reset on every bind so all layouts show 17 sp text.
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

    }

    /**
     * Overrides the text colors of read, non-top items with the read colors for the current live
     * night mode and swaps the label background; unread items keep the colors bindCommonViews set.
     */
    private void applyReadState(int position, TextView timestampView, TextView popularizeView, TextView sourceView, TextView summaryView, View bottomView) {
        NewsBaseBean newsBaseBean = newsList.get(position);

        // Top items always keep their normal colors, even once read.
        if (newsBaseBean.isTopPosition()) {
            return;
        }

        if (position >= newsList.size() || position < 0) {
            return;
        }

        // Night mode is read live here, while bindCommonViews uses the constructor snapshot.
        if (newsBaseBean.isHasRead() && !WebEngine.getInstance().getSettingsModel().isNightMode()) {
            summaryView.setTextColor(readTitleDayColor);
            timestampView.setTextColor(readTitleDayColor);
            sourceView.setTextColor(readTitleDayColor);

            // Read rows in both modes share one popularizeBackground drawable loaded in the
            // constructor.
            popularizeView.setBackground(popularizeBackground);

        } else if (newsBaseBean.isHasRead() && WebEngine.getInstance().getSettingsModel().isNightMode()) {
            summaryView.setTextColor(readTitleNightColor);
            timestampView.setTextColor(readTitleNightColor);
            sourceView.setTextColor(readTitleNightColor);

            popularizeView.setBackground(popularizeBackground);
        }
    }

    /**
     * Non-ad items use getTitle(), ads the first entry of getTitles(); a null bean or missing
     * title gives an empty string.
     */
    private String getItemTitle(int position) {
        // An adtype of 0 chooses the article title over the ad title list.
        if (newsList.get(position) != null && newsList.get(position).getAdtype() == 0) {
            if (newsList.get(position) != null && newsList.get(position).getTitle() != null) {
                return newsList.get(position).getTitle();
            } else return "";
        } else if (newsList.get(position) != null && newsList.get(position).getTitles() != null && !newsList.get(position).getTitles().isEmpty() && newsList.get(position).getTitles().get(0) != null) {
            // Reached only for a non-null ad whose title list has a non-null first entry.
            return newsList.get(position).getTitles().get(0);
        } else return "";
    }

    /**
     * Returns the first image URL, or an empty string when the list is null, empty or starts with
     * null.
     */
    private String getFirstImage(int position) {
        return newsList.get(position).getImages() != null && !newsList.get(position).getImages().isEmpty() && newsList.get(position).getImages().get(0) != null
                ? newsList.get(position).getImages().get(0) : "";
    }

    /**
     * Implemented by the host to open content; handleItemClick calls onAdClick with the target URL
     * and content id.
     */
    public interface NewsDataListener {
        void onNewsClick(String url);

        void onAdClick(String url, String contentid);
    }

    /**
     * Merges a page into the feed by refreshMode and then rebinds every row: 1 appends and
     * re-pins, 2 appends as is, 3 inserts at the head and re-pins; other values only rebind.
     */
    public void setData(List<NewsBaseBean> oriList, int refreshMode) {
        // oriList must be non-null in these two modes because addAll is called on it directly.
        if (refreshMode == 2 || refreshMode == 1) {
            if (refreshMode != 2) {
                // Mode 1 trace: list [T, A] with top [T] and new page [B, T3] becomes [A], then
                // [A, B, T3], then [T3, A, B] after sorting.
                if (topNewsList.size() > 0) {
                    newsList.removeAll(topNewsList);//删除头条
                    topNewsList.clear();
                }
            }
            // In mode 2 the new page goes to the end as is, so top items inside it are not pinned.
            newsList.addAll(oriList);
            if (refreshMode != 2) {// 头条补排序
                sortTopNews();
            }
        } else if (refreshMode == 3) {
            // Mode 3 trace: list [T, A, B] with top [T] and new page [C, T2] becomes [A, B], then
            // [C, T2, A, B], then [T2, C, A, B].
            if (topNewsList.size() > 0) {
                newsList.removeAll(topNewsList);//删除头条
                topNewsList.clear();
            }
            // Inserting at increasing indexes keeps the new items in their original order ahead of
            // the old ones.
            if (oriList != null) {
                for (int i = 0; i < oriList.size(); i++) {
                    newsList.add(i, oriList.get(i));
                }
            }
            // Pins the top items from the new page at the head.
            sortTopNews();
        }
        if (NewsConstants.enabled) {
            for (int i = 0; i < newsList.size(); i++) {
                NewsBaseBean newsBaseBean = newsList.get(i);
            }
        }
        // The whole list is rebound because items may have moved anywhere.
        this.notifyDataSetChanged();
    }

    /**
     * Builds the URL opened for redirect and download ads: Fenvezo items from both report points,
     * Tecent items from the row's measured size and local point, other ads from getUrl(); non-ads
     * get an empty string.
     */
    private String buildClickUrl(NewsBaseBean bean, View v, NewsBaseBean.ReportPoint point, NewsBaseBean.ReportPoint rawPoint) {
        String url = "";
        // A null bean or adtype 0 returns the empty string.
        if (bean != null && bean.getAdtype() != 0) {
            if (bean.isFenvezoNews()) {
                url = bean.getFenvezoUrl(point, rawPoint);
            } else if (bean.isTecentNews()) {
                // getMeasuredWidth and getMeasuredHeight reflect the row's last layout pass, which
                // has happened by the time it is tapped.
                url = bean.getTecentUrl(v.getMeasuredWidth(), v.getMeasuredHeight(), point);
            } else {
                url = bean.getUrl();
            }
        }

        return url;
    }

    /**
     * Empties the caller's list, since it is the same reference, rebinds, and drops any receiver
     * still waiting for an ad broadcast.
     */
    public void clearData() {
        if (newsList != null) {
            newsList.clear();
            this.notifyDataSetChanged();
            // Unregistering here stops a leftover receiver from clearing reports on beans that are
            // no longer shown.
            if (adReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(adReceiver);
                adReceiver = null;
            }
        }
    }
}
