/*
 * Stand-in for com.umeng.socialize.utils.ShareBoardlistener from the Umeng share SDK (umeng-share),
 * which is not served on Maven Central: told which board entry was tapped.
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia);
}
