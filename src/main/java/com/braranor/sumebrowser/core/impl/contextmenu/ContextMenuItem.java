package com.braranor.sumebrowser.core.impl.contextmenu;

import android.text.TextUtils;

/**
 * What a long press hit, as ContextMenuHelper needs it to build the menu.
 */
public class ContextMenuItem {
    /**
     * Only TYPE_IMAGE is tested, by isImage. A link is recognised by its URL, not by TYPE_LINK.
     */
    public static final int TYPE_LINK = 0;
    public static final int TYPE_IMAGE = 1;

    private final int type;
    private final String pageUrl;
    private final String linkUrl;
    private final String linkText;
    private final String imageSrc;
    private final String imageTitle;

    private ContextMenuItem(int type, String pageUrl, String linkUrl, String linkText,
                            String imageSrc, String imageTitle) {
        this.type = type;
        this.pageUrl = pageUrl;
        this.linkUrl = linkUrl;
        this.linkText = linkText;
        this.imageSrc = imageSrc;
        this.imageTitle = imageTitle;
    }

    /**
     * @param type      TYPE_LINK or TYPE_IMAGE
     * @param pageUrl   the page the press was on; it is the referrer of what the menu opens
     * @param linkUrl   the link, "" for an image outside any link
     * @param titleText not kept (the callers pass "")
     */
    public static ContextMenuItem create(int type, String pageUrl, String linkUrl, String linkText,
                                         String titleText, String imageSrc, String imageTitle) {
        return new ContextMenuItem(type, pageUrl, linkUrl, linkText, imageSrc, imageTitle);
    }

    /**
     * True when the press hit a link, an image inside a link included.
     */
    public boolean isAnchor() {
        // Null and empty link URLs both count as no link.
        return !TextUtils.isEmpty(linkUrl);
    }

    /**
     * An image inside a link is both isImage and isAnchor, so callers may offer both kinds of
     * entries.
     */
    public boolean isImage() {
        return type == TYPE_IMAGE;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public String getReferrer() {
        return pageUrl;
    }
}
