/*
 * Builds the top block of the marketing-release form as Compose UI: an activity-type picker, an
 * activity-time row and a title field, separated by divider lines. All values live in UnityUiState
 * and are changed from click and dialog callbacks, so this code only reads and writes that shared
 * state. A remembered TimeRangeSettingHelper carries the picked start and end times between the
 * time-picker dialog and the displayed time text. Each dialog result is an Rx stream bound to the
 * activity lifecycle through lifecycleNor before it is subscribed. In edit mode the activity type
 * cannot be changed.
 */
package com.briralia.handshop.release_marketing.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.horizontalDividerModifier
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.dialog.BottomFunctionListDialog
import com.briralia.handshop.dialog.CommonConfirmDialog
import com.briralia.handshop.ext.requireActivity
import com.briralia.handshop.helper.TimeRangeSettingHelper
import com.briralia.handshop.modle.isValid
import com.briralia.handshop.release_marketing.state.UnityUiState
import com.briralia.handshop.release_marketing.vm.MarketingType
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.TimeUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.composelib.ext.remember

/**
 * Lays out the type, time and title rows for the given state; the FragmentActivity is needed to
 * show dialogs and to tie their subscriptions to its lifecycle.
 */
@Composable
fun MarketingTypeTopContent(context: FragmentActivity, uiStates: UnityUiState) {
    // The helper is kept in remembered state so the times it holds survive recomposition and are
    // still there when the picker callback reads them.
    val timeHelp: MutableState<TimeRangeSettingHelper> =
        TimeRangeSettingHelper(LocalContext.current).mutableStateOf().remember()

    // Computed once for this composition, with no key, so later changes to uiStates do not rebuild
    // it; only the picker callback below updates it. It also seeds the helper's start and end
    // times as a side effect.
    val timeDisStr = remember {
        if (uiStates.activityEndTime.isValid() && uiStates.activityStartTime.isValid()) {
            timeHelp.value.currentStartTime = uiStates.activityStartTime
            timeHelp.value.currentEndTime = uiStates.activityEndTime
            mutableStateOf(marketingTime(uiStates.activityStartTime, uiStates.activityEndTime))
        } else {
            // With no valid saved range, the start is the current server time and the end is 3600
            // * 1000 * 24 * 7L = 604,800,000 ms later. The last factor is a Long, so the product
            // is stored as a Long.
            timeHelp.value.currentStartTime = Config.serverTime()
            //结束时间为七天后
            timeHelp.value.currentEndTime = Config.serverTime() + 3600 * 1000 * 24 * 7L
            mutableStateOf("发布即开始，7天后结束")
        }
    }

    Column(
        modifier = Modifier
            .background(
                color = R.color.white.composeColor()
            )
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        MarketingTab(
            context,
            uiStates.marketingTypeState.value, uiStates
        ) {

            // Editing an existing activity never changes its type, even if a selection arrives.
            if (uiStates.isEdit) {
                return@MarketingTab
            }

            // Switching to a different type asks for confirmation first, because the switch wipes
            // what has already been set. Picking the same type just writes it back.
            if (it != uiStates.marketingTypeState.value) {

                CommonConfirmDialog
                    .build(context, "确定", "取消")
                    .setAlertStr("更换活动类型，已设置的内容将会清空，确定要更换活动类型吗？", 15)
                    .rxShow()
                    .lifecycleNor(context.lifecycle)
                    .subscribe { confirm ->
                        if (confirm) {
                            uiStates.apply {
                                // Products are cleared before the type changes, so the new type
                                // never starts with the old type's product list.
                                currentActivityProduct().clear()
                                marketingTypeState.value = it
                                // Setting the title to null makes the check further down reset it
                                // to the default title on the next composition.
                                titleState.value = null
                            }
                        }
                    }
            } else {
                uiStates.marketingTypeState.value = it
            }

        }
        GeneralLine()
        MarketingTime(timeDisStr.value, uiStates) {

            // The picker result is only used as a signal; the chosen times are read back from the
            // helper itself.
            timeHelp.value.showTimePickerDialog(context)
                .lifecycleNor(context.lifecycle)
                .subscribe {
                    // If either picked time is still null, nothing is written and the displayed
                    // text keeps its old value.
                    if (timeHelp.value.currentStartTime != null &&
                        timeHelp.value.currentEndTime != null
                    ) {

                        // The start time is kept only when editing an activity that has already
                        // started. In every other case it takes the picked value, while the end
                        // time is always updated.
                        if (!uiStates.isEdit || !uiStates.isStartActivity) {
                            uiStates.apply {
                                activityStartTime = timeHelp.value.currentStartTime!!
                            }
                        }

                        uiStates.apply {
                            activityEndTime = timeHelp.value.currentEndTime!!
                        }
                        // The display text is rebuilt from uiStates rather than from the helper,
                        // so a kept start time shows as it is stored.
                        timeDisStr.value = marketingTime(uiStates.activityStartTime, uiStates.activityEndTime)
                    }
                }

        }
        GeneralLine()
        // A missing title is filled with the default title during composition, which makes the
        // non-null assertion below hold.
        if (uiStates.titleState.value == null) {
            uiStates.titleState.value = uiStates.activityDefTitle
        }

        marketingTitle(uiStates.titleState.value!!) {

            // Input longer than 60 characters is dropped, so the field keeps showing the last
            // accepted title.
            if (it.length <= 60) {
                uiStates.titleState.value = it
            }
        }
    }
}

