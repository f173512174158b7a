/*
 * Acts as a function object that fills a RelativeActivityView from uiState.relativeInfo through
 * convert with a new MViewHoder. It does nothing unless that info is a SelectRelationActivityInfo.
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.modle.SelectRelationActivityInfo
import com.briralia.handshop.release_moment.view.RelativeActivityView
import com.briralia.handshop.vm.UiState

internal class RelativeInfoConverter(
    private val uiState: UiState
) : (RelativeActivityView) -> Unit {
    override fun invoke(view: RelativeActivityView) {
        (uiState.relativeInfo as? SelectRelationActivityInfo)?.let { info ->
            view.convert(MViewHoder(view), info, false, false)
        }
    }
}
