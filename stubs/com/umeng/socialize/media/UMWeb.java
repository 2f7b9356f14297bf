/*
 * Stand-in for com.umeng.socialize.media.UMWeb from the Umeng share SDK (umeng-share), which is not
 * served on Maven Central: a web link with title, description and thumbnail.
 */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
