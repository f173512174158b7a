/*
 * Builds the Compose UI for one group-purchase item row and its "more settings" section, plus the
 * dialogs and pickers those controls open. Each composable seeds its state values from a
 * GroupPurchaseItemModel. Every change callback writes the new value to both the state and the
 * model, so the model keeps the edits when the UI is rebuilt. Toggles that need confirmation go
 * through Rx Observables from dialogs, are bound to the activity lifecycle, and only then update
 * state and model. Leader-free and system-join are kept mutually exclusive.
 */
package com.briralia.handshop.release_marketing.components

import android.annotation.SuppressLint
import android.text.Layout
import android.view.Gravity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.dialog.BottomFunctionListDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.buildSimpleDialog
import com.briralia.handshop.ext.ob
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.KeyValue
import com.briralia.handshop.modle.formatPriceTwoDecimalDefaultEmpty
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.isValid
import com.briralia.handshop.modle.toInt
import com.briralia.handshop.release_marketing.model.item.GroupPurchaseItemModel
import com.briralia.handshop.release_marketing.state.UnityUiState
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.newwheel.PickerView
import com.briralia.handshop.view.newwheel.StringWheelAdapter
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.ArrayList

/**
 * Holds the hosting activity and the screen-wide UiState. The no-arg constructor, used for
 * previews, gives a null activity, so any method that dereferences activity with !! must not run
 * on such an instance.
 */
@SuppressLint("UnrememberedMutableState")
class GroupPurchaseContent(val activity: FragmentActivity?, val uiState: UnityUiState) {
    constructor() : this(null, UnityUiState.initUiState())

    @Preview
    @Composable
    fun preview() {
        groupPurchaseItemColumn(0, 1, GroupPurchaseItemModel())
    }

    @Composable
    fun groupPurchaseItemColumn(
        index: Int = 0, itemCount: Int, groupPurchaseModel: GroupPurchaseItemModel,
        onUpMove: ((moveIndex: Int) -> Unit)? = null, onDownMove: ((moveIndex: Int) -> Unit)? = null,
        onRemoveItem: ((Int) -> Unit)? = null
    ) {
        // States are built with the project's mutableStateOf without remember (hence the
        // SuppressLint). Each run re-reads the model, which is why callbacks must write the model
        // too.
        val groupPriceState = mutableStateOf(groupPurchaseModel.price.formatPriceTwoDecimalDefaultEmpty())
        val enableDepositState = mutableStateOf(groupPurchaseModel.enableDeposit)
        val depositState = mutableStateOf(groupPurchaseModel.deposit.formatPriceTwoDecimalDefaultEmpty())
        val groupLimitState = mutableStateOf(groupPurchaseModel.groupLimit)
        val isExpandedState = mutableStateOf(groupPurchaseModel.isExpand)
        // 活动已开始的编辑状态下不可修改
        val isEditable = !uiState.isEdit() || !groupPurchaseModel.settingId.isValid() || !uiState.isStartActivity()

        // isEditable is false only when all three hold: the screen is in edit mode, the item has a
        // valid settingId, and the activity has started. So a newly added item with no valid
        // settingId stays editable even in a running activity.
        ItemGoodsColumn(
            index, itemCount, activityModel = groupPurchaseModel,
            onUpMove = onUpMove, onDownMove = onDownMove, onRemoveItem = onRemoveItem
        ) {
            // Builds a content object from the editability flag, this instance and the per-row
            // states, then invokes it with the enclosing column scope as its argument.
            GroupPurchaseItemColumnContent(isEditable, this@GroupPurchaseContent, groupPurchaseModel, groupPriceState, enableDepositState, depositState, groupLimitState, isExpandedState)(this)
        }
    }

