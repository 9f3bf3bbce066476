/*
 * Extends the basic tree operations with selecting or deselecting one node or all nodes, and
 * reading back the currently selected nodes.
 */
package com.sollerio.bookroom.Module.treeview.library.base;

import com.sollerio.bookroom.Module.treeview.library.TreeNode;

import java.util.List;

/**
 * The API to the selectable tree manipulation.
 */
public interface SelectableTreeAction extends BaseTreeAction {

    void selectNode(TreeNode node);

    void deselectNode(TreeNode node);

    void selectAll();

    void deselectAll();

    List<TreeNode> getSelectedNodes();

}
