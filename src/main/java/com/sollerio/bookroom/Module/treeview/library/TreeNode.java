package com.sollerio.bookroom.Module.treeview.library;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree: a value, a level, children, and its selected and expanded state.
 */
public class TreeNode {

    private final Object value;
    private int level;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<>();
    private boolean selected;
    private boolean expanded;

    public TreeNode(Object value) {
        this.value = value;
    }

    /**
     * The invisible top of a tree, level -1; the nodes added under it are the shown ones.
     */
    public static TreeNode root() {
        TreeNode root = new TreeNode(null);
        root.setLevel(-1);
        root.setExpanded(true);
        return root;
    }

    public Object getValue() {
        return value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public TreeNode getParent() {
        return parent;
    }

    /**
     * Appends child and makes this node its parent; the child's level is left as it is.
     */
    public void addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public boolean hasChild() {
        return !children.isEmpty();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
