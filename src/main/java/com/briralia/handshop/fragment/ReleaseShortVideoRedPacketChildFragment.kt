package com.briralia.handshop.fragment

import com.briralia.handshop.modle.ShortVideoRedPacketInfo
import com.briralia.handshop.mvp.IPresenter

/**
 * A step (tab) of [ReleaseShortVideoRedPacketFragment]: it edits the activity the release page
 * holds, sets the page's title and button, and [checkData] keeps what it edits before the page
 * moves on or publishes.
 */
abstract class ReleaseShortVideoRedPacketChildFragment<P : IPresenter<*>> : BaseFragment<P>() {

    private val releaseFragment: ReleaseShortVideoRedPacketFragment
        get() = parentFragment as ReleaseShortVideoRedPacketFragment

    /** Checks this step's input and writes it into the activity; false keeps the page on this step. */
    abstract fun checkData(): Boolean

    fun getShortVideoRedPacketInfo(): ShortVideoRedPacketInfo = releaseFragment.shortVideoRedPacketInfo

    fun setParentTitle(title: String) = releaseFragment.setTitle(title)

    fun setBtnText(btnText: String) = releaseFragment.setBtnText(btnText)

    fun toIndex(index: Int) = releaseFragment.toIndex(index)
}
