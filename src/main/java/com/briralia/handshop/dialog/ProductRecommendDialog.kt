/*
 * Lets the user switch whether product id is recommended, from a bottom sheet that also shows the
 * recommendation count out of 50. Callers must open it through show, so that id and enable are set
 * before initView reads them. Each successful toggle emits the switch's checked state.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import butterknife.OnClick
import com.fasterxml.jackson.databind.JsonNode
import com.kyleduo.switchbutton.SwitchButton
import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.dialog_recommend.*

class ProductRecommendDialog : BaseDialogFragment<Boolean>() {

    var id = 0L
    var enable = false

    override fun initView() {
        tvRecommendCount.text = ""
        // Sets the starting state without firing the listener, which is attached only afterwards,
        // so opening the dialog doesn't send a request.
        swOpenStatus.setCheckedNoEvent(enable)
        updateRecommendCount()
        swOpenStatus.setOnCheckedChangeListener { compoundButton, b -> updateStatus(b) }
    }

    fun updateStatus(enable: Boolean) {
        // true calls addRecommend and false calls removeRecommend, both with the stored id.
        val ouerservable = if (enable) {
            HttpApiService.api.addRecommend(id)
        } else {
            HttpApiService.api.removeRecommend(id)
        }
        val curAct = activity
        HttpApiService.createLifecycleRequest(ouerservable, activity?.lifecycle).subscribe(object :
            RequestObserver<JsonNode>(curAct, true) {
            override fun onSucceed(data: JsonNode) {
                onObserverDataChange(swOpenStatus.isChecked)
            }
        })
    }

    fun updateRecommendCount() {
        HttpApiService.createLifecycleRequest(HttpApiService.api.recommendToalt(), lifecycle).subscribe(object : RequestObserver<JsonNode>() {
            override fun onSucceed(data: JsonNode) {
                // A count of 12 shows as "12/50", and the field stays blank until this answer
                // arrives.
                tvRecommendCount.text = "$data/50"
            }

        })

    }


    @OnClick(R.id.btnCancel)
    fun onClick(view: View) {
        dismiss()
    }

    override fun getGravity(): Int {
        return  Gravity.BOTTOM
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_recommend
    }

    fun show(curAct: FragmentActivity, id: Long, enable: Boolean): PublishSubject<Boolean> {
        this.id = id
        this.enable = enable
        return super.rxShow(curAct)
    }

}
