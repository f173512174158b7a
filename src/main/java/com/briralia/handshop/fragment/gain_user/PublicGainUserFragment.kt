/*
 * Builds a Compose marketing screen inside a fragment: bundle arguments choose a GainType, a
 * component id and a title, which then decide the section headings and which action cards appear.
 * Two lazily built lists of GainUserManager.FunItem supply the cards, and each card opens
 * ArticleDetailsActivity or BindAccountActivity with the current title and componentId as extras.
 * When the content first composes, a LaunchedEffect calls staffGuery, whose response becomes six
 * MenuItem entries in the observable tiktokDatas list that drives the statistics block at the
 * bottom. componentId must hold its final value before matrixSpreadItems is first read, since that
 * list is computed once.
 */
package com.briralia.handshop.fragment.gain_user

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.compose_component.CustomTitleBar
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.modle.autoIndent
import com.briralia.handshop.modle.isValid
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.getTitle
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleRequest
import org.json.JSONObject

/** 全网推广营销页面
 *
 * 包括
 * 矩阵推广
 * 获客线索
 * 推广发布数据
 * */
class PublicGainUserFragment : BaseComposeFragment() {

    /**
     * Defaults to PrivateDomain and keeps that value when initView gets a null bundle.
     */
    var gainType: GainType = GainType.PrivateDomain

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        bundle?.let {
            // The stored int is compared with PrivateDomain.type (2), and the result is handed to
            // judge with the two GainType objects. newInstance always writes PublicDomain.type
            // (1), so for a fragment made there the comparison is 1 == 2, which is false. A bundle
            // without "TYPE" gives getInt's default 0, which is also false.
            gainType = (it.getInt("TYPE") == (GainType.PrivateDomain.type)).judge(
                GainType.PrivateDomain, GainType.PublicDomain
            )
            // A missing key becomes an empty string, which never equals "10026", so
            // matrixSpreadItems then takes its longer branch.
            componentId = it.getString("componentId") ?: ""
            title = it.getTitle() ?: ""
        }
    }

    /**
     * 页面标题
     * */
    var title: String = ""

    /**
     * Every card action reads this when tapped and forwards it as the "componentId" extra. It is
     * also read once, when matrixSpreadItems is first built.
     */
    var componentId: String = ""

    /**
     * 矩阵推广
     * */
    val matrixSpreadItems: List<GainUserManager.FunItem> by lazy {
        val list = mutableListOf<Any>("Alice", "Bob", "Charlie")
        list.add(1)

        // The branch and the two conditions below are evaluated only on first access. Later
        // changes to componentId, the logged-in account or the channel config do not rebuild this
        // list.
        mutableListOf<GainUserManager.FunItem>().apply {
            // With componentId "10026" the list holds exactly three cards. Otherwise it holds five
            // fixed cards plus up to two conditional ones, so between five and seven. For example,
            // a valid followSubjectId on a channel where isBizan() is true gives six.
            if (componentId == "10026") {


                add(
                    GainUserManager.FunItem(
                        icon = "https://assets.example/app/images/icon/gain_khsm.png",
                        title = "AI矩阵宣传-客户扫码",
                        desc = "客户宣传 爆店引流",
                        bt = "去推广"
                    ) {
                        // The lambda reads title and componentId when tapped, not when the item is
                        // built, so it forwards whatever the fields hold at that moment.
                        startActivityWithAction<ArticleDetailsActivity> {
                            it.putExtra(ConstValue.ID, 200334)
                            // followUserType tells this card (1) apart from the staff card below
                            // (2). The third card in this branch sends no followUserType.
                            it.putExtra("followUserType", 1)
                            it.putExtra("activity_title", title)
                            it.putExtra("componentId", componentId)
                        }
                    })


                add(
                    GainUserManager.FunItem(
                        icon = "https://assets.example/app/images/icon/gain_ygtg.png",
                        title = "AI矩阵宣传-员工推广",
                        desc = "自己宣传 爆店引流",
                        bt = "去推广"
                    ) {
                        startActivityWithAction<ArticleDetailsActivity> {
                            it.putExtra(ConstValue.ID, 200342)
                            it.putExtra("followUserType", 2)
                            it.putExtra("activity_title", title)
                            it.putExtra("componentId", componentId)
                        }

                    })



                add(
                    GainUserManager.FunItem(
                        icon = "https://assets.example/app/images/icon/gain_bkgp.png",
                        title = "爆款跟拍",
                        desc = "一键跟拍 爆款引流",
                        bt = "去跟拍"
                    ) {
                        startActivityWithAction<ArticleDetailsActivity> {
                            it.putExtra(ConstValue.ID, 200329)
                            it.putExtra("activity_title", title)
                            it.putExtra("componentId", componentId)
                        }

                    })

            } else {
                add(GainUserManager.FunItem(
                    icon = "https://assets.example/app/images/icon/gy_iphk.png",
                    title = "IP获客爆款文案",
                    desc = "一键跟拍 爆款引流",
                    tag = "HOT",
                    bt = "去跟拍"
                ) {

                    startActivityWithAction<ArticleDetailsActivity> {
                        it.putExtra(ConstValue.ID, 200401)
                        it.putExtra("activity_title", title)
                        it.putExtra("componentId", componentId)
                    }

                })

                // Added only when the logged-in user's followSubjectId passes isValid(). It then
                // sits second, between the IP card and the live-stream card.
                if (AccountHelper.user.followSubjectId.isValid()) {
                    add(GainUserManager.FunItem(
                        icon = "https://assets.example/app/images/icon/gy_mrhk.png",
                        title = "每日案例传播获客",
                        desc = "记录到店案例一键传播",
                        tag = "HOT",
                        bt = "去跟拍"
                    ) {
                        startActivityWithAction<ArticleDetailsActivity> {
                            it.putExtra(ConstValue.ID, 200367)
                            it.putExtra("activity_title", title)
                            it.putExtra("componentId", componentId)
                        }
                    })
                }


                add(GainUserManager.FunItem(
                    icon = "https://assets.example/app/images/icon/gy_ai_hk.png",
                    title = "AI直播获客",
                    desc = "AI助力 24小时循环直播",
                    tag = "HOT",
                    bt = "去开播"
                ) {

                    startActivityWithAction<ArticleDetailsActivity> {
                        it.putExtra(ConstValue.ID, 200444)
                        it.putExtra("activity_title", title)
                        it.putExtra("componentId", componentId)
                    }

                })

                // Skipped when AppChannelConfig.isBizan() returns true.
                if (!AppChannelConfig.isBizan()) {
                    add(GainUserManager.FunItem(
                        icon = "https://assets.example/app/images/icon/gy_kbdydh.png",
                        title = "口播抖音带货赚钱",
                        desc = "打造专属IP人设 涨粉带货",
                        bt = "去口播"
                    ) {

                        startActivityWithAction<ArticleDetailsActivity> {
                            it.putExtra(ConstValue.ID, 200385)
                            it.putExtra("activity_title", title)
                            it.putExtra("componentId", componentId)
                        }

                    })

                }


                add(GainUserManager.FunItem(
                    icon = "https://assets.example/app/images/icon/gy_ai_jz_xc.png",
                    title = "AI矩阵宣传-客户裂变",
                    desc = "客户宣传 爆店引流",
                    bt = "去开播"
                ) {

                    startActivityWithAction<ArticleDetailsActivity> {
                        it.putExtra(ConstValue.ID, 200450)
                        it.putExtra("activity_title", title)
                        it.putExtra("componentId", componentId)
                    }

                })
                add(GainUserManager.FunItem(
                    icon = "https://assets.example/app/images/icon/gy_ygdyqf.png",
                    title = "员工抖音号托管群发",
                    desc = "中央运营具体群发",
                    bt = "去管理"
                ) {

                    startActivityWithAction<ArticleDetailsActivity> {
                        it.putExtra(ConstValue.ID, 200461)
                        it.putExtra("activity_title", title)
                        it.putExtra("componentId", componentId)
                    }
                })


                add(GainUserManager.FunItem(
                    icon = "https://assets.example/app/images/icon/gy_dytuw.png",
                    title = "精选抖音图文",
                    desc = "AI原创去重  直发变现",
                    bt = "去发布"
                ) {

                    startActivityWithAction<ArticleDetailsActivity> {
                        it.putExtra(ConstValue.ID, 200474)
                        it.putExtra("activity_title", title)
                        it.putExtra("componentId", componentId)
                    }

                })


            }
        }
    }

    /**
     * 获客线索
     * */
    val clueItems: List<GainUserManager.FunItem> by lazy {
        // Holds a single card in every case. Only the section heading shown above it changes with
        // gainType.
        mutableListOf<GainUserManager.FunItem>().apply {
            add(
                GainUserManager.FunItem(
                    icon = "https://assets.example/app/images/icon/gain_tkgl.png",
                    title = "抖音评论管理",
                    desc = "评论消息  挖掘意向客户",
                    bt = "查看详情"
                ) {
                    // Unlike the matrix cards, this one opens BindAccountActivity and sends no ID
                    // extra.
                    startActivityWithAction<BindAccountActivity> {
                        it.putExtra("activity_title", title)
                        it.putExtra("componentId", componentId)
                    }
                })
        }
    }

    /**
     * Lays out, from top to bottom, a status-bar spacer, the title bar and a scrolling list. The
     * list holds the two card sections and the statistics block, separated by 10 dp spacers.
     */
    @Composable
    override fun setContentView() {
        Column(Modifier.fillMaxSize()) {
            // Makes a white strip as tall as the status bar, so the title bar is drawn below it.
            // The height from ViewUtils.getStatusBarHeight goes through DesityUtil.px2dp before it
            // is used as dp.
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
            CustomTitleBar(
                title = title,
                isBack = false,
            ) {
                finish()
            }

            // weight(1f) gives the list all the height left after the spacer and title bar, so it
            // scrolls inside that space instead of growing the Column.
            LazyColumn(Modifier.fillMaxWidth()
                .weight(1f)
                .background(com.briralia.handshop.R.color.back_ground.composeColor())
                .padding(10.dp)) {


                item {
                    // The heading is picked by the same gainType comparison here and in the clue
                    // section below. A new GainUserManager is created each time this item
                    // composes.
                    GainUserManager().listFunView(
                        matrixSpreadItems,
                        itemName = (gainType == GainType.PrivateDomain)
                            .judge("私域营销引流",
                                "全网矩阵推广")
                    )
                }


                item {
                    Spacer(modifier = Modifier.height(10.dp))
                }


                item {
                    GainUserManager().listFunView(
                        clueItems,
                        itemName = (gainType == GainType.PrivateDomain)
                            .judge("抖音评论管理",
                                "获客线索")
                    )
                }


                item {
                    Spacer(modifier = Modifier.height(10.dp))
                }

                item {
                    // Reads the snapshot-state list, so this item recomposes when staffGuery
                    // replaces the list's contents.
                    GainUserManager().tittokData(tiktokDatas)
                }
            }
        }

        // Keyed on Unit, so the request starts once when setContentView enters composition and is
        // not repeated on recomposition. It runs again only if the content leaves composition and
        // re-enters it.
        LaunchedEffect(Unit) {
            staffGuery()
        }
    }

    /**
     * A snapshot-state list, so writes from the request callback trigger recomposition of the
     * statistics block. It stays empty until the first successful response.
     */
    val tiktokDatas = mutableStateListOf<MenuItem>()

    /**
     * Only onSucceed is overridden, and only it writes tiktokDatas. A response that never reaches
     * onSucceed leaves the list as it was.
     */
    private fun staffGuery() {
        HttpApiService.api.staffGuery().lifecycleRequest(lifecycle).subscribe(
            object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode) {
                    // The Jackson node is serialized to text and re-parsed as an org.json
                    // JSONObject, which expects the response to be a JSON object.
                    JSONObject(data.toString()).let {
                        // optLong returns 0 when a key is missing or its value cannot be read as a
                        // number. Absent fields therefore show as zero counts instead of stopping
                        // the parse.
                        val followPubNum = it.optLong("followPubNum") // 爆款跟拍发布数
                        val followPlayNum = it.optLong("followPlayNum") // 爆款跟拍播放数
                        val customerPubNum = it.optLong("customerPubNum") // 客户扫码发布量
                        val customerPlayNum = it.optLong("customerPlayNum") // 客户扫码播放量
                        val staffPubNum = it.optLong("staffPubNum") // 员工推广发布量
                        val staffPlayNum = it.optLong("staffPlayNum") // 员工推广播放量


                        // The append order is fixed: customer, staff, follow publish counts, then
                        // the play counts in the same order. This differs from the parse order
                        // above. Every call clears the list first, then appends the six entries.
                        tiktokDatas.clear()
                        // Each entry stores a count, passed through autoIndent and turned to text,
                        // in name, and a fixed label in desc. The statistics block receives the
                        // entries in exactly this order.
                        tiktokDatas.add(MenuItem().apply {
                            name = customerPubNum.autoIndent().toString()
                            desc = "客户扫码发布数"
                        })
                        tiktokDatas.add(MenuItem().apply {
                            name = staffPubNum.autoIndent().toString()
                            desc = "员工推广发布数"
                        })
                        tiktokDatas.add(MenuItem().apply {
                            name = followPubNum.autoIndent().toString()
                            desc = "爆款跟拍发布数"
                        })
                        tiktokDatas.add(MenuItem().apply {
                            name = customerPlayNum.autoIndent().toString()
                            desc = "客户扫码播放量"
                        })
                        tiktokDatas.add(MenuItem().apply {
                            name = staffPlayNum.autoIndent().toString()
                            desc = "员工推广播放量"
                        })
                        tiktokDatas.add(MenuItem().apply {
                            name = followPlayNum.autoIndent().toString()
                            desc = "爆款跟拍播放量"
                        })
                    }

                }
            })
    }

    /**
     * The private constructor leaves PublicDomain (1) and PrivateDomain (2) as the only instances.
     * As objects they compare by identity, which the gainType == checks rely on.
     */
    abstract class GainType private constructor(val type: Int) {
        object PublicDomain : GainType(1)
        object PrivateDomain : GainType(2)
    }


    companion object {


        /**
         * Always marks the fragment as PublicDomain. The title and componentId travel in the
         * bundle under "activity_title" and "componentId".
         */
        fun newInstance(title: String, componentId: String): PublicGainUserFragment {
            val bundle = Bundle()
            bundle.putInt("TYPE", GainType.PublicDomain.type)
            bundle.putString("activity_title", title)
            bundle.putString("componentId", componentId)

            val fragment = PublicGainUserFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
