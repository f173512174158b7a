/*
 * Shows a screen of customer-acquisition shortcuts as three titled sections of tappable cards,
 * each opening another screen or web page. Three lazy lists of GainUserManager.FunItem hold each
 * card's icon URL, texts and click action. setContentView composes a status-bar spacer, a title
 * bar and a scrolling column, and hands each list to GainUserManager.listFunView along with a
 * section heading. Most actions start a screen directly; the data-overview card first loads a list
 * of shops asynchronously and opens a page only when that list is not empty.
 */
package com.briralia.handshop.fragment.combine

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.compose_component.CustomTitleBar
import com.briralia.handshop.ext.appendTitle
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.ext.safeGet
import com.briralia.handshop.ext.startWebAct
import com.briralia.handshop.fragment.BossLiveTabFragment
import com.briralia.handshop.fragment.PromoteProductsFra
import com.briralia.handshop.fragment.StaffMomentDataFragment
import com.briralia.handshop.fragment.gain_user.GainUserManager
import com.briralia.handshop.fragment.gain_user.GainUserManager.FunItem
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.SpreadShopInfo
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.getTitle
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.url.TaskUrl

/**
 * Hosted through BaseComposeFragment, which calls initView for setup and setContentView for the
 * Compose content.
 */
class JjyPrivateGainUserFragment :BaseComposeFragment() {
    /**
     * Plain field rather than Compose state, so it is read when the title bar composes and later
     * assignments do not by themselves trigger recomposition.
     */
    var title :String=""



    /**
     * Built on first access, which happens when the first section composes; each click lambda
     * calls requireActivity only when tapped, which throws if the fragment is no longer attached.
     */
    val matrixSpreadItems: List<GainUserManager.FunItem> by lazy {
        ArrayList<GainUserManager.FunItem>().apply {
            add(
                FunItem(
                    "https://kotdev.oss-cn-shenzhen.aliyuncs.com/app/images/icon/jjy_xcsc.png",
                    "宣传素材",
                    "图片 短视频素材宣传引流获客",
                    "去推广"
                ) {
                    StaffMomentDataFragment.start(requireActivity())
                }
            )
            add(
                FunItem(
                    "https://kotdev.oss-cn-shenzhen.aliyuncs.com/app/images/icon/jjy_ydcp.png",
                    "云店产品",
                    "爆款产品引流获客",
                    "去推广"
                ) {
                    PromoteProductsFra.start(requireActivity())
                }
            )
            add(
                FunItem(
                    "https://kotdev.oss-cn-shenzhen.aliyuncs.com/app/images/icon/jjy_yxhd.png",
                    "营销活动",
                    "活动营销获客",
                    "去推广",
                ) {
                   // The nullable activity property is passed here, unlike the cards that use
                   // requireActivity.
                   WebActivity.start(
                        activity,
                        WebUrlHelper.getStaffMarketingActivity(),
                        "营销活动"
                    )
                }
            )

            add(
                FunItem(
                    "https://kotdev.oss-cn-shenzhen.aliyuncs.com/app/images/icon/jjy_zxzc.png",
                    "追销政策",
                    "追加销售 助力业绩增长",
                    "去推广"
                ) {
                    WebActivity.start(
                        activity,
                        WebUrlHelper.sellingPlanStaffPage(),
                        "追销政策"
                    )
                }
            )

            add(
                FunItem(
                    "https://kotdev.oss-cn-shenzhen.aliyuncs.com/app/images/icon/jjy_syzb.png",
                    "私域直播",
                    "高效互动 精准营销",
                    "去推广"
                ) {
                    // Opens BossLiveTabFragment as its own screen via the sample-activity helper
                    // rather than through a static start method.
                    startWithSampleAct(BossLiveTabFragment::class.java, requireActivity())

                }
            )

        }
    }


    /**
     * Holds a single card, so this section always renders one row.
     */
    val clueItems: List<GainUserManager.FunItem> by lazy {
        ArrayList<GainUserManager.FunItem>().apply {
            add(
                FunItem(
                    "https://kotdev.oss-cn-shenzhen.aliyuncs.com/app/images/icon/jjy_wxkhgl.png",
                    "微信客户管理",
                    "抓取客户行为轨迹 挖掘意向客户",
                    "查看详情",
                ) {
                    // Both arguments of getClueUrl are passed as null, and no page title is given
                    // here, unlike the other web cards.
                    WebActivity.start(
                        activity,
                        WebUrlHelper.getClueUrl(null, null)
                    )
                }
            )

        }
    }


