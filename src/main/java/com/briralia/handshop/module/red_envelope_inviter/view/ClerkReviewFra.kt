/*
 * Builds the review list in a LazyColumn. It asks ClerkReviewVM to load when first composed and
 * draws one white row per entry of vm.reviewList, showing the work's description, the taker's
 * nickname and a red label. Tapping a row opens AuditVideoFra for that work, and the list loads
 * again when that page returns RESULT_OK.
 */
package com.briralia.handshop.module.red_envelope_inviter.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.module.red_envelope_inviter.vm.ClerkReviewVM
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.lifecycleNor

/** 接单审核: the experts' works awaiting the inviter's review; a work opens its audit page. */
class ClerkReviewFra : BaseComposeFragment() {

    @Composable
    override fun setContentView() {
        val vm: ClerkReviewVM = viewModel()
        val act = requireActivity()
        // Keyed on Unit, so load runs once when the content enters composition, not on each
        // recomposition.
        LaunchedEffect(Unit) { vm.load() }
        LazyColumn(
            Modifier
                .fillMaxSize()
                .background(composeColor(R.color.back_ground))
        ) {
            // The audit result is observed through lifecycleNor on the activity's lifecycle. A
            // result other than RESULT_OK keeps the current list, and an error is only printed.
            items(vm.reviewList) { work ->
                Row(
                    Modifier
                        .padding(top = 10.dp)
                        .fillMaxWidth()
                        .background(Color.White)
                        .noRippleClick {
                            // A reviewed work leaves the list: it reloads once the audit page says OK.
                            AuditVideoFra.start(act, work).lifecycleNor(act.lifecycle)
                                .subscribe({ if (it.resultCode == android.app.Activity.RESULT_OK) vm.load() }, { it.printStackTrace() })
                        }
                        .padding(15.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        // A missing opusInfo or userInfo shows an empty line instead of failing.
                        Text(work.opusInfo?.describeText.orEmpty(), color = composeColor(R.color.black_222222), fontSize = 15.sp)
                        Text(work.userInfo?.nickName.orEmpty(), Modifier.padding(top = 5.dp), color = composeColor(R.color.grey_888888), fontSize = 12.sp)
                    }
                    Text("去审核", color = composeColor(R.color.red_f0142d), fontSize = 13.sp)
                }
            }
            // Added after the rows, so it appears, as the only item, when there are no works.
            if (vm.reviewList.isEmpty()) item { MyEmptyListContent() }
        }
    }
}
