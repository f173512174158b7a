/*
 * Lists the users who received one red packet, 20 per page. The packet id arrives in the bundle
 * from obtainBundle and is read in initView. loadData sends redPacketId, which stays 0 until
 * initView has read the arguments. Each response is unwrapped from nested JSON into models before
 * it reaches refreshing.
 */
package com.briralia.handshop.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.LiveRedBagReceiveModel
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.getJsonObject
import com.briralia.handshop.utils.lifecycleRequest

class LiveRedBagReceiveListFragment : ListViewFragment<LiveRedBagReceiveModel,IPresenter<Any>>(){

    companion object{
        /**
         * The key written here must match the one read in initView.
         */
        fun obtainBundle(redPacketId:Long):Bundle{
            val bundle = Bundle()
            bundle.putLong("redPacketId",redPacketId)
            return bundle
        }
    }

    private var redPacketId = 0L

    override fun getEmptyView(): View =  ViewUtils.getDefaultView(R.drawable.empty_data,"暂无已领用户", Gravity.CENTER, 0)

    override fun getAdapter(): BaseQuickAdapter<*, *> = mAdapter

    /**
     * Lazy, so every getAdapter call returns this single instance.
     */
    private val mAdapter by lazy { ReceiveAdapter() }

    override fun layoutId(): Int = R.layout.live_red_bag_receive_list

    override fun initView() {
        super.initView()

        arguments?.let {
            redPacketId = it.getLong("redPacketId",0L)
        }
        // The layout must contain txt_title, or findViewById returns null and this line throws.
        content.findViewById<TextView>(R.id.txt_title).text = "已领用户"

    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)

        HttpApiService.api.liveRedEnvelopeReceiveList(redPacketId,pageIndex,20)
            .lifecycleRequest(lifecycle)
            .subscribe({
                val data = it.data
                // The response's data is parsed as a JSON object, and its inner "data" field holds
                // the array; if that field is missing, an empty string is parsed.
                val json = getJsonObject(data).optString("data","")
                val list = JacksonUtil.readCollectionValue(json,
                    ArrayList::class.java, LiveRedBagReceiveModel::class.java) as MutableList<LiveRedBagReceiveModel>
                refreshing(list)
            }, {
                // This runs on request errors, and in RxJava also when the success block throws
                // while parsing.
                refreshingFail()
            })
    }

}