    /**
     * Its second card is the only action that waits on a network result before navigating.
     */
    val privateDomainItems: List<GainUserManager.FunItem> by lazy {
        ArrayList<GainUserManager.FunItem>().apply {
            add(
                FunItem(
                    "https://kotdev.oss-cn-shenzhen.aliyuncs.com/app/images/icon/jjy_ddgl.png",
                    "订单管理",
                    "订单实时跟进 提供转化",
                    "查看详情",
                ) {
                    WebActivity.start(
                        activity,
                        WebUrlHelper.getStaffSaleOrderList(),
                        "销售订单"
                    )
                }
            )
            add(
                FunItem(
                    "https://kotdev.oss-cn-shenzhen.aliyuncs.com/app/images/icon/jjy_sjzl.png",
                    "数据总览",
                    "查看我的业务数据情况",
                    "查看详情",
                ) {
                // A new request is built on every tap, so repeated taps issue repeated loads.
                var boosList = AccountHelper.getBoosList()
                // Tying the subscription to the activity lifecycle keeps the callback from running
                // against a destroyed screen.
                boosList.lifecycleNor(requireActivity().lifecycle)
                    .baseSub(
                        object :
                            BaseObserver<List<SpreadShopInfo>>(
                                requireActivity(), true,
                                true
                            ) {
                            // Calling super first keeps the base observer's shared handling before
                            // this card's own branching.
                            override fun fire(value: List<SpreadShopInfo>) {
                                super.fire(value)
                                // A size can never be negative, so this is the empty-list case; it
                                // only shows a toast and opens nothing.
                                if (value.size <= 0) {
                                    "没有关注的老板".showToast()
                                } else {
                                    // Only the first shop is used; with three shops returned, the
                                    // page opens for index 0 and the other two are ignored.
                                    val item = value.safeGet(0)
                                    // If the first shop has no orgInfo, the tap does nothing and
                                    // shows no message.
                                    item?.orgInfo?.let {
                                        requireActivity().startWebAct(
                                            TaskUrl.getTaskDataCenterUrl(it.id, null)
                                                .appendTitle("数据总览"),
                                            "数据总览"
                                        )
                                    }
                                }
                            }
                        })

                }
            )
        }
    }

    /**
     * Restores the title only from saved state; on a first launch savedInstanceState is null and
     * title stays as the empty string.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // A null from getTitle also falls back to the empty string, so the title bar never
        // receives null.
        savedInstanceState?.apply {
            title = this.getTitle() ?: ""
        }

    }

    @Composable
    override fun setContentView() {
        // The column stacks the status-bar spacer, the title bar and the list from the top; the
        // list takes whatever height remains.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Converts the status bar height from pixels to dp so the white strip covers exactly
            // the area behind the status bar.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .height(
                        DesityUtil.px2dp(
                            requireContext(),
                            ViewUtils.getStatusBarHeight(requireContext())
                        ).dp
                    )
            )
            // Back closes the fragment through the base class's finish.
            CustomTitleBar(title = title, showBottomLine = false, onBack = { finish() })
            // Background is applied before padding, so the gray fills the full area while the
            // cards sit inset by 10 dp.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(composeColor(R.color.back_ground))
                    .padding(10.dp)
            ) {
                // A new GainUserManager is created for each section on every composition, so it
                // holds no state shared between sections.
                item {
                    GainUserManager().listFunView(
                        matrixSpreadItems, "私域营销引流",
                    )
                }
                // Fixed 10 dp gaps separate the sections.
                item {
                    Spacer(modifier = Modifier.height(10.dp))
                }
                item {
                    GainUserManager().listFunView(
                        clueItems, "获客线索",
                    )
                }
                item {
                    Spacer(modifier = Modifier.height(10.dp))
                }

                item {
                    GainUserManager().listFunView(
                        privateDomainItems, "私域数据",
                    )
                }
            }


        }


    }
    companion object{
        /**
         * Stores the title under the key "activity_title" in the fragment arguments before
         * returning the new instance.
         */
        fun newInstance(title: String): JjyPrivateGainUserFragment {
            val bundle = Bundle().apply {
                putString("activity_title", title)
            }
            return JjyPrivateGainUserFragment().apply {
                arguments = bundle
            }

        }
    }

}
