/*
 * Keeps a flat list of the rows to show and rebuilds it from the node tree after every change.
 * Each public action first changes TreeNode state and then calls refreshTreeView. That call sets
 * group selection from the bottom up, walks the tree depth first through expanded nodes only, and
 * tells the adapter to redraw everything. The adapter reads rows from that list by position and
 * uses each node's level as its view type. It also routes row and checkbox taps back into
 * toggleNode, selectNode and deselectNode. getView builds the RecyclerView once, and it uses the
 * single adapter made with this object.
 */
package com.sollerio.bookroom.Module.treeview.library;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.sollerio.bookroom.Module.treeview.library.base.BaseNodeViewBinder;
import com.sollerio.bookroom.Module.treeview.library.base.BaseNodeViewFactory;
import com.sollerio.bookroom.Module.treeview.library.base.CheckableNodeViewBinder;
import com.sollerio.bookroom.Module.treeview.library.base.SelectableTreeAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the nodes under root as a list: a node's children are listed only while it is expanded
 * (nodes start collapsed unless set otherwise), and tapping a row with children opens or closes
 * it. The factory makes each row's binder from the node's level. Selecting a node selects all its
 * descendants, and a node with children shows selected exactly when all of them are.
 */
public class TreeView implements SelectableTreeAction {

    /**
     * Never shown itself; only its descendants become rows. With a root from TreeNode.root()
     * (level -1), addNode gives its children level 0.
     */
    private final TreeNode root;
    private final Context context;
    private final BaseNodeViewFactory factory;
    /**
     * Rows in display order; adapter positions index straight into it. It is cleared and refilled
     * on every refresh, never edited in place.
     */
    private final List<TreeNode> visible = new ArrayList<>();
    /**
     * Exists before any RecyclerView, so refreshes that run before getView only notify an adapter
     * that nothing is attached to yet.
     */
    private final NodeAdapter adapter = new NodeAdapter();
    private RecyclerView recyclerView;

    public TreeView(TreeNode root, Context context, BaseNodeViewFactory factory) {
        this.root = root;
        this.context = context;
        this.factory = factory;
        // Fills the row list at construction, so the first getView already has rows without
        // another refresh.
        refreshTreeView();
    }

    public View getView() {
        // Built on the first call only; later calls return the same view, so callers may call
        // getView more than once.
        if (recyclerView == null) {
            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }
        return recyclerView;
    }

    /**
     * Brings the groups' selection in line with their children (e.g. after node.setSelected) and
     * redraws the visible rows.
     */
    public void refreshTreeView() {
        // Runs before the rows are rebuilt, so every row drawn afterwards sees group states that
        // already agree with their children.
        syncParents(root);
        visible.clear();
        addVisible(root);
        adapter.notifyDataSetChanged();
    }

    /**
     * A collapsed node hides its whole subtree, even nodes below it marked expanded. Example:
     * root→A (collapsed)→B (expanded)→C gives rows [A] only; expanding A gives [A, B, C].
     */
    private void addVisible(TreeNode node) {
        for (TreeNode child : node.getChildren()) {
            visible.add(child);
            if (child.isExpanded()) {
                addVisible(child);
            }
        }
    }

    /**
     * Post-order: each child is synced before it is read, so a change two levels down reaches the
     * grandparent in one pass. Leaves keep their own flag and the root is never changed. Example:
     * a group whose children are selected, not selected becomes not selected.
     */
    private void syncParents(TreeNode node) {
        boolean all = true;
        for (TreeNode child : node.getChildren()) {
            syncParents(child);
            all &= child.isSelected();
        }
        if (node != root && node.hasChild()) {
            node.setSelected(all);
        }
    }

    /**
     * Pushes the flag down to every descendant only. The ancestors above node are brought in line
     * by syncParents in the refresh that callers run next.
     */
    private void setSelected(TreeNode node, boolean selected) {
        node.setSelected(selected);
        for (TreeNode child : node.getChildren()) {
            setSelected(child, selected);
        }
    }

    /**
     * A negative level matches every node. Otherwise only nodes whose stored level equals it
     * change, and nodes inside collapsed parents change too.
     */
    private void setExpanded(int level, boolean expanded) {
        for (TreeNode node : getAllNodes()) {
            if (level < 0 || node.getLevel() == level) {
                node.setExpanded(expanded);
            }
        }
        refreshTreeView();
    }

    @Override
    public void expandAll() {
        // -1 takes the every-node branch of setExpanded, so expanded flags on every node below the
        // root change, at any depth.
        setExpanded(-1, true);
    }

    @Override
    public void collapseAll() {
        setExpanded(-1, false);
    }

    @Override
    public void expandNode(TreeNode node) {
        node.setExpanded(true);
        refreshTreeView();
    }

    @Override
    public void collapseNode(TreeNode node) {
        node.setExpanded(false);
        refreshTreeView();
    }

    @Override
    public void expandLevel(int level) {
        setExpanded(level, true);
    }

    @Override
    public void collapseLevel(int level) {
        setExpanded(level, false);
    }