    @Composable
    fun moreSetting(groupPurchaseModel: GroupPurchaseItemModel) {
        val openLimit = mutableStateOf(groupPurchaseModel.openLimit)
        val virtualSale = mutableStateOf(groupPurchaseModel.virtualSale)
        val attendLimit = mutableStateOf(groupPurchaseModel.attendLimit)
        val isLeaderFree = mutableStateOf(groupPurchaseModel.isLeaderFree)
        val isSystemJoinState = mutableStateOf(groupPurchaseModel.isSystemJoin)
        val isShowGroupPurchaseInfoState = mutableStateOf(groupPurchaseModel.isShowGroupPurchaseInfo)

        // 系统参团
        val systemJoinTypeState = mutableStateOf(groupPurchaseModel.systemJoinType)
        val systemJoinTimeState = mutableStateOf(groupPurchaseModel.systemJoinTime)


        // Each number input updates the local state, which drives the redraw, and the model, which
        // persists the value.
        InputNumber(openLimit.value, "开团数量", "满额后不能再发起拼团，不设置则不限制") { value ->
            openLimit.value = value
            groupPurchaseModel.openLimit = value
        }
        InputNumber(virtualSale.value, "虚拟销量", "请设置虚拟销量") { value ->
            virtualSale.value = value
            groupPurchaseModel.virtualSale = value
        }
        InputNumber(attendLimit.value, "每人参团次数", "设置每人可参团次，不设置则不限制") { value ->
            attendLimit.value = value
            groupPurchaseModel.attendLimit = value
        }
        HorizontalDivider()
        // Turning this on while system-join is on first shows a warning dialog. The dialog's
        // Boolean decides the result: true also switches system-join off, and anything else stores
        // the switch as off. Turning it off, or turning it on while system-join is off, skips the
        // dialog and uses the checked value directly.
        SwitchButtonView(isLeaderFree.value, "团长免单", "开启后，发起拼团的用户可以享受免单，订单完成后自动退款") { isChecked ->
            isChecked.ob.flatMap {
                if (isSystemJoinState.value.isTrue() && isChecked.isTrue()) {
                    showLeaderFreeWarningDialog()
                } else Observable.just(isChecked.isTrue())
            }.lifecycleNor(activity!!.lifecycle).subscribe { isOpen ->
                if (isOpen) {
                    isSystemJoinState.value = false.toInt()
                    groupPurchaseModel.isSystemJoin = isSystemJoinState.value
                }
                isLeaderFree.value = isOpen.toInt()
                groupPurchaseModel.isLeaderFree = isLeaderFree.value
            }

        }
        HorizontalDivider()
        // Mirror of the leader-free switch. Confirming the warning turns leader-free off, so at
        // most one of the two is on after any confirmed change.
        SwitchButtonView(
            isSystemJoinState.value, "系统参团",
            "开启后，用户发起拼团人数不足时，会默认加系统系统参团"
        ) { isChecked ->
            isChecked.ob.flatMap {
                if (isLeaderFree.value.isTrue() && isChecked.isTrue()) {
                    showSystemJoinWarningDialog()
                } else Observable.just(isChecked.isTrue())
            }.lifecycleNor(activity!!.lifecycle).subscribe { isOpen ->
                if (isOpen) {
                    isLeaderFree.value = false.toInt()
                    groupPurchaseModel.isLeaderFree = isLeaderFree.value
                }
                isSystemJoinState.value = isOpen.toInt()
                groupPurchaseModel.isSystemJoin = isSystemJoinState.value
            }
        }
        // 系统参团才显示
        if (isSystemJoinState.value.isTrue()) {
            // 系统参团状态
            SelectValueView("系统参团状态", value = judge(systemJoinTypeState.value == 1, "开团后", "截团前")) {
                selectSystemJoinType { value ->
                    systemJoinTypeState.value = value
                    groupPurchaseModel.systemJoinType = value
                }
            }
            Spacer(Modifier.height(10.dp))
            // 系统参团时间
            val time = TimeUtil.getTime(systemJoinTimeState.value * 60 * 1000L)
            // Index 0 gets the day suffix and appears only when above zero. Index 1 appears
            // whenever days or hours are above zero, so [1,0,0] yields "1天0小时". Index 2 appears
            // only when above zero, so [0,0,30] yields just "30分钟". All zeros give an empty value.
            SelectValueView(
                "系统参团时间", value = TextSpanHelper.newInstance()
                    .append(judge(time[0] > 0, "${time[0]}天", ""))
                    .append(judge(time[0] > 0 || time[1] > 0, "${time[1]}小时", ""))
                    .append(judge(time[2] > 0, "${time[2]}分钟", "")).build().toString()
            ) {
                // The picker works in milliseconds. Its result is divided back to whole minutes,
                // and integer division drops any leftover seconds.
                showSystemJoinTimePickerDialog(systemJoinTimeState.value * 60 * 1000L).lifecycleNor(activity!!.lifecycle).subscribe { timeResult ->
                    systemJoinTimeState.value = timeResult / 60 / 1000
                    groupPurchaseModel.systemJoinTime = systemJoinTimeState.value
                }
            }
        }
        // 拼团信息
        HorizontalDivider()
        // This switch needs no confirmation. The callback value goes straight into the state and
        // the model.
        SwitchButtonView(isShowGroupPurchaseInfoState.value, "拼团信息", "开启后，用户发起拼团会展示在活动商品详情页") { isShowGroupPurchaseInfo ->
            isShowGroupPurchaseInfoState.value = isShowGroupPurchaseInfo
            groupPurchaseModel.isShowGroupPurchaseInfo = isShowGroupPurchaseInfo
        }
        HorizontalDivider()
    }


    @Composable
    fun PayMethod(paymentType: Int, onValueChange: (Int) -> Unit) {
        // Fills the width at a fixed 92dp height. The ConstraintLayout block declares no children.
        ConstraintLayout(modifier = Modifier.fillMaxWidth().height(92.dp)) {

        }
    }


