/*
 * Holds the text of one popup menu entry, which is both the displayed text and the reported label.
 */
package com.braranor.bookmarks.pop;

public class PopMenuItem {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String name) {
        this.text = name;

    }

    public PopMenuItem(String text) {
        this.text = text;
    }

}
