package com.briralia.handshop.Interface;

/**
 * A tab page refreshed by its {@link RefreshParent}.
 */
public interface RefreshChild {

    /** Reloads the page's data. */
    void onRefresh();

    /** Called when the page's data has loaded, to stop the parent's refresh. */
    void onRefreshComplete();

    /** Switches the list to another item style. */
    void updateItemStyle(int itemStyle);
}
