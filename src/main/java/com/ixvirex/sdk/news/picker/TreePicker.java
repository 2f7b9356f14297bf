/*
 * Builds a TreeNode tree from the decoded weights and picks a name by looking up a random point in
 * the root's weight range. The first entry becomes the root, and each later one is inserted. When
 * an insertion returns a node with no parent, that node replaces the root.
 */
package com.ixvirex.sdk.news.picker;

import java.util.ArrayList;
import java.util.Map;

public class TreePicker<NAMET> extends AbstractWeightedPicker<NAMET> {
    protected TreeNode<NAMET, WeightedItem> root = null;

    public TreePicker(Map<NAMET, Float> items) {
        super(items);

        ArrayList<Map.Entry<NAMET, WeightedItem>> entries = new ArrayList<>(this.items.entrySet());

        for (int i = 0; i < entries.size(); i ++) {
            NAMET key = entries.get(i).getKey();
            WeightedItem value = entries.get(i).getValue();
            if (root == null) {
                root = new TreeNode<>(key, value, value.weight);
                continue;
            }

            TreeNode<NAMET, WeightedItem> sibling = new TreeNode<>(key, value, value.weight);
            TreeNode<NAMET, WeightedItem> p = root.insert(sibling);
            if (p.parent == null) {
                root = p;
            }
        }
    }

    @Override
    public NAMET pick() {
        float carry = (float) (Math.random() * root.weight);
        TreeNode<NAMET, WeightedItem> node = root.find(carry);

        return node == null ? null : node.key;
    }
}
