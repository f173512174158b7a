/*
 * Lists who relayed a given live broadcast. start passes the live id in the intent; initView reads
 * it back and triggers a refresh; loadData fetches all relay records for that id in one request.
 * MAdapter then shows each record's organisation logo, name, relay time and live title.
 */
package com.briralia.handshop.activity

import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.live.LiveRelayRecordInfo
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.putCommTitle

/**
 * 转播来源
 */
class RelaySourceActivity : BaseListNoMvpActivity() {

    companion object{
        /**
         * Also sets the common title extra to null before launching through ViewUtils.
         */
        fun start(activity: FragmentActivity,liveId:Long){
            activity.intent<RelaySourceActivity>().apply {
                putExtra("liveId",liveId)
                this.putCommTitle(null)
                ViewUtils.startActivity(this, activity)
            }
        }
    }

    /**
     * Stays 0 when the intent carries no "liveId" extra.
     */
    private var liveId: Long = 0L
    override fun initView() {
        super.initView()
        titleBar.setTitle("转播来源")
        // The whole list arrives in one request, and pageIndex is never sent, so paging is turned
        // off.
        refreshLayout.setEnableLoadMore(false)
        liveId= intent?.getLongExtra("liveId",0L)?:0L
        autoRefresh()
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        HttpApiService.createLifecycleRequest(HttpApiService.api.getShareRecordList(liveId),lifecycle)
            .subscribe(object :RequestObserver<List<LiveRelayRecordInfo>>(){
                // The base observer's handling runs first, then the list's refresh state is ended.
                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    refreshingFail()
                }

                override fun onSucceed(data: List<LiveRelayRecordInfo>?) {
                    refreshing(data)
                }
            })
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return MAdapter(null)
    }

    class MAdapter(data: MutableList<LiveRelayRecordInfo>? = null) :
        BaseQuickAdapter<LiveRelayRecordInfo, BaseViewHolder>(R.layout.item_relay_source, data) {
        /**
         * A null item leaves the row as it was last bound.
         */
        override fun convert(helper: BaseViewHolder, item: LiveRelayRecordInfo?) {
            item?.apply {
                ImageProxy.loadOssTumbnailAsCircleCrop(orgLogo,helper.itemView.findViewById(R.id.imgHead),R.drawable.def_head_icon_round)
                // Joins the formatted share time and the quoted live title into one line.
                helper.setText(R.id.tvNickName,orgName).setText(R.id.tvRelayInfo,shareTime.formatDateTime()+"   转播他的直播“${liveTitle}”")
            }
        }
    }
}
