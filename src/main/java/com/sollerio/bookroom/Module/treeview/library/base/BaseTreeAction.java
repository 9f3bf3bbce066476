/*
 * Declares the operations a tree view offers: expanding and collapsing a single node, a level or
 * the whole tree, toggling a node, adding or deleting nodes, and listing every node.
 */
package com.sollerio.bookroom.Module.treeview.library.base;

import com.sollerio.bookroom.Module.treeview.library.TreeNode;

import java.util.List;

/**
 * The API to tree manipulation.
 */
public interface BaseTreeAction {

    void expandAll();

    void collapseAll();

    void expandNode(TreeNode node);

    void collapseNode(TreeNode node);

    void expandLevel(int level);

    void collapseLevel(int level);

    void toggleNode(TreeNode node);

    void addNode(TreeNode parent, TreeNode node);

    void deleteNode(TreeNode node);

    List<TreeNode> getAllNodes();

}
