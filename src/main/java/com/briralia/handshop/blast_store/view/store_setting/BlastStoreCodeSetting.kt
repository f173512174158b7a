/*
 * Renders the blast store code settings screen in Compose and sends its taps to navigation routes
 * or to BSCSettingVM. Main reads one UI state snapshot from the view model and triggers loadData
 * once. It then draws a works row, a red-packet row and a bottom button over that state. The works
 * count (allCount) decides whether the works row navigates or shows an empty-state hint. The
 * red-packet row first passes through the view model's allCountCheck. The bottom button calls
 * generateCode, and its success callback sets an activity result and navigates back.
 */
package com.briralia.handshop.blast_store.view.store_setting

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.briralia.handshop.R
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.blast_store.route.BlastStoreNavHost
import com.briralia.handshop.blast_store.route.Screen
import com.briralia.handshop.blast_store.vm.BSCSettingVM
import com.briralia.handshop.compose_component.BottomButton
import com.briralia.handshop.compose_component.CommonNavTitle
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.append
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.ext.ComposeNavExt
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.showToast

/**
 * Holds no fields, so every caller of the shared instance gets the same stateless renderer and the
 * two private helpers.
 */
class BlastStoreCodeSetting {
    companion object {
        val instance = BlastStoreCodeSetting()
    }

