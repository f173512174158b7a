/*
 * Opens the title picker for a text sticker, seeded with the capture response's titles, or an
 * empty list, and the current text. A String result is passed through randomTitle with true.
 * Anything else, or an empty outcome, yields an empty Observable, so subscribers get no item.
 */
package com.briralia.handshop.douyin_followed.ui.template

import com.garbevik.composedemo.ui.follow.AllTitleFra
import com.briralia.handshop.douyin_followed.ui.view.TextStickerContainer
import com.briralia.handshop.ext.requireActivity
import io.reactivex.Observable

class TemplateEditTitleFunction(private val container: TextStickerContainer, private val fra: TemplateEditFra) :
    (String) -> Observable<String> {
    override fun invoke(text: String): Observable<String> {
        return AllTitleFra.start(
            container.context.requireActivity,
            fra.viewModel.captureListRespLiveData.value?.titles ?: ArrayList(),
            text
        ).flatMap {
            val result = it.data?.getSerializableExtra("data")
            val resultStr = if (result is String) {
                fra.viewModel.randomTitle(result, true)
            } else {
                ""
            }
            if (resultStr.isNullOrEmpty()) {
                Observable.empty<String>()
            } else {
                Observable.just(resultStr)
            }
        }
    }
}
