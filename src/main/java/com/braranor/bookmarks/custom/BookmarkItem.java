/*
 * Tree node for one bookmark that holds its ids, title, icon resource ids, a list of children, a
 * link to its parent object and an expanded flag. Root status, depth and parent visibility are all
 * worked out from the parent link, not from parentId, and collapsing a node cascades down its
 * subtree.
 */
package com.braranor.bookmarks.custom;

import java.util.ArrayList;
import java.util.List;

public class BookmarkItem {
    private int iconResId;
    private int secondaryIconResId;
    private long bookmarkId;
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private long parentId = 0;
    private String title;
    private List<BookmarkItem> children;
    private BookmarkItem parent;
    private boolean expanded = false;
    private int order;

    public BookmarkItem() {
        children = new ArrayList<>();
    }

    public BookmarkItem(long bookmarkId, long parentId, String title) {
        children = new ArrayList<>();
        this.bookmarkId = bookmarkId;
        this.parentId = parentId;
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getSecondaryIconResId() {
        return secondaryIconResId;
    }

    public void setSecondaryIconResId(int secondaryIconResId) {
        this.secondaryIconResId = secondaryIconResId;
    }

    public long getBookmarkId() {
        return bookmarkId;
    }

    public void setBookmarkId(long bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public List<BookmarkItem> getChildren() {
        return children;
    }

    public void setChildren(List<BookmarkItem> children) {
        this.children = children;
    }

    public BookmarkItem getParent() {
        return parent;
    }

    public void setParent(BookmarkItem parent) {
        this.parent = parent;
    }

    /**
     * Based on the object link only, so a node whose parentId matches no other node still counts
     * as a root.
     */
    public boolean isRoot() {
        return this.parent == null;
    }

    /**
     * A root has no parent to be expanded, so it answers false.
     */
    public boolean isParentExpanded() {
        return null == this.parent ? false : this.getParent().isExpanded();
    }

    /**
     * Requires children to be non-null, which both constructors ensure until setChildren replaces
     * the list.
     */
    public boolean isLeaf() {
        return this.children.size() == 0;
    }

    /**
     * Counts parent links upward, so a root is 0, its child 1 and a grandchild 2; the parent links
     * must not form a cycle or the recursion never ends.
     */
    public int getLevel() {
        return this.parent == null ? 0 : this.parent.getLevel() + 1;
    }

    /**
     * Expanding changes only this node, so the children keep their own state and open again
     * collapsed after a cascade.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;

        // Collapsing a node collapses all of its descendants
        if (!expanded) {
            for (BookmarkItem child : children) {
                child.setExpanded(expanded);
            }
        }
    }
}
