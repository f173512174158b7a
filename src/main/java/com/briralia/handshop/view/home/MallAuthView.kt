/*
 * Draws a white status row about linked external accounts, plus a warning row when authorization
 * has expired, with taps opening web pages through WebActivity. MainView attaches a lifecycle
 * observer that asks the view model to reload the bound count, then composes the count row and,
 * only while authExpiredStae is true, the expired row. Both rows read Compose state from the same
 * AiShop10034VM instance, so they recompose whenever the view model changes the count, the expired
 * flag, the avatar or the nickname.
 */
package com.briralia.handshop.view.home

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bumptech.glide.integration.compose.GlideImage
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.fragment.combine.vm.AiShop10034VM
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.R

/**
 * The activity is kept so the click lambdas have a context to pass to WebActivity.start.
 */
class MallAuthView(val activity: FragmentActivity) {

    @Composable
    fun MainView(vm: AiShop10034VM = viewModel()) {
        val lifecycleOwner = LocalLifecycleOwner.current
        // Refresh the bound account count every time the host resumes
        DisposableEffect(Unit) {
            val observer = object : DefaultLifecycleObserver {

                override fun onResume(owner: LifecycleOwner) {
                    super.onResume(owner)
                    vm.authAccountCount()
                }

            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
        authAccountCountView(vm)
        // Reading .value here subscribes MainView, so the expired row appears or disappears as
        // soon as the flag changes.
        if (vm.authExpiredStae.value) {
            authExpiredView(vm) {
                // The authorization URL is built from the view model's uid.
                WebActivity.start(activity, WebUrlHelper.dyLiveCenterAuth(vm.uid), true)
            }
        }
    }

    @Composable
    fun authAccountCountView(vm: AiShop10034VM) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(Color.White), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically
        ) {
            // The count picks the branch. With 3 the row reads that three accounts are bound and
            // links to the account list. With 0 or less it shows a prompt that links to the
            // authorization page instead.
            if (vm.bindCountState.value > 0) {
                Image(painter = R.drawable.auth_dy1.composePaint(), contentDescription = null)
                Text(text = "您已授权绑定${vm.bindCountState.value}个抖音号 ", color = Color(0xFF222222), fontSize = 14.sp)
                Text(text = "   请查看  ", modifier = Modifier.noRippleClick {
                    WebActivity.start(activity, WebUrlHelper.signAccountList(), true)
                }, color = Color(0xFF435FA1), fontSize = 14.sp)
            } else {
                Image(painter = R.drawable.auth_dy2.composePaint(), contentDescription = null)
                Text(text = "点此授权抖音号，快捷带货  ", modifier = Modifier.noRippleClick {
                    WebActivity.start(activity, WebUrlHelper.dyMcnAuth(), true)
                }, color = Color(0xFF435FA1), fontSize = 14.sp)
            }
            // This trailing image is drawn in both branches.
            Image(painter = R.drawable.lsjt.composePaint(), contentDescription = null)
        }
    }

    @Composable
    fun authExpiredView(vm: AiShop10034VM, onAuth: () -> Unit) {
        // The click handler is on the whole row, so a tap anywhere in it calls onAuth. The
        // underlined label only looks like a link.
        Row(
            Modifier
                .background(Color(0xFFFFEEEE))
                .padding(horizontal = 15.dp, vertical = 8.dp)
                .noRippleClick { onAuth() },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(painter = R.drawable.tishi_max.composePaint(), contentDescription = null, Modifier.size(14.dp, 14.dp))
            // The avatar is loaded by Glide, sized to 17dp and clipped to a circle.
            GlideImage(vm.avatarState.value, contentDescription = null, modifier = Modifier
                .size(17.dp)
                .clip(CircleShape), contentScale = ContentScale.Inside)
            // weight(1f) gives the nickname whatever width is left, so a long name is cut to one
            // ellipsized line while the fixed labels stay whole.
            Text(vm.nickNameState.value, modifier = Modifier.fillMaxWidth().weight(1f),
                color = Color(0xFF222222),
                fontSize = 13.sp, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
            Text("【直播中控】授权失效   ", color = Color(0xFFF0142D), fontSize =13.sp)
            Text("重新授权", color = Color(0xFFF0142D),
                fontSize =13.sp, textDecoration = TextDecoration.Underline)
        }
    }

}