    /**
     * allCount, canUseCmt and the flags below come from one read of settingUiState, so all
     * branches in this pass see the same values.
     */
    @Composable
    fun Main(
        vm: BSCSettingVM = viewModel(),
    ) {
        val uiState = vm.settingUiState.value
        // The !! throws if the composition's context does not resolve to a FragmentActivity, so
        // this screen must be hosted in one.
        val myactivity = ComposeExt.getFraAct(LocalContext)!!
        val allCount = uiState.allCount
        val canUseCmt = uiState.canUseCount
        // nav is nullable; every navigation below uses ?. and silently does nothing when no
        // controller is provided.
        val nav = BlastStoreNavHost.getLocalNav()
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on Unit, so loading starts once when Main enters the composition and is not
        // repeated on recomposition.
        LaunchedEffect(Unit) {
            vm.loadData(lifecycleOwner, myactivity)
        }
        AppTheme {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // weight(1f) gives this gray column all height not used by BottomButton, which
                // keeps the button pinned to the bottom.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .background("#F4F4F4".composeColor())
                ) {
                    CommonNavTitle(
                        title = "爆店码设置",
                        controller = nav
                    )
                    // The click modifier comes before background and padding, so the whole padded
                    // row is tappable.
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .noRippleClick {
                            // With allCount 0 the tap does nothing, and the empty-state hint
                            // inside the row gives the route to create works instead.
                            if (allCount > 0) {
                                addWorks(nav)
                            }
                        }
                        .background(composeColor(R.color.white))
                        .padding(horizontal = 20.dp, vertical = 17.5.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start) {
                        Column(modifier = Modifier
                            .padding(top = 10.dp)
                            .weight(1f)
                        ) {
                            Text(text = "添加作品", color = composeColor(R.color.black_222222), fontSize = 16.sp)
                            // For example, allCount 5 and canUseCmt 2 show a total line of 5 and
                            // an unpublished line of 2. With allCount 0 the hint row is shown
                            // instead.
                            if (allCount>0) {
                                Text(
                                    text = "作品总数 ${allCount}，从作品集选择添加，用于发布抖音",
                                    modifier = Modifier.padding(top = 4.dp),
                                    color = composeColor(R.color.grey_555555),
                                    fontSize = 13.sp
                                )
                                Text(
                                    text = "未发布作品数 ${canUseCmt}",
                                    modifier = Modifier.padding(top = 3.5.dp),
                                    color = "#EF3A3F".composeColor(),
                                    fontSize = 12.sp
                                )
                            } else {
                                Row(
                                    modifier = Modifier.padding(top = 4.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start) {
                                    // The hint is one AnnotatedString built from three spans,
                                    // gray, red and blue, so it lays out as a single text.
                                    Text(
                                        text = "当前暂无作品可用，请先到".span(SpanStyle(composeColor(R.color.grey_555555))).append("【作品创意管理】".span(SpanStyle("#EF3A3F".composeColor()))).append("去生成".span(SpanStyle("#435FA1".composeColor()))).toAnnotatedString(),
                                        modifier = Modifier.noRippleClick {
                                            // Only allCountCheck runs here; its result is not used
                                            // for navigation, unlike in redBagSetting.
                                            vm.allCountCheck(myactivity, uiState.allCount)
                                        },
                                        fontSize = 13.sp
                                    )
                                    Icon(painter = R.drawable.img_blast_store_code_setting_arrow_right.composePaint(),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .padding(start = 4.5.dp)
                                            .size(6.dp, 10.dp),
                                        tint = "#435FA1".composeColor()
                                    )
                                }
                            }
                        }
                        // The trailing arrow appears only when the row is navigable, matching the
                        // click guard above.
                        if (allCount > 0) {
                            Image(painter = R.drawable.img_blast_store_code_setting_arrow_right.composePaint(),
                                contentDescription = "",
                                modifier = Modifier.size(7.5.dp, 12.5.dp))
                        }
                    }
                    // padding(top) is applied before background, so the 10dp gap shows the gray
                    // parent. The start and end padding come before the click modifier, so the
                    // 20dp and 18dp edges are outside the tappable area.
                    Row(modifier = Modifier
                        .padding(top = 10.dp)
                        .background(composeColor(R.color.white))
                        .fillMaxWidth()
                        .height(58.dp)
                        .padding(start = 20.dp, end = 18.dp)
                        .noRippleClick {
                            // Only the parameters redBagSetting needs are passed from the current
                            // snapshot, so the helper does not read view model state itself.
                            redBagSetting(
                                vm = vm,
                                nav = nav,
                                activity = myactivity,
                                allCount = allCount,
                                hasShopCodeEnvelope = uiState.hasShopCodeEnvelope
                            )
                        },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start) {
                        Text(text = "红包设置", modifier = Modifier.weight(1f), color = composeColor(R.color.black_222222), fontSize = 16.sp)
                        Image(painter = R.drawable.img_blast_store_code_setting_arrow_right.composePaint(),
                            contentDescription = "",
                            modifier = Modifier.size(7.5.dp, 12.5.dp))
                    }
                }
                //底部按钮
                BottomButton(
                    btnText = uiState.status.isTrue().judge("完成", "生成爆店码"),
                    onClick = {
                        vm.generateCode(myactivity, uiState) {
                            // 生成成功后带上引导标记返回上一页
                            showToast("生成爆店码成功")
                            // The result carries showGuide = true for whoever started this
                            // activity. It is set before navigating back so it is in place when
                            // the screen is left.
                            myactivity.setResult(Activity.RESULT_OK, Intent().apply {
                                putExtra("showGuide", true)
                            })
                            // Going back happens only inside the success callback, so a failed
                            // generation keeps the user on this screen.
                            nav?.let { ComposeNavExt.back(it, myactivity) }
                        }
                    })
            }
        }
    }

    /**
     * A plain route push with no arguments; the target screen has to find its own data.
     */
    private fun addWorks(nav: NavHostController?) {
        nav?.navigate(Screen.AddWorksScreen.route)
    }

    /**
     * Chooses between the red-packet list and the single setup screen, and only after
     * allCountCheck allows it.
     */
    private fun redBagSetting(
        vm: BSCSettingVM,
        nav: NavHostController?,
        activity: FragmentActivity,
        allCount: Int,
        hasShopCodeEnvelope: Int
    ) {
        // allCountCheck returns a Boolean that gates navigation. When it returns false, neither
        // red-packet screen is opened.
        if (vm.allCountCheck(activity, allCount)) {
            // The hasShopCodeEnvelope flag sends the user to the list screen, and otherwise to the
            // single setup screen.
            if (hasShopCodeEnvelope.isTrue()) {
                nav?.navigate(Screen.RedBagSettingListScreen.route)
            } else {
                nav?.navigate(Screen.RedBagSettingScreen.route)
            }
        }
    }
}
