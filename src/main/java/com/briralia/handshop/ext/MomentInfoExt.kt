/*
 * Extension helpers that turn moment, product and group-purchase data into yes/no checks and
 * styled text for list items, and bind a few of those results onto views. Predicates such as
 * isSelf, havePermission, isSeckillProduct or isGroupPurchase choose a branch. TextSpanHelper
 * builders then join label, price and unit spans, with colors from MApplication, ColorUtil and
 * ColorHelper and price names from AccountHelper. Several results depend on shared state read at
 * call time: the signed-in user's orgId and VIP status, the global display info and
 * Config.serverTime(). The view binders expect item layouts that contain the view ids they look
 * up.
 */
package com.briralia.handshop.ext

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.util.QMUISpanHelper
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.compose.languageTemplate
import com.briralia.handshop.helper.ColorHelper
import com.briralia.handshop.helper.PriceHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.OrgInfo
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.descStyleSync
import com.briralia.handshop.modle.getRmbPrice
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.reFormat
import com.briralia.handshop.modle.reFormatRmbPrice
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.dynamic.Dynamic
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.group_purchasing.GroupPurchasingActivityInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.CustomBgLinearLayout
import com.briralia.handshop.view.RadiusImageView
import com.briralia.handshop.vm.getLinePriceDesc as contentTaskLinePriceDesc

/**
 * Both isSelf forms compare an org id with the orgId of the user that AccountHelper returns on
 * each call, so the same item can change result when the account changes.
 */
fun OrgInfo.isSelf()  = this.orgId.isSelf()

fun Long.isSelf() = DataUtil.equals(this, AccountHelper.getUser().orgId)

fun DynamicInfo.isPublic(): Boolean {
    return DataUtil.isYes(enableMaterialLib)
}

/**
 * Only a followStatus of 2 counts here, while isFollowStatus below also accepts 1.
 */
fun DynamicInfo.isFollowShop() = DataUtil.equals(followStatus, 2)

fun DynamicInfo.isFollowStatus(): Boolean {
    return DataUtil.equals(followStatus, 2) || DataUtil.equals(followStatus, 1)
}

fun DynamicInfo.getMomentTime() = TimeUtil.getMomentTime(updateTime)

fun DynamicInfo.havePermission(): Boolean {
    // Access is granted for own content, for a followed shop, for any item that is neither article
    // nor video, and for items whose enableVipCan is not yes. Because && binds tighter than ||,
    // only VIP-enabled articles and videos from other, unfollowed shops fall through to the user's
    // own VIP status.
    if (isSelf() || isFollowShop() || !isArticle() && !isVideo() || !DataUtil.isYes(enableVipCan)) {
        return true
    }
    return AccountHelper.getOwnInfo().isOpenVip()
}


/**
 * The text is '佣金', the amount in bigTextSize, then '元', built only when taskTotalCommission is
 * positive. A zero or negative total yields an empty span.
 */
fun LiveShopInfo.getCommission(bigTextSize: Int = 17): CharSequence {
    return TextSpanHelper.newInstance()
        .run {
            if (taskTotalCommission > 0) {
                append("佣金")
                append(
                    createSpanText(
                        taskTotalCommission.getCommission(), bigTextSize
                    )
                )
                append("元")
            }

            build()
        }
}

/**
 * Formats through OnlineProductInfo.getCommission with 0 as its second argument, then strips every
 * '¥' and space from the result so callers can add their own unit text.
 */
fun Long.getCommission(): String {
    return OnlineProductInfo.getCommission(this, 0).toString()
        .replace("¥", "").replace(" ", "")
}


fun DynamicInfo.isVipEnable(): Boolean {
    return DataUtil.isYes(enableVipCan)
}

fun DynamicInfo.getDisplayTitle(iconPadding: Float = 2.5f): CharSequence {
    // The VIP icon is added only when the viewer lacks permission and the title is non-empty.
    // Otherwise the plain title is returned, or an empty string for null.
    return if (!havePermission() && !contentOfType.isNullOrEmpty()) {
        QMUISpanHelper.generateSideIconText(
            true,
            DesityUtil.dip2px(iconPadding),
            contentOfType,
            TextSpanHelper.getDrawable(R.drawable.ic_vip_label1)
        )
    } else {
        contentOfType ?: ""
    }
}