/**
 * Formats both times with the same minute-precision pattern and puts them on two lines, start
 * first, each after its own label.
 */
fun marketingTime(startTime: Long, endTime: Long): String {
    return "开始时间：${TimeUtil.formatTime("yyyy.MM.dd HH:mm", startTime)}" +  "\n" +
           "结束时间：${TimeUtil.formatTime("yyyy.MM.dd HH:mm", endTime)}"
}

@Preview
@Composable
fun Preview() {

    // Preview renders the block with a freshly initialised state and the activity behind the
    // preview context.
    MarketingTypeTopContent(
        LocalContext.current.requireActivity,
        UnityUiState.initUiState()
    )
}

/**
 * The whole row is the click target, and there is no ripple effect; the caller decides what a
 * click does.
 */
@Composable
fun MarketingTime(timeStr: String = "", uiStates: UnityUiState, onClick: () -> Unit) {

    Row(
        modifier = Modifier
            .height(55.dp)
            .fillMaxWidth()
            .padding(
                start = 8.dp,
                end = 15.dp
            )
            .noRippleClick(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The coupon type gets its own label; every other type shares the generic activity-time
        // label.
        starPrefixLabel(
            if (uiStates.marketingTypeState.value == MarketingType.Coupon.type) {
                "优惠券领取时间"
            } else "活动时间"
        )
        // The weighted box takes the remaining width, so the end-aligned time text sits against
        // the arrow icon.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .weight(1f, fill = true)
                .padding(top = 6.dp, end = 10.dp, bottom = 6.dp)

        ) {
            Text(
                text = timeStr,
                modifier = Modifier.align(Alignment.CenterEnd),
                textAlign = TextAlign.End,
                style = TextStyle(
                    color = "#555555".composeColor(),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )
            )
        }

        Image(
            painter = painterResource(id = R.drawable.img_arrow_right_big),
            contentDescription = ""
        )
    }
}

@Composable
fun marketingTitle(activityTitle: String, onValueChange: (String) -> Unit) {

    Row(
        modifier = Modifier
            .height(55.dp)
            .fillMaxWidth()
            .padding(
                start = 8.dp,
                end = 15.dp
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        starPrefixLabel("活动标题")
        MTextFieldObject.MTextField(
            value = activityTitle,
            modifier = Modifier
                .fillMaxHeight()
                .padding(
                    start = 15.dp
                )
                .wrapContentWidth(),
            placeholder = span(
                "请输入活动标题", SpanStyle(
                    color = "#555555".composeColor(),
                    fontSize = 14.sp
                )
            ).toAnnotatedString(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
            maxLines = 2,
            textStyle = TextStyle(
                color = "#555555".composeColor(),
                fontSize = 14.sp
            ),
            onValueChange = onValueChange,
        )

    }
}


/**
 * defType is the currently selected type code; it is used both for the shown description and to
 * build the choice list for the bottom dialog.
 */
@Composable
fun MarketingTab(
    context: FragmentActivity, defType: Int, uiStates: UnityUiState, onValueChange: (Int) -> Unit
) {

    // Tapping opens the bottom list dialog unless the form is in edit mode; this guard duplicates
    // the one in the caller's callback.
    Row(
        modifier = Modifier
            .height(55.dp)
            .fillMaxWidth()
            .padding(
                start = 8.dp,
                end = 15.dp
            )
            .noRippleClick(
                onClick = {

                    if (uiStates.isEdit) {
                        return@noRippleClick
                    }

                    BottomFunctionListDialog()
                        .rxShow(context, MarketingType.changeKVList(defType))
                        .lifecycleNor(context.lifecycle)
                        .subscribe(object : Observer<Int> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            // Each chosen type code is passed straight to the caller; the other
                            // observer events are not acted on.
                            override fun onNext(t: Int) {
                                onValueChange(t)
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onComplete() {
                            }
                        })
                }
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        starPrefixLabel("活动类型")
        // The type code is turned into its description through MarketingType.fromInt and shown
        // end-aligned in the remaining width.
        Text(
            text = MarketingType.fromInt(defType).des,
            modifier = Modifier.weight(1f, fill = true),
            color = R.color.grey_555555.composeColor(),
            fontSize = 14.sp,
            textAlign = TextAlign.End
        )

        Image(
            painter = painterResource(id = R.drawable.img_arrow_right_big),
            contentDescription = "",
            modifier = Modifier.padding(start = 10.dp)
        )
    }
}

/**
 * 分割线
 */
@Composable
fun GeneralLine() {
    // The divider is inset 13 dp from the start edge and keeps the shared divider modifier for
    // everything else.
    HorizontalDivider(
        modifier = horizontalDividerModifier
            .padding(start = 13.dp)
    )
}
