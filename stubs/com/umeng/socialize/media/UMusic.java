/*
 * Stand-in for com.umeng.socialize.media.UMusic from the Umeng share SDK (umeng-share), which is not
 * served on Maven Central: a music link with title, description and thumbnail. Nothing shares it,
 * so the link is not kept.
 */
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {
    public UMusic(String url) {
    }
}
