package com.briralia.handshop.blast_store.view.store_setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavHostController
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemsIndexed
import com.briralia.handshop.blast_store.model.RedBagData
import com.briralia.handshop.blast_store.route.Screen
import com.briralia.handshop.blast_store.vm.RedBagSettingVM
import com.briralia.handshop.compose_component.refresh.RefreshScope
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

// The parts of the red bag list screen (RedBagSettingList) that its Main and ItemContent call.

/** The list's rows: one ItemContent per red bag, under each other. */
@Composable
internal fun RefreshScope<RedBagData>.mainRefreshContent(
    lazyListState: LazyListState,
    lazyPagingItems: LazyPagingItems<RedBagData>,
    openList: RedBagSettingList
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = lazyListState,
        contentPadding = androidx.compose.foundation.layout.PaddingValues(top = 10.dp),
        verticalArrangement = footerArrangement(Arrangement.Top)
    ) {
        itemsIndexed(lazyPagingItems) { _, item ->
            if (item != null) openList.ItemContent(item)
        }
    }
}

/** The bottom button opens the red bag form. */
internal fun mainBottomButtonClick(localNav: NavHostController?): () -> Unit = {
    localNav?.navigate(Screen.RedBagSettingScreen.route)
}

/** Reloads the list once when the pay-success screen asked for it, then clears the request. */
internal fun mainRefreshEffect(lazyPagingItems: LazyPagingItems<RedBagData>, onChange: (Boolean) -> Unit) {
    lazyPagingItems.refresh()
    onChange(false)
}

/** One row, its status kept by the caller ([status], [onStatus]). */
@Composable
internal fun itemContentScreen(
    localNav: NavHostController,
    status: Int,
    onStatus: (Int) -> Unit,
    data: RedBagData,
    list: RedBagSettingList,
    act: FragmentActivity,
    vm: RedBagSettingVM
) {
    val state = object : MutableState<Int> {
        override var value: Int
            get() = status
            set(v) = onStatus(v)

        override fun component1(): Int = value
        override fun component2(): (Int) -> Unit = onStatus
    }
    RedBagSettingListRow(localNav, state, data, list, act, vm).invoke()
}

/** The "view" link of a row's receive counts explains how they are counted. */
internal fun RedBagSettingList.checkRedBagGetList(act: FragmentActivity) = showHintDialog(act)

internal fun NavHostController.navigateEx(route: String) = navigate(route)

/** Runs [block] with each value on the main thread. */
internal fun <T : Any> Observable<T>.observeOnMain(block: (T) -> Unit): Disposable =
    observeOn(AndroidSchedulers.mainThread()).subscribe({ block(it) }, { it.printStackTrace() })

/** The vertical arrangement of the list's rows (the footer is Refresh's own): [arrangement] as given. */
internal fun RefreshScope<*>.footerArrangement(arrangement: Arrangement.Vertical): Arrangement.Vertical = arrangement
