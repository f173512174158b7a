/*
 * Sends the text typed in etContent as a complaint when btnSubmit is tapped, then shows a toast
 * and closes the page once the request succeeds.
 */
package com.briralia.handshop.fragment

import android.view.View
import android.widget.EditText
import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.showToast
import com.fasterxml.jackson.databind.JsonNode

/** 举报 (opened from a reason of [ComlaintFragment]): what the user writes is sent on 提交, then the page closes. */
class ComlaintContentFragment : BaseFragment<IPresenter<*>>() {

    override fun layoutId(): Int = R.layout.fragment_comlaint_content

    override fun initView() {
        val etContent = requireView().findViewById<EditText>(R.id.etContent)
        requireView().findViewById<View>(R.id.btnSubmit).setOnClickListener {
            // The text is read when the button is tapped, so each tap sends what the box holds
            // then, as a new request.
            HttpApiService.api.addComplaint(etContent.text.toString()).lifecycleRequest(lifecycle)
                .subscribe(object : RequestObserver<JsonNode>() {
                    override fun onSucceed(data: JsonNode?) {
                        showToast("举报已提交")
                        // Only the success path closes the page.
                        finish()
                    }
                })
        }
    }
}
