/*
 * Builds an AI-selling screen as a Compose fragment: a white spacer the height of the status bar,
 * a title bar, an auth view from MallAuthView, and a scrolling list of three feature sections,
 * each drawn by GainUserManager.listFunView from a lazily built list of FunItem entries. The click
 * lambdas in those entries open web pages through WebActivity or video flows on the host activity.
 * The view model vm holds the state they all share. isVIP and jumpType pick the live-entry page,
 * and authExpiredStae, avatarState and nickNameState drive the expired-auth dialog and banner.
 * vm.initData runs on every onResume, so this state is reloaded whenever the screen comes back to
 * the front.
 */
package com.briralia.handshop.fragment.combine

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.compose_component.CustomTitleBar
import com.briralia.handshop.compose_component.GridView
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.dialog.tips.DouYinAuthExpiredDialog
import com.briralia.handshop.fragment.combine.vm.AiShop10034VM
import com.briralia.handshop.fragment.gain_user.GainUserManager
import com.briralia.handshop.helper.UC
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.jumpIpVideo
import com.briralia.handshop.utils.jumpTimingVideo
import com.briralia.handshop.utils.lazyViewModel
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.home.MallAuthView

class StaffAiShop10034 : BaseComposeFragment() {
    /**
     * Read both inside the click lambdas and during composition, so the lists below never copy its
     * values; they read isVIP and jumpType afresh on each tap.
     */
    val vm: AiShop10034VM by lazyViewModel()

    /**
     * Built once, on first access, then reused. Its lambdas reach into vm and the activity when
     * they run, not when the list is built, so a later VIP change still takes effect without
     * rebuilding the list.
     */
    val aiHostedSalesItems: List<GainUserManager.FunItem> by lazy {
        mutableListOf<GainUserManager.FunItem>().apply {
            add(GainUserManager.FunItem("https://cdn.example/app/images/icon/gy_kbdydh.png", "视频代发托管", "原创成片 系统定时代发", "去托管") {
                // Falls back to an empty title when the user info, the staff info or the title is
                // null, so the jump is still made.
                val title = UC.userInfo?.staffInfo?.getTitle() ?: ""
                // requireActivity throws if the fragment is not attached to an activity when this
                // runs.
                requireActivity().jumpTimingVideo(title, true)
            })
            add(GainUserManager.FunItem("https://cdn.example/app/images/icon/gy_ai_hk.png", "全自动直播", "智能互动 24小时直播", "去开播") {
                // Live-entry routing: non-VIP users always get the upgrade page. For VIP users,
                // jumpType 1 opens aiLive, 3 opens the template page, and any other value opens
                // dyLiveConfirm. coCreateSalesItems and newAccountFansItems repeat this block, so a
                // change must be made in all three.
                if (vm.isVIP.value) {
                    when (vm.jumpType) {
                        1 -> {
                            WebActivity.start(activity, WebUrlHelper.aiLive(), true)
                        }
                        3 -> {
                            WebActivity.start(activity, WebUrlHelper.applyLiveTeplate(), true)
                        }
                        else -> {
                            WebActivity.start(activity, WebUrlHelper.dyLiveConfirm(), true)
                        }
                    }
                } else {
                    WebActivity.start(activity, WebUrlHelper.upgradeTips(), true)
                }
            })
        }
    }

    /**
     * Its first entry starts the IP video flow with the same title fallback. Its second entry
     * follows the live-entry routing described above.
     */
    val coCreateSalesItems: List<GainUserManager.FunItem> by lazy {
        mutableListOf<GainUserManager.FunItem>().apply {
            add(GainUserManager.FunItem("https://cdn.example/app/images/icon/gpdzrsip.png", "IP口播视频", "无需剪辑 出镜念稿一键成片", "去口播") {
                val title = UC.userInfo?.staffInfo?.getTitle() ?: ""
                requireActivity().jumpIpVideo(title, true)
            })
            add(GainUserManager.FunItem("https://cdn.example/app/images/icon/ai_live_b.png", "实景&绿幕直播", "无需运营  智能脚本快速出单", "去开播") {
                if (vm.isVIP.value) {
                    when (vm.jumpType) {
                        1 -> {
                            WebActivity.start(activity, WebUrlHelper.aiLive(), true)
                        }
                        3 -> {
                            WebActivity.start(activity, WebUrlHelper.applyLiveTeplate(), true)
                        }
                        else -> {
                            WebActivity.start(activity, WebUrlHelper.dyLiveConfirm(), true)
                        }
                    }
                } else {
                    WebActivity.start(activity, WebUrlHelper.upgradeTips(), true)
                }
            })
        }
    }

