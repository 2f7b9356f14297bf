/*
 * Groups the resources shown on one home page with the PageStyle that lays them out. The type is
 * read from the style's layout id once, at construction, so it does not follow later changes to
 * the style. Callers read the resources back as an array, and toString gives a short trace of the
 * item types and titles.
 */
package com.braranor.sumebrowser.flipboarddemo.data;

public class HomePageData {

    /**
     * Layout codes. The numbers do not follow declaration order, so refer to them by name.
     */
    public static final int TYPE_FULLSCREEN_Image = 1;
    public static final int TYPE_FULLSCREEN_Article = 2;
    public static final int TYPE_HALF_PIC_With_HALF_Video = 5;
    public static final int TYPE_HALF_Video_With_HALF_PIC = 6;
    public static final int TYPE_HALF_PIC_With_Quarter_Items = 3;
    public static final int TYPE_HALF_Video_With_Quarter_Items = 4;
    public static final int TYPE_HALF_SCREEN_IMAGE_DOUBLE = 9;
    public static final int TYPE_HALF_SCREEN_VIDEO_DOUBLE = 10;
    public static final int TYPE_Quarter_Items = 8;
    public static final int TYPE_Third_Items = 7;

    private HomeResource[] items;
    private PageStyle pageStyle;
    private int type;

    public HomePageData(PageStyle pageStyle, HomeResource[] items) {
        this.pageStyle = pageStyle;
        this.items = items;
        // pageStyle must be non-null here.
        type = pageStyle.getPageLayoutId();
    }

    public int size() {
        // Null items count as an empty page.
        return items == null ? 0 : items.length;
    }

    public int getType() {
        return type;
    }

    public HomeResource[] getHomeResources() {
        return items;
    }

    public PageStyle getPageStyle() {
        return pageStyle;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("page type is ").append(type);
        // With null or empty items only the type is printed, for example "page type is 3". Two
        // items of types 3 and 4 give "items layout [3,4,]", and each list keeps a trailing comma.
        if (items != null && items.length > 0) {
            int length = items.length;
            buffer.append("  items layout [");
            for (int i = 0; i < length; i++) {
                buffer.append(items[i].getType()).append(",");
            }
            buffer.append("]");
            buffer.append("  title is [");
            for (int i = 0; i < length; i++) {
                buffer.append(items[i].getTitle()).append(",");
            }
            buffer.append("]");
        }
        return buffer.toString();
    }
}
