/*
 * Lets the user pick one online product from a searchable list and hands it back to the hosting
 * activity as a result. newInstance sets filters on momentProductReqData, the request object
 * inherited from the base fragment, according to the selection type. loadData and search change
 * that same request before each fetch, and search triggers a refresh. The inner adapter draws each
 * product's price and activity text, and shades the rows that cannot be chosen in the current
 * selection type. Tapping a row clears the product's moments, sets it as the activity result, then
 * either passes it on to ChooseProductActivity or finishes.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.activity.ChooseProductActivity
import com.briralia.handshop.activity.ChooseProductActivity.Companion.SELECT_TYPE_JOIN_ALL_GOODS
import com.briralia.handshop.activity.ChooseProductActivity.Companion.SELECT_TYPE_LOTTERY_GOODS
import com.briralia.handshop.activity.ChooseProductActivity.Companion.SELECT_TYPE_NON_SECKILL_GOODS
import com.briralia.handshop.activity.NewGoodsReleaseAct
import com.briralia.handshop.databinding.ItemChooseProductBinding
import com.briralia.handshop.ext.createSpanText
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.getRetailPriceDesc
import com.briralia.handshop.ext.getSeckillPriceDesc
import com.briralia.handshop.ext.buyingPriceDesc
import com.briralia.handshop.ext.desc
import com.briralia.handshop.ext.isGroupPurchase
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.ext.setTopLabel
import com.briralia.handshop.helper.ColorHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.Classification
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.toInt
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.visible

open class ChooseProductFragment : SearchProductBaseFragment() {
    /**
     * Set only by newInstance. The adapter compares it with SELECT_TYPE_NON_SECKILL_GOODS to
     * decide whether products already in an activity are blocked.
     */
    var selectType = 0

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return ChooseGoodsAdapter()
    }

    fun setHasSeckill(hasSeckill: Boolean) {
        momentProductReqData.hasSeckill = hasSeckill
    }

    fun setIsHelpProduct(isHelpProduct: Int?) {
        momentProductReqData.isHelpProduct = isHelpProduct
    }

    companion object {
        /**
         * @param selectType 商品类型
         */
        fun newInstance(isAutoLoad: Boolean, selectType: Int, args: Bundle? = Bundle()) =
            ChooseProductFragment()
                .apply {
                    autoLoad = isAutoLoad
                    this.selectType = selectType
                    // Only the join-all and lottery types let seckill products into the request.
                    // Every other type turns them off.
                    if (selectType == SELECT_TYPE_JOIN_ALL_GOODS || selectType == SELECT_TYPE_LOTTERY_GOODS) {
                        setHasSeckill(true)
                    } else {
                        setHasSeckill(false)
                    }
                    // The help-product filter is 1 only for the non-seckill type. For all other
                    // types it is null.
                    setIsHelpProduct(if (selectType == SELECT_TYPE_NON_SECKILL_GOODS) 1 else null)
                    // Group-purchase products are requested for every type except the non-seckill
                    // one.
                    momentProductReqData.hasGroupPurchase = selectType != SELECT_TYPE_NON_SECKILL_GOODS
                    if (selectType == SELECT_TYPE_LOTTERY_GOODS) {
                        momentProductReqData.isMultiSku = 1
                    }
                    if (null != args) {
                        // This is the same ACTIVITY_TYPE value, 12, that
                        // isReleaseGroupPurchaseActivity checks. It also forces isMultiSku to 1,
                        // just as the lottery type does above.
                        if (args.getInt("ACTIVITY_TYPE") == 12) {
                            momentProductReqData.isMultiSku = 1
                        }
                        // If args is null, no arguments are attached, so
                        // isReleaseGroupPurchaseActivity(arguments) returns false later on.
                        arguments = args
                    }
                }

        /**
         * 发布拼团活动时选择商品
         */
        fun isReleaseGroupPurchaseActivity(args: Bundle? = null): Boolean {
            // Bundle.getInt returns 0 for a missing key, so a bundle without ACTIVITY_TYPE gives
            // false.
            return args != null &&
                    args.getInt("ACTIVITY_TYPE") == 12
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        super.initView()
        // A null item at the tapped position is ignored. Otherwise the product goes straight to
        // nextStep.
        adapter.setOnItemClickListener { adapter, view, position ->
            (adapter.getItem(position) as OnlineProductInfo?)?.let {
                nextStep(it)
            }
        }
    }

    fun nextStep(onlineProductInfo: OnlineProductInfo) {
        val intent = Intent()
        //  清空公卖朋友圈
        (onlineProductInfo).relativeMoments.clear()
        intent.putExtra("EXTRA_DATA", onlineProductInfo)
        // The result is set before the branch below, so both paths return RESULT_OK with the
        // product under EXTRA_DATA.
        requireActivity().setResult(Activity.RESULT_OK, intent)
        // The activity's nextStep is used only when the host is a ChooseProductActivity and the
        // arguments carry targetFragmentClass. Any other host is finished with the result already
        // set.
        if (activity is ChooseProductActivity && requireArguments().containsKey("targetFragmentClass")) {
            (activity as ChooseProductActivity).nextStep(intent)
        } else {
            requireActivity().finish()
        }
    }


    override fun loadData(pageIndex: Int) {
        // Both values are written again on every page load, so changes made by search cannot
        // remove them.
        momentProductReqData.hasSelf = true
        momentProductReqData.searchRole = 1
        super.loadData(pageIndex)
    }

    override fun getEmptyView(): View {
        // Builds the empty-result view with the "no matching product" text, shifted up by 80dp
        // through the negative offset.
        return ViewUtils.getDefaultView(
            R.layout.view_empty_data_choose_product, null, R.drawable.sousuo_quest, "未找到符合条件的商品", Gravity.CENTER,
            -DesityUtil.getDpValue(80f).toInt()
        ).apply {
            findViewById<View>(R.id.btnReleaseProduct)
                .setOnClickListener {
                    // Opens the new-product release screen. The observer is tied to the fragment
                    // lifecycle, and the list refreshes only when that screen returns RESULT_OK,
                    // so a new product shows up without a manual reload.
                    NewGoodsReleaseAct.releaseGoods(activity)
                        .lifecycleNor(lifecycle)
                        .subscribe(object :
                            BaseObserver<ActivityResultInfo>(this@ChooseProductFragment.context,
                                true,
                                true) {
                            override fun fire(value: ActivityResultInfo) {
                                if (value.resultCode == Activity.RESULT_OK) {
                                    autoRefresh()
                                }
                            }
                        })
                }
        }
    }

    override fun getErrorView(): View {
        // The retry action on the no-network view reloads page 1.
        return ViewUtils.getErrorDefView(R.drawable.empty_no_network, "暂无网络", Gravity.CENTER, 0
        ) { loadData(1) }
    }

    override fun search(
        strContent: String,
        hasAll: Boolean, isSeckill: String, classification: Classification?
    ) {
        // An empty keyword leaves the previous name filter in place; it does not clear it.
        if (!TextUtils.isEmpty(strContent)) {
            momentProductReqData.name = strContent
        }
        if (isReleaseGroupPurchaseActivity(arguments))
            momentProductReqData.isMultiSku = hasAll.judge(null, 1)
        // hasAll true lets seckill and group-purchase products in and drops the help filter. False
        // restricts the request to help products, with isHelpProduct set to 1.
        momentProductReqData.hasSeckill = hasAll
        momentProductReqData.isHelpProduct = if (!hasAll) 1 else null
        momentProductReqData.hasGroupPurchase = hasAll
        momentProductReqData.isMultiSku = hasAll.toInt()
        // The category filter is applied only for a real id above 0. A null classification or an
        // id of 0 removes it.
        if (null != classification && classification.id > 0) {
            momentProductReqData.categoryIds = arrayOf(classification.id)
        } else {
            momentProductReqData.categoryIds = null
        }
        // Reloads the list using the request as just changed.
        autoRefresh()
    }

    override fun startSearch(keyWord: String, imgFingerprints: String) {
        // Always searches with hasAll true and no category, and imgFingerprints is not used.
        search(keyWord, true, "0", null)
    }

    /**
     * Declared as an inner class so the row rules can read the fragment's selectType and
     * arguments.
     */
    open inner class ChooseGoodsAdapter(
        layoutResId: Int = R.layout.item_choose_product,
        data: List<OnlineProductInfo>? = null
    ) : BaseQuickAdapter<OnlineProductInfo, BaseViewHolder>(layoutResId, data) {

        fun updateItemView(
            bind: ItemChooseProductBinding?,
            helper: BaseViewHolder,
            item: OnlineProductInfo
        ) {
            if (bind == null) return
            with(bind) {
                // The top divider is hidden only on the first row.
                viewTopLine.visible(helper.adapterPosition != 0)
                ivGoodsIcon.loadImage(item.mainImageUrl, null, 75)
                tvTitle.text = item.name
                val allProductBusiness = !isReleaseGroupPurchaseActivity(arguments)
                // True when the fragment was opened for non-seckill selection. In that mode,
                // products already in an activity are rejected.
                val isAss = selectType == SELECT_TYPE_NON_SECKILL_GOODS
                // 商品是否已参与秒杀、助力或拼团活动
                val hasActivity = item.isSeckillProduct || item.isHelp || item.isGroupPurchase
                // In non-seckill mode, a row can be added only if it has no activity, has a retail
                // price, and is not multi-SKU during a group-purchase release. Otherwise it is
                // blocked only when it has neither an activity nor a retail price. For example, a
                // seckill product with a price is blocked in non-seckill mode but allowed in the
                // others.
                val canAdd = if (isAss) {
                    !(hasActivity || !item.haveRetailPrice() || (!allProductBusiness && item.isMultiSku.isTrue()))
                } else {
                    !(!hasActivity && !item.haveRetailPrice())
                }

                // A row that cannot be added shows the shadow overlay and has its content panel
                // set to not clickable.
                shadow.visible(!canAdd)
                contentPanel.isClickable = canAdd

                item.setTopLabel(ivTopLabel)

                // Exactly one branch writes the price: seckill first, then help, then group
                // purchase, then plain retail. A product with several flags shows only the first
                // one that matches.
                tvPrice.text = TextSpanHelper.newInstance()
                    .let {
                        // Each branch returns false when it has appended a "cannot select" note,
                        // which suppresses the buying price below.
                        val showBuyingPrice = if (item.isSeckillProduct) {
                            it.append(
                                item.getSeckillPriceDesc(
                                    12,
                                    16,
                                    ColorHelper.getPrimaryTextColor()
                                )
                            )
                            it.append("\n")
                            if (isAss) {
                                it.append(
                                    "已设置限时秒杀活动，已无法选择".createSpanText(
                                        12,
                                        ColorHelper.getPrimaryColor()
                                    )
                                )
                                false
                            } else {
                                true
                            }
                        } else if (item.isHelp) {
                            it.append(
                                item.getRetailPriceDesc(
                                    12,
                                    16,
                                    ColorHelper.getPrimaryTextColor(),
                                    ColorHelper.getPrimaryColor(),
                                    " "
                                )
                            )
                            it.append("\n")

                            if (isAss) {
                                it.append(
                                    "已设置助力活动，已无法选择".createSpanText(
                                        12,
                                        ColorHelper.getPrimaryColor()
                                    )
                                )
                                false
                            } else {
                                true
                            }
                        } else if (item.isGroupPurchase) {
                            it.append(
                                item.groupPurchaseInfo.desc(
                                    nomalTextSize = 12,
                                    bigTextSize = 16,
                                    textColor = ColorHelper.getPrimaryTextColor()
                                )
                            )
                            it.append("\n")

                            if (isAss) {
                                it.append(
                                    "已设置拼团活动，已无法选择".createSpanText(
                                        12,
                                        ColorHelper.getPrimaryColor()
                                    )
                                )
                                false
                            } else {
                                true
                            }
                        } else {
                            it.append(
                                item.getRetailPriceDesc(
                                    12,
                                    16,
                                    ColorHelper.getPrimaryTextColor(),
                                    ColorHelper.getPrimaryColor(),
                                    " "
                                )
                            )
                            it.append("\n")

                            // The multi-SKU note appears only for plain products while a
                            // group-purchase activity is being released.
                            if (!allProductBusiness && item.isMultiSku.isTrue()) {
                                it.append(
                                    "不支持多规格商品".createSpanText(
                                        12,
                                        ColorHelper.getPrimaryColor()
                                    )
                                )
                                false
                            } else {
                                true
                            }
                        }

                        // The buying price goes after the newline that each branch adds, and only
                        // when no blocking note was written.
                        if (showBuyingPrice) {
                            val buyPrice = item.buyingPriceDesc()
                            it.append(buyPrice)
                        }

                        it
                    }.build()
            }
        }

        override fun convert(
            helper: BaseViewHolder,
            item: OnlineProductInfo
        ) {
            run(task@{
                // If the row view has no binder, the row is left as it is.
                val binder = helper.itemView.getBinder<ItemChooseProductBinding?>()
                    ?: return@task

                updateItemView(binder, helper, item)
            })
        }
    }
}
