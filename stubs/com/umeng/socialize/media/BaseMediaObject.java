/*
 * Stand-in for com.umeng.socialize.media.BaseMediaObject from the Umeng share SDK (umeng-share),
 * which is not served on Maven Central: the title, description and thumbnail common to the media
 * kinds.
 */
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    protected String title;
    protected String description;
    protected UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