    /**
     * A single-entry list whose only action is the shared live-entry routing.
     */
    val newAccountFansItems: List<GainUserManager.FunItem> by lazy {
        mutableListOf<GainUserManager.FunItem>().apply {
            add(GainUserManager.FunItem("https://cdn.example/app/images/icon/zhangfen.png", "AI直播涨粉", "互动涨粉 吸引有效粉丝关注", "去开播") {
                if (vm.isVIP.value) {
                    when (vm.jumpType) {
                        1 -> {
                            WebActivity.start(activity, WebUrlHelper.aiLive(), true)
                        }
                        3 -> {
                            WebActivity.start(activity, WebUrlHelper.applyLiveTeplate(), true)
                        }
                        else -> {
                            WebActivity.start(activity, WebUrlHelper.dyLiveConfirm(), true)
                        }
                    }
                } else {
                    WebActivity.start(activity, WebUrlHelper.upgradeTips(), true)
                }
            })
        }
    }

    @Composable
    override fun setContentView() {
        // The children stack from the top in this order: status-bar spacer, title bar, auth view,
        // list. Only the list is given a weight, so it takes all the height that is left.
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The status-bar height is read in pixels and converted before .dp is applied. This
            // keeps the title bar below the system status bar, with a white fill behind it.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .height(DesityUtil.px2dp(requireContext(), ViewUtils.getStatusBarHeight(requireContext())).dp)
            )
            // The back action calls finish() rather than going back within the fragment stack.
            CustomTitleBar(title = "AI带货") { finish() }
            MallAuthView(requireActivity()).MainView(vm)
            // The background is applied before padding, so the 10dp padding band shows the
            // back_ground colour too. weight(1f) needs the enclosing Column scope.
            LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f).background(
                composeColor(R.color.back_ground)).padding(10.dp)) {
                item {
                    // A new GainUserManager is created on each composition of this item. Here the
                    // fourth argument is fixed at true, while the next two sections pass
                    // vm.isVIP.value, so only those two react to the VIP state.
                    GainUserManager().listFunView(
                        aiHostedSalesItems,
                        "AI托管带货",
                        null,
                        true
                    )
                }
                item {
                    AiHostedSalesIntro()
                }
                item {
                    // Only this section passes a string as the third argument; the other two pass
                    // null.
                    GainUserManager().listFunView(
                        coCreateSalesItems,
                        "共创带货",
                        "高阶玩法",
                        vm.isVIP.value
                    )
                }
                item {
                    CoCreateSalesIntro()
                }
                item {
                    GainUserManager().listFunView(
                        newAccountFansItems,
                        "新号涨粉",
                        null,
                        vm.isVIP.value
                    )
                }
            }
        }
        // This check runs in an effect keyed on the flag, so a dialog is built and shown once
        // each time the flag becomes set, not on every composition.
        val authExpired = vm.authExpiredStae.value
        LaunchedEffect(authExpired) {
            if (authExpired){
                // The dialog shows the avatar and nickname values current when the effect runs; it
                // does not follow later changes to them.
                val dialog =
                    DouYinAuthExpiredDialog(vm.avatarState.value, vm.nickNameState.value)
                dialog
                    .dataShow(parentFragmentManager)
                    .lifecycleNor(lifecycle)
                    .subscribe { isOK ->
                        if (isOK) {
                            authLive()
                        }
                    }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs when the user returns from any WebActivity page opened here, so auth
        // and VIP changes made on those pages show up once the data reloads.
        vm.initData()
    }

    fun authLive() {
        // The auth page is built from vm.uid, so it uses whatever uid the view model holds at tap
        // time.
        WebActivity.start(activity, WebUrlHelper.dyLiveCenterAuth(vm.uid), true)
    }

    /**
     * The count row is always shown. The expired banner is added below it only while
     * authExpiredStae is true, and tapping the banner leads to the same authLive page as the
     * dialog's confirm.
     */
    @Composable
    fun topAuthInfoView() {
        authAccountCountView()
        if (vm.authExpiredStae.value){
            authExpiredView {
                authLive()
            }
        }
    }

    @Composable
    fun authAccountCountView() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(Color.White),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Any count above zero takes the first branch. For example, a count of 2 renders
            // "您已授权绑定2个抖音号" with a link to the account list. Zero or a negative count shows the
            // prompt that opens the MCN auth page instead.
            if (vm.bindCountState.value > 0) {
                Image(painter = composePaint(R.drawable.auth_dy1), contentDescription = null)
                Text(text = "您已授权绑定${vm.bindCountState.value}个抖音号 ", color = Color(0xFF222222), fontSize = 14.sp)
                Text(
                    text = "   请查看  ",
                    modifier = Modifier.noRippleClick {
                        WebActivity.start(
                            activity,
                            WebUrlHelper.signAccountList(),
                            true
                        )
                    },
                    color = Color(0xFF435FA1),
                    fontSize = 14.sp
                )
            } else {
                Image(painter = composePaint(R.drawable.auth_dy2), contentDescription = null)
                Text(
                    text = "点此授权抖音号，快捷带货  ",
                    modifier = Modifier.noRippleClick {
                        WebActivity.start(
                            activity,
                            WebUrlHelper.dyMcnAuth(),
                            true
                        )

                    },
                    color = Color(0xFF435FA1),
                    fontSize = 14.sp
                )
            }

            // The trailing arrow image is drawn in both branches.
            Image(painter = composePaint(R.drawable.lsjt), contentDescription = null)
        }
    }

    @Composable
    fun authExpiredView(onAuth: () -> Unit) {
        // The whole row carries the click, so a tap anywhere on it calls onAuth, not only a tap on
        // the underlined text.
        Row(
            modifier = Modifier
                .background(Color(0xFFFFEEEE))
                .padding(horizontal = 15.dp, vertical = 8.dp)
                .noRippleClick {
                    onAuth()
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = composePaint(R.drawable.tishi_max),
                contentDescription = null,
                modifier = Modifier.size(14.dp, 14.dp)
            )
            // The avatar loads through Glide from whatever model avatarState holds, then is
            // clipped to a 17dp circle.
            GlideImage(
                model = vm.avatarState.value,
                contentDescription = null, modifier = Modifier
                    .size(17.dp)
                    .clip(CircleShape), contentScale = ContentScale.Inside
            )
            // weight(1f) gives the nickname all the width the fixed red labels leave. Ellipsis on
            // a single line keeps a long name from pushing those labels off the row.
            Text(
                text = vm.nickNameState.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                color = Color(0xFF222222),
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = "【直播中控】授权失效   ", color = Color(0xFFF0142D),
                fontSize = 13.sp
            )
            Text(
                text = "重新授权",
                color = Color(0xFFF0142D),
                fontSize = 13.sp,
                textDecoration = TextDecoration.Underline
            )
        }
    }

}

