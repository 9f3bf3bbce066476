package com.sollerio.bookroom.Module.treeview.library.base;

import android.view.View;

import com.sollerio.bookroom.Module.treeview.library.TreeNode;

/**
 * The checkable ViewBinder contained a checkable view id,
 * if the nodes in the tree do not have to be multi-selected,
 * can directly use the {@link BaseNodeViewBinder}.
 */
public abstract class CheckableNodeViewBinder extends BaseNodeViewBinder {

    public CheckableNodeViewBinder(View itemView) {
        super(itemView);
    }

    /**
     * Id of the view inside itemView that carries this node's checked state.
     */
    public abstract int getCheckableViewId();

    /**
     * Called when a node's selection changes; the default does nothing, so subclasses override
     * only if they need it.
     */
    public void onNodeSelectedChanged(TreeNode node, boolean selected) {
        // allows the override
    }

}
