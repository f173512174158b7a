/*
 * Shows the confirmation screen after a red envelope is created, drawn in Compose inside a
 * Fragment. The Fragment reads an AddRedPacketResp from its arguments under "data". It inflates
 * the act_compose host layout and fills that layout's Compose view with MainScreen. MainScreen
 * receives two callbacks. Sharing sends the same response back to the host activity as an OK
 * result and then closes it. Going back only closes the activity.
 */
package com.briralia.handshop.module.red_envelope_inviter.view

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.briralia.handshop.R
import com.briralia.handshop.compose_component.GradientButton
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.horizontalDividerModifier
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.databinding.ActComposeBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.fragment.NoPresenterFragment
import com.briralia.handshop.module.red_envelope_inviter.model.AddRedPacketResp
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

class ReleaseRedEnvelopeInviterSucFra : NoPresenterFragment() {

    /**
     * Builds the UI. If the root view has no ActComposeBinding, getBinder yields null and the let
     * block is skipped, so nothing is drawn.
     */
    override fun initView() {
        // The response may be null when the arguments are missing or hold no "data" entry. It is
        // passed on unchanged, so the caller may receive a null extra.
        val resp = arguments?.getParcelable<AddRedPacketResp>("data")
        // content is the view inflated from layoutId, which is expected to be act_compose with its
        // composeContent host.
        content.getBinder<ActComposeBinding>()?.let { binding ->
            binding.composeContent.setContent {
                // The lambdas capture resp and the activity here, so MainScreen only draws and
                // forwards clicks.
                MainScreen(
                    onShare = {
                        activity?.run {
                            // Returns the response under the same "data" key used for the
                            // arguments. It must come before finish so the result reaches the
                            // calling activity.
                            setResult(Activity.RESULT_OK, Intent().putExtra("data", resp))
                            // The share action itself happens in the caller, which receives
                            // RESULT_OK and the response.
                            finish()
                        }
                    },
                    onBack = {
                        activity?.finish()
                    }
                )
            }
        }
    }

    /**
     * Stacks a white card over the screen background. The card holds the logo, the title, a tinted
     * notice and two step rows split by a divider. Below the card sit the gradient share button
     * and the outlined back button. On the notice, the top padding comes before the background, so
     * the tint starts 40dp below the title. The notice's fillMaxWidth also widens the card to the
     * full width.
     */
    @Composable
    fun MainScreen(onShare: () -> Unit, onBack: () -> Unit) {
        // horizontalAlignment Start has no visible effect on the buttons, because each button
        // fills the full width minus its 27.5dp side padding.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(composeColor(R.color.back_ground)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // 文本信息
            Column(
                modifier = Modifier
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // logo图标
                Image(
                    painter = composePaint(R.drawable.upgrade_finish),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 32.dp, bottom = 15.dp)
                        .size(70.dp),
                    contentScale = ContentScale.FillBounds,
                )

                // 创建成功
                Text(
                    "红包创建成功",
                    color = composeColor(R.color.black_222222),
                    fontSize = 18.sp
                )

                // 温馨提示
                Text(
                    "自动派发中，24小时内将匹配合适的抖音人",
                    modifier = Modifier
                        .padding(top = 40.dp)
                        .fillMaxWidth()
                        .background(composeColor("#FFF9F0"))
                        .padding(
                            horizontal = 15.dp,
                            vertical = 9.5.dp
                        ),
                    color = composeColor("#B37D2C"),
                    fontSize = 12.sp
                )

                // 第一步
                Row(
                    modifier = Modifier
                        .height(65.dp)
                        .padding(horizontal = 20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ){
                    // No size modifier is given, so the icon is drawn at the drawable's own size
                    // inside the 65dp row.
                    Image(
                        painter = composePaint(R.drawable.ic_release_red_envelope_suc_01),
                        contentDescription = null
                    )

                    // weight(1f) lets the label take all the width the icon and status leave free.
                    // This pushes the status text against the right padding.
                    Text(
                        "素人接单",
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .weight(1f),
                        color = composeColor(R.color.black_222222),
                        fontSize = 16.sp
                    )

                    // The status is fixed text and does not read anything from the response.
                    Text(
                        "派发中...",
                        color = composeColor(R.color.grey_555555),
                        fontSize = 14.sp
                    )
                }

                // The 20dp side padding matches the rows' padding, so the line stops where the row
                // content starts and ends.
                HorizontalDivider(modifier = horizontalDividerModifier.padding(horizontal = 20.dp))

                // 第二步
                Row(
                    modifier = Modifier
                        .height(65.dp)
                        .padding(horizontal = 20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ){
                    // Same layout as the first step row, with its own icon.
                    Image(
                        painter = composePaint(R.drawable.ic_release_red_envelope_suc_02),
                        contentDescription = null
                    )

                    // weight(1f) pushes the status text to the right, as in the first row.
                    Text(
                        "达人接单",
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .weight(1f),
                        color = composeColor(R.color.black_222222),
                        fontSize = 16.sp
                    )

                    // Fixed text, like the first step's status.
                    Text(
                        "派发中...",
                        color = composeColor(R.color.grey_555555),
                        fontSize = 14.sp
                    )
                }
            }

            // 分享按钮
            GradientButton(
                listOf(
                    composeColor("#F23F44"),
                    composeColor("#FC6B3F")
                ),
                textContent = {
                    Text(
                        text = "邀请分享",
                        color = Color.White,
                        fontSize = 16.sp
                    )
                },
                onClick = onShare,
                modifier = Modifier
                    .padding(start = 27.5.dp, top = 40.dp, end = 27.5.dp, bottom = 15.5.dp)
                    .fillMaxWidth()
                    .height(44.dp),
                shape = RoundedCornerShape(22.dp)
            )

            // 返回按钮
            OutlinedButton(
                onClick = onBack,
                modifier = Modifier
                    .padding(horizontal = 27.5.dp)
                    .fillMaxWidth()
                    .height(44.dp),
                shape = RoundedCornerShape(size = 22.dp),
                border = BorderStroke(
                    width = 0.5.dp,
                    color = composeColor(R.color.gray_dddddd)
                ),
                content = {
                    Text(
                        text = "继续返回",
                        fontSize = 14.sp,
                        color = composeColor(R.color.black_222222)
                    )
                },
            )
        }
    }

    /**
     * The host layout with a Compose view. initView binds it as ActComposeBinding, so changing the
     * layout means changing that binding type too.
     */
    override fun layoutId(): Int = R.layout.act_compose

}
