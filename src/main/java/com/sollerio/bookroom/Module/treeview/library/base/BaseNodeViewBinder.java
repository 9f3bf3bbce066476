package com.sollerio.bookroom.Module.treeview.library.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollerio.bookroom.Module.treeview.library.TreeNode;

/**
 * Holds one row of a TreeView. TreeView makes the binder with an empty row (a FrameLayout) and then
 * inflates getLayoutId() into it, so subclasses look their views up in bindView, not in the
 * constructor.
 */
public abstract class BaseNodeViewBinder extends RecyclerView.ViewHolder {

    public BaseNodeViewBinder(View itemView) {
        super(itemView);
    }

    public abstract int getLayoutId();

    /**
     * Shows node in the row; called for every (re)draw of the row.
     */
    public abstract void bindView(TreeNode treeNode);

    /**
     * Called after the user opened or closed node by tapping its row.
     */
    public void onNodeToggled(TreeNode treeNode, boolean expand) {
    }
}
