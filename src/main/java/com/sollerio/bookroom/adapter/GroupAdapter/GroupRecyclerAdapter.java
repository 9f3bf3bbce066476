package com.sollerio.bookroom.adapter.GroupAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list whose rows are the children of groups, flattened in title order. Each row remembers its
 * group's title, which GroupItemDecoration draws above the first row of the group.
 */
public abstract class GroupRecyclerAdapter<Parent, Child> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    private final List<Child> mChildren = new ArrayList<>();
    private final List<Parent> mTitles = new ArrayList<>();

    public GroupRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows with the groups' children, group by group in the order of titles. A title
     * with no children (or no entry) gives no rows.
     */
    public void resetGroups(Map<Parent, ? extends List<Child>> groups, List<Parent> titles) {
        mChildren.clear();
        mTitles.clear();
        for (Parent title : titles) {
            List<Child> children = groups.get(title);
            if (children == null) {
                continue;
            }
            for (Child child : children) {
                mChildren.add(child);
                mTitles.add(title);
            }
        }
        notifyDataSetChanged();
    }

    public Parent getGroupTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * Whether the row at position is the first of its group.
     */
    public boolean isGroupStart(int position) {
        return position == 0 || !mTitles.get(position).equals(mTitles.get(position - 1));
    }

    @Override
    public int getItemCount() {
        return mChildren.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDefaultViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, mChildren.get(position), position);
    }

    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Child child, int position);
}
