package com.briralia.handshop.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.briralia.handshop.fragment.dynamic.ItemUIState
import com.briralia.handshop.modle.dynamic.DynamicInfo

/** One row of [HeadquartersListView]: the head-office item, which has no batch mode or selection. */
@Composable
fun ItemContent(dynamicInfo: DynamicInfo) {
    val itemUiState = remember { ItemUIState(mutableStateOf(false), mutableStateOf(false)) }
    HeadquartersCommonDynamicItem(dynamicInfo, itemUiState) {}
}

/** The tap on the review result's arrow: asks the list to show or hide the review details. */
fun expandClickAction(onClickEvent: (DynamicItemClickEvent) -> Unit): () -> Unit = {
    onClickEvent(DynamicItemClickEvent.ShowDynamicCheckInfoEvent)
}
