/*
 * Shows a bottom sheet where the user picks a live broadcast layout (portrait or landscape) and
 * sets relaying, live sharing and recording, then returns the choice through an RxJava subject.
 * rxShowLiveStyle shows the dialog and returns the subject, and initView puts the Compose tree
 * from ShowView into the inflated layout. ShowView keeps each option in its own remembered state
 * and reveals the sharing and recording rows only after the organisation info request answers. On
 * confirm it copies those states into a fresh LiveShopInfo, emits it and dismisses. A dismiss with
 * no confirmed value completes the subject instead.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import com.kyleduo.switchbutton.SwitchButton
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.ext.annotatedString.append
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.composelib.ext.remember
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.databinding.LayoutBaseComposeBinding
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.http.Data
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.utils.AppUtilKotlin
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import io.reactivex.subjects.PublishSubject

/**
 * Driven through GeneralDialog's hooks: layoutId and gravity choose the container, initView fills
 * it, and the result leaves only through dataSource.
 */
class LiveStyleDialog : GeneralDialog() {

    /**
     * The layout must hold a ComposeView that LayoutBaseComposeBinding can reach, because initView
     * looks it up there.
     */
    override val layoutId: Int get() = R.layout.layout_base_compose
    override val gravity: Int get() = Gravity.BOTTOM
    override fun isShowAnimation(): Boolean = true
    /**
     * A PublishSubject replays nothing, so only subscribers attached before the confirm tap get
     * the selection. rxShowLiveStyle returns it right after show, so the caller subscribes before
     * any tap can happen.
     */
    private var dataSource: PublishSubject<Data<LiveShopInfo>> = PublishSubject.create()
    /**
     * Its data stays null until confirm, and the dismiss listener reads it to tell a confirmed
     * close from a cancelled one.
     */
    private val data = Data<LiveShopInfo>()


    override fun initView() {
        contentView.getBinder<LayoutBaseComposeBinding>(this)?.apply {
            composeView.setContent { ShowView() }
        }
        // A back press or outside tap may close the sheet. That path leaves data.data null and so
        // ends in onComplete.
        canCancel = true
        // Confirm sets data.data before it calls dismiss, so this check skips completion after a
        // confirmed choice. Any other dismissal completes the subject with no item.
        setDismissListener {
            if (data.data==null){
                dataSource.onComplete()
            }
        }
    }

    /**
     * 直播方式
     * @param fragmentActivity
     * @return PublishSubject<Data<LiveShopInfo>> 确认时发送所选设置，未确认就关闭时直接完成
     */
    fun rxShowLiveStyle(fragmentActivity: FragmentActivity) = dataSource.also { show(fragmentActivity) }

    /**
     * Gets the FragmentActivity from LocalContext and shows a new LiveStyleDialog each time
     * AppUtilKotlin.init emits while lifecycleNor lets it through. If no FragmentActivity is
     * found, nothing is shown.
     */
    @Composable
    fun ToShow() {
        ComposeExt.getFraAct(LocalContext)?.let { act ->
            AppUtilKotlin.init(act).lifecycleNor(act.lifecycle).subscribe {
                LiveStyleDialog().show(act)
            }
        }
    }

