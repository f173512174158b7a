/*
 * Shows a dialog for creating or editing a quick-sale ("秒拍") live product, and reports true after
 * a successful save or false when closed. The constructor used picks the mode: an image path
 * starts a new product, and an OnlineProductInfo edits an existing one. initView fills the form
 * either from the product or from defaults; in create mode it also fetches the live's products to
 * suggest a numbered title. On submit, checkForm runs first, then a chain uploads a newly picked
 * image (or reuses the existing cover) and calls either the update or the release API.
 */
package com.briralia.handshop.dialog

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import butterknife.OnClick
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.R
import com.briralia.handshop.helper.FileUploadHelper
import com.briralia.handshop.helper.ImagePickHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.req.ReqLiveProducts
import com.briralia.handshop.modle.toCentPrice
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.MoneyInputFilter
import com.briralia.handshop.utils.NameLengthFilter
import com.briralia.handshop.utils.ViewUtils
import com.zhihu.matisse.Matisse
import io.reactivex.Observable
import kotlinx.android.synthetic.main.dialog_release_second_shot_goods.*
import org.json.JSONObject

/**
 * Exactly one of productInfo or a non-empty mainImage is expected at start; productInfo being
 * non-null is what every later step treats as edit mode.
 */
class ReleaseSecondShotGoodsDialog : BaseDialogFragment<Boolean> {
    var productInfo: OnlineProductInfo? = null

    /**
     * Holds a local image path to upload on submit; it stays empty in edit mode until the user
     * picks a new picture, which submit uses to decide whether to reuse the existing cover.
     */
    var mainImage = ""
    var liveId = 0L

    constructor(liveId: Long, mainImage: String) {
        this.liveId = liveId
        this.mainImage = mainImage
    }

    constructor(liveId: Long, productInfo: OnlineProductInfo) {
        this.liveId = liveId
        this.productInfo = productInfo
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_release_second_shot_goods
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Blocks back-press and outside-tap dismissal, so the dialog closes through the close
        // button or a successful submit, each of which reports a result.
        cancelable = false
    }

    override fun initView() {
        etGoodTitle.filters = arrayOf(NameLengthFilter(120))
        etSecondShotPrice.filters = arrayOf(MoneyInputFilter(6, 2, etSecondShotPrice))
        // Edit mode copies the product's fields into the form and moves the cursor to the end of
        // the title; create mode shows the given image, defaults stock to 1 and asks the server
        // for a title suggestion.
        productInfo?.apply {
            tvTitle.text = "编辑秒拍商品"
            btnSubmit.text = "保存"
            ImageProxy.load(ImageProxy.makeHttpUrl(coverImage), imgGood, R.drawable.shape_good_placeholder)
            etGoodTitle.setText(name)
            if (!TextUtils.isEmpty(etGoodTitle.text)) {
                etGoodTitle.setSelection(etGoodTitle.text!!.length)
            }
            etLimitBuyNum.setText(buyLimit?.toString())
            etSecondShotPrice.setText(formatPrice(livePrice))
            etStock.setText(liveStock?.toString())
        } ?: run {
            ImageProxy.load(mainImage, imgGood, R.drawable.shape_good_placeholder)
            etStock.setText("1")
            loadProductList()
        }
    }

    /**
     * 加载商品列表
     */
    private fun loadProductList() {
        HttpApiService.api.liveProducts(
            ReqLiveProducts(
                liveId,
                200,
                1,
                1,
                2,
                null
            )
        )
            .compose(HttpApiService.schedulersDataTransformer())
            .`as`(HttpApiService.autoDisposable(lifecycle))
            .subscribe(object : RequestObserver<JsonNode?>() {
                override fun onSucceed(jsonNode: JsonNode?) {
                    // Counts the existing products with liveProductType 3 and proposes the next
                    // number, e.g. two such products give "秒拍商品3"; a missing "list" leaves the
                    // count at 0, giving "秒拍商品1".
                    if (jsonNode != null) {
                        val jsonObject = JSONObject(jsonNode.toString())
                        val array = jsonObject.optJSONArray("list")
                        var secondShotCount = 0
                        array?.let {
                            JacksonUtil.readCollectionValue<ArrayList<OnlineProductInfo>>(
                                array.toString(),
                                ArrayList::class.java,
                                OnlineProductInfo::class.java
                            ).forEach {
                                if (it.liveProductType == 3) {
                                    secondShotCount++
                                }
                            }
                        }
                        // Only fills the title if it is still empty, so text the user typed before
                        // the response arrived is kept.
                        if (TextUtils.isEmpty(etGoodTitle.text)) {
                            etGoodTitle.setText("秒拍商品${secondShotCount + 1}")
                            etGoodTitle.setSelection(etGoodTitle.text!!.length)
                        }
                    }
                }
            })
    }

