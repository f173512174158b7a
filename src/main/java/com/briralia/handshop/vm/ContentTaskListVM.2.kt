package com.briralia.handshop.vm

import android.graphics.Color
import android.text.style.LeadingMarginSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.ext.color
import com.briralia.handshop.ext.createSpanText
import com.briralia.handshop.ext.desc
import com.briralia.handshop.ext.getLinePriceDesc
import com.briralia.handshop.ext.isEmpty
import com.briralia.handshop.ext.isGroupPurchase
import com.briralia.handshop.ext.typeDesc
import com.briralia.handshop.helper.ColorHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.getRmbPrice
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.reFormat
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.getColorIdSpan
import com.briralia.handshop.utils.getColorValueSpan
import com.briralia.handshop.utils.dp
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.judge
import com.briralia.handshop.view.CustomBgButton

/**
 * PreferUtil key under which containTag keeps every seen entry joined by "_".
 */
val SP_TAG = "TaskCenterContentVM_NEW_TAG"

@BindingAdapter("configSortItemIndex","configSortItemData")
fun TextView.configSortItem(index: Int, data: TaskCenterContentModel?) {
    data?.let {
        val user = AccountHelper.getUser()
        val isTop = data.task.isTopBool
        val isMyOrg = data.task.orgId == AccountHelper.getUser().orgId
        val isShowExtData = user.isFirstHeadquarters && isMyOrg

        fun obtainSortChar(title: String, value: String) =
            TextSpanHelper.newInstance().append(title, getColorIdSpan(R.color.grey_555555))
                .append(value, getColorIdSpan(R.color.colorPrimary))
                .build()

        // The four-figure layout needs all three of: the task is top, the user is first
        // headquarters, and the task belongs to the user's org. Otherwise only indexes 1 and 2 are
        // visible.
        if (!isTop || !isShowExtData) {
            //非置顶或非自营企业
            when (index) {
                1 -> {
                    text = obtainSortChar("完成人数：", data.task.allCompleteNum.toString())
                    visibility = true.getVisible()
                }
                2 -> {
                    text = obtainSortChar("未完成人数：", data.task.noCompleteNum.toString())
                    visibility = true.getVisible()
                }
                else -> {
                    // In this layout any index other than 1 or 2 is hidden.
                    visibility = false.getVisible()
                }
            }
        } else {
            //置顶&自营企业
            when (index) {
                1 -> {
                    text = obtainSortChar("已完成人数：", data.task.allCompleteNum.toString())
                    visibility = true.getVisible()
                }
                2 -> {
                    text = obtainSortChar("已完成商户：", data.task.completeOrgNum.toString())
                    visibility = true.getVisible()
                }
                3 -> {
                    text = obtainSortChar("未完成人数：", data.task.noCompleteNum.toString())
                    visibility = true.getVisible()
                }
                4 -> {
                    text = obtainSortChar("未完成商户：", data.task.noCompleteOrgNum.toString())
                    visibility = true.getVisible()
                }
            }
        }
    }
}

@BindingAdapter("configRate")
fun TextView.taskRate(itemVM: TaskCenterContentItemVM?) {
    val isFromStaff = itemVM?.isFromStaff
    itemVM?.data?.value?.let {
        val spHelper = TextSpanHelper.newInstance()
        // Staff see visitors over shareNum. Old data shows views backed by staffDoShareNum
        // instead.
        if (isFromStaff?.value == true) {
            text = run {
                val isOldData = it.task.isOldData
                spHelper
                    .append(
                        if (isOldData) "浏览数" else "访客数",
                        TextSpanHelper.createForegroundColorSpanForId(R.color.black_222222),
                        TextSpanHelper.createTextSizeSpan(12)
                    )
                    .append(
                        (if (isOldData) it.staffDoShareNum else it.visitNum).toString(),
                        TextSpanHelper.createForegroundColorSpanForId(R.color.colorPrimary),
                        TextSpanHelper.createTextSizeSpan(12)
                    )
                    .append(
                        "/${it.task?.shareNum}",
                        TextSpanHelper.createForegroundColorSpanForId(R.color.black_222222),
                        TextSpanHelper.createTextSizeSpan(12)
                    )
                    .build()
            }
        } else {
            text = spHelper
                .append("任务达成 ", getColorValueSpan(color("#FF8A44")))
                .append(it.staffCompleteNum.toString(), getColorValueSpan(color("#FF8A44")))
                .append(" 人，达成率 ", getColorValueSpan(color("#FF8A44")))
                .append(
                    "${it.completeRate ?: "0"}%",
                    getColorValueSpan(color("#FF8A44"))
                )
                .build()
        }
    }
}

fun OnlineProductInfo.getLinePriceDesc(): String {
    // The line price is used only when goodsSupply.linePrice is above zero; a missing goodsSupply
    // counts as 0.
    var linePriceDesc = if ((goodsSupply?.linePrice?:0) > 0) linePriceStr as String else ""
    // Group-purchase or active-seckill items with no line price fall back to retailPrice, but only
    // when one exists.
    linePriceDesc = if (
        (isGroupPurchase() || isSeckillNow) && linePriceDesc.isEmpty() && haveRetailPrice()
    ) retailPrice.toString() else linePriceDesc
    return linePriceDesc
}


