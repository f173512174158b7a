/*
 * Confirms that a demand was submitted and shows how many video-making credits remain. start packs
 * the order number, id, remaining count and purchase flag into the arguments, and initView reads
 * them back under the same keys. refreshTimes turns isBuy and times into the count text, the hint
 * text and the confirm button label. A two-second timer hides the tips bubble. onClick can close
 * the screen, open the package purchase page, open the submission record in a web page, or open
 * after-sale support.
 */
package com.briralia.youshi.fragment

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import butterknife.OnClick
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.bubbleview.BubbleTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class DemandSubmitSuccessFragment : BaseFragment<IPresenter<*>>() {

    /**
     * These default to 0 and stay that way when the fragment has no arguments, so refreshTimes
     * then shows the not-purchased state.
     */
    private var id = 0L
    private var times = 0
    private var isBuy = 0

    override fun initView() {
        arguments?.let {
            id = it.getLong("ID")
            val orderNum = it.getString("data")
            times = it.getInt("times")
            isBuy = it.getInt("isBuy")
            requireView().findViewById<TextView>(R.id.tvCustomerNum).text = "服务单号：${orderNum}"
        }
        // Runs after the arguments are read so that the text reflects the passed-in times and
        // isBuy.
        refreshTimes()
        // Hide the tips bubble after two seconds
        Observable
            .timer(2, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .lifecycleNor(lifecycle)
            .subscribe({
                // Hides the bubble only if it is still visible when the timer fires.
                if (requireView().findViewById<BubbleTextView>(R.id.imgTips).visibility == View.VISIBLE) {
                    requireView().findViewById<BubbleTextView>(R.id.imgTips).visibility = View.GONE
                }
            }, {
                it.printStackTrace()
            })
    }

    companion object {
        fun start(activity: FragmentActivity, id: Long, orderNum: String, times: Int, isBuy: Int) {
            // The bundle keys must match the ones initView reads ("data", "ID", "times", "isBuy").
            DemandSubmitSuccessFragment::class.java.startCommon(
                activity,
                bundleOf("data" to orderNum, "ID" to id, "times" to times, "isBuy" to isBuy)
            )
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_youshi_demand_submit_success
    }

    @OnClick(R.id.btnCancel, R.id.btnOk, R.id.btnSeeCustomerOrder, R.id.imgCustomer)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnCancel -> {
                close()
            }
            R.id.btnOk -> {
                // Opens the purchase page first, then closes this screen.
                YouShiPackageBuyFragment::class.java.startWithSampleAct(requireActivity())
                close()
            }
            R.id.btnSeeCustomerOrder -> {
                requireActivity().let {
                    // The URL for the submission record is built from the id passed to start.
                    WebActivity.start(it, WebUrlHelper.getSubmitRecordsInfo(id), true)
                }
            }
            R.id.imgCustomer -> {
                CustomerAfterSaleFragment::class.java.startWithSampleAct(
                    requireActivity(),
                    "咨询客服",
                    bundleOf("from" to 8)
                )
            }
        }
    }

    /**
     * Example: with isBuy true and times 3, the count shows 3, the button reads "立即续购", the second
     * hint is shown and the first is hidden. With times 0, the first hint asks the user to buy
     * more and the button label is left as it was. With isBuy false, the count shows 0 whatever
     * times holds.
     */
    private fun refreshTimes() {
        if (isBuy.isTrue()) {
            requireView().findViewById<TextView>(R.id.tvMakeVideoCount).text =
                "您当前剩余可制作视频数量：${times}"
            if (times > 0) {
                requireView().findViewById<CustomBgButton>(R.id.btnOk).text = "立即续购"
                requireView().findViewById<TextView>(R.id.tvMakeVideoCountDes2).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvMakeVideoCountDes).visibility =
                    View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvMakeVideoCountDes).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvMakeVideoCountDes).text =
                    "剩余短视频制作套餐不足，现在去购买新的套餐吗？"
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvMakeVideoCountDes).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvMakeVideoCount).text =
                "您当前剩余可制作视频数量：0"
            requireView().findViewById<TextView>(R.id.tvMakeVideoCountDes).text =
                "你还没有购买短视频制作套餐，现在去看看吗？"
        }
    }


    /**
     * Fetches the current isBuy and times from the server and redraws the text with refreshTimes.
     */
    private fun getVideoRemainingTimes() {
        HttpApiService.createLifecycleRequest(HttpApiService.api.getVideoRemainingTimes(), lifecycle)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    data?.let { it ->
                        JSONObject(it.toString()).apply {
                            // optInt returns 0 when a key is missing, so an incomplete response
                            // falls back to the not-purchased or zero-count text.
                            this@DemandSubmitSuccessFragment.isBuy = this.optInt("isBuy")
                            this@DemandSubmitSuccessFragment.times = this.optInt("times")
                            refreshTimes()
                        }
                    }
                }
            })
    }
}
