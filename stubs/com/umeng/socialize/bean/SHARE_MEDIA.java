/*
 * Stand-in for com.umeng.socialize.bean.SHARE_MEDIA from the Umeng share SDK (umeng-share), which
 * is not served on Maven Central. Only the platforms and members the app uses are here; the label
 * is what the stand-in share board shows.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.Locale;

public enum SHARE_MEDIA {
    SINA("新浪微博"), WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈"), WEIXIN_FAVORITE("微信收藏"),
    QZONE("QQ空间"), QQ("QQ"), MORE("更多");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    public String getName() {
        return name().toLowerCase(Locale.US);
    }

    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(this, label);
    }
}
