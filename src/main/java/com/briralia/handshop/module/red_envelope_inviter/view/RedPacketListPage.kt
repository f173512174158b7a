/*
 * Builds the red packet record page: a title bar, a two-tab row and, below it, the screen of the
 * selected tab. Each tab supplies a title and a screen, and switching tabs swaps only the screen.
 * GoingRedTabScreen and EndRedTabScreen are those screens: composable function objects holding the
 * activity. Action objects share a red packet's invite or edit it; a saved edit makes GoingRedVM
 * refresh the going list. The empty-list placeholder is shared with other lists.
 */
package com.briralia.handshop.module.red_envelope_inviter.view

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.CustomTitleBar
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.module.red_envelope_inviter.view.release_envelope.ReleaseRedEnvelopeInviterFra
import com.briralia.handshop.module.red_envelope_inviter.vm.GoingRedVM
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon

/** The inviter's red packets in two tabs: going and ended. */
class RedPacketListFra : BaseComposeFragment() {

    @Composable
    override fun setContentView() {
        val act = requireActivity()
        // The tab objects are created once for this content, and their order sets the indexes: 0
        // is going, 1 is ended.
        val tabs = remember { listOf(RedPacketTab.GoingRedScreen(act), RedPacketTab.EndRedScreen(act)) }
        // The selected index starts at the going tab. Because it uses plain remember, it returns
        // to 0 whenever this content is rebuilt from scratch.
        val selected = remember { mutableIntStateOf(0) }
        Column(Modifier.fillMaxSize()) {
            // Back finishes the whole host activity, not just this fragment.
            CustomTitleBar(title = "红包记录", onBack = { act.finish() })
            // selectedTabIndex places the indicator under the chosen tab, and the content color
            // tints it red.
            TabRow(selectedTabIndex = selected.intValue, backgroundColor = Color.White, contentColor = composeColor(R.color.red_f0142d)) {
                // A tap stores the tab's index. The selected title turns black and the others stay
                // grey.
                tabs.forEachIndexed { index, tab ->
                    Tab(selected = selected.intValue == index, onClick = { selected.intValue = index }, text = {
                        Text(tab.title, color = composeColor(if (selected.intValue == index) R.color.black_222222 else R.color.grey_888888))
                    })
                }
            }
            // The screens are called as their classes' own members: the Compose compiler gives such
            // a class no bridge for the function type it names.
            when (val screen = tabs[selected.intValue].screen) {
                is GoingRedTabScreen -> screen()
                is EndRedTabScreen -> screen()
                else -> screen()
            }
        }
    }

    companion object {
        fun start(context: Context?) {
            // The nullable context is passed through unchanged to startCommon, which opens this
            // fragment by its class.
            RedPacketListFra::class.java.startCommon(context)
        }
    }
}

/** The going tab's screen. */
class GoingRedTabScreen(private val act: FragmentActivity) : @Composable () -> Unit {
    /**
     * Draws the going list for the held activity.
     */
    @Composable
    override fun invoke() = GoingRedContent(act)
}

/** The ended tab's screen. */
class EndRedTabScreen(private val act: FragmentActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() = EndRedContent(act)
}

/** Shares the invite to a red packet's order taking page. */
class ShareInviteAction(
    private val act: FragmentActivity, private val orgId: Long, private val redId: String, private val title: String
) : () -> Unit {
    override fun invoke() {
        // The share carries the org id and the packet title as its heading. Its description is the
        // order-taking page address built from redId and title. The shared content is typed as a
        // red packet expert invite and started from the held activity.
        ShareMoreHelper.shareInfo()
            .setOrgId(orgId)
            .setTopTitle(title)
            .setDesc(WebUrlHelper.redPacketOrderTaking(redId, title))
            .setContentType(ShareMoreHelper.ContentType.RED_PACKE_TALENT)
            .helper()
            .startShare(act)
    }
}

/** Edits a going red packet; the list reloads when the edit is saved. */
class EditRedPacketAction(
    private val act: FragmentActivity, private val redId: String, private val goingRedVM: GoingRedVM
) : () -> Unit {
    override fun invoke() {
        // The release form opens in edit mode for redId, and its result stream is bound to the
        // activity's lifecycle. Only RESULT_OK reloads the going list; any other result code is
        // ignored, and errors are only printed.
        ReleaseRedEnvelopeInviterFra.startForResult(act, redEnvelopeAlbumId = redId)
            .lifecycleNor(act.lifecycle)
            .subscribe({ if (it.resultCode == android.app.Activity.RESULT_OK) goingRedVM.refresh() }, { it.printStackTrace() })
    }
}

/** An empty list's placeholder. */
@Composable
fun MyEmptyListContent() {
    // Fills the width with the page background, leaving 60dp above the centered image and text.
    Column(
        Modifier
            .fillMaxWidth()
            .background(composeColor(R.color.back_ground))
            .padding(top = 60.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(R.drawable.empty_data.composePaint(), null)
        // Sits 10dp below the empty-data image.
        Text("暂无数据", Modifier.padding(top = 10.dp), color = composeColor(R.color.gray_aaaaaa), fontSize = 14.sp)
    }
}
