/* Stand-in for BaseRecyclerViewAdapterHelper's AbstractExpandableItem (not served by the registry). Its fields are
 * transient and non-public so Gson (Hawk) and the database mapper leave them alone; the list is made on first use,
 * since Gson may build objects without running constructors. */
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableItem<T> implements IExpandable<T> {
    private transient boolean mExpanded;
    private transient List<T> mSubItems;

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<T> getSubItems() {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        return mSubItems;
    }

    public void addSubItem(T subItem) {
        getSubItems().add(subItem);
    }
}
