/* Stand-in for BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter (not served by the registry): a RecyclerView
 * adapter with one layout per item type, and expandable rows whose sub items are inserted after them. */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private final SparseIntArray layouts = new SparseIntArray();
    protected List<T> mData;
    protected Context mContext;

    public BaseMultiItemQuickAdapter(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    protected abstract void convert(K helper, T item);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Always a plain BaseViewHolder, while BRVAH creates the declared K subclass by
        // reflection; a custom K fails with ClassCastException.
        return (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(layouts.get(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
    }

    @SuppressWarnings("unchecked")
    public void expand(int position) {
        IExpandable<T> item = (IExpandable<T>) mData.get(position);
        if (item.isExpanded()) return;
        item.setExpanded(true);
        List<T> subs = item.getSubItems();
        mData.addAll(position + 1, subs);
        notifyItemRangeInserted(position + 1, subs.size());
    }

    @SuppressWarnings("unchecked")
    public void collapse(int position) {
        IExpandable<T> item = (IExpandable<T>) mData.get(position);
        if (!item.isExpanded()) return;
        item.setExpanded(false);
        int count = item.getSubItems().size();
        // Removes direct sub items only, while BRVAH collapses recursively. Row 0 with 2 subs, the
        // first expanded with 3: those 3 stay.
        mData.subList(position + 1, position + 1 + count).clear();
        notifyItemRangeRemoved(position + 1, count);
    }
}