fun DynamicInfo.getFileTitle(): CharSequence {
    // Non-file items and files with a null fileFormatType get the plain title. Among files, 2, 3
    // and 4 pick their own icons, and 1 or any other value falls through to the word icon.
    return if (!isFile() || fileFormatType == null) {
        contentOfType ?: ""
    } else {
        QMUISpanHelper.generateSideIconText(
            true, DesityUtil.dip2px(2.5f), contentOfType,
            TextSpanHelper.getDrawable(
                when (fileFormatType) {
                    2 -> R.mipmap.ic_file_type_ppt
                    3 -> R.mipmap.ic_file_type_excel
                    4 -> R.mipmap.ic_file_type_pdf
                    else -> R.mipmap.ic_file_type_word
                }
            )
        )
    }
}

fun Dynamic?.getFileDefaultImg(): Int {
    // Unlike getFileTitle, an unknown fileFormatType here gives the generic no_banner image, as do
    // a null receiver and a non-file item.
    return if (this == null || !isFile()) {
        R.drawable.no_banner
    } else {
        when (fileFormatType) {
            1 -> R.mipmap.img_default_word
            2 -> R.mipmap.img_default_ppt
            3 -> R.mipmap.img_default_excel
            4 -> R.mipmap.img_default_pdf
            else -> R.drawable.no_banner
        }
    }
}

fun Dynamic.supportFastCreateTask(): Boolean {
    return isImage() || isVideo() || isArticle()
}

/**
 * Only momentType 5 and 8 have their own labels. Every other value, including unexpected ones,
 * gets the short video label.
 */
fun Dynamic.typeDesc(): String {
    return when (momentType) {
        5 -> "图文动态"
        8 -> "文章"
        else -> "短视频"
    }
}


fun DynamicInfo.getVisitDesc(): CharSequence {

    // Videos show the sum of both play counts, e.g. publicPlayCount 120 and privatePlayCount 30
    // give '150次播放>'. Everything else shows viewNum.
    return if (isVideo()) "${publicPlayCount + privatePlayCount}次播放>"
    else "${viewNum}次浏览>"

}


