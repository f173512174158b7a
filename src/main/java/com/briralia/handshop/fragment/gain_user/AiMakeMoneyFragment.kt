/*
 * Shows an earnings screen as a Compose fragment: a status-bar spacer, a title bar that closes the
 * screen, and a scrolling list of three card sections built from lazily created
 * GainUserManager.FunItem lists. newInstance packs a type code, a title and componentId into the
 * fragment arguments, while initView restores those fields only from a non-null saved-state
 * bundle. The click lambdas on the cards read componentId and title when a card is tapped, so the
 * first card forwards whatever the fields hold at that moment. staffGuery fetches staff publish
 * and play counts and appends them to the observable tiktokDatas list.
 */
package com.briralia.handshop.fragment.gain_user

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.CustomTitleBar
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.modle.autoIndent
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.getTitle
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleRequest
import org.json.JSONObject

class AiMakeMoneyFragment : BaseComposeFragment() {

    /**
     * Defaults to PrivateDomain (code 2) and keeps that value unless initView receives a non-null
     * saved bundle.
     */
    var gainType: GainType = GainType.PrivateDomain
    var title: String = ""
    /**
     * Forwarded to LiveTrainingFragment under Const.componentId when the first money card is
     * tapped; stays empty if no saved bundle supplies it.
     */
    var componentId: String = ""
    /**
     * Snapshot-backed list, so Compose readers recompose when staffGuery appends its six stat
     * entries.
     */
    val tiktokDatas: SnapshotStateList<MenuItem> = mutableStateListOf()



    companion object {
        // Always tags the instance as PublicDomain (TYPE = 1); the title goes under
        // activity_title, and TYPE and componentId use the same keys that initView reads back.
        fun newInstance(title: String ,componentId: String): AiMakeMoneyFragment {
            val args =
                Bundle().apply {
                    putInt("TYPE", GainType.PublicDomain.type)
                    putString("activity_title", title)
                    putString("componentId", componentId)
                }
            val fragment = AiMakeMoneyFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The int codes are what travel through the Bundle, and initView compares against them to pick
     * one of these objects.
     */
    sealed class GainType(val type: Int) {
        object PublicDomain : GainType(1)      //公域
        object PrivateDomain : GainType(2)      //私域
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        savedInstanceState?.apply {
            // The stored TYPE is compared with PrivateDomain's code 2, and judge receives that
            // result with PrivateDomain and PublicDomain as the two candidates; a missing TYPE
            // reads as 0 from getInt.
            gainType = judge(getInt("TYPE") == GainType.PrivateDomain.type, GainType.PrivateDomain, GainType.PublicDomain)
            // Falls back to an empty string when the key is absent.
            componentId = getString("componentId", "")
            title = getTitle() ?: ""
        }
    }

    /**
     * Built on first access, which happens while the first section is composed; each FunItem
     * carries an icon URL, a heading, a subtitle, a button label and a click action.
     */
    val moneyProductItems: List<GainUserManager.FunItem> by lazy {
        mutableListOf<GainUserManager.FunItem>().apply {
            add(
                GainUserManager.FunItem(
                    "https://cdn.example/app/images/icon/gy_ai_hk.png",
                    "开启AI直播赚钱",
                    "不用懂运营 跟着脚本念即可",
                    "去直播",
                ) {
                    // The bundle is created at tap time, so it carries the current componentId and
                    // title rather than the values present when the list was built.
                    this@AiMakeMoneyFragment.start<LiveTrainingFragment,Bundle>(Bundle().apply {
                        putString(Const.componentId, componentId)
                        putString(Const.title, title)
                    })

                }
            )
            // Marked isWait, with an empty click action, so tapping it does nothing in this
            // fragment.
            add(
                GainUserManager.FunItem(
                    "https://cdn.example/app/images/icon/gy_kbdydh.png",
                    "AI短视频带货托管",
                    "只需托管 AI自动帮你带货",
                    "名额已满",
                    "",
                    isWait = true,
                ) {
                }
            )
            add(
                GainUserManager.FunItem(
                    "https://cdn.example/app/images/icon/fycp.png",
                    "赚钱分佣产品中心",
                    "推荐具体产品即可直接分佣",
                    "去推广",
                ) {
                   // Asks CommExtensionPageManager for the product list under a fixed appId with
                   // clickAction false, then starts the resulting page from this fragment's
                   // context; requireContext throws if the fragment is detached.
                   CommExtensionPageManager().requestProductList(clickAction =false, appId = "regular_product_showcase_001").startActivity(requireContext())
                }
            )
            add(
                GainUserManager.FunItem(
                    "https://cdn.example/app/images/icon/zzbkc.png",
                    "大咖日日AI直播",
                    "只需转发意向客户 大咖帮你成交",
                    "去推广",
                ) {
                    TxtUtils.toast("大咖日日AI直播")
                }
            )
            add(
                GainUserManager.FunItem(
                    "https://cdn.example/app/images/icon/gy_xuanc.png",
                    "AI口播-键成片",
                    "无需懂剪辑  会念字就可带货",
                    "去口播",
                    ) {
            }
            )
        }
    }

    /**
     * Three headquarters cards, each of which shows a toast with its own text when tapped.
     */
    val hqGainCustomerItems: List<GainUserManager.FunItem> by lazy {
        mutableListOf<GainUserManager.FunItem>().apply {
            add(
                GainUserManager.FunItem(
                    "https://cdn.example/app/images/icon/gpdzrsip.png",
                    "IP起号获取精准线索",
                    "每天一分钟就可轻松获客",
                    "去跟拍",
                ) {
                    TxtUtils.toast("IP起号获取精准线索")
                }
            )
            add(
                GainUserManager.FunItem(
                    "https://cdn.example/app/images/icon/gy_mrhk.png",
                    "矩阵视频托管代发",
                    "总部赋能帮你做内容获取线索",
                    "去托管",
                ) {
                    TxtUtils.toast("矩阵视频托管代发")

                }
            )

            add(
                GainUserManager.FunItem(
                    "https://cdn.example/app/images/icon/gy_iphk.png",
                    "朋友圈/微信宣传素材",
                    "在微信里推广所需要的所有素材",
                    "去推广",
                ) {
                    TxtUtils.toast("在微信里推广所需要的所有素材")
                }
            )
        }
    }

    /**
     * Two follow-up cards that share the same subtitle and button label.
     */
    val intentCustomerItems: List<GainUserManager.FunItem> by lazy {
        mutableListOf<GainUserManager.FunItem>().apply {
            add(
                GainUserManager.FunItem(
                    "https://cdn.example/app/images/icon/dyxsgj.png",
                    "抖音线索跟进",
                    "跟进消息 挖掘意向客户",
                    "去跟进",
                ) {
                }
            )
            add(
                GainUserManager.FunItem(
                    "https://cdn.example/app/images/icon/gain_wxgl.png",
                    "微信线索跟进",
                    "跟进消息 挖掘意向客户",
                    "去跟进",
                ) {
                }
            )
        }
    }

    /**
     * Lays out top to bottom: a spacer as tall as the status bar, the title bar, and a list that
     * takes the remaining height.
     */
    @Composable
    override fun setContentView() {

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // getStatusBarHeight gives a pixel height, which DesityUtil.px2dp converts before it
            // is wrapped in dp, so the white strip lines up with the system bar.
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
            // The back action calls finish(), closing the screen.
            CustomTitleBar(
                middleText = title
            ) { finish() }
            // weight(1f) lets the list fill whatever height the spacer and title bar leave inside
            // the full-size Column.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(composeColor(R.color.back_ground))
                    .padding(10.dp),
            ) {
                // Each section creates a fresh GainUserManager so that listFunView, an extension
                // on the FunItem list, can be called with the section heading.
                item { with(GainUserManager()) { moneyProductItems.listFunView("赚钱产品") } }
                item {
                }

                item { with(GainUserManager()) { hqGainCustomerItems.listFunView("总部赋能获客") } }
                item {
                }
                item { with(GainUserManager()) { intentCustomerItems.listFunView("挖掘意向客户赚钱") } }
            }
        }
    }