@BindingAdapter("configSubTitle")
fun TextView.configSubTitle(itemVM: TaskCenterContentItemVM?) {

    val data = itemVM?.data?.value

    // Padding, background and the live icon are reset first because type 1 adds padding and a
    // background and type 4 shows the icon. A reused view would keep them otherwise. When data is
    // null only the padding is reset.
    setPadding(0, 0, 0, 0)
    data?.let {
        setBackgroundColor(Color.TRANSPARENT)
        // The parent must be a ViewGroup or the cast throws. The icon lookup may return null,
        // hence the safe calls below.
        val ivLiving = (parent as ViewGroup).findViewById<ImageView>(com.briralia.beautiful.R.id.imgLiving)
        ivLiving?.visibility = View.GONE

        when (it.task.type) {
            1 -> {
                setBackgroundResource(R.drawable.shape_eee_cir2)
                setPadding(5.dp.toInt(), 1.dp.toInt(), 5.dp.toInt(), 1.dp.toInt())
                text = data.momentsInfo?.typeDesc()
            }
            2 -> {
                data.goods?.let { goodsInfo ->
                    val isSeckill = goodsInfo.seckillActivityInfo != null

                    val businessSmSize = AccountHelper.isFromStaff().judge(10, 12)
                    val businessBigSize = AccountHelper.isFromStaff().judge(12, 17)

                    val linePriceDesc = goodsInfo.getLinePriceDesc(businessSmSize)

                    val ft = if (isSeckill) {
                        TextSpanHelper.newInstance()
                            .append("秒杀价 ".createSpanText(businessSmSize, ColorHelper.primaryColor))
                            .append(
                                goodsInfo.seckillPrice
                                    .getRmbPrice().reFormat(businessSmSize, businessBigSize, ColorHelper.primaryTextColor)
                            )
                            .build()
                    } else if (goodsInfo.isGroupPurchaseProduct(false)) {
                        // Group-purchase prices use fixed sizes 10/12/11, unlike the
                        // staff-dependent sizes used for seckill and retail prices.
                        goodsInfo.groupPurchaseInfo.desc(
                            false,
                            10,
                            12,
                            11,
                            ColorHelper.primaryColor,
                            ColorHelper.primaryTextColor
                        )
                    } else {
                        val price = goodsInfo.retailPrice
                        price.reFormat(businessSmSize, businessBigSize, ColorHelper.primaryTextColor)
                    }

                    //员工佣金
                    val spannableStr = TextSpanHelper.newInstance()
                    if (itemVM?.isFromStaff?.value == true) {
                        val commission = OnlineProductInfo.getCommission(goodsInfo.minCommission, goodsInfo.maxCommission)
                        val hasCommission = (commission != null && commission.length > 0)
                        // Commission is shown only for staff, and only when the text is non-empty
                        // and differs from the formatted zero price.
                        if (hasCommission && StringUtil.getRMBPrice(0) != commission.toString()) {
                            spannableStr.append(
                                "佣金 ".createSpanText(
                                    businessSmSize,
                                    ColorHelper.primaryColor
                                )
                            )
                            val cssMin = goodsInfo.getCommission(true)
                            spannableStr.append(
                                cssMin.reFormat(
                                    businessSmSize,
                                    businessBigSize,
                                    ColorHelper.primaryColor
                                )
                            )
                            spannableStr.append("  ")
                        }
                    }
                    // The final text is the optional commission, two spaces, the price, two
                    // spaces, then the line price.
                    spannableStr.append(ft)
                    spannableStr.append("  ")
                    spannableStr.append(linePriceDesc)

                    text = spannableStr.build()

                } ?: run {
                    // A type 2 task without goods clears the text.
                    text = ""
                }

            }
            3 -> {
                text = TextSpanHelper.newInstance().append(data.brandActivity?.subTitle, 12).build()
            }
            4 -> {
                val spHelper = TextSpanHelper.newInstance()
                // With no liveRecord the empty builder is still applied, which clears any earlier
                // text.
                data.liveRecord?.let { liveInfo ->
                    when {
                        // Order matters here. A record that is about to start is labelled as
                        // planned before isLiveNow is checked, and anything else counts as ended.
                        liveInfo.liveWillStart() -> {
                            spHelper.append(
                                "计划开播：${TimeUtil.formatOrderTime(liveInfo.planStartTime)}",
                                TextSpanHelper.createTextSizeSpan(12),
                                TextSpanHelper.createForegroundColorSpanForId(R.color.gray_888888)
                            )
                        }
                        liveInfo.isLiveNow -> {
                            spHelper.append(
                                "直播进行中",
                                TextSpanHelper.createTextSizeSpan(13),
                                TextSpanHelper.createForegroundColorSpanForId(R.color.colorPrimary)
                            )
                            ivLiving?.let { iv ->
                                iv.visibility = View.VISIBLE
                                Glide.with(context).load(R.drawable.img_living_red).into(iv)
                            }
                        }
                        else -> {
                            spHelper.append(
                                "直播已结束",
                                TextSpanHelper.createTextSizeSpan(12),
                                TextSpanHelper.createForegroundColorSpanForId(R.color.gray_888888)
                            )
                        }
                    }

                }
                text = spHelper.build()

            }
            else -> {
                text = ""
            }
        }
    }

}

