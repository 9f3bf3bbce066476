/*
 * Supplies the people tree's row binders by node level and turns check-box changes into EventBus
 * posts. Group rows reuse the user row's check box and posting and add a +/- sign from the node's
 * expanded state, so subscribers tell groups from users only by the event's level.
 */
package com.sollerio.bookroom.Module.treeview;

import android.view.View;
import android.widget.TextView;

import com.sollerio.bookroom.Event.TreeSelectEvent;
import com.sollerio.bookroom.Module.treeview.library.TreeNode;
import com.sollerio.bookroom.Module.treeview.library.base.BaseNodeViewBinder;
import com.sollerio.bookroom.Module.treeview.library.base.BaseNodeViewFactory;
import com.sollerio.bookroom.Module.treeview.library.base.CheckableNodeViewBinder;
import com.sollerio.bookroom.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows of the people tree: level 0 is a group (name, +/- sign, check box), any other level a user
 * (indented name, check box). A check-box change by the user posts a TreeSelectEvent for that node.
 */
public class MyNodeViewFactory extends BaseNodeViewFactory {

    @Override
    public BaseNodeViewBinder getNodeViewBinder(View view, int level) {
        // Only level 0 gets the group row; every deeper level gets a user row.
        return level == 0 ? new GroupBinder(view) : new UserBinder(view);
    }

    static class UserBinder extends CheckableNodeViewBinder {

        UserBinder(View itemView) {
            super(itemView);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_tree_user;
        }

        @Override
        public int getCheckableViewId() {
            return R.id.checkBox;
        }

        @Override
        public void bindView(TreeNode treeNode) {
            ((TextView) itemView.findViewById(R.id.node_name)).setText(String.valueOf(treeNode.getValue()));
        }

        @Override
        public void onNodeSelectedChanged(TreeNode node, boolean selected) {
            // The event carries the node's own level and its value as text, so a group row posts
            // level 0 with the group name.
            EventBus.getDefault().post(new TreeSelectEvent(node.getLevel(), String.valueOf(node.getValue()), selected));
        }
    }

    static class GroupBinder extends UserBinder {

        GroupBinder(View itemView) {
            super(itemView);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_tree_group;
        }

        @Override
        public void bindView(TreeNode treeNode) {
            // super sets the name text before the sign is added, so the group layout needs both
            // the node_name and arrow ids.
            super.bindView(treeNode);
            ((TextView) itemView.findViewById(R.id.arrow)).setText(treeNode.isExpanded() ? "－" : "＋");
        }
    }
}
