package com.briralia.handshop.proxy_plan.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.flowlayout.FlowRow
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.compose.IconText
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.horizontalDividerModifier
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.composelib.ext.annotatedString.appendStr
import com.briralia.handshop.ext.ifRun
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM
import com.briralia.handshop.release_marketing.components.CheckBox
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.judge

class ProxyPlan {

    @WhiteBGPreviews
    @Composable
    fun ProxyContent(vm: ProxyPlanVM = viewModel()) {
        val uiState = vm.uiState
        // Collected as state so the mix platforms and categories below recompose when
        // proxyPlanFlow emits.
        val proxyPlan by uiState.proxyPlanFlow.collectAsState()
        Column(
            Modifier
                .fillMaxWidth()
                .background(R.color.white.composeColor())
                .padding(horizontal = 15.dp)
                .padding(top = 18.5.dp, bottom = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "代发内容", modifier = Modifier.weight(1f),
                    color = R.color.black_222222.composeColor(),
                    fontSize = 14.sp,
                )
                // The type checkboxes exist only in release mode. In other modes the selection is
                // shown read-only.
                if (vm.isReleaseMode()) {
                    // Each box's checked state is read from whether typeList contains the type
                    // value. Its handler adds or removes that value, so the sections below change
                    // with typeList.
                    CheckBox(
                        checked = uiState.typeList.contains(ProxyPlanVM.Type.TYPE_MIXED.value),
                        onCheckedChange = {
                            if (it) uiState.typeList.add(ProxyPlanVM.Type.TYPE_MIXED.value)
                            else uiState.typeList.remove(ProxyPlanVM.Type.TYPE_MIXED.value)
                        }) {
                        Text(text = "混剪")
                    }
                    // Unlike the mixed box, toggling follow also calls queryProxyContent(true). It
                    // runs after typeList is updated, so the query sees the new selection.
                    CheckBox(
                        modifier = Modifier.padding(start = 23.dp),
                        checked = uiState.typeList.contains(ProxyPlanVM.Type.TYPE_FOLLOW.value),
                        onCheckedChange = {
                            if (it) uiState.typeList.add(ProxyPlanVM.Type.TYPE_FOLLOW.value)
                            else uiState.typeList.remove(ProxyPlanVM.Type.TYPE_FOLLOW.value)
                            vm.queryProxyContent(true)
                        }) {
                        Text(text = "跟拍")
                    }
                }

            }

            // The grey panel is drawn only when at least one type is selected. With neither mixed
            // nor follow selected, the whole panel is hidden.
            if (uiState.hasMix() || uiState.hasFollow()) {
                Column(
                    Modifier
                        .padding(top = 19.dp)
                        .fillMaxWidth()
                        .background(
                            R.color.color_f5f5f5.composeColor(),
                            RoundedCornerShape(2.dp)
                        )
                        .padding(horizontal = 12.dp)
                        .padding(bottom = 12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    if (uiState.hasMix()) {
                        // The mix row is clickable only in release mode, through ifRun. A click
                        // passes the plan's current categories to selectMixMaterial.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 10.dp).ifRun(vm.isReleaseMode()) {
                                    clickable {
                                        vm.selectMixMaterial(proxyPlan.categories)
                                    }
                                },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = "混剪作品", modifier = Modifier.weight(1f),
                                color = R.color.black_222222.composeColor(),
                                fontSize = 14.sp,
                            )
                            AppTheme {
                                IconText(
                                    color = R.color.grey_555555.composeColor(),
                                    fontSize = 13.sp,
                                    content = mutableListOf<Any>().apply {
                                        // Platforms are added in a fixed order: Weibo, Douyin,
                                        // Kuaishou, Tencent Video. A plan with none of them gives
                                        // an empty list. Only the Weibo entry gets a prefix,
                                        // chosen by judge from checkMixIsCanUse().
                                        if (proxyPlan.hasWbMix()) {
                                            add(judge(vm.checkMixIsCanUse(), "\$", "!") + "微博")
                                        }

                                        if (proxyPlan.hasTikTokMix()) {
                                            add("抖音")
                                        }

                                        if (proxyPlan.hasKsMix()) {
                                            add("快手")
                                        }

                                        if (proxyPlan.hasTencentMix()) {
                                            add("腾讯视频")
                                        }
                                    }
                                )

                            }
                        }
                        // Category labels appear only when categories is non-empty. A null
                        // materialName is shown as empty text.
                        if (proxyPlan.categories.isNotEmpty()) {
                            FlowRow(
                                modifier = Modifier.padding(top = 6.dp),
                                mainAxisSpacing = 8.dp,
                                crossAxisSpacing = 6.dp
                            ) {
                                proxyPlan.categories.forEach {
                                    Text(
                                        text = it.materialName?:"", color = R.color.grey_555555.composeColor()
                                    )
                                }
                            }
                        }
                    }

                    // The divider appears only when both the mix and follow sections are shown.
                    if (uiState.hasMix() && uiState.hasFollow()) {
                        HorizontalDivider(
                            R.color.white.composeColor(),
                            Modifier
                                .padding(top = 15.dp)
                                .then(horizontalDividerModifier)
                        )
                    }

                    if (uiState.hasFollow()) {
                        // Because the key is Unit, this effect starts once when the follow section
                        // enters composition. If hasFollow() turns false, the effect is cancelled,
                        // and it starts again when the section comes back. It passes
                        // Lifecycle.State.STARTED to currentProxyPlanFlow.
                        LaunchedEffect(Unit) {
                            vm.currentProxyPlanFlow(Lifecycle.State.STARTED) {
                                // Once isEnabledFollowIcon is true, checkFollowIsCanUse is skipped
                                // on every later callback.
                                if (uiState.isEnabledFollowIcon) {
                                    return@currentProxyPlanFlow
                                }
                                uiState.checkFollowIsCanUse()
                            }
                        }
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 10.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = "跟拍作品", modifier = Modifier.weight(1f),
                                color = R.color.black_222222.composeColor(),
                                fontSize = 14.sp,
                            )
                            IconText(
                                color = R.color.grey_555555.composeColor(),
                                fontSize = 13.sp,
                                content = mutableListOf<Any>("代发已跟拍且未发布的作品").apply {
                                    if (vm.isReleaseMode()) {
                                        add("(共")
                                        add(
                                            uiState.followCount.toString()
                                                .span(SpanStyle(color = AppTheme.colorPrimary.color))
                                                .appendStr("个)").toAnnotatedString()
                                        )
                                    }
                                }
                            )
                        }

                    }

                }
            }

            // This hint text appears only in release mode. judge picks between the built-in text
            // and the user's autoPlanRule based on whether autoPlanRule is non-empty.
            if (vm.isReleaseMode()) {
                Text(
                    text = judge(
                        AccountHelper.getUser().autoPlanRule.isNotEmpty(),
                        "所选内容后续添加作品，将自动加入代发计划。同描述文案且同标题的作品，一个抖音号只代发其中一个；如作品播放数高于1000，则由原先抖音号重复代发该作品，最多重复代发2次",
                        AccountHelper.getUser().autoPlanRule
                    ),
                    modifier = Modifier.padding(top = 15.dp),
                    color = R.color.grey_888888.composeColor(),
                    fontSize = 12.sp,
                )
            }
        }
    }
}
