package com.sollerio.bookroom.adapter.GroupAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list that shows a GroupRecyclerAdapter.
 */
public class GroupRecyclerView extends RecyclerView {

    public GroupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Redraws every row of the current adapter; the group titles are laid out again with them.
     */
    public void notifyDataSetChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
