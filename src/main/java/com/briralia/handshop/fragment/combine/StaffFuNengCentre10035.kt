/*
 * Shows a scrollable screen of four groups of feature entries under a title bar, opened through
 * the companion's start function with a showBack flag in its arguments. That flag decides whether
 * the title bar shows a back control and whether a white spacer the height of the status bar sits
 * above it. Each entry list is built lazily, and every entry's click lambda calls one of this
 * fragment's action methods. On every resume the view model's staff live-authorisation request is
 * issued again.
 */
package com.briralia.handshop.fragment.combine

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
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.compose_component.CustomTitleBar
import com.briralia.handshop.fragment.combine.vm.AiShop10034VM
import com.briralia.handshop.fragment.gain_user.GainUserManager.FunItem
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.getCommTitle
import com.briralia.handshop.utils.startCommon

class StaffFuNengCentre10035 : BaseComposeFragment() {

    /**
     * Created on first access, which is normally the call in onResume; the fragment is the owner,
     * so the same view model instance is kept across configuration changes.
     */
    private val vm: AiShop10034VM by lazy {
        ViewModelProvider(this)[AiShop10034VM::class.java]
    }


    /**
     * Built only on first read, so the click lambdas capture this fragment instance; item2 to
     * item4 follow the same pattern with one or two entries each.
     */
    val item1: List<FunItem> by lazy {
        mutableListOf(
            FunItem(
                icon = "https://assets.example/app/images/icon/gy_ai_hk.png",
                "每日朋友圈",
                "用素材打动客户",
                "去推广",
                onClick = { item1Action1() }
            ),
            FunItem(
                icon = "https://assets.example/app/images/icon/gpdzrsip.png",
                "搭建矩阵抖音获客",
                "轻松获取商家老板线索",
                "去跟拍",
                onClick = { item1Action2() }
            ),
            FunItem(
                icon = "https://assets.example/app/images/icon/gain_bkgp.png",
                "私域直播帮成交",
                "大咖帮你成交",
                "去推广",
                onClick = { item1Action3() }
            ),
        )
    }

    val item2: List<FunItem> by lazy {
        mutableListOf(
            FunItem(
                icon = "https://assets.example/app/images/icon/gpdzrsip.png",
                "企业抖音开播获客",
                "智能互动开播 引流获客",
                "去开播",
                onClick = { item2Action1() }
            ),
        )
    }

    val item3: List<FunItem> by lazy {
        mutableListOf(
            FunItem(
                icon = "https://assets.example/app/images/icon/dyxsgj.png",
                "抖音线索跟进",
                "评论消息 挖掘意向客户",
                "查看详情",
                onClick = { item3Action1() }
            ),
            FunItem(
                icon = "https://assets.example/app/images/icon/gain_wxgl.png",
                "私域线索跟进",
                "抓取客户轨迹 分析意向",
                "查看详情",
                onClick = { item3Action2() }
            ),
        )
    }

    val item4: List<FunItem> by lazy {
        mutableListOf(
            FunItem(
                icon = "https://assets.example/app/images/icon/zhangfen.png",
                "完成赚钱任务",
                "完成任务即可领取奖励",
                "去完成",
                onClick = { item4Action1() }
            ),
        )
    }

    companion object {
        @JvmStatic
        fun start(activity: FragmentActivity, title: String, showBack: Boolean) {
            // The caller's showBack value goes into the argument bundle under the "showBack" key,
            // which setContentView reads back; the title is handed to startCommon separately.
            StaffFuNengCentre10035::class.java.startCommon(
                activity, bundleOf("showBack" to showBack), title
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the request repeats each time the screen
        // comes back to the foreground.
        vm.getStaffAiLiveAuth()
    }

    @Composable
    override fun setContentView() {
        // False both when there are no arguments and when the key is missing, so a fragment opened
        // without the start function gets the status-bar spacer and no back control.
        val showBack = arguments?.getBoolean("showBack") ?: false
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 无返回按钮时占位状态栏高度
            if (!showBack) {
                // The status bar height is converted from pixels to dp before being used as a
                // Compose height, since .dp expects a density-independent value.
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
            }
            CustomTitleBar(
                title = getCommTitle(this@StaffFuNengCentre10035, "赋能中心"),
                showBack = showBack
            ) {
                // The trailing lambda given to the title bar ends this screen through finish.
                finish()
            }

            // weight(1f) makes the list fill whatever height the Column has left below the spacer
            // and title bar; padding comes after background, so the background colour also covers
            // the 10 dp padding.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(composeColor(com.briralia.handshop.R.color.back_ground))
                    .padding(10.dp),
            ) {
                // Each group and each separator is its own lazy item, in the order group 1,
                // separator, group 2, separator, group 3, separator, group 4, so there is no
                // separator after the last group.
                item {
                    setContentViewItem1(this@StaffFuNengCentre10035)
                }
                item {
                    FunItemHeight()
                }
                item {
                    setContentViewItem2(this@StaffFuNengCentre10035)
                }
                item {
                    FunItemHeight()
                }
                item {
                    setContentViewItem3(this@StaffFuNengCentre10035)
                }
                item {
                    FunItemHeight()
                }
                item {
                    setContentViewItem4(this@StaffFuNengCentre10035)
                }
            }

        }
    }

}
