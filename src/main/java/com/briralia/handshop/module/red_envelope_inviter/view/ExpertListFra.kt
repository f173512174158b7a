/*
 * Lists, in one scrolling column, each person found in the view model's review entries, with a
 * round avatar and nickname; tapping a row opens a dialog with that person's data. The content
 * asks the view model to load once, then derives the list from reviewList on every recomposition,
 * so the rows follow whatever reviewList holds at that moment.
 */
package com.briralia.handshop.module.red_envelope_inviter.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.module.red_envelope_inviter.dialog.VideoDataDialog
import com.briralia.handshop.module.red_envelope_inviter.vm.ClerkReviewVM
import com.briralia.handshop.utils.composeColor

/** 达人列表: the experts who took the inviter's orders (those of the works awaiting review), each once; one shows their info. */
class ExpertListFra : BaseComposeFragment() {

    @Composable
    override fun setContentView() {
        // viewModel() returns the instance held by the current view model store owner, so
        // recompositions reuse the same ClerkReviewVM and its loaded list.
        val vm: ClerkReviewVM = viewModel()
        val act = requireActivity()
        // With the Unit key the load runs once when this content enters composition, not on each
        // recomposition.
        LaunchedEffect(Unit) { vm.load() }
        // Entries without userInfo are dropped, and distinctBy keeps only the first entry per
        // nickname. For example, entries by A, B, A with userInfo, plus one without userInfo, give
        // the rows [A, B]. Two different people sharing a nickname show as one row.
        val experts = vm.reviewList.mapNotNull { it.userInfo }.distinctBy { it.nickName }
        LazyColumn(
            Modifier
                .fillMaxSize()
                .background(composeColor(R.color.back_ground))
        ) {
            // The tap hands the activity captured above and this row's userInfo to the dialog.
            items(experts) { expert ->
                Row(
                    Modifier
                        .padding(top = 10.dp)
                        .fillMaxWidth()
                        .background(Color.White)
                        .noRippleClick { VideoDataDialog.show(act, expert) }
                        .padding(15.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The Glide request is sized to 40dp, matching the drawn size, and the circle
                    // clip crops it round.
                    Image(
                        rememberGlidePainter(expert.avatarUrl, 40.dp, 40.dp), null,
                        Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                    )
                    Text(expert.nickName, Modifier.padding(start = 10.dp), color = composeColor(R.color.black_222222), fontSize = 15.sp)
                }
            }
            // When no row survives the filtering, the placeholder is the only item.
            if (experts.isEmpty()) item { MyEmptyListContent() }
        }
    }
}
