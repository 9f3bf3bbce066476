/* Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (not served by the registry): a row that names its type. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
