/*
 * Shows a plan's detail screen as a Compose page inside a fragment. The fragment is opened with a
 * plan id in its arguments, hands it to PlanDetailVM, and renders from the view model's LiveData.
 * The screen has a fixed title bar, a swipe-refresh list fed by vm.data and vm.listData, and a pay
 * bar for paid plans. An integer refreshState drives the refresh and load-more indicators. Click
 * handlers and effects are built from helpers that receive the view model and context, so every
 * screen action goes through PlanDetailVM.
 */
package com.briralia.handshop.douyin_followed.ui.plan

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import coil.compose.AsyncImage
import com.garbevik.composedemo.ui.follow.SmartSwipeRefresh
import com.garbevik.composedemo.ui.follow.SmartSwipeStateFlag
import com.garbevik.composedemo.ui.follow.rememberSmartSwipeRefreshState
import com.rxjava.rxlife.lifeOnMain
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.douyin_followed.entity.PlanEntity
import com.briralia.handshop.douyin_followed.ui.common.NoDataView
import com.briralia.handshop.douyin_followed.ui.theme.color_222222
import com.briralia.handshop.douyin_followed.ui.theme.color_AAAAAA
import com.briralia.handshop.douyin_followed.ui.theme.color_B37D2C
import com.briralia.handshop.douyin_followed.ui.theme.color_DDDDDD
import com.briralia.handshop.douyin_followed.ui.theme.color_F0142D
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.viewModel

/**
 * Fragment whose whole UI is the PlanDetailPage composable, fed by the plan id stored under the
 * "ID" argument.
 */
class PlanDetail : BaseComposeFragment() {

    companion object {
        /**
         * Puts the id under the "ID" key, which setContentView reads back, so the two keys must
         * stay identical.
         */
        fun start(context: Context, id:Long) {
            PlanDetail::class.java.startCommon(
                context,
                bundleOf("ID" to id)
            )
        }
    }

    @Composable
    override fun setContentView() {
        // A missing argument bundle or key falls back to plan id 0 instead of failing.
        PlanDetailPage(arguments?.getLong("ID") ?: 0)
    }

