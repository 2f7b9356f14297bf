/*
 * Stand-in for com.umeng.socialize.media.UMVideo from the Umeng share SDK (umeng-share), which is not
 * served on Maven Central: a video link with title, description and thumbnail. Nothing shares it,
 * so the link is not kept.
 */
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    public UMVideo(String url) {
    }
}
