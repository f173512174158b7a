/*
 * Shows a paged list of live-stream notices and sends a tapped notice to the matching live screen.
 * loadData asks for one page of 20 notices for the current user's role type, then hands the result
 * to refreshing, or calls refreshingFail on error. Row clicks and child clicks both go to
 * startLiveContent. It fetches the shop's live info for the notice's businessId, then picks a
 * screen by whether that live belongs to the user's boss org. Both requests are bound to the
 * fragment's lifecycle.
 */
package com.briralia.handshop.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.LiveAnchorCloseAct
import com.briralia.handshop.adapter.BaseAdapter
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.LiveNotifyInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startWithSampleAct
import java.util.Date

class LiveNotifyFragment: ListViewFragment<LiveNotifyInfo, IPresenter<*>>(),
    OnItemClickListener, OnItemChildClickListener {
    override fun initView() {
        super.initView()

    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // The adapter starts without data; rows arrive through the list base class after loadData
        // succeeds.
        return object : BaseAdapter<LiveNotifyInfo>(R.layout.item_live_notify, null) {
            override fun convert(helper: MViewHoder, item: LiveNotifyInfo?) {
                // A null item binds nothing, so a recycled row keeps the text and images it showed
                // before.
                item?.let {
                    ImageProxy.loadOssTumbnail(it.orgLogo,helper.getView(R.id.imgShopIcon),22)
                    ImageProxy.loadOssTumbnail(it.img,helper.getView(R.id.imgLive),85)

                    // businessTime is read as epoch milliseconds and shown as a date only, while
                    // startTime is formatted down to the minute.
                    helper.setText(R.id.tvTime,TimeUtil.getTimeStamp(Date(it.businessTime),"yyyy-MM-dd"))
                        .setText(R.id.tvLiveDes,"【直播通知】${it.orgName}发起了直播")
                        .setText(R.id.tvShopName,it.orgName)
                        .setText(R.id.tvLiveTitle,it.title)
                        .setText(R.id.tvLiveStartTime,"开播时间："+TimeUtil.formatTime("yyyy-MM-dd HH:mm",it.startTime))
                        .setText(R.id.tvLiveAudienceNum,"观众总数："+it.peopleNum)
                }

            }
        }.apply {
            // The fragment is both listeners, so a row click and a child click end in the same
            // startLiveContent call.
            setOnItemChildClickListener(this@LiveNotifyFragment)
            setOnItemClickListener(this@LiveNotifyFragment)
        }

    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // Page size is fixed at 20 and pageIndex is passed through unchanged.
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.getLiveNotifyList(AccountHelper.getUser().roleType,
                13,pageIndex,20),lifecycle)
            .subscribe(object : RequestObserver<List<LiveNotifyInfo>>() {
                // A null list is passed to refreshing as is.
                override fun onSucceed(data: List<LiveNotifyInfo>?) {
                    refreshing(data)
                }

                override fun onError(code: Int, msg: String) {
                    // The observer's default error handling runs first, then the list is marked as
                    // failed.
                    super.onError(code, msg)
                    refreshingFail()
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        //跳转直播详情
        (adapter?.getItem(position) as? LiveNotifyInfo)?.apply {
            startLiveContent(this)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        //跳转直播详情
        (adapter?.getItem(position) as? LiveNotifyInfo)?.apply {
            startLiveContent(this)
        }


    }
    /**
     * For example, if the live's orgId equals the user's bossOrgId and isClose is true, the close
     * screen opens with orgId and the live id. If isClose is false, the assistant list opens. Any
     * other orgId enters the live through toLive, and a null result does nothing.
     */
    private fun startLiveContent(liveNotifyInfo:LiveNotifyInfo){
        LiveHelper.obtainLiveShopInfo(liveNotifyInfo.businessId)
            .compose(HttpApiService.schedulersDataTransformer())
            .lifecycleNor(lifecycle)
            .subscribe(object : RequestObserver<LiveShopInfo>(requireActivity(),true,true){
                override fun onSucceed(data: LiveShopInfo?) {
                    if(data != null){
                        if(data.orgId == AccountHelper.getUser().loginShopInfo.bossOrgId){
                            if(data.isClose){
                                LiveAnchorCloseAct.start(requireActivity(),data.orgId,data.id)
                            }else{
                                //该用户有直播时，进入助播列表
                                startWithSampleAct(LiveAssistantListFragment::class.java,requireActivity())
                            }

                        }else{
                            // fire only calls super, so the result of entering the live is handled
                            // entirely by BaseObserver.
                            LiveHelper.toLive(requireActivity(), data.id, data.orgId)
                                .lifecycleNor(lifecycle)
                                .subscribe(object : BaseObserver<FragmentActivity>(requireActivity(),true,true){
                                    override fun fire(value: FragmentActivity?) {
                                        super.fire(value)
                                    }
                                })

                        }
                    }
                }
            })
    }

    override fun setActivityTitle(): String {
        return "直播通知"
    }
}
