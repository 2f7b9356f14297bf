/*
 * Builds and opens a share board for text, images or web links through the Umeng social SDK.
 * Callers set content and options on a ShareBuilder with chained with* calls, then call open,
 * which shows a bottom share board in day or night colors. When a platform is tapped, the board's
 * listener either sends a plain-text system intent for the MORE entry or runs a ShareAction with
 * the builder's content. Share events show a toast, post bus events and are passed on to an
 * optional UmengShareCallback, which is also told when the board is dismissed.
 */
package com.braranor.sumebrowser.libumsharesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

/**
 * Keeps only the builder's context. All share work is set up inside ShareBuilder before open
 * returns this object.
 */
public class UMShareTools {

    private Context context;

    public UMShareTools(ShareBuilder builder) {
        context = builder.context;
    }

    /**
     * 分享类型的定义
     */
    public enum SHARE_TYPE {
        /**
         * NEW_DETAIL is the only value. It makes onStart post an extra bus event carrying the
         * platform name.
         */
        NEWS_DETAIL
    }

    /**
     * Collects share content and settings. The share itself is built only when a platform is
     * tapped on the board that open() shows, so the listeners read the fields as they are at tap
     * time, including an image that arrives later from fetchImage.
     */
    public static class ShareBuilder {
        /**
         * Preference key for an invite URL. withWebLink reads it only when a user is logged in and
         * invite mode is on.
         */
        private static final String INVITE_SHARE_KEY = "/browser_integral/invite/share";

        private Context context;
        private Resources resources;
        private CharSequence text;
        private UMImage image;
        private UMVideo video;
        private UMusic music;
        private UMWeb webMedia;
        private UmengShareCallback callback;
        /**
         * Chooses between the day and night colors used in open.
         */
        private boolean nightMode = false;
        /**
         * Makes the MORE text use the read-me string instead of the title, and lets withWebLink
         * swap in an invite URL and title.
         */
        private boolean inviteMode = false;

        /**
         * Stays empty with the two-argument constructor. formatTitle appends it to the
         * description.
         */
        private String shareTips = "";
        /**
         * Set by withWebLink and possibly replaced there by the invite URL. This is the URL the
         * MORE intent sends.
         */
        private String shareUrl = "";
        private String shareTitle = "";
        private SHARE_TYPE shareType;

        /**
         * Attached to every platform ShareAction. The callback is optional and is checked for null
         * on each event.
         */
        private UMShareListener shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                if (callback != null) {
                    callback.onStart(platform);
                }

                // Only shares marked NEWS_DETAIL post this start event with the platform name.
                if (shareType != null && shareType == SHARE_TYPE.NEWS_DETAIL) {
                    EventBus.getInstance().post(new BusEventData(62).putStringExtra("platform", platform.getName()));
                }
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
                // The success event is posted for every successful share, before the callback
                // runs.
                EventBus.getInstance().post(new BusEventData(44));

                if (callback != null) {
                    callback.onResult(platform);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();

                if (callback != null) {
                    callback.onError(platform, t);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();

                if (callback != null) {
                    callback.onCancel(platform);
                }
            }
        };

