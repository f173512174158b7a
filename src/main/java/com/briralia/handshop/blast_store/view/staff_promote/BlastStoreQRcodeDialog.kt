/*
 * Shows a shop's QR code inside a Compose dialog. Both companion start paths first run the staff
 * expiration check for the shop's org id, then open the dialog with a Shop in its arguments under
 * "shopData"; the second path also fetches that Shop by org id before opening. initView reads the
 * Shop back, and ComposableContent hands it to QRCode. QRCode requests the code link only when the
 * shop has works, and swaps the image when the link arrives. Tapping the card dismisses the
 * dialog.
 */
package com.briralia.handshop.blast_store.view.staff_promote

import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.model.Shop
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.dialog.ComposeDialog
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.jsonObject
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import io.reactivex.schedulers.Schedulers

class BlastStoreQRcodeDialog : ComposeDialog<Boolean>() {

    /**
     * Set only in initView from the arguments; if the key is absent it stays null and QRCode draws
     * nothing.
     */
    private var shopData: Shop? = null

    override fun initView() {
        super.initView()
        // Both start functions store the Shop under this same "shopData" key, so the key must stay
        // in step with them.
        arguments?.let {
            it.getParcelable<Shop>("shopData")?.let { shopData = it }
        }
    }

    @Composable
    override fun ComposableContent() {
        QRCode(shopData = shopData)
    }

    /**
     * The default Shop serves only the preview; ComposableContent passes the dialog's own shopData
     * instead.
     */
    @WhiteBGPreviews
    @Composable
    fun QRCode(
        modifier: Modifier = Modifier,
        shopData: Shop? = Shop(hasWorks = 2, orgLogo = "https://cdn.example/avatar.png")
    ) {
        // Returning here happens before any remember call, so a null shop produces an empty dialog
        // body.
        if (shopData == null) return
        // The !! requires LocalContext to resolve to a FragmentActivity, whose lifecycle scopes
        // the code request below.
        val fraAct = with(ComposeExt) { LocalContext.fraAct }!!
        // Holds the link from the code request; assigning it recomposes the 200dp code image with
        // the new source.
        var codePath by remember {
            mutableStateOf("")
        }
        // remember has no key, so this keeps the first hasWorks value for as long as the
        // composable stays in composition.
        val hasWorks by remember {
            mutableStateOf(shopData.hasWorks)
        }
        // Keyed on shopData, so the request reruns only for a different Shop. When hasWorks is not
        // true no request is made and codePath keeps its current value.
        LaunchedEffect(shopData) {
            if (hasWorks.isTrue) HttpApiService.api.douyinShopCode(shopData.orgId)
                .lifecycleRequest(fraAct.lifecycle)
                .baseSub(object : BaseObserver<Data<JsonNode>>(fraAct, true, true) {
                    override fun fire(value: Data<JsonNode>) {
                        super.fire(value)
                        // Only the "link" field of the response data is used.
                        codePath = value.data.jsonObject.optString("link")
                    }
                })
        }
        // The click modifier sits on the whole card, so a tap anywhere inside it closes the
        // dialog.
        Column(
            modifier
                .padding(horizontal = 47.dp)
                .fillMaxWidth()
                .noRippleClick { dismiss() }
                .background(
                    composeColor(R.color.white),
                    RoundedCornerShape(8.dp)
                )
                .padding(top = 30.dp, bottom = 27.dp),
            Arrangement.Center,
            Alignment.CenterHorizontally,
        ) {

            Row(
                Modifier
                    .padding(horizontal = 38.dp),
                Arrangement.Start,
                Alignment.CenterVertically,
            ) {
                Image(
                    shopData.orgLogo.rememberGlidePainter(width = 30.dp, height = 30.dp),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(end = 6.dp)
                        .size(30.dp)
                        .clip(RoundedCornerShape(15.dp)),
                    contentScale = ContentScale.Crop
                )
                Text(
                    text = shopData.orgName,
                    color = composeColor(R.color.black_222222),
                    fontSize = 15.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            Box(
                Modifier.padding(top = 25.5.dp),
                Alignment.TopStart,
            ) {
                // The drawable passed as placeHolder appears while the link is loading.
                Image(
                    codePath.rememberGlidePainter(
                        width = 200.dp, height = 200.dp,
                        placeHolder = composePaint(R.drawable.img_blast_store_list_qrcode_default)
                    ),
                    contentDescription = "",
                    Modifier.size(200.dp)
                )
                // For shops without works, a 50dp hint is centred over the code image.
                if (!hasWorks.isTrue) {
                    Image(
                        painter = composePaint(R.drawable.img_blast_store_list_qrcode_hint),
                        contentDescription = "",
                        Modifier
                            .size(50.dp)
                            .align(Alignment.Center)
                    )
                }
            }
            // The first argument is the scan prompt, and its wording depends on the user's
            // dyPublishModel: 3 gives one prompt and any other value gives the other. The second
            // argument is the no-works notice. For example, with hasWorks true and dyPublishModel
            // 3, the WeChat prompt is shown.
            Text(
                text = hasWorks.isTrue.judge( if (AccountHelper.getUser().dyPublishModel==3){
                    "让客户打开微信扫一扫"
                }else{
                    "让客户打开抖音扫一扫"
                } ,  "暂无作品，请联系店家"),
                Modifier.padding(top = 12.5.dp),
                color = composeColor(R.color.gray_888888),
                fontSize = 13.sp,
            )

            Spacer(Modifier.height(20.dp))
            // The scan description image appears only for shops whose hasTask is true.
            if (shopData.hasTask.isTrue){
                Image(
                    painter = composePaint(R.drawable.scan_desc),
                    contentDescription = null
                )
            }
        }
    }

    companion object {
        /**
         * Used when the caller already holds a loaded Shop; the dialog opens only after the
         * expiration check emits.
         */
        fun start(act: FragmentActivity, shopData: Shop) {
            ShareMoreHelper.checkStaffExpiration(act, shopData.orgId)
                .lifecycleNor(act.lifecycle)
                .subscribe {
                    BlastStoreQRcodeDialog().apply {
                        arguments = Bundle().apply {
                            putParcelable("shopData", shopData)
                        }
                    }.show(act)
                }
        }


        /**
         * Used when only the org id is known. After the expiration check, the chain switches to
         * the io scheduler and requests the shop info, then builds the dialog from the returned
         * Shop.
         */
        fun start(act: FragmentActivity, orgId: Long, isTaskEnter: Boolean) {

            (ShareMoreHelper.checkStaffExpiration(act, orgId)
                .observeOn(Schedulers.io())
                .flatMap { HttpApiService.api.shopCodeShopInfo(orgId, 1) })
                .lifecycleRequest(act.lifecycle)
                .baseSub(object : BaseObserver<Data<Shop>>(act, true, true) {
                    override fun fire(value: Data<Shop>) {
                        super.fire(value)
                        BlastStoreQRcodeDialog().apply {
                            arguments = Bundle().apply {
                                putParcelable("shopData", value.data)
                            }
                        }.show(act)
                    }
                })
        }
    }
}
