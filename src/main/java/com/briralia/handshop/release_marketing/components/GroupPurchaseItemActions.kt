package com.briralia.handshop.release_marketing.components

import android.view.View
import androidx.compose.runtime.MutableState
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.modle.formatPriceTwoDecimalDefaultEmpty
import com.briralia.handshop.release_marketing.model.item.GroupPurchaseItemModel
import io.reactivex.subjects.PublishSubject
import com.briralia.handshop.utils.judge

/*
 * The handlers of a group-purchase product's rows. Each writes the row's state and the model
 * together, since the states are rebuilt from the model on each recomposition.
 */

/** A tap on the group price of a product that can no longer change says so. */
internal class PriceClickAction(
    private val isAllowEdit: Boolean,
    private val groupPurchaseContent: GroupPurchaseContent
) : () -> Unit {
    override fun invoke() {
        if (!isAllowEdit) groupPurchaseContent.showPropertyCannotChangeDialog()
    }
}

/** A tap on the deposit of a product that can no longer change says so. */
internal class DepositClickAction(
    private val isAllowEdit: Boolean,
    private val groupPurchaseContent: GroupPurchaseContent
) : () -> Unit {
    override fun invoke() {
        if (!isAllowEdit) groupPurchaseContent.showPropertyCannotChangeDialog()
    }
}

/** The group price, in fen. */
internal class PriceChangeAction(
    private val data: GroupPurchaseItemModel,
    private val group: MutableState<String>
) : (Long?) -> Unit {
    override fun invoke(price: Long?) {
        data.price = price
        group.value = price.formatPriceTwoDecimalDefaultEmpty()
    }
}

/** The deposit, in fen. */
internal class DepositChangeAction(
    private val data: GroupPurchaseItemModel,
    private val deposit: MutableState<String>
) : (Long?) -> Unit {
    override fun invoke(price: Long?) {
        data.deposit = price
        deposit.value = price.formatPriceTwoDecimalDefaultEmpty()
    }
}

/** Deposit payment on (1) or off (2). */
internal class DepositSwitchAction(
    private val data: GroupPurchaseItemModel,
    private val enableDeposit: MutableState<Int>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        enableDeposit.value = checked.judge(1, 2)
        data.enableDeposit = enableDeposit.value
    }
}

/** How many make a group; a cleared input is 0. */
internal class GroupLimitChangeAction(
    private val data: GroupPurchaseItemModel,
    private val groupLimit: MutableState<Int>
) : (Int?) -> Unit {
    override fun invoke(limit: Int?) {
        groupLimit.value = limit ?: 0
        data.groupLimit = groupLimit.value
    }
}

/** The more-settings button hands on whether they are shown; a tap folds or unfolds them. */
internal class MoreSettingAction(
    private val data: GroupPurchaseItemModel,
    private val isExpand: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        isExpand.value = !expanded
        data.isExpand = isExpand.value
    }
}

/** Cancelling the system join time picker ends the pick without a time. */
internal class SystemJoinTimeCancelClick(
    private val subject: PublishSubject<Long>,
    private val dialog: SimpleDialog
) : (View) -> Unit {
    override fun invoke(v: View) {
        subject.onComplete()
        dialog.dismiss()
    }
}