@BindingAdapter("configTaskComplete")
fun CustomBgButton.configTaskComplete(taskModel: TaskCenterContentModel?) {
    taskModel?.let { model ->
        if (model.isComplete.isTrue()) {
            setBorderColor(color("#5AAA00"))
            setTextColor(color("#5AAA00"))
            setText("已完成")
        } else {
            setBorderColor(color("#E14A5B"))
            setTextColor(color("#E14A5B"))
            setText("未完成")
        }
        redraw()
    }
}

/**
 * 检测并设置tag - 有的话返回 TURE 没有的话则设置后返回FALSE
 */
fun containTag(content: String): Boolean {
    // Returns true only when content equals one whole "_"-separated entry already stored.
    // Otherwise it appends "_" + content and returns false, so the next call with the same content
    // returns true.
    if (PreferUtil.haveTag(SP_TAG)) {
        PreferUtil.getTag(SP_TAG).split("_").forEach {
            if (it == content) return true
        }
    }
    PreferUtil.setTag(SP_TAG, PreferUtil.getTag(SP_TAG) + "_" + content)
    return false
}

@BindingAdapter("configTopDesMarginStartDP", "configTopDes")
fun TextView.configTopDes(marginStart: Int = 0, model: TaskCenterContentModel?) {

    model?.let {

        val spHelper = TextSpanHelper.newInstance()

        // With no title the text is built from the "all staff" or "some shops" scope plus a type
        // name. An unknown type adds nothing.
        if (it.task.title.isEmpty()) {
            spHelper
                .append(
                    if (it.task.allSelected.isTrue()) {
                        "所有员工"
                    } else {
                        "部分店铺"
                    },
                    TextSpanHelper.createBlodTextSpan(),
                    LeadingMarginSpan.Standard(marginStart.dp.toInt(), 0)
                )
                .append(
                    "参与转发以下",
                    TextSpanHelper.createBlodTextSpan()
                )
                .append(
                    when (it.task.type) {
                        1 -> "推广素材"
                        2 -> "商品"
                        3 -> "H5活动页"
                        4 -> "直播间"
                        else -> ""
                    },
                    TextSpanHelper.createBlodTextSpan()
                )
        } else {
            spHelper.append(
                it.task.title ?: "",
                LeadingMarginSpan.Standard(marginStart.dp.toInt(), 0)
            )
        }

        text = spHelper.build()
    }

}

@BindingAdapter("configTaskTime", "systemTime")
fun TextView.endTimeDes(itemVM: TaskCenterContentItemVM?, systemTime: Long) {
    itemVM?.let {
        it.data.value?.let { model ->
            model.task?.let { task ->
                val spHelper = TextSpanHelper.newInstance()

                // Ended staff tasks return early, so the hand-off and countdown branches never run
                // for them. isFromStaff.value must be set before binding, because !! throws on
                // null.
                if (itemVM.isFromStaff.value!! && model.task.status == 3) {
                    text = spHelper
                        .append(
                            "任务已结束",
                            TextSpanHelper.createForegroundColorSpanForId(R.color.gray_888888)
                        )
                        .build()
                    return
                }

                if (task.handOff.isTrue()) {
                    text = if (!itemVM.isFromStaff.value!!) {
                        spHelper.append("剩余时间：手动结束")
                            .build()
                    } else {
                        spHelper.append(
                            "暂无结束时间",
                            TextSpanHelper.createForegroundColorSpanForId(R.color.gray_888888)
                        )
                            .build()
                    }
                } else {
                    // A countdown is shown only for status 2; every other non-hand-off status
                    // leaves the text blank.
                    text = if (model.task.status != 2) {
                        ""
                    } else {
                        // 剩余时间差值，不小于0
                        val remainTime =  ((task.endTime ?: 0L) - systemTime).coerceAtLeast(0L)
                        val timeCV = TimeUtil.getTime(remainTime)
                        // timeCV is read as days, hours, minutes, seconds. For example [1, 2, 3,
                        // 4] shows "距结束1天2时3分". [0, 0, 3, 4] shows "距结束3分4秒". Seconds appear only
                        // when both days and hours are zero.
                        if (timeCV[0] > 0) {
                            "距结束${timeCV[0]}天${timeCV[1]}时${timeCV[2]}分"
                        } else if (timeCV[1] > 0) {
                            "距结束${timeCV[1]}时${timeCV[2]}分"
                        } else {
                            //剩余时间为0时显示已结束
                            if (remainTime != 0L) {
                                "距结束${timeCV[2]}分${timeCV[3]}秒"
                            }else "任务已结束"
                        }
                    }
                }
            }
        }
    }
}
