package com.briralia.handshop.Interface;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * A page that owns the pull-to-refresh layout for the tab pages inside it.
 */
public interface RefreshParent {

    /** The refresh layout its children stop when their data has loaded. */
    RefreshLayout getRefreshLayout();

    /** The tab page on show, when it takes part in the parent's refresh. */
    RefreshChild getCurrentChild();
}
