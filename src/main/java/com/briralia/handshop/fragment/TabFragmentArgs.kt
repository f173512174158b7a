/*
 * Fills a tab page's argument bundle through Bundle().apply, using the detail fragment's ids and
 * the tab title at the given position.
 */
package com.briralia.handshop.fragment

import android.os.Bundle

internal class TabFragmentArgs constructor(
    private val fragment: OrgHelpActivityDetailFragment,
    private val titles: Array<String>,
    private val position: Int
) : (Bundle) -> Unit {
    /**
     * STATUS gets the status of the matching tab item, or 1 when the position is out of range or
     * no name matches.
     */
    override fun invoke(arguments: Bundle) {
        arguments.putLong("ID", fragment.productId)
        arguments.putLong("productHelpId", fragment.productHelpId)
        // Tab titles carry a trailing count, so compare only the name part
        arguments.putInt("STATUS", (titles.getOrNull(position)
            ?.run {
                TabItem.values()
                    .find {
                        // For example, "name12" becomes "name".
                        this.trimEnd { c -> c.isDigit() } == it.tabName
                    }
                    ?.status
            } ?: 1))
    }
}
