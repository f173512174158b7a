/*
 * Shows one product's info and a button that opens the AI web page for that product. The product
 * arrives as JSON under KEY_GOODS: start writes it and picture reads it lazily. importGoods is a
 * second way in, which builds the product from a pasted link before calling start. Only a true
 * result from the AI page closes this page with RESULT_OK; any other result leaves it open.
 */
package com.briralia.handshop.fragment.douyin.picture

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.R
import com.briralia.handshop.activity.AiImageTextCreateWebActivity
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.dialog.LiveEditInputDialog
import com.briralia.handshop.fragment.douyin.picture.components.goodsInfo
import com.briralia.handshop.fragment.douyin.picture.model.GoodsPicture
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.getJackJson
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommonResult
import io.reactivex.Observable

/**
 * 图文创建: the goods an image-text post is made for; its button has the AI page
 * (AiImageTextCreateWebActivity) make the post, and the page closes with RESULT_OK once it is made.
 */
class ImageTxtCreateFragment : BaseComposeFragment() {

    /**
     * Read on first use; with no argument, or when the read gives null, an empty GoodsPicture is
     * used, so the page still draws with a blank name.
     */
    private val picture: GoodsPicture by lazy {
        arguments?.getString(KEY_GOODS)?.let { JacksonUtil.readValue(it, GoodsPicture::class.java) } ?: GoodsPicture()
    }

    @Composable
    override fun setContentView() {
        val act = requireActivity()
        Column(
            Modifier
                .fillMaxSize()
                .background(composeColor(R.color.back_ground))
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(vertical = 15.dp)
            ) { goodsInfo(picture) }
            Text(
                "AI生成图文",
                Modifier
                    .padding(30.dp)
                    .fillMaxWidth()
                    .background(composeColor(R.color.red_f0142d), RoundedCornerShape(20.dp))
                    .noRippleClick {
                        // made is the outcome the AI page's start emits, and the subscription is
                        // tied to this fragment's lifecycle; on true, RESULT_OK goes to the
                        // activity that opened this page, and that activity is then closed.
                        AiImageTextCreateWebActivity.start(act, picture).lifecycleNor(lifecycle).subscribe { made ->
                            if (made) {
                                act.setResult(Activity.RESULT_OK)
                                act.finish()
                            }
                        }
                    }
                    .padding(vertical = 10.dp),
                color = Color.White,
                fontSize = 15.sp,
                textAlign = TextAlign.Center
            )
        }
    }

    companion object {
        private const val KEY_GOODS = "goodsPicture"

        /**
         * goods is written into the arguments as JSON; with null, no bundle is passed and picture
         * falls back to an empty product.
         */
        fun start(activity: FragmentActivity, goods: GoodsPicture? = null): Observable<ActivityResultInfo> =
            ImageTxtCreateFragment::class.java.startCommonResult(
                activity, goods?.let { bundleOf(KEY_GOODS to it.getJackJson()) }, "图文创建"
            )

        /** 导入橱窗商品链接: a pasted showcase goods link is read by the backend, and the page opens for its goods. */
        fun importGoods(activity: FragmentActivity) {
            // Blank input is dropped. The link goes to analyzeGoodsLink, and the reply's goodsName
            // (empty when it is missing) becomes the name of a new product with no id or cover,
            // for which the create page opens. An error at any step ends the chain and is only
            // printed; the chain is tied to the activity's lifecycle.
            LiveEditInputDialog(activity, "导入橱窗商品链接", "").rxShow()
                .filter { it.isNotBlank() }
                .flatMap { HttpApiService.api.analyzeGoodsLink(it).composeData() }
                .flatMap { start(activity, GoodsPicture(productName = it.data?.path("goodsName")?.asText().orEmpty())) }
                .lifecycleNor(activity.lifecycle)
                .subscribe({}, { it.printStackTrace() })
        }
    }
}
