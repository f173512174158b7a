/*
 * Shows a paged list of red-packet settings with a title bar, a pull-to-refresh area and a bottom
 * button, all tied to a shared RedBagSettingVM. Main collects the view model's paging flow once
 * and hands both the paged items and the list scroll state to the refresh wrapper and its content
 * builder. Each row, drawn by ItemContent, keeps its own status in Compose state, seeded from its
 * RedBagData and written back by the row screen through a setter lambda. showHintDialog builds a
 * styled explanation of the claim counts and shows it in a confirm dialog.
 */
package com.briralia.handshop.blast_store.view.store_setting

import android.view.Gravity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.briralia.handshop.R
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.blast_store.model.RedBagData
import com.briralia.handshop.blast_store.route.BlastStoreNavHost
import com.briralia.handshop.blast_store.vm.RedBagSettingVM
import com.briralia.handshop.compose_component.BottomButton
import com.briralia.handshop.compose_component.CommonNavTitle
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.compose_component.refresh.Refresh
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.ext.append
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.utils.ColorUtil

class RedBagSettingList {
    @WhiteBGPreviews
    @Composable
     fun Main(refresh: Boolean = false, onChange: (Boolean) -> Unit = {}) {
         val vm: RedBagSettingVM = viewModel()
        val lazyListState = rememberLazyListState()
        val localNav = BlastStoreNavHost.localNav
        // Both Refresh and the content read this same LazyPagingItems, so the refresh gesture and
        // the rendered rows use one paging source.
        val lazyPagingItems = vm.flowData.collectAsLazyPagingItems()

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CommonNavTitle(title = "红包设置", controller = localNav)
            Box(modifier = Modifier.weight(1F)) {
                Refresh(lazyPagingItems, lazyListState) {
                    // The enclosing instance is passed along so the content builder can reach this
                    // class's item and dialog functions.
                    mainRefreshContent(lazyListState = lazyListState, lazyPagingItems = lazyPagingItems, openList = this@RedBagSettingList)
                }
            }
            BottomButton(
                text = "设置红包",
                onClick = mainBottomButtonClick(localNav)
            )
        }

        // The effect runs once while refresh stays true; if refresh turns false and later true
        // again, the effect leaves and re-enters composition and runs a second time.
        if (refresh) LaunchedEffect(key1 = true){
            mainRefreshEffect(lazyPagingItems,onChange)
        }

    }

    @WhiteBGPreviews
    @Composable
     fun ItemContent( data: RedBagData = RedBagData()) {
        var status by data.status.mutableStateOf()
        // The !! means a null result from getFraAct throws here, so the row needs a
        // FragmentActivity for the dialog.
        val act = ComposeExt.getFraAct(LocalContext)!!
        val vm: RedBagSettingVM = viewModel()
        val localNav = BlastStoreNavHost.localNav

        // Keyed on Unit, this copies data.status into the state only when the row first enters
        // composition; a new data object reusing the same slot does not reset it.
        LaunchedEffect(Unit) {
            status = data.status
        }
        AppTheme {
            itemContentScreen(localNav, status, { status = it }, data, this@RedBagSettingList, act, vm)
        }
    }

    fun showHintDialog(act: FragmentActivity) {
         // The spans are concatenated in order, with the claimed count highlighted in the primary
         // colour and the total and remaining counts in grey.
         val message: CharSequence = TextSpanHelper.createSpanText(
            "领取情况：100（",
            14F,
            ColorUtil.getColor(R.color.grey_555555)
        ).append( TextSpanHelper.createSpanText(
            "10",
            14F,
            ColorUtil.getColor(R.color.colorPrimary)
        )).append( TextSpanHelper.createSpanText(
            "/90）",
            14F,
            ColorUtil.getColor(R.color.grey_555555)
        )).append( TextSpanHelper.createSpanText(
            "\n100：该红包设置的总个数",
            14F,
            ColorUtil.getColor(R.color.grey_555555)
        )).append( TextSpanHelper.createSpanText(
            "\n10",
            14F,
            ColorUtil.getColor(R.color.colorPrimary)
        )).append( TextSpanHelper.createSpanText(
            "：已领取的红包（包含锁定红包）",
            14F,
            ColorUtil.getColor(R.color.grey_555555)
        )).append( TextSpanHelper.createSpanText(
            "\n90：剩余可领取的红包数",
            14F,
            ColorUtil.getColor(R.color.grey_555555)
        ))



        SimpleDialog.buildConfirmDialog(
            message,
            "确定",
            "",
            act
        ).apply {
            // Start gravity keeps the multi-line explanation aligned to the leading edge.
            messageView.gravity = Gravity.START
        }
            .show(act)
    }

}
