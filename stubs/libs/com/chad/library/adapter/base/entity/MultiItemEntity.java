package com.chad.library.adapter.base.entity;

/**
 * Stand-in for the list adapter library's multi-type row (BaseRecyclerViewAdapterHelper 2.x, not
 * served by Maven Central): the view type BaseMultiItemQuickAdapter binds the row with. A Java
 * interface, as the library's is, so a row class may also take its type from a setter.
 */
public interface MultiItemEntity {
    int getItemType();
}