    @Composable
    fun moreSettingBtn(isExpand: Boolean, onValueChange: (Boolean) -> Unit) {
        // The whole 55dp row is the click target, with no ripple.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(55.dp)
                .noRippleClick(onClick = remember(onValueChange, isExpand) {
                    { onValueChange.invoke(isExpand) }
                }),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "更多商品设置 ",
                modifier = Modifier.wrapContentWidth(),
                color = composeColor(R.color.label_color),
                fontSize = 14.sp
            )
            // The arrow drawable follows isExpand: the press variant when expanded, the normal one
            // otherwise.
            Image(
                painter = painterResource(
                    id = if (isExpand) {
                        R.drawable.sp_turn_press
                    } else {
                        R.drawable.sp_turn_normal
                    }
                ), ""
            )
        }
    }


    fun showPropertyCannotChangeDialog() {
        // A single-button confirm dialog: the second button label is empty.
        SimpleDialog.buildConfirmDialog(
            "拼团活动进行中，暂不支持更改",
            "我知道了", "", activity
        ).show(activity)
    }

    /**
     * 系统参团警告
     */
    fun showSystemJoinWarningDialog(): Observable<Boolean> {
        // Not cancelable, so the user must pick a button. The returned Observable carries the
        // dialog's Boolean result to the caller's flatMap.
        return SimpleDialog.buildConfirmDialog(
            "你已开启团长免单功能，如再开启系统参团，会影响订单的实际收入，两者只能开启一个",
            "继续开启", "暂不开启", activity
        ).setCanCancel(false).rxShow(activity)
    }

    /**
     * 团长免单警告
     */
    fun showLeaderFreeWarningDialog(): Observable<Boolean> {
        // Same shape as the system-join warning, used from the leader-free switch.
        return SimpleDialog.buildConfirmDialog(
            "你已开启系统参团功能，如再开启团长免单，会影响订单的实际收入，两者只能开启一个",
            "继续开启", "暂不开启", activity
        ).setCanCancel(false).rxShow(activity)
    }

    /**
     * 选择系统参团时间
     */
    fun showSystemJoinTimePickerDialog(timeDefault: Long = 1000L * 60 * 30): Observable<Long> {
        // A PublishSubject only delivers values emitted after subscription. The caller subscribes
        // right after this returns, before any user choice. The dialog initializer receives the
        // subject and emits the chosen time in milliseconds. The default is 30 minutes, or
        // 1,800,000 ms.
        val value = PublishSubject.create<Long>()
        // Shown anchored to the bottom of the screen. It requires a non-null activity.
        buildSimpleDialog(R.layout.layout_system_join_time, activity!!, SystemJoinTimeDialogInit(timeDefault, this, value)).setGravity(Gravity.BOTTOM).show(activity)
        return value
    }

    /**
     * Configures a non-circular vertical wheel with 5 visible rows and centered 15-size text, then
     * selects the entry equal to defalut.
     */
    fun initPicker(mPickerView: PickerView<String>, data: ArrayList<String>, defalut: String) {
        mPickerView.setVertical(true);//设置是否竖直模式
        mPickerView.setTextSize(15, 15);//设置文字大小
        mPickerView.setIsCirculation(false);//是否是循环模式
        mPickerView.setAlignment(Layout.Alignment.ALIGN_CENTER);//文字对齐方式
        mPickerView.setCanTap(false);//点击是否回弹
        mPickerView.setDisallowInterceptTouch(false);//滑动冲突处理
        mPickerView.setVisibleItemCount(5);//设置可见条目数量
        mPickerView.setAdapter(StringWheelAdapter(data))
        // indexOf gives -1 when defalut is not in data. That value is passed to PickerView
        // unchanged.
        mPickerView.setSelectedPosition(data.indexOf(defalut))
    }

    /**
     * 选择系统参团状态
     */
    private fun selectSystemJoinType(onValueChange: (Int) -> Unit) {
        // Keys 1 and 2 match the values that the systemJoinType label check in moreSetting
        // distinguishes.
        val values = mutableListOf<KeyValue>()
        values.add(KeyValue(1, "开团后"))
        values.add(KeyValue(2, "截团前"))
        // The list dialog emits the chosen key as an Int. Subscription is bound to the activity
        // lifecycle.
        BottomFunctionListDialog().rxShow(activity!!, values).lifecycleNor(activity!!.lifecycle).subscribe(object : Observer<Int> {
            override fun onSubscribe(d: Disposable) {
            }

            // Only onNext is acted on. Subscription, error and completion do nothing, so a failed
            // or dismissed dialog leaves the current type unchanged.
            override fun onNext(t: Int) {
                onValueChange.invoke(t)
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        })
    }
}