fun DynamicInfo.getImgSize(
    mainImageWidth: Int = 0,
    mainImageHeight: Int = 0,
): IntArray {
    // If either supplied dimension is zero, the size is parsed from mainImageUrl. Any exception
    // there, including a failed cast to IntArray, is printed and turns into [0, 0].
    return try {
        if (mainImageHeight == 0 || mainImageWidth == 0) {
            StringUtil.getImageSizes(mainImageUrl) as IntArray
        } else {
            intArrayOf(mainImageWidth, mainImageHeight)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        intArrayOf(0, 0)
    }
}

fun DynamicInfo.getImgRatio(imgSizes: IntArray? = null): String {
    // Sizes that are wider than tall map to 356:270. Everything else, including square images and
    // the [0, 0] fallback, maps to 354:470.
    val sizes = imgSizes ?: getImgSize()
    return (sizes[0] > sizes[1]).judge("356:270", "354:470")
}

fun DynamicInfo.isLiveNow() = LiveShopInfo.isLiveNow(currentLiveStatus)

/**
 * A plain Int? check against 6. The AllMomentReqData version below applies the same value to
 * relationType.
 */
fun Int?.isWhiteGroupList() = this == 6

/**
 * Each material predicate compares materialTypeId with its own Long constant, and the constants
 * all differ, so the checks do not overlap.
 */
fun AllMomentReqData.isCaseLib() = DataUtil.equals(materialTypeId, 6L)

fun AllMomentReqData.isWhiteGroupList() = DataUtil.equals(relationType, 6)

fun AllMomentReqData.isProductMaterial() = DataUtil.equals(materialTypeId, 2L)

fun AllMomentReqData.isVideoMaterial() = DataUtil.equals(materialTypeId, 3L)

fun AllMomentReqData.isImageMaterial() = DataUtil.equals(materialTypeId, 4L)

fun AllMomentReqData.isCourseMaterial() = DataUtil.equals(materialTypeId, -2L)

fun AllMomentReqData.isArticleMaterial() = DataUtil.equals(materialTypeId, 5L)

fun AllMomentReqData.isFileMaterial() = DataUtil.equals(materialTypeId, -1L)


/**
 * The item layout must contain ivHeadIcon, liveLabel and liveIconLayout, or the lookups fail. The
 * head icon loads at size 40.
 */
fun BaseViewHolder.setOrgInfo(iconUrl: String?, isLiveNow: Boolean = false) {

    this.itemView.run {
        val ivHeadIcon = findViewById<RadiusImageView>(R.id.ivHeadIcon)
        val liveLabel = findViewById<CustomBgButton>(R.id.liveLabel)
        val liveIconLayout = findViewById<CustomBgLinearLayout>(R.id.liveIconLayout)

        ivHeadIcon.loadImage(iconUrl, size = 40)

        liveLabel.visible(isLiveNow)

        // The colors are read back from liveLabel.visibility, so this must run after the visible
        // call above. A live item gets the moment button gradient and any other item a transparent
        // one.
        liveIconLayout.setStartEndColor(
            MApplication.getAppColor(if (liveLabel.visibility == View.VISIBLE) R.color.moment_btn_start_color else R.color.transparent),
            MApplication.getAppColor(if (liveLabel.visibility == View.VISIBLE) R.color.moment_btn_end_color else R.color.transparent)
        )

    }

}

fun BaseViewHolder.setLanguageTemplate(promotionScript: String?) {
    // A null or empty script leaves the ComposeView untouched. Only a non-empty script replaces
    // its content with the language template.
    if (promotionScript.isNotEmpty()) {
        promotionScript?.let { script ->
            this.getView<ComposeView>(R.id.composeView).setContent {
                languageTemplate(script)
            }
        }
    }
}
/******************************核对状态start*************************************************** */

fun AllMomentInfo.isPublic() : Boolean {
    // Each status check reads productStatus when isProduct() is exactly true and materialStatus
    // otherwise, which includes a null isProduct(). The four checks compare against 4, 2, 3 and 1,
    // so at most one of them holds for an item.
    return DataUtil.equals(if (isProduct() == true) productInfo?.productStatus else dynamicInfo?.materialStatus, 4)
}

fun AllMomentInfo.isCheckSuccess() : Boolean {
    return DataUtil.equals(if (isProduct() == true) productInfo?.productStatus else dynamicInfo?.materialStatus, 2)
}

fun AllMomentInfo.isCheckFail() : Boolean {
    return DataUtil.equals(if (isProduct() == true) productInfo?.productStatus else dynamicInfo?.materialStatus, 3)
}

fun AllMomentInfo.isChecking() : Boolean {
    return DataUtil.equals(if (isProduct() == true) productInfo?.productStatus else dynamicInfo?.materialStatus, 1)
}
/******************************核对状态 end****************************************************** */

fun OnlineProductInfo.isLiveNow() = LiveShopInfo.isLiveNow(currentLiveStatus)

/**
 * isLiveNow above delegates currentLiveStatus to LiveShopInfo, while this check compares
 * liveStatus directly with 2.
 */
fun OnlineProductInfo.productIsLiveNow() = liveStatus.equals(2)

/**
 * The cutoff comes from TimeUtil.getTime applied to Config.serverTime() rather than to the device
 * time.
 */
fun OnlineProductInfo.isNewRelease() =
    publishTime >= TimeUtil.getTime(Config.serverTime(), 0, 0, -7)

fun OnlineProductInfo.buyingPriceDesc(
    isS2BModel: Boolean = false,
    textSize: Int = 12,
    textColor: Int = ColorUtil.getColor(R.color.gray_888888)
): CharSequence {

    return TextSpanHelper.newInstance().run {

        append(
            AccountHelper.purchasePriceName(), colorSpan(
                textColor
            ), textSizeSpan(textSize)
        )
        append(" ")

        // The result is the purchase price name, a space and the price, both in the same color and
        // size. An empty getBuyingPrice(false) shows '未设置' for own or S2B products and '询价' for
        // everyone else's.
        val target = getBuyingPrice(false)
        val tag = if (TextUtils.isEmpty(target)) {
            if (isSelf() || isS2BModel) {
                "未设置"
            } else {
                "询价"
            }
        } else {
            target
        }
        append(tag, colorSpan(textColor), textSizeSpan(textSize))

        build()

    }

}

/**
 * This shortcut is for callers that need neither S2B mode nor custom styling.
 */
fun OnlineProductInfo.buyingPriceDesc(): CharSequence {
    return buyingPriceDesc(false)
}

fun OnlineProductInfo.buyingPriceShortDesc(): CharSequence {
    return if (haveBuyingPrice()) {
        // A range exists when maxPrice and minPrice differ, and then minPrice is shown followed by
        // '起'. For example, min 100 and max 200 show the RMB form of 100 plus '起'. Equal prices
        // show buyingPriceStr as it is.
        val isFloat = !DataUtil.equals(maxPrice, minPrice)
        val rmbPrice =
            if (!isFloat) buyingPriceStr.toString() else StringUtil.getRMBPrice(minPrice)
        val temp = reFormatRmbPrice(
            rmbPrice, 12, 15, MApplication.getAppColor(R.color.black_222222)
        )

        if (isFloat) {
            TextSpanHelper.newInstance()
                .append(temp)
                .append(
                    TextSpanHelper.createSpanText(
                        "起", 12f, MApplication.getAppColor(R.color.black_222222)
                    )
                ).build()
        } else temp

    } else {
        // Without a buying price, own products read '未设置' and others '询价', matching
        // buyingPriceDesc.
        if (isSelf()) "未设置" else "询价"
    }
}

fun OnlineProductInfo.isSyncProduct(): Boolean {
    // True only for own products that carry a non-zero originalProductId.
    return !DataUtil.isZero(originalProductId) && isSelf()
}

fun OnlineProductInfo.haveRelativeMoment() = DataUtil.getListSize(relativeMoments) > 0

fun OnlineProductInfo.noProfitDesc(
    textSize: Int? = 12,
    priceTextSize: Int? = 15
): CharSequence {

    // This placeholder stands in for a profit amount: a red '¥' followed by a red '???'. Both
    // sizes are force-unwrapped, so passing null throws a NullPointerException.
    return TextSpanHelper.newInstance()
        .append(
            TextSpanHelper.createSpanText(
                "¥",
                textSize!!,
                MApplication.getAppColor(R.color.red_f0142d)
            )
        )
        .append(
            TextSpanHelper.createSpanText(
                "???",
                priceTextSize!!,
                MApplication.getAppColor(R.color.red_f0142d)
            )
        )
        .build()
}

fun OnlineProductInfo.getDesc(
    textSize: Int? = 12,
    priceTextSize: Int? = 15,
    isS2BModel: Boolean = false,
): CharSequence {

    // 全局显示信息
    val globleDisplayInfo = AccountHelper.getGlobleDisplayInfo()
    // 拼接描述
    return TextSpanHelper.newInstance()
        .run {

            // S2B mode shows only the buying price in gray, prefixed by '价格' when no buying price
            // is set.
            if (isS2BModel) {

                if (TextUtils.isEmpty(getBuyingPrice(false)) && (isSelf() || isS2BModel)) {
                    append("价格")
                }
                append(
                    TextSpanHelper.createSpanText(
                        buyingPriceDesc(isS2BModel),
                        textSize!!,
                        MApplication.getAppColor(R.color.gray_888888)
                    )
                )

            } else {
                // When the global display info reports descStyleSync, the text is '建议' plus the
                // retail price name, a line break and the retail price in black. Profit and buying
                // price are then skipped entirely.
                if (globleDisplayInfo.descStyleSync()) {
                    append("建议" + AccountHelper.retailPriceName()).append("\n")
                    append(
                        reFormatRmbPrice(
                            retailPrice.toString(), textSize, priceTextSize,
                            MApplication.getAppColor(R.color.black_222222)
                        )
                    )
                } else {
                    // Products of other shops get a red profit line first. haveProfit chooses
                    // between the formatted profitStr and the '???' placeholder from noProfitDesc.
                    if (!isSelf()) {
                        append(
                            TextSpanHelper.createSpanText(
                                "利润 ",
                                textSize!!,
                                MApplication.getAppColor(R.color.red_f0142d)
                            )
                        )
                        val profitDesc = if (haveProfit()) {
                            reFormat(
                                profitStr,
                                textSize,
                                priceTextSize,
                                MApplication.getAppColor(R.color.red_f0142d)
                            )
                        } else {
                            noProfitDesc(textSize, priceTextSize)
                        }
                        append(profitDesc).append("\n")
                    }

                    append(AccountHelper.purchasePriceName() + " ")
                    append(
                        TextSpanHelper.createSpanText(
                            buyingPriceDesc(),
                            textSize!!,
                            MApplication.getAppColor(R.color.gray_888888)
                        )
                    )

                    if (isSelf()) {
                        append(
                            "  ",
                            TextSpanHelper.createTextSizeSpan(priceTextSize!!)
                        ).append("\n")
                    }
                }
            }

            build()
        }
}

fun OnlineProductInfo.getCommissionStr(isStaff: Boolean, isForceShow: Boolean = false): CharSequence {

    // The result is empty unless isForceShow is set or haveCommissionScale is true. The amount
    // comes from getCommission(isStaff).
    return if (isForceShow || haveCommissionScale()) {
        "佣金 " + getCommission(isStaff)
    } else {
        ""
    }
}

fun OnlineProductInfo.getStaffRewardDesc(): String {
    // The result is the commission scale range joined by '-' plus a percent sign, or an empty
    // string. getPromoteProductPriceDesc uses the empty case to leave out the reward part.
    return if (enableDistr() && maxCommissionScale.isZeroOrNull().not() || minCommissionScale.isZeroOrNull().not()) {
        "${getCommissionScale(false, "-")}%"
    } else {
        ""
    }
}

fun String?.appendRmb(): String {
    // Null or empty gives an empty string, and anything else is prefixed, e.g. '12.5' becomes
    // '¥12.5'.
    return isNullOrEmpty().judge("", "¥$this")
}

fun OnlineProductInfo.getSellingPrice(
    separator: String,
    textSize: Int? = 12,
    bigTextSize: Int? = 16,
    textColor: Int? = ColorHelper.getPrimaryColor(),
    highlightColor: Int? = ColorHelper.getPrimaryColor(),
): CharSequence {

    // The name is drawn in textColor and textSize and the separator is unstyled. The retail price
    // then goes through reFormat, with the number in bigTextSize and highlightColor.
    return TextSpanHelper.newInstance()
        .append(
            sellingPriceName,
            colorSpan(textColor),
            textSizeSpan(textSize)
        )
        .append(separator)
        .append(reFormat(retailPrice, textSize, bigTextSize, highlightColor))
        .build()
}

fun OnlineProductInfo.getCommissionScale(isStaff: Boolean, separator: String): CharSequence {
    var minCommissionScale = minCommissionScale
    var maxCommissionScale = maxCommissionScale
    // Second-tier scales, when present, widen the range: min takes the smaller and max the larger
    // value of the two tiers. For example, 5..10 with a second tier of 3..12 becomes 3..12.
    if (haveSecondCommissionScale()) {
        if (DataUtil.compare(minSecondCommissionScale, this.minCommissionScale) < 0) {
            minCommissionScale = minSecondCommissionScale
        }
        if (DataUtil.compare(maxSecondCommissionScale, this.maxCommissionScale) > 0) {
            maxCommissionScale = maxSecondCommissionScale
        }
    }

    // Staff always see only the minimum. Others see 'min separator max' only when max is strictly
    // greater than min.
    val hasDifBejing =
        DataUtil.compare(maxCommissionScale, minCommissionScale) > 0 && !isStaff
    return TextSpanHelper.newInstance().run {
        append(PriceHelper.convertCommissionToString(minCommissionScale))
        if (hasDifBejing) {
            append(separator + PriceHelper.convertCommissionToString(maxCommissionScale))
        }

        build()
    }
}


fun OnlineProductInfo.haveRetailPrice(): Boolean {

    // This needs a non-null goodsSupply with a non-zero retailPrice. The product's own retailPrice
    // field is not consulted here.
    return goodsSupply != null && !DataUtil.isZero(goodsSupply.retailPrice)
}

fun OnlineProductInfo.enableSeckill(): Boolean {
    return activityIsAvailable(seckillActivityInfo)
}

fun OnlineProductInfo.isShortInventory(): Boolean {
    return !goodsMessage.isNullOrEmpty()
}

/** [getDesc] as the DIY product rows call it: [normalSize] for the texts, [smallSize] for the price. */
fun OnlineProductInfo.getDesc(normalSize: Int, smallSize: Int, isS2BModel: Boolean): CharSequence =
    getDesc(textSize = normalSize, priceTextSize = smallSize, isS2BModel = isS2BModel)

/**
 * For example, a helpPeople of 3 gives '邀请3人即可助力成功'.
 */
fun OnlineProductInfo.helpTargetDesc(): CharSequence {
    return "邀请${helpPeople}人即可助力成功"
}

fun CustomBgButton.setReleaseTag() {
    setTag(R.id.showReleaseTip, 1000)
}

// 将DynamicInfo转化AllMomentInfo
fun castToAllMomentList(items: List<DynamicInfo>?): MutableList<AllMomentInfo> {
    // A null list gives an empty mutable list, and otherwise the order is kept. Each item is
    // wrapped with informationType 9 when is3D() is true and 1 otherwise.
    val allList = mutableListOf<AllMomentInfo>()
    items?.forEach {
        allList.add(AllMomentInfo().apply {
            informationType = if(it.is3D()) 9 else 1
            dynamicInfo = it
        })
    }

    return allList
}

fun DynamicInfo.updateVideoInfo(videoLayout: View){
    videoLayout.run {
        val layoutVideoStatus = findViewById<LinearLayout>(R.id.layoutVideoStatus)
        val tvDuration = findViewById<TextView>(R.id.tvDuration)

        // The status layout shows only for videos, but the background and duration text below are
        // set for every item.
        layoutVideoStatus.visible(isVideo())
        val hasDuration = !DataUtil.isZero(duration)
        // A non-zero duration gets the rounded translucent background and a visible duration text.
        // A zero duration gets ic_video_tag and hides the text, which is still set from
        // getVideoTime(0).
        setBackgroundResource(
            hasDuration.judge(
                R.drawable.shape_rectangle_9_33000000,
                R.drawable.ic_video_tag
            )
        )

        tvDuration.visible(hasDuration)
        tvDuration.text = TimeUtil.getVideoTime(duration)

    }
}

fun DynamicInfo.isShowBtnShare(isStaff: Boolean = false): Boolean {
    // Videos hide the share button for staff, and other items hide it only when they are files.
    return if(isVideo()) isStaff.not() else isFile().not()
}

// 展示分销信息
fun OnlineProductInfo.showDistribution(): Boolean{
    // This needs both a non-null transferShopNum and a true showProductDistributionData flag, with
    // a null flag counting as false. getDistributionDesc below falls back to 0 people.
    return transferShopNum != null &&
            AccountHelper.getGlobleDisplayInfo().showProductDistributionData?.isTrue() == true
}

// 分销人数描述
fun OnlineProductInfo.getDistributionDesc(): CharSequence{
    return "${transferShopNum ?: 0}人分销"
}

fun OnlineProductInfo?.isGroupPurchase() = this?.groupPurchaseInfo != null

fun OnlineProductInfo.setTopLabel(label: ImageView){
    // At most one label is shown, chosen in the order seckill (strict model), help, group
    // purchase. The else branch hides the view, so a reused item drops an earlier label.
    when {
        isSeckillProductStrictModel() -> {
            label.setImageResource(R.drawable.ic_label_seckill)
            label.visible(true)
        }
        isHelp() -> {
            label.setImageResource(R.drawable.ic_label_help)
            label.visible(true)
        }
        isGroupPurchase() -> {
            label.setImageResource(R.drawable.ic_label_group_purchase)
            label.visible(true)
        }
        else -> {
            label.visible(false)
        }
    }

}

fun GroupPurchasingActivityInfo.isUnStart(): Boolean{
    // A null start time counts as started. Otherwise the activity is unstarted while its start
    // time is strictly after Config.serverTime().
    return groupPurchaseStartTime?.let {
        it > Config.serverTime()
    } ?: false
}

fun GroupPurchasingActivityInfo?.desc(
    isShowDeposit: Boolean = true,
    nomalTextSize: Int = 12,
    bigTextSize: Int = 16,
    midTextSize: Int = 14,
    textColor: Int = ColorHelper.getPrimaryTextColor(),
    highlightColor: Int = ColorHelper.getPrimaryColor(),
    midTextColor: Int = ColorHelper.getPrimaryTextColor(),
    split: String = "  "
): CharSequence{
    // A null receiver yields an empty string. When isDefaultValue(groupLimit, 0) holds the label
    // reads '拼团价'; otherwise a groupLimit of 3, for example, gives '3人团'. A space and the price
    // follow.
    return this?.run {
        TextSpanHelper.newInstance()
            .run {
                if (isDefaultValue(groupLimit,0)){
                    append(createSpanText("拼团价", nomalTextSize, textColor))
                }else{
                    append(createSpanText("${groupLimit}人团", nomalTextSize, textColor))
                }
                append(" ")
                append(getRmbPrice(price, nomalTextSize, bigTextSize, highlightColor))

                if (isShowDeposit){
                    // The deposit part receives midTextColor for both its text and amount colors
                    // and midTextSize as its large size. It adds nothing when enableDeposit is not
                    // true.
                    append(depositDesc(nomalTextSize, midTextSize, midTextColor, midTextColor, split))
                }

                build()
            }
    } ?: ""
}

fun GroupPurchasingActivityInfo.depositDesc(
    nomalTextSize: Int = 12,
    bigTextSize: Int = 14,
    textColor: Int = ColorHelper.getPrimaryTextColor(),
    highlightColor: Int = ColorHelper.getPrimaryColor(),
    split: String = ""
): CharSequence{
    return TextSpanHelper.newInstance()
        .run {
            // split is placed before '定金 ' only when a deposit is enabled, so a caller's separator
            // never appears on its own.
            if (enableDeposit.isTrue()){
                append(split)
                append(createSpanText("定金 ", nomalTextSize, textColor))
                append(getRmbPrice(deposit, nomalTextSize, bigTextSize, highlightColor))
            }
            build()
        }
}

fun OnlineProductInfo.getSeckillPriceDesc(
    nomalTextSize: Int = 12,
    bigTextSize: Int = 16,
    textColor: Int = ColorHelper.getPrimaryTextColor(),
    highlightColor: Int = ColorHelper.getPrimaryColor(),
    split: String = "",
    isSeckillProduct: Boolean = this.isSeckillProduct(),
): CharSequence {
    // The span is always built, but a non-seckill product gets an empty string instead. The
    // isSeckillProduct default is evaluated from this product at call time.
    return TextSpanHelper.newInstance().run {
        append(createSpanText("秒杀价${split} ", nomalTextSize, textColor))
        append(getRmbPrice(seckillPrice, nomalTextSize, bigTextSize, highlightColor))
        isSeckillProduct.judge(build(), "")
    }
}

fun OnlineProductInfo.getRetailPriceDesc(
    nomalTextSize: Int = 12,
    bigTextSize: Int = 16,
    textColor: Int = ColorHelper.getPrimaryTextColor(),
    highlightColor: Int = ColorHelper.getPrimaryColor(),
    separator: String = ": ",
): CharSequence {
    return TextSpanHelper.newInstance().run {
        append(
            createSpanText(
                sellingPriceName,
                nomalTextSize,
                textColor
            )
        )
        append(createSpanText(separator, nomalTextSize, textColor))
        append(reFormat(retailPrice, nomalTextSize, bigTextSize, highlightColor))
        build()
    }
}

/**
 * This shows linePrice's string form unchanged with a strike-through, without adding or removing
 * '¥'.
 */
fun OnlineProductInfo.getDefaultLinePriceDesc(
    textSize: Int = 12,
    textColor: Int = ColorUtil.getColor(R.color.gray_888888)
): CharSequence{
    return TextSpanHelper.newInstance().append(
        createSpanText(linePrice.toString(), textSize, textColor),
        TextSpanHelper.createTextCenterLine()
    ).build()
}

fun OnlineProductInfo.getLinePriceDesc(
    textSize: Int = 12,
    textColor: Int = ColorUtil.getColor(R.color.gray_888888)
): CharSequence{
    // Any '¥' in the line price text from the vm helper is stripped, and appendRmb adds a single
    // one back. An empty text stays empty but still carries the strike-through span.
    return TextSpanHelper.newInstance()
        .append(
            createSpanText(
                contentTaskLinePriceDesc().replace("¥", "").appendRmb(),
                textSize,
                textColor
            ),
            TextSpanHelper.createTextCenterLine()
        )
        .build()
}

fun OnlineProductInfo.getPromoteProductPriceDesc(): CharSequence{
    return TextSpanHelper.newInstance().run {
        // The reward part is built first because its emptiness decides the retail price highlight
        // color in the fallback branch. It is appended after whichever branch runs.
        val lineStrikeStr = getLinePriceDesc(12)
        val rewardLayout = TextSpanHelper.newInstance()
            .run {
                val profitDesc = getStaffRewardDesc()
                if (profitDesc.isNullOrEmpty().not()){
                    append(createSpanText("返利 ", 12, ColorHelper.getPrimaryTextColor()))
                    append(createSpanText(profitDesc, 16, ColorHelper.getPrimaryColor()))
                }
                build()
            }

        when {
            // The branches are exclusive and checked in order: a running seckill wins over a group
            // purchase, and a group purchase wins over the plain retail price.
            isSeckillNow() -> {
                append(
                    getSeckillPriceDesc(
                        12,
                        14,
                        ColorHelper.getPrimaryTextColor(),
                        ColorHelper.getPrimaryTextColor(),
                        ":"
                    )
                )
                append("  ")
                append(lineStrikeStr)
                append("\n")
                // The seckill branch reads the product's own enableDeposit and deposit, while the
                // group branch reads them from groupPurchaseInfo.
                if (enableDeposit.isTrue()){
                    append(createSpanText("定金 ",12, ColorHelper.getPrimaryTextColor()))
                    append(getRmbPrice(deposit, 12, 16, ColorHelper.getPrimaryColor()))
                    append("  ")
                }
            }
            isGroupPurchase() -> {
                // desc(false) leaves out the deposit so that this method can place it on the next
                // line instead.
                append(
                    groupPurchaseInfo.desc(false)
                )
                append("  ")
                append(lineStrikeStr)
                append("\n")
                if (groupPurchaseInfo?.enableDeposit.isTrue()){
                    append(createSpanText("定金 ",12, ColorHelper.getPrimaryTextColor()))
                    append(getRmbPrice(groupPurchaseInfo?.deposit, 12, 16, ColorHelper.getPrimaryColor()))
                    append("  ")
                }
            }
            else -> {
                // Without a reward the retail price is highlighted in the primary color; with a
                // reward it uses the primary text color.
                val textColor = rewardLayout.isNullOrEmpty().judge(
                    ColorHelper.getPrimaryColor(),
                    ColorHelper.getPrimaryTextColor()
                )
                append(
                    getRetailPriceDesc(
                        highlightColor = textColor,
                        separator = " "
                    )
                )
                append("  ")
                append(lineStrikeStr)
                append("\n")
            }
        }
        append(rewardLayout)

        build()
    }
}

/**
 * This overload and the ones below fill their leading arguments by position and always pass
 * isSeckillProduct() of this product. The remaining parameters keep their defaults.
 */
fun OnlineProductInfo.getSeckillPriceDesc(): CharSequence {
    return getSeckillPriceDesc(
        isSeckillProduct = isSeckillProduct()
    )
}

fun OnlineProductInfo.getSeckillPriceDesc(
    nomalTextSize: Int
): CharSequence {
    return getSeckillPriceDesc(
        nomalTextSize = nomalTextSize,
        isSeckillProduct = isSeckillProduct()
    )
}

fun OnlineProductInfo.getSeckillPriceDesc(
    nomalTextSize: Int,
    bigTextSize: Int
): CharSequence {
    return getSeckillPriceDesc(
        nomalTextSize = nomalTextSize,
        bigTextSize = bigTextSize,
        isSeckillProduct = isSeckillProduct()
    )
}

fun OnlineProductInfo.getSeckillPriceDesc(
    nomalTextSize: Int,
    bigTextSize: Int,
    textColor: Int,
): CharSequence {
    return getSeckillPriceDesc(
        nomalTextSize,
        bigTextSize,
        textColor,
        isSeckillProduct = isSeckillProduct()
    )
}

fun OnlineProductInfo.getSeckillPriceDesc(
    nomalTextSize: Int,
    bigTextSize: Int,
    textColor: Int,
    highlightColor: Int,
): CharSequence {
    return getSeckillPriceDesc(
        nomalTextSize,
        bigTextSize,
        textColor,
        highlightColor,
        isSeckillProduct = isSeckillProduct()
    )
}

fun OnlineProductInfo.getSeckillPriceDesc(
    nomalTextSize: Int,
    bigTextSize: Int,
    textColor: Int,
    highlightColor: Int,
    split: String,
): CharSequence {
    return getSeckillPriceDesc(
        nomalTextSize,
        bigTextSize,
        textColor,
        highlightColor,
        split,
        isSeckillProduct = isSeckillProduct()
    )
}
fun DynamicInfo.isCheckVip(): Boolean {
    return false
}