    @OnClick(R.id.imgGood, R.id.btnSubmit, R.id.ibClose)
    fun onClicked(v: View) {
        when (v.id) {
            R.id.imgGood -> {
                ImagePickHelper.pickImage(
                    activity,
                    1,
                    false
                ).`as`(HttpApiService.autoDisposable(lifecycle))
                    .subscribe(object : BaseObserver<ActivityResultInfo>() {
                        override fun fire(value: ActivityResultInfo?) {
                            value?.let {
                                value.data?.let {
                                    val result = Matisse.obtainPathResult(it)
                                    // Cancelling the picker or getting no path leaves the previous
                                    // image unchanged.
                                    if (result.isNullOrEmpty()) {
                                        return@fire
                                    }
                                    val path = result[0]
                                    // Storing the new path makes submit upload it, even in edit
                                    // mode.
                                    mainImage = path
                                    ImageProxy.load(mainImage, imgGood, R.drawable.shape_good_placeholder)
                                }
                            }
                        }
                    })
            }
            R.id.btnSubmit -> {
                if (checkForm()) {
                    submit()
                }
            }
            R.id.ibClose -> {
                // Reports false before dismissing so the caller learns nothing was saved.
                onObserverDataChange(false)
                dismiss()
            }
        }
    }


    /**
     * 检查表单，如果检查出错 toast出 错误信息 并返回false
     */
    private fun checkForm(): Boolean {
        // Checks run in this order and stop at the first failure, showing one toast. An image is
        // required only in create mode, because edit mode can fall back to the existing cover.
        if (productInfo == null && mainImage.isEmpty()) {
            ViewUtils.showToast("请选择商品图片")
            return false
        }
        if (TextUtils.isEmpty(etGoodTitle.text)) {
            ViewUtils.showToast("请填写商品标题")
            return false
        }
        if (TextUtils.isEmpty(etStock.text)) {
            ViewUtils.showToast("请填写库存数")
            return false
        }
        // The stock and limit fields are also passed through toCentPrice and rejected when it
        // returns "0".
        if ("0" == toCentPrice(etStock.text.toString())) {
            ViewUtils.showToast("秒拍库存不能为0")
            return false
        }
        if (TextUtils.isEmpty(etSecondShotPrice.text)) {
            ViewUtils.showToast("请填写秒拍价格")
            return false
        }
        if ("0" == toCentPrice(etSecondShotPrice.text.toString())) {
            ViewUtils.showToast("秒拍价格不能为0元")
            return false
        }
        // The purchase limit is optional: an empty field skips this check and is sent as null by
        // submit.
        if (!TextUtils.isEmpty(etLimitBuyNum.text)) {
            if ("0" == toCentPrice(etLimitBuyNum.text.toString())) {
                ViewUtils.showToast("请填写正确的限购数量")
                return false
            }
        }
        return true
    }

    /**
     * 提交
     */
    private fun submit() {
        // The chain starts from mainImage so the image step runs before the save request inside
        // one subscription, and any failure stops the save.
        Observable.just(mainImage)
            .flatMap { mainImageUrl ->
                return@flatMap if (mainImage.isEmpty()) {
                    // An empty mainImage can reach this point only in edit mode, because checkForm
                    // rejects it otherwise, so productInfo is non-null here.
                    Observable.just(productInfo!!.coverImage)
                } else {
                    FileUploadHelper.uploadFile(context, mainImageUrl)
                }
            }
            .flatMap { mainImageUrl ->
                productInfo?.let {
                    // toLong on the stock relies on checkForm having rejected an empty field; the
                    // limit uses toLongOrNull so an empty field becomes null.
                    return@flatMap HttpApiService.api.updateSecondShotGood(
                        it.id!!,
                        liveId,
                        toCentPrice(etSecondShotPrice.text.toString()),
                        etStock.text.toString().toLong(),
                        etLimitBuyNum.text.toString().toLongOrNull(),
                        2,
                        etGoodTitle.text.toString(),
                        mainImageUrl
                    )
                }
                return@flatMap HttpApiService.api.releaseSecondShotGood(
                    liveId,
                    toCentPrice(etSecondShotPrice.text.toString()),
                    etStock.text.toString().toLong(),
                    etLimitBuyNum.text.toString().toLongOrNull(),
                    2,
                    etGoodTitle.text.toString(),
                    mainImageUrl
                )
            }
            .compose(HttpApiService.schedulersDataTransformer())
            .`as`(HttpApiService.autoDisposable(lifecycle))
            .subscribe(object : RequestObserver<JsonNode?>(activity) {
                override fun onSucceed(data: JsonNode?) {
                    // Reports true before dismissing so the caller can refresh after the save.
                    onObserverDataChange(true)
                    dismiss()
                }
            })
    }
}