    /**
     * info defaults to a new LiveShopInfo, so the initial toggles come from that object unless a
     * caller passes one. Every option lives in a remembered state, so toggles survive
     * recomposition, but they become a result only when confirm is tapped.
     */
    @Composable
    fun ShowView(info: LiveShopInfo = LiveShopInfo()) {

        val liveInfo = info.mutableStateOf().remember()
        // Observes liveStyleLD as state, so the two layout cards recompose and redraw their
        // borders when that LiveData changes.
        val isVertical = liveInfo.value.liveStyleLD.observeAsState().remember()
        // Kept as the raw integer field. The switch writes 1 or 0, and isTrue turns it back into a
        // Boolean for display and for the result.
        val enableLiveShare = liveInfo.value.enableLiveShare.mutableStateOf().remember()
        val liveType = LiveHelper.LiveType.NOR.mutableStateOf().remember()
        val liveIsShare = liveInfo.value.isShare().isTrue().mutableStateOf().remember()
        // Both rows start hidden. They stay hidden if the org request fails or never returns,
        // since only the subscriber below sets them.
        val isVisibleRecord = false.mutableStateOf().remember()
        val isVisibleShareLive = false.mutableStateOf().remember()
        // Keyed on Unit, so the org info request runs once when ShowView enters composition and
        // not on each recomposition. lifecycleNor ties the subscription to the lifecycle in scope.
        LaunchedEffect(Unit) {
            AccountHelper.getOrgInfo(AccountHelper.getUser().orgId).lifecycleNor(lifecycle)
                .subscribe {
                    isVisibleRecord.value = it.openRecordingWhite.isTrue()
                    // Live sharing appears only when the org flag is on and the current user is
                    // first headquarters. If either is false, the row stays hidden.
                    isVisibleShareLive.value = it.isShowEnableLiveShare.isTrue() && AccountHelper.getUser()
                        .isFirstHeadquarters()
                }
        }

        Column(
            Modifier
                .background(Color.White, RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp))
                .fillMaxWidth()
                .padding(horizontal = 15.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                "模式选择", color = R.color.black_222222.composeColor(), fontSize = 16.sp,
                modifier = Modifier.padding(top = 12.dp)
            )
            Row(
                Modifier.padding(top = 17.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // A lambda is passed instead of a Boolean, so LiveStyleView reads the observed
                // state itself when it picks the border colour.
                LiveStyleView(
                    R.drawable.img_live_style_select_vertical, {
                        isVertical.isNormalStyle()
                    },
                    "竖屏直播\n".span(
                        SpanStyle(
                            color = R.color.black_222222.composeColor(), fontSize = 12.sp
                        )
                    ).append(
                        "适用于范娱乐化营销带货的全屏视频直播场景\n".span(
                            SpanStyle(
                                color = R.color.grey_555555.composeColor(), fontSize = 11.sp
                            )
                        )
                    ).toAnnotatedString()
                ) {
                    // Clicks go through liveInfo, while the highlight reads isVertical. The border
                    // therefore changes only if this call changes liveStyleLD.
                    liveInfo.normalStyleClick()
                }

                Spacer(Modifier.width(11.dp))
                LiveStyleView(
                    R.drawable.img_live_style_select_horizonal, {
                        isVertical.isHorizontalStyle()
                    },
                    "横屏直播\n".span(
                        SpanStyle(
                            color = R.color.black_222222.composeColor(), fontSize = 12.sp
                        )
                    ).append(
                        "可视化更宽，适用于知识讲解及专业团队使用\n".span(
                            SpanStyle(
                                color = R.color.grey_555555.composeColor(), fontSize = 11.sp
                            )
                        )
                    ).append(
                        "建议OBS推流直播；如真人视频，请将手机横屏直播。".span(
                            SpanStyle(
                                color = "#B37D2C".composeColor(), fontSize = 10.sp
                            )
                        )
                    ).toAnnotatedString()
                ) {
                    liveInfo.horizontalStyleClick()
                }
            }

            Column(horizontalAlignment = Alignment.Start) {
                LiveButtonView(
                    "商家转播\n".span(
                        SpanStyle(color = R.color.black_222222.composeColor(), fontSize = 14.sp)
                    ).append(
                        "开启后允许关注我的下游商家进行转播卖货".span(
                            SpanStyle(color = R.color.grey_888888.composeColor(), fontSize = 12.sp)
                        )
                    ).toAnnotatedString(), liveIsShare.value
                ) {
                    // Stores the switch value directly. It is read only when confirm builds the
                    // result.
                    liveIsShare.value = it
                }
                HorizontalDivider()
                // While this row is hidden, enableLiveShare keeps the value it took from info, and
                // confirm still copies it into the result.
                if (isVisibleShareLive.value) {
                    LiveButtonView(
                        "直播共享\n".span(
                            SpanStyle(color = R.color.black_222222.composeColor(), fontSize = 14.sp)
                        ).append(
                            "开启后所有渠道商户下的员工可推广".span(
                                SpanStyle(color = R.color.grey_888888.composeColor(), fontSize = 12.sp)
                            )
                        ).toAnnotatedString(), enableLiveShare.value.isTrue()
                    ) {
                        // Turns the switch Boolean into the integer form enableLiveShare holds: on
                        // gives 1, off gives 0.
                        enableLiveShare.value = if (it) 1 else 0
                    }
                    HorizontalDivider()
                }
                //是不是后台配的
                if (isVisibleRecord.value) {
                    // Recording is a live type, not a flag: on selects LIVE_RECORD and off goes
                    // back to NOR. The switch shows checked only while the type is LIVE_RECORD.
                    LiveButtonView(
                        "直播录制\n".span(
                            SpanStyle(color = R.color.black_222222.composeColor(), fontSize = 14.sp)
                        ).append(
                            "开启后将直播中所有画面、互动行为等统一录制成一个可重复播放的直播素材，适合招商、培训等需要重复使用的场景。".span(
                                SpanStyle(color = R.color.grey_888888.composeColor(), fontSize = 12.sp)
                            )
                        ).toAnnotatedString(), liveType.value == LiveHelper.LiveType.LIVE_RECORD
                    ) {
                        liveType.value = if (it) LiveHelper.LiveType.LIVE_RECORD else LiveHelper.LiveType.NOR
                    }
                }

                Box(
                    Modifier
                        .padding(top = 17.5.dp, bottom = 35.dp)
                        .fillMaxWidth(1f)
                        .height(40.dp)
                        .background(
                            Brush.horizontalGradient(
                                listOf(
                                    "#F23F44".composeColor(), "#FC6B3F".composeColor()
                                )
                            ), RoundedCornerShape(22.5.dp)
                        )
                        .clickable(
                            indication = null,
                            interactionSource = MutableInteractionSource().remember()) {

                            // A fresh LiveShopInfo is filled instead of returning info, so only
                            // these four values are carried over. Example: portrait chosen,
                            // relaying on, sharing hidden with an initial 0 and recording off give
                            // isShare true, enableLiveShare false and NOR's type.
                            this@LiveStyleDialog.data.data = LiveShopInfo().also {
                                it.enableLiveShareLiveData.value = enableLiveShare.value.isTrue()
                                it.isShareLiveData.value = liveIsShare.value
                                it.liveTypeLiveData.value = liveType.value.type
                                it.liveStyleLD.value = liveInfo.value.liveStyleLD.value
                            }
                            // Emits before dismissing. dismiss then fires the dismiss listener,
                            // which sees data.data set and does not complete the subject.
                            this@LiveStyleDialog.dataSource.onNext(this@LiveStyleDialog.data)
                            dismiss()
                        }, contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        "确认", color = R.color.white.composeColor(),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
            }
        }
    }

    /**
     * A row with a two-line label and a native SwitchButton. The ColumnScope receiver only limits
     * where it can be called; the body uses the inner Row's scope.
     */
    @Composable
    fun ColumnScope.LiveButtonView(
        content: AnnotatedString,
        isChecked: Boolean,
        onChecked: (Boolean) -> Unit
    ) {
        Row(
            Modifier.padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the label all the width the switch leaves, so long descriptions
            // wrap instead of pushing the switch off screen.
            Text(content, Modifier.weight(1f))
            Spacer(Modifier.width(17.5.dp))
            // factory runs when the view is created and there is no update block, so isChecked
            // sets only the initial switch state. After that, the SwitchButton keeps its own
            // checked state and reports each change through onChecked.
            AndroidView(
                factory = {
                    LayoutInflater.from(it).inflate(R.layout.view_switch_button, null, false)
                        .apply {
                            // The root of view_switch_button must be a SwitchButton, or this cast
                            // throws when the view is created. The smart cast is what makes
                            // setChecked and the listener available.
                            this as SwitchButton
                            // The checked state is set before the listener is attached, so
                            // applying the initial value does not call onChecked.
                            setChecked(isChecked)
                            setOnCheckedChangeListener { _, checked ->
                                onChecked(checked)
                            }
                        }
                },
                Modifier.align(Alignment.CenterVertically)
            )
        }
    }


    /**
     * One selectable layout card. RowScope is needed for weight, which splits the row evenly with
     * the sibling card.
     */
    @Composable
    fun RowScope.LiveStyleView(
        @DrawableRes
        imgRedId: Int,
        isSelected: () -> Boolean,
        content: AnnotatedString,
        onClick: () -> Unit,
    ) {
        // border comes before padding and clickable comes after it, so the outline sits on the
        // outer edge but taps register only inside the 10dp by 14dp padding. judge returns
        // colorPrimary's id when selected and gray_dddddd's otherwise, and the result is cast to
        // Int before it is turned into a colour.
        Row(
            Modifier
                .weight(1f)
                .wrapContentHeight()
                .border(
                    0.5.dp,
                    (isSelected()
                        .judge(R.color.colorPrimary, R.color.gray_dddddd) as Int).composeColor(),
                    RoundedCornerShape(10.dp)
                )
                .defaultMinSize(minHeight = 137.dp)
                .padding(horizontal = 10.dp, vertical = 14.dp)
                .clickable(indication = null,
                    interactionSource = MutableInteractionSource().remember(), onClick = onClick),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Image(
                painter = imgRedId.composePaint(),
                contentDescription = null,
                modifier = Modifier.size(40.dp, 82.5.dp)
            )
            // weight(1f) gives the text the width left after the 40dp image and the 12dp gap, so
            // it wraps inside the card.
            Column(Modifier
                .weight(1f)
                .padding(start = 12.dp), horizontalAlignment = Alignment.Start) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    Text(content)
                }
            }
        }
    }
}