/**
 * Draws a static intro for the hosted-selling section: a two-line text, a grid of four feature
 * labels and a full-width mode image. None of it reads fragment or view-model state.
 */
@Composable
private fun AiHostedSalesIntro() {
    Column {
        Text(
            text = "抖音视频无钱包领取，无需运营、内容创作能力\n纯视频自动直播，自主下单成交",
            color = Color(0xFF999999), fontSize = 13.sp, modifier = Modifier.padding(vertical = 10.dp)
        )
        // onItemAction is passed an empty lambda, so tapping a grid label does nothing.
        GridView(
            bean = listOf("7*24小时自动直播", "选品精度高浏览下单转化率高", "无需发货 自动群发物流单", "多账户托管"),
            onItemAction = {

            }
        )

        Image(
            painter = composePaint(R.drawable.zhibomoshi),
            contentDescription = null,
            contentScale = ContentScale.FillWidth
        )
    }
}

/**
 * Emits its text and image with no container of its own, so their arrangement depends on the scope
 * of the caller.
 */
@Composable
private fun CoCreateSalesIntro() {
    Text(
        text = "虚拟形象口播视频生成带货链接\n结合直播间获得更多成交",
        color = Color(0xFF999999), fontSize = 13.sp, modifier = Modifier.padding(vertical = 10.dp)
    )
    Image(
        painter = composePaint(R.drawable.jingxuandianwei),
        contentDescription = null,
        contentScale = ContentScale.FillWidth
    )
}
