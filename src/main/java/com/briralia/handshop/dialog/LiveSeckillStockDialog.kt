package com.briralia.handshop.dialog

import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.utils.ViewUtils
import io.reactivex.Observable

/**
 * 添加库存: the number of units to add to the stock of a live good's seckill activity. It sends the
 * number and reports the server's reply once it is a success; a cancel reports nothing.
 */
class LiveSeckillStockDialog : BaseDialogFragment<HttpResult<JsonNode>>() {

    override fun getLayoutId(): Int = R.layout.dialog_live_input_value

    override fun getGravity(): Int = Gravity.CENTER

    override fun initView() {
        (findViewById(R.id.tvTitle) as TextView).text = "添加库存"
        val input = findViewById(R.id.etValue) as EditText
        input.inputType = InputType.TYPE_CLASS_NUMBER
        input.hint = "请输入添加的库存数"
        findViewById(R.id.btnCancel).setOnClickListener { dismiss() }
        findViewById(R.id.btnOk).setOnClickListener {
            val stock = input.text.toString().toIntOrNull()
            if (stock == null || stock <= 0) {
                ViewUtils.showToast("请输入添加的库存数")
                return@setOnClickListener
            }
            val args = requireArguments()
            HttpApiService.api.addSecKillStock(args.getLong("liveId"), args.getLong("activityId"), stock)
                .compose(HttpApiService.schedulersTransformer())
                .`as`(HttpApiService.autoDisposable(lifecycle))
                .subscribe(object : BaseObserver<HttpResult<JsonNode>>(activity, true, true) {
                    override fun fire(reply: HttpResult<JsonNode>) {
                        if (!reply.isSuccess) {
                            ViewUtils.showToast(reply.msg)
                            return
                        }
                        onObserverDataChange(reply)
                        dismiss()
                    }
                })
        }
    }

    companion object {
        /** Shows the dialog for the seckill activity [activityId] of the live [liveId]; emits the reply to the added stock. */
        @JvmStatic
        fun rxShow(manager: FragmentManager, liveId: Long, activityId: Long): Observable<HttpResult<JsonNode>> =
            LiveSeckillStockDialog().apply {
                arguments = Bundle().apply {
                    putLong("liveId", liveId)
                    putLong("activityId", activityId)
                }
            }.dataShow(manager)
    }
}