    @Override
    public void toggleNode(TreeNode node) {
        // Only this node flips; its children keep their own expanded flags and show them again
        // when it reopens.
        node.setExpanded(!node.isExpanded());
        refreshTreeView();
    }

    /**
     * Adds node under parent, one level below it.
     */
    @Override
    public void addNode(TreeNode parent, TreeNode node) {
        // Set before linking because addChild leaves the level alone. Only node's own level is
        // set; children it already holds keep the levels they had.
        node.setLevel(parent.getLevel() + 1);
        parent.addChild(node);
        refreshTreeView();
    }

    @Override
    public void deleteNode(TreeNode node) {
        // A node with no parent (the root, or one never added) removes nothing, but the rows are
        // still refreshed.
        if (node.getParent() != null) {
            node.getParent().getChildren().remove(node);
        }
        refreshTreeView();
    }

    /**
     * Every node below the root, depth first (a group, then its children, then the next group).
     */
    @Override
    public List<TreeNode> getAllNodes() {
        // A new list on each call, including nodes hidden under collapsed parents; the root itself
        // is left out.
        List<TreeNode> nodes = new ArrayList<>();
        collect(root, nodes);
        return nodes;
    }

    private void collect(TreeNode node, List<TreeNode> nodes) {
        for (TreeNode child : node.getChildren()) {
            nodes.add(child);
            collect(child, nodes);
        }
    }

    @Override
    public void selectNode(TreeNode node) {
        setSelected(node, true);
        refreshTreeView();
    }

    @Override
    public void deselectNode(TreeNode node) {
        setSelected(node, false);
        refreshTreeView();
    }

    @Override
    public void selectAll() {
        // Only the top-level nodes are visited; setSelected recurses, so every node below the root
        // is reached.
        for (TreeNode node : root.getChildren()) {
            setSelected(node, true);
        }
        refreshTreeView();
    }

    @Override
    public void deselectAll() {
        for (TreeNode node : root.getChildren()) {
            setSelected(node, false);
        }
        refreshTreeView();
    }

    /**
     * Every selected node, groups and users alike, in getAllNodes order.
     */
    @Override
    public List<TreeNode> getSelectedNodes() {
        // Filters getAllNodes, so after any refresh a group appears here exactly when every one of
        // its children does.
        List<TreeNode> selected = new ArrayList<>();
        for (TreeNode node : getAllNodes()) {
            if (node.isSelected()) {
                selected.add(node);
            }
        }
        return selected;
    }

    private class NodeAdapter extends RecyclerView.Adapter<BaseNodeViewBinder> {

        @Override
        public int getItemViewType(int position) {
            // The level is the view type, so RecyclerView reuses a binder only for rows of the
            // same level, and onCreateViewHolder gets that level.
            return visible.get(position).getLevel();
        }

        @Override
        public BaseNodeViewBinder onCreateViewHolder(ViewGroup parent, int level) {
            // The row is handed to the factory empty; the binder's layout is inflated into it
            // afterwards, full width and as tall as its content.
            FrameLayout row = new FrameLayout(context);
            row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            BaseNodeViewBinder binder = factory.getNodeViewBinder(row, level);
            // attachToRoot true adds the inflated layout as the row's child, so itemView holds the
            // binder's views.
            LayoutInflater.from(context).inflate(binder.getLayoutId(), row, true);
            return binder;
        }

        @Override
        public void onBindViewHolder(final BaseNodeViewBinder binder, int position) {
            // Listeners are set again on each bind, so a recycled binder acts on the node now
            // shown, not the one it showed before.
            final TreeNode node = visible.get(position);
            binder.bindView(node);
            binder.itemView.setOnClickListener(v -> {
                // Taps on leaf rows do nothing. toggleNode refreshes first, so onNodeToggled
                // receives the new expanded state.
                if (node.hasChild()) {
                    toggleNode(node);
                    binder.onNodeToggled(node, node.isExpanded());
                }
            });
            if (binder instanceof CheckableNodeViewBinder) {
                final CheckableNodeViewBinder checkable = (CheckableNodeViewBinder) binder;
                // The view under getCheckableViewId must implement Checkable; the casts below
                // throw ClassCastException otherwise.
                View box = binder.itemView.findViewById(checkable.getCheckableViewId());
                ((Checkable) box).setChecked(node.isSelected());
                // A click (not a checked-state listener), so redraws never count as the user's choice.
                box.setOnClickListener(v -> {
                    // By the time the click listener runs, a CompoundButton has already flipped
                    // its own state, so isChecked is the user's new choice.
                    boolean checked = ((Checkable) v).isChecked();
                    if (checked) {
                        // The refresh inside selectNode rebinds every row, this one included, so
                        // group boxes above and below update at once.
                        selectNode(node);
                    } else {
                        deselectNode(node);
                    }
                    checkable.onNodeSelectedChanged(node, checked);
                });
            }
        }

        @Override
        public int getItemCount() {
            // Zero while the root has no children or before the first refresh fills the list.
            return visible.size();
        }
    }
}
