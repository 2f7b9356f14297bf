/*
 * Stand-in for com.umeng.socialize.ShareAction from the Umeng share SDK (umeng-share), which is not
 * served on Maven Central. It does no network sharing and talks to no platform SDK:
 * - open() shows the display list in a plain list dialog and hands the tapped entry to the board
 *   listener (or shares to it when there is none);
 * - share() hands the text, or the web link, or the image (through MediaStore) to Android's own
 *   ACTION_SEND chooser. The listener gets onStart, then onResult once the chooser is started (the
 *   stand-in cannot learn what the user picks there), or onError if nothing can be sent.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private String text;
    private UMWeb web;
    private UMImage image;
    private UMShareListener listener;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (!TextUtils.isEmpty(text)) {
                intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            } else if (web != null) {
                intent.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                        .putExtra(Intent.EXTRA_TEXT, web.getTitle() + " " + web.toUrl());
            } else if (image != null && image.asBitmap() != null) {
                String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                        image.asBitmap(), image.getTitle(), image.getDescription());
                if (uri == null) {
                    throw new IllegalStateException("image could not be stored for sharing");
                }
                intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            } else {
                throw new IllegalStateException("nothing to share");
            }
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        // onCancel is never called here, unlike the Umeng SDK, which calls it when the user backs
        // out of a share.
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    public void open(final ShareBoardConfig config) {
        final SHARE_MEDIA[] list = displayList;
        String[] labels = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            labels[i] = list[i].toSnsPlatform().mShowWord;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (boardListener != null) {
                            boardListener.onclick(list[which].toSnsPlatform(), list[which]);
                        } else {
                            setPlatform(list[which]).share();
                        }
                    }
                });
        if (config != null && config.cancelButtonVisible) {
            builder.setNegativeButton(config.cancelButtonText, null);
        }
        AlertDialog dialog = builder.create();
        if (config != null && config.dismissListener != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    config.dismissListener.onDismiss();
                }
            });
        }
        dialog.show();
    }
}
