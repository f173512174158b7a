package com.briralia.handshop.vm

/**
 * How the release-moment page is opened: a new release, an edit of an existing moment, or a sync
 * of another shop's moment. [type] is the page type code callers pass around (0, 1, 2).
 */
enum class PageType(val type: Int) {
    RELEASE(0),
    EDIT(1),
    SYNC(2);

    companion object {
        /** The page type of a code; an unknown code opens a new release. */
        @JvmStatic
        fun ofType(type: Int?): PageType = values().firstOrNull { it.type == type } ?: RELEASE
    }
}
