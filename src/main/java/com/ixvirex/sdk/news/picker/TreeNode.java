/*
 * Binary tree of weighted leaves used for weighted lookup. Each inner node's weight is kept as the
 * sum of its children's weights, and rebalance swaps the children so the heavier one sits on the
 * right. find descends by subtracting the left weight whenever the target exceeds it. insert
 * either splits a node into a new parent, absorbs the new node into the left subtree, or attaches
 * it on the right, and returns the node that now holds it.
 */
package com.ixvirex.sdk.news.picker;

/**
 * Weighted binary tree node
 */
class TreeNode<KT, VT> {
    public float weight;
    public VT value;
    public KT key;
    public TreeNode<KT, VT> parent;
    public TreeNode<KT, VT> left;
    public TreeNode<KT, VT> right;
    public boolean leaf;


    /**
     * Builds an inner node over two existing nodes and repoints both of their parent links to it;
     * the caller must still place it in the parent's child slot, as split does.
     */
    public TreeNode(TreeNode<KT, VT> left, TreeNode<KT, VT> right, TreeNode<KT, VT> parent) {
        this.left = left;
        this.right = right;
        this.parent = parent;
        this.left.parent = this;
        this.right.parent = this;
        this.leaf = false;
        this.weight = left.weight + right.weight;
        this.value = null;
        this.key = null;

        rebalance();
    }

    public TreeNode(KT key, VT value, float weight) {
        this.parent = null;
        this.left = this.right = null;
        /// leaf
        this.leaf = true;
        this.weight = weight;
        this.value = value;
        this.key = key;
    }

    /**
     * A carry above this node's weight returns null. Example: with left 2 and right 5, carry 4 is
     * greater than 2, so the search goes right with carry 2.
     */
    public TreeNode<KT, VT> find(float carry) {
        if (carry > this.weight) {
            return null;
        }

        if (this.leaf) {
            return this;
        }

        if (carry > this.left.weight) {
            return this.right.find(carry - this.left.weight);//this should be greater than 0

        } else {
            return this.left.find(carry);
        }
    }


    protected TreeNode<KT, VT> absorb(TreeNode<KT, VT> node) {
        this.weight += node.weight;
        TreeNode<KT, VT> p = this.left.insert(node);
        rebalance();
        return p;
    }

    protected void rebalance() {
        if (this.left == null || this.right == null) {
            return;
        }

        if (this.left.weight > this.right.weight) {
            TreeNode<KT, VT> t = this.right;
            this.right = this.left;
            this.left = t;
        }
    }

    protected TreeNode<KT, VT> attachRight(TreeNode<KT, VT> node) {
        this.weight += node.weight;
        return this.right.insert(node);
    }

    protected TreeNode<KT, VT> split(TreeNode<KT, VT> node) {
        // This must be recorded before the new node is built, because that constructor resets this
        // node's parent to the new node.
        boolean needSwap = this.parent != null && this != this.parent.right;

        TreeNode<KT, VT> p = new TreeNode<KT, VT>(this, node, this.parent);

        if (p.parent != null) {
            if (needSwap) {
                p.parent.left = p;
            } else {
                p.parent.right = p;
            }
        }
        return p;
    }

    public TreeNode<KT, VT> insert(TreeNode<KT, VT> node) {
        // A leaf, or a node lighter than the newcomer, is paired with it under a new parent.
        if (this.leaf || node.weight > this.weight) {
            return split(node);
        } else {
            if (this.right.weight > node.weight) {
                return absorb(node);
            } else {
                return attachRight(node);
            }
        }
    }

}
