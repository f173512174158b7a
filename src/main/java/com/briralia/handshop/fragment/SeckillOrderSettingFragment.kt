/*
 * Lets the shop view and change its automatic cancel time for seckill orders. start() opens the
 * page only after the current org-info stream emits. initView() wires a row to a picker dialog and
 * fills the label from the stored cancelOrderTime. A chosen description is looked up in timeMap
 * and sent to the server, and the label changes only after the request succeeds.
 */
package com.briralia.handshop.fragment

import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.fasterxml.jackson.databind.JsonNode
import com.briralia.beautiful.R
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.dialog.AutoCancelSeckillTimeDialog
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.view.TitleBar

class SeckillOrderSettingFragment : BaseFragment<IPresenter<*>>() {

    /**
     * Assigned in initView(), so reading it earlier throws.
     */
    lateinit var tvAutoCancelTime: TextView



    companion object {
        @JvmStatic
        fun start(context: FragmentActivity) {
            // The fragment is started from the subscribe callback, so nothing opens until this
            // org-info stream emits.
            val orgInfo = AccountHelper.getOrgInfo(AccountHelper.getUser().orgId)
            orgInfo.lifecycleNor(context.lifecycle)
                ?.subscribe {
                    SeckillOrderSettingFragment::class.java.startCommon(context)
                }
        }
    }

    override fun initView() {
        (findViewById(R.id.titleBar) as TitleBar).setTitle("设置取消订单时间")

        val layoutSeckillOrderTime = findViewById(com.briralia.handshop.R.id.layoutSeckillOrderTime) as LinearLayout
        tvAutoCancelTime = findViewById(com.briralia.handshop.R.id.tvAutoCancelTime) as TextView

        layoutSeckillOrderTime.setOnClickListener {
            // The dialog receives the text now shown on the label. It emits a description string
            // that serves as a key into timeMap.
            AutoCancelSeckillTimeDialog().rxShow(requireActivity(), tvAutoCancelTime.text.toString())
                .lifecycleNor(lifecycle)
                .subscribe {
                    // An unknown description gives null here, and that null is passed straight to
                    // the request.
                    val autoCancelTime = AutoCancelSeckillTimeDialog.timeMap[it]
                    configCancelOrderTime(autoCancelTime, it)
                }
        }
        // Show the description matching the shop's current cancel time
        AutoCancelSeckillTimeDialog.timeMap.mapValues {
            // Each entry's value is widened to Long before comparing with the stored time. If no
            // entry matches, setAutoCancelTime is never called and the layout's own text stays.
            if (it.value.toLong() == AccountHelper.getOrgInfo().cancelOrderTime) {
                setAutoCancelTime(it.key)
            }
        }
    }



    private fun configCancelOrderTime(autoCancelTime: Long?, autoCancelTimeDesc: String) {
        HttpApiService.api.configCancelOrderTime(autoCancelTime)
            .lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<JsonNode>(activity, true) {
                override fun onSucceed(t: JsonNode?) {
                    // This runs only on success, so a failed request leaves the old description
                    // shown.
                    setAutoCancelTime(autoCancelTimeDesc)
                }
            })
    }


    fun setAutoCancelTime(autoCancelTime: String?) {
        // Null or empty input is ignored, so the previous text is kept.
        if (!autoCancelTime.isNullOrEmpty()) {
            tvAutoCancelTime.text = autoCancelTime
        }
    }

    override fun layoutId() = com.briralia.handshop.R.layout.fragment_seckill_order_setting

}
