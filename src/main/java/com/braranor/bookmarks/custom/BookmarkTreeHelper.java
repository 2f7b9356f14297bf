/*
 * Turns Bookmarks rows into BookmarkItem trees by matching ids to parent ids, then flattens every
 * tree into one list in depth-first order. filterVisibleNodes later cuts that list down to the
 * items whose parent is expanded and refreshes their folder icons from the current expansion
 * state.
 */
package com.braranor.bookmarks.custom;

import com.braranor.bookmarks.R;
import com.braranor.db.Bookmarks;

import java.util.ArrayList;
import java.util.List;

public class BookmarkTreeHelper {
    /**
     * Roots appear in input order, and each is followed directly by its whole subtree.
     */
    public static List<BookmarkItem> buildFlatList(List<Bookmarks> bookmarks, int iconResId) {
        List<BookmarkItem> nodes = buildNodeTree(bookmarks);
        List<BookmarkItem> root = findRootNodes(nodes);
        List<BookmarkItem> nodesList = new ArrayList<>();
        for (BookmarkItem node : root) {
            addNodeRecursive(nodesList, node, iconResId, 1);
        }
        return nodesList;
    }

    /**
     * Pre-order walk: for root A with children B and C, where B has child D, the list gets A, B,
     * D, C.
     */
    private static void addNodeRecursive(List<BookmarkItem> list, BookmarkItem node, int iconResId, int order) {
        list.add(node);
        if (!node.isLeaf()) {
            for (int i = 0; i < node.getChildren().size(); ++i) {
                addNodeRecursive(list, node.getChildren().get(i), iconResId, order + 1);
            }
        }
    }

    /**
     * Any node left without a parent link after buildNodeTree is a root, including one whose
     * parent row is absent from the input.
     */
    private static List<BookmarkItem> findRootNodes(List<BookmarkItem> nodes) {
        List<BookmarkItem> root = new ArrayList<>();
        for (BookmarkItem node : nodes) {
            if (node.isRoot()) {
                root.add(node);
            }
        }
        return root;
    }

    /**
     * Each pair of rows is compared once and tested both ways, so a child is linked whether it
     * comes before or after its parent in the input.
     */
    private static List<BookmarkItem> buildNodeTree(List<Bookmarks> bookmarks) {
        List<BookmarkItem> nodes = new ArrayList<>();
        for (Bookmarks bookmark : bookmarks) {
            long id = bookmark.getId();
            long parent = bookmark.getParent();
            String title = bookmark.getTitle();
            BookmarkItem item = new BookmarkItem(id, parent, title);
            nodes.add(item);
        }

        // Link each pair of nodes that stand in a parent-child relation
        for (int i = 0; i < nodes.size(); ++i) {
            BookmarkItem current = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); ++j) {
                BookmarkItem item = nodes.get(j);
                // Example: rows A(id 1), B(id 2, parent 1) and C(id 3, parent 1) give A the
                // children B and C, in that order.
                if (item.getParentId() == current.getBookmarkId()) {
                    current.getChildren().add(item);
                    item.setParent(current);
                } else if (item.getBookmarkId() == current.getParentId()) {
                    item.getChildren().add(current);
                    current.setParent(item);
                }
            }
        }

        // Freshly built nodes are never expanded, so at this point every node with children gets
        // the closed-folder icons.
        for (BookmarkItem node : nodes) {
            applyFolderIcons(node);
        }

        return nodes;
    }

    /**
     * The three cases are an expanded folder, a collapsed folder, and a node with no children,
     * which gets -1 as its primary icon id.
     */
    private static void applyFolderIcons(BookmarkItem node) {
        if (node.getChildren().size() > 0 && node.isExpanded()) {
            node.setIconResId(R.mipmap.icon_bookmarks_choose_folder_opened);
            node.setSecondaryIconResId(R.mipmap.icon_bookmaks_choose_folder_opened);
        } else if (node.getChildren().size() > 0 && !node.isExpanded()) {
            node.setIconResId(R.mipmap.icon_bookmarks_choose_folder_folder_closed);
            node.setSecondaryIconResId(R.mipmap.icon_bookmarks_folder);
        } else {
            node.setIconResId(-1);
            node.setSecondaryIconResId(R.mipmap.icon_bookmarks_folder);
        }
    }

    /**
     * Checks only the direct parent, so hiding deeper descendants depends on setExpanded(false)
     * cascading down. The input should be in flat pre-order to keep the output in display order,
     * and icons are refreshed because expansion may have changed.
     */
    public static List<BookmarkItem> filterVisibleNodes(List<BookmarkItem> bookmarks) {
        List<BookmarkItem> shown = new ArrayList<>();
        for (BookmarkItem item : bookmarks) {
            if (item.isRoot() || item.isParentExpanded()) {
                applyFolderIcons(item);
                shown.add(item);
            }
        }
        return shown;
    }
}