        /**
         * Tells the callback that the board has closed. This is separate from onResult and carries
         * no platform.
         */
        private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.notifyShareDone();
                }
            }
        };

        /**
         * Board entries in display order. MORE is handled here with a system intent, not by a
         * ShareAction.
         */
        private SHARE_MEDIA[] displayList = new SHARE_MEDIA[] { SHARE_MEDIA.SINA,
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.MORE };

        private ShareBoardlistener boardClickListener = new ShareBoardlistener() {

            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
                if (null != shareMedia) {
                    // MORE skips the SDK and opens the system chooser with plain text.
                    // FLAG_ACTIVITY_NEW_TASK allows startActivity from a context that is not an
                    // Activity.
                    if (shareMedia == SHARE_MEDIA.MORE) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setType("text/plain");

                        if (inviteMode) {
                            intent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.s_share_ume_mainpage_readme) + shareUrl + " : ");
                        } else {
                            intent.putExtra(Intent.EXTRA_TEXT, shareTitle + shareUrl + " : ");
                        }

                        context.startActivity(Intent.createChooser(intent, "分享方式："));
                    } else {
                        // context must be an Activity here, or this cast throws
                        // ClassCastException.
                        ShareAction shareAction = new ShareAction((Activity) context);
                        // Only one kind of content is attached, in this order of priority:
                        // non-empty text, then the web link, then a local image. If none is set,
                        // nothing is attached.
                        if (text != null && !TextUtils.isEmpty(text)) {
                            shareAction.withText(text.toString());
                        }else if (webMedia != null) {
                            shareAction.withMedia(webMedia);
                        } else if (image != null) {
                            // The image is used as its own thumbnail, with the SCALE compress
                            // style.
                            image.setThumb(image);
                            image.compressStyle = UMImage.CompressStyle.SCALE;
                            shareAction.withMedia(image);
                        }

                        shareAction.setCallback(shareListener);
                        shareAction.setPlatform(shareMedia);
                        shareAction.share();
                    }
                }
            }
        };

        /**
         * Leaves inviteMode false and shareTips empty, so formatTitle adds only " : " after the
         * title.
         */
        public ShareBuilder(Context context, boolean nightMode) {
            this.context = context;
            this.resources = context.getResources();
            this.nightMode = nightMode;
        }

        public ShareBuilder(Context context, boolean nightMode, boolean mode) {
            this.context = context;
            this.resources = context.getResources();
            this.nightMode = nightMode;
            this.inviteMode = mode;
            // Invite mode uses the read-me string alone; otherwise three strings are joined to
            // form the tip.
            this.shareTips = mode ? resources.getString(R.string.s_share_ume_mainpage_readme) : resources.getString(R.string.sharetips) + resources.getString(R.string.share_weimi_browser) + resources.getString(R.string.sharetips_end);
        }

        /**
         * Text set here takes priority over any web link or image when a platform is tapped.
         */
        public ShareBuilder withTextRes(int textRes) {
            this.text = context.getText(textRes);
            return this;
        }

        public ShareBuilder withText(CharSequence text) {
            this.text = text;
            return this;
        }

        public ShareBuilder withShareType(SHARE_TYPE type) {
            this.shareType = type;
            return this;
        }

        /**
         * Returns at once; the image is assigned later on the main thread. A web link, video or
         * music only gets it as a thumbnail if the image already exists when that call runs.
         */
        public ShareBuilder withImageUrl(String url, String title, String description) {
            fetchImage(url);
            return this;
        }

        /**
         * Each withImage* call replaces any image set before it.
         */
        public ShareBuilder withImageFile(File file, String title, String description) {
            image = new UMImage(context, file);
            image.setTitle(title);
            image.setDescription(description);
            return this;
        }

        public ShareBuilder withImageRes(int imageRes, String title, String description) {
            image = new UMImage(context, imageRes);
            image.setTitle(title);
            image.setDescription(description);
            return this;
        }

        public ShareBuilder withImageBitmap(Bitmap imageBitmap, String title, String description) {
            image = new UMImage(context, imageBitmap);
            image.setTitle(title);
            image.setDescription(description);
            return this;
        }

        public ShareBuilder withImageBytes(byte[] bytes, String title, String description) {
            image = new UMImage(context, bytes);
            image.setTitle(title);
            image.setDescription(description);
            return this;
        }

        /**
         * 分享链接的方法
         * @param url 链接地址
         * @param title 链接标题
         * @param description 链接描述
         * @param isFav 为 true 时描述使用分享提示语，否则使用 description
         */
        public ShareBuilder withWebLink(String url, String title, String description, boolean isFav) {
            // shareTitle keeps the caller's title even if title is replaced below; formatTitle
            // uses shareTitle.
            shareUrl = url;
            shareTitle = title;
            if (!TextUtils.isEmpty(url)) {
                // A local file or content URI becomes a bitmap share instead of a web link, and
                // webMedia stays unset. A failed decode adds nothing.
                if (url.startsWith("file") || url.startsWith("content")) {
                    Bitmap imageBitmap = decodeUri(url);
                    if (imageBitmap != null) {
                        withImageBitmap(imageBitmap, "", "");
                    }
                } else {
                    // These locals hide the fields of the same name and stay empty unless the
                    // invite branch below fills them.
                    String shareUrl = "";
                    String shareText = "";
                    UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
                    // An anonymous current user is logged out before the login check below.
                    if (user != null && user.isAnonymous()) {
                        user.logout();
                    }
                    if (user != null && user.isLoggedIn() && inviteMode) {
                        shareText = context.getString(R.string.app_name);
                        // Returns the original url when the key is absent.
                        shareUrl = PreferenceManager.getDefaultSharedPreferences(context).getString(INVITE_SHARE_KEY + "", url);
                    }

                    // The field is overwritten here, so the MORE intent sends the invite URL
                    // whenever one was used.
                    url = TextUtils.isEmpty(shareUrl) ? url : shareUrl;
                    this.shareUrl = url;
                    webMedia = new UMWeb(url);
                    // Example: with no invite URL, an empty title becomes the fixed default title
                    // and "A" stays "A". With an invite URL, the title becomes the app name.
                    title = TextUtils.isEmpty(shareUrl) ? TextUtils.isEmpty(title) ? "料多多" : title : shareText;
                    webMedia.setTitle(title);
                    // isFav uses formatTitle(shareTitle) as the description. For example, title
                    // "A" and tips " T" give "A T : "; in invite mode the result is only the tips
                    // and " : ".
                    if (isFav) {
                        webMedia.setDescription(formatTitle(shareTitle));
                    } else {
                        description = TextUtils.isEmpty(description) ? "" : description;
                        webMedia.setDescription(description);
                    }

                    // Only an image set before this call becomes the thumbnail.
                    if (image != null) {
                        image.compressStyle = UMImage.CompressStyle.SCALE;
                        webMedia.setThumb(image);
                    }
                }
            }

            return this;
        }

        /**
         * Does nothing for an empty url. A null or empty title or description becomes an empty
         * string.
         */
        public ShareBuilder withVideo(String url, String title, String description) {
            if (!TextUtils.isEmpty(url)) {
                video = new UMVideo(url);
                title = TextUtils.isEmpty(title) ? "" : title;
                video.setTitle(title);
                description = TextUtils.isEmpty(description) ? "" : description;
                video.setDescription(description);

                if (image != null) {
                    image.compressStyle = UMImage.CompressStyle.SCALE;
                    video.setThumb(image);
                }
            }
            return this;
        }

        /**
         * Same rules as withVideo: an empty url is ignored, and only an image set earlier becomes
         * the thumbnail.
         */
        public ShareBuilder withMusic(String url, String title, String description) {
            if (!TextUtils.isEmpty(url)) {
                music = new UMusic(url);
                title = TextUtils.isEmpty(title) ? "" : title;
                music.setTitle(title);
                description = TextUtils.isEmpty(description) ? "" : description;
                music.setDescription(description);

                if (image != null) {
                    image.compressStyle = UMImage.CompressStyle.SCALE;
                    music.setThumb(image);
                }
            }
            return this;
        }

        /**
         * Only configures and shows the board, with its colors chosen by nightMode. Content is
         * attached later by boardClickListener. context must be an Activity.
         */
        public UMShareTools open() {
            ShareAction shareAction = new ShareAction((Activity) context);
            shareAction.setDisplayList(displayList);
            ShareBoardConfig config = new ShareBoardConfig();
            config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
            config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
            config.setShareboardBackgroundColor(
                    nightMode ? context.getResources().getColor(R.color.share_item_background_night)
                            : context.getResources().getColor(R.color.share_item_background_day));
            config.setCancelButtonText("取消");
            config.setIndicatorVisibility(false);
            config.setTitleVisibility(false);
            config.setOnDismissListener(dismissListener);
            config.setCancelButtonTextColor(
                    nightMode ? context.getResources().getColor(R.color.share_button_textcolor_night)
                            : context.getResources().getColor(R.color.share_button_textcolor_day));
            config.setCancelButtonBackground(
                    nightMode ? context.getResources().getColor(R.color.share_button_background_night)
                            : context.getResources().getColor(R.color.share_button_background_day));
            config.setMenuItemTextColor(
                    nightMode ? context.getResources().getColor(R.color.share_textcolot_night)
                            : context.getResources().getColor(R.color.share_textcolor_day));
            config.setCancelButtonVisibility(true);
            shareAction.setShareboardclickCallback(boardClickListener);
            shareAction.open(config);

            // The returned object holds only the context; the board is already open.
            return new UMShareTools(this);
        }

        /**
         * Optional. Every listener checks it for null before use.
         */
        public ShareBuilder withCallback(UmengShareCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * In invite mode the title is ignored. Otherwise the title is followed by shareTips and "
         * : ".
         */
        private String formatTitle(String title) {
            return inviteMode ? shareTips + " : " : title + shareTips + " : ";
        }

        /**
         * Returns null when the URI cannot be opened or decoded; exceptions are printed, not
         * thrown. The stream is closed whenever it was opened.
         */
        private Bitmap decodeUri(String url) {
            InputStream is = null;
            Bitmap decodeStream = null;
            try {
                is = context.getContentResolver().openInputStream(Uri.parse(url));
                decodeStream = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return decodeStream;
        }

        /**
         * Runs the blocking Glide get() off the main thread. On interruption or a load failure the
         * error is printed and the image stays as it was.
         */
        private void fetchImage(final String url) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // loads the image as a 500x500 RGB_565 bitmap without disk caching
                        final Bitmap bitmap = (Bitmap) Glide.with(context).load(url)
                                .asBitmap().format(DecodeFormat.PREFER_RGB_565)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).into(500, 500).get();
                        // The image is assigned on the main thread, where the builder state is
                        // read.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                withImageBitmap(bitmap, "", "");
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
