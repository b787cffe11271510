// Stand-in for BaseRecyclerViewAdapterHelper 2.x (2.x is not served by any registry): an item with a view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
