/*
 * Builds a Compose screen of customer-acquisition feature cards, arranged as three titled sections
 * in a scrolling list. The screen is created through newInstance, which packs a domain type, a
 * title and a component id into arguments. initView reads those values back into fields before the
 * content is composed. The card lists are lazy, so they see whatever componentId holds on first
 * access. staffGuery fetches six numeric counters and appends them to an observable list as
 * value/label pairs.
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
import androidx.compose.foundation.layout.systemBarsPadding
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
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.getTitle
import com.briralia.handshop.utils.lifecycleRequest
import org.json.JSONObject

class PrivateGainUserFragment : BaseComposeFragment() {

    companion object {

        /**
         * Always tags the fragment as PrivateDomain (type 2), so fragments built here never take
         * the PublicDomain branch in initView.
         */
        fun newInstance(title: String,componentId: String): PrivateGainUserFragment {
            val bundle = Bundle()
            bundle.putInt("TYPE", GainType.PrivateDomain.type)
            bundle.putString("activity_title", title)
            bundle.putString("componentId", componentId)
            val fragment = PrivateGainUserFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    //获客类型 公域 私域
    sealed class GainType(val type: Int) {
        /**
         * The int is what travels through the Bundle under "TYPE"; initView maps it back to one of
         * these two objects.
         */
        object PrivateDomain : GainType(2)
        object PublicDomain : GainType(1)
    }

    /**
     * Starts as PrivateDomain and is overwritten in initView; it picks the section headings in
     * setContentView.
     */
    var gainType: GainType = GainType.PrivateDomain

    var title = ""

    /**
     * Empty until initView runs; matrixSpreadItems reads it to decide whether to add a fourth
     * card.
     */
    var componentId: String = ""

    /**
     * Built once, on first read, and cached. If this is read before initView sets componentId, the
     * check below sees "" and the extra card never appears for this instance.
     */
    val matrixSpreadItems: List<GainUserManager.FunItem> by lazy {
        mutableListOf<GainUserManager.FunItem>().apply {
            add(
                GainUserManager.FunItem(
                    icon = "https://assets.example/app/images/icon/gain_xcsc.png",
                    title = "宣传素材",
                    desc = "图片 短视频素材宣传引流获客",
                    bt = "去推广"
                ) {
                }
            )
            add(
                GainUserManager.FunItem(
                    icon = "https://assets.example/app/images/icon/gain_ydcp.png",
                    title = "云店产品",
                    desc = "爆款产品引流获客",
                    bt = "去推广"
                ) {
                }
            )
            add(
                GainUserManager.FunItem(
                    icon = "https://assets.example/app/images/icon/gain_yxhd.png",
                    title = "营销活动",
                    desc = "活动营销获客",
                    bt = "去推广"
                ) {
                }
            )
            // Only an exact match on this component id adds the fourth card; any other value,
            // including "", leaves three cards.
            if (componentId == "10031") {
                add(
                    GainUserManager.FunItem(
                        icon = "https://assets.example/app/images/icon/gy_ai_hk.png",
                        title = "AI私域直播赚钱",
                        desc = "每天开播，转发即可赚钱",
                        bt = "去推广"
                    ) {
                    }
                )
            }
        }
    }

    /**
     * A single card, shown under the second section heading whatever gainType is.
     */
    val clueItems: List<GainUserManager.FunItem> by lazy {
        mutableListOf<GainUserManager.FunItem>().apply {
            add(
                GainUserManager.FunItem(
                    icon = "https://assets.example/app/images/icon/gain_wxgl.png",
                    title = "微信客户管理",
                    desc = "抓取客户行为轨迹 挖掘意向客户",
                    bt = "查看详情"
                ) {
                }
            )
        }
    }


    /**
     * Two cards, always shown under the fixed heading "私域数据" regardless of gainType.
     */
    val privateDomainItems: List<GainUserManager.FunItem> by lazy {
        mutableListOf<GainUserManager.FunItem>().apply {
            add(
                GainUserManager.FunItem(
                    icon = "https://assets.example/app/images/icon/gain_ddgl.png",
                    title = "订单管理",
                    desc = "订单实时跟进 提供转化",
                    bt = "查看详情"
                ) {
                }
            )
            add(
                GainUserManager.FunItem(
                    icon = "https://assets.example/app/images/icon/gain_sjzl.png",
                    title = "数据总览",
                    desc = "查看我的业务数据情况",
                    bt = "查看详情"
                ) {
                }
            )
        }
    }

    /**
     * Reads values from the Bundle it is given; a null Bundle leaves every field at its default.
     */
    override fun initView(view: Bundle?) {
        super.initView(view)
        view?.run {
            // getInt returns 0 when "TYPE" is absent, and 0 is not 2, so a missing key falls to
            // PublicDomain, as does any value other than 2.
            gainType = if (getInt("TYPE") == GainType.PrivateDomain.type)
                GainType.PrivateDomain
            else
                GainType.PublicDomain
            // The default keeps componentId non-null when the key is missing.
            componentId = getString("componentId", "")
            // getTitle is called on the Bundle, because it is the receiver of run; a null result
            // becomes an empty title.
            title = getTitle() ?: ""
        }
    }

    /**
     * A snapshot-state list, so Compose readers of it recompose when staffGuery adds entries.
     */
    val tiktokDatas: SnapshotStateList<MenuItem> = mutableStateListOf()
    @Composable
    override fun setContentView() {
        // Stacks the status-bar spacer, the title bar and the list from top to bottom; the back
        // button finishes the screen.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 状态栏高度Spacer
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .systemBarsPadding()
            )
            // 标题栏
            CustomTitleBar(
                title = title,
                onBackClick = {
                    finish()
                }
            )
            // weight(1f) gives the list all height left under the title bar, so only the list
            // scrolls.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(color = composeColor(R.color.back_ground))
                    .padding(10.dp)
            ) {

                // The heading follows gainType: PrivateDomain shows "私域营销引流", PublicDomain shows
                // "全网矩阵推广".
                item {
                    //矩阵引流
                    GainUserManager().listFunView(
                        list = matrixSpreadItems,
                        itemName = when (gainType == GainType.PrivateDomain) {
                            true -> "私域营销引流"
                            else -> "全网矩阵推广"
                        })
                }

                // A 10dp gap between section cards; it is a separate list item, so it scrolls with
                // the sections.
                item {
                    Spacer(modifier = Modifier.height(10.dp))
                }

                item {
                    //获客线索
                    GainUserManager().listFunView(
                        list = clueItems,
                        itemName = when (gainType == GainType.PrivateDomain) {
                            // Same card list for both types; only this heading changes, "抖音评论管理"
                            // for PrivateDomain and "获客线索" otherwise.
                            true -> "抖音评论管理"
                            else -> "获客线索"
                        })
                }

                item {
                    Spacer(modifier = Modifier.height(10.dp))
                }

                item {
                    //私域数据
                    GainUserManager().listFunView(
                        list = privateDomainItems,
                        itemName = "私域数据"
                    )
                }
            }
        }

    }

    /**
     * The request is tied to the fragment's lifecycle through lifecycleRequest. Results are
     * handled only in onSucceed.
     */
    private fun staffGuery() {
        HttpApiService.api.staffGuery().lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode) {
                    // Re-parses the Jackson tree as org.json so optLong can be used; a missing or
                    // non-numeric key yields 0 instead of throwing.
                    val dataJson = JSONObject(data.toString())
                    //爆款跟拍发布数
                    val followPubNum = dataJson.optLong("followPubNum")
                    //爆款跟拍播放量
                    val followPlayNum = dataJson.optLong("followPlayNum")
                    //客户扫码发布数
                    val customerPubNum = dataJson.optLong("customerPubNum")
                    //客户扫码播放量
                    val customerPlayNum = dataJson.optLong("customerPlayNum")
                    //员工推广发布数
                    val staffPubNum = dataJson.optLong("staffPubNum")
                    //员工推广播放量
                    val staffPlayNum = dataJson.optLong("staffPlayNum")

                    // Appends six entries without clearing the list first, so each successful call
                    // adds another six. The order is publish counts first, then play counts, each
                    // as customer, staff, follow.
                    tiktokDatas.apply {
                        add(MenuItem().apply {
                            // The formatted number becomes the item's name and the Chinese label
                            // its desc. For example, customerPubNum = 0 from a missing key still
                            // produces an entry.
                            name = customerPubNum.autoIndent().toString()
                            desc = "客户扫码发布数"
                        })
                        add(MenuItem().apply {
                            name = staffPubNum.autoIndent().toString()
                            desc = "员工推广发布数"
                        })
                        add(MenuItem().apply {
                            name = followPubNum.autoIndent().toString()
                            desc = "爆款跟拍发布数"
                        })
                        add(MenuItem().apply {
                            name = customerPlayNum.autoIndent().toString()
                            desc = "客户扫码播放量"
                        })
                        add(MenuItem().apply {
                            name = staffPlayNum.autoIndent().toString()
                            desc = "员工推广播放量"
                        })
                        add(MenuItem().apply {
                            name = followPlayNum.autoIndent().toString()
                            desc = "爆款跟拍播放量"
                        })
                    }
                }
            })
    }
}
