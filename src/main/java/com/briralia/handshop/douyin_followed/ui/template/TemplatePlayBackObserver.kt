package com.briralia.handshop.douyin_followed.ui.template

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** The answer to "leave without keeping this template?": a yes closes the template page. */
class TemplatePlayBackObserver(private val fra: TemplatePlayFra) : Observer<Boolean> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(confirmed: Boolean) {
        if (confirmed) fra.requireActivity().finish()
    }

    override fun onError(e: Throwable) {}

    override fun onComplete() {}
}