    /**
     * Preview-annotated page; the defaults (id 1, a view model scoped to this fragment) let it
     * render without real arguments.
     */
    @WhiteBGPreviews
    @Composable
    fun PlanDetailPage(id:Long = 1, vm: PlanDetailVM = viewModel(PlanDetailVM::class.java, this)) {
        // Set on every recomposition, so the view model always holds the id this page was composed
        // with.
        vm.planId = id
        val context = LocalContext.current
        val data = vm.data.observeAsState()
        val tiktokData = vm.tiktokData.observeAsState()
        val lastRecordListSize = remember { mutableStateOf(0) }
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TitleView()
            // The list and pay bar appear only once vm.data has a value; until then, or if it
            // stays null, NoDataView is shown under the title.
            if (data.value != null) {
                // Remembered, so the flags set below persist across recompositions while data
                // stays non-null.
                val smartSwipeState = rememberSmartSwipeRefreshState()
                val refreshState = vm.refreshState.observeAsState(0)
                // Maps refreshState codes to indicator flags: 5 is a refresh error, 6 a load-more
                // error, 2 a refresh success with load-more reset, 3 a load-more success, 4 a
                // refresh success with no more data, 0 resets both. Any other value, such as 1,
                // leaves the flags as they were.
                when(refreshState.value) {
                    5 -> {
                        smartSwipeState.refreshFlag = SmartSwipeStateFlag.ERROR
                    }
                    6 -> {
                        smartSwipeState.loadMoreFlag = SmartSwipeStateFlag.ERROR
                    }
                    2 -> {
                        smartSwipeState.refreshFlag = SmartSwipeStateFlag.SUCCESS
                        smartSwipeState.loadMoreFlag = SmartSwipeStateFlag.IDLE
                    }
                    3 -> {
                        smartSwipeState.loadMoreFlag = SmartSwipeStateFlag.SUCCESS
                    }
                    4 -> {
                        smartSwipeState.refreshFlag = SmartSwipeStateFlag.SUCCESS
                        smartSwipeState.loadMoreFlag = SmartSwipeStateFlag.NO_MORE_DATA
                    }
                    0 -> {
                        smartSwipeState.refreshFlag = SmartSwipeStateFlag.IDLE
                        smartSwipeState.loadMoreFlag = SmartSwipeStateFlag.IDLE
                    }
                }
                // weight(1f) makes the list take the height left between the title bar and the
                // optional bottom bar.
                SmartSwipeRefresh(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = composeColor(R.color.grey_f4f4f4))
                        .weight(1f),
                    onRefreshAction(),
                    onLoadMoreAction(vm),
                    smartSwipeState,
                    false,
                    vm.listData.size >= 10,
                    null,
                    null,
                    headerView(smartSwipeState),
                    footerView(smartSwipeState),
                    contentView(vm, data, this@PlanDetail, this)
                )

                // The bottom pay bar is composed only when the plan's isPay flag is true.
                if (isTrue(data.value?.isPay)) BottomView(data.value, vm)
            } else NoDataView()
        }
        // Keyed on Unit, so the effect starts once when the page enters composition and is
        // disposed when it leaves; its body comes from planDetailEffect.
        DisposableEffect(Unit, planDetailEffect(vm, context))
    }

    /**
     * Fixed 50dp white bar with a back icon at the start, a centred title, and a help icon at the
     * end.
     */
    @Composable
    fun TitleView() = Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .background(color = Color.White)
            .padding(horizontal = 15.dp)
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_back_black_9dp),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .noRippleClick {
                    // Back goes through the host activity's back handling rather than popping this
                    // fragment directly.
                    requireActivity().onBackPressed()
                }
        )
        Text(
            text = "跟拍专题",
            modifier = Modifier.align(Alignment.Center),
            color = color_222222,
            fontSize = 18.sp
        )
        Image(
            painter = painterResource(id = R.mipmap.ic_question_2),
            contentDescription = null,
            modifier = Modifier
                .size(22.dp)
                .align(Alignment.CenterEnd)
                .noRippleClick {
                    // Opens the feature-introduction web page in WebActivity, titled "功能介绍".
                    WebActivity.start(requireActivity(), WebUrlHelper.followPlanTip(), "功能介绍")
                }
        )
    }

    /**
     * Bottom bar holding an optional notice, the price when the plan is paid, and a full-width
     * gradient button that forwards clicks to payClickAction.
     */
    @Composable
    fun BottomView(data: PlanEntity?, vm: PlanDetailVM) = Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The notice that every template must be filmed and uploaded before delegated posting is
        // composed only when isPay is not true.
        if (!isTrue(data?.isPay))
            Text(
                text = "需完成以上所有模板的跟拍上传，才能开启代发",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .background(color = Color(0xFFFFF9F0))
                    .wrapContentHeight(),
                color = color_B37D2C,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(15.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The price is shown only for paid plans; a null price is formatted as 0.
            if (isTrue(data?.isPay))
                Text(
                    text = formatPrice(data?.price ?: 0),
                    modifier = Modifier
                        .width(100.dp)
                        .padding(end = 5.dp)
                        .wrapContentHeight(),
                    color = color_F0142D,
                    fontSize = 22.sp,
                    textAlign = TextAlign.Center
                )
            Text(
                text = "支付后解锁模板及账号代发",
                modifier = Modifier
                    .weight(1f)
                    .height(40.dp)
                    .clip(RoundedCornerShape(50))
                    .background(
                        brush = Brush.horizontalGradient(
                            listOf(
                                Color(0xFFF23F44),
                                Color(0xFFFC6B3F)
                            )
                        )
                    )
                    .wrapContentHeight()
                    .noRippleClick {
                        // All pay handling is delegated to payClickAction with the view model.
                        payClickAction(vm)
                    },
                color = Color.White,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
    }

    /**
     * Opens the account-hosting authorization page for this plan and subscribes EscrowObserver to
     * the activity result. Nothing happens when data or its id is null.
     */
    fun gotoEscrowPage(data: PlanEntity?, vm: PlanDetailVM, context: Context) {
        data?.id?.let {
            WebActivity.startForResult(
                requireActivity(),
                WebUrlHelper.getAccountHostingUrl(it),
                true, "授权计划代发"
            )
                .lifeOnMain(this@PlanDetail)
                .subscribe(EscrowObserver(vm, context))
        }
    }

    /**
     * One template row: cover with a play overlay, name, an optional high-play-volume label and,
     * for unpaid plans, a status badge. The row click comes from templateItemClickAction with the
     * plan, item, context, defPos, view model and this row scope, and quickClickTime is set to
     * 500.
     */
    @Composable
    fun TemplateItemView(
        data: PlanEntity?,
        item: CaptureListResp,
        defPos: Int,
        vm: PlanDetailVM,
    ) = Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 15.dp, vertical = 10.dp)
            .noRippleClick(
                quickClickTime = 500,
                noRippleAction = templateItemClickAction(
                    data,item,LocalContext.current,defPos,vm,this
                )
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.size(64.dp)
        ) {
            // Loads the demo cover through ImageProxy.makeHttpUrl and crops it to fill the 64dp
            // box.
            AsyncImage(
                model = ImageProxy.makeHttpUrl(item.demoCoverUrl),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(2.dp)),
                contentScale = ContentScale.Crop
            )
            // Play icon centred over the cover.
            Image(
                painter = painterResource(id = R.mipmap.ic_play_white),
                contentDescription = "",
                modifier = Modifier
                    .size(25.dp)
                    .align(Alignment.Center)
            )
        }
        Spacer(modifier = Modifier.width(10.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = item.name,
                color = color_222222,
                fontSize = 16.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = (if (!isTrue(data?.isPay) && item.status != 1) 2 else 3)
            )
            // Label shown only when the plan's isHighPlayVol flag is true.
            if (isTrue(data?.isHighPlayVol))
                Text(
                    text = "高播放可重复跟拍",
                    modifier = Modifier.noRippleClick { },
                    color = Color(0xFFED6618),
                    fontSize = 12.sp,
                    textDecoration = TextDecoration.Underline
                )
        }
        // Status badge shown only when the plan is not paid.
        if(!isTrue(data?.isPay)) {
            // Status 2 or more means material exists: sendStatus 1 shows "去发布", any other
            // sendStatus shows "已发布". Status below 2 shows "上传视频素材".
            val text = if (item.status >= 2) {
                if (item.sendStatus == 1) "去发布" else "已发布"
            } else "上传视频素材"
            // Grey text and border only for status ≥ 2 with sendStatus 2; every other case,
            // including sendStatus 3, stays red.
            val textColor = if (item.status >= 2 && item.sendStatus == 2) color_AAAAAA else color_F0142D
            Text(
                text = text,
                modifier = Modifier
                    .size(90.dp, 25.dp)
                    .border(
                        0.5.dp,
                        if (item.status >= 2 && item.sendStatus == 2) color_DDDDDD else color_F0142D,
                        RoundedCornerShape(14.dp)
                    )
                    .wrapContentHeight(),
                color = textColor,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }
    }

    // 格式化金额部分的样式
    fun formatPrice(price: Long): AnnotatedString {
        // Uses the imported Long.formatPrice extension for the digits; this member takes a plain
        // parameter, so the call does not recurse.
        val priceStr = price.formatPrice()
        return buildAnnotatedString {
            // Only the ¥ sign gets the 16sp red style; the digits use the calling Text's style,
            // e.g. 22sp in BottomView.
            withStyle(style = SpanStyle(color = color_F0142D, fontSize = 16.sp)) {
                append("¥")
            }
            append(priceStr)
        }
    }
}
