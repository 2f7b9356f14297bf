/*
 * Stand-in for com.umeng.socialize.UMShareListener from the Umeng share SDK (umeng-share), which is
 * not served on Maven Central: told how a share went.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
