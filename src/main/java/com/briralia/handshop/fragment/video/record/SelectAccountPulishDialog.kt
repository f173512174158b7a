/*
 * Shows a bottom sheet that lets the user pick one Douyin account to publish with, or open a web
 * page to add a new one. The companion show() fetches the account list for a video id and only
 * then builds the dialog from that list. Tapping a row stores the account in two fields. The
 * confirm button reads one of them and emits it through onNext. show() subscribes to that emission
 * and passes the chosen account to the caller's callback.
 */
package com.briralia.handshop.fragment.video.record

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.integration.compose.GlideImage
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.compose_component.CommonBtn
import com.briralia.handshop.compose_component.GradientBtn
import com.briralia.handshop.composelib.component.emptyClick
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.dialog.ComposeDialog
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest

/**
 * Dialog whose emitted value type is the account, so onNext(account) is how a choice leaves the
 * dialog. The list is fixed at construction and is never re-fetched here.
 */
class SelectAccountPulishDialog(val douYinAccountList: List<ReleaseTikTokVM.DouYinAccount>) :
    ComposeDialog<ReleaseTikTokVM.DouYinAccount>() {

    // Id of the checked account, drives the selection icon of each item
    var selAccountId by 0L.mutableStateOf()

    /**
     * Plain field, not Compose state, because nothing is drawn from it. It is set together with
     * selAccountId in the row click, and it stays null until a row is tapped, which the confirm
     * button relies on.
     */
    var selectDouYinAccount: ReleaseTikTokVM.DouYinAccount? = null


    @Composable
    override fun ComposableContent() {
        // Fills the window and pins its child to the bottom center, so the 375dp sheet sits at the
        // screen's bottom edge.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.BottomCenter
        ) {
            // emptyClick comes before both padding modifiers, so its touch area covers the whole
            // sheet, padding included.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(375.dp)
                    .background(
                        color = R.color.white.composeColor(),
                        shape = RoundedCornerShape(
                            topStart = 12.dp,
                            topEnd = 12.dp,
                            bottomStart = 0.dp,
                            bottomEnd = 0.dp
                        )
                    )
                    .emptyClick()
                    .padding(horizontal = 15.dp)
                    .padding(top = 16.dp, bottom = 25.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "请选择发布",
                        color = Color(0xff222222),
                        fontSize = 15.sp
                    )
                    // Opens WebActivity at the URL from WebUrlHelper.DouYinAccountTuoGuan(), with
                    // the dialog's activity as the host. The list is not refreshed when the page
                    // returns.
                    Text(
                        text = "+新增托管抖音号",
                        modifier = Modifier.noRippleClick {
                            WebActivity.start(
                                activity,
                                WebUrlHelper.DouYinAccountTuoGuan(),
                                true
                            )
                        },
                        color = Color(0xff435fa1),
                        fontSize = 15.sp
                    )
                }
                Spacer(Modifier.height(7.dp))
                // weight(1f) gives this column whatever height is left after the header, the
                // spacers and the button row. verticalScroll lets a long account list scroll
                // inside that space instead of pushing the buttons off the sheet.
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // An empty list still arrives through onSucceed, so the dialog opens and shows
                    // this placeholder image and message. In that case no row can be tapped and
                    // confirm can only toast.
                    if (douYinAccountList.isEmpty()) {
                        Spacer(Modifier.height(27.dp))
                        Image(
                            painter = R.drawable.empty_data.composePaint(),
                            contentDescription = null,
                        )
                        Text(
                            text = "暂无托管抖音号",
                            modifier = Modifier.padding(10.dp),
                            color = Color(0xff222222),
                            fontSize = 14.sp
                        )
                    } else {
                        // accountItem emits a Spacer and a Row straight into this Column, so the
                        // items stack vertically with 11dp before each one, including the first.
                        douYinAccountList.forEach {
                            accountItem(it)
                        }
                    }

                }
                Spacer(Modifier.height(40.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .height(40.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    CommonBtn(modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .background(
                            R.color.white.composeColor()
                        )
                        .border(
                            0.5.dp, R.color.gray_dddddd.composeColor(),
                            RoundedCornerShape(22.5.dp)
                        )
                        .noRippleClick {
                            // Cancel ends the dialog's stream through onComplete without emitting
                            // an account, so the callback in show() is not invoked.
                            onComplete()
                        },
                        rightView = {
                            Text(
                                text = "取消",
                                color = Color(0xff666666),
                                fontSize = 15.sp
                            )
                        }
                    )

                    Spacer(Modifier.width(14.5.dp))

                    GradientBtn(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .noRippleClick {
                                // With no row tapped, selectDouYinAccount is null and the elvis
                                // branch shows a toast instead of emitting. Otherwise the stored
                                // account goes to onNext.
                                selectDouYinAccount?.let {
                                    onNext(it)
                                } ?: ViewUtils.showToast("请选择托管抖音号")
                            },
                        rightView = {
                            Text(
                                text = "确定",
                                color = R.color.white.composeColor(),
                                fontSize = 15.sp
                            )

                        })
                }
            }
        }
    }

    @Composable
    fun accountItem(douYinAccount: ReleaseTikTokVM.DouYinAccount) {
        Spacer(Modifier.height(11.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .noRippleClick {
                    // Both fields are written together. The id drives which icon is drawn and the
                    // object is what confirm emits. Tapping another row replaces both, so only one
                    // account is ever selected.
                    selAccountId = douYinAccount.id
                    selectDouYinAccount = douYinAccount
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is chosen by comparing ids. For example, with selAccountId = 42, the row
            // whose id is 42 gets the selected drawable and every other row gets the unselected
            // one.
            Image(
                painter = (if (selAccountId == douYinAccount.id) R.drawable.yixuan_red
                else R.drawable.weixuan1).composePaint(),
                contentDescription = ""
            )
            Spacer(modifier = Modifier.width(14.dp))
            GlideImage(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape),
                model = douYinAccount.avatar,
                contentDescription = null,
                contentScale = ContentScale.Inside,
            )
            Spacer(modifier = Modifier.width(14.dp))
            // weight(1f) gives the name all width not used by the icon, avatar, spacers and tag. A
            // long name is cut to one line with an ellipsis, so the tag on the right stays
            // visible.
            Text(
                text = douYinAccount.name,
                Modifier.fillMaxWidth()
                    .weight(1f),
                fontSize = 17.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                color = Color(0xff222222),
            )
            Spacer(Modifier.width(8.dp))
            // The "published before" tag appears only when publishStatus.isTrue holds for this
            // account.
            if (douYinAccount.publishStatus.isTrue) {
                Text(
                    text = "当前商品发布过",
                    modifier = Modifier
                        .border(
                            width = 0.5.dp,
                            color = Color(0xfff0142d),
                            shape = RoundedCornerShape(2.dp)
                        )
                        .height(17.dp)
                        .padding(start = 4.dp, end = 4.dp, top = 1.2.dp),
                    fontSize = 10.sp,
                    color = Color(0xfff0142d),
                )
            }
        }
    }

    companion object {
        /**
         * Entry point: requests the account list for voideId, and each account the dialog emits is
         * passed to onCallBack.
         */
        fun show(
            fragmentActivity: FragmentActivity, voideId: Long,
            onCallBack: (ReleaseTikTokVM.DouYinAccount) -> Unit
        ) {
            // Passes the activity's lifecycle to lifecycleRequest, and the second RequestObserver
            // argument is true.
            HttpApiService.api.dyAccount(voideId)
                .lifecycleRequest(fragmentActivity.lifecycle)
                .subscribe(object :
                    RequestObserver<ArrayList<ReleaseTikTokVM.DouYinAccount>>(fragmentActivity, true) {
                    // The dialog is created only here, after the request succeeds. Nothing in this
                    // file overrides any other observer callback.
                    override fun onSucceed(data: ArrayList<ReleaseTikTokVM.DouYinAccount>) {
                        // dataShow adds the dialog through the activity's supportFragmentManager.
                        // lifecycleNor links the subscription to the activity lifecycle before
                        // subscribing.
                        SelectAccountPulishDialog(data)
                            .dataShow(fragmentActivity.supportFragmentManager)
                            .lifecycleNor(fragmentActivity.lifecycle)
                            .subscribe {
                                // Runs once for each onNext from the confirm button, receiving the
                                // account that was selected when confirm was tapped.
                                onCallBack(it)
                            }
                    }
                })
        }
    }


}
