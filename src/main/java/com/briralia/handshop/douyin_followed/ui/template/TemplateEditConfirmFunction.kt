/*
 * Maps a Boolean confirmation in an RxJava chain: when true it reopens video selection on the
 * fragment, and in every case apply ends by throwing.
 */
package com.briralia.handshop.douyin_followed.ui.template

import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.ext.toException
import io.reactivex.functions.Function

class TemplateEditConfirmFunction(val fra: TemplateEditFra) : Function<Boolean, Void> {
    /**
     * 确认
     */
    @Throws(AppException::class)
    override fun apply(t: Boolean): Void? {
        if (t) {
            fra.selectVideo(fra.requireContext(), null)
        }
        throw "".toException()
    }
}
