package com.briralia.handshop.fragment

import android.view.View
import android.widget.EditText
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ViewUtils
import com.briralia.youshi.fragment.DemandSubmitSuccessFragment

/**
 * The video-making demand form: each question's answer goes to the backend as one entry of the
 * demand's data ({title, values}), which the submit records list back. Every question must be
 * answered. After submitting, the success page opens with the service number.
 */
class UserDemandCollectFragment : BaseFragment<IPresenter<*>>() {

    /** The form's questions: the answer field and its title. */
    private val questions = listOf(
        R.id.etDemandVideoType to R.string.s2_store_demand_video_type,
        R.id.etDemandContent to R.string.s2_store_demand_content
    )

    override fun layoutId() = R.layout.fragment_user_demand_collect

    override fun initView() {
        super.initView()
        findViewById<View>(R.id.btnSubmitDemand).setOnClickListener { submit() }
    }

    private fun submit() {
        val answers = questions.map { (field, title) ->
            getString(title) to findViewById<EditText>(field).text.toString().trim()
        }
        answers.firstOrNull { it.second.isEmpty() }?.let {
            ViewUtils.showToast("请填写${it.first}")
            return
        }
        val body = mapOf("data" to answers.map { mapOf("title" to it.first, "values" to listOf(it.second)) })
        HttpApiService.createLifecycleRequest(HttpApiService.api.submitVideoDemand(body), lifecycle)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    data ?: return
                    DemandSubmitSuccessFragment.start(
                        requireActivity(),
                        data.path("id").asLong(),
                        data.path("orderNo").asText(""),
                        data.path("times").asInt(),
                        data.path("isBuy").asInt()
                    )
                    close()
                }
            })
    }
}