    /**
     * Requests staff statistics, with the request tied to the fragment lifecycle through
     * lifecycleRequest; only the success callback is overridden here.
     */
    private fun staffGuery() {
        HttpApiService.api.staffGuery()
            .lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode) {
                    // The Jackson node is serialized and reparsed into an org.json object to use
                    // its opt getters; optLong yields 0 for any missing or non-numeric key.
                    val json = JSONObject(data.toString())

                    val followPubNum = json.optLong("followPubNum")
                    val followPlayNum = json.optLong("followPlayNum")
                    val customerPubNum = json.optLong("customerPubNum")
                    val customerPlayNum = json.optLong("customerPlayNum")
                    val staffPubNum = json.optLong("staffPubNum")
                    val staffPlayNum = json.optLong("staffPlayNum")

                    // Appends the publish counts for customer, staff and follow-shoot, then the
                    // play counts in the same order; nothing clears the list first, so each
                    // successful call adds six more entries.
                    tiktokDatas.apply {
                        add(MenuItem().apply { name = customerPubNum.autoIndent().toString(); desc = "客户扫码发布数" })
                        add(MenuItem().apply { name = staffPubNum.autoIndent().toString(); desc = "员工推广发布数" })
                        add(MenuItem().apply { name = followPubNum.autoIndent().toString(); desc = "爆款跟拍发布数" })
                        add(MenuItem().apply { name = customerPlayNum.autoIndent().toString(); desc = "客户扫码播放量" })
                        add(MenuItem().apply { name = staffPlayNum.autoIndent().toString(); desc = "员工推广播放量" })
                        add(MenuItem().apply { name = followPlayNum.autoIndent().toString(); desc = "爆款跟拍播放量" })
                    }

                }
            })
    }
}
