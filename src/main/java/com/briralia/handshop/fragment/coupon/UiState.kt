package com.briralia.handshop.fragment.coupon

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.briralia.handshop.modle.market_activity.GroupItemInfo

/** The shop chooser's state ([ChooseMembersFragment]): the rows shown, the count chosen and whether all are. */
class UiState {
    var selectedShopCount by mutableStateOf(0)
    var allSelected by mutableStateOf(false)
    val data: SnapshotStateList<GroupItemInfo> = mutableStateListOf()
}

/** One row of the chooser: its node, its selection (1 none, 2 all, 3 part) and whether it is open. */
class ItemUiState(
    itemData: MutableState<GroupItemInfo>,
    selected: MutableState<Int>,
    isExpand: MutableState<Boolean>,
) {
    var itemData by itemData
    var selected by selected
    var isExpand by isExpand
}
