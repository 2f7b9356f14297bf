/*
 * Holds one UI block's settings parsed from a JSON string: the enabled flag, position, title and
 * viewport, with defaults of false, 0 and empty string. The dataType argument is not read. The
 * name field is filled from the "viewport" key, so after construction it holds the same text as
 * viewport, and toString joins all five fields into one line for display or logging.
 */
package com.ixvirex.sdk.news.configs;

import com.ixvirex.sdk.news.utils.JsonUtils;

public class UIBean {
    private boolean enabled;
    private int position;
    private String title;
    private String viewport;
    private String name;

    public UIBean(String dataType, String mJSONObject) {
        this.setEnabled(JsonUtils.getBoolean(mJSONObject,
                "enabled", false));
        this.setPosition(JsonUtils
                .getInt(mJSONObject, "position", 0));
        this.setTitle(JsonUtils.getString(
                mJSONObject, "title", ""));
        this.setViewport(JsonUtils.getString(mJSONObject,
                "viewport", ""));
        this.setName(JsonUtils.getString(
                mJSONObject, "viewport", ""));
    }

    public boolean getEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getViewport() {
        return viewport;
    }

    /**
     * Takes a boxed Boolean, so passing null throws on unboxing into the primitive field.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewport(String viewport) {
        this.viewport = viewport;
    }

    @Override
    public String toString() {
        // Fields are separated by '|', and each label is followed by a full-width colon.
        return "name：" + name + "|" + "title："
                + title + "|" + "viewport："
                + viewport + "|" + "position："
                + position + "|" + "enable："
                + enabled;
    }
}
