/*
 * Binds each OnlineProductInfo to a product card row: its image, name, promotion label, buy
 * buttons, price text, sales count, countdown and delete icon. The adapter's type string picks
 * which fields are read. With "liveProduct", the row reads live fields such as mixPrice, linePrice
 * and saleTotal and passes true to the product's status checks. Other types read activity fields
 * such as seckillActivityInfo, and "helpProduct" also swaps the normal buy button for the help
 * layout. Both type and showDel are read on every convert call, so a change shows once rows are
 * rebound.
 */
package com.briralia.handshop.live.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.ext.color
import com.briralia.handshop.ext.desc
import com.briralia.handshop.ext.isGroupPurchase
import com.briralia.handshop.helper.ColorHelper
import com.briralia.handshop.helper.update
import com.briralia.handshop.helper.updateStyle
import com.briralia.handshop.helper.OnlineProductListHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.live.view.TimeCutDownGoodsView
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.getRmbPrice
import com.briralia.handshop.modle.reFormat
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.vm.getLinePriceDesc
import android.widget.ImageView

class MGoodsAdapter(data: List<OnlineProductInfo>) :
    BaseQuickAdapter<OnlineProductInfo, BaseViewHolder>(R.layout.item_module_goods, data) {

    /**
     * Compared against "liveProduct" and "helpProduct" by isLiveType and isHelpType; the default
     * "product" matches neither, so rows use the non-live, non-help paths.
     */
    var type: String? = "product"
    /**
     * Shows the delete icon when true; taps on it go to the adapter's child click listener through
     * addOnClickListener.
     */
    var showDel = true
    override fun convert(helper: BaseViewHolder, item: OnlineProductInfo?) {
        val bean = item ?: return
        OnlineProductListHelper.loadProductImage(
            helper.getView<ImageView>(R.id.imgGoods),
            bean.coverImage,
            90,
            AccountHelper.isFromStaff() || OnlineProductListHelper.pictureIsVisible(bean)
        )
        // Stock source: live rows and non-help rows use inventory, except a non-live row in a
        // running seckill, which uses the activity stock; non-live help rows use
        // helpRemainderStock.
        val allStock = if (isLiveType() || !bean.isHelp()) {
            if (isLiveType() || !bean.isSeckillNow()) bean.inventory else bean.seckillActivityInfo.stock
        } else {
            bean.helpRemainderStock
        }
        // A null stock counts as 0, so a missing value shows the row as sold out.
        val isStock = (allStock ?: 0L) > 0L
        // 购买按钮
        val buyButton = helper.getView<CustomBgButton>(com.briralia.beautiful.R.id.btnBuy)
        // Button text priority: sold out first, then help, then group purchase, otherwise the
        // plain buy text.
        buyButton.text = if (isStock.not()) "已售罄" else {
            if (bean.isHelp(isLiveType())) {
                "助力抢购"
            } else {
                if (bean.isGroupPurchase()) "立即拼团" else "立即抢购"
            }
        }
        // updateStyle(0) restores the normal style, while sold-out buttons get a fixed grey fill
        // with no stroke.
        if (isStock){
            buyButton.updateStyle(0)
        }else{
            buyButton.update(
                MApplication.getAppColor(R.color.white_70),
                MApplication.getAppColor(R.color.gray_c8c8c8),
                strokeColor = 0,
                strokeWidth = 0
            )
        }
        //助力抢购按钮
        val helpBuyButton = helper.getView<CustomBgButton>(R.id.btnHelpBuy)
        helpBuyButton.text = if (isStock.not()) "已售罄" else "助力抢购"
        if (isStock){
            helpBuyButton.updateStyle(0)
        }else{
            helpBuyButton.update(
                MApplication.getAppColor(R.color.white_70),
                MApplication.getAppColor(R.color.gray_c8c8c8),
                strokeColor = 0,
                strokeWidth = 0
            )
        }
        //如果是助力拼团
        helper
            .setGone(R.id.layoutHelp, isHelpType() && bean.isHelp(isLiveType()))
            .setGone(
                com.briralia.beautiful.R.id.btnBuy,
                !(isHelpType() && bean.isHelp(isLiveType()))
            )
            .setGone(
                R.id.tvHelpTipsTop,
                !isHelpType() && bean.isHelp(isLiveType()) && bean.helpPeople > 0
            )

        // The same invite-count text fills both tips. The setGone calls just above decide which
        // tip shows: the inline help layout in helpProduct mode, or otherwise the top tip when
        // helpPeople is above zero.
        if (bean.isHelp(isLiveType())) {
            helper.setText(R.id.tvHelpTips, "邀请${bean.helpPeople}人助力即可购买")
                .setText(R.id.tvHelpTipsTop, "邀请${bean.helpPeople}人助力即可购买")
        }

        // Label checks run in the order help, deposit, seckill, group purchase; the first match
        // sets the gradient and text, and the label is hidden when none match.
        var visible = false
        val tvLabel = helper.getView<CustomBgButton>(R.id.labelTag)
        if (bean.isHelp(isLiveType())) {
            //助力拼团
            tvLabel.startColor = MApplication.getAppColor(R.color.color_ff6e45)
            tvLabel.endColor = MApplication.getAppColor(R.color.color_ff9365)
            tvLabel.text = "助力"
            visible = true
        } else if (bean.isDeposit(isLiveType())) {
            //定金
            tvLabel.startColor = MApplication.getAppColor(R.color.color_6f2fd4)
            tvLabel.endColor = MApplication.getAppColor(R.color.color_e63ca8)
            tvLabel.text = "定金"
            visible = true
        } else if (bean.isSeckillNow(isLiveType())) {
            //秒杀标签
            tvLabel.startColor = MApplication.getAppColor(R.color.color_f93c76)
            tvLabel.endColor = MApplication.getAppColor(R.color.color_fe5a47)
            tvLabel.text = "秒杀"
            visible = true
        } else if (bean.isGroupPurchaseProduct(isLiveType())) {
            //拼团
            tvLabel.startColor = color("#1FC6B9")
            tvLabel.endColor = color("#42D9CE")
            tvLabel.text = "拼团"
            visible = true
        }
        tvLabel.visible(visible)
        tvLabel.redraw()

        //划线价如果不包含¥符号，加上¥符号
        val primaryColor = ColorHelper.getPrimaryColor()
        val priceCalculate = TextSpanHelper.newInstance()
        val preAmount =
            if (isLiveType()) bean.linePrice?.formatPrice() ?: "" else bean.linePriceDesc
        // Example: "99" becomes "¥99", "¥99" is kept as is, and a null or empty value leaves the
        // struck price out.
        val price = if (preAmount.isNullOrEmpty()) "" else if (preAmount.indexOf("¥") == -1) "¥$preAmount" else preAmount

        // Deposit and seckill share one price path, and deposit rows get a red prefix span first;
        // live rows take mixPrice here whatever the promotion.
        if (bean.isSeckillNow(isLiveType()) || bean.isDeposit(isLiveType())) {
            if (bean.isDeposit(isLiveType())){
                priceCalculate.append(
                    TextSpanHelper.createSpanText(
                        "定金 ", 12f, 0xFFF0142D.toInt()
                    )
                )
            }
            //秒杀或定金价格
            val seckillPrice = (if (isLiveType()) bean.mixPrice
            else if (bean.isDeposit(isLiveType())) bean.depositPrice else bean.seckillPrice).getRmbPrice()
                .replace(Regex("起"), "")
            priceCalculate
                .append(seckillPrice.reFormat(12, 18, color = primaryColor))
        } else if (bean.isGroupPurchaseProduct(isLiveType())) {
            // Group purchase price text comes from the group info's desc, with its parts split
            // onto new lines.
            priceCalculate.append(bean.groupPurchaseInfo.desc(bigTextSize = 18, highlightColor = primaryColor, split = "\n"))
        } else {
            priceCalculate
                .append(
                    ((if (isLiveType()) bean.mixPrice.getRmbPrice()
                    else bean.retailPrice.getRmbPrice()
                    ).replace(Regex("起"), "")).reFormat(12, 18, color = primaryColor))

        }
        // The struck line price follows on the same line in help mode and on a new line otherwise.
        if (price.isNotEmpty()) {
            priceCalculate.append(if (isHelpType()) "  " else "\n")
                .append(
                    TextSpanHelper.createSpanText(
                        price, 11.0f, MApplication.getAppColor(R.color.gray_aaaaaa)
                    ), TextSpanHelper.createTextCenterLine()
                )
        }
        //秒杀倒计时
        helper.getView<TimeCutDownGoodsView>(R.id.cutDownView).also { view ->
            view.post {
                // The end callback looks up the item's current index because rows can move after
                // binding. Adding headerLayoutCount turns the data index into an adapter position:
                // index 2 with one header refreshes position 3. A removed item gives -1, and
                // nothing is refreshed.
                view.setEndCallBack {
                    // 倒计时结束后刷新当前商品
                    val index = data.indexOf(bean)
                    if (index != -1) {
                        view.post { notifyItemChanged(index + headerLayoutCount) }
                    }
                }
                // Before a seckill starts, the countdown targets the start time with the extra
                // true flag; during a seckill it targets the end time. The view itself is shown
                // only while the seckill runs.
                if (bean.isSeckillNotStart(isLiveType())){
                    view.setEndTime(if (isLiveType()) bean.seckillStartTime else bean.seckillActivityInfo.seckillStartTime, true)
                }else if (bean.isSeckillNow(isLiveType())){
                    view.setEndTime(
                        if (isLiveType()) bean.seckillEndTime else bean.seckillActivityInfo.seckillEndTime)
                }
            }
        }
        //判断有无销量
        val salesNum =
            if (isLiveType()) bean.saleTotal else if (bean.isHelp()) {
                bean.helpSalesTotal
            }else {
                if (bean.isSeckillNow()){
                    // For a running seckill, real and virtual sales are added: 3 sold plus 10
                    // virtual shows 13.
                    bean.seckillActivityInfo.let { it.saleTotal + it.virtualSaleTotal }
                }else{
                    bean.salesNum
                }
            }
        // Null sales become 0, which keeps tvSalesNum hidden and leaves its text unset.
        val saleCount = salesNum ?: 0L

        if (saleCount > 0){
            // isGroupPurchaseProduct is called with true whatever the type, and it picks the group
            // verb or the buy verb.
            helper.setText(
                R.id.tvSalesNum,
                TextSpanHelper.newInstance()
                    .append("已${bean.isGroupPurchaseProduct(true).judge("团","抢")}")
                    .append(
                        TextSpanHelper.createSpanText(
                            saleCount.toString(), 12f, ColorHelper.getPrimaryColor()
                        )
                    )
                    .append("件")
                    .build()
            )
        }

        // Each setGone flag means show: true makes the view visible, false removes it from the
        // layout.
        helper
            .setText(com.briralia.beautiful.R.id.tvGoodsName, bean.name)
            .setText(com.briralia.beautiful.R.id.tvPrice, priceCalculate.build())
            .setGone(
                R.id.tvSalesNum, saleCount > 0
            )
            .setGone(
                R.id.cutDownView, bean.isSeckillNow(isLiveType())
            )
            .addOnClickListener(R.id.ivDel)
            .setGone(R.id.ivDel, showDel)
    }

    /**
     * Public, so code outside the adapter can check the mode; it is true only for the exact string
     * "liveProduct".
     */
    fun isLiveType() =
        type == "liveProduct"

    private fun isHelpType() =
        type == "helpProduct"
}
