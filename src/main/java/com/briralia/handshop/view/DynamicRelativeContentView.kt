/*
 * Fills a card with whatever a dynamic post links to: a product, a brand activity, a marketing
 * item, a live broadcast or a custom page. The child views are inflated and looked up in
 * onFinishInflate, so showRelativeContent must run after inflation; before that every view field
 * is null and each safe call does nothing. showRelativeContent first resets the labels, the button
 * and the description's tap state, so nothing from an earlier call carries over. It then takes the
 * first link kind that matches, in a fixed order, and fills the image, title, description and
 * button. One listener is shared by the card and its button, and the card hides itself when no
 * kind matches.
 */
package com.briralia.handshop.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.ext.desc
import com.briralia.handshop.ext.getCommissionStr
import com.briralia.handshop.ext.isGroupPurchase
import com.briralia.handshop.ext.isSelf
import com.briralia.handshop.ext.setStyle
import com.briralia.handshop.ext.toIntColor
import com.briralia.handshop.fragment.dynamic.DynamicCenterTabFra
import com.briralia.handshop.helper.ColorHelper
import com.briralia.handshop.helper.DynamicListHelper
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.OnlineProductListHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.lifecycleNor

class DynamicRelativeContentView : FrameLayout {
    /**
     * Each view field stays null until onFinishInflate runs, and the optional ones are null
     * whenever the inflated layout lacks their id.
     */
    private var img: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvDes: TextView? = null
    private var btn: Button? = null
    /**
     * This label and btnLabel are checked for null before use, so layouts that leave them out
     * still work.
     */
    private var tvLabelZeroDollarActivity: TextView? = null
    private var btnLabel: CustomBgButton? = null
    private var layoutLiveStatus: LiveStatusSquareBottomRadiusLayout? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this frame and
     * findViewById can find them right away.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        LayoutInflater.from(context).inflate(R.layout.view_dynamic_relative_content, this, true)
        img = findViewById<ImageView>(R.id.img)
        layoutLiveStatus = findViewById(R.id.layoutLiveStatusSelf)
        tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvDes = findViewById<TextView>(R.id.tvDes)
        btn = findViewById<Button>(R.id.btn)
        tvLabelZeroDollarActivity =
            findViewById<TextView>(R.id.labelZeroDollarActivity)
        btnLabel = findViewById(R.id.btnLabel)
    }


    /**
     * Price text follows a fixed priority: a seckill price wins over a group-purchase description,
     * which wins over the plain selling price.
     */
    private fun TextSpanHelper.appendPriceByProductType(relativeProductInfo: DynamicInfo.RelativeProductInfo) {
        // The same primary colour is passed for two colour arguments of the group-purchase
        // description.
        val price: Int = ColorHelper.getPrimaryColor()
        val productInfo = relativeProductInfo.covertToPoductInfo()
        if (relativeProductInfo.enableSeckill()) {
            append(productInfo.seckillPriceDesc)
        } else if (productInfo.isGroupPurchase) {
            append(
                productInfo.groupPurchaseInfo.desc(
                    true,
                    12,
                    16,
                    14,
                    price,
                    price,
                    ColorHelper.getPrimaryTextColor(),
                    "  "
                )
            )
        } else {
            append(productInfo.sellingPrice)
        }
    }


    fun showRelativeContent(
        dynamicInfo: DynamicInfo,
        isS2BModel: Boolean = false,
        allMomentReqData: AllMomentReqData? = null,
        pageFrom: Int? = null,
    ) {

        // A headquarters shop viewing from the examine page never sees the card, and the return
        // skips all the reset steps below.
        if (AccountHelper.getUser().isHeadquartersShop && DynamicListHelper.isFromExamine(pageFrom)) {
            this.visibility = View.GONE
            return
        }

        val isFromStaff = AccountHelper.isFromStaff()
        // These hidden and visible states are defaults; the branches below turn the labels on or
        // hide the button again.
        if (tvLabelZeroDollarActivity != null) {
            tvLabelZeroDollarActivity?.visibility = View.GONE
        }
        if (btnLabel != null) {
            btnLabel?.visibility = View.GONE
        }
        btn?.visibility = View.VISIBLE
        // setOnClickListener marks a view clickable even when given null, so isClickable is
        // cleared afterwards. Only the no-price product branch sets a new tap handler.
        tvDes?.setOnClickListener(null)
        tvDes?.isClickable = false

        // Only one kind of linked content is shown, checked in this order: product, activity,
        // marketing, live, then custom page.
        if (dynamicInfo.haveRelativeProduct()) {
            // Only the first linked product is shown, even if the list holds more.
            val relativeProductInfo = dynamicInfo.relateProducts[0]
            val tem = TextSpanHelper.newInstance()
            // Staff see the commission text. Posts from the viewer's own store and staff posts get
            // the typed price. Everyone else gets the price, or the inquiry text when price
            // display is off.
            if (isFromStaff) {
                tem.append(
                    relativeProductInfo.covertToPoductInfo().getCommissionStr(
                        true,
                        true
                    )
                )
            } else if (dynamicInfo.isSelf) {
                tem.appendPriceByProductType(relativeProductInfo) //自己门店内动态，价格展示有：自销价、秒杀价、拼团价
            } else if (dynamicInfo.isStaffDynamic) {
                tem.appendPriceByProductType(relativeProductInfo) //员工动态，价格展示有：自销价、秒杀价、拼团价
            } else {
                tem.append(if (relativeProductInfo.enablePriceShow()) relativeProductInfo.price else "询价")
            }
            // For staff the picture visibility check gets 2 in place of the product's own picture
            // flag.
            OnlineProductListHelper.loadProductImage(
                img,
                relativeProductInfo.coverImage,
                65,
                OnlineProductListHelper.pictureIsVisible(
                    dynamicInfo.orgId,
                    if (isFromStaff) 2 else relativeProductInfo.enablePictureShow
                )
            )
            // The badge is set before the zero-dollar label. Both were hidden by the reset, so
            // each appears only when its own condition holds.
            setProductLabel(relativeProductInfo)
            if (dynamicInfo.isAvailableZeroDollarActivity) {
                tvLabelZeroDollarActivity?.visibility = View.VISIBLE
            }

            tvTitle?.text = relativeProductInfo.productName
            tvDes?.run {
                setTextColor(ColorUtil.getColor(R.color.theme_button_color))
                text = tem.build()
                // The description stays hidden for headquarter-dynamic queries, but its text is
                // still set.
                visibility = getVisible(!DynamicCenterTabFra.QueryType.isHeadquarterDynamic(pageFrom))
            }

            // When the price is hidden, a tap on the description opens merchant contact for this
            // post's org and moment instead of opening the product.
            if (!relativeProductInfo.enablePriceShow()) {
                tvDes?.setOnClickListener {
                    (context as? FragmentActivity)?.apply {
                        OnlineProductListHelper.contactMerchant(
                            this,
                            dynamicInfo.orgId,
                            4,
                            dynamicInfo.momentId
                        )
                    }
                }
            }
            //查看商品详情
            val listener = OnClickListener {
                (context as? FragmentActivity)?.apply {
                    // The product is read again from the list at click time, not taken from the
                    // value captured above.
                    val info = dynamicInfo.relateProducts[0]
                    // The result stream is tied to the activity's lifecycle. The observer only
                    // forwards to its base, so the returned result changes nothing here.
                    OnlineProductListHelper.openProductDetails(
                        this, info.orgId, info.productId, isFromStaff, false,
                        allMomentReqData?.supplyModel, allMomentReqData?.supplyType,
                        pageFrom
                    )
                        .lifecycleNor(lifecycle)
                        .subscribe(object : BaseObserver<ActivityResultInfo>() {
                            override fun fire(value: ActivityResultInfo) {
                                super.fire(value)
                            }
                        })
                }
            }
            // The whole card and the button share one listener, so a tap anywhere opens the same
            // product detail.
            setOnClickListener(listener)
            btn?.run {
                setOnClickListener(listener)
                // The button label depends on the mode. S2B mode wins over the new dynamic centre
                // check, and every other page falls back to the restock wording.
                text = if (isS2BModel) {
                    "购买"
                } else if (DynamicListHelper.isFromNewDynamicCenter(pageFrom)) {
                    "立即下单"
                } else {
                    "进货下单"
                }
                // The button hides for staff, for the viewer's own products and for
                // headquarter-dynamic queries. For example, a user whose orgId equals the
                // product's orgId gets no buy button.
                visibility = getVisible(!(isFromStaff || DataUtil.equals(
                    AccountHelper.getUser().orgId,
                    relativeProductInfo.orgId
                ) || DynamicCenterTabFra.QueryType.isHeadquarterDynamic(pageFrom)
                        ))
            }
            // The live status bar belongs only to the live branch, so every other branch hides it.
            if(layoutLiveStatus!=null){
                layoutLiveStatus?.visibility = View.GONE
            }
            visibility = View.VISIBLE
        } else if (dynamicInfo.haveRelativeActivity()) {
            // The title starts with a rounded gradient badge in the theme colour with white text,
            // then a space and the activity name.
            tvTitle?.text = TextSpanHelper.newInstance()
                .append(
                    " 活动 ",
                    RadiusLinearGradientBgSpan(
                        ColorUtil.getColor(R.color.theme_button_color),
                        Color.WHITE,
                        DesityUtil.dip2px(10f)
                    )
                )
                .append(" ")
                .append(dynamicInfo.brandActivityDto.name)
                .build()
            ImageProxy.loadOssTumbnail(
                dynamicInfo.brandActivityDto.activityPagePosterImg,
                img,
                65
            )
            // The description is cleared, since an earlier call may have left price or time text
            // there.
            tvDes?.text = ""

            layoutLiveStatus?.visibility = View.GONE
            val listener = OnClickListener {
                (context as? FragmentActivity)?.apply {
                    // The url is extended with "&", so activityUrl must already carry a query
                    // string. For example, pageFrom 3 and a non-staff viewer add
                    // "&isFromStaff=false&queryType=3".
                    val query = if (pageFrom != null) "&queryType=$pageFrom" else ""
                    WebActivity.start(
                        this,
                        dynamicInfo.brandActivityDto.activityUrl + "&isFromStaff=$isFromStaff$query",
                        dynamicInfo.brandActivityDto.name
                    )
                }
            }
            // The button keeps the visible state from the reset at the top, and only its text and
            // listener change.
            btn?.run {
                setOnClickListener(listener)
                text = "立即预约"
            }
            setOnClickListener(listener)
            // Activity cards are hidden in S2B mode, though their content has already been filled
            // in.
            visibility = getVisible(!isS2BModel)
        } else if (dynamicInfo.haveRelativeMarketing()) {
            val marketingInfo = dynamicInfo.marketingInfo
            tvTitle?.text = marketingInfo.title
            // The marketing item supplies its own styled price text.
            tvDes?.text = marketingInfo.priceTextSpan
            ImageProxy.loadOssTumbnail(marketingInfo.coverImage, img, 65)

            val listener = OnClickListener {
                (context as? FragmentActivity)?.apply {
                    WebActivity.start(
                        this,
                        WebUrlHelper.getMarketingActivityDetail(marketingInfo.id, pageFrom),
                        true
                    )
                }
            }

            // Marketing cards have no button, so only a tap on the card opens the detail page.
            btn?.visibility = View.GONE
            setOnClickListener(listener)
            layoutLiveStatus?.visibility = View.GONE
            visibility = getVisible(!isS2BModel)
        } else if (dynamicInfo.haveRelativeLive()) {
            val relateLiveInfo = dynamicInfo.relateLiveInfo
            ImageProxy.loadOssTumbnail(relateLiveInfo.img, img, 65)
            // The status bar is shown before setLiveInfo gives it the broadcast data.
            layoutLiveStatus?.run {
                visibility = View.VISIBLE
                setLiveInfo(relateLiveInfo)
            }
            tvTitle?.text = relateLiveInfo.name
            // The start time is formatted with minutes, for example "2024-01-05 19:30".
            tvDes?.text = "开播时间：" + TimeUtil.formatTime("yyyy-MM-dd HH:mm", relateLiveInfo.openLiveTime)

            val listener = OnClickListener {
                // A user cannot enter a live room that belongs to their own org unless they come
                // from staff; the toast explains this instead.
                if (relateLiveInfo.orgId.isSelf() && !isFromStaff) {
                    ViewUtils.showToast("不能观看自己的直播间")
                } else (context as? FragmentActivity)?.apply {
                    LiveHelper.toLive(this, relateLiveInfo.id, relateLiveInfo.orgId)
                        .lifecycleNor(lifecycle)
                        .subscribe(object : BaseObserver<FragmentActivity>() {

                        })
                }
            }
            btn?.run {
                setOnClickListener(listener)
                text = "进入直播间"
            }
            setOnClickListener(listener)
            visibility = View.VISIBLE
        } else if (dynamicInfo.haveDiyPageInfo()) {
            val diyPageInfo = dynamicInfo.diyPageInfo
            ImageProxy.loadOssTumbnail(diyPageInfo.imgUrl, img, 65)
            tvTitle?.text = diyPageInfo.name
            tvDes?.text = "创建时间：" + diyPageInfo.createTime.formatDateTime(
                "yyyy-MM-dd HH:mm"
            )

            layoutLiveStatus?.visibility = View.GONE
            val listener = OnClickListener {
                // Mini-program pages cannot be previewed in the app. Other pages open with
                // isPreview=1 plus the optional queryType.
                if (diyPageInfo.isXcxPage()) {
                    ViewUtils.showToast("暂不支持该内容的预览，请分享到微信再打开预览。")
                } else {
                    (context as? FragmentActivity)?.apply {
                        val query = if (pageFrom != null) "&queryType=$pageFrom" else ""
                        WebActivity.start(
                            this,
                            diyPageInfo.url + "&isPreview=1" + query,
                            diyPageInfo.name
                        )
                    }
                }
            }
            btn?.apply {
                text = "点击查看"
                setOnClickListener(listener)
            }
            setOnClickListener(listener)
            visibility = View.VISIBLE
        } else {
            // With no linked content the card is hidden, and the views keep whatever text an
            // earlier call set.
            visibility = View.GONE
        }
    }

    /**
     * The badge follows a fixed priority: seckill, then help product, then group purchase. Each
     * one sets its text and a two-colour gradient, and with none of them the badge is hidden.
     */
    private fun setProductLabel(productInfo: DynamicInfo.RelativeProductInfo) {
        // Layouts without the badge view skip the styling entirely.
        if (btnLabel == null) return

        btnLabel?.setStyle {
            if (productInfo.seckillActivityDto != null) {
                text = "秒杀"
                setStartColor("#F93C76".toIntColor())
                setEndColor("#FE5A47".toIntColor())
                visibility = View.VISIBLE
            } else
                if (productInfo.isHelpProduct.isTrue()) {
                    text = "助力"
                    setStartColor("#FF6E45".toIntColor())
                    setEndColor("#FF9365".toIntColor())
                    visibility = View.VISIBLE
                } else
                    if (productInfo.groupPurchaseInfo != null) {
                        text = "拼团"
                        setStartColor("#1FC6B9".toIntColor())
                        setEndColor("#42D9CE".toIntColor())
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
        }
    }

}
